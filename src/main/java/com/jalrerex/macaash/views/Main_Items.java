/*
 * Fetches the shop's items with one Volley POST when the screen is created, turns each JSON entry
 * into a card with its discounted price, and refreshes the adapter that shares itemsList. The
 * adapter reports which part of a card was pressed by name and position, and
 * onSelectedItemListener maps that to opening ItemDescActivity, adding to the local cart or wish
 * list through Utility, or a share chooser. onResume rebuilds the menu so the cart badge follows
 * changes made on other screens.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.adapters.Ad_feature;
import com.jalrerex.macaash.adapters.Items.I_featured;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Home screen: the shop's items from the server as cards in the base screen's own content; a card
 * opens the item, adds it to the cart or the wish list, or shares it.
 */
public class Main_Items extends MainActivity implements Ad_feature.SelectedItemListener {
    Activity sActivity;
    RecyclerView rc_items;
    /**
     * Shared with the adapter by reference: it is filled in place and never replaced, so
     * notifyDataSetChanged is enough to show new items.
     */
    ArrayList<I_featured> itemsList = new ArrayList<>();
    Ad_feature adapter;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        db = new DatabaseHelper(sActivity);
        rc_items = (RecyclerView) findViewById(R.id.rc_items);
        adapter = new Ad_feature(sActivity, itemsList, R.layout.st_item_card);
        adapter.setItemListener(this);
        rc_items.setLayoutManager(new LinearLayoutManager(sActivity, LinearLayoutManager.VERTICAL, false));
        rc_items.setAdapter(adapter);
        getItems();
    }

    private void getItems() {
        RequestQueue queue = Volley.newRequestQueue(sActivity);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.items_api + "consider=selectItems", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared before filling, so a second reply replaces the list rather than
                    // appending duplicates.
                    itemsList.clear();
                    // The reply must be an object with a "result" array; a missing key or
                    // malformed text throws JSONException, which is only logged.
                    JSONArray array = new JSONObject(response).getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        I_featured item = new I_featured();
                        String salesPrice = json.getString("salesPrice");
                        int discount = json.getInt("discount");
                        double newPrice = Double.parseDouble(salesPrice);
                        // The discount is a whole percent, taken off as the item details do
                        if (discount > 0) {
                            // With salesPrice "200" and discount 15, the rate rounds to 0.15 and
                            // newPrice becomes 200 - 30 = 170.0, stored as "170.0"; with discount
                            // 0 the price stays 200.0 and no percent label is set.
                            newPrice = newPrice - newPrice * Utility.round((float) discount / 100, 3);
                            item.setDiscPerc(discount + "%");
                        }
                        item.setID(json.getString("itemID"));
                        item.setName(json.getString("itemName"));
                        // The old price keeps the server's text while the new one is the double's
                        // string form, so "200" and "200.0" can appear side by side.
                        item.setOldPrice(salesPrice);
                        item.setNewPrice(String.valueOf(newPrice));
                        item.setImage(json.getString("itemIcon"));
                        item.setDesc(json.getString("remarksEng"));
                        item.setSHOPID(json.getString("shopID"));
                        itemsList.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
            }
        });
        queue.add(request);
    }

    @Override
    public void onSelectedItemListener(String btnName, int pos) {
        I_featured item = itemsList.get(pos);
        // Turns "15%" back into "15"; an item with no discount has no label and passes "0".
        String discount = item.getDiscPerc() == null ? "0" : item.getDiscPerc().replace("%", "");
        switch (btnName) {
            case "hole":
                Intent intent = new Intent(sActivity, ItemDescActivity.class);
                intent.putExtra("itemID", item.getID());
                startActivity(intent);
                break;
            case "cart":
                // The cart gets the discounted price as price, the original as unit price, and a
                // quantity of one.
                Utility.AddToCart(sActivity, db, rc_items, item.getID(), item.getName(), item.getNewPrice(), item.getOldPrice(), "1", item.getImage(), discount, item.getSHOPID());
                break;
            case "wishList":
                Utility.AddToWish(db, rc_items, item.getID(), item.getName(), item.getNewPrice(), item.getOldPrice(), "1", item.getImage(), discount, item.getDesc(), sActivity);
                break;
            case "share":
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Only the name and the discounted price are shared, as plain text through the
                // system chooser.
                share.putExtra(Intent.EXTRA_TEXT, item.getName() + " $" + item.getNewPrice());
                startActivity(Intent.createChooser(share, "Share"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the menu on every return redraws the cart badge from the stored count, which
        // other screens may have changed.
        invalidateOptionsMenu();
    }
}

/*
 * Lists the user's wish-list entries from the local database inside MainActivity's shared frame.
 * onCreate inflates the wish layout into fragment_container, hides the inherited ln_data_layout,
 * and calls showJSON. showJSON copies every row from getWishData into I_featured objects and hands
 * them to an Ad_Cart adapter in "wish" mode. When the table is empty, the empty-state text is
 * shown in place of the list. The lifecycle overrides re-request the options menu so it is rebuilt
 * on start, restart and resume.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.adapters.Ad_Cart;
import com.jalrerex.macaash.adapters.Items.I_featured;

import java.util.ArrayList;

public class WishActivity extends MainActivity {
    Activity sActivity;
    DatabaseHelper myDb;
    TextView emptyWIsh;
    RecyclerView rc_wish;
    Ad_Cart adapter ;
    ArrayList<I_featured> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        // Must follow super.onCreate, which sets up the content view that fragment_container comes
        // from. The wish layout goes inside MainActivity's layout instead of replacing it.
        getLayoutInflater().inflate(R.layout.activity_wish, frameLayout);
        sActivity = this;
        myDb = new DatabaseHelper(sActivity);
        list = new ArrayList<>();
        // A view inherited from MainActivity, hidden so this screen shows only the wish content.
        ln_data_layout.setVisibility(View.GONE);
        rc_wish = (RecyclerView) findViewById(R.id.rc_wishList);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(sActivity,
                DividerItemDecoration.VERTICAL);
        rc_wish.addItemDecoration(dividerItemDecoration);
        emptyWIsh = (TextView) findViewById(R.id.empty_wish);

        showJSON();
    }
    protected void showJSON() {
        Cursor res = myDb.getWishData();
        // On an empty result the empty text is shown, the list is hidden, and the cursor is closed
        // before the early return.
        if(res.getCount() == 0) {
            emptyWIsh.setVisibility(View.VISIBLE);
            rc_wish.setVisibility(View.GONE);
            res.close();
            return;
        }

        while (res.moveToNext()) {
            I_featured items = new I_featured();
            // Columns are read by position: 1 id, 2 name, 3 price, 4 unit price, 6 quantity, 7
            // image URL and 8 description, while columns 0 and 5 are skipped. These indexes must
            // match the column order returned by getWishData.
            String id = res.getString(1);
            String item_name = res.getString(2);
            String item_price = res.getString(3);
            String unit_price = res.getString(4);

            String item_qty = res.getString(6);
            String item_image_url = res.getString(7);
            String itemDesc = res.getString(8);
            Log.d("Data","ID "+id+" name "+item_name+ " price "+item_price+" unit price "+unit_price+" qty "+item_qty+" url "+item_image_url);

            items.setID(id);
            items.setName(item_name);
            // The unit price becomes the item's old price and the item price its new price.
            items.setOldPrice(unit_price);
            items.setNewPrice(item_price);
            items.setQTY(item_qty);
            items.setImage(item_image_url);
            items.setDesc(itemDesc);
            list.add(items);
        }
        // Closed once all rows are copied, since the adapter works only on the copied objects in
        // list.
        res.close();
       String filter="wish";
        adapter = new Ad_Cart(list,sActivity,filter, R.layout.st_wish_item);
        adapter.notifyDataSetChanged();
        rc_wish.setLayoutManager(new LinearLayoutManager(sActivity,LinearLayoutManager.VERTICAL,false));
        rc_wish.setAdapter(adapter);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // invalidateOptionsMenu has the system rebuild the options menu, so menu contents are
        // refreshed each time the screen comes back.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        invalidateOptionsMenu();
    }


}

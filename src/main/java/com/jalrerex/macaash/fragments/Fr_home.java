/*
 * Shows the home screen's category names in a horizontal RecyclerView. onCreateView calls findView
 * to bind the views and create a fresh list and adapter, and then getCategories queues one POST
 * request whose reply fills that list. Taps on a category come back through onCategoryListener,
 * and onDestroy stops the request queue.
 */
package com.jalrerex.macaash.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.adapters.Ad_categories;
import com.jalrerex.macaash.adapters.Ad_feature;
import com.jalrerex.macaash.adapters.Items.I_categories;
import com.jalrerex.macaash.adapters.Items.I_featured;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fr_home extends Fragment implements Ad_categories.CategoryListener {

    // UI
    RecyclerView rc_categories, rc_best_selling, rc_featured;

    // Volley
    RequestQueue queue;
    /**
     * Holds the most recent categories request.
     */
    StringRequest request;

    // Adapter
    Ad_categories categoriesAdapter;
    ArrayList<I_categories> categoriesList;


    ArrayList<I_featured> FeaturedList;
    Ad_feature featuredAdapter;
    Activity sActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_home, container, false);
        sActivity = getActivity();
        findView(view);
        getCategories();
        return view;
    }

    private void findView(View view) {
        rc_categories = view.findViewById(R.id.rc_categories_list);
        rc_featured = view.findViewById(R.id.rc_featured_list);
        rc_best_selling = view.findViewById(R.id.rc_best_sales_list);

        // A new list on every findView call; since getCategories appends without clearing, this
        // keeps a reload from adding to an earlier load's rows.
        categoriesList = new ArrayList<>();
        categoriesAdapter = new Ad_categories(categoriesList, sActivity);

        rc_categories.setLayoutManager(new LinearLayoutManager(sActivity, LinearLayoutManager.HORIZONTAL, false));
        rc_categories.setAdapter(categoriesAdapter);
        categoriesAdapter.setClickListener(this);
    }


    private void getCategories() {
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }


        request = new StringRequest(Request.Method.POST, Constants.category_api + "consider=selectCategories", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Each catName in the result array becomes one category row; a JSONException
                    // stops parsing and is only printed.
                    JSONArray array = object.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        I_categories categories = new I_categories();
                        JSONObject json = array.getJSONObject(i);
                        String catName = json.getString("catName");
                        categories.setCategoryName(catName);
                        categoriesList.add(categories);
                    }
                    categoriesAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so a failed request leaves the list empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is still null if no request was ever made; stop ends its dispatcher threads.
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public void onCategoryListener(View view, int position) {
        // position comes from the adapter and must be a valid index into categoriesList.
        I_categories i_categories = categoriesList.get(position);
    }
}

/*
 * Fetches the signed-in client's approved payments and lists them in a vertical RecyclerView, or
 * shows an empty-state text instead. onCreateView queues the request before findView binds the
 * views and adapter. This works because Volley delivers the reply on the main thread, which cannot
 * happen until onCreateView has returned. Each row of the reply is parsed into pendingList, which
 * is handed to the adapter, with its date shortened to day/month/two-digit year.
 */
package com.jalrerex.macaash.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.adapters.Ad_UserPayment;
import com.jalrerex.macaash.adapters.Items.I_userPayments;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fr_abrovedPayments extends Fragment {
    View view;
    Activity sActivity;
    RecyclerView rc_approvedPayments;
    Ad_UserPayment adapter;
    /**
     * Rows shown in the list; created with the fragment and passed to the adapter in findView.
     */
    ArrayList<I_userPayments> pendingList = new ArrayList<>();
    LinearLayoutManager manager;
    ViewPager viewPager;
    TextView tv_noData;
    /**
     * Created on the first request and kept for later ones.
     */
    RequestQueue queue;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ly_pending_payments, container, false);
        sActivity = getActivity();
        getPendingList();
        findView();
        return view;
    }

    private void findView() {
        tv_noData = view.findViewById(R.id.empty_pending);
        rc_approvedPayments = view.findViewById(R.id.pending_payments_list);
        rc_approvedPayments.addItemDecoration(new DividerItemDecoration(sActivity, DividerItemDecoration.VERTICAL));
        manager = new LinearLayoutManager(sActivity, RecyclerView.VERTICAL, false);
        adapter = new Ad_UserPayment(sActivity, pendingList);
        rc_approvedPayments.setLayoutManager(manager);
        rc_approvedPayments.setAdapter(adapter);

    }

    private void getPendingList() {
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=AbrovedPayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // This exact sentence, in any letter case, means there are no rows, so the empty
                // text replaces the list.
                if (response.equalsIgnoreCase("No abroved payment in the list")) {
                    tv_noData.setVisibility(View.VISIBLE);
                    rc_approvedPayments.setVisibility(View.GONE);
                } else {
                    try {
                        // Clearing first means a parse failure part-way leaves only the rows
                        // before the bad one; the adapter is notified of those too.
                        pendingList.clear();
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            I_userPayments pendingInfo = new I_userPayments();
                            JSONObject arayJson = array.getJSONObject(i);
                            String SSID = arayJson.getString("sSumID");
                            String SDID = arayJson.getString("SDID");
                            String amount = arayJson.getString("amount");
                            String date = arayJson.getString("addedDate");
                            String itemName = arayJson.getString("itemName");
                            // Takes the part before the first space and splits it on dashes, so a
                            // value shaped like YYYY-MM-DD hh:mm:ss yields year, month and day at
                            // indexes 0 to 2.
                            String[] datearray = date.split(" ")[0].split("-");

                            String year = datearray[0];
                            String month = datearray[1];
                            String day = datearray[2];
                            // Keeps the last two year digits, giving DD/MM/YY. The date needs
                            // three dash parts and a year of at least four characters; otherwise
                            // the indexing throws an exception that the JSONException handler does
                            // not catch.
                            year = year.substring(2, 4);
                            date = day + "/" + month + "/" + year;
                            pendingInfo.setSSummaryID(SSID);
                            pendingInfo.setSDetailsID(SDID);
                            pendingInfo.setActionDate(date);
                            pendingInfo.setAmount(amount);
                            pendingInfo.setProductName(itemName);
                            pendingList.add(pendingInfo);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                        adapter.notifyDataSetChanged();
                        Toast.makeText(sActivity, "something went wrong, please try again", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());
                // Any network or server error only shows this toast; the list keeps what it
                // already held.
                Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // The server selects payments by the stored user ID, sent as client_ID.
                map.put("client_ID", Utility.getUserID(sActivity));


                return map;
            }
        };
        queue.add(request);

    }

}

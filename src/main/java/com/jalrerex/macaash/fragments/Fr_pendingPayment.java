/*
 * Loads the pending payments for the user id that Utility.getUserID returns and lists them in a
 * RecyclerView. If the server reports none, it shows an empty-state text instead. onCreateView
 * queues the request first and builds the list views after. This order works because Volley
 * delivers the response on the main thread, which cannot happen until onCreateView has returned.
 * The response handler refills pendingList, the same list object handed to Ad_UserPayment, and
 * then notifies the adapter.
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

public class Fr_pendingPayment extends Fragment {

    RecyclerView rc_pendingPayment;
    Activity sActivity;
    View view;
    LinearLayoutManager manager;
    Ad_UserPayment adapter;
    /**
     * Passed by reference to the adapter, so it must be cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<I_userPayments> pendingList = new ArrayList<>();
    ViewPager viewPager;
    TextView tv_noData;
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
        tv_noData = (TextView) view.findViewById(R.id.empty_pending);
        rc_pendingPayment = (RecyclerView) view.findViewById(R.id.pending_payments_list);
        rc_pendingPayment.addItemDecoration(new DividerItemDecoration(sActivity, LinearLayoutManager.VERTICAL));
        manager = new LinearLayoutManager(sActivity, LinearLayoutManager.VERTICAL, false);
        adapter = new Ad_UserPayment(sActivity, pendingList);
        rc_pendingPayment.setLayoutManager(manager);
        rc_pendingPayment.setAdapter(adapter);
    }


    private void getPendingList() {
        // The queue is built lazily once and reused by later calls on the same fragment.
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        // The query text is appended to Constants.payment_api as it is; the user id goes in the
        // POST form body from getParams.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=pendingPayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("response", response);

                // Only this exact text, ignoring case, counts as empty; the list is then left
                // untouched and only the empty text is shown. Any other body is parsed as JSON.
                if (response.equalsIgnoreCase("No pending payment in the list")) {
                    tv_noData.setVisibility(View.VISIBLE);
                    rc_pendingPayment.setVisibility(View.GONE);

                } else {

                    try {
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them.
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
                            // Trace: an addedDate of the form YYYY-MM-DD hh:mm:ss loses its time
                            // part and splits into YYYY, MM and DD. The year keeps only its last
                            // two digits, which gives DD/MM/YY. A date with fewer than three
                            // parts, or a year under three characters, throws an index exception
                            // that the JSONException handler does not catch.
                            String[] datearray = date.split(" ")[0].split("-");
                            String year = datearray[0];
                            String month = datearray[1];
                            String day = datearray[2];
                            year = year.substring(2, 4);
                            date = day + "/" + month + "/" + year;
                            pendingInfo.setSSummaryID(SSID);
                            pendingInfo.setSDetailsID(SDID);
                            pendingInfo.setActionDate(date);
                            pendingInfo.setAmount(amount);
                            pendingInfo.setProductName(itemName);
                            pendingList.add(pendingInfo);
                        }
                        // One full refresh after the loop, since any part of the list may have
                        // changed.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("Exception", e.toString());
                        // A JSON error part-way through shows the rows parsed so far.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(sActivity, "something went wrong, please try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error only logs and shows a toast; the list and its
                // visibility stay as they were.
                Log.d("Error", error.toString());
                Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            protected HashMap<String, String> getParams() {

                HashMap<String, String> map = new HashMap<>();
                // Sent as the client_ID form field with each request.
                map.put("client_ID", Utility.getUserID(sActivity));
                return map;
            }
        };
        queue.add(request);
    }
}

/*
 * Shows the user's announcements in a list inside MainActivity's fragment container, with a count
 * line and a button that clears them all. findView runs from onCreate and again from each
 * onResume; it rebuilds the adapter and sends two POSTs on one Volley queue. One request fills
 * announcementsList and switches between the list and an empty message, and the other sets the
 * count text and the menu badge. The clear button posts a clear request and, after a fixed delay,
 * restarts the activity so that findView reloads from the server.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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
import com.jalrerex.macaash.adapters.Ad_Notices;
import com.jalrerex.macaash.adapters.Items.Announcements;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity rather than Activity, so it reuses the inherited layout and options menu
 * and the inherited counter and menuItem fields that countAnnounce updates.
 */
public class AnounceActivity extends MainActivity {
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TextView txtRegId, txtMessage;

    String userID;
    ArrayList<HashMap<String, String>> noticeListArray;
    Ad_Notices adapter;
    RecyclerView notice_list;
    RequestQueue queue;
    private TextView num_count;
    /**
     * Handed to the adapter and changed in place, after which notifyDataSetChanged makes the list
     * show the change.
     */
    ArrayList<Announcements> announcementsList = new ArrayList<>();
    public static Ad_Notices.OnNoticeClickListener myOnClickListener;
    private CardView clearAll;
    /**
     * Holds this activity so the anonymous listeners and requests can use it as a Context.
     */
    Activity sActivity;
    /**
     * Kept so onResume can pass the same inflated content to findView again.
     */
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        // Passing the frame layout as root attaches the inflated layout to it and returns that
        // root, so rootView is the container rather than the layout's own top view.
        rootView = getLayoutInflater().inflate(R.layout.activity_anouncements, frameLayout);
        sActivity = AnounceActivity.this;
        Log.d("created","true");
        setTitle("Notices");
        Log.d("size", String.valueOf(announcementsList.size()));
        findView(rootView);
    }

    private void findView(View rootView) {

        announcementsList.clear();

        userID = Utility.getUserID(sActivity);

        notice_list = rootView.findViewById(R.id.notice_list);
        txtRegId = rootView.findViewById(R.id.txt_reg_id);
        txtMessage = rootView.findViewById(R.id.txt_push_message);
        num_count = rootView.findViewById(R.id.num_count);
        clearAll = rootView.findViewById(R.id.clear_card);
        notice_list.setLayoutManager(new LinearLayoutManager(sActivity, LinearLayoutManager.VERTICAL, false));
        noticeListArray = new ArrayList<HashMap<String, String>>();
        // A new adapter is built on every findView call; a click opens AnounRead with the notice
        // text and id under the extra keys Message and AnnID.
        adapter = new Ad_Notices(sActivity, announcementsList, new Ad_Notices.OnNoticeClickListener() {
            @Override
            public void onNoticeClicked(String AnnID, String Message) {

                Bundle bundle = new Bundle();

                Intent intent = new Intent(AnounceActivity.this, AnounRead.class);

                intent.putExtra("Message",Message);
                intent.putExtra("AnnID",AnnID);

                startActivity(intent);
            }
        });

        notice_list.setAdapter(adapter);

        // The two requests run on the same queue and can answer in either order; the list reply
        // controls whether num_count is visible, and the count reply sets its text.
        AsyncAnnouncements();

        countAnnounce(Utility.getUserID(AnounceActivity.this));

        Log.e("sizeAnoun", String.valueOf(announcementsList.size()));

        // Sends the clear request, then covers the screen with a non-cancelable progress dialog
        // for 3000 ms before restarting, whether or not the server has replied, because clearAll
        // does not act on its response.
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clearAll();

                final Handler handler = new Handler();
                final ProgressDialog pdLoading = new ProgressDialog(sActivity);
                pdLoading.setMessage("Clearing...");
                pdLoading.setIcon(R.drawable.delete);
                pdLoading.setCancelable(false);
                pdLoading.show();
                // restart this screen once the clear request had time to finish
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restarts without animation, clearing this screen from the top
                        Intent intent = sActivity.getIntent();
                        // setFlags replaces any flags the original launch intent carried; the two
                        // flags below are then added on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sActivity.overridePendingTransition(0, 0);
                        sActivity.startActivity(intent);

                        pdLoading.dismiss();

                        Toast.makeText(sActivity, "ALL CLEARED", Toast.LENGTH_LONG).show();

                    }
                }, 3000);
            }
        });

    }

    /**
     * Reuses one request queue per activity instance, as countAnnounce and clearAll do.
     */
    private void AsyncAnnouncements() {

        if(queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }

        // The action goes in the query string, while userID goes in the POST body from getParams,
        // which Volley sends form-encoded.
        String url = Constants.anounce_api + "consider=announce";

        Log.d("url",url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("responseAnn", response);

                        try {

                            // Cleared inside the response as well, so when the loads from onCreate
                            // and onResume overlap, the later reply replaces the earlier one
                            // instead of appending a second copy. Volley delivers both replies on
                            // the main thread, which also lets this listener update views
                            // directly.
                            announcementsList.clear();

                            JSONObject jsonObj = new JSONObject(response);

                            JSONArray result = jsonObj.getJSONArray("result");

                            for (int i = 0; i < result.length(); i++) {

                                Announcements current = new Announcements();

                                JSONObject c = result.getJSONObject(i);

                                String id = c.getString("AnnID");
                                String title = c.getString("title");
                                String msg = c.getString("message");
                                String date = c.getString("addedDate");
                                String status = c.getString("status");

                                // addedDate is split on the space and then on the dashes, so
                                // YYYY-MM-DD hh:mm:ss becomes DD/MM/YY. A value with fewer than
                                // three dash parts, or a year shorter than four characters, throws
                                // an index exception that the JSONException handler below does not
                                // catch.
                                String[] datearray = date.split(" ")[0].split("-");

                                String year = datearray[0];
                                String month = datearray[1];
                                String day = datearray[2];
                                year = year.substring(2, 4);

                                date = day + "/" + month + "/" + year;

                                current.setId(id);
                                current.setTitle(title);
                                current.setMessage(msg);
                                current.setDateSent(date);
                                current.setStatus(status);



                                announcementsList.add(current);

                            }

                            // When the result is empty, the empty message replaces the list, the
                            // clear button and the count; a non-empty result shows them again.
                            if (announcementsList.size() == 0) {

                                txtMessage.setVisibility(View.VISIBLE);
                                notice_list.setVisibility(View.GONE);
                                clearAll.setVisibility(View.GONE);
                                num_count.setVisibility(View.GONE);

                                txtMessage.setText("No New Notifications");


                            } else {
                                txtMessage.setVisibility(View.GONE);
                                notice_list.setVisibility(View.VISIBLE);
                                clearAll.setVisibility(View.VISIBLE);
                                num_count.setVisibility(View.VISIBLE);
                            }


                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a log line is written, so the list that findView emptied stays
                        // empty and no view changes.
                        Log.d("Resend", error.toString());
                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // The user id is read when Volley builds the body, not when the request was
                // created.
                params.put("userID", Utility.getUserID(sActivity));
                Log.e("userID", Utility.getUserID(sActivity));
                return params;
            }
        };
        queue.add(stringRequest);
    }
    private void countAnnounce(final String ID) {

        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }

        String url = Constants.anounce_api + "consider=countAnnounce";

        Log.e("urlCount ", url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Result is ",response);

                        // A reply without the word result is skipped entirely, which leaves the
                        // count text and badge as they were.
                        if(response.contains("result"))
                        {
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                JSONArray result = jsonObj.getJSONArray("result");



                                for (int i = 0; i < result.length(); i++) {

                                    final JSONObject c = result.getJSONObject(i);

                                    // counter is an inherited field; with several rows the last
                                    // row's NUM wins, and a row without NUM throws JSONException,
                                    // which ends the loop before the badge is updated.
                                    counter = c.getInt("NUM");

                                    num_count.setText(counter + " Products Added");

                                }
                                // The reply can come before the options menu exists, which then draws counter
                                if (menuItem != null) {
                                    menuItem.setIcon(Utility.convertLayoutToImage(sActivity, counter, R.drawable.ic_notifications_black_24dp));
                                }

                            }

                            catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("JSONEXCEPTION",e.toString());
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // Unlike the other two requests, this one sends the id captured when countAnnounce
                // was called.
                params.put("userID", ID);
                return params;
            }
        };


        queue.add(stringRequest);

    }

    /**
     * Posts the clear request for the current user; the reply is only logged, and the refresh of
     * the screen is left to the delayed restart in the click handler.
     */
    private void clearAll() {

        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }

        String url = Constants.anounce_api + "consider=clearAll";

        Log.e("urlCount ", url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("Result is ",response);

                        if(response.contains("cleared"))
                        {



                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("userID", Utility.getUserID(sActivity));
                return params;
            }
        };


        queue.add(stringRequest);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // findView runs here as well as from onCreate, so a first launch sends each request twice,
        // and every return to this screen reloads the list and the count.
        findView(rootView);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}

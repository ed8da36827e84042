/*
 * Shows the shopping cart, read from the local database, inside the parent screen's fragment
 * container, with a running total, and gates checkout on login. onCreate inflates the layout and
 * starts an asynchronous server check that sets isUserExists. It then wires three checkout targets
 * that share the same gate, and loads rows through getCartData into an Ad_Cart adapter. Checkout
 * needs a stored user ID and a "true" answer from the server; otherwise getDialog offers login or
 * sign-up. A swipe refresh rebuilds the whole activity rather than reloading the list.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalrerex.macaash.adapters.Ad_Cart;
import com.jalrerex.macaash.adapters.Items.I_featured;

import java.util.ArrayList;
import java.util.HashMap;

public class CartActivity extends  MainActivity {

    RecyclerView carList;
    DatabaseHelper myDb;
    ArrayList<HashMap<String, String>> cartItemsList;
    Ad_Cart adapter;
    /**
     * Running sum of line prices, starting at 0.0; getCartData adds to it without resetting, which
     * gives the right total because that method runs only once, from onCreate.
     */
    Double payment = 0.0;
    TextView tv_total_payment, empty_cart, tv_place_order;
    RelativeLayout cartLayout, bottomLayout;
    Activity sActivity ;
    SwipeRefreshLayout RefreshCart;
    /**
     * Written only by the server response in checkUserOnline. It stays false until that response
     * arrives and keeps its last value when the request fails, so a tap before the reply shows the
     * login dialog.
     */
    boolean isUserExists;
    /**
     * Rows built from the cart cursor and handed to the adapter; getCartData appends to this list
     * and never clears it.
     */
    ArrayList<I_featured> gridItems = new ArrayList<>();
    int mStackLevel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        getLayoutInflater().inflate(R.layout.activity_cart, frameLayout);

        // Aliases this activity so the anonymous listeners below can use it as their context.
        sActivity  = this;
        myDb = new DatabaseHelper(sActivity);
        // The request is asynchronous, so isUserExists is set later, not before the following
        // lines run.
        checkUserOnline(sActivity);
        cartItemsList = new ArrayList<>();

        carList = (RecyclerView) findViewById(R.id.listview);
        empty_cart = (TextView) findViewById(R.id.tv_empty_cart);
        cartLayout = (RelativeLayout) findViewById(R.id.car_layout);
        tv_total_payment = (TextView) findViewById(R.id.tv_total_payment);
        tv_total_payment.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Checkout gate, repeated for the total label, the
                                                    // bottom bar and the place-order label. An empty
                                                    // stored user ID leads to getDialog, and so does a
                                                    // server answer other than true.
                                                    if (TextUtils.isEmpty(Utility.getUserID(sActivity))) {
                                                        getDialog();
                                                    } else{
                                                        if (isUserExists) {
                                                            Intent intent = new Intent(sActivity, PaymentActivity.class);
                                                            startActivity(intent);
                                                        } else {
                                                            getDialog();
                                                        }
                                                    }
                                                }
                                            });
        tv_place_order = (TextView) findViewById(R.id.tv_place_order);

        RefreshCart = (SwipeRefreshLayout) findViewById(R.id.cart_refresh);
        RefreshCart.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Utility.getUserID(sActivity))) {
                    getDialog();
                }else {
                    if (isUserExists) {
                        Intent intent = new Intent(sActivity, PaymentActivity.class);
                        startActivity(intent);
                    } else {
                        getDialog();
                    }
                }
            }
        });

        tv_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Utility.getUserID(sActivity))) {
                    getDialog();
                } else {
                    if (isUserExists) {
                        Intent intent = new Intent(sActivity, PaymentActivity.class);
                        startActivity(intent);
                    } else {
                        getDialog();
                    }
                }
            }
        });

        // Hides the parent screen's ln_data_layout view.
        ln_data_layout.setVisibility(View.GONE);
        getCartData();
    }

    protected void refresh() {

        RefreshCart.setRefreshing(true); // Start Refreshing
        Handler handler = new Handler();
        // After 2500 ms it stops the spinner and relaunches this activity with its own intent,
        // without a transition animation. It then finishes and recreates this instance, so a fresh
        // onCreate reloads the cart from the database.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshCart.setRefreshing(false);
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                CartActivity.this.recreate();
            }
        }, 2500);
    }

    protected void getCartData() {

        // Columns are read by fixed position: 1 id, 2 name, 3 line price, 4 unit price, 6
        // quantity, 7 image URL; column 5 is not read.
        Cursor cursor = myDb.getCartData();
        // With no rows, the empty-cart message replaces the cart layout and no adapter is
        // attached.
        if (cursor.getCount() == 0) {

            empty_cart.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
            myDb.close();

        } else {
            {
                while (cursor.moveToNext()) {

                    I_featured items = new I_featured();

                    String id = cursor.getString(1);
                    String item_name = cursor.getString(2);
                    String item_price = cursor.getString(3);
                    String unit_price = cursor.getString(4);
                    String item_qty = cursor.getString(6);
                    String item_image_url = cursor.getString(7);
                    // Each line price must parse as a decimal, or Double.valueOf throws. Example:
                    // prices "3.5" and "2" give a payment of 5.5.
                    payment = payment + Double.valueOf(item_price);

                    items.setID(id);
                    items.setName(item_name);
                    // The unit price is stored as the item's old price and the line price as its
                    // new price.
                    items.setOldPrice(unit_price);
                    items.setNewPrice(item_price);
                    items.setQTY(item_qty);
                    items.setImage(item_image_url);

                    gridItems.add(items);

                }
                // The Double is concatenated as is, so 5.5 shows as "$5.5" and a whole sum of 5
                // shows as "$5.0".
                tv_total_payment.setText("$" + payment);
                String filter = "cart";
                // The adapter is built from the full list only after every row is read, and the
                // vertical layout manager is set before the adapter is attached.
                adapter = new Ad_Cart(gridItems, sActivity, filter, R.layout.st_cart_item);
                adapter.notifyDataSetChanged();
                carList.setLayoutManager(new LinearLayoutManager(sActivity, LinearLayoutManager.VERTICAL, false));
                carList.setAdapter(adapter);
                myDb.close();

            }
        }
        cursor.close();
    }

    Dialog dialog;
   /**
    * Builds and shows a new cancelable prompt on each call, so the back key or an outside tap just
    * closes it. Both buttons record "cart" through Utility.setActivity before starting the login
    * or sign-up screen.
    */
   public void getDialog(){

       AlertDialog.Builder builder = new AlertDialog.Builder(sActivity,R.style.AppCompatAlertDialogStyle);
       //set title for alert dialog
       builder.setTitle("User Info");
       //set message for alert dialog
       builder.setMessage("To proceed please login or join us now");
       builder.setCancelable(true);

       builder.setPositiveButton("Login",
               new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which)
                   {
                       Intent intent = new Intent(sActivity, Login.class);
                       Utility.setActivity("cart", sActivity);
                       startActivity(intent);
                   }
               });

       //define a negative button of alert dialog
       builder.setNegativeButton("Join-Us",
               new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       Intent intent = new Intent(sActivity, SingUp.class);
                       Utility.setActivity("cart", sActivity);
                       startActivity(intent);
                   }
               });
       //create alert dialog
       builder.show();

   }

@Override
protected void onRestart() {
        super.onRestart();
        // These three lifecycle hooks each invalidate the options menu, so the menu is prepared
        // again whenever the screen returns to the foreground.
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

    /**
     * Posts the stored user ID and email as form fields to the user-info endpoint, using a new
     * request queue on each call. The parameter sActivity shadows the field of the same name.
     */
    public void checkUserOnline(final Activity sActivity) {

        RequestQueue userQueue = Volley.newRequestQueue(sActivity);
        StringRequest userRequest = new StringRequest(Request.Method.POST, Constants.userInfo_api+"consider=isUsreExists",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ResponseUser", response);
                        // Only the exact body "true" counts; any other text, including "true" with
                        // surrounding whitespace, sets false.
                        if (response.equals("true")) {
                            isUserExists = true;
                        } else {
                            isUserExists = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", error.toString());
                    }
                }
        ) {
            @Override
            protected HashMap<String, String> getParams() {
                //Creating parameters
                HashMap<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("userID", Utility.getUserID(sActivity));
                params.put("username", Utility.getEmail(sActivity));
                return params;
            }
        };
        //Adding request to the queue
        userQueue.add(userRequest);
        // Runs right after enqueueing, before any response, so it logs the previous value, which
        // is false on the first call.
        Log.e("booleanUser", String.valueOf(isUserExists));
    }
}

/*
 * Shows the checkout confirmation screen for the cart stored in the local database, then submits
 * the order to the payment API. onCreateView inflates the layout and findView wires the views.
 * findView then loads cart rows into parallel lists and the adapter, reads shipping details from
 * Utility and computes the grand total, in that order because the total reads the sums the first
 * two steps store. Pressing pay checks the CALL_PHONE permission and posts a sales summary, whose
 * reply yields a summary ID that the per-item detail and client-activity posts reuse. After that
 * the cart is cleared, a USSD call is dialed when auto-pay is on, and a success dialog is shown.
 */
package com.jalrerex.macaash.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.adapters.Ad_Cart;
import com.jalrerex.macaash.adapters.Items.I_featured;
import com.jalrerex.macaash.views.CartActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Confirmation step of checkout; all order state lives in fields filled by findView and read later
 * by the network callbacks.
 */
@SuppressLint("ValidFragment")
public class Fr_ConfirmPayment extends Fragment {

    View view;
    Activity sActivity;

    DatabaseHelper myDb;

    String cust_Name, cust_address, cust_phone, cust_city, cust_district, placeToDelivery, deliveryCost;
    /**
     * Sum of the cart rows' price column, reset and rebuilt on each getCartData call.
     */
    Double payment = 0.0;
    /**
     * Delivery cost parsed from the string Utility stores; 0.0 when no cost is stored.
     */
    Double deliveryAmount = 0.0;
    /**
     * payment plus deliveryAmount; sent as the order total, logged as the client activity amount
     * and dialed in the USSD string.
     */
    Double grantTotal = 0.0;

    RelativeLayout cartLayout, bottomLayout;
    RecyclerView carList;
    TextView empty_cart;
    TextView tv_fullName, tv_address, tv_delivery, tv_delivery_cost, tv_grantTotal, tv_total_payment, tv_edit_cart;
    TextView tv_place_order;
    ViewPager viewPager;
    ArrayList<I_featured> gridItems = new ArrayList<I_featured>();
    Ad_Cart adapter;
    ArrayList<HashMap<String, String>> cartItemsList;
    /**
     * These four lists are filled together per cart row, so index i in each describes the same
     * item; AsyncSalesSummary pairs them by index.
     */
    ArrayList<String> itemIDList = new ArrayList<>();
    ArrayList<String> shopIDList = new ArrayList<>();
    ArrayList<String> itemPriceList = new ArrayList<>();
    ArrayList<String> itemQTYList = new ArrayList<>();
    String AccNo = "";
    Dialog dialog;
    // Reference number sent with the order; a new one is generated once the order is recorded
    String referenceNo;
    Button btnPay;
    private ProgressBar progress_bar;

    /**
     * Time of the last accepted pay tap, in elapsedRealtime milliseconds, for the one-second tap
     * guard.
     */
    private long lastClickTime = 0;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int CALL_REQUEST_CODE = 123;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ly_checkout_confirmation, container, false);
        // Cached host activity, used as the Context by every later helper and by the network
        // callbacks.
        sActivity = getActivity();

        findView();
        return view;
    }

    /**
     * Builds a dialog from Utility and sets its text to a fixed prefix followed by the number
     * Utility.getRandonNumber returns; the close icon dismisses it.
     */
    private void displayReferencePOP() {

        dialog = Utility.getDialog(sActivity);
        TextView faahfaahin = (TextView) dialog.findViewById(R.id.tv_faaffaahin);
        ImageView close = (ImageView) dialog.findViewById(R.id.img_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        faahfaahin.setText("Fadlan geli faahfaahinta " + Utility.getRandonNumber(sActivity));
    }

    private void findView() {
        Log.e("confirm", "confirm");
        this.tv_fullName = (TextView) view.findViewById(R.id.tv_customer_name);
        this.tv_address = (TextView) view.findViewById(R.id.tv_customer_address);
        this.tv_delivery = (TextView) view.findViewById(R.id.tv_customer_delivery_address);
        this.tv_delivery_cost = (TextView) view.findViewById(R.id.tv_delivery_amount);
        this.tv_grantTotal = (TextView) view.findViewById(R.id.tv_total_grand_amount);
        this.btnPay = (Button) view.findViewById(R.id.btn_confirmAndPay);
        this.progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        // Hidden at setup; nothing in this class makes it visible again.
        this.bottomLayout.setVisibility(View.GONE);
        this.myDb = new DatabaseHelper(sActivity);
        this.cartItemsList = new ArrayList<HashMap<String, String>>();
        this.carList = (RecyclerView) view.findViewById(R.id.listview);
        this.empty_cart = (TextView) view.findViewById(R.id.tv_empty_cart);
        this.cartLayout = (RelativeLayout) view.findViewById(R.id.car_layout);
        this.tv_total_payment = (TextView) view.findViewById(R.id.tv_total_amount);
        this.tv_place_order = (TextView) view.findViewById(R.id.tv_place_order);
        this.tv_edit_cart = (TextView) view.findViewById(R.id.tv_edit_cart);

        tv_edit_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only payment method "1" opens the cart for editing; with method "2" the tap has
                // no effect.
                String pMethod = Utility.getPaymentMethod(sActivity);
                if (pMethod.equals("1")) {
                    Intent intent = new Intent(sActivity, CartActivity.class);
                    startActivity(intent);
                } else if (pMethod.equals("2")) {

                }
            }

        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                checkPermissions();
            }
        });

        // Order matters: generateTotal adds the payment sum from getCartData to the delivery
        // amount from getShippingInfo, so running it earlier would show zeros.
        getCartData();
        getShippingInfo();
        generateTotal();
    }

    private void checkPermissions() {

        // CALL_PHONE is needed for the ACTION_CALL intent that dialUSSD may start after the order
        // is recorded, so the order is submitted only once the permission is held.
        if (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Uses the fragment's requestPermissions so the answer arrives in this fragment's
            // onRequestPermissionsResult rather than only in the activity's.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    CALL_REQUEST_CODE);
        } else {

            // Disabling the button blocks a second submission while the request is in flight; the
            // failure paths in AsyncSalesSummary re-enable it, while success leaves it disabled.
            btnPay.setEnabled(false);
            btnPay.setFocusable(false);
            AsyncSalesSummary();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == CALL_REQUEST_CODE) {
            // Only one permission is requested, so a single granted result lets the order proceed;
            // a denial shows a toast and the button stays usable for another try.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                btnPay.setEnabled(false);
                btnPay.setFocusable(false);
                AsyncSalesSummary();
            } else {
                Toast.makeText(sActivity, "You must give permissions to use this app.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reads every cart row from DatabaseHelper, clearing the lists and payment first so repeated
     * calls don't double-count. Columns 1, 2, 3, 4, 6, 7 and 8 hold id, name, price, unit price,
     * quantity, image URL and shop ID.
     */
    protected void getCartData() {

        String id, item_name, item_price, item_image_url, unit_price, item_shopID, item_qty;

        Cursor cursor = myDb.getCartData();
        gridItems.clear();
        itemIDList.clear();
        shopIDList.clear();
        itemPriceList.clear();
        itemQTYList.clear();
        payment = 0.0;

        // With an empty cart the lists stay empty and payment stays 0.0, so the grand total
        // becomes just the delivery cost.
        if (cursor.getCount() == 0) {
            empty_cart.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);

        } else {
            while (cursor.moveToNext()) {
                I_featured items = new I_featured();
                id = cursor.getString(1);
                item_name = cursor.getString(2);
                item_price = cursor.getString(3);
                unit_price = cursor.getString(4);
                item_qty = cursor.getString(6);
                item_image_url = cursor.getString(7);
                item_shopID = cursor.getString(8);
                // Sums the price column: for rows priced "4.0" and "6.5", payment is 10.5 and the
                // label shows "$10.5". A non-numeric price makes Double.valueOf throw
                // NumberFormatException.
                payment = payment + Double.valueOf(item_price);

                itemIDList.add(id);
                shopIDList.add(item_shopID);
                itemPriceList.add(item_price);
                itemQTYList.add(item_qty);

                items.setID(id);
                items.setName(item_name);
                items.setOldPrice(unit_price);
                items.setNewPrice(item_price);
                items.setQTY(item_qty);
                items.setImage(item_image_url);
                items.setSHOPID(item_shopID);

                gridItems.add(items);
            }

            tv_total_payment.setText("$" + payment);
            final String filter = "confirm";
            adapter = new Ad_Cart(gridItems, sActivity,filter, R.layout.st_cart_item);
            adapter.notifyDataSetChanged();
            carList.setLayoutManager(new LinearLayoutManager(sActivity, LinearLayoutManager.VERTICAL, false));
            carList.setAdapter(adapter);
        }
        // Reached on both branches, after the row values have been copied into the lists and
        // items.
        cursor.close();
    }

    private void getShippingInfo() {
        cust_Name = Utility.getName(sActivity);
        cust_address = Utility.getLocation(sActivity);
        cust_phone = Utility.getTell(sActivity);
        cust_city = Utility.getCity(sActivity);
        cust_district = Utility.getDistrict(sActivity);
        placeToDelivery = Utility.getPlaceToDelivery(sActivity);
        deliveryCost = Utility.getDeliveryCost(sActivity);

        // An empty stored cost counts as 0.0, and "2" becomes 2.0. The label and the summary
        // request use the raw string, not this parsed number.
        deliveryAmount = TextUtils.isEmpty(deliveryCost) ? 0.0 : Double.valueOf(deliveryCost);

        tv_delivery_cost.setText("$" + deliveryCost);
        tv_fullName.setText("" + cust_Name);
        tv_address.setText(cust_address + ", " + cust_district + ", " + cust_city);
        tv_delivery.setText("Deliver to: " + placeToDelivery);
    }

    private void generateTotal() {
        // Example: payment 10.5 plus deliveryAmount 2.0 gives 12.5, shown as "$12.5".
        grantTotal = payment + deliveryAmount;
        tv_grantTotal.setText("$" + grantTotal);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Posts the order header. The reference number is read into a field before the request, so the
     * same value goes to the server and later to the success dialog.
     */
    private void AsyncSalesSummary() {
        referenceNo = String.valueOf(Utility.getRandonNumber(sActivity));
        RequestQueue queue = Volley.newRequestQueue(sActivity);
        // Volley performs the request off the main thread and delivers both listeners on the main
        // thread, so they can update views and the button directly.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=salesSummery",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A successful reply contains a dash, and the summary ID is the second
                        // dash-separated part: for "ok-42" the ID is "42". Any reply without a
                        // dash is treated as a failure.
                        if (response.contains("-")){
                            String[] spiltArray = response.split("-");
                            String SSID = spiltArray[1];
                                // One detail post per cart line, each on its own queue. Their
                                // replies are ignored, so this callback goes on without waiting
                                // for them.
                                for (int i = 0; i < itemIDList.size(); i++) {
                                    AsyncSalesDetails(SSID, itemIDList.get(i), itemQTYList.get(i), itemPriceList.get(i), shopIDList.get(i));
                                }
                            // The cart rows can be deleted right after queuing because each detail
                            // post already holds its own strings taken from the in-memory lists.
                            myDb.deleteCartAll(sActivity);
                            // Stores a fresh reference number for the next order; referenceNo
                            // still holds this order's value for the dialog.
                            Utility.generateRandomNumber(sActivity);
                            // With a positive discount value, two activity posts go out for the
                            // same summary ID, "sales" and then "sales-disc"; otherwise only
                            // "sales" is sent. getDiscountValue must return a parseable number
                            // here.
                            if (Double.parseDouble(Utility.getDiscountValue(sActivity)) > 0) {
                                for (int j = 0; j < 2; j++){
                                    if (j == 1){
                                        AsyncClientActivity(SSID, "sales-disc");
                                    }else {
                                        AsyncClientActivity(SSID, "sales");
                                    }
                                }

                            } else {
                                AsyncClientActivity(SSID, "sales");
                            }


                            // has_auto_pay decides whether the payment USSD is dialed; the success
                            // dialog is shown either way.
                            if (checkAutoPay()) {
                                dialUSSD();
                                showDialogPaymentSuccess();
                            } else {
                                showDialogPaymentSuccess();
                            }

                        } else {
                            Toast.makeText(sActivity, "something went wrong, please try again", Toast.LENGTH_LONG).show();
                            btnPay.setEnabled(true);
                            btnPay.setFocusable(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
                btnPay.setEnabled(true);
                btnPay.setFocusable(true);
            }
        }
        ) {

            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("customerID", Utility.getUserID(sActivity));
                map.put("deliveryID", deliveryCost);
                map.put("deliveryPrice", deliveryCost);
                map.put("totalAmount", String.valueOf(grantTotal));
                map.put("discount", Utility.getDiscountPer(sActivity));
                map.put("vat", "0");
                map.put("referenceNo", referenceNo);
                map.put("methodID", Utility.getPaymentMethod(sActivity));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Records one cart line against summary ID ssID; the discount percent, discount value and
     * customer ID come from Utility when the request is sent.
     */
    private void AsyncSalesDetails(final String ssID, final String itemID, final String itemQTY, final String itemPrice, final String shopID) {
        RequestQueue queue = Volley.newRequestQueue(sActivity);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=salesDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }
        ) {

            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sSumID", ssID);
                map.put("itemID", itemID);
                map.put("salesPrice", itemPrice);
                map.put("itemQTY", itemQTY);
                map.put("shopID", shopID);
                Log.e("DiscountData", Utility.getDiscountPer(sActivity) + " value = " + Utility.getDiscountValue(sActivity) + " shopID " + shopID + " ID: " + Utility.getUserID(sActivity));

                map.put("disPercent", Utility.getDiscountPer(sActivity));
                map.put("disValue", Utility.getDiscountValue(sActivity));
                map.put("customerID", Utility.getUserID(sActivity));

                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Logs a client activity of the given type for summary ssID, with the current grand total as
     * amount_IN.
     */
    private void AsyncClientActivity(final String ssID, final String type) {
        RequestQueue queue = Volley.newRequestQueue(sActivity);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=clientActivity",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }
        ) {

            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("trans_Ref", ssID);
                map.put("client_ID", Utility.getUserID(sActivity));
                map.put("amount_IN", String.valueOf(grantTotal));
                map.put("type", type);

                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Builds a USSD string from the AccNo string resource and the grand total, ending with "#".
     * With AccNo "5" and a total of 12.5, the dialed text is "*799*5*12.5%23".
     */
    private void dialUSSD() {
        AccNo = sActivity.getResources().getString(R.string.AccNo);
        String ussd_code = "*799*" + this.AccNo + "*" + this.grantTotal;
        // "#" must be URI-encoded as "%23"; left raw in a tel: URI, it would start a fragment and
        // be cut from the number.
        String encodedHash = Uri.encode("#");
        String ussd = ussd_code + encodedHash;

        // ACTION_CALL dials without asking the user, which is why CALL_PHONE is checked before the
        // order is submitted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussd));
        sActivity.startActivity(intent);

        //clear discount
        Utility.setDiscountValue("0", sActivity);
        // In this class the discount is reset only on this auto-pay path; when has_auto_pay is
        // false, the stored discount values are left as they are.
        Utility.setDiscountPer("0", sActivity);
        Log.e("ClearDiscount", "cleared");
    }

    /**
     * Needs the host to be a FragmentActivity to get the support FragmentManager. The total and
     * reference number are passed under the keys "amount" and "refrence", spelled exactly as
     * written here.
     */
    private void showDialogPaymentSuccess() {
        FragmentManager fragmentManager = ((FragmentActivity) sActivity).getSupportFragmentManager();

        DialogPaymentSuccess newFragment = new DialogPaymentSuccess();

        Bundle bundle = new Bundle();
        bundle.putString("amount", String.valueOf(this.grantTotal));
        bundle.putString("refrence", referenceNo);
        newFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Specify a transition animation
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added over the activity's content view and put on the back stack so Back removes it.
        // commitAllowingStateLoss avoids the IllegalStateException that commit would throw if this
        // network callback runs after the activity saved its state.
        transaction.add(android.R.id.content, newFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private boolean checkAutoPay() {
        // Auto-pay comes from a boolean resource, not from anything the user sets at runtime.
        return sActivity.getResources().getBoolean(R.bool.has_auto_pay);
    }

}

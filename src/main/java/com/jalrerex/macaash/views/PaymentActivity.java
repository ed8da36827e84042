/*
 * Runs a checkout screen: it sums the cart rows from the local database, loads payment accounts,
 * regions, countries and delivery companies from the server with Volley POST requests, and shows
 * subtotal plus delivery as one total. The user picks a payment method and a shipping company,
 * enters name, phone and address, and presses confirm. Confirm validates the form, saves it
 * through Utility, checks the CALL_PHONE permission, posts the order summary and starts a USSD
 * dial for the total. When the summary reply carries an order ID, further requests send item
 * details, client activity and the shipping address under that ID, and a success dialog opens.
 * Most state is shared through fields, chiefly grantTotal, the account numbers and several
 * index-aligned lists.
 */
package com.jalrerex.macaash.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.jalrerex.macaash.adapters.Ad_Delivery;
import com.jalrerex.macaash.adapters.Ad_PaymentMethod;
import com.jalrerex.macaash.adapters.Items.Delivery;
import com.jalrerex.macaash.adapters.Items.I_featured;
import com.jalrerex.macaash.adapters.Items.I_paymentMethod;
import com.jalrerex.macaash.adapters.SearchAdapter;
import com.jalrerex.macaash.fragments.DialogPaymentSuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for payment-method taps, delivery taps, search-list clicks and its own
 * button clicks, so each adapter and button reports back into this one activity.
 */
public class PaymentActivity extends MainActivity implements Ad_PaymentMethod.PaymentListener, View.OnClickListener, Ad_Delivery.DeliveryListener, SearchAdapter.searchAdapterListener {
    Ad_PaymentMethod adapter;
    LinearLayoutManager manager;
    RecyclerView rc_payMethods;
    View view;
    private static final String TAG = PaymentActivity.class.getName();

    public static int current = 0;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the CALL_PHONE prompt; a
     * result with any other code passes through that switch without action.
     */
    private final int CALL_REQUEST_CODE = 123;

    /**
     * Account numbers stay null until the getAccounts reply has matched a method name; the dial
     * methods append them into the USSD string.
     */
    String zaadAcount;
    String sahalacount;
    String e_dahabAcount;
    String AccNo;
    /**
     * HTML text built in findViews around the reference number; it is shown on screen and handed
     * unchanged to the success dialog.
     */
    String referenceText = "";

    TextView faahfaahin;
    RecyclerView rc_delivery;
    Ad_Delivery deliveryAdapter;
    LinearLayoutManager delManager;
    EditText ed_name, ed_phone, ed_region, ed_district, ed_street;
    TextView name_icon, tv_total_price, tv_ship_info, tv_apply, tv_cancel;
    TextView tv_ok, tv_close, tv_callCode;
    Button confirm;

    ArrayAdapter<String> adapter_shipping;

    /**
     * Filled by onDeliveryListener or defaultDelivery from the chosen or the first Delivery entry.
     */
    String deliveryName, deliveryAddress, deliveryCost;
    ArrayList<String> regionList;
    ArrayAdapter<String> adapterCoubtry, regionAdapter;
    /**
     * Form values taken from the inputs at click time; st_country is also set by both country
     * spinners and sent by getDelivery.
     */
    String st_name, st_phone, st_address, st_country, st_region, st_distreict, st_street, regID, st_shipping_company;
    AutoCompleteTextView ed_address;

    ListView listViewRegion, listViewDistrict;
    SearchAdapter districAdapter;
    Spinner autoTv_country, sp_shipping_company, sp_shipping_country;
    LinearLayout ln_country, ln_region, ln_district, ln_state, ln_shipping;
    Activity sActivity;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Shared with adapterCoubtry; getCountries clears and refills this same list instance, so both
     * country spinners see the update after notifyDataSetChanged.
     */
    ArrayList<String> countries = new ArrayList<>();
    /**
     * listCompanies keeps a placeholder at index 0 while listCompaniesPrice has none, so the
     * company at spinner position p has its price at index p - 1.
     */
    ArrayList<String> listCompanies = new ArrayList<>();
    ArrayList<String> listCompaniesID = new ArrayList<>();

    ArrayList<String> listCompaniesPrice = new ArrayList<>();

    Dialog dialog, dailog_shipping;
    DatabaseHelper myDb;
    ArrayList<HashMap<String, String>> cartItemsList;
    /**
     * payment is the cart subtotal from getCartData, deliveryAmount the price of the chosen
     * shipping company, and grantTotal their sum from generateTotal; grantTotal is the amount
     * dialled and posted.
     */
    double payment = 0, deliveryAmount = 0, grantTotal = 0;

    ArrayList<I_featured> gridItems = new ArrayList<>();
    /**
     * These four lists are index-aligned: entry i of each comes from the same cart row, and
     * AsyncSalesSummary reads them together by index.
     */
    ArrayList<String> itemIDList = new ArrayList<>();
    ArrayList<String> shopIDList = new ArrayList<>();
    ArrayList<String> itemPriceList = new ArrayList<>();
    ArrayList<String> itemQTYList = new ArrayList<>();
    List<Delivery> deliveryList;
    List<I_featured> districList;
    List<I_paymentMethod> paymentMethodList;
    int[] images = {R.drawable.zad, R.drawable.e_dahab_big, R.drawable.sahal_service, R.drawable.ic_evc_plus};
    private long lastClickTime = 0;
    /**
     * Last keyboard state seen, so the layout listener reacts only when the state flips rather
     * than on every layout pass.
     */
    boolean isKeyboardShowing = false;


    /**
     * Called on each keyboard state change; it logs the same text whether the keyboard opened or
     * closed.
     */
    void onKeyboardVisibilityChanged(boolean opened) {
        Log.e("keyboard ", "opened");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = findViewById(R.id.fragment_container);
        // With the container as root, inflate attaches the layout and returns the container
        // itself, so view is fragment_container and later lookups search inside it.
        view = getLayoutInflater().inflate(R.layout.payment_design, frameLayout);
        rc_payMethods = findViewById(R.id.rc_payment_method);
        rc_delivery = findViewById(R.id.rc_delivery);
        // sActivity and myDb must be set before findViews, which builds adapters with sActivity
        // and reads the cart through myDb.
        sActivity = this;
        myDb = new DatabaseHelper(this);
        findViews(view);
        // Runs after findViews because it writes into ed_name and ed_phone, which findViews looks
        // up.
        getDataFromShared();
        // The list exists before the adapter is built; getAccounts later clears and refills this
        // same instance.
        paymentMethodList = new ArrayList<>();

        manager = new LinearLayoutManager(sActivity, LinearLayoutManager.HORIZONTAL, false);
        adapter = new Ad_PaymentMethod(sActivity, paymentMethodList, manager);
        rc_payMethods.setLayoutManager(manager);
        rc_payMethods.setAdapter(adapter);
        adapter.setClickListener(this);
        // Called only after the adapter is attached, because its reply calls
        // adapter.notifyDataSetChanged.
        getAccounts();

        // Hide the payment methods row while the soft keyboard is open
        view.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The visible frame ends where the keyboard begins, so the keyboard height
                        // is the root height minus that bottom edge.
                        Rect r = new Rect();
                        view.getWindowVisibleDisplayFrame(r);
                        int screenHeight = view.getRootView().getHeight();
                        int keypadHeight = screenHeight - r.bottom;

                        // A gap above 15 percent counts as an open keyboard: on a 2000 px root, a
                        // visible bottom at 1200 leaves 800 px, above 300, while a 100 px
                        // navigation bar stays below it.
                        if (keypadHeight > screenHeight * 0.15) {
                            if (!isKeyboardShowing) {
                                isKeyboardShowing = true;
                                rc_payMethods.setVisibility(View.GONE);
                                onKeyboardVisibilityChanged(true);
                            }
                        } else {
                            if (isKeyboardShowing) {
                                isKeyboardShowing = false;
                                rc_payMethods.setVisibility(View.VISIBLE);
                                onKeyboardVisibilityChanged(false);
                            }
                        }
                    }
                });
    }

    /**
     * Wires the main form, the delivery row, the reference text, the cart subtotal and the address
     * autocomplete; it reads sActivity and myDb, so onCreate sets both first.
     */
    public void findViews(View view) {
        ed_name = view.findViewById(R.id.ed_fulname);
        ed_address = view.findViewById(R.id.ed_full_address);
        ed_phone = view.findViewById(R.id.ed_phone);
        confirm = view.findViewById(R.id.btn_confirm_and_pay);
        faahfaahin = view.findViewById(R.id.faah_faahin);
        tv_total_price = view.findViewById(R.id.total_price);
        name_icon = view.findViewById(R.id.name_icon);
        tv_ship_info = view.findViewById(R.id.shipping_company_);
        listViewRegion = view.findViewById(R.id.region_search_list);

        // The icon font from assets lets name_icon render its text as an icon glyph.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        name_icon.setTypeface(font);

        confirm.setOnClickListener(this);
        tv_ship_info.setOnClickListener(this);

        // deliveryList is shared with deliveryAdapter; getDelivery clears and refills this same
        // list and then notifies the adapter.
        deliveryList = new ArrayList<>();

        delManager = new LinearLayoutManager(sActivity, LinearLayoutManager.HORIZONTAL, false);
        deliveryAdapter = new Ad_Delivery(sActivity, deliveryList, delManager);
        rc_delivery.setLayoutManager(delManager);
        rc_delivery.setAdapter(deliveryAdapter);
        deliveryAdapter.setClickListener(this);

        // The same Utility call supplies referenceNo when the order summary is posted.
        int randomNumber = Utility.getRandonNumber(sActivity);

        // The font tag colours only the number; Html.fromHtml turns the markup into styled text.
        referenceText = "Gali Faahfaahinta EVCPLUS <font color=#F50057>" + randomNumber + "</font>";

        faahfaahin.setText(Html.fromHtml(referenceText));

        // getCartData must run before generateTotal so the first total shows the cart sum with
        // deliveryAmount still 0.
        getCartData();
        generateTotal();

        regionList = new ArrayList<>();

        // regionList is the adapter's backing list; getRegions fills it, and onClick accepts an
        // address only if it appears exactly in this list.
        regionAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, regionList);

        // An autocomplete threshold of 1 means suggestions appear as soon as one character is
        // typed.
        ed_address.setThreshold(1);//will start working from first character
        ed_address.setAdapter(regionAdapter);//setting the adapter data into the autocompletetextview
        // Called after the adapter is attached because the reply calls
        // regionAdapter.notifyDataSetChanged.
        getRegions();
    }

    /**
     * Wires the address dialog: apply checks country, region, district and street in that order
     * and sets an error on the first failing field, dismissing the dialog only when all pass;
     * typing in region or district filters the matching suggestion list.
     */
    private void findDailogViews(final Dialog dialog) {
        tv_apply = dialog.findViewById(R.id.tv_apply_address);
        tv_cancel = dialog.findViewById(R.id.tv_cancel_address);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                st_region = ed_region.getText().toString();
                st_distreict = ed_district.getText().toString();
                st_street = ed_street.getText().toString();

                // st_country is empty until a country spinner has reported a selection; the
                // spinner is then reset to the placeholder at position 0.
                if (TextUtils.isEmpty(st_country)) {
                    autoTv_country.setSelection(0);
                    autoTv_country.setFocusable(true);

                } else if (autoTv_country.getSelectedItemPosition() == 0) {
                    ((TextView) autoTv_country.getSelectedView()).setError("Please Choose a Country");
                } else if (TextUtils.isEmpty(st_region)) {
                    ed_region.setError("Enter Region");
                    ed_region.setFocusable(true);
                } else if (TextUtils.isEmpty(st_distreict)) {
                    ed_district.setError("Enter District");
                    ed_district.setFocusable(true);
                } else if (TextUtils.isEmpty(st_street)) {
                    ed_street.setError("Enter Nearest Street");
                    ed_street.setFocusable(true);
                } else {
                    dialog.dismiss();
                }
            }
        });

        // The listeners above read these fields only at click time, so assigning the views after
        // setting the listeners still works.
        autoTv_country = dialog.findViewById(R.id.auto_country);
        ed_region = dialog.findViewById(R.id.auto_region);
        ed_district = dialog.findViewById(R.id.auto_district);
        ed_street = dialog.findViewById(R.id.auto_nearest_address);
        ln_country = dialog.findViewById(R.id.ln_country);
        ln_district = dialog.findViewById(R.id.ln_district);
        ln_region = dialog.findViewById(R.id.ln_region);
        ln_state = dialog.findViewById(R.id.ln_nearest_address);
        ln_shipping = dialog.findViewById(R.id.ln_shipping);

        // Replaces the region list view found in findViews with the one inside the dialog.
        listViewRegion = dialog.findViewById(R.id.region_search_list);
        listViewDistrict = dialog.findViewById(R.id.district_search_list);

        // Backed by the shared countries list, so the getCountries call below fills it.
        adapterCoubtry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countries);
        adapterCoubtry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        autoTv_country.setAdapter(adapterCoubtry);

        getCountries();

        regionList = new ArrayList<>();
        districList = new ArrayList<>();

        // The filter string "district" routes clicks from this adapter to the district branch of
        // onSearchItemClicked.
        districAdapter = new SearchAdapter(this, districList, "district");
        districAdapter.setSearchListener(this);

        listViewRegion.setAdapter(regionAdapter);
        listViewDistrict.setAdapter(districAdapter);

        // The spinner also fires once for its initial selection, so st_country is set to the
        // placeholder text and getRegions runs as soon as the adapter has data.
        autoTv_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                st_country = parent.getItemAtPosition(position).toString();
                Log.e("selectedCountry = ", st_country);
                getRegions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both callbacks show the list and filter it, so each edit filters twice with the same
        // text.
        ed_region.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                listViewRegion.setVisibility(View.VISIBLE);
                regionAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listViewRegion.setVisibility(View.VISIBLE);
                regionAdapter.getFilter().filter(s.toString());
            }
        });

        // Same pattern as the region field, filtering districAdapter by the typed text.
        ed_district.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listViewDistrict.setVisibility(View.VISIBLE);
                districAdapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                listViewDistrict.setVisibility(View.VISIBLE);
                districAdapter.getFilter().filter(s);
            }
        });
    }

    /**
     * Wires the shipping dialog: picking a country fetches that country's delivery companies,
     * picking a company sets deliveryAmount and refreshes the total, and OK stores the company
     * name that onClick requires.
     */
    private void findShippingDailigViews(Dialog dialog) {

        tv_ok = dialog.findViewById(R.id.tv_ok);
        tv_close = dialog.findViewById(R.id.tv_close);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 0 in both spinners is a placeholder, so OK refuses until a real country
                // and company are chosen.
                if (sp_shipping_country.getSelectedItemPosition() == 0) {
                    ((TextView) sp_shipping_country.getSelectedView()).setError("Please Choose a Country");
                } else if (sp_shipping_company.getSelectedItemPosition() == 0) {
                    ((TextView) sp_shipping_company.getSelectedView()).setError("Please Choose Shipping Company");
                } else {
                    // The stored company name is read back by onClick for validation and by
                    // addShippingAddress for the request.
                    Utility.setDeliveryCompany(st_shipping_company, sActivity);
                    dailog_shipping.dismiss();
                }

            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing leaves deliveryAmount and the total as last set by the company spinner.
                dailog_shipping.dismiss();
            }
        });

        // The selection listener below updates st_country, which getDelivery sends as countryName.
        sp_shipping_country = dialog.findViewById(R.id.sp_shipping_county);

        adapterCoubtry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, countries);
        adapterCoubtry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_shipping_country.setAdapter(adapterCoubtry);

        // Placeholder that keeps the company spinner's real entries one position ahead of their
        // prices.
        listCompanies.add("Please Choose Shipping Company");

        getCountries();

        sp_shipping_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The text compared is the exact placeholder getCountries inserts at index 0, so
                // choosing it triggers no delivery request.
                if (!parent.getItemAtPosition(position).toString().equals("Please choose Country")) {
                    st_country = parent.getItemAtPosition(position).toString();
                    getDelivery();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_shipping_company = dialog.findViewById(R.id.shipping_company);

        adapter_shipping = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listCompanies);

        adapter_shipping.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_shipping_company.setAdapter(adapter_shipping);

        sp_shipping_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is skipped by text; any real company reads its price one index
                // lower in listCompaniesPrice.
                if (!parent.getItemAtPosition(position).toString().equals("Please Choose Shipping Company")) {

                    st_shipping_company = parent.getItemAtPosition(position).toString();

                    Log.e("DeliveryPrice ", listCompaniesPrice.get(position - 1));

                    // With companies [placeholder, A, B] and prices ["5", "7"], choosing B at
                    // position 2 reads index 1, giving "7".
                    String selectedPrice = listCompaniesPrice.get(position - 1);
                    // A cost string that is not numeric makes Double.valueOf throw
                    // NumberFormatException here.
                    deliveryAmount = Double.valueOf(selectedPrice);
                    // With a cart subtotal of 20 and a price of 7, generateTotal shows "$27.0".
                    generateTotal();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a full-width, centred dialog on a transparent background and returns it already
     * shown; setCancelable(false) stops the back key and outside touches from closing it, so only
     * its own buttons can.
     */
    public Dialog getDialog(Activity sActivity, int layout) {

        Dialog dialog = new Dialog(sActivity);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    /**
     * Same setup as getDialog; onClick uses it to open the shipping dialog.
     */
    public Dialog getShippingDialog(Activity sActivity, int layout) {

        Dialog dialog = new Dialog(sActivity);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.show();

        return dialog;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Forces the options menu to be rebuilt through onCreateOptionsMenu and
        // onPrepareOptionsMenu on the next display.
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

    @Override
    public void onPaymentListener(String paymentMethodName) {
        Log.d("paymentMethodID", paymentMethodName);
        Utility.setPaymentMethodName(this, paymentMethodName);
    }

    @Override
    public void onClick(View v) {

        // Only the confirm button and the shipping info text register this listener, so other IDs
        // fall to default.
        int id = v.getId();
        switch (id) {
            case R.id.btn_confirm_and_pay:
                st_name = ed_name.getText().toString();
                st_phone = ed_phone.getText().toString();
                st_address = ed_address.getText().toString();

                // List.contains compares with equals, so the address must match a region name
                // exactly, including case; a partial entry such as the first few letters of a name
                // is rejected.
                if (!regionList.contains(st_address)) {
                    ed_address.setError("Enter valid address");
                    ed_address.setFocusable(true);
                    st_address = "";
                } else if (TextUtils.isEmpty(st_name)) {
                    ed_name.setError("Please Enter Full Name");
                    ed_name.setFocusable(true);

                } else if (TextUtils.isEmpty(st_phone)) {
                    ed_phone.setError("Please Enter Phone");
                    ed_phone.setFocusable(true);

                } else if (TextUtils.isEmpty(Utility.getDeliveryCompany(sActivity)) || Utility.getDeliveryCompany(sActivity).equals("Please Choose Shipping Company")) {
                    tv_ship_info.setError("Please Choose Shipping Company");
                    tv_ship_info.setFocusable(true);

                } else {

                    // Saved before the permission check; addShippingAddress later reads the
                    // location back from Utility.
                    Utility.setName(st_name, sActivity);
                    Utility.setTell(st_phone, sActivity);
                    Utility.setLocation(st_address, sActivity);

                    checkPermissions();
                }
                break;

            case R.id.shipping_company_:
                 // Kept in dailog_shipping because the dialog's OK and close handlers dismiss it
                 // through that field.
                 dailog_shipping = getShippingDialog(PaymentActivity.this, R.layout.pop_shipping);
                findShippingDailigViews(dailog_shipping);

                break;

            default:
                break;
        }
    }

    /**
     * Posts with no parameters; the reply is either a fixed no-country text or JSON with a
     * "result" array of objects holding "nameEN".
     */
    private void getCountries() {

        // Each request method here builds its own RequestQueue through Volley.newRequestQueue.
        RequestQueue queue = Volley.newRequestQueue(sActivity);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getCountries",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("result", response);

                        if (!response.equalsIgnoreCase("No sp_country in the list")) {
                            try {
                                // The list is cleared before parsing, so a JSONException leaves it
                                // empty or partly filled and skips the adapter notify.
                                countries.clear();
                                JSONObject root = new JSONObject(response);
                                JSONArray arrayList = root.getJSONArray("result");

                                // Placeholder at index 0 that the spinner handlers treat as no
                                // country chosen.
                                countries.add("Please choose Country");
                                for (int i = 0; i < arrayList.length(); i++) {

                                    String name = arrayList.getJSONObject(i).getString("nameEN");
                                    countries.add(name);
                                }

                                adapterCoubtry.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

    /**
     * Prefills name and phone with the values confirm saved on an earlier order.
     */
    private void getDataFromShared() {
        ed_name.setText(Utility.getName(sActivity));
        ed_phone.setText(Utility.getTell(sActivity));
    }

    /**
     * Reads every cart row by column index, 1 for ID, 2 name, 3 line price, 4 unit price, 6
     * quantity, 7 image, 8 shop ID, adds the row to gridItems and the index-aligned lists, and
     * sums column 3 into payment.
     */
    public void getCartData() {
        //get records from db
        Cursor cursor = myDb.getCartData();

        gridItems.clear();
        payment = 0;
        while (cursor.moveToNext()) {
            I_featured items = new I_featured();
            String id = cursor.getString(1);
            String item_name = cursor.getString(2);
            String item_price = cursor.getString(3);
            String unit_price = cursor.getString(4);
            String item_qty = cursor.getString(6);
            String item_image_url = cursor.getString(7);
            String item_shopID = cursor.getString(8);
            // The subtotal adds the line price as stored, so rows priced "10" and "5.5" give
            // payment 15.5; a null or non-numeric price throws here.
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
        // Closing the cursor releases the database resources it holds.
        cursor.close();
    }

    /**
     * Concatenating the double gives its Java string form: 15.5 plus 7 shows "$22.5", and 20 plus
     * 0 shows "$20.0".
     */
    private void generateTotal() {
        grantTotal = payment + deliveryAmount;
        tv_total_price.setText("$" + grantTotal);
    }

    /**
     * Opens the success screen with the total and the reference HTML as arguments.
     */
    private void showDialogPaymentSuccess() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogPaymentSuccess newFragment = new DialogPaymentSuccess();
        Bundle bundle = new Bundle();
        bundle.putString("amount", String.valueOf(grantTotal));
        bundle.putString("refrence", referenceText);
        newFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // For a little polish, specify a transition animation
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // To make it fullscreen, use the 'content' root view as the container
        // for the fragment, which is always the root view for the activity
        transaction
                .add(android.R.id.content, newFragment)
                .addToBackStack(null).commit();

    }

    /**
     * Reads the has_auto_pay flag from boolean resources.
     */
    private boolean checkAutoPay() {
        return getResources().getBoolean(R.bool.has_auto_pay);
    }

    /**
     * Asks for CALL_PHONE if it is missing; otherwise it posts the order and dials at once.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // Runtime permission requests exist from API 23; below that the permission is granted
            // at install, so the first branch is not reached there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_CODE);
            }
        } else {
            // Disabling confirm blocks a second order while the summary request runs; the failure
            // paths of AsyncSalesSummary enable it again.
            confirm.setEnabled(false);
            confirm.setFocusable(false);
            // The order is posted and the dial started together; the dial does not wait for the
            // server reply.
            AsyncSalesSummary();

            dialUSSD();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        switch (requestCode) {
            case CALL_REQUEST_CODE:
                // Only one permission is requested, so a grant means exactly one result entry
                // equal to PERMISSION_GRANTED.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    confirm.setEnabled(false);
                    confirm.setFocusable(false);
                    AsyncSalesSummary();

                    dialUSSD();

                } else {
                    // On denial the order is still posted, and the dialler opens prefilled through
                    // ACTION_DIAL, which needs no permission; confirm stays enabled on this path.
                    AsyncSalesSummary();
                    dialUSSDWITHOUTPERMISSION();
                    Toast.makeText(sActivity, "You must give permissions to use this app.", Toast.LENGTH_LONG).show();

                }
        }
    }


    /**
     * Posts the order summary, and on a reply containing a dash treats the text after the first
     * dash as the order ID: "ok-5412" gives "5412". That ID then tags the detail, client activity
     * and shipping requests.
     */
    private void AsyncSalesSummary() {

        RequestQueue queue = Volley.newRequestQueue(sActivity);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=salesSummery",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response.contains("-")) {
                            String[] spiltArray = response.split("-");
                            String SSID = spiltArray[1];
                            // The local cart is emptied first; the loop below still works from the
                            // index-aligned lists filled by getCartData.
                            myDb.deleteCartAll(sActivity);
                            // The shown reference was used; the next order gets a new one
                            Utility.generateRandomNumber(sActivity);

                            for (int i = 0; i < itemIDList.size(); i++) {

                                // One detail request and one server-side cart removal per row, all
                                // sent at once without waiting for one another.
                                AsyncSalesDetails(SSID, itemIDList.get(i), itemQTYList.get(i), itemPriceList.get(i), shopIDList.get(i));
                                removeItemFromCart(itemIDList.get(i));
                            }

                            // A stored discount above 0 records two activities, "sales" on the
                            // first pass and "sales-disc" on the second; otherwise only "sales" is
                            // sent.
                            if (Double.parseDouble(Utility.getDiscountValue(sActivity)) > 0) {
                                for (int j = 0; j < 2; j++) {
                                    if (j == 1) {
                                        AsyncClientActivity(SSID, "sales-disc");
                                    } else {
                                        AsyncClientActivity(SSID, "sales");
                                    }
                                }
                            } else {
                                AsyncClientActivity(SSID, "sales");
                            }

                            // Uses the same order ID so the shipping record joins the summary.
                            addShippingAddress(SSID);
                            // The order's requests have read the discount, so it is cleared now
                            Utility.setDiscountValue("0", sActivity);
                            Utility.setDiscountPer("0", sActivity);

                            Log.e("AutPay is", "working");
                            if (Pattern.compile(Pattern.quote("evcPlus"), Pattern.CASE_INSENSITIVE).matcher(Utility.getPaymentMethodName(sActivity)).find()) {
                                // Already dialled when the order was confirmed
                            } else if (!Pattern.compile(Pattern.quote("zaad"), Pattern.CASE_INSENSITIVE).matcher(Utility.getPaymentMethodName(sActivity)).find()
                                    && !Pattern.compile(Pattern.quote("e-dahab"), Pattern.CASE_INSENSITIVE).matcher(Utility.getPaymentMethodName(sActivity)).find()
                                    && Pattern.compile(Pattern.quote("sahal"), Pattern.CASE_INSENSITIVE).matcher(Utility.getPaymentMethodName(sActivity)).find()) {
                            }
                            // The success dialog opens on every reply that contains a dash,
                            // whatever the payment method.
                            showDialogPaymentSuccess();
                        } else {
                            // A reply without a dash counts as a rejected order; the cart is kept
                            // and confirm is enabled again.
                            confirm.setEnabled(true);
                            confirm.setFocusable(true);
                            Toast.makeText(sActivity, "The order was not recorded, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The order was not recorded: the cart is kept so that it can be confirmed again
                confirm.setEnabled(true);
                confirm.setFocusable(true);
                Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so values read here are
                // current at send time.
                HashMap<String, String> params = new HashMap<>();
                params.put("customerID", Utility.getUserID(sActivity));

                // Delivery fields are added only when a cost is stored, which defaultDelivery
                // does.
                if (!TextUtils.isEmpty(Utility.getDeliveryCost(sActivity))) {

                    params.put("deliveryID", Utility.getDeliveryCost(sActivity));
                    params.put("deliveryPrice", Utility.getDeliveryCost(sActivity));
                }

                // The total is sent in its Java double form, for example "22.5".
                params.put("totalAmount", String.valueOf(grantTotal));
                params.put("discount", Utility.getDiscountPer(sActivity));
                params.put("vat", "0");
                params.put("referenceNo", String.valueOf(Utility.getRandonNumber(sActivity)));
                Log.e("RandomAsyn", String.valueOf(Utility.getRandonNumber(sActivity)));
                params.put("methodID", Utility.getPaymentMethodName(sActivity));

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Posts one cart row under the order ID with the discount values captured when the request is
     * made.
     */
    private void AsyncSalesDetails(final String ssID, final String itemID, final String itemQTY, final String itemPrice, final String shopID) {
        // Read now, before the order's reply clears the discount
        final String disPercent = Utility.getDiscountPer(sActivity), disValue = Utility.getDiscountValue(sActivity);

        RequestQueue queue = Volley.newRequestQueue(sActivity);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=salesDetails",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                // sSumID links the row to the summary returned by AsyncSalesSummary.
                params.put("sSumID", ssID);
                params.put("itemID", itemID);
                params.put("salesPrice", itemPrice);
                params.put("itemQTY", itemQTY);
                params.put("shopID", shopID);

                Log.e("DiscountData", Utility.getDiscountPer(sActivity) + " value = " + Utility.getDiscountValue(sActivity) + " shopID " + shopID + " ID: " + Utility.getUserID(sActivity));

                params.put("disPercent", disPercent);
                params.put("disValue", disValue);
                params.put("customerID", Utility.getUserID(sActivity));

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Records a client activity for the order: the full total as amount_IN, with the given type
     * string.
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
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("trans_Ref", ssID);
                params.put("client_ID", Utility.getUserID(sActivity));
                params.put("amount_IN", String.valueOf(grantTotal));
                params.put("type", type);

                return params;
            }
        };

        queue.add(request);

    }

    /**
     * Asks the server to remove one item from the customer's cart; the reply is only logged and
     * errors are ignored.
     */
    public void removeItemFromCart(final String itemID) {

        Log.e("itemID", itemID);

        RequestQueue queue = Volley.newRequestQueue(sActivity);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.items_api + "consider=removeItem",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response cart", response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("customerID", Utility.getUserID(sActivity));
                params.put("itemID", itemID);
                // The "cart" filter is sent with every removal request.
                params.put("filter", "cart");

                return params;
            }
        };

        queue.add(request);
    }

    @Override
    public void onDeliveryListener(int position) {

        Delivery delivery = deliveryList.get(position);
        deliveryName = delivery.getName();
        deliveryAddress = delivery.getLocation();
        deliveryCost = delivery.getPrice();
    }
    /**
     * Picks the first delivery entry and stores its cost in Utility, which AsyncSalesSummary
     * sends; an empty list leaves everything unchanged.
     */
    private void defaultDelivery() {

        if (deliveryList.size() >= 1) {
            Delivery delivery = deliveryList.get(0);
            deliveryName = delivery.getName();
            deliveryAddress = delivery.getLocation();
            deliveryCost = delivery.getPrice();

            Utility.setDeliveryCost(deliveryCost, sActivity);
        }

    }

    /**
     * Posts st_country and rebuilds the delivery row and the shipping company spinner from the
     * reply.
     */
    private void getDelivery() {

        RequestQueue queue = Volley.newRequestQueue(sActivity);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getDeliveryCost",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Deliveryresult", response);

                        // The no-delivery reply leaves only the placeholder, so the spinner shows
                        // no real companies for that country.
                        if (response.equalsIgnoreCase("No delivery in the list")) {
                            deliveryList.clear();
                            listCompanies.clear();
                            listCompaniesPrice.clear();
                            listCompanies.add("Please Choose Shipping Company");
                            deliveryAdapter.notifyDataSetChanged();
                            adapter_shipping.notifyDataSetChanged();

                        } else {

                            try {
                                // All three lists are cleared together so names and prices stay
                                // aligned after the refill.
                                deliveryList.clear();
                                listCompanies.clear();
                                listCompaniesPrice.clear();
                                Log.e("ListCounter", "num " + deliveryList.size());
                                JSONObject root = new JSONObject(response);
                                JSONArray arrayList = root.getJSONArray("result");
                                // The placeholder goes in first so each company stays one index
                                // ahead of its price.
                                listCompanies.add("Please Choose Shipping Company");

                                for (int i = 0; i < arrayList.length(); i++) {

                                    Delivery delivery = new Delivery();

                                    JSONObject arayJson = arrayList.getJSONObject(i);

                                    String name = arayJson.getString("deliveryName");
                                    String locationName = arayJson.getString("locationName");
                                    String deliveryCost = arayJson.getString("deliveryCost");

                                    delivery.setLocation(locationName);
                                    delivery.setName(name);
                                    delivery.setPrice(deliveryCost);

                                    deliveryList.add(delivery);

                                    // Name and price are appended in the same pass, so company i +
                                    // 1 and price i come from the same JSON entry.
                                    listCompanies.add(name);
                                    listCompaniesPrice.add(deliveryCost);
                                }

                                deliveryAdapter.notifyDataSetChanged();
                                adapter_shipping.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("DeliveryException", e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // st_country is read when the request is sent, so it is the country selected at
                // that moment.
                params.put("countryName", st_country);

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Builds "*799*" plus AccNo plus the amount and a trailing encoded "#", then calls it. Whole
     * totals use one number, so 20.0 gives "*20"; other totals split at the decimal point after
     * rounding to two places, so 22.5 becomes "22.50" and then "*22*50".
     */
    private void dialUSSD() {

        String ussd_code, encodedHash, ussd;
        // A remainder of 0 modulo 1 means the double has no fractional part.
        if (grantTotal % 1 == 0) {
            int total = (int) grantTotal;
            ussd_code = "*799*" + AccNo + "*" + total;
            Log.d("code1", ussd_code);
        } else {

            // Locale.US makes the decimal separator a dot, which the split below relies on.
            String s = String.format(Locale.US, "%.2f", grantTotal);
            String[] arr = s.split("\\.");
            int[] intArr = {Integer.parseInt(arr[0]), Integer.parseInt(arr[1])};

            Log.d("arr0", String.valueOf(intArr[0]));
            Log.d("arr0", String.valueOf(intArr[1]));

            Log.d("payID", Utility.getPaymentMethodName(sActivity));
            ussd_code = "*799*" + AccNo + "*" + intArr[0] + "*" + intArr[1];
            Log.d("code2", ussd_code);
        }
        // In a tel: URI a raw "#" starts a fragment and would be cut off, so it is sent
        // percent-encoded.
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        // ACTION_CALL places the call at once and needs CALL_PHONE, which is why only granted
        // paths reach this method.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussd));
        startActivity(intent);
    }

    /**
     * Builds the same USSD string as dialUSSD but opens the dialler prefilled with ACTION_DIAL, so
     * the user places the call and no permission is needed.
     */
    private void dialUSSDWITHOUTPERMISSION() {

        String ussd_code, encodedHash, ussd;
        if (grantTotal % 1 == 0) {
            int total = (int) grantTotal;
            ussd_code = "*799*" + AccNo + "*" + total;
            Log.d("code1", ussd_code);
        } else {

            String s = String.format(Locale.US, "%.2f", grantTotal);
            String[] arr = s.split("\\.");
            int[] intArr = {Integer.parseInt(arr[0]), Integer.parseInt(arr[1])};

            Log.d("arr0", String.valueOf(intArr[0]));
            Log.d("arr0", String.valueOf(intArr[1]));

            Log.d("payID", Utility.getPaymentMethodName(sActivity));
            ussd_code = "*799*" + AccNo + "*" + intArr[0] + "*" + intArr[1];
            Log.d("code2", ussd_code);
        }
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ussd));
        startActivity(intent);
    }

    /**
     * Same amount format as dialUSSD with the "*883*" prefix and zaadAcount, opened in the
     * dialler; afterwards it resets the stored discount value and percent to "0".
     */
    private void diaZaadDollar() {

        String ussd_code, encodedHash, ussd;
        if (grantTotal % 1 == 0) {
            int total = (int) grantTotal;
            ussd_code = "*883*" + zaadAcount + "*" + total;
            Log.d("code1", ussd_code);
        } else {

            String s = String.format(Locale.US, "%.2f", grantTotal);
            String[] arr = s.split("\\.");
            int[] intArr = {Integer.parseInt(arr[0]), Integer.parseInt(arr[1])};

            Log.d("arr0", String.valueOf(intArr[0]));
            Log.d("arr0", String.valueOf(intArr[1]));

            Log.d("payID", Utility.getPaymentMethodName(sActivity));
            ussd_code = "*883*" + zaadAcount + "*" + intArr[0] + "*" + intArr[1];
            Log.d("code2", ussd_code);
        }
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ussd));
        startActivity(intent);

        // Clearing after the dial means the next order starts with no discount.
        Utility.setDiscountValue("0", sActivity);

        Utility.setDiscountPer("0", sActivity);
        Log.e("ClearDiscount", "cleared");
    }

    /**
     * Uses the "*223*" prefix and zaadAcount, appending grantTotal in its double string form, so
     * 22.5 gives "22.5" and 20.0 gives "20.0"; the stored discount is then reset to "0".
     */
    private void diaZaadShilin() {

        String ussd_code, encodedHash, ussd;
        ussd_code = "*223*" + zaadAcount + "*" + grantTotal;
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ussd));
        startActivity(intent);

        Utility.setDiscountValue("0", sActivity);

        Utility.setDiscountPer("0", sActivity);
        Log.e("ClearDiscount", "cleared");
    }

    /**
     * Same amount format as dialUSSD with the "*883*" prefix and sahalacount, opened in the
     * dialler, followed by a discount reset to "0".
     */
    private void diaSahal() {

        String ussd_code, encodedHash, ussd;
        if (grantTotal % 1 == 0) {
            int total = (int) grantTotal;
            ussd_code = "*883*" + sahalacount + "*" + total;
            Log.d("code1", ussd_code);
        } else {

            String s = String.format(Locale.US, "%.2f", grantTotal);
            String[] arr = s.split("\\.");
            int[] intArr = {Integer.parseInt(arr[0]), Integer.parseInt(arr[1])};

            Log.d("arr0", String.valueOf(intArr[0]));
            Log.d("arr0", String.valueOf(intArr[1]));

            Log.d("payID", Utility.getPaymentMethodName(sActivity));
            ussd_code = "*883*" + sahalacount + "*" + intArr[0] + "*" + intArr[1];
            Log.d("code2", ussd_code);
        }
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ussd));
        startActivity(intent);

        Utility.setDiscountValue("0", sActivity);

        Utility.setDiscountPer("0", sActivity);
        Log.e("ClearDiscount", "cleared");
    }

    /**
     * Uses the "*773*" prefix and e_dahabAcount with grantTotal in double string form, then resets
     * the stored discount to "0".
     */
    private void diaEdahabShilin() {

        String ussd_code, encodedHash, ussd;
        ussd_code = "*773*" + e_dahabAcount + "*" + grantTotal;
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ussd));
        startActivity(intent);

        Utility.setDiscountValue("0", sActivity);

        Utility.setDiscountPer("0", sActivity);
        Log.e("ClearDiscount", "cleared");
    }

    /**
     * Same amount format as dialUSSD with the "*113*" prefix and e_dahabAcount, opened in the
     * dialler, then the discount reset to "0".
     */
    private void diaEdahabDollar() {

        String ussd_code, encodedHash, ussd;
        if (grantTotal % 1 == 0) {
            int total = (int) grantTotal;
            ussd_code = "*113*" + e_dahabAcount + "*" + total;
            Log.d("code1", ussd_code);
        } else {

            String s = String.format(Locale.US, "%.2f", grantTotal);
            String[] arr = s.split("\\.");
            int[] intArr = {Integer.parseInt(arr[0]), Integer.parseInt(arr[1])};

            Log.d("arr0", String.valueOf(intArr[0]));
            Log.d("arr0", String.valueOf(intArr[1]));

            Log.d("payID", Utility.getPaymentMethodName(sActivity));
            ussd_code = "*113*" + e_dahabAcount + "*" + intArr[0] + "*" + intArr[1];
            Log.d("code2", ussd_code);
        }
        encodedHash = Uri.encode("#");

        ussd = ussd_code + encodedHash;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ussd));
        startActivity(intent);

        Utility.setDiscountValue("0", sActivity);

        Utility.setDiscountPer("0", sActivity);
        Log.e("ClearDiscount", "cleared");
    }

    /**
     * Posts with no parameters and refills regionList with the "regName" of each result entry; the
     * region IDs read alongside are not kept.
     */
    private void getRegions() {

        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getRegions",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("resultRegion", response);

                        if (!response.equalsIgnoreCase("No city in the list")) {
                            try {
                                // Clearing before parsing means a JSONException leaves the list
                                // empty or partial and the adapter is not notified.
                                regionList.clear();
                                JSONObject root = new JSONObject(response);
                                JSONArray arrayList = root.getJSONArray("result");

                                for (int i = 0; i < arrayList.length(); i++) {

                                    I_featured featured = new I_featured();

                                    JSONObject arayJson = arrayList.getJSONObject(i);

                                    String id = arayJson.getString("regID");
                                    String name = arayJson.getString("regName");

                                    featured.setID(id);
                                    featured.setName(name);

                                    regionList.add(name);
                                }

                                regionAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

    /**
     * Loads the payment methods and gives each an icon by name, testing case-insensitive
     * substrings in a fixed order so the first match wins; four of the matches also store the
     * account number the dial methods use.
     */
    private void getAccounts() {

        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.payment_api + "consider=getAccounts",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("resultAccounts", response);

                        if (!response.equalsIgnoreCase("No accounts Found")) {
                            try {
                                paymentMethodList.clear();
                                JSONObject root = new JSONObject(response);
                                JSONArray arrayList = root.getJSONArray("result");

                                for (int i = 0; i < arrayList.length(); i++) {

                                    I_paymentMethod paymentMethod = new I_paymentMethod();

                                    JSONObject arayJson = arrayList.getJSONObject(i);

                                    String id = arayJson.getString("payMethodID");
                                    String name = arayJson.getString("paymentName");
                                    String accNumber = arayJson.getString("accNumber");

                                    paymentMethod.setId(id);
                                    paymentMethod.setName(name);
                                    paymentMethod.setAccNumber(accNumber);

                                    // Pattern.quote makes every character literal, including the
                                    // hyphen in one of the names tested below.
                                    if (Pattern.compile(Pattern.quote("evcPlus"), Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                                        paymentMethod.setImage(R.drawable.ic_evc_plus);
                                        AccNo = accNumber;

                                    } else if (Pattern.compile(Pattern.quote("zaad"), Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                                        paymentMethod.setImage(R.drawable.zad);
                                        zaadAcount = accNumber;

                                    } else if (Pattern.compile(Pattern.quote("sahal"), Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                                        paymentMethod.setImage(R.drawable.sahal_service);
                                        sahalacount = accNumber;

                                    } else if (Pattern.compile(Pattern.quote("e-dahab"), Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                                        paymentMethod.setImage(R.drawable.e_dahab_big);
                                        e_dahabAcount = accNumber;
                                    } else if (Pattern.compile(Pattern.quote("paypall"), Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                                        paymentMethod.setImage(R.drawable.ic_pay_pal);

                                    } else if (Pattern.compile(Pattern.quote("mastercard"), Pattern.CASE_INSENSITIVE).matcher(name).find()) {
                                        paymentMethod.setImage(R.drawable.ic_mastercard_new);

                                    }

                                    paymentMethodList.add(paymentMethod);
                                }

                                // Notifying after the loop shows the whole refilled list at once
                                // in the horizontal row.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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

    /**
     * Posts regID and fills districList with location IDs and names for the district search
     * adapter.
     */
    private void getDistricts() {

        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getDistricts",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("result", response);


                        if (!response.equalsIgnoreCase("No city in the list")) {
                            try {
                                districList.clear();
                                JSONObject root = new JSONObject(response);
                                JSONArray arrayList = root.getJSONArray("result");

                                for (int i = 0; i < arrayList.length(); i++) {

                                    I_featured city = new I_featured();

                                    JSONObject arayJson = arrayList.getJSONObject(i);

                                    String id = arayJson.getString("locationID");
                                    String name = arayJson.getString("locationName");

                                    city.setID(id);
                                    city.setName(name);

                                    districList.add(city);


                                }

                                districAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // regID is set when a region is picked through onSearchItemClicked; before that it
                // is null.
                params.put("regID", regID);

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Posts the shipping record for an order, reading the company saved by the shipping dialog and
     * the address saved on confirm; the reply is only logged.
     */
    private void addShippingAddress(final String sSumID) {

        Log.e("shipping is", "Working");

        RequestQueue queue = Volley.newRequestQueue(sActivity);

        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=addShippingAddress",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("responseShipping", response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("sSumID", sSumID);
                params.put("customerID", Utility.getUserID(sActivity));
                params.put("shipping_company", Utility.getDeliveryCompany(sActivity));
                params.put("ad_district", Utility.getLocation(sActivity));

                return params;
            }
        };

        queue.add(request);

    }

    @Override
    public void onSearchItemClicked(String ID, String itemName, String filter) {
        if (filter.equals("region")) {
            regID = ID;
            ed_address.setText(itemName);
            listViewRegion.setVisibility(View.GONE);
        } else if (filter.equals("district")) {
            ed_district.setText(itemName);
            listViewDistrict.setVisibility(View.GONE);
        }
    }
}

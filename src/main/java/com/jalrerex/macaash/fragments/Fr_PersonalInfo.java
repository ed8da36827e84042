/*
 * Collects the buyer's name, phone, address, city, district and country, plus a chosen delivery
 * option, and saves them to Utility storage before moving the ViewPager to its second page.
 * onCreateView inflates the layout and calls findView to bind widgets and adapters. It then
 * prefills the fields from storage, sends a getUser request and adds sample delivery entries, and
 * onStart and onResume call findView again. The country spinner is backed by the countries list,
 * which the getCountries response refills, and the listener writes each selection back to storage.
 * Tapping a delivery entry sets the three delivery fields that the Next button stores; if none was
 * tapped, the first list entry is used.
 */
package com.jalrerex.macaash.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.jalrerex.macaash.adapters.Ad_Delivery;
import com.jalrerex.macaash.adapters.Items.Delivery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the ViewPager through a constructor argument; when the platform recreates this fragment
 * with the no-argument constructor, the pager is taken from the container the page is created in.
 */
@SuppressLint("ValidFragment")
public class Fr_PersonalInfo extends Fragment implements Ad_Delivery.DeliveryListener {
    /**
     * Form inputs; findView looks them up again from view on each call, and getDataFromShared
     * writes into them, so findView has to run first.
     */
    EditText ed_address, ed_phone, ed_name, ed_city, ed_district;

    /**
     * Delivery options shown in rc_delivery; defaultDelivery and onDeliveryListener read entries
     * from it by index.
     */
    List<Delivery> list;
    LinearLayoutManager manager;
    Ad_Delivery adapter;
    RecyclerView rc_delivery;
    View view;
    Spinner sp_country;
    Activity sActivity;
    /**
     * Text read from the inputs when Next is tapped, just before it is saved to storage.
     */
    String st_name, st_address, st_phone, st_distreict, st_city;
    /**
     * countries is handed to the spinner adapter and refilled in place by getCountries; cities is
     * filled by getCities.
     */
    ArrayList<String> cities = new ArrayList<>();
    ArrayList<String> countries = new ArrayList<>();
    /**
     * Delivery option to save; null until an entry is tapped or defaultDelivery copies the first
     * one. The Next button treats any of the three being null as no choice made.
     */
    String deliveryCost, deliveryAddress, deliveryName;

    ViewPager viewPager;
    ArrayAdapter<String> adaptercity;
    ArrayAdapter<String> adapterCoubtry;
    /**
     * Shared by getCountries and getUser and created on first use; getDelivery and getCities each
     * build a queue of their own instead.
     */
    RequestQueue queue;

    public Fr_PersonalInfo() {
    }

    public Fr_PersonalInfo(ViewPager viewPager) {
        this.viewPager = viewPager;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ly_personal_info, container, false);
        sActivity = getActivity();
        if (viewPager == null) {
            viewPager = (ViewPager) container;
        }
        // The list is created before findView hands it to the delivery adapter. findView must also
        // run before getDataFromShared, which otherwise dereferences the still-null widget and
        // adapter fields.
        list = new ArrayList<>();
        findView();
        getDataFromShared();
        // Only logs the matching customer and shows it in toasts; nothing from the reply reaches
        // the form, which is filled from storage just above.
        getUser(Utility.getEmail(sActivity), sActivity);

        Log.d("ID", Utility.getUserID(sActivity));
        Log.d("NAME", Utility.getName(sActivity));
        Log.d("PHONE", Utility.getTell(sActivity));
        // Adds two sample entries, so defaultDelivery has a first entry to fall back on: with
        // nothing tapped, Next stores the Somalia entry with price "0".
        populateDeliveryList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call rebinds the widgets, builds new spinner and delivery adapters and queues
        // another countries request, so on a first display findView runs three times: from
        // onCreateView, onStart and here.
        findView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same rebinding as onResume; the lifecycle calls this one first.
        findView();
    }

    private void findView() {

        rc_delivery = view.findViewById(R.id.rc_delivery);
        ed_name = view.findViewById(R.id.ed_fulname);
        ed_address = view.findViewById(R.id.ed_address);
        ed_city = view.findViewById(R.id.ed_city);
        ed_phone = view.findViewById(R.id.ed_phone);
        sp_country = view.findViewById(R.id.ed_country);
        ed_district = view.findViewById(R.id.ed_disrict);

        // The spinner adapter wraps the shared countries list, so the countries response only has
        // to clear it, refill it, notify and select the saved country again.
        adapterCoubtry = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, countries);
        adapterCoubtry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_country.setAdapter(adapterCoubtry);
        // If an earlier countries response has already filled the list, as on the onStart and
        // onResume calls, the saved country is found here at once.
        sp_country.setSelection(adapterCoubtry.getPosition(Utility.getCountry(sActivity)));

        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedCountry = parent.getItemAtPosition(position).toString();
                // Every selection, including the one the spinner fires when an adapter is first
                // set or filled, writes the country to storage, so the saved country is selected
                // before either.
                Utility.setCountry(selectedCountry, sActivity);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button btnNext = view.findViewById(R.id.btn_goto_payment);
        btnNext.setFocusable(true);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The non-short-circuit | evaluates all three tests; the result is true when any
                // delivery field is still null, for example when no entry was tapped.
                boolean redy = deliveryAddress == null | deliveryCost == null | deliveryName == null;
                if (redy) {
                    // With an empty list the delivery fields stay null and are passed to storage
                    // as they are.
                    defaultDelivery();
                }
                st_name = ed_name.getText().toString();
                st_address = ed_address.getText().toString();
                st_phone = ed_phone.getText().toString();
                st_city = ed_city.getText().toString();
                st_distreict = ed_district.getText().toString();
                Log.d("Info", "Name :" + st_name + " address :" + st_address + " phone :" + st_phone);

                // Only name and phone are required; an empty address, city or district passes and
                // overwrites what storage held.
                if (TextUtils.isEmpty(st_name) || TextUtils.isEmpty(st_phone)) {
                    Log.d("validations", "Delivery address " + deliveryAddress + " deliveryCost " + deliveryCost + " deliveryName " + deliveryName + " name " + st_name + " phone " + st_phone + " address " + st_address);
                    Toast.makeText(sActivity, "Please entry all required field", Toast.LENGTH_LONG).show();
                } else {
                    // The form is saved only on this branch, after which the pager moves to item
                    // 1, the page after this one.
                    Utility.setName(st_name, sActivity);
                    Utility.setTell(st_phone, sActivity);
                    Utility.setLocation(st_address, sActivity);
                    Utility.setCity(st_city, sActivity);
                    Utility.setDistrict(st_distreict, sActivity);
                    Utility.setDeliveryCompany(deliveryName, sActivity);
                    Utility.setDeliveryCost(deliveryCost, sActivity);
                    Utility.setPlaceToDelivery(deliveryAddress, sActivity);
                    viewPager.setCurrentItem(1);
                }

            }
        });

        // A new adapter is built over the same list on each findView call, and this fragment
        // receives entry taps through onDeliveryListener.
        manager = new LinearLayoutManager(sActivity, LinearLayoutManager.HORIZONTAL, false);
        adapter = new Ad_Delivery(sActivity, list, manager);
        rc_delivery.setLayoutManager(manager);
        rc_delivery.setAdapter(adapter);
        adapter.setClickListener(this);
        // Sent on every findView call through the shared queue.
        getCountries();
    }

    private void defaultDelivery() {
        // Falls back to the first delivery entry; with an empty list nothing changes.
        if (list.size() >= 1) {
            Delivery delivery = list.get(0);


            deliveryName = delivery.getName();
            deliveryAddress = delivery.getLocation();
            deliveryCost = delivery.getPrice();
        }

    }

    private void getDelivery() {
        // Builds its own queue rather than using the shared field.
        RequestQueue queue = Volley.newRequestQueue(sActivity);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getDeliveryCost", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("result", response);
                // The server answers with this plain sentence when there are no entries; any other
                // body is parsed as JSON with a result array.
                if (!response.equalsIgnoreCase("No delivery in the list")) {
                    try {
                        // Cleared before parsing, so a malformed body leaves the list empty or
                        // holding only the entries read before the bad one.
                        list.clear();
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            Delivery delivery = new Delivery();
                            JSONObject arayJson = array.getJSONObject(i);
                            String name = arayJson.getString("deliveryName");
                            String locationName = arayJson.getString("locationName");
                            // This local hides the field of the same name, so parsing never
                            // changes the chosen delivery cost.
                            String deliveryCost = arayJson.getString("deliveryCost");

                            delivery.setLocation(locationName);
                            delivery.setName(name);
                            delivery.setPrice(deliveryCost);
                            list.add(delivery);
                        }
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

    private void getCountries() {
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getCountries", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("result", response);
                // Same sentinel pattern as the delivery request. If the body is malformed,
                // countries stays cleared and the spinner is told so.
                if (!response.equalsIgnoreCase("No sp_country in the list")) {
                    try {
                        countries.clear();
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arayJson = array.getJSONObject(i);
                            // Each country name comes from the nameEN key; the spinner shows these
                            // strings and setCountry stores the one selected.
                            String name = arayJson.getString("nameEN");
                            countries.add(name);
                        }
                        adapterCoubtry.notifyDataSetChanged();
                        sp_country.setSelection(adapterCoubtry.getPosition(Utility.getCountry(sActivity)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapterCoubtry.notifyDataSetChanged();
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

    private void getCities() {
        // Own queue per call, as in getDelivery.
        RequestQueue queue = Volley.newRequestQueue(sActivity);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.delivery_api + "consider=getCities", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("result", response);
                if (!response.equalsIgnoreCase("No city in the list")) {
                    try {
                        cities.clear();
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject arayJson = array.getJSONObject(i);
                            // City names come from the regName key.
                            String name = arayJson.getString("regName");
                            cities.add(name);
                        }
                        adaptercity.notifyDataSetChanged();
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
     * The Activity parameter hides the field, so the callbacks below use the one passed in.
     */
    public void getUser(final String email, final Activity sActivity) {
        Log.d("email = ", email);
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        // The email goes out as the POST form parameter key, built in getParams below; a failed
        // request is ignored by the empty error listener.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.desc_api + "consider=getUser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UserID", response);
                try {

                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("result");
                    // For each matching row, logs its id, name and phone and shows each in a short
                    // toast; the values are not stored anywhere.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        String id = object1.getString("customerID");
                        String name = object1.getString("customerName");
                        String phone = object1.getString("customerPhone");
                        Log.d("id", id);
                        Log.d("name", name);
                        Log.d("phone", phone);
                        Toast.makeText(sActivity, "ID = " + id, Toast.LENGTH_SHORT).show();
                        Toast.makeText(sActivity, "NAME = " + name, Toast.LENGTH_SHORT).show();
                        Toast.makeText(sActivity, "Tell = " + phone, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("key", email);

                return map;
            }
        };
        queue.add(request);

    }

    private void getDataFromShared() {

        // Restores the form from the same storage keys that the Next button writes.
        ed_name.setText(Utility.getName(sActivity));
        ed_phone.setText(Utility.getTell(sActivity));
        ed_address.setText(Utility.getLocation(sActivity));
        ed_city.setText(Utility.getCity(sActivity));
        ed_district.setText(Utility.getDistrict(sActivity));
        // getPosition returns -1 when the saved country is not in the list. On the first creation
        // the countries list is still empty, because the request has not returned yet; the
        // countries response selects it again.
        sp_country.setSelection(adapterCoubtry.getPosition(Utility.getCountry(sActivity)));

    }

    @Override
    public void onDeliveryListener(int position) {
        // position comes from the adapter and must be inside list; the three fields then replace
        // any earlier choice or the default.
        Delivery delivery = list.get(position);
        deliveryName = delivery.getName();
        deliveryAddress = delivery.getLocation();
        deliveryCost = delivery.getPrice();
        Log.d("cost", deliveryCost);
    }

    public void populateDeliveryList() {  // fills the delivery list with fixed sample entries
        // Names and prices pair by index, so both arrays need the same length.
        String[] lisCountry = {"Somalia", "Djabouti"};
        String[] prices = {"0", "5"};
        for (int i = 0; i < lisCountry.length; i++) {
            Delivery delivery = new Delivery();
            delivery.setName("Gulivery");
            delivery.setLocation(lisCountry[i]);
            delivery.setPrice(prices[i]);
            list.add(delivery);
        }

    }
}

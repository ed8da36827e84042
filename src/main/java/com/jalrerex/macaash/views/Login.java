/*
 * Checks that both fields are filled, then posts the username and password to the user-info
 * endpoint with Volley. A reply starting with "found" carries the user id after a dash; it is
 * stored with the email and a signed-in flag, and the screen tag saved under "activity" decides
 * where to go next. Any other reply shows a wrong-credentials toast and a network error shows a
 * connection toast, leaving the screen open in both cases.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;

/**
 * Signs a user in and returns to the screen that asked for it (Utility.getActivity).
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    EditText edUsername, edPassword;
    Button btnLogin;
    Activity sActivity;
    /**
     * Copied from the fields on each click and read later by getParams when Volley builds the
     * request body.
     */
    String user, password, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sActivity = this;
        edUsername = (EditText) findViewById(R.id.ed_username);
        edPassword = (EditText) findViewById(R.id.ed_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        user = edUsername.getText().toString();
        password = edPassword.getText().toString();
        // Only the first empty field gets an error, and no request is sent until both are
        // non-empty.
        if (TextUtils.isEmpty(user)) {
            edUsername.setError("Enter username");
            edUsername.setFocusable(true);
        } else if (TextUtils.isEmpty(password)) {
            edPassword.setError("Enter password");
            edPassword.setFocusable(true);
        } else {
            AsyncLogin();
        }
    }

    private void AsyncLogin() {
        // A new queue is made per attempt; Volley delivers replies on the main thread, so the
        // listeners can touch views and start activities directly.
        RequestQueue requestQueue = Volley.newRequestQueue(sActivity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.userInfo_api + "consider=login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("login", response);
                        if (response.startsWith("found")) {
                            // The response carries the user id after a '-'
                            userID = response.split("-")[1];
                            // For a reply of "found-42", userID is "42"; the three values are
                            // written before navigating so the next screen sees the signed-in
                            // user.
                            Utility.setStatus(sActivity, true);
                            Utility.setEmail(user, sActivity);
                            Utility.setUserID(userID, sActivity);

                            // The tag was saved by the screen that sent the user here; an unset
                            // tag reads as "" and falls to the home branch.
                            if (Utility.getActivity(sActivity).equals("cart")) {
                                // A fresh cart, so it checks the user that is now signed in
                                Intent intent = new Intent(sActivity, CartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (!Utility.getActivity(sActivity).equals("itemDesc")) {
                                // The has_category resource picks the home screen: the category
                                // list or the flat item list.
                                Intent intent = new Intent(sActivity, getResources().getBoolean(R.bool.has_category) ? CategoriesActivity.class : Main_Items.class);
                                startActivity(intent);
                            }
                            // "itemDesc": the item is still under this screen
                            finish();
                        } else {
                            Toast.makeText(sActivity, "Wrong username or password", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls getParams when it encodes the POST body, sending username and password
            // as form fields.
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", user);
                params.put("password", password);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}

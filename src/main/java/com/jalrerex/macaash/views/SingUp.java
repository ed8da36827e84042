/*
 * Collects sign-up details, checks them locally, and posts them to the server's user API with
 * Volley. Tapping register runs signUpUser. It requires a phone number and a password that matches
 * its confirmation, and fills an empty name or username from the phone number before calling
 * AsyncUserInfo. The server's plain-text reply decides the outcome: a taken username marks the
 * input fields, and a reply containing "error" or an unrecognised reply shows a toast. A "saved"
 * reply stores the login status, username and returned id through Utility, then moves on according
 * to the stored activity marker. Input values live in instance fields so that getParams can read
 * them when the request is sent.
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

import java.util.HashMap;

public class SingUp extends AppCompatActivity implements View.OnClickListener{
    EditText edUsername,edTell;
    EditText edName;
    EditText edPassword;
    EditText  edConfirm;
    Activity sActivity;
    Button btnRegister;
    /**
     * Filled from the inputs by signUpUser and read later by getParams when Volley builds the POST
     * body. universalID is the stored installation ID, sent as the token parameter.
     */
    String user, userID,name,tell,password,confirmPassword,universalID;
    TextView tvBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up);
        sActivity = this;
        findView();
    }

    public void findView(){
        edUsername = (EditText) findViewById(R.id.ed_username);
        edName = (EditText) findViewById(R.id.ed_fulname);
        edTell = (EditText) findViewById(R.id.ed_phone);
        edPassword = (EditText) findViewById(R.id.ed_password);
        edConfirm = (EditText) findViewById(R.id.ed_confirm);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setEnabled(true);
        btnRegister.setOnClickListener(this);
        // Read once when the screen opens, so every request from this screen sends the
        // installation ID stored at that moment.
        universalID = Utility.getInstallationID(sActivity);

    }

    public void signUpUser(){
        user = edUsername.getText().toString();
        name = edName.getText().toString();
        tell = edTell.getText().toString();
        password = edPassword.getText().toString();
        confirmPassword = edConfirm.getText().toString();

        // Phone is the only identity field the user must fill. For example, phone "0612345" with a
        // blank name and username produces name "customer 0612345" and username "0612345".
        if (TextUtils.isEmpty(tell)) {
            edTell.setError("Enter Phone number");
            edTell.setFocusable(true);
        } else {
            // An empty name or username falls back to a value derived from the phone number; the
            // password has to be given
            if (TextUtils.isEmpty(name)) {
                name = "customer " + tell;
            }
            if (TextUtils.isEmpty(user)) {
                user = tell;
            }
            if(TextUtils.isEmpty(password)){
                edPassword.setError("Enter password");
                edPassword.setFocusable(true);
            } else if (!confirmPassword.equals(password)) {
                edConfirm.setError("password not match");
                edConfirm.setFocusable(true);
                // Clearing the confirmation makes the user retype it, while the password field
                // keeps its text.
                edConfirm.setText("");
            } else {
                AsyncUserInfo();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the register button is routed here; any other id matches no case and does nothing.
        switch (v.getId()){
            case R.id.btn_register:
                signUpUser();
                break;
        }
    }
    private void AsyncUserInfo() {

            // A new request queue is created for each submission.
            RequestQueue  requestQueue = Volley.newRequestQueue(sActivity);

            // The server action is picked by the query string appended to Constants.userInfo_api,
            // while the user fields travel as form parameters from getParams.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.userInfo_api+"consider=signUp",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("error",response);
                               // The checks run in order: first the exact "username is not
                               // avialable" reply, then any reply containing "error", then
                               // "saved". A reply containing both "error" and "saved" is therefore
                               // treated as an error.
                               if(response.equalsIgnoreCase("username is not avialable")){

                                    edName.setError("");
                                   edUsername.setError("this username already exists");

                               }
                               else if(response.contains("error")) {
                                   Toast.makeText(sActivity, "something went wrong, please try again", Toast.LENGTH_SHORT).show();

                               }
                           else if(response.contains("saved")) {

                                    // The response carries the new user id after a '-'
                                    String[] sp = response.split("-");
                                    // For example, the reply "saved-42" splits into ["saved",
                                    // "42"], so userID becomes "42". A reply like "saved-42-x"
                                    // also yields "42".
                                    userID = sp[1];
                                   Utility.setStatus(SingUp.this,true);

                                   // Stores the username, which may be the phone number copied in
                                   // signUpUser, through setEmail.
                                   Utility.setEmail(user, SingUp.this);

                                   Utility.setUserID(userID, sActivity);

                                    // The stored activity marker picks the next step. "cart" opens
                                    // the cart with the new memberID, and any value not listed
                                    // opens the category list.
                                    if (Utility.getActivity(sActivity).equals("cart")) {
                                        Intent intent = new Intent(SingUp.this, CartActivity.class);
                                        intent.putExtra("memberID", userID);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else if (Utility.getActivity(sActivity).equals("itemDesc")) {
                                        Intent intent = new Intent(SingUp.this, ItemDescActivity.class);
                                        intent.putExtra("memberID", userID);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        finish();
                                    } else {

                                        Intent   intent= new Intent(SingUp.this, CategoriesActivity.class);
                                        intent.putExtra("memberID",userID);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                        finish();
                                    }
                                }
                                else {
                                   // Any reply that matches none of the known texts gets the same
                                   // message as a network failure.
                                   Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
                               }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley reports network failures and HTTP error statuses here, and the
                        // user sees the same toast as for an unrecognised reply.
                        Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
                    }
                }) {

                    @Override
                    protected HashMap<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userFullname", name);
                        params.put("username", user);
                        params.put("phone", tell);
                        params.put("password", password);
                        params.put("token", universalID);

                        //returning parameters
                        return params;
                    }
                };

        requestQueue.add(stringRequest);
    }
}

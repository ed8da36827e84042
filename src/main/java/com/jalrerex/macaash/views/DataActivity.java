/*
 * Standalone screen that shows one of three data fragments in fr_container, chosen by tapping a
 * row, plus a call-center button. The Somnet fragment is shown at start, and that single instance
 * is reused on later taps; the other two fragments are created fresh on each tap. Every tap,
 * including the call button, hides the prompt text and shows the details text, whose string is set
 * per row. call dials the phone field directly when CALL_PHONE is granted and otherwise opens the
 * dialer with the number filled in, finishing this screen either way.
 */
package com.jalrerex.macaash.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.fragments.data.Fr_HortelData;
import com.jalrerex.macaash.fragments.data.Fr_SomnetData;
import com.jalrerex.macaash.fragments.data.Fr_SomtelData;

public class DataActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout ln_somtel, ln_somnet, ln_hortel;
    Button btn_call;
    TextView tv_prom, tv_fh;
    FragmentManager manager;
    String phone="0610000000";
    Activity sActivity;

    boolean bn_somtel= false;
    boolean bn_hortel= false;
    boolean bn_somnet= false;

    /**
     * Created once with the activity, so switching back to Somnet reuses this instance instead of
     * building a new one.
     */
    Fr_SomnetData somnet = Fr_SomnetData.newInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        sActivity= this;
        tv_prom = (TextView) findViewById(R.id.promt);
        tv_fh = (TextView) findViewById(R.id.faahfaahin);
        ln_somnet = (LinearLayout) findViewById(R.id.somnet_ln);
        ln_somtel = (LinearLayout) findViewById(R.id.somtel_ln);
        ln_hortel = (LinearLayout) findViewById(R.id.hormuud_ln);
        btn_call= (Button)findViewById(R.id.btn_call_center);

        ln_hortel.setOnClickListener(this);
        ln_somnet.setOnClickListener(this);
        ln_somtel.setOnClickListener(this);
        btn_call.setOnClickListener(this);

        manager = getSupportFragmentManager();
        // replace removes whatever fragment is in fr_container before adding this one, so only one
        // data fragment is shown at a time.
        manager.beginTransaction().replace(R.id.fr_container, somnet).commit();
        bn_somnet = true;
        tv_fh.setText(R.string.faahfaahin);
    }

    @Override
    public void onClick(View v) {
        // These two lines run before the switch, so every click changes these views, even the call
        // button's.
        tv_prom.setVisibility(View.GONE);
        tv_fh.setVisibility(View.VISIBLE);
        switch (v.getId()){
            case R.id.somnet_ln:
                manager.beginTransaction().replace(R.id.fr_container, somnet).commit();
                bn_somnet=true;
                tv_fh.setText(R.string.faahfaahin);

                break;
            case R.id.somtel_ln:
                Fr_SomtelData somtel = Fr_SomtelData.newInstance();
                manager.beginTransaction().replace(R.id.fr_container, somtel).commit();
                bn_somtel=true;
                tv_fh.setText(R.string.faahfaahinSomtel);
                break;
            case R.id.hormuud_ln:
                Fr_HortelData hortelData = Fr_HortelData.newInstance();
                manager.beginTransaction().replace(R.id.fr_container, hortelData).commit();
                bn_hortel=true;
                tv_fh.setText(R.string.faahfaahinSomtel);
                break;
            case R.id.btn_call_center:
                call();
                break;
        }

    }
    public void call() {
        Intent callintent = new Intent(Intent.ACTION_CALL);
        callintent.setData(Uri.parse("tel:"+phone));
        // Without the CALL_PHONE permission the code falls back to ACTION_DIAL, which needs no
        // permission and only fills in the number for the user to dial.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
            // Both branches finish this screen after handing off to the phone app.
            finish();
        } else {
            startActivity(callintent);
            finish();

        }
    }
}

/*
 * Shows the about text by placing its layout inside the base screen's content frame and hiding the
 * base screen's data area.
 */
package com.jalrerex.macaash.views;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrerex.macaash.R;

/**
 * The shop's about text.
 */
public class AboutUs extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        getLayoutInflater().inflate(R.layout.activity_about_us, frameLayout);
        // Must follow super.onCreate, which sets ln_data_layout.
        ln_data_layout.setVisibility(View.GONE);
    }
}

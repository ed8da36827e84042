/*
 * Displays one notice's full message inside the base screen's frame, with the base data area
 * hidden.
 */
package com.jalrerex.macaash.views;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;

/**
 * Shows one notice's message, given by AnounceActivity as the extra "Message".
 */
public class AnounRead extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        getLayoutInflater().inflate(R.layout.activity_anoun_read, frameLayout);
        ln_data_layout.setVisibility(View.GONE);
        TextView tv_message = (TextView) findViewById(R.id.tv_read_message);
        // getStringExtra gives null when the extra is missing, and setText then shows an empty
        // view rather than failing.
        tv_message.setText(getIntent().getStringExtra("Message"));
    }
}

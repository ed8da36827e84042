/*
 * Shows a contact form in the parent screen's fragment container and hands the typed message to an
 * email app, addressed to the contact_email string resource. A global layout listener watches the
 * visible window height to detect the soft keyboard. It hides the shared MainActivity.rl_nav
 * navigation view while the keyboard is open and restores it when the keyboard closes.
 */
package com.jalrerex.macaash.views;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jalrerex.macaash.R;

public class ContactUs extends MainActivity {

    View view;
    EditText name, email, message;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        view = getLayoutInflater().inflate(R.layout.fr_contact_us, frameLayout);
        name = (EditText) view.findViewById(R.id.ed_con_name);
        email = (EditText) view.findViewById(R.id.ed_con_email);
        message = (EditText) view.findViewById(R.id.ed_con_message);
        send = (Button) view.findViewById(R.id.btn_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets email apps; the body is the message
                // field's text at the moment of the tap.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.contact_email)));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
                emailIntent.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
                startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // Height hidden below the visible frame. Example: a root height of 2000 and a
                // visible bottom of 1300 give 700, above the 300 threshold (15%), so the keyboard
                // counts as open; a bottom of 1950 gives 50 and counts as closed.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    // onGlobalLayout fires on every layout pass, so this flag limits the
                    // navigation change to real open and close transitions.
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        MainActivity.rl_nav.setVisibility(View.GONE);
                        onKeyboardVisibilityChanged(true);
                    }
                } else {
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        MainActivity.rl_nav.setVisibility(View.VISIBLE);
                        onKeyboardVisibilityChanged(false);
                    }
                }
            }
        });
    }

    boolean isKeyboardShowing = false;

    /**
     * Called on each transition, but it logs the same message in both directions.
     */
    void onKeyboardVisibilityChanged(boolean opened) {
        Log.e("keyboard ",  "opened");
    }
}

/*
 * Shows a retry screen for when there is no connection. Tapping the button shows a loading dialog,
 * waits three seconds on a Handler, then checks the active network. If the device is connected, it
 * opens the category list or the item list, depending on the has_category boolean resource. If
 * not, it starts a fresh copy of this same screen. Either way this instance finishes, and
 * onDestroy drops any pending check so neither the check nor the dialog outlives the activity.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jalrerex.macaash.R;

public class NoInternet extends AppCompatActivity{

    /**
     * Holds this activity, used as the Context for the network check and the intents inside the
     * delayed Runnable.
     */
    Activity sActivity;


    Intent newUserIntent;
    // The pending re-check and its dialog, released when the screen is destroyed
    Handler handler = new Handler();
    ProgressDialog progress;
    /**
     * Delay in milliseconds before the re-check runs, so 3000 means three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
        sActivity = this;

        final Button tryAgain = (Button) findViewById(R.id.try_again);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("result", "Button");
                // A dialog is built on every tap and kept in progress, which is the reference
                // onDestroy dismisses.
                progress = new ProgressDialog(NoInternet.this);
                progress.setMessage("Loading");
                progress.setCancelable(false); // the dialog cannot be dismissed by the user
                progress.show();
                handler.postDelayed(new Runnable() {

                    /*
                     * Checks the connection again once the delay is over
                     */

                    @Override
                    public void run() {
                        // Dismissed before navigating, so the dialog is not left attached to an
                        // activity that is about to finish.
                        progress.dismiss();
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Log.e("Isconnected",""+isNetworkAvaialable(sActivity));

                        if (isNetworkAvaialable(sActivity)) {

                            if (getResources().getBoolean(R.bool.has_category)) {
                                newUserIntent = new Intent(sActivity, CategoriesActivity.class);
                            } else {
                                newUserIntent = new Intent(sActivity, Main_Items.class);
                            }



                        }else {
                            // With no connection the screen relaunches itself, so the user lands
                            // on a new retry screen while this one finishes below.
                            newUserIntent = new Intent(sActivity, NoInternet.class);
                        }
                        startActivity(newUserIntent);

                        // close this activity
                        finish();
                    }
                }, SPLASH_TIME_OUT);



            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message queued on this handler, so a delayed
        // check cannot start an activity after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Returns true only when the system reports an active network and that network is connected. A
     * null active network gives false without calling isConnected.
     */
    public boolean isNetworkAvaialable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


}

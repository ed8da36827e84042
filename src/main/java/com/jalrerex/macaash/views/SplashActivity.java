/*
 * Shows the splash layout for three seconds, then routes by connectivity. When connected it opens
 * the category list or the item list; otherwise it opens the no-internet screen, and it finishes
 * itself either way. Before that it makes sure two values exist in storage through Utility. One is
 * a random number, generated when the stored one is below 1. The other is an installation ID,
 * taken from the device's Android ID when none is stored. It also inflates a menu with cart and
 * wish-list entries, whose cart icon is rebuilt from the current cart count.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Utility;

public class SplashActivity extends AppCompatActivity {
    Intent newUserIntent;
    Activity sActivity;
    private static int SPLASH_TIME_OUT = 3000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sActivity = this;

        Log.d("randomNo",""+Utility.getRandonNumber(sActivity));
        // A stored value below 1 counts as unset, so the number is generated on first start and
        // skipped on later launches.
        if(Utility.getRandonNumber(sActivity) < 1){
            Utility.generateRandomNumber(sActivity);
        }
        Log.d("istallionID",Utility.getInstallationID(sActivity));

        // ANDROID_ID is the device identifier string supplied by the system settings provider.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("AndroidID 2",android_id);

        // The Android ID serves as installation ID when none is stored yet
        if(TextUtils.isEmpty(Utility.getInstallationID(sActivity))){
            Utility.setInstallationID(android_id,sActivity);
        }

        // The Handler is created on the main thread, so the Runnable runs there after
        // SPLASH_TIME_OUT milliseconds. Connectivity is checked at that moment, not at startup.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer. This will be useful when you
             * want to show case your app logo / company
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Log.e("Isconnected",""+isNetworkAvaialable(sActivity));

                if (isNetworkAvaialable(sActivity)) {

                // The start screen is chosen by a boolean resource, not by any data fetched at
                // runtime.
                if (getResources().getBoolean(R.bool.has_category)) {
                    newUserIntent = new Intent(sActivity, CategoriesActivity.class);
                } else {
                    newUserIntent = new Intent(sActivity, Main_Items.class);
                }



                }else {
                    newUserIntent = new Intent(sActivity, NoInternet.class);
                }
               startActivity(newUserIntent);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Same check as on the retry screen: true only with a non-null active network that reports
     * connected.
     */
    public boolean isNetworkAvaialable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem menuCart = menu.findItem(R.id.action_cart);
        int count = Utility.getCartCount(sActivity);

        // Utility builds the cart icon from the current cart count and the cart drawable, and the
        // result replaces the menu item's icon.
        Drawable icon = Utility.convertLayoutToImage(sActivity, count, R.drawable.ic_shopping_cart_black_24dp);
        menuCart.setIcon(icon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()){

            // The cart and wish entries open their screens and return true below; any other id is
            // passed to the superclass.
            case R.id.action_cart:
                Intent intent = new Intent(sActivity,CartActivity.class);
                startActivity(intent);
                break;
            case R.id.action_wish:
                intent = new Intent(sActivity,WishActivity.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }
}

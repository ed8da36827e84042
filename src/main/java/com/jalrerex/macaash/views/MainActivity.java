/*
 * Builds the drawer layout and its action-bar toggle for every screen derived from it, then routes
 * options-menu and navigation-bar presses to the cart, wish-list, notice and home screens. The
 * menu icons are bitmaps drawn with counts each time the menu is built, so screens refresh them
 * with invalidateOptionsMenu. Subclasses must call super.onCreate before touching ln_data_layout
 * or fragment_container, since the layout and that field are set there.
 */
package com.jalrerex.macaash.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Utility;

/**
 * Base of the shop's screens: subclasses inflate their content into fragment_container and hide
 * ln_data_layout; the side menu (LeftMenu) sits in the drawer, the options menu carries the cart
 * and notice counts.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static so code outside the activity can reach the current screen's drawer and navigation
     * bar; they point at the views of whichever screen last created or resumed.
     */
    public static RelativeLayout rl_nav;
    public static DrawerLayout drawer;
    LinearLayout ln_data_layout;
    MenuItem menuItem;
    /**
     * Count drawn on the notice icon; it starts at 0 and the menu shows whatever it holds when
     * rebuilt.
     */
    int counter;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ln_data_layout = (LinearLayout) findViewById(R.id.ln_data_layout);
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // The home button shows the drawer toggle, and syncState draws its icon to match the
        // drawer's open or closed state.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen of this kind may have replaced the shared views since this one was made
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The cart count comes from the preferences copy, so invalidateOptionsMenu after a cart
        // change is enough to refresh the badge.
        menu.findItem(R.id.action_cart).setIcon(Utility.convertLayoutToImage(this, Utility.getCartCount(this), R.drawable.ic_shopping_cart_black_24dp));
        menuItem = menu.findItem(R.id.action_notification);
        menuItem.setIcon(Utility.convertLayoutToImage(this, counter, R.drawable.ic_notifications_black_24dp));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; it must be asked first,
        // or the home press would fall through to the switch.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
            case R.id.action_wish:
                startActivity(new Intent(this, WishActivity.class));
                return true;
            case R.id.action_notification:
                startActivity(new Intent(this, AnounceActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // The shared navigation bar's buttons
    public void onNavClick(View v) {
        switch (v.getId()) {
            case R.id.nav_home:
                startActivity(new Intent(this, getResources().getBoolean(R.bool.has_category) ? CategoriesActivity.class : Main_Items.class));
                break;
            case R.id.nav_cart:
                startActivity(new Intent(this, CartActivity.class));
                break;
            case R.id.nav_wish:
                startActivity(new Intent(this, WishActivity.class));
                break;
        }
    }
}

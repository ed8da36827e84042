/*
 * Runs the navigation drawer's side menu: it inflates the left_menu layout, wires each entry row
 * to one click handler and opens the screen that row stands for. onCreateView stores the host
 * activity and then calls findView. findView looks up each row with its icon and label, registers
 * this fragment as the row's listener, and hides rows based on login state and a boolean resource.
 * A tap goes from onClick, which turns the row's view id into a string key, to setBack. setBack
 * closes the drawer held statically by MainActivity, repaints the rows so one looks selected, and
 * starts the matching activity. Log out also clears the stored email and user ID and restarts at
 * Login on a fresh task.
 */
package com.jalrerex.macaash.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.views.AboutUs;
import com.jalrerex.macaash.views.AnounceActivity;
import com.jalrerex.macaash.views.CartActivity;
import com.jalrerex.macaash.views.CategoriesActivity;
import com.jalrerex.macaash.views.ContactUs;
import com.jalrerex.macaash.views.Login;
import com.jalrerex.macaash.views.MainActivity;
import com.jalrerex.macaash.views.Main_Items;
import com.jalrerex.macaash.views.UserPayment;
import com.jalrerex.macaash.views.WishActivity;

/**
 * setBack reads the static MainActivity.drawer before anything else, so this fragment assumes that
 * field has been assigned by the time any row is tapped. Each row's look is spread over three
 * fields, its container, icon and label, and all three are updated together in every branch of
 * setBack.
 */
public class LeftMenu extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onAttach only when the host activity implements the interface below; otherwise
     * it stays null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Callback contract that a host activity may implement; onAttach tests for it with instanceof
     * instead of requiring it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
     /**
      * Icon of each row. setBack tints the selected one with argb(255,255,255,255), opaque white,
      * and the rest with argb(1,0,155,252), whose alpha of 1 out of 255 leaves that tint almost
      * invisible over the icon.
      */
     ImageView home_icon,cart_icon,categories_icon,payment_icon,contact_us_icon,about_icon,log_out_icon,wish_icon,notify_icon;
     /**
      * Labels of the rows; setBack paints the selected row's label white and the others black.
      */
     TextView tv_fullName,tv_home,tv_payment,tv_wish,tv_cart,tv_categories,tv_contact_us,tv_about,tv_log_out,tv_notify;
     /**
      * Clickable row containers. Their view ids are what onClick switches on, and their background
      * is set to colorPrimary when selected and colorWhite otherwise.
      */
     LinearLayout ln_home,ln_cart,ln_categories,ln_payment,ln_contact_us,ln_about_us,ln_wish,ln_log_out,ln_notification;
     /**
      * Host activity captured in onCreateView. The Utility calls use it as their context, so it
      * has to be set before findView runs.
      */
     Activity sActivity;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.left_menu, container, false);
        // This assignment must come before findView, whose user-ID check passes sActivity to
        // Utility.getUserID.
        sActivity=getActivity();
        findView(view);
        return view;
    }
    /**
     * Resolves every row from the inflated view and registers the listener on it. It then applies
     * the two visibility rules, login state for payment and the has_category resource for
     * categories. Because it runs on each onCreateView, a re-created view reflects the login state
     * at that moment.
     */
    private  void  findView(View view){
        tv_fullName=(TextView)view.findViewById(R.id.tv_user_full_name);
        ln_home=(LinearLayout)view.findViewById(R.id.ln_nav_home);
        home_icon=(ImageView)view.findViewById(R.id.home_icon);
        tv_home=(TextView)view.findViewById(R.id.tv_home);
        // The listener is set on the row container, not on its icon or label, so onClick always
        // receives the container's id. Each of the blocks below repeats this pattern for its own
        // row.
        ln_home.setOnClickListener(this);

        ln_categories=(LinearLayout)view.findViewById(R.id.ln_nav_categories);
        categories_icon=(ImageView)view.findViewById(R.id.categories_icon);
        tv_categories=(TextView)view.findViewById(R.id.tv_categories);
        ln_categories.setOnClickListener(this);

        ln_payment=(LinearLayout)view.findViewById(R.id.ln_nav_payment);
        payment_icon=(ImageView)view.findViewById(R.id.payment_icon);
        tv_payment=(TextView)view.findViewById(R.id.tv_payment);
        ln_payment.setOnClickListener(this);

        ln_cart=(LinearLayout)view.findViewById(R.id.ln_nav_cart);
        cart_icon=(ImageView)view.findViewById(R.id.cart_icon);
        tv_cart=(TextView)view.findViewById(R.id.tv_cart);
        ln_cart.setOnClickListener(this);

        ln_contact_us=(LinearLayout)view.findViewById(R.id.ln_nav_contact);
        contact_us_icon=(ImageView)view.findViewById(R.id.contact_icon);
        tv_contact_us=(TextView)view.findViewById(R.id.tv_contact);
        ln_contact_us.setOnClickListener(this);

        ln_about_us=(LinearLayout)view.findViewById(R.id.ln_nav_about_us);
        about_icon=(ImageView)view.findViewById(R.id.about_us_icon);
        tv_about=(TextView)view.findViewById(R.id.tv_about_us);
        ln_about_us.setOnClickListener(this);

        ln_wish=(LinearLayout)view.findViewById(R.id.ln_nav_wish);
        wish_icon=(ImageView)view.findViewById(R.id.wish_icon);
        tv_wish=(TextView)view.findViewById(R.id.tv_wish);
        ln_wish.setOnClickListener(this);

        ln_log_out=(LinearLayout)view.findViewById(R.id.ln_nav_about_log_out);
        log_out_icon=(ImageView)view.findViewById(R.id.log_out_icon);
        tv_log_out=(TextView)view.findViewById(R.id.tv_log_out);
        ln_log_out.setOnClickListener(this);

        ln_notification=(LinearLayout)view.findViewById(R.id.ln_nav_notification);
        notify_icon=(ImageView)view.findViewById(R.id.notify_icon);
        tv_notify=(TextView)view.findViewById(R.id.tv_notify);
        ln_notification.setOnClickListener(this);
        // TextUtils.isEmpty is true for both null and "", so the payment row is hidden whenever no
        // user ID is stored. One example is after the log-out branch of setBack has written "" as
        // the ID.
        if(TextUtils.isEmpty(Utility.getUserID(sActivity))){
            ln_payment.setVisibility(View.GONE);
        }
        // When has_category is true the categories row is hidden, and in that case the Home branch
        // of setBack opens CategoriesActivity itself. When it is false the row is shown and Home
        // opens Main_Items instead.
        if(getResources().getBoolean(R.bool.has_category)){
            ln_categories.setVisibility(View.GONE);
        }else{
            ln_categories.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Maps the tapped row's view id to the string key that setBack branches on. An id not listed
     * in the switch matches no case and nothing happens, not even closing the drawer.
     */
    @Override
    public void onClick(View v){
       switch (v.getId())
       {
           case R.id.ln_nav_home:
               setBack("R.id.ln_nav_home");
               break;
           case R.id.ln_nav_cart:
                 setBack("R.id.ln_nav_cart");
               break;
           // The log-out container's id is ln_nav_about_log_out, but the key passed on is
           // "R.id.ln_log_out". That is exactly the literal the log-out branch of setBack tests
           // for, so the two must be changed together.
           case  R.id.ln_nav_about_log_out:
               setBack("R.id.ln_log_out");
               break;
           case  R.id.ln_nav_about_us:
             setBack("R.id.ln_nav_about_us");
               break;
           case  R.id.ln_nav_contact:
               setBack("R.id.ln_nav_contact");
               break;
           case  R.id.ln_nav_categories:
                 setBack("R.id.ln_nav_categories");
               break;
           case  R.id.ln_nav_wish:
               setBack("R.id.ln_nav_wish");
               break;
           case  R.id.ln_nav_payment:
               setBack("R.id.ln_nav_payment");
               break;
           case  R.id.ln_nav_notification:
               setBack("R.id.ln_nav_notification");
               break;
       }
    }
    // Highlights the chosen menu entry, resets the others and opens the matching screen.
    public void setBack( String id ){
      // The drawer is closed before any branch is tested, so it closes for every call. A key that
      // matches none of the literals below closes the drawer but leaves every row's colors
      // unchanged and opens no screen.
      MainActivity.drawer.closeDrawer(Gravity.START);
        // Home branch: this row gets a white label, a white icon and a colorPrimary background,
        // and each of the other eight rows is reset to black, faint tint and colorWhite.
        if(id=="R.id.ln_nav_home"){
          tv_home.setTextColor(Color.WHITE);
            home_icon.setColorFilter(Color.argb(255,255, 255, 255));
          ln_home.setBackgroundResource(R.color.colorPrimary);

           tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
           ln_categories.setBackgroundResource(R.color.colorWhite);

           tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
           ln_cart.setBackgroundResource(R.color.colorWhite);

           tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1,0,155,252));
           ln_wish.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));
           ln_about_us.setBackgroundResource(R.color.colorWhite);

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);
           // The destination follows has_category: true starts CategoriesActivity and false starts
           // Main_Items. This mirrors the categories row visibility chosen in findView.
           if(getResources().getBoolean(R.bool.has_category)){
               Intent intent = new Intent(getActivity(), CategoriesActivity.class);
               startActivity(intent);
           }else{
               Intent intent = new Intent(getActivity(), Main_Items.class);
               startActivity(intent);
           }
        }else if (id=="R.id.ln_nav_categories"){
            tv_categories.setTextColor(Color.WHITE);
            categories_icon.setColorFilter(Color.argb(255,255, 255, 255));

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));

            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1,0,155,252));

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1,0,155,252));

            // Only the categories background becomes colorPrimary; the other five backgrounds in
            // this group and the three set below go to colorWhite.
            ln_categories.setBackgroundResource(R.color.colorPrimary);
            ln_home.setBackgroundResource(R.color.colorWhite);
            ln_cart.setBackgroundResource(R.color.colorWhite);
            ln_about_us.setBackgroundResource(R.color.colorWhite);
            ln_payment.setBackgroundResource(R.color.colorWhite);
            ln_wish.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);

            // No intent flags are set here, unlike the log-out branch, so the current task is kept
            // and the new screen is simply started on top of it.
            Intent intent = new Intent(getActivity(), CategoriesActivity.class);
            startActivity(intent);
        }else if (id=="R.id.ln_nav_cart"){
            tv_cart.setTextColor(Color.WHITE);
            cart_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_cart.setBackgroundResource(R.color.colorPrimary);

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_home.setBackgroundResource(R.color.colorWhite);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_wish.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_about_us.setBackgroundResource(R.color.colorWhite);

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);

            Intent intent = new Intent(getActivity(),CartActivity.class);
            startActivity(intent);

        }else if (id=="R.id.ln_nav_wish") {
            tv_wish.setTextColor(Color.WHITE);
            wish_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_wish.setBackgroundResource(R.color.colorPrimary);

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_home.setBackgroundResource(R.color.colorWhite);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_about_us.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_cart.setBackgroundResource(R.color.colorWhite);

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);

            Intent intent = new Intent(getActivity(),WishActivity.class);
            startActivity(intent);
        }else if (id=="R.id.ln_nav_payment") {
            tv_payment.setTextColor(Color.WHITE);
            payment_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_payment.setBackgroundResource(R.color.colorPrimary);

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_home.setBackgroundResource(R.color.colorWhite);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_cart.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_about_us.setBackgroundResource(R.color.colorWhite);


            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_wish.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);

            // Starts UserPayment after the payment row has been marked as selected.
            Intent intent = new Intent(getActivity(),UserPayment.class);
            startActivity(intent);
        }else if (id=="R.id.ln_nav_contact") {
            tv_contact_us.setTextColor(Color.WHITE);
            contact_us_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_contact_us.setBackgroundResource(R.color.colorPrimary);

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_home.setBackgroundResource(R.color.colorWhite);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_cart.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_about_us.setBackgroundResource(R.color.colorWhite);


            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_wish.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);

            Intent intent = new Intent(getActivity(),ContactUs.class);
            startActivity(intent);
        }else if (id=="R.id.ln_log_out") {
            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);
            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_home.setTextColor(Color.WHITE);
            home_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_home.setBackgroundResource(R.color.colorPrimary);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_cart.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_about_us.setBackgroundResource(R.color.colorWhite);

            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_wish.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_notification.setBackgroundResource(R.color.colorWhite);
            // Writing empty strings clears the stored email and user ID. The next time findView
            // builds the menu, the empty ID makes it hide the payment row.
            Utility.setEmail("",sActivity);
            Utility.setUserID("",sActivity);
            // Passes the tag "leftMenu" to Utility.setActivity before Login is started, using
            // getActivity() as the context.
            Utility.setActivity("leftMenu", getActivity());
            // sActivity is used as the Intent's context here, while the other branches use
            // getActivity().
            Intent intent = new Intent(sActivity,Login.class);
            // Combining NEW_TASK with CLEAR_TASK finishes every activity in the current task and
            // makes Login the root of a new one. As a result, Back from Login cannot return to
            // screens that were opened while logged in.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }else if (id=="R.id.ln_nav_notification") {
            tv_notify.setTextColor(Color.WHITE);
            notify_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_notification.setBackgroundResource(R.color.colorPrimary);

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_home.setBackgroundResource(R.color.colorWhite);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_about_us.setBackgroundResource(R.color.colorWhite);

            tv_about.setTextColor(Color.BLACK);
            about_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_cart.setBackgroundResource(R.color.colorWhite);

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);

            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_wish.setBackgroundResource(R.color.colorWhite);

            Intent intent = new Intent(getActivity(),AnounceActivity.class);
            startActivity(intent);
        }else if (id=="R.id.ln_nav_about_us") {
            tv_about.setTextColor(Color.WHITE);
            about_icon.setColorFilter(Color.argb(255,255, 255, 255));
            ln_about_us.setBackgroundResource(R.color.colorPrimary);

            tv_home.setTextColor(Color.BLACK);
            home_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_home.setBackgroundResource(R.color.colorWhite);

            tv_categories.setTextColor(Color.BLACK);
            categories_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_categories.setBackgroundResource(R.color.colorWhite);

            tv_cart.setTextColor(Color.BLACK);
            cart_icon.setColorFilter(Color.argb(1,0,155,252));
           ln_notification.setBackgroundResource(R.color.colorWhite);

            tv_notify.setTextColor(Color.BLACK);
            notify_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_cart.setBackgroundResource(R.color.colorWhite);

            tv_payment.setTextColor(Color.BLACK);
            payment_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_payment.setBackgroundResource(R.color.colorWhite);

            tv_contact_us.setTextColor(Color.BLACK);
            contact_us_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_contact_us.setBackgroundResource(R.color.colorWhite);

            tv_log_out.setTextColor(Color.BLACK);
            log_out_icon.setColorFilter(Color.argb(1,0,155,252));
            ln_log_out.setBackgroundResource(R.color.colorWhite);


            tv_wish.setTextColor(Color.BLACK);
            wish_icon.setColorFilter(Color.argb(1, 0, 155, 252));
            ln_wish.setBackgroundResource(R.color.colorWhite);

            Intent intent = new Intent(getActivity(),AboutUs.class);
            startActivity(intent);
        }
    }
    /**
     * onAttach runs before onCreateView in the fragment lifecycle. A host that does not implement
     * OnFragmentInteractionListener is only logged at debug level, and no exception is thrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof test makes the cast on the next line unable to fail with a
        // ClassCastException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            Log.d("OnAttach" ," must implement OnFragmentInteractionListener");
        }
    }
}

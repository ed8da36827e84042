/*
 * Wraps one SharedPreferences file behind typed getters and setters keyed by fixed strings, so
 * screens share the signed-in user, address, delivery, discount, payment and cart count without
 * passing them along. Writes go through apply, which updates the in-memory values at once, so a
 * read right after a write sees the new value. AddToCart and AddToWish insert into the local
 * DatabaseHelper tables and report with a Snackbar. AddToCart also copies the table's count into
 * the preferences and asks the activity to rebuild its menu, where convertLayoutToImage draws that
 * count onto the cart icon.
 */
package com.jalrerex.macaash.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrerex.macaash.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Values the screens share, kept in the "MyPref" preferences, and the small helpers around the
 * cart, the wish list and the menu icons. String getters give "" when nothing is stored.
 */
public class Utility {
    /**
     * Every key of this class lives in this one file, and Helper reads the same file through get.
     */
    static final String PREF = "MyPref";

    static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app; the preferences object is fetched on each call
        // rather than held, so no Context is kept.
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    static String get(Context context, String key) {
        // A key never written reads as the empty string, so callers such as Login can call equals
        // on the result without a null check.
        return prefs(context).getString(key, "");
    }

    static void set(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // Screen to return to after login or sign-up: "cart", "itemDesc" or another tag for home
    public static void setActivity(String activity, Activity sActivity) { set(sActivity, "activity", activity); }
    public static String getActivity(Activity sActivity) { return get(sActivity, "activity"); }

    public static void setEmail(String email, Activity sActivity) { set(sActivity, "email", email); }
    public static String getEmail(Activity sActivity) { return get(sActivity, "email"); }

    public static void setUserID(String userID, Activity sActivity) { set(sActivity, "userID", userID); }
    public static String getUserID(Context context) { return get(context, "userID"); }

    /**
     * Stored as a boolean under "status", unlike the string values around it, so it must be read
     * with getBoolean.
     */
    public static void setStatus(Activity sActivity, boolean status) {
        prefs(sActivity).edit().putBoolean("status", status).apply();
    }

    public static void setInstallationID(String id, Activity sActivity) { set(sActivity, "installationID", id); }
    public static String getInstallationID(Activity sActivity) { return get(sActivity, "installationID"); }

    public static void setName(String name, Activity sActivity) { set(sActivity, "name", name); }
    public static String getName(Activity sActivity) { return get(sActivity, "name"); }

    public static void setTell(String tell, Activity sActivity) { set(sActivity, "tell", tell); }
    public static String getTell(Activity sActivity) { return get(sActivity, "tell"); }

    public static void setLocation(String location, Activity sActivity) { set(sActivity, "location", location); }
    public static String getLocation(Activity sActivity) { return get(sActivity, "location"); }

    public static void setCity(String city, Activity sActivity) { set(sActivity, "city", city); }
    public static String getCity(Activity sActivity) { return get(sActivity, "city"); }

    public static void setDistrict(String district, Activity sActivity) { set(sActivity, "district", district); }
    public static String getDistrict(Activity sActivity) { return get(sActivity, "district"); }

    public static void setCountry(String country, Activity sActivity) { set(sActivity, "country", country); }
    public static String getCountry(Activity sActivity) { return get(sActivity, "country"); }

    public static void setDeliveryCompany(String company, Activity sActivity) { set(sActivity, "deliveryCompany", company); }
    public static String getDeliveryCompany(Activity sActivity) { return get(sActivity, "deliveryCompany"); }

    public static void setDeliveryCost(String cost, Activity sActivity) { set(sActivity, "deliveryCost", cost); }
    public static String getDeliveryCost(Activity sActivity) { return get(sActivity, "deliveryCost"); }

    public static void setPlaceToDelivery(String place, Activity sActivity) { set(sActivity, "placeToDelivery", place); }
    public static String getPlaceToDelivery(Activity sActivity) { return get(sActivity, "placeToDelivery"); }

    // The discount getters give "0" when unset, since the payment screens parse them as numbers
    public static void setDiscountPer(String percent, Activity sActivity) { set(sActivity, "discountPer", percent); }
    public static String getDiscountPer(Activity sActivity) { return prefs(sActivity).getString("discountPer", "0"); }

    public static void setDiscountValue(String value, Activity sActivity) { set(sActivity, "discountValue", value); }
    public static String getDiscountValue(Activity sActivity) { return prefs(sActivity).getString("discountValue", "0"); }

    public static void setPaymentMethod(Activity sActivity, String method) { set(sActivity, "paymentMethod", method); }
    public static String getPaymentMethod(Activity sActivity) { return get(sActivity, "paymentMethod"); }

    public static void setPaymentMethodName(Activity sActivity, String name) { set(sActivity, "paymentMethodName", name); }
    public static String getPaymentMethodName(Activity sActivity) { return get(sActivity, "paymentMethodName"); }

    /**
     * Holds a copy of the cart table's row count, written by AddToCart, so the menu can draw the
     * badge without querying the database; it reads 0 before the first add.
     */
    public static void setCartCount(int count, Activity sActivity) {
        prefs(sActivity).edit().putInt("cartCount", count).apply();
    }
    public static int getCartCount(Activity sActivity) { return prefs(sActivity).getInt("cartCount", 0); }

    // Reference number of the next payment: 0 until the first is generated
    public static void generateRandomNumber(Activity sActivity) {
        // nextInt(900000) gives 0 to 899999, so the stored number always has six digits, from
        // 100000 to 999999; each call replaces the previous one.
        prefs(sActivity).edit().putInt("randomNumber", 100000 + new Random().nextInt(900000)).apply();
    }
    public static int getRandonNumber(Activity sActivity) { return prefs(sActivity).getInt("randomNumber", 0); }

    public static double round(double value, int places) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, then rounds half up:
        // round(2.345, 2) gives 2.35, and (float) 15 / 100 widens to 0.15000000596..., which
        // round(…, 3) brings back to 0.15.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static void AddToCart(Activity sActivity, DatabaseHelper db, View view, String itemID, String name, String price,
                                 String unitPrice, String qty, String image, String discount, String shopID) {
        // The returned flag only picks the Snackbar text below: true is reported as a new cart
        // entry, false as an item already present.
        boolean added = db.insertCartData(itemID, name, price, unitPrice, discount, qty, image, shopID);
        // The count is read back from the database after the insert rather than incremented, so
        // the stored badge value matches the table even when nothing was added; an empty cursor
        // leaves the previous value.
        Cursor res = db.getCartCount();
        if (res.moveToNext()) {
            setCartCount(res.getInt(0), sActivity);
        }
        res.close();
        Snackbar.make(view, added ? name + " added to the cart" : name + " is already in the cart", Snackbar.LENGTH_SHORT).show();
        // Invalidating the menu makes the activity call onCreateOptionsMenu again, which redraws
        // the cart icon with the new count.
        sActivity.invalidateOptionsMenu();
    }

    public static void AddToWish(DatabaseHelper db, View view, String itemID, String name, String price, String unitPrice,
                                 String qty, String image, String discount, String desc, Activity sActivity) {
        // Unlike AddToCart, no count is stored and the menu is not rebuilt, since the menu draws
        // no wish-list count.
        boolean added = db.insertWishData(itemID, name, price, unitPrice, discount, qty, image, desc);
        Snackbar.make(view, added ? name + " added to the wish list" : name + " is already in the wish list", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Draws the icon with the count on it, for the action bar's cart and notice items.
     */
    public static Drawable convertLayoutToImage(Activity sActivity, int count, int drawableId) {
        // Inflated with no parent, so the layout has no size until it is measured and laid out by
        // hand below.
        View view = sActivity.getLayoutInflater().inflate(R.layout.ly_menu_count, null);
        ((ImageView) view.findViewById(R.id.img_menu_icon)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.tv_menu_count)).setText(String.valueOf(count));
        // UNSPECIFIED in both directions lets the icon and the count take their natural size,
        // which becomes the bitmap's size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // layout must run before draw, or the children have no positions and nothing lands on the
        // bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_8888 keeps the transparency around the icon; a measured size of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(sActivity.getResources(), bitmap);
    }

    /**
     * Shows a dialog with a message (tv_faaffaahin) and a close icon (img_close).
     */
    public static Dialog getDialog(Activity sActivity) {
        // The dialog is already shown when it is returned, so callers get a visible dialog and
        // look up its views through it.
        Dialog dialog = new Dialog(sActivity);
        dialog.setContentView(R.layout.dialog_reference);
        dialog.show();
        return dialog;
    }
}

/*
 * Robolectric tests of ItemDescActivity against the shop started once per class. Item 1 is a
 * discounted Galaxy A10 with two photos, and item 4 is used for ratings. open runs setup and waits
 * until both the name and the two-slide adapter are present. The tests then read the activity's
 * fields directly: price and quantity views, the local db for wish and cart rows, and the progress
 * dialog, swiper timer and rating bar. Login state is written through Utility on the controller's
 * activity before setup where the screen must see it. The buy-now test swaps the static
 * Constants.userInfo_api and restores it in a finally block.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.Utility;

import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDescTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    private ItemDescActivity open(ActivityController<ItemDescActivity> c) {
        ItemDescActivity item = c.setup().get();
        // Both conditions must hold, because the name alone would not prove that the photo slider
        // has been filled.
        Shop.waitFor("the item", () -> "Galaxy A10".equals(item.tv_productNameTv.getText().toString())
                && item.sliderAdapter.getCount() == 2);
        return item;
    }

    private static ActivityController<ItemDescActivity> item1() {
        return Robolectric.buildActivity(ItemDescActivity.class,
                new Intent().putExtra("itemID", "1"));
    }

    @Test
    public void showsItemWithDiscountPhotosQuantityAndWish() {
        ItemDescActivity item = open(item1());
        // 108.0 is the discounted unit price, 10% off the 120.00 list price.
        assertEquals("$108.0", item.tv_productPrice.getText().toString());
        assertEquals("Store:Hodan Electronics", item.tv_shopNameTv.getText().toString());
        assertEquals("Android phone, 32 GB, dual SIM", item.tv_itemDesc.getText().toString());
        assertEquals(View.VISIBLE, item.rc_slider.getVisibility());
        assertEquals(View.GONE, item.productImage.getVisibility());
        assertEquals(2, item.imageViewer.getAdapter().getCount());
        assertTrue(item.indicator.isShown());

        item.plus.performClick();
        assertEquals("2", item.tv_quantity.getText().toString());
        assertEquals("$216.0", item.tv_productPrice.getText().toString());
        // Nine more presses after reaching 2 would give 11, but the quantity stops at 9: 9 × 108.0
        // = 972.0.
        for (int i = 0; i < 9; i++) {
            item.plus.performClick();
        }
        assertEquals("9", item.tv_quantity.getText().toString());
        assertEquals("$972.0", item.tv_productPrice.getText().toString());
        // Nine presses down from 9 would reach 0, yet the quantity stops at 1, and the price goes
        // back to one unit.
        for (int i = 0; i < 9; i++) {
            item.minus.performClick();
        }
        assertEquals("1", item.tv_quantity.getText().toString());
        assertEquals("$108.0", item.tv_productPrice.getText().toString());

        item.tv_wishList.performClick();
        // Wish row columns as read here: 1 item id, 2 name, 3 unit price.
        Cursor wish = item.db.getWishData();
        assertEquals(1, wish.getCount());
        wish.moveToFirst();
        assertEquals("1", wish.getString(1));
        assertEquals("Galaxy A10", wish.getString(2));
        assertEquals("108.0", wish.getString(3));
        wish.close();
    }

    @Test
    public void buyNowWithoutAKnownUserAsksToLogIn() {
        ItemDescActivity item = open(item1());
        item.buyNowButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the login prompt; idling runs the pending main-looper work before
        // the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
        // The click must also leave "itemDesc" stored as the activity that Utility reports.
        assertEquals("itemDesc", Utility.getActivity(item));

        // User 999 is unknown to the server, so the check fails: a new dialog shows, nothing
        // starts and the cart stays empty.
        Utility.setUserID("999", item);
        Utility.setEmail("nobody@example.com", item);
        item.buyNowButton.performClick();
        // Waits for a dialog object other than the login prompt, since the latest dialog only
        // changes once the server has answered.
        Shop.waitFor("the user check", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(item).getNextStartedActivity());
        assertEquals(0, item.db.getCartData().getCount());
    }

    @Test
    public void buyNowWithAKnownUserAddsToCartAndOpensPayment() {
        ActivityController<ItemDescActivity> c = item1();
        Utility.setUserID("1", c.get());
        Utility.setEmail("amina@example.com", c.get());
        ItemDescActivity item = open(c);
        String userInfo = Constants.userInfo_api;
        // A missing page forces the user check to fail. The field is static and shared by every
        // test, so the finally block restores it even if the wait throws.
        Constants.userInfo_api = Constants.apis + "missing.php?";
        try {
            item.buyNowButton.performClick();
            Shop.pass(2000);
            Shop.waitFor("the failed user check", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            Constants.userInfo_api = userInfo;
        }
        // A failed check must leave the activity's own progress dialog as the latest dialog, and
        // closed.
        assertEquals(item.dialog, ShadowDialog.getLatestDialog());
        assertFalse(item.dialog.isShowing());

        // With quantity 2, the cart row must hold the total 216.0 (2 × 108.0) and quantity "2".
        item.plus.performClick();
        item.buyNowButton.performClick();
        Shop.pass(2000);
        Shop.waitFor("the user check", () -> shadowOf(item).peekNextStartedActivity() != null);
        assertEquals(PaymentActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
        Cursor cart = item.db.getCartData();
        assertEquals(1, cart.getCount());
        cart.moveToFirst();
        // Cart row columns as read here: 1 item id, 3 total price, 6 quantity.
        assertEquals("1", cart.getString(1));
        assertEquals("216.0", cart.getString(3));
        assertEquals("2", cart.getString(6));
        cart.close();
        assertEquals(1, Utility.getCartCount(item));

        c.pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once a Timer is cancelled, so the throw
        // proves that destroying the activity cancelled swiperTimer.
        assertThrows(IllegalStateException.class, () -> item.swiperTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void aLoadedRatingIsShownAndOnlyTheUsersOwnIsPosted() throws InterruptedException {
        // A different account rates item 4 with 4 before the screen opens, so the bar's 4 comes
        // from stored data and not from this user.
        String rater = AccountTest.signUpAtServer("rater");
        Shop.post(Constants.items_api + "consider=addRating", "itemID", "4", "userID", rater, "rating", "4");
        ActivityController<ItemDescActivity> c = Robolectric.buildActivity(ItemDescActivity.class,
                new Intent().putExtra("itemID", "4"));
        Utility.setUserID(AccountTest.signUpAtServer("me"), c.get());
        ItemDescActivity item = c.setup().get();
        Shop.waitFor("the stored rating", () -> item.bar.getRating() == 4f);
        Thread.sleep(500);

        item.bar.setRating(2f);
        // setRating on its own reports the change as not coming from the user, so the listener is
        // called directly with fromUser true to mimic a touch.
        item.bar.getOnRatingBarChangeListener().onRatingChanged(item.bar, 2f, true);
        Shop.waitFor("the user's rating at the server",
                () -> Shop.post(Constants.items_api + "consider=getRating", "itemID", "4").contains("\"3.0\""));
    }
}

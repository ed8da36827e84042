/*
 * Exercises the cart and wish-list screens on rows written straight into the app's local database
 * through DatabaseHelper; the shop server is started for the known-user checkout check. A quantity
 * change ends by starting a fresh CartActivity and finishing the current one, so the tests build
 * that started intent to continue. cartColumn reads a stored row back by item ID, so each change
 * is checked in the database and not only on screen.
 */
package com.jalrerex.macaash.views;

import static com.jalrerex.macaash.views.ItemListTest.row;
import static com.jalrerex.macaash.views.ItemListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.Utilities.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    /**
     * The empty-cart check at the start of cartListsItsRowsAndTotal relies on every test starting
     * with no stored rows.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * These two lines total 108.0 + 15.00 = 123.0, the "$123.0" that cartListsItsRowsAndTotal
     * expects.
     */
    private void putGalaxyAndMacawis() {
        db.insertCartData("1", "Galaxy A10", "108.0", "120.00", "10", "1", "galaxy_a10.png", "1");
        db.insertCartData("2", "Cotton Macawis", "15.00", "15.00", "0", "1", "macawis.png", "2");
    }

    /**
     * Scans every row and keeps the value from the last row whose column 1 matches. It returns
     * null when no row has the ID, which removeAsksFirst uses to prove a deletion. As the
     * assertions show, column 1 holds the item ID, 2 the name, 3 the line price and 6 the
     * quantity.
     */
    private String cartColumn(String itemID, int column) {
        Cursor c = db.getCartData();
        String value = null;
        while (c.moveToNext()) {
            if (c.getString(1).equals(itemID)) {
                value = c.getString(column);
            }
        }
        c.close();
        return value;
    }

    /**
     * Idling the main looper lets the work posted by the button's handler run before the caller
     * asserts.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null intent builds a plain launch; a started intent continues the flow that produced it.
     */
    private static CartActivity cart(Intent intent) {
        return Robolectric.buildActivity(CartActivity.class, intent).setup().get();
    }

    @Test
    public void cartListsItsRowsAndTotal() {
        CartActivity empty = cart(null);
        assertEquals(View.VISIBLE, empty.empty_cart.getVisibility());
        assertEquals(View.GONE, empty.cartLayout.getVisibility());

        putGalaxyAndMacawis();
        CartActivity cart = cart(null);
        assertEquals("$123.0", cart.tv_total_payment.getText().toString());
        View galaxy = row(cart.carList, 0);
        assertEquals("Galaxy A10", text(galaxy, R.id.tv_item_name));
        assertEquals("$108.0", text(galaxy, R.id.tv_item_price));
        assertEquals("1", text(galaxy, R.id.tv_item_qty));
        assertEquals("$15.00", text(row(cart.carList, 1), R.id.tv_item_price));
    }

    /**
     * Plus on the second row gives quantity 2 and line price 15.00 × 2 = 30.0, so the total
     * becomes 108 + 30 = $138.0. Minus returns it to 15.0. On the first row, plus gives 216.0 and
     * minus returns it to 108.0. At the bounds nothing restarts: minus at quantity 1 keeps 1, and
     * plus at 9 keeps 9.
     */
    @Test
    public void plusAndMinusChangeQuantityAndLinePriceWithin1To9() {
        putGalaxyAndMacawis();
        CartActivity cart = cart(null);
        row(cart.carList, 1).findViewById(R.id.tv_plus_qty).performClick();
        assertEquals("2", cartColumn("2", 6));
        assertEquals("30.0", cartColumn("2", 3));
        Intent again = shadowOf(cart).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), again.getComponent().getClassName());
        assertTrue("the rebuilt cart replaces this one", cart.isFinishing());

        cart = cart(again);
        assertEquals("$138.0", cart.tv_total_payment.getText().toString());
        assertEquals("2", text(row(cart.carList, 1), R.id.tv_item_qty));
        row(cart.carList, 1).findViewById(R.id.tv_minus_qty).performClick();
        assertEquals("1", cartColumn("2", 6));
        assertEquals("15.0", cartColumn("2", 3));
        assertEquals(CartActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cart.isFinishing());

        cart = cart(null);
        row(cart.carList, 0).findViewById(R.id.tv_plus_qty).performClick();
        assertEquals("216.0", cartColumn("1", 3));
        cart = cart(shadowOf(cart).getNextStartedActivity());
        row(cart.carList, 0).findViewById(R.id.tv_minus_qty).performClick();
        assertEquals("108.0", cartColumn("1", 3));
        assertEquals(CartActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        cart = cart(null);
        row(cart.carList, 1).findViewById(R.id.tv_minus_qty).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals("1", cartColumn("2", 6));

        // Writing quantity 9 and line price 15 × 9 = 135.0 directly reaches the upper bound
        // without eight rebuilds.
        db.updateCartData("2", "135.0", "9");
        cart = cart(null);
        row(cart.carList, 1).findViewById(R.id.tv_plus_qty).performClick();
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals("9", cartColumn("2", 6));
    }

    /**
     * The negative answer keeps both rows. The positive answer deletes at once from the database,
     * the adapter and the stored cart count. Only after about 3000 ms does the cart restart itself
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Test
    public void removeAsksFirst() {
        putGalaxyAndMacawis();
        CartActivity cart = cart(null);
        row(cart.carList, 0).findViewById(R.id.removeItem).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getCartData().getCount());

        row(cart.carList, 0).findViewById(R.id.removeItem).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(cartColumn("1", 2));
        assertEquals("Cotton Macawis", cartColumn("2", 2));
        assertEquals(1, cart.carList.getAdapter().getItemCount());
        assertEquals(1, Utility.getCartCount(cart));
        Shop.pass(3000);
        Intent again = shadowOf(cart).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("the cart screen is replaced, not stacked", Intent.FLAG_ACTIVITY_CLEAR_TOP,
                again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * For a guest, the positive answer opens Login and stores "cart" as the screen to return to.
     */
    @Test
    public void checkoutNeedsAKnownUser() {
        putGalaxyAndMacawis();
        CartActivity guest = cart(null);
        guest.tv_place_order.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Login.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cart", Utility.getActivity(guest));

        // The controller hands out the activity before setup, so the user ID and email are stored
        // before onCreate runs its user check.
        ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class);
        Utility.setUserID("1", c.get());
        Utility.setEmail("amina@example.com", c.get());
        CartActivity known = c.setup().get();
        Shop.waitFor("the user check", () -> known.isUserExists);
        known.tv_place_order.performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both remove clicks use the same row view, because the first answer is negative and leaves
     * the list unchanged. After the positive answer, only item "2" is left in the database and on
     * screen.
     */
    @Test
    public void wishListShowsAndRemovesItems() {
        WishActivity empty = Robolectric.buildActivity(WishActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.emptyWIsh.getVisibility());

        db.insertWishData("1", "Galaxy A10", "108.0", "120.00", "10", "1", "galaxy_a10.png", "Android phone");
        db.insertWishData("2", "Cotton Macawis", "15.00", "15.00", "0", "1", "macawis.png", "Cotton sarong");
        WishActivity wish = Robolectric.buildActivity(WishActivity.class).setup().get();
        RecyclerView rc = wish.rc_wish;
        View galaxy = row(rc, 0);
        assertEquals("Galaxy A10", text(galaxy, R.id.tv_item_name));
        assertEquals("Android phone", text(galaxy, R.id.wish_description));
        assertEquals("$108.0", text(galaxy, R.id.tv_item_price));

        galaxy.findViewById(R.id.removeItem).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getWishData().getCount());
        galaxy.findViewById(R.id.removeItem).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Cursor left = db.getWishData();
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("2", left.getString(1));
        left.close();
        assertEquals("Cotton Macawis", text(row(rc, 0), R.id.tv_item_name));
    }
}

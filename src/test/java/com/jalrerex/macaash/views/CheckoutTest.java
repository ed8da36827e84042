/*
 * Walks the order flow in two ways. One is PaymentActivity's single form; the other is the
 * three-step ViewPager that Ad_Payment fills, hosted in a bare AppCompatActivity. Both rely on the
 * shop server for accounts, regions, countries and delivery companies and for recording the order.
 * So the tests wait for loaded list sizes and poll the server's pending orders instead of
 * asserting right after a click. Cart rows are put in the local database first, and each test
 * checks the result of confirming: a call intent, the success dialog, an emptied cart, or a kept
 * cart when the server refuses.
 */
package com.jalrerex.macaash.views;

import static com.jalrerex.macaash.views.ItemListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.adapters.Ad_Payment;
import com.jalrerex.macaash.fragments.DialogPaymentSuccess;
import com.jalrerex.macaash.fragments.Fr_ConfirmPayment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @BeforeClass
    public static void server() {
        Shop.start();
        // Spinners select as on a device (Robolectric's legacy shortcut calls onItemSelected(-1))
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Clearing the property restores the default spinner behaviour for test classes run later in
     * the same JVM.
     */
    @AfterClass
    public static void legacySpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The price is stored as both the price and the original price with discount "0", so the line
     * total is the price itself; for example, "24.0" shows as "$24.0".
     */
    private static void putInCart(String id, String name, String price) {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertCartData(id, name, price, price, "0", "1", "x.png", "2");
    }

    /**
     * try-with-resources closes the cursor once the rows are counted.
     */
    private static int cartRows() {
        try (Cursor cart = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCartData()) {
            return cart.getCount();
        }
    }

    /**
     * The order may reach the server after the screen reports success, so this polls
     * pendingPayment until the item name appears in the reply.
     */
    private static void waitForPendingOrder(String userID, String item) {
        Shop.waitFor("the order at the server",
                () -> Shop.post(Constants.payment_api + "consider=pendingPayment", "client_ID", userID).contains(item));
    }

    /**
     * The id is set before the adapter is attached. restoredPagerStillMovesThroughTheSteps passes
     * the same id to both activities, so state saved for the pager can find it again. The adapter
     * is given 3 pages and the pager itself.
     */
    private static ViewPager showPager(AppCompatActivity host, int id) {
        ViewPager pager = new ViewPager(host);
        pager.setId(id);
        host.setContentView(pager);
        pager.setAdapter(new Ad_Payment(host.getSupportFragmentManager(), 3, pager));
        return pager;
    }

    /** Fills the first step, goes on to the confirm step and grants the call permission. */
    private static ViewPager toConfirmStep(AppCompatActivity host) {
        // The short pauses let each page's fragment build its views before its fields are looked
        // up. The 1000 ms after reaching the confirm step gives that page time to load, and the
        // call permission is granted last so that the pay click can dial.
        ViewPager pager = showPager(host, View.generateViewId());
        Shop.pass(100);
        ((TextView) host.findViewById(R.id.ed_fulname)).setText("Faadumo Ali");
        ((TextView) host.findViewById(R.id.ed_phone)).setText("615333444");
        host.findViewById(R.id.btn_goto_payment).performClick();
        Shop.pass(100);
        host.findViewById(R.id.btn_goto_confirm).performClick();
        Shop.pass(1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        return pager;
    }

    /**
     * The success dialog is found as the fragment in the activity's content container.
     */
    private static boolean showsSuccess(AppCompatActivity host) {
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DialogPaymentSuccess;
    }

    /**
     * This waits until 6 accounts and 3 regions have loaded. It then opens the shipping panel and
     * waits for 4 countries, so later spinner indexes refer to loaded entries.
     */
    private PaymentActivity openPayment() {
        putInCart("2", "Cotton Macawis", "15.00");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Shop.waitFor("accounts and regions", () -> pay.adapter.getItemCount() == 6 && pay.regionList.size() == 3);
        pay.tv_ship_info.performClick();
        Shop.waitFor("the countries", () -> pay.countries.size() == 4);
        return pay;
    }

    @Test
    public void confirmAndPayPlacesTheOrderAndDialsEvcPlus() {
        String id = AccountTest.signUpAtServer("pay");
        PaymentActivity pay = openPayment();
        Utility.setUserID(id, pay);
        assertEquals("$15.0", pay.tv_total_price.getText().toString());

        // Choosing a country triggers the load of its delivery companies, three in this case.
        pay.sp_shipping_country.setSelection(1);
        Shop.waitFor("the companies", () -> pay.listCompanies.size() == 3);
        row(pay.rc_delivery, 0).findViewById(R.id.rl_next).performClick();
        assertEquals("Hormuud Cargo", pay.deliveryName);
        assertEquals(R.drawable.dr_selected, shadowOf(row(pay.rc_delivery, 1).getBackground()).getCreatedFromResId());
        row(pay.rc_delivery, 1).findViewById(R.id.rl_previous).performClick();
        assertEquals("Macaash Express", pay.deliveryName);
        pay.sp_shipping_company.setSelection(2);
        // The short pause lets the spinner's selection callback run before OK reads the chosen
        // company.
        Shop.pass(10);
        pay.tv_ok.performClick();
        assertEquals("$18.5", pay.tv_total_price.getText().toString());
        assertEquals("Hormuud Cargo", Utility.getDeliveryCompany(pay));

        pay.ed_address.setText("Banaadir");
        pay.ed_name.setText("Faadumo Ali");
        pay.ed_phone.setText("615333444");
        Utility.setPaymentMethodName(pay, "evcPlus");
        Utility.setDiscountPer("10", pay);
        Utility.setDiscountValue("1.5", pay);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pay.confirm.performClick();

        Intent call = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*799*615000001*18*50#", call.getData().getSchemeSpecificPart());
        // The discount is still "10" right after the call starts; it resets to "0" only once the
        // success dialog has appeared.
        assertEquals("10", Utility.getDiscountPer(pay));
        Shop.waitFor("the success dialog", () -> pay.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogPaymentSuccess));
        assertEquals(0, cartRows());
        assertEquals("0", Utility.getDiscountPer(pay));
        assertNull(shadowOf(pay).getNextStartedActivity());
        waitForPendingOrder(id, "Cotton Macawis");
    }

    /**
     * Checks run in order: a country on OK, then the address ("Nowhere" is rejected and "Bari"
     * accepted), then the name, the phone and the shipping company. Until everything passes,
     * nothing is started and the cart row stays.
     */
    @Test
    public void confirmRefusesAnIncompleteOrder() {
        PaymentActivity pay = openPayment();
        pay.tv_ok.performClick();
        assertEquals("Please Choose a Country", ((TextView) pay.sp_shipping_country.getSelectedView()).getError().toString());
        pay.tv_close.performClick();

        pay.ed_address.setText("Nowhere");
        pay.confirm.performClick();
        assertEquals("Enter valid address", pay.ed_address.getError().toString());
        pay.ed_address.setText("Bari");
        pay.confirm.performClick();
        assertEquals("Please Enter Full Name", pay.ed_name.getError().toString());
        pay.ed_name.setText("Faadumo Ali");
        pay.confirm.performClick();
        assertEquals("Please Enter Phone", pay.ed_phone.getError().toString());
        pay.ed_phone.setText("615333444");
        pay.confirm.performClick();
        assertEquals("Please Choose Shipping Company", pay.tv_ship_info.getError().toString());

        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1, cartRows());

        // No user: the server refuses the order, and the cart stays to be confirmed again
        pay.tv_ship_info.performClick();
        pay.sp_shipping_country.setSelection(1);
        Shop.waitFor("the companies", () -> pay.listCompanies.size() == 3);
        pay.sp_shipping_company.setSelection(2);
        Shop.pass(10);
        pay.tv_ok.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With no user ID stored, the server refuses the order: a toast reports it, the confirm
        // button is enabled again and the cart row remains.
        pay.confirm.performClick();
        Shop.waitFor("the refusal", () -> "The order was not recorded, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.confirm.isEnabled());
        assertEquals(1, cartRows());
    }

    @Test
    public void threeStepPagerTakesTheOrderToTheSuccessDialog() {
        String id = AccountTest.signUpAtServer("steps");
        putInCart("3", "Rice Cooker", "24.0");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Utility.setUserID(id, host);
        Utility.setCountry("Kenya", host);
        Utility.generateRandomNumber(host);
        // The reference is read now, before the flow starts, so the dialog's text can be compared
        // with it at the end.
        String reference = String.valueOf(Utility.getRandonNumber(host));
        ViewPager pager = showPager(host, View.generateViewId());
        Shop.pass(100);

        // The saved country stays selected and stored once the countries load
        Spinner country = host.findViewById(R.id.ed_country);
        Shop.waitFor("the countries", () -> country.getCount() == 3);
        Shop.pass(100);
        assertEquals("Kenya", country.getSelectedItem());
        assertEquals("Kenya", Utility.getCountry(host));

        host.findViewById(R.id.btn_goto_payment).performClick();
        assertEquals(0, pager.getCurrentItem());
        ((TextView) host.findViewById(R.id.ed_fulname)).setText("Faadumo Ali");
        ((TextView) host.findViewById(R.id.ed_phone)).setText("615333444");
        host.findViewById(R.id.btn_goto_payment).performClick();
        assertEquals(1, pager.getCurrentItem());
        Shop.pass(100);

        host.findViewById(R.id.btn_goto_confirm).performClick();
        assertEquals(2, pager.getCurrentItem());
        Shop.pass(1000);
        assertEquals("Faadumo Ali", ((TextView) host.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals("$24.0", ((TextView) host.findViewById(R.id.tv_total_grand_amount)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.findViewById(R.id.btn_confirmAndPay).performClick();
        Shop.waitFor("the success dialog",
                () -> host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DialogPaymentSuccess);
        View done = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals(reference, ((TextView) done.findViewById(R.id.report_faah_faahin)).getText().toString());
        assertEquals(0, cartRows());
        waitForPendingOrder(id, "Rice Cooker");
    }

    @Test
    public void pagerKeepsTheCartWhenTheOrderIsRefused() {
        putInCart("4", "Canjeero Mix 5kg", "8.50");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        toConfirmStep(host);
        // Not signed in: the server refuses the order
        host.findViewById(R.id.btn_confirmAndPay).performClick();
        Shop.waitFor("the pay button back", () -> host.findViewById(R.id.btn_confirmAndPay).isEnabled());
        assertEquals("something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartRows());

        String id = AccountTest.signUpAtServer("retry");
        Utility.setUserID(id, host);
        Shop.pass(1000);
        host.findViewById(R.id.btn_confirmAndPay).performClick();
        Shop.waitFor("the success dialog", () -> showsSuccess(host));
        assertEquals(0, cartRows());
        waitForPendingOrder(id, "Canjeero Mix 5kg");
    }

    @Test
    public void orderGoesThroughWhenTheUserStepsBackBeforeTheReply() {
        String id = AccountTest.signUpAtServer("back");
        putInCart("3", "Rice Cooker", "24.0");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Utility.setUserID(id, host);
        ViewPager pager = toConfirmStep(host);
        host.findViewById(R.id.btn_confirmAndPay).performClick();
        pager.setCurrentItem(0);
        Shop.waitFor("the success dialog", () -> showsSuccess(host));
        assertEquals(0, cartRows());
        waitForPendingOrder(id, "Rice Cooker");
    }

    @Test
    public void restoredPagerStillMovesThroughTheSteps() {
        putInCart("3", "Rice Cooker", "24.0");
        int id = View.generateViewId();
        ActivityController<AppCompatActivity> first = Robolectric.buildActivity(AppCompatActivity.class).setup();
        showPager(first.get(), id);
        Shop.pass(100);
        Bundle saved = new Bundle();
        first.pause().saveInstanceState(saved).stop().destroy();

        ActivityController<AppCompatActivity> again = Robolectric.buildActivity(AppCompatActivity.class).create(saved);
        AppCompatActivity host = again.get();
        ViewPager pager = showPager(host, id);
        again.start().restoreInstanceState(saved).postCreate(saved).resume().visible();
        Shop.pass(100);
        ((TextView) host.findViewById(R.id.ed_fulname)).setText("Faadumo Ali");
        ((TextView) host.findViewById(R.id.ed_phone)).setText("615333444");
        host.findViewById(R.id.btn_goto_payment).performClick();
        assertEquals(1, pager.getCurrentItem());
        Shop.pass(100);
        host.findViewById(R.id.btn_goto_confirm).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void swipingPastTheFirstStepShowsTheConfirmStep() {
        putInCart("3", "Rice Cooker", "24.0");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = showPager(host, View.generateViewId());
        Shop.pass(100);
        // A ViewPager keeps one page on each side of the current one by default, so moving to page
        // 1 also builds page 2. That is the confirm step, which already shows the $24.0 total.
        pager.setCurrentItem(1);
        Shop.pass(100);
        assertEquals("$24.0", ((TextView) host.findViewById(R.id.tv_total_grand_amount)).getText().toString());
    }

    @Test
    public void confirmStepShownAgainPostsEachLineOnce() throws InterruptedException {
        String id = AccountTest.signUpAtServer("again");
        putInCart("4", "Canjeero Mix 5kg", "8.50");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Utility.setUserID(id, host);
        Utility.setDeliveryCost("0", host);
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, new Fr_ConfirmPayment()).commitNow();
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        assertTrue(fm.popBackStackImmediate());
        Shop.pass(1000);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        host.findViewById(R.id.btn_confirmAndPay).performClick();
        Shop.waitFor("the success dialog", () -> showsSuccess(host));
        waitForPendingOrder(id, "Canjeero Mix 5kg");
        // The pause gives any extra posts time to arrive after the order first appears at the
        // server.
        Thread.sleep(500);
        String lines = Shop.post(Constants.payment_api + "consider=pendingPayment", "client_ID", id);
        // Splitting on the item name and subtracting one counts its occurrences in the reply; for
        // example, one mention in the middle gives two pieces, which counts as 1.
        assertEquals(lines, 1, lines.split("Canjeero").length - 1);
    }
}

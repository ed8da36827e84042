package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.fragments.Fr_abrovedPayments;
import com.jalrerex.macaash.fragments.Fr_pendingPayment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserPaymentTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    private UserPayment open(String userID) {
        ActivityController<UserPayment> controller = Robolectric.buildActivity(UserPayment.class);
        UserPayment screen = controller.create().get();
        Utility.setUserID(userID, screen);
        controller.start().resume().visible();
        return screen;
    }

    private View page(UserPayment screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int rows(View page) {
        RecyclerView list = page.findViewById(R.id.pending_payments_list);
        return list.getAdapter().getItemCount();
    }

    private static String row(View page) {
        View item = ((RecyclerView) page.findViewById(R.id.pending_payments_list)).getChildAt(0);
        return ((TextView) item.findViewById(R.id.tv_p_items_count)).getText() + " " + ((TextView) item.findViewById(R.id.tv_p_date)).getText()
                + " " + ((TextView) item.findViewById(R.id.tv_p_amount)).getText();
    }

    private static boolean showsEmpty(View page) {
        return page.findViewById(R.id.empty_pending).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsShowTheSeedUsersApprovedOrderAndNoPendingOnes() {
        UserPayment screen = open("1");
        View pending = page(screen, Fr_pendingPayment.class);
        View approved = page(screen, Fr_abrovedPayments.class);
        Shop.waitFor("both lists", () -> showsEmpty(pending) && rows(approved) == 1);
        assertEquals(0, rows(pending));

        screen.tabLayout.getTabAt(1).select();
        Shop.pass(500);
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals("Galaxy A10 05/03/24 108.0", row(approved));
        screen.viewPager.setCurrentItem(0);
        Shop.pass(500);
        assertEquals(0, screen.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aNewOrderIsListedAsPending() {
        String id = AccountTest.signUpAtServer("mine");
        String order = Shop.post(Constants.payment_api + "consider=salesSummery", "customerID", id, "totalAmount", "8.5").split("-")[1];
        Shop.post(Constants.payment_api + "consider=salesDetails", "sSumID", order, "itemID", "4", "salesPrice", "8.5", "itemQTY", "1");

        UserPayment screen = open(id);
        View pending = page(screen, Fr_pendingPayment.class);
        View approved = page(screen, Fr_abrovedPayments.class);
        Shop.waitFor("both lists", () -> rows(pending) == 1 && showsEmpty(approved));
        Shop.pass(100);
        assertTrue(row(pending), row(pending).matches("Canjeero Mix 5kg \\d\\d/\\d\\d/\\d\\d 8\\.5"));
    }
}

/*
 * Robolectric tests of AnounceActivity's notice list against the shop, per signed-in user. open
 * sets the user id on the controller's activity before setup. shown reads the adapter's item
 * count. serverCount asks the count endpoint directly, so a test can confirm a server change
 * without going through the screen. User 1 sees three notices, while a fresh user sees the two
 * shown to all users.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    private static AnounceActivity open(String userID, Intent intent) {
        ActivityController<AnounceActivity> c = Robolectric.buildActivity(AnounceActivity.class, intent);
        Utility.setUserID(userID, c.get());
        return c.setup().get();
    }

    private static int shown(AnounceActivity notices) {
        return notices.notice_list.getAdapter().getItemCount();
    }

    /** What the server now counts for the user, asked directly. */
    private static String serverCount(String userID) {
        return Shop.post(Constants.anounce_api + "consider=countAnnounce", "userID", userID);
    }

    @Test
    public void listsTheUsersNoticesAndOpensATappedOne() {
        ActivityController<AnounceActivity> c = Robolectric.buildActivity(AnounceActivity.class);
        Utility.setUserID("1", c.get());
        // Only create runs at first, to show that the list and its count load before the options
        // menu exists.
        AnounceActivity notices = c.create().get();
        TextView count = notices.findViewById(R.id.num_count);
        Shop.waitFor("the notices and their count before the menu exists",
                () -> shown(notices) == 3 && count.getText().toString().startsWith("3 "));
        c.start().postCreate(null).resume().visible();
        // Resuming loads the list again, and it must still hold three items, not duplicates.
        Shop.waitFor("the notices again on resume", () -> shown(notices) == 3);

        RecyclerView list = notices.notice_list;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The manual measure and layout make sure a holder exists at position 2.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent read = shadowOf(notices).getNextStartedActivity();
        assertEquals(AnounRead.class.getName(), read.getComponent().getClassName());
        // Position 2 is notice id 3; the id and message are passed as string extras.
        assertEquals("3", read.getStringExtra("AnnID"));
        assertEquals("Your order 1 is on its way.", read.getStringExtra("Message"));
        AnounRead reader = Robolectric.buildActivity(AnounRead.class, read).setup().get();
        assertEquals("Your order 1 is on its way.", ((TextView) reader.findViewById(R.id.tv_read_message)).getText().toString());
    }

    @Test
    public void clearAllLeavesTheUserNoNotices() {
        // nanoTime makes the user new on every run, so clearing touches neither user 1 nor earlier
        // runs.
        String user = "clear" + System.nanoTime();
        AnounceActivity notices = open(user, null);
        Shop.waitFor("the notices for all users", () -> shown(notices) == 2);

        notices.findViewById(R.id.clear_card).performClick();
        // The server count is polled until NUM is 0, then 3000 ms pass before the screen restarts
        // itself.
        Shop.waitFor("the clear-all on the server", () -> serverCount(user).contains("\"NUM\":0"));
        Shop.pass(3000);
        Intent restart = shadowOf(notices).getNextStartedActivity();
        assertEquals(AnounceActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality means no flag other than these three may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        ActivityController<AnounceActivity> reopened = Robolectric.buildActivity(AnounceActivity.class, restart);
        Utility.setUserID(user, reopened.get());
        AnounceActivity again = reopened.setup().get();
        TextView empty = again.findViewById(R.id.txt_push_message);
        Shop.waitFor("the empty message", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No New Notifications", empty.getText().toString());
        assertEquals(0, shown(again));
        assertEquals(View.GONE, again.findViewById(R.id.clear_card).getVisibility());

        // Another user signs in: the list comes back on resume
        Utility.setUserID("1", again);
        // Pausing and resuming reloads the list for the user id now stored, which brings back user
        // 1's three notices and the clear button.
        reopened.pause().resume();
        Shop.waitFor("the other user's notices", () -> shown(again) == 3);
        assertEquals(View.VISIBLE, again.notice_list.getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.clear_card).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}

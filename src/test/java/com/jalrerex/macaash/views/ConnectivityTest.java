/*
 * Robolectric tests of the offline flow: the NoInternet screen's try-again button and the app's
 * reaction to a connectivity broadcast. tryAgain clicks the button, checks that a "Loading"
 * progress dialog appears with nothing started yet, lets 3000 ms pass, and returns whatever the
 * screen then started. Each test only sets the network state beforehand. connectivityChange sends
 * the broadcast, drains the main looper, runs the InternetService it caused by hand, and returns
 * what the app launched. Network state is shared through the application's ConnectivityManager
 * shadow, so networkDown must run before either helper.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.InternetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void networkDown() {
        // A null active network info is how the tests make the app see no connection; without this
        // call the shadow reports its default connected network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent tryAgain() {
        NoInternet screen = Robolectric.buildActivity(NoInternet.class).setup().get();
        screen.findViewById(R.id.try_again).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading", shadowOf(progress).getMessage().toString());
        // Null here proves that navigation waits for the delay instead of happening on the click
        // itself.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Shop.pass(3000);
        assertFalse(progress.isShowing());
        assertTrue(screen.isFinishing());
        // The screen finishes whether or not the network is up; which activity it opens is left to
        // the caller to check.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tryAgainOpensTheItemsWhenOnline() {
        assertEquals(Main_Items.class.getName(), tryAgain().getComponent().getClassName());
    }

    @Test
    public void tryAgainStaysOnNoInternetWhenOffline() {
        networkDown();
        assertEquals(NoInternet.class.getName(), tryAgain().getComponent().getClassName());
    }

    @Test
    public void tryAgainLeavesNothingBehindWhenTheScreenGoesWithinTheDelay() {
        ActivityController<NoInternet> c = Robolectric.buildActivity(NoInternet.class).setup();
        c.get().findViewById(R.id.try_again).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Destroying the screen while the dialog shows must dismiss it and drop the pending
        // navigation, so nothing is started after the delay passes.
        c.pause().stop().destroy();
        assertFalse(progress.isShowing());
        Shop.pass(3000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    private Intent connectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so the looper is idled before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InternetService.class.getName(), service.getComponent().getClassName());
        // The shadow only records the service start, so the service is built from the captured
        // intent and given one start command to run its check.
        Robolectric.buildService(InternetService.class, service).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void connectivityChangeOpensNoInternetOnlyWhenTheNetworkIsDown() {
        // With the default connected network the service opens nothing.
        assertNull(connectivityChange());

        networkDown();
        Intent opened = connectivityChange();
        assertEquals(NoInternet.class.getName(), opened.getComponent().getClassName());
        // A service has no activity task, so the NoInternet intent it starts must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

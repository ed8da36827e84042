package com.jalrerex.macaash;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stand-in shop server, launches the app as the
 * phone's launcher would, lets the splash timer run and prints the screen that opened and what it
 * lists. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Shop server: " + Shop.start());
        // The phone's launcher: the app's MAIN/LAUNCHER entry under the app's own name
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        CharSequence appName = RuntimeEnvironment.getApplication().getApplicationInfo().loadLabel(pm);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(launch, 0)) {
            if (entry.loadLabel(pm).toString().equals(appName.toString())) {
                launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        Activity splash = open(launch);
        Shop.pass(3000);
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        RecyclerView list = home.findViewById(R.id.rc_items);
        Shop.waitFor("the item list", () -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            System.out.println("  " + text(card, R.id.tv_items_title) + "  " + text(card, R.id.tv_items_new_price));
        }
    }

    private static Activity open(Intent intent) throws Exception {
        assertNotNull("no screen was opened", intent);
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Opened " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
        return activity;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}

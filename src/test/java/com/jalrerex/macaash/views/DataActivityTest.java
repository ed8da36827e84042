/*
 * Robolectric tests of DataActivity, which shows data bundles per operator and turns a bundle tap
 * into a USSD phone request. The CALL_PHONE permission decides the outcome. Without it a tap
 * yields an ACTION_DIAL intent; with it an ACTION_CALL whose URI carries the trailing # encoded as
 * %23. tap switches the operator fragment in fr_container, idles the looper so the switch is
 * committed, then clicks a bundle and returns the started intent. Expected codes are built from
 * the AccNo string resource, so they follow whatever that resource holds.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.fragments.data.Fr_HortelData;
import com.jalrerex.macaash.fragments.data.Fr_SomnetData;
import com.jalrerex.macaash.fragments.data.Fr_SomtelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    private static DataActivity open(boolean mayCall) {
        if (mayCall) {
            // The grant is made on the shared application, so it also applies to every activity
            // built later in the same test.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        return Robolectric.buildActivity(DataActivity.class).setup().get();
    }

    /** Picks the operator, checks its bundles are shown, taps a bundle and returns what it started. */
    private static Intent tap(DataActivity data, int operator, Class<? extends Fragment> shown, int bundle) {
        data.findViewById(operator).performClick();
        // The fragment transaction started by the click runs on the main looper; without idling,
        // findFragmentById would still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isInstance(data.getSupportFragmentManager().findFragmentById(R.id.fr_container)));
        data.findViewById(bundle).performClick();
        return shadowOf(data).getNextStartedActivity();
    }

    private static void assertDials(String code, Intent dial) {
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // getSchemeSpecificPart returns the decoded text, so the literal "#" is compared here,
        // while the call checks compare the raw encoded URI.
        assertEquals(code, dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void bundleTapDialsTheUssdCodeWithoutCallPermission() {
        DataActivity data = open(false);
        String acc = data.getString(R.string.AccNo);
        // Example: on the Somnet fragment the text_6 bundle maps to code 10, giving
        // *799*<AccNo>*10#.
        assertDials("*799*" + acc + "*10#", tap(data, R.id.somnet_ln, Fr_SomnetData.class, R.id.text_6));
        // After the first operator is picked, the promt view must be hidden and the faahfaahin
        // label must show the Somnet text.
        assertEquals(View.GONE, data.findViewById(R.id.promt).getVisibility());
        assertEquals(data.getString(R.string.faahfaahin), ((TextView) data.findViewById(R.id.faahfaahin)).getText().toString());

        assertDials("*799*" + acc + "*2#", tap(data, R.id.hormuud_ln, Fr_HortelData.class, R.id.text_2));
        assertEquals(data.getString(R.string.faahfaahinSomtel), ((TextView) data.findViewById(R.id.faahfaahin)).getText().toString());

        // The same view id maps to different codes per operator: text_9 gives 10 on Somtel but 30
        // on Somnet in the call test.
        assertDials("*799*" + acc + "*10#", tap(data, R.id.somtel_ln, Fr_SomtelData.class, R.id.text_9));
        assertEquals(data.getString(R.string.tendollar), ((TextView) data.findViewById(R.id.text_9)).getText().toString());
    }

    @Test
    public void bundleTapCallsTheEncodedUssdCodeWithCallPermission() {
        DataActivity data = open(true);
        String acc = data.getString(R.string.AccNo);
        Intent call = tap(data, R.id.somnet_ln, Fr_SomnetData.class, R.id.text_9);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // toString gives the raw URI, so the # has to appear as %23 there.
        assertEquals("tel:*799*" + acc + "*30%23", call.getData().toString());

        call = tap(data, R.id.hormuud_ln, Fr_HortelData.class, R.id.text_7);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*799*" + acc + "*15%23", call.getData().toString());
    }

    @Test
    public void callCentreButtonDialsOrCallsAndCloses() {
        DataActivity data = open(false);
        data.findViewById(R.id.btn_call_center).performClick();
        assertDials("0610000000", shadowOf(data).getNextStartedActivity());
        // The activity finishes right after handing off the dial.
        assertTrue(data.isFinishing());

        // A new activity is built after the grant, and the permission stays for the rest of the
        // test.
        data = open(true);
        data.findViewById(R.id.btn_call_center).performClick();
        Intent call = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0610000000", call.getData().toString());
        assertTrue(data.isFinishing());
    }
}

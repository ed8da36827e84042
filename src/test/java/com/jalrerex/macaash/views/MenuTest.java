/*
 * Robolectric tests of the navigation shared by the app's screens: the side-menu rows, the
 * options-menu actions, the contact mail and the about page. CartActivity hosts the side menu.
 * cart sets the user id on the controller's activity before setup, because the payment row's
 * visibility depends on it. The shadow queues started intents and each read pops one, so every
 * click is checked before the next. The last check compares the cart action icon on SplashActivity
 * with the plain cart drawable.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String clickRow(Activity host, int row) {
        host.findViewById(row).performClick();
        return opened(host);
    }

    private static CartActivity cart(String userID) {
        ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class);
        // The id is set on the unbuilt activity so that setup already finds it when building the
        // menu.
        Utility.setUserID(userID, c.get());
        return c.setup().get();
    }

    @Test
    public void contactUsMailsTheMessage() {
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        ((EditText) contact.findViewById(R.id.ed_con_message)).setText("Where is my order?");
        contact.findViewById(R.id.btn_send).performClick();

        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient comes from the contact_email resource and travels in the mailto URI, while
        // the message goes in EXTRA_TEXT.
        assertEquals(Uri.parse("mailto:" + contact.getString(R.string.contact_email)), mail.getData());
        assertEquals("Where is my order?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sideMenuRowsOpenTheirScreens() {
        // An empty user id counts as signed out, and the payment row is then hidden.
        CartActivity host = cart("");
        assertEquals(View.GONE, host.findViewById(R.id.ln_nav_payment).getVisibility());
        assertEquals(Main_Items.class.getName(), clickRow(host, R.id.ln_nav_home));
        assertEquals(CartActivity.class.getName(), clickRow(host, R.id.ln_nav_cart));
        assertEquals(WishActivity.class.getName(), clickRow(host, R.id.ln_nav_wish));
        assertEquals(CategoriesActivity.class.getName(), clickRow(host, R.id.ln_nav_categories));
        assertEquals(ContactUs.class.getName(), clickRow(host, R.id.ln_nav_contact));
        assertEquals(AnounceActivity.class.getName(), clickRow(host, R.id.ln_nav_notification));

        host.findViewById(R.id.ln_nav_about_us).performClick();
        Intent about = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), about.getComponent().getClassName());
        // The captured intent is used to build the AboutUs screen so its content can be checked.
        AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, about).setup().get();
        ViewGroup content = aboutUs.findViewById(R.id.fragment_container);
        // The about text is expected as the last child in fragment_container.
        TextView text = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(aboutUs.getString(R.string.about_us), text.getText().toString());
    }

    @Test
    public void signedInMenuShowsPaymentsAndLogsOut() {
        CartActivity host = cart("1");
        assertEquals(View.VISIBLE, host.findViewById(R.id.ln_nav_payment).getVisibility());
        assertEquals(UserPayment.class.getName(), clickRow(host, R.id.ln_nav_payment));

        host.findViewById(R.id.ln_nav_about_log_out).performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Login is started from a cleared session with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Logging out must leave the stored user id as an empty string.
        assertEquals("", Utility.getUserID(host));
    }

    @Test
    public void optionsMenuOpensCartWishAndNotices() {
        AboutUs screen = Robolectric.buildActivity(AboutUs.class).setup().get();
        // clickMenuItem dispatches the options item as if it were tapped in the action bar.
        shadowOf(screen).clickMenuItem(R.id.action_cart);
        assertEquals(CartActivity.class.getName(), opened(screen));
        shadowOf(screen).clickMenuItem(R.id.action_wish);
        assertEquals(WishActivity.class.getName(), opened(screen));
        shadowOf(screen).clickMenuItem(R.id.action_notification);
        assertEquals(AnounceActivity.class.getName(), opened(screen));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The icon is read from the action bar's cart view on SplashActivity.
        Drawable icon = ((ActionMenuItemView) splash.findViewById(R.id.action_cart)).getItemData().getIcon();
        Drawable plain = splash.getResources().getDrawable(R.drawable.ic_shopping_cart_black_24dp);
        assertTrue(icon instanceof BitmapDrawable);
        // The icon must be a bitmap whose pixels differ from the plain cart drawable, meaning it
        // was redrawn rather than left as the resource.
        assertFalse(((BitmapDrawable) icon).getBitmap().sameAs(((BitmapDrawable) plain).getBitmap()));
    }
}

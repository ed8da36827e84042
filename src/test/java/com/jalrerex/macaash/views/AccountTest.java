/*
 * Drives the sign-up and login screens against the shop server, which is started once before any
 * test in the class runs. The sign-up tests fill the fields, click register, and wait for the
 * screen to finish or an error to appear. They then post forms to the server to confirm that the
 * account exists. The login tests use a helper that records the screen to return to before
 * clicking, and then check which activity was started next. Values shared between screens, such as
 * the user ID and email, are read back through Utility.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Requests to the server finish asynchronously, so the tests poll with Shop.waitFor instead of
     * asserting right after a click.
     */
    @BeforeClass
    public static void server() {
        Shop.start();
    }

    /** Posts a form to the shop server, as the app's Volley requests do. */
    static String signUpAtServer(String prefix) {
        // The nanoTime suffix gives each run a new username, so the server never reports it as
        // taken. The reply is split on hyphens and the piece after the first one is returned;
        // callers use it as the new user's ID.
        return Shop.post(Constants.userInfo_api + "consider=signUp", "username", prefix + System.nanoTime(), "password", "pw").split("-")[1];
    }

    @Test
    public void signUpFromTheCartReturnsToACartThatChecksOut() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        cart.tv_place_order.performClick();
        // Here the dialog's negative button leads to sign-up, while in CartTest the positive
        // button leads to login. Idling the main looper runs the work the click posted before the
        // started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent join = shadowOf(cart).getNextStartedActivity();
        assertEquals(SingUp.class.getName(), join.getComponent().getClassName());

        SingUp signUp = Robolectric.buildActivity(SingUp.class, join).setup().get();
        String phone = String.valueOf(System.nanoTime());
        signUp.edTell.setText(phone);
        signUp.edPassword.setText("pw" + phone);
        signUp.edConfirm.setText("pw" + phone);
        signUp.btnRegister.performClick();
        // Registration completes asynchronously, and the screen finishing is the sign that it
        // succeeded.
        Shop.waitFor("the sign-up", signUp::isFinishing);

        String id = Utility.getUserID(signUp);
        assertEquals(phone, Utility.getEmail(signUp));
        // Three server checks follow: the user exists, login answers "found-" plus the same ID,
        // and the profile record is named "customer " plus the phone.
        assertEquals("true", Shop.post(Constants.userInfo_api + "consider=isUsreExists", "userID", id, "username", phone));
        assertEquals("found-" + id, Shop.post(Constants.userInfo_api + "consider=login", "username", phone, "password", "pw" + phone));
        assertTrue(Shop.post(Constants.desc_api + "consider=getUser", "key", phone).contains("\"customer " + phone + "\""));

        Intent back = shadowOf(signUp).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), back.getComponent().getClassName());
        CartActivity newCart = Robolectric.buildActivity(CartActivity.class, back).setup().get();
        // The rebuilt cart checks the user at the server on its own, so the test waits for
        // isUserExists before the place-order click.
        Shop.waitFor("the user check", () -> newCart.isUserExists);
        newCart.tv_place_order.performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(newCart).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks run in order: phone, then password, then confirmation; a mismatch also clears the
     * confirm field. A taken username is only found after the server answers. After that nothing
     * is stored: there is no user ID, the "status" flag in "MyPref" stays false, and the screen
     * stays open.
     */
    @Test
    public void signUpRefusesMissingPhoneMismatchAndTakenUsername() {
        SingUp signUp = Robolectric.buildActivity(SingUp.class).setup().get();
        signUp.btnRegister.performClick();
        assertEquals("Enter Phone number", signUp.edTell.getError().toString());

        signUp.edTell.setText("615000123");
        signUp.btnRegister.performClick();
        assertEquals("Enter password", signUp.edPassword.getError().toString());
        signUp.edPassword.setText("secret1");
        signUp.edConfirm.setText("secret2");
        signUp.btnRegister.performClick();
        assertEquals("password not match", signUp.edConfirm.getError().toString());
        assertEquals("", signUp.edConfirm.getText().toString());

        signUp.edUsername.setText("amina@example.com");
        signUp.edConfirm.setText("secret1");
        signUp.btnRegister.performClick();
        Shop.waitFor("the server's answer", () -> signUp.edUsername.getError() != null);
        assertEquals("this username already exists", signUp.edUsername.getError().toString());
        assertEquals("", Utility.getUserID(signUp));
        assertFalse(signUp.getSharedPreferences("MyPref", 0).getBoolean("status", false));
        assertFalse(signUp.isFinishing());
    }

    /**
     * The return screen is recorded before the click, because a successful login chooses where to
     * go from that stored value.
     */
    private Login logIn(String returnTo, String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Utility.setActivity(returnTo, login);
        login.edUsername.setText(user);
        login.edPassword.setText(password);
        login.btnLogin.performClick();
        return login;
    }

    /**
     * "cart" leads to CartActivity, and "menu" leads to Main_Items. "itemDesc" starts nothing, so
     * the login only finishes. In every case the stored ID is "1" for this account.
     */
    @Test
    public void loginStoresTheUserAndReturnsToTheAskingScreen() {
        Login toCart = logIn("cart", "amina@example.com", "amina123");
        Shop.waitFor("the login", toCart::isFinishing);
        assertEquals("1", Utility.getUserID(toCart));
        assertEquals("amina@example.com", Utility.getEmail(toCart));
        assertEquals(CartActivity.class.getName(), shadowOf(toCart).getNextStartedActivity().getComponent().getClassName());

        Login toItem = logIn("itemDesc", "amina@example.com", "amina123");
        Shop.waitFor("the login", toItem::isFinishing);
        assertNull(shadowOf(toItem).getNextStartedActivity());

        Login toHome = logIn("menu", "amina@example.com", "amina123");
        Shop.waitFor("the login", toHome::isFinishing);
        assertEquals(Main_Items.class.getName(), shadowOf(toHome).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An empty username is caught before the password. A wrong password is reported only by a
     * toast, stores neither ID nor email, and leaves the screen open.
     */
    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        Login login = logIn("cart", "", "");
        assertEquals("Enter username", login.edUsername.getError().toString());
        login.edUsername.setText("amina@example.com");
        login.btnLogin.performClick();
        assertEquals("Enter password", login.edPassword.getError().toString());

        login.edPassword.setText("wrong");
        login.btnLogin.performClick();
        Shop.waitFor("the refusal", () -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Utility.getUserID(login));
        assertEquals("", Utility.getEmail(login));
        assertFalse(login.isFinishing());
    }
}

package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalrerex.macaash.Shop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    @Test
    public void splashOpensTheItemListWhenOnline() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shop.pass(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main_Items.class.getName(), next.getComponent().getClassName());

        Main_Items items = Robolectric.buildActivity(Main_Items.class, next).setup().get();
        Shop.waitFor("the items", () -> items.itemsList.size() == 4);
        assertEquals("Galaxy A10", items.itemsList.get(0).getName());
        assertEquals("108.0", items.itemsList.get(0).getNewPrice());
    }

    @Test
    public void splashOpensNoInternetWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shop.pass(3000);
        assertEquals(NoInternet.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

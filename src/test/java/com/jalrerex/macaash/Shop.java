package com.jalrerex.macaash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/**
 * Test helpers: the stand-in shop server (started once for the JVM) and waiting for Volley replies
 * and Handler delays on the main looper.
 */
public class Shop {

    public static String start() {
        return ShopServer.startOnce();
    }

    /** Runs the main looper, letting replies arrive, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets Handler delays of the app's code run out. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

package com.cytevan.androidapps.railinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import railapi.RailApiServer;

/**
 * Shared by the tests and the Launcher: starts the Rail API stand-in once and points the app's
 * HTTP traffic at it, and drives the main looper while background work finishes.
 */
public final class AppTestSupport {

    private static RailApiServer server;

    private AppTestSupport() {
    }

    /** The app's URLs stay as written; the JVM's HTTP proxy setting sends them to the stand-in. */
    public static synchronized void pointAppAtRailApiStandIn() throws IOException {
        if (server == null) {
            server = RailApiServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, for at most about 20 seconds
     * of real time: counted in rounds, since Robolectric's clock only moves with the looper.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int round = 0; round < 800 && !condition.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStartedActivity(Activity activity) {
        waitUntil("the next activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible TextViews (buttons included) under the view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Tests the start-up flow. The splash screen builds the local database and, after a delay, opens
 * the EULA screen or, once the "eula" preference in "applicationPrefs" is true, the landing page,
 * finishing itself in both cases. A second test shows that accepting the EULA stores that flag and
 * opens the landing page, while declining only finishes the screen and writes nothing.
 */
package com.cytevan.androidapps.railinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cytevan.androidapps.railinfo.uiActivities.EULAActivity;
import com.cytevan.androidapps.railinfo.uiActivities.LandingPage;
import com.cytevan.androidapps.railinfo.uiActivities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndEulaTest {

    /**
     * The preferences file whose "eula" flag the tests read and write.
     */
    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("applicationPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Gives the class name of the next activity started from a, as
     * AppTestSupport.nextStartedActivity finds it.
     */
    private static String nextScreen(Activity a) {
        return AppTestSupport.nextStartedActivity(a).getComponent().getClassName();
    }

    @Test
    public void splashBuildsDatabaseThenOpensEulaOnFirstRunAndLandingPageOnceAccepted() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idles the main looper and sleeps 25 ms per round until a delayed task is queued, for at
        // most 400 rounds (about 10 s). After that the database file must exist.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(splash.getDatabasePath("traveller_master.db").exists());
        // After 900 ms no activity has started yet; nextScreen is then expected to report the EULA
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("opened before about a second", shadowOf(splash).getNextStartedActivity());
        assertEquals(EULAActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        // commit writes the flag before returning, so the second splash sees the EULA as accepted.
        prefs(splash).edit().putBoolean("eula", true).commit();
        Activity again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(LandingPage.class.getName(), nextScreen(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void acceptStoresEulaAndOpensLandingPageDeclineOnlyCloses() {
        Activity declined = Robolectric.buildActivity(EULAActivity.class).setup().get();
        declined.findViewById(R.id.btn_decline).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());
        assertFalse(prefs(declined).contains("eula"));

        Activity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        eula.findViewById(R.id.btn_accept).performClick();
        assertTrue(prefs(eula).getBoolean("eula", false));
        assertEquals(LandingPage.class.getName(), nextScreen(eula));
        assertTrue(eula.isFinishing());
    }
}

/*
 * Checks that the PNR, train route and running status screens show a lookup's result or error
 * alert correctly when the activity is stopped, paused, recreated or rotated while the lookup
 * runs. Each test loops over the SCREENS rows. The rows supply the field, button, inputs, expected
 * alert and result fragment type. The class also supplies the static helpers the other lookup
 * tests use: waiting for a fragment in R.id.container, reading the "dialog"-tagged alert, joining
 * view texts, reading list rows, and faking a speech result. A further helper runs a lookup
 * against a throwaway HTTP server, temporarily changing the http.proxyPort system property.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.AppTestSupport.visibleTexts;
import static com.cytevan.androidapps.railinfo.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.uiActivities.PNRStatusEnquiryActivity;
import com.cytevan.androidapps.railinfo.uiActivities.SeatAvailability;
import com.cytevan.androidapps.railinfo.uiActivities.StationNameCodeActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainFareActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainRouteActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainRunningStatusActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;
import com.cytevan.androidapps.railinfo.uiFragments.PNRResultFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRouteSearchResult;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRunningStatusResultFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 11 for the PNR, route and running status screens; also the helpers the other lookup tests share. */
@RunWith(RobolectricTestRunner.class)
public class ResultsWhileAwayTest {

    /** screen, input field, button, known input, unknown input, its alert (string id or text), result page */
    private static final Object[][] SCREENS = {
        {PNRStatusEnquiryActivity.class, R.id.et_pnr, R.id.btn_search, "4567890123", "9999999999", R.string.error_unable_to_get_info, PNRResultFragment.class},
        {TrainRouteActivity.class, R.id.et_train_number, R.id.btn_search, "22439", "99999", R.string.no_train_found, TrainRouteSearchResult.class},
        {TrainRunningStatusActivity.class, R.id.et_train_number_value, R.id.btn_get_running_status, "12951", "99999", "Train 99999 not found", TrainRunningStatusResultFragment.class},
    };

    /**
     * Resets shared static state before each test, because the screens built here and in later
     * tests read it.
     */
    @Before
    public void setUp() throws IOException {
        AppTestSupport.pointAppAtRailApiStandIn();
        // Only these two screens have a static args field. Clearing it keeps a previous test's
        // stored state out of the new activities.
        PNRStatusEnquiryActivity.args = null;
        TrainRouteActivity.args = null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resultArrivingWhileStoppedIsShownOnReturn() {
        for (Object[] s : SCREENS) {
            // Column 3 is the known input, so the lookup succeeds.
            Activity a = lookUpWhileStopped(s, (String) s[3]);
            String page = visibleTexts(page(a, (Class<? extends Fragment>) s[6]));
            // The result page must contain the input itself, for example "22439" on the route
            // page. The page text is the message, so a failure shows what was displayed.
            assertTrue(page, page.contains((String) s[3]));
            // With the result shown, no alert fragment may be left over.
            assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
        }
    }

    @Test
    public void errorArrivingWhileStoppedIsShownOnReturn() {
        for (Object[] s : SCREENS) {
            // Column 4 is the unknown input, so the lookup fails.
            Activity a = lookUpWhileStopped(s, (String) s[4]);
            Fragment search = shown(a);
            assertEquals(expectedAlert(a, s), alert(a));
            // The fragment in the container must be the same one as before the alert, so the alert
            // appears over the search page rather than replacing it.
            assertSame(search, shown(a));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void closedAlertOrShownResultIsNotShownAgainAfterAPauseWithoutStop() {
        for (Object[] s : SCREENS) {
            // Keeps the controller so the test can drive pause and resume directly.
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
            Activity a = c.get();
            lookUp(a, s, (String) s[4]);
            // Waits for the error alert before pressing its positive button.
            alert(a);
            ((AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getDialog())
                    .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Dismissal runs through the fragment manager, so the test waits for the tagged
            // fragment to disappear.
            waitUntil("the alert to close", () -> a.getFragmentManager().findFragmentByTag("dialog") == null);
            // as under the speech prompt
            c.pause().resume().postResume();
            // Runs any work queued during resume, so a re-shown alert would already exist at the
            // assert below.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
            // Then a successful lookup on the same screen, waiting until its result page is shown.
            lookUp(a, s, (String) s[3]);
            page(a, (Class<? extends Fragment>) s[6]);
            c.pause().resume().postResume();
            // After another pause and resume the back stack must still hold exactly one entry, so
            // resuming did not add the result page again.
            assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecreatedScreenKeepsOneSearchPageThatStillGetsItsAlert() {
        // These three screens are not in SCREENS; they get only the recreation fragment-count
        // check.
        List<ActivityController<? extends Activity>> others = List.of(Robolectric.buildActivity(TrainsBetweenStations.class),
                Robolectric.buildActivity(SeatAvailability.class), Robolectric.buildActivity(TrainFareActivity.class));
        for (Object[] s : SCREENS) {
            // Recreates right after setup, so the screen is rebuilt from its saved state before
            // any lookup.
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().recreate();
            Activity a = c.get();
            // Exactly one fragment means the restored search page was not joined by a second one
            // added during creation.
            assertEquals(1, a.getFragmentManager().getFragments().size());
            lookUp(a, s, (String) s[4]);
            // The rebuilt screen must still receive and show the lookup's alert.
            assertEquals(expectedAlert(a, s), alert(a));
        }
        for (ActivityController<? extends Activity> c : others) {
            assertEquals(1, c.setup().recreate().get().getFragmentManager().getFragments().size());
        }
        // Uses StationNameCodeTest.open in station-code mode and applies the same single-fragment
        // check after recreation.
        assertEquals(1, StationNameCodeTest.open(StationNameCodeActivity.MODE_STATION_CODE).recreate().get()
                .getFragmentManager().getFragments().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLookupOutlivesATurnOfTheScreenAndItsDialogCloses() {
        for (Object[] s : SCREENS) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
            Activity a = c.get();
            lookUp(a, s, (String) s[3]);
            // Rotates while the lookup is still running.
            turn(c);
            // The same instance means the configuration change was handled in place, not by
            // rebuilding the activity.
            assertSame(a, c.get());
            assertTrue(visibleTexts(page(a, (Class<? extends Fragment>) s[6])).contains((String) s[3]));

            // A second lookup on a new screen checks the other ending: the screen is destroyed
            // mid-lookup.
            c = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup();
            lookUp(c.get(), s, (String) s[3]);
            // The latest dialog right after the tap is taken as the lookup's progress dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            c.pause().stop().destroy();
            // Destroying the screen must dismiss the progress dialog rather than leave it showing.
            assertFalse(progress.isShowing());
        }
        // For SeatAvailability, typing a train number alone starts a lookup, with no button press.
        ActivityController<SeatAvailability> seat = Robolectric.buildActivity(SeatAvailability.class).setup();
        ((TextView) seat.get().findViewById(R.id.actv_train_number_value)).setText("12951");
        Dialog progress = ShadowDialog.getLatestDialog();
        turn(seat);
        // The turned screen must still fill the from-station spinner, with seven entries for this
        // train, and close the progress dialog.
        waitUntil("the route", () -> ((Spinner) seat.get().findViewById(R.id.spnr_from_station_value)).getCount() == 7);
        assertFalse(progress.isShowing());
    }

    /** Turns the device, as a rotation changes the configuration. */
    private static void turn(ActivityController<? extends Activity> c) {
        // Copies the current configuration, so only orientation and size change.
        Configuration turned = new Configuration(c.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Swaps width and height: a 360 by 640 dp portrait becomes 640 by 360.
        turned.screenWidthDp = turned.screenHeightDp;
        // Reads the old width from the resources, not from turned, because turned.screenWidthDp
        // was already overwritten on the line above.
        turned.screenHeightDp = c.get().getResources().getConfiguration().screenWidthDp;
        c.configurationChange(turned);
    }

    /**
     * Starts a lookup and stops the activity at once. It waits until the lookup ends while stopped
     * and checks that neither a page change nor an alert happened then. It then brings the
     * activity back so any delivery must happen on return.
     */
    @SuppressWarnings("unchecked")
    private static Activity lookUpWhileStopped(Object[] screen, String input) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup();
        Activity a = c.get();
        Fragment search = shown(a);
        lookUp(a, screen, input);
        Dialog progress = ShadowDialog.getLatestDialog();
        c.pause().stop();
        // The progress dialog closing is taken as the sign that the lookup has finished while the
        // screen is stopped.
        waitUntil("the lookup to end", () -> !progress.isShowing());
        assertSame(search, shown(a));
        assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
        // Restart, resume, then postResume: the lifecycle of a screen the user returns to.
        c.restart().resume().postResume();
        return a;
    }

    /** Types the input into the screen's field and taps its button. */
    private static void lookUp(Activity a, Object[] screen, String input) {
        ((TextView) a.findViewById((Integer) screen[1])).setText(input);
        a.findViewById((Integer) screen[2]).performClick();
    }

    /** The screen's alert for an unknown input: a string id or the API's own text. */
    private static Object expectedAlert(Activity a, Object[] screen) {
        // Example: the PNR row holds a string id, which is resolved to its text; the running
        // status row holds the literal "Train 99999 not found", which is returned as is.
        return screen[5] instanceof Integer ? a.getString((Integer) screen[5]) : screen[5];
    }

    static Fragment shown(Activity a) {
        // Whatever fragment currently occupies the screen's container; the search page and the
        // result page both live there.
        return a.getFragmentManager().findFragmentById(R.id.container);
    }

    static View page(Activity a, Class<? extends Fragment> type) {
        // Waits until the container holds a fragment of the wanted type, then returns that
        // fragment's view.
        waitUntil(type.getSimpleName(), () -> type.isInstance(shown(a)));
        return shown(a).getView();
    }

    /** Waits for the app's alert, checks its title and returns its message. */
    static String alert(Activity a) {
        // All three checks are needed because the tagged fragment can exist before its dialog is
        // created or shown.
        waitUntil("the alert", () -> {
            DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
            return d != null && d.getDialog() != null && d.getDialog().isShowing();
        });
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        // Every app alert must carry the app's name as its title.
        assertEquals(a.getString(R.string.app_name), shadowOf(d).getTitle().toString());
        return shadowOf(d).getMessage().toString();
    }

    /** The texts of the views, joined with "|". */
    static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // A separator is added only before non-first entries: texts "12951" and "Mumbai
            // Rajdhani" give "12951|Mumbai Rajdhani". Each id must name a TextView inside v.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    static View row(View page, int listId, int i) {
        ListView list = page.findViewById(listId);
        // Builds the row straight from the adapter, so rows that are not laid out on screen can
        // still be read; passing null as the reused view makes a new one.
        return list.getAdapter().getView(i, null, list);
    }

    static int rows(View page, int listId) {
        // Counts adapter items, not the list's visible child views.
        return ((ListView) page.findViewById(listId)).getAdapter().getCount();
    }

    /** Taps the speak button and hands the words back as the recogniser's result. */
    static void speak(Activity a, int buttonId, String words) {
        a.findViewById(buttonId).performClick();
        // The tap must have started an activity for a result; its intent is taken off the recorded
        // queue.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Answers with RESULT_OK and a one-item results list holding the words.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(words))));
    }

    /** Runs the lookup against a server that gives every request this status and body. */
    static void withApiAnswering(int status, String body, Runnable lookup) throws IOException {
        // Port 0 lets the system choose a free port; the chosen one is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", x -> {
            // The length sent is the byte count of the UTF-8 body, which can differ from its
            // character count.
            x.sendResponseHeaders(status, bytes.length);
            x.getResponseBody().write(bytes);
            x.close();
        });
        server.start();
        // Points the proxy port at this server so the app's HTTP requests reach it during lookup.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            lookup.run();
        } finally {
            // The finally block stops the server and restores the usual API setup even when an
            // assertion inside lookup fails, so later tests are unaffected.
            server.stop(0);
            AppTestSupport.pointAppAtRailApiStandIn();
        }
    }
}

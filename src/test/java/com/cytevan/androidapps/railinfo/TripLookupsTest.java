/*
 * Drives the trains-between-stations, seat availability and fare screens under Robolectric, after
 * setUp calls AppTestSupport and clears shared static state. The first test checks that a lookup
 * answered while its screen is stopped changes nothing until the screen comes back, and is then
 * shown. The second test checks how the seat and fare screens treat malformed and unknown train
 * numbers. Screens are driven through their views: text is typed, spinners are set and buttons are
 * clicked, and waitUntil polls a condition before results are read. stopDuring holds the shared
 * sequence of starting a lookup, stopping the activity and waiting for its progress dialog to
 * close.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.AppTestSupport.waitUntil;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.alert;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.page;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.row;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.shown;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.texts;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.items;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;
import com.cytevan.androidapps.railinfo.uiActivities.SeatAvailability;
import com.cytevan.androidapps.railinfo.uiActivities.TrainFareActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;
import com.cytevan.androidapps.railinfo.uiFragments.TrainFareResultFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** Job 11 for trains between stations, seat availability and fare; the train number checks of the last two. */
@RunWith(RobolectricTestRunner.class)
public class TripLookupsTest {

    /**
     * Static request holders and screen bundles outlive a single test, so they are cleared here;
     * otherwise values from an earlier test could carry into the next one.
     */
    @Before
    public void setUp() throws IOException {
        AppTestSupport.pointAppAtRailApiStandIn();
        TrainsBetweenStationsRequestParams.clearInstance();
        SeatAvailabilityRequestParams.clearInstance();
        SeatAvailability.trainRouteBundle = null;
        SeatAvailability.seatAvailabilityBundle = null;
        TrainFareActivity.trainRouteBundle = null;
        TrainFareActivity.trainFareBundle = null;
    }

    @Test
    public void resultsArrivingWhileStoppedAreShownOnReturn() {
        // setup() takes the activity through create, start and resume, so its views can be filled
        // and clicked at once.
        ActivityController<TrainsBetweenStations> between = Robolectric.buildActivity(TrainsBetweenStations.class).setup();
        TrainsBetweenStations t = between.get();
        stopDuring(between, () -> {
            ((TextView) t.findViewById(R.id.atv_stationFromValue)).setText("NDLS - New Delhi");
            ((TextView) t.findViewById(R.id.atv_stationToValue)).setText("AGC - Agra Cantt");
            t.findViewById(R.id.btn_get_trains).performClick();
        });
        // The expected row is 12002 leaving NDLS at 06:00 and reaching AGC at 07:50, so the travel
        // time is 07:50 minus 06:00, which is 110 minutes, shown as 01:50.
        between.restart().resume();
        assertEquals("12002|06:00|07:50|01:50", texts(row(page(t, TrainsBetweenStationsResult.class),
                R.id.lv_trains_list, 0), R.id.tv_train_number_header, R.id.tv_source_departure_time_value,
                R.id.tv_destination_arrival_time_value, R.id.tv_travel_time_value));

        ActivityController<SeatAvailability> seat = Robolectric.buildActivity(SeatAvailability.class).setup();
        Spinner from = seat.get().findViewById(R.id.spnr_from_station_value);
        // Here the lookup is the route fetch started by typing the number; no button is clicked.
        stopDuring(seat, () -> ((TextView) seat.get().findViewById(R.id.actv_train_number_value)).setText("12002"));
        // While the screen is stopped the route answer must not reach the station spinner, so the
        // spinner still has no adapter.
        assertNull(from.getAdapter());
        seat.restart().resume();
        // Only after the restart does the spinner fill, with the first station selected and CC as
        // the only class.
        assertEquals("NDLS - New Delhi", from.getSelectedItem());
        assertEquals(List.of("CC - (AC Chair Car)"), items(seat.get().findViewById(R.id.spnr_class_code_value)));

        ActivityController<TrainFareActivity> fare = Robolectric.buildActivity(TrainFareActivity.class).setup();
        TrainFareActivity f = fare.get();
        ((TextView) f.findViewById(R.id.actv_train_number_value)).setText("12002");
        // The fare screen is not stopped while its route loads; the test waits until the age
        // spinner has items before it sets the spinners.
        waitUntil("the route", () -> ((Spinner) f.findViewById(R.id.spnr_age_value)).getCount() > 0);
        // The indexes pick the third destination entry, the third age entry and the second quota;
        // the result below expects Agra Cantt as the destination.
        select(f, R.id.spnr_to_station_value, 2);
        select(f, R.id.spnr_age_value, 2);
        select(f, R.id.spnr_quota_code_value, 1);
        stopDuring(fare, () -> f.findViewById(R.id.btn_get_fare).performClick());
        fare.restart().resume();
        assertEquals("Bhopal Shatabdi|New Delhi|Agra Cantt", texts(page(f, TrainFareResultFragment.class),
                R.id.tv_train_name, R.id.tv_station_from_value, R.id.tv_station_to_value));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mistypedOrUnknownTrainNumbersOnTheSeatAndFareScreens() {
        // Each row pairs a screen class with the id of its lookup button, so one loop runs the
        // same checks on both screens.
        Object[][] screens = {{SeatAvailability.class, R.id.btn_get_availability}, {TrainFareActivity.class, R.id.btn_get_fare}};
        for (Object[] s : screens) {
            // s[0] is typed Object, so it has to be cast to an Activity class, which is the reason
            // for the unchecked warning on the method.
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
            TextView number = a.findViewById(R.id.actv_train_number_value);
            String invalid = a.getString(R.string.invalid_train_number_line_break);
            // This count is taken before typing, because the shown-dialog list also keeps dialogs
            // from earlier iterations.
            int dialogs = ShadowDialog.getShownDialogs().size();
            // With only four digits, the error appears when the button is clicked.
            number.setText("1295");
            a.findViewById((Integer) s[1]).performClick();
            // String.valueOf turns the CharSequence error, or null, into a String, so the
            // comparison is by text.
            assertEquals(invalid, String.valueOf(number.getError()));
            // The error is cleared so that the next assertion proves the new text sets it again.
            number.setError(null);
            // A letter within five characters is flagged as soon as it is typed, without a click.
            number.setText("12a51");
            assertEquals(invalid, String.valueOf(number.getError()));
            // No dialog was added, so neither malformed number started a lookup.
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

            Spinner from = a.findViewById(R.id.spnr_from_station_value);
            number.setText("12951");
            waitUntil("the route", () -> from.getCount() == 7);
            // This number is well formed but matches no train, so an alert is expected and the
            // route loaded from 12951 must be dropped from the spinner.
            number.setText("99999");
            assertEquals(a.getString(R.string.no_train_found), alert(a));
            assertNull(from.getAdapter());
            a.findViewById((Integer) s[1]).performClick();
            // After an unknown number, the lookup button gives this toast instead of a lookup.
            assertEquals("Re Enter Train Number", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the lookup, stops the screen and lets the answer arrive: the screen must not change while stopped. */
    private static void stopDuring(ActivityController<? extends Activity> c, Runnable lookup) {
        // The fragment is recorded before the lookup runs, so it is the page the screen showed
        // before any answer.
        Fragment search = shown(c.get());
        lookup.run();
        // This is read right after the lookup starts, while its progress dialog is the latest one;
        // the lookup must open a dialog, or the wait below has nothing to watch.
        Dialog progress = ShadowDialog.getLatestDialog();
        c.pause().stop();
        // The dialog closing is taken as the sign that the answer has arrived, and this happens
        // while the activity is stopped.
        waitUntil("the lookup to end", () -> !progress.isShowing());
        // The same fragment instance means the answer did not swap pages while the screen was
        // stopped.
        assertSame(search, shown(c.get()));
    }
}

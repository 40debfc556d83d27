/*
 * Tests the train route screen. A number entered and searched with the button, with the keyboard's
 * Go action, or by speech leads to a result page, a validation error, or an alert. The result page
 * shows the name, each weekday's container coloured active or inactive, and one row per station.
 * Malformed numbers must be refused with their own message before any request is made, shown by no
 * dialog having appeared.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.alert;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.page;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.row;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.rows;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.speak;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.texts;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.withApiAnswering;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytevan.androidapps.railinfo.uiActivities.TrainRouteActivity;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRouteSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TrainRouteTest {

    private TrainRouteActivity a;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.pointAppAtRailApiStandIn();
        // args is static and is cleared so an earlier search does not carry over.
        TrainRouteActivity.args = null;
        a = Robolectric.buildActivity(TrainRouteActivity.class).setup().get();
    }

    /**
     * Enters the number and presses search. Returns the field so a caller can read its error.
     */
    private EditText search(String train) {
        EditText field = a.findViewById(R.id.et_train_number);
        field.setText(train);
        a.findViewById(R.id.btn_search).performClick();
        return field;
    }

    @Test
    public void trainShowsNameGreyedNonRunDayAndOneRowPerStation() {
        search("22439");
        View p = page(a, TrainRouteSearchResult.class);
        assertEquals("22439|Vande Bharat Express", texts(p, R.id.tv_train_number, R.id.tv_train_name));
        int[] days = {R.id.ll_monday_container, R.id.ll_tuesday_container, R.id.ll_wednesday_container,
            R.id.ll_thursday_container, R.id.ll_friday_container, R.id.ll_saturday_container, R.id.ll_sunday_container};
        for (int d = 0; d < days.length; d++) {
            // Only day 1 (Tuesday) gets the inactive colour for 22439; every other day gets the
            // active colour.
            int colour = d == 1 ? R.color.train_route_inactive : R.color.train_route_active;
            // The container's background must be a ColorDrawable for its colour to be read.
            assertEquals("day " + d, a.getColor(colour), ((ColorDrawable) p.findViewById(days[d]).getBackground()).getColor());
        }
        String[] codes = {"NDLS", "UMB", "LDH", "JAT", "SVDK"};
        assertEquals(codes.length, rows(p, R.id.lv_train_route));
        for (int i = 0; i < codes.length; i++) {
            String r = texts(row(p, R.id.lv_train_route, i), R.id.tv_station_code_and_name,
                    R.id.tv_arrival_departure_time_value, R.id.tv_halt_time_value, R.id.tv_distance_covered_value,
                    R.id.tv_day_of_run_value);
            // Each row must start with its station code, followed by " - ".
            assertEquals(codes[i], r.substring(0, r.indexOf(" - ")));
            if (i == 0) {
                // The first row shows "Source" in place of the arrival time, and the last shows
                // "Destination" in place of the departure, with a distance of 655.
                assertEquals("NDLS - New Delhi|Source - 06:00|0|0|1", r);
            } else if (i == codes.length - 1) {
                assertEquals("SVDK - Shri Mata Vaishno Devi Katra|14:00 - Destination|0|655|1", r);
            }
        }
    }

    @Test
    public void eachMalformedTrainNumberGetsItsOwnErrorAndNothingIsSent() {
        // Cases are {input, message}: empty, contains a letter, four digits and six digits. Each
        // one gets its own error.
        Object[][] cases = {{"", R.string.invalid_train_number_empty}, {"12a45", R.string.invalid_train_number_only_numbers},
            {"1234", R.string.invalid_train_number_less_than_five_digits}, {"123456", R.string.invalid_train_number_line_break}};
        for (Object[] c : cases) {
            assertEquals((String) c[0], a.getString((Integer) c[1]), search((String) c[0]).getError().toString());
        }
        // No dialog means no request was started for any case.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownTrainByGoShowsNoTrainFoundAndFailedSpokenLookupTheGenericAlert() throws IOException {
        EditText field = a.findViewById(R.id.et_train_number);
        field.setText("99999");
        // The Go action on the field searches just as the button does. 99999 gives the no-train
        // alert.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(a.getString(R.string.no_train_found), alert(a));
        // With a 500 reply, a spoken "2 2 4 3 9" on a new activity must lead to the generic error
        // alert, not a route.
        withApiAnswering(500, "{\"route\":[]}", () -> {
            TrainRouteActivity b = Robolectric.buildActivity(TrainRouteActivity.class).setup().get();
            speak(b, R.id.btn_speak_train_number, "2 2 4 3 9");
            assertEquals(b.getString(R.string.error_unable_to_get_info), alert(b));
        });
    }
}

/*
 * Tests the train fare screen with the form helpers from SeatAvailabilityScreenTest. routeLoaded
 * builds a fresh activity, enters train 12951 and checks the age spinner. fares sets the
 * destination, age group and quota, presses Get Fare and returns the result page, and fareRows
 * flattens that page's list for comparison. Tests cover one fare per class, validation messages,
 * each age group's fares, and whether choices survive leaving and returning to the screen.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.page;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.row;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.rows;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.texts;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.DMY;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.formChecks;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.items;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.pickDate;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.routeOf12951;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.cytevan.androidapps.railinfo.uiActivities.TrainFareActivity;
import com.cytevan.androidapps.railinfo.uiFragments.TrainFareResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainFareScreenTest {

    /**
     * The controller is kept so tests can drive lifecycle steps on the same activity.
     */
    private ActivityController<TrainFareActivity> c;
    private TrainFareActivity a;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.pointAppAtRailApiStandIn();
        c = routeLoaded();
        a = c.get();
    }

    private static ActivityController<TrainFareActivity> routeLoaded() {
        // The static bundles are cleared so a route or fare from an earlier activity is not
        // reused.
        TrainFareActivity.trainRouteBundle = null;
        TrainFareActivity.trainFareBundle = null;
        ActivityController<TrainFareActivity> c = Robolectric.buildActivity(TrainFareActivity.class).setup();
        TrainFareActivity f = c.get();
        routeOf12951(f);
        assertEquals(List.of(f.getResources().getStringArray(R.array.age_values_array)),
                items(f.findViewById(R.id.spnr_age_value)));
        return c;
    }

    /** Mumbai Central to New Delhi, general quota, the age group at this position. */
    private static View fares(TrainFareActivity f, int ageGroup) {
        // Position 6 is New Delhi and quota position 1 is General. The source stays at position 0,
        // Mumbai Central.
        select(f, R.id.spnr_to_station_value, 6);
        select(f, R.id.spnr_age_value, ageGroup);
        select(f, R.id.spnr_quota_code_value, 1);
        f.findViewById(R.id.btn_get_fare).performClick();
        return page(f, TrainFareResultFragment.class);
    }

    /**
     * Gives rows as "class|fare" joined with commas, for example "1A|5260 Rs,2A|4155 Rs,3A|3045
     * Rs".
     */
    private static String fareRows(View p) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows(p, R.id.lv_fare_list); i++) {
            s.append(i > 0 ? "," : "").append(texts(row(p, R.id.lv_fare_list, i), R.id.tv_calss, R.id.tv_fare));
        }
        return s.toString();
    }

    @Test
    public void trainNumberFillsTheFormAndGetFareShowsOneFarePerClass() {
        LocalDate doj = LocalDate.now().plusDays(1);
        pickDate(a, doj);
        // Age position 2 is the adult group.
        View p = fares(a, 2);
        // A pause and resume after the result is shown must keep it as a single back-stack entry.
        c.pause().resume().postResume();
        assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
        assertEquals("12951|Mumbai Rajdhani|Mumbai Central|New Delhi|General|" + DMY.format(doj),
                texts(p, R.id.tv_train_number, R.id.tv_train_name, R.id.tv_station_from_value,
                        R.id.tv_station_to_value, R.id.tv_travel_quota_value, R.id.tv_travel_date_value));
        assertEquals("1A|5260 Rs,2A|4155 Rs,3A|3045 Rs", fareRows(p));
    }

    @Test
    public void unsetQuotaOrAgeSameStationAndWrongOrderAreRefusedWithTheirMessages() {
        formChecks(a, R.id.btn_get_fare, R.id.spnr_quota_code_value, R.string.invalid_quota,
                R.id.spnr_age_value, R.string.invalid_age_group);
    }

    @Test
    public void eachAgeGroupGetsTheFaresOfItsAge() {
        String[] labels = a.getResources().getStringArray(R.array.age_values_array);
        // 1384 km at 380/300/220 paise per km; child (5-11) 0.5, adult 1, senior (60+) 0.6; up to 5 Rs
        String[][] expected = {{"Child", "1A|2630 Rs,2A|2080 Rs,3A|1525 Rs"},
            {"Adult", "1A|5260 Rs,2A|4155 Rs,3A|3045 Rs"}, {"Senior", "1A|3160 Rs,2A|2495 Rs,3A|1830 Rs"}};
        // Label 0 is the placeholder, so there is one more label than age groups.
        assertEquals(expected.length + 1, labels.length);
        for (int i = 0; i < expected.length; i++) {
            assertTrue(labels[i + 1], labels[i + 1].startsWith(expected[i][0]));
            // Only the first group uses a; each later group gets a freshly loaded activity, since
            // a is already showing a result page. Spinner position i + 1 matches labels[i + 1].
            assertEquals(labels[i + 1], expected[i][1], fareRows(fares(i == 0 ? a : routeLoaded().get(), i + 1)));
        }
    }

    @Test
    public void choicesStayWhenTheUserLeavesAndComesBackAndGetFarePricesThem() {
        // Borivali to New Delhi, age position 3 (Senior), quota position 2 (Tatkal).
        select(a, R.id.spnr_from_station_value, 1);
        select(a, R.id.spnr_to_station_value, 6);
        select(a, R.id.spnr_age_value, 3);
        select(a, R.id.spnr_quota_code_value, 2);
        // A full stop and restart, not just a pause.
        c.pause().stop().restart().resume().postResume();
        StringBuilder kept = new StringBuilder();
        for (int id : new int[] {R.id.spnr_from_station_value, R.id.spnr_to_station_value, R.id.spnr_age_value, R.id.spnr_quota_code_value}) {
            kept.append(((Spinner) a.findViewById(id)).getSelectedItemPosition());
        }
        // The four selected positions are concatenated, so "1632" means 1, 6, 3 and 2 were kept.
        assertEquals("1632", kept.toString());
        a.findViewById(R.id.btn_get_fare).performClick();
        View p = page(a, TrainFareResultFragment.class);
        assertEquals("Borivali|New Delhi|Tatkal", texts(p, R.id.tv_station_from_value, R.id.tv_station_to_value,
                R.id.tv_travel_quota_value));
        // Tatkal: no senior concession
        assertEquals("1A|6690 Rs,2A|5285 Rs,3A|3875 Rs", fareRows(p));
    }
}

/*
 * Checks that the landing screen reveals its eight tiles one at a time and that tapping each tile
 * starts the matching activity. TILES and SCREENS are parallel arrays, so entry i of one belongs
 * with entry i of the other. The test pauses the choreographer and waits for the first tile. It
 * then advances the main looper 150 ms per step, checking visibility after each step. Next it
 * clicks every tile and checks the started activity and, for the two station tiles, the mode they
 * set. Finally it checks that two request-parameter singletons were cleared.
 */
package com.cytevan.androidapps.railinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;
import com.cytevan.androidapps.railinfo.uiActivities.LandingPage;
import com.cytevan.androidapps.railinfo.uiActivities.PNRStatusEnquiryActivity;
import com.cytevan.androidapps.railinfo.uiActivities.SeatAvailability;
import com.cytevan.androidapps.railinfo.uiActivities.StationNameCodeActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainFareActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainRouteActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainRunningStatusActivity;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    /**
     * The order here is the order in which tiles are expected to appear, and it must stay aligned
     * with SCREENS.
     */
    private static final int[] TILES = {R.id.ll_pnr_status_container, R.id.ll_train_route_container,
            R.id.ll_seat_availablity_container, R.id.ll_train_running_status_container,
            R.id.rl_trains_between_imp_stations_container, R.id.rl_fare_container,
            R.id.ll_station_code_by_name_container, R.id.ll_station_name_by_code_container};
    /**
     * Both station tiles open StationNameCodeActivity, so the last two entries repeat; the two
     * tiles are told apart only by the CURRENT_MODE check below.
     */
    private static final Class<?>[] SCREENS = {PNRStatusEnquiryActivity.class, TrainRouteActivity.class,
            SeatAvailability.class, TrainRunningStatusActivity.class, TrainsBetweenStations.class,
            TrainFareActivity.class, StationNameCodeActivity.class, StationNameCodeActivity.class};

    @Test
    public void tilesAppearOneAfterAnotherAndEachOpensItsScreen() {
        // Pausing the choreographer makes frame-driven work follow the looper clock that idleFor
        // advances, so each reveal step can be observed.
        ShadowChoreographer.setPaused(true);
        Activity landing = Robolectric.buildActivity(LandingPage.class).setup().get();
        AppTestSupport.waitUntil("first tile", () -> landing.findViewById(TILES[0]).getVisibility() == View.VISIBLE);
        // Worked example: with shown = 3, tiles 0 to 2 must be VISIBLE and tiles 3 to 7 INVISIBLE
        // (not GONE). The last pass, shown = 8, expects every tile visible.
        for (int shown = 1; shown <= TILES.length; shown++) {
            for (int i = 0; i < TILES.length; i++) {
                assertEquals("tile " + i + " after " + shown + " steps", i < shown ? View.VISIBLE : View.INVISIBLE,
                        landing.findViewById(TILES[i]).getVisibility());
            }
            // A 150 ms step is the reveal spacing the test expects. It runs after the checks, so
            // the final pass advances the clock once with nothing checked afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }

        // Seeds values into both singletons so the final asserts can show that the tile clicks
        // clear them.
        TrainsBetweenStationsRequestParams.getInstance().fromStationCode = "NDLS";
        SeatAvailabilityRequestParams.getInstance().trainNumber = "12951";
        for (int i = 0; i < TILES.length; i++) {
            // Resets the static mode before every click, so the mode check reflects only the click
            // just made.
            StationNameCodeActivity.CURRENT_MODE = 0;
            landing.findViewById(TILES[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each click's started
            // activity is read exactly once, in order.
            assertEquals(SCREENS[i].getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
            if (SCREENS[i] == StationNameCodeActivity.class) {
                // The name-by-code tile must set MODE_STATION_CODE, and the code-by-name tile must
                // set MODE_STATION_NAME.
                assertEquals(TILES[i] == R.id.ll_station_name_by_code_container
                        ? StationNameCodeActivity.MODE_STATION_CODE : StationNameCodeActivity.MODE_STATION_NAME,
                        StationNameCodeActivity.CURRENT_MODE);
            }
        }
        assertNull(TrainsBetweenStationsRequestParams.getInstance().fromStationCode);
        assertNull(SeatAvailabilityRequestParams.getInstance().trainNumber);
    }

    /**
     * Restores the static mode after each test so the value left by the clicks does not carry over
     * into later tests.
     */
    @After
    public void resetMode() {
        StationNameCodeActivity.CURRENT_MODE = StationNameCodeActivity.MODE_STATION_CODE;
    }
}

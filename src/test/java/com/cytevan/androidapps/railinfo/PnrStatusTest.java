/*
 * Exercises the PNR enquiry screen: the result page for a known PNR, keyboard and voice entry,
 * per-case validation errors, the offline toast, and the shared alert for failed lookups. Each
 * test gets a freshly built activity after AppTestSupport configures where the app's API calls go.
 * Static helpers from ResultsWhileAwayTest wait for the result fragment or alert and read view
 * texts joined with "|".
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
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytevan.androidapps.railinfo.uiActivities.PNRStatusEnquiryActivity;
import com.cytevan.androidapps.railinfo.uiFragments.PNRResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    /**
     * The screen that setUp builds for each test; tests needing a second search on a clean screen
     * build another with open.
     */
    private PNRStatusEnquiryActivity a;

    @Before
    public void setUp() throws IOException {
        // Runs before the activity is built, so the app's API destination is set before any search
        // can be made.
        AppTestSupport.pointAppAtRailApiStandIn();
        a = open();
    }

    private static PNRStatusEnquiryActivity open() {
        // Clears the static args field so the new screen starts without anything an earlier screen
        // left there.
        PNRStatusEnquiryActivity.args = null;
        return Robolectric.buildActivity(PNRStatusEnquiryActivity.class).setup().get();
    }

    /**
     * Sets the text and taps search. It returns the field so callers can read the validation error
     * set on it.
     */
    private static EditText search(PNRStatusEnquiryActivity a, String pnr) {
        EditText field = a.findViewById(R.id.et_pnr);
        field.setText(pnr);
        a.findViewById(R.id.btn_search).performClick();
        return field;
    }

    @Test
    public void knownPnrShowsTrainStationsClassDateChartAndPassengers() {
        search(a, "4567890123");
        View p = page(a, PNRResultFragment.class);
        // The expected journey date is today plus three days in the Asia/Kolkata zone. It is
        // formatted dd-MM-yyyy, and its full weekday name uses the default locale.
        LocalDate doj = LocalDate.now(ZoneId.of("Asia/Kolkata")).plusDays(3);
        // texts joins the ids' texts with "|" in the order listed, so the fields of the expected
        // string must stay in the same order as the ids.
        assertEquals("4567890123|12951|Mumbai Rajdhani|BRC|Vadodara Junction|NDLS|New Delhi|2A|AC 2 Tier|"
                + DateTimeFormatter.ofPattern("dd-MM-yyyy").format(doj) + "|"
                + doj.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()) + "|Chart Not Prepared",
                texts(p, R.id.tv_pnr_number, R.id.tv_train_number, R.id.tv_train_name, R.id.tv_train_from_station_code,
                        R.id.tv_train_from_station_name, R.id.tv_train_to_station_code, R.id.tv_train_to_station_name,
                        R.id.tv_class_code, R.id.tv_class_name, R.id.tv_journey_date, R.id.tv_journey_day,
                        R.id.tv_charting_status));
        // Each entry holds passenger number|booking status|current status for one row. The row
        // count is checked first, so extra or missing rows fail before the per-row checks.
        String[] passengers = {"1|RAC 1|CNF/A1/41", "2|WL 1|RAC 1", "3|WL 2|WL 1"};
        assertEquals(passengers.length, rows(p, R.id.lv_passenger_list));
        for (int i = 0; i < passengers.length; i++) {
            assertEquals(passengers[i], texts(row(p, R.id.lv_passenger_list, i), R.id.tv_header_passenger_value,
                    R.id.tv_header_booking_status_value, R.id.tv_header_current_status_value));
        }
    }

    @Test
    public void keyboardGoAndSpokenPnrReachTheLookup() {
        EditText field = a.findViewById(R.id.et_pnr);
        field.setText("4567890123");
        // The keyboard's GO action must start the same lookup as the search button.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("4567890123", texts(page(a, PNRResultFragment.class), R.id.tv_pnr_number));
        // Builds a new screen because the first one is already showing a result page.
        PNRStatusEnquiryActivity b = open();
        // The recogniser returns "12345 67890"; the result page must show "1234567890", so the
        // space is dropped before the lookup.
        speak(b, R.id.btn_speak, "12345 67890");
        assertEquals("1234567890", texts(page(b, PNRResultFragment.class), R.id.tv_pnr_number));
    }

    @Test
    public void eachMalformedPnrGetsItsOwnErrorAndNothingIsSent() {
        // Each pair holds an input and the error it must produce: empty, containing letters, nine
        // digits, and eleven digits.
        Object[][] cases = {{"", R.string.invalid_pnr_empty}, {"12345abcde", R.string.invalid_pnr_with_text},
            {"123456789", R.string.invalid_pnr_without_ten_digits}, {"12345678901", R.string.invalid_pnr}};
        for (Object[] c : cases) {
            // The input itself is the assertion message, so a failure names the case that broke.
            assertEquals((String) c[0], a.getString((Integer) c[1]), search(a, (String) c[0]).getError().toString());
        }
        // No dialog appeared across all four cases, so no lookup reached the point of showing a
        // progress dialog or alert.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineSearchGivesTheToastAndSendsNothing() {
        // Reports the active network as disconnected Wi-Fi so the screen's connectivity check
        // fails.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        search(a, "1234567890");
        assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownPnrFailedCallAndUnreadableAnswerShowTheAlert() throws IOException {
        // All three failure kinds must show the same message.
        String failed = a.getString(R.string.error_unable_to_get_info);
        search(a, "9999999999");
        assertEquals(failed, alert(a));
        // An HTTP 500 with a JSON body and a 200 with a body that is not JSON each get a fresh
        // screen from searched, since the earlier alert is still open on a.
        withApiAnswering(500, "{\"error\":false}", () -> assertEquals(failed, alert(searched())));
        withApiAnswering(200, "not json", () -> assertEquals(failed, alert(searched())));
    }

    /**
     * Builds a fresh screen and searches a well-formed PNR so the request goes out to whatever
     * server withApiAnswering is running.
     */
    private static PNRStatusEnquiryActivity searched() {
        PNRStatusEnquiryActivity a = open();
        search(a, "1234567890");
        return a;
    }
}

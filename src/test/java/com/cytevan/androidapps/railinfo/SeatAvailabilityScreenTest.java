/*
 * Robolectric tests of the seat-availability screen, plus static form helpers that
 * TrainFareScreenTest and TrainsBetweenStationsTest also call. setUp clears the screen's static
 * bundles and the request-params instance, builds a new activity and enters train 12951, so each
 * test starts with that route loaded. The helpers drive the real widgets: routeOf12951 fills the
 * route, select sets spinners, pickDate goes through the date dialog and formChecks presses the
 * button against each validation rule. Where the screen works asynchronously, they wait with
 * waitUntil or by idling the main looper. Tests then press the button and read the result page
 * that ResultsWhileAwayTest.page returns, and availabilityOf12951 checks it.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.AppTestSupport.waitUntil;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.page;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.row;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.rows;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.texts;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.withApiAnswering;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.uiActivities.SeatAvailability;
import com.cytevan.androidapps.railinfo.uiFragments.SeatAvailabilityResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Job 9; also the form helpers TrainFareScreenTest shares. */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityScreenTest {

    /**
     * The format of the text the date fields show, used both to parse what a field displays and to
     * build the expected text.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * The station spinner entries expected for 12951's route, in route order. Tests select by
     * position, so index 1 is Borivali, 3 is Vadodara and 6 is New Delhi.
     */
    static final List<String> STATIONS = List.of("MMCT - Mumbai Central", "BVI - Borivali", "ST - Surat",
            "BRC - Vadodara Junction", "RTM - Ratlam Junction", "KOTA - Kota Junction", "NDLS - New Delhi");
    private SeatAvailability a;

    @Before
    public void setUp() throws IOException {
        // Shared AppTestSupport setup, run before the activity is built.
        AppTestSupport.pointAppAtRailApiStandIn();
        // These bundles and the request instance are static and are not reset by building a new
        // activity, so they are cleared here to keep an earlier test's route, result or request
        // out of this one.
        SeatAvailability.trainRouteBundle = null;
        SeatAvailability.seatAvailabilityBundle = null;
        SeatAvailabilityRequestParams.clearInstance();
        a = Robolectric.buildActivity(SeatAvailability.class).setup().get();
        // Every test here assumes the route of 12951 has already filled the spinners.
        routeOf12951(a);
    }

    /** Types 12951, waits for its route and checks the station and quota spinners it fills. */
    static void routeOf12951(Activity a) {
        ((TextView) a.findViewById(R.id.actv_train_number_value)).setText("12951");
        Spinner quota = a.findViewById(R.id.spnr_quota_code_value);
        // The route arrives asynchronously; a selected view on the quota spinner is the signal
        // that the form has been filled.
        waitUntil("the route", () -> quota.getSelectedView() != null);
        Spinner from = a.findViewById(R.id.spnr_from_station_value);
        Spinner to = a.findViewById(R.id.spnr_to_station_value);
        assertEquals(STATIONS, items(from));
        assertEquals(STATIONS, items(to));
        // By default the source is the first station (0) and the destination is the second (1),
        // which gives "0|1".
        assertEquals("0|1", from.getSelectedItemPosition() + "|" + to.getSelectedItemPosition());
        // In the destination drop-down, the first station's row is built but hidden, while row 1
        // still shows its name.
        assertEquals(View.GONE, to.getAdapter().getDropDownView(0, null, to).getVisibility());
        assertEquals(STATIONS.get(1), ((TextView) to.getAdapter().getDropDownView(1, null, to)).getText().toString());
        assertEquals(List.of(a.getResources().getStringArray(R.array.quota_codes_array)), items(quota));
    }

    /**
     * Collects each adapter entry's toString, so lists are compared as displayed labels. A spinner
     * with no items gives an empty list.
     */
    static List<String> items(Spinner s) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            items.add(s.getItemAtPosition(i).toString());
        }
        return items;
    }

    /**
     * Sets the position without animation. Position 0 is the "--" placeholder and 1 is the first
     * real entry.
     */
    static void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position, false);
    }

    /**
     * Reads the error that validation set on the spinner's selected view, which must be a
     * TextView. Gives null when no error is set.
     */
    static String error(Activity a, int spinnerId) {
        CharSequence e = ((TextView) ((Spinner) a.findViewById(spinnerId)).getSelectedView()).getError();
        return e == null ? null : e.toString();
    }

    /** Opens the picker (it must show the field's date), picks the day and checks the field. */
    static void pickDate(Activity a, LocalDate day) {
        TextView field = a.findViewById(R.id.tv_date_value);
        // The field's current text is the date the picker is expected to open on.
        LocalDate shown = LocalDate.parse(field.getText(), DMY);
        field.performClick();
        // The dialog fragment is added after the click, so picker returns null until it exists.
        waitUntil("the date picker", () -> picker(a) != null);
        DatePicker dp = picker(a).getDatePicker();
        // DatePicker months run from 0, so 1 is added. For example, 0 is January.
        assertEquals(shown, LocalDate.of(dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth()));
        // Converts back to a 0-based month for updateDate.
        picker(a).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the positive button so the field is updated before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DMY.format(day), field.getText().toString());
    }

    /**
     * Looks up the dialog through its fragment tag "Date Picker". Gives null while that fragment
     * is not added.
     */
    private static DatePickerDialog picker(Activity a) {
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("Date Picker");
        return f == null ? null : (DatePickerDialog) f.getDialog();
    }

    /**
     * Each spinner left at "--" is flagged in turn (then set to its first entry); then same station and
     * wrong order each get their field error and toast; no request (no progress dialog) is made.
     */
    static void formChecks(Activity a, int button, int... dashSpinnerAndMessage) {
        // The dialog count is taken first, so the last assertion can tell whether any progress
        // dialog, and therefore a request, appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Arguments come in pairs (spinner id, message id). Each click must flag that spinner,
        // which is then set to position 1 so the next click gets past it, so the pairs must follow
        // the order the screen checks them.
        for (int i = 0; i < dashSpinnerAndMessage.length; i += 2) {
            a.findViewById(button).performClick();
            assertEquals(a.getString(dashSpinnerAndMessage[i + 1]), error(a, dashSpinnerAndMessage[i]));
            select(a, dashSpinnerAndMessage[i], 1);
        }
        // Each case is {source position, destination position, spinner given the error, message}.
        // 1→1 is the same station and puts the error on the destination; 3→1 is Vadodara to
        // Borivali, against route order, and puts the error on the source.
        int[][] cases = {{1, 1, R.id.spnr_to_station_value, R.string.source_destination_same},
            {3, 1, R.id.spnr_from_station_value, R.string.invalid_stations_combination}};
        for (int[] c : cases) {
            select(a, R.id.spnr_from_station_value, c[0]);
            select(a, R.id.spnr_to_station_value, c[1]);
            a.findViewById(button).performClick();
            assertEquals(a.getString(c[3]), error(a, c[2]));
            assertEquals(a.getString(c[3]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void trainNumberFillsTheFormAndThePickedDateGivesTheServersStatuses() {
        // This class spinner has no "--" entry, so formChecks for this screen checks only the
        // quota.
        assertEquals(List.of("1A - (AC 1st Class)", "2A - (AC 2 Tier)", "3A - (AC 3 Tier Standard)"),
                items(a.findViewById(R.id.spnr_class_code_value)));
        // The date field starts on today's date in the system zone.
        assertEquals(DMY.format(LocalDate.now()), ((TextView) a.findViewById(R.id.tv_date_value)).getText().toString());
        // The travel date is three days after today in the Asia/Kolkata zone, which may differ
        // from the system-zone date checked above.
        LocalDate doj = LocalDate.now(ZoneId.of("Asia/Kolkata")).plusDays(3);
        pickDate(a, doj);
        // Destination 6 is New Delhi, class 2 is "3A" and quota 1 is the general quota shown on
        // the page.
        select(a, R.id.spnr_to_station_value, 6);
        select(a, R.id.spnr_class_code_value, 2);
        select(a, R.id.spnr_quota_code_value, 1);
        a.findViewById(R.id.btn_get_availability).performClick();
        // On this screen the first day shows 190 seats.
        availabilityOf12951(page(a, SeatAvailabilityResultFragment.class), doj, 190);
    }

    /** The availability page of 12951, Mumbai Central to New Delhi, general quota, 3A: six days from doj. */
    static void availabilityOf12951(View p, LocalDate doj, int firstDaySeats) {
        // texts joins the listed views' text with "|", in the given order.
        assertEquals("12951|Mumbai Rajdhani|Mumbai Central|New Delhi|GN - General|3A - Third AC",
                texts(p, R.id.tv_train_number, R.id.tv_train_name, R.id.tv_station_from_value,
                        R.id.tv_station_to_value, R.id.tv_travel_quota_value, R.id.tv_travel_class_value));
        assertEquals(6, rows(p, R.id.lv_seat_availability_list));
        // Row i shows doj plus i days. Only row 0 uses firstDaySeats and every later row shows
        // 192. With doj three days out, row 0 reads that date and "AVAILABLE 190".
        for (int i = 0; i < 6; i++) {
            assertEquals(DMY.format(doj.plusDays(i)) + "|AVAILABLE " + (i == 0 ? firstDaySeats : 192),
                    texts(row(p, R.id.lv_seat_availability_list, i), R.id.tv_date, R.id.tv_availability));
        }
    }

    @Test
    public void unsetQuotaSameStationAndWrongOrderAreRefusedWithTheirMessages() {
        formChecks(a, R.id.btn_get_availability, R.id.spnr_quota_code_value, R.string.invalid_quota);
    }

    @Test
    public void routeWithNoListedClassAsksForAClass() throws IOException {
        // The reply offers only EC, and 1A marked "N", for a two-stop route from New Delhi to
        // Mumbai Central. The test expects pressing the button to give the invalid_class toast.
        String body = "{\"train\":{\"classes\":[{\"class_code\":\"EC\",\"available\":\"Y\"},"
                + "{\"class_code\":\"1A\",\"available\":\"N\"}]},\"route\":[{\"code\":\"NDLS\",\"name\":\"New Delhi\"},"
                + "{\"code\":\"MMCT\",\"name\":\"Mumbai Central\"}]}";
        // While the lambda runs, the API replies with status 200 and this body.
        withApiAnswering(200, body, () -> {
            ((TextView) a.findViewById(R.id.actv_train_number_value)).setText("12952");
            // The wait here is for the quota adapter to be set, not for a selected view as in
            // routeOf12951.
            waitUntil("the route", () -> ((Spinner) a.findViewById(R.id.spnr_quota_code_value)).getAdapter() != null);
        });
        // Position 1 sets a quota, so the class is the check left to fail.
        select(a, R.id.spnr_quota_code_value, 1);
        a.findViewById(R.id.btn_get_availability).performClick();
        assertEquals(a.getString(R.string.invalid_class), ShadowToast.getTextOfLatestToast());
    }
}

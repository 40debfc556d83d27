/*
 * Tests the trains-between-stations screen. The user picks source and destination from
 * suggestions, picks a date within 120 days of today, and gets a list of trains. Tapping a train
 * requires a class and a quota and then shows that train's seat availability. setUp clears both
 * static request instances and builds the database that the suggestions read; tearDown takes the
 * activity through to destroy. pick, search and openPicker drive the form and check each step.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.AppTestSupport.waitUntil;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.alert;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.page;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.row;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.rows;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.texts;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.DMY;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.availabilityOf12951;
import static com.cytevan.androidapps.railinfo.SeatAvailabilityScreenTest.select;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;
import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsAvailabilityFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsResult;
import com.cytevan.androidapps.railinfo.utils.dialogs.DatePickerDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/** Job 8. */
@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenStationsTest {

    private ActivityController<TrainsBetweenStations> controller;
    private TrainsBetweenStations a;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.pointAppAtRailApiStandIn();
        // Both request instances are static, so they are cleared to keep an earlier test's
        // stations or date out of this test.
        TrainsBetweenStationsRequestParams.clearInstance();
        SeatAvailabilityRequestParams.clearInstance();
        new TravellerMasterDatabase(RuntimeEnvironment.getApplication()).createDataBase();
        controller = Robolectric.buildActivity(TrainsBetweenStations.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        // Stops and destroys the activity so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void findsTrainsAndShowsTheSeatAvailabilityOfTheTappedTrain() {
        // Suggestions read "Name - CODE", but the field then holds "CODE - Name", as checked
        // below.
        pick(R.id.atv_stationFromValue, "MMCT", "Mumbai Central - MMCT");
        pick(R.id.atv_stationToValue, "delhi", "Delhi Junction - DLI", "New Delhi - NDLS");
        View form = a.findViewById(R.id.container);
        assertEquals("MMCT - Mumbai Central|NDLS - New Delhi",
                texts(form, R.id.atv_stationFromValue, R.id.atv_stationToValue));

        LocalDate today = LocalDate.now();
        assertEquals(DMY.format(today), texts(form, R.id.tv_date));
        DatePickerDialog picker = openPicker();
        // The picker allows dates from today to 120 days ahead, read back as system-zone dates.
        assertEquals(today + ".." + today.plusDays(120),
                day(picker.getDatePicker().getMinDate()) + ".." + day(picker.getDatePicker().getMaxDate()));
        LocalDate doj = today.plusDays(40);
        picker.updateDate(doj.getYear(), doj.getMonthValue() - 1, doj.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DMY.format(doj), texts(form, R.id.tv_date));
        // Reopening checks that the picker opens on the newly chosen date; cancel then leaves that
        // date as it is.
        openPicker().cancel();

        a.findViewById(R.id.btn_get_trains).performClick();
        View trains = page(a, TrainsBetweenStationsResult.class);
        assertEquals(DMY.format(doj) + "|MMCT|NDLS",
                texts(trains, R.id.tv_date, R.id.tv_from_station_name, R.id.tv_to_station_name));
        assertEquals(1, rows(trains, R.id.lv_trains_list));
        View train = row(trains, R.id.lv_trains_list, 0);
        // The single train row shows number, name, departure, arrival and travel time.
        assertEquals("12951|Mumbai Rajdhani|17:00|08:32|15:32", texts(train, R.id.tv_train_number_header,
                R.id.tv_train_name_header_label, R.id.tv_source_departure_time_value,
                R.id.tv_destination_arrival_time_value, R.id.tv_travel_time_value));

        ListView list = trains.findViewById(R.id.lv_trains_list);
        // The first tap has no class set and gives the invalid_class toast. After class position 3
        // is set, the second tap fails on the quota. Only the third tap, with quota 1, goes
        // through.
        list.performItemClick(train, 0, 0);
        assertEquals(a.getString(R.string.invalid_class), ShadowToast.getTextOfLatestToast());
        select(a, R.id.spnr_class_code_value, 3);
        list.performItemClick(train, 0, 0);
        assertEquals(a.getString(R.string.invalid_quota), ShadowToast.getTextOfLatestToast());
        select(a, R.id.spnr_quota_code_value, 1);
        list.performItemClick(train, 0, 0);

        // On this path the first day shows 192 seats, against 190 on the seat-availability screen.
        availabilityOf12951(page(a, TrainsBetweenStationsAvailabilityFragment.class), doj, 192);
    }

    @Test
    public void emptyOrMalformedStationsAreRefusedAndNoTrainsIsSaid() {
        String from = a.getString(R.string.incorrect_from_station_name);
        String to = a.getString(R.string.incorrect_to_station_name);
        // Each case gives {source, destination, expected source error, expected destination
        // error}. Empty, a bare code, or a prefix without " - " is refused.
        search("", "NDLS - New Delhi", from, null);
        search("MMCT - Mumbai Central", "", null, to);
        search("MM", "NDLS - New Delhi", from, null);
        search("MMCT", "NDLS - New Delhi", from, null);
        search("MMCT - Mumbai Central", "N-", null, to);
        search("MMCT - Mumbai Central", "NDLS", null, to);
        // No dialog appeared for any refused case, so nothing was sent.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // Well-formed stations with no trains between them get no field error and a
        // no_trains_found alert.
        search("ADI - Ahmedabad Junction", "PUNE - Pune Junction", null, null);
        assertEquals(a.getString(R.string.no_trains_found), alert(a));
    }

    @Test
    public void codeAndHyphenAloneIsSearchedAndThePickedDateStaysThroughAPauseWithoutStop() {
        // The activity goes through a full stop and restart before the date is picked.
        controller.pause().stop().restart().resume().postResume();
        LocalDate doj = LocalDate.now().plusDays(2);
        DatePickerDialog picker = openPicker();
        picker.updateDate(doj.getYear(), doj.getMonthValue() - 1, doj.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A code followed only by a hyphen, with or without a space, passes validation.
        search("ADI-", "PUNE -", null, null);
        assertEquals(a.getString(R.string.no_trains_found), alert(a));
        ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).dismiss();
        // A pause followed by a resume, without a stop, must keep the picked date in the field.
        controller.pause();
        controller.resume().postResume();
        assertEquals(DMY.format(doj), texts(a.findViewById(R.id.container), R.id.tv_date));
        // openPicker asserts that the picker opens on the kept date.
        openPicker();
    }

    @Test
    public void pickerWithoutArgumentsOpensOnTodayAndKeepsItsRangeWhenShownAgain() {
        // A picker fragment built without arguments opens on today. Showing the same fragment a
        // second time must keep the range of today plus 120 days.
        DatePickerDialogFragment f = new DatePickerDialogFragment();
        LocalDate today = LocalDate.now();
        for (int shown = 0; shown < 2; shown++) {
            f.show(a.getFragmentManager(), "Date Picker");
            a.getFragmentManager().executePendingTransactions();
            DatePicker dp = ((DatePickerDialog) f.getDialog()).getDatePicker();
            assertEquals(today + "|" + today + ".." + today.plusDays(120), LocalDate.of(dp.getYear(), dp.getMonth() + 1,
                    dp.getDayOfMonth()) + "|" + day(dp.getMinDate()) + ".." + day(dp.getMaxDate()));
            f.dismiss();
        }
    }

    /** Types into the station field, checks the suggestions ("Name - CODE") and picks the last one. */
    private void pick(int id, String typed, String... suggestions) {
        AutoCompleteTextView field = a.findViewById(id);
        field.requestFocus();
        field.setText(typed);
        // Waits until the adapter holds exactly as many suggestions as expected.
        waitUntil("suggestions for " + typed, () -> field.getAdapter().getCount() == suggestions.length);
        // The drop-down is opened by hand so its list popup exists to click.
        field.showDropDown(); // as the field does itself in a focused, visible window
        for (int i = 0; i < suggestions.length; i++) {
            assertEquals(suggestions[i], ((TextView) field.getAdapter().getView(i, null, null)).getText().toString());
        }
        // Taps the last suggestion in the popup.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(suggestions.length - 1);
    }

    private void search(String from, String to, String fromError, String toError) {
        TextView fromField = a.findViewById(R.id.atv_stationFromValue);
        TextView toField = a.findViewById(R.id.atv_stationToValue);
        fromField.setText(from);
        toField.setText(to);
        // Errors from the previous case are cleared first. A field with no error then reads "null"
        // in the joined text, which matches a null expectation.
        fromField.setError(null);
        toField.setError(null);
        a.findViewById(R.id.btn_get_trains).performClick();
        assertEquals(fromError + "|" + toError, fromField.getError() + "|" + toField.getError());
    }

    /** Opens the picker from the date field; it must open on the date the field shows. */
    private DatePickerDialog openPicker() {
        // The picker is expected to open on the date this field shows.
        TextView field = a.findViewById(R.id.tv_date);
        field.performClick();
        // show() commits the dialog fragment asynchronously; executing pending transactions makes
        // it findable straight away.
        a.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getFragmentManager()
                .findFragmentByTag("Date Picker")).getDialog();
        DatePicker shown = picker.getDatePicker();
        assertEquals(LocalDate.parse(field.getText(), DMY),
                LocalDate.of(shown.getYear(), shown.getMonth() + 1, shown.getDayOfMonth()));
        return picker;
    }

    /**
     * Turns picker milliseconds into a date in the system zone, the same zone used for the "today"
     * values it is compared with.
     */
    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}

/*
 * Tests the running status screen: the date picker's range, the per-station list for a finished
 * run, the alert for a day the train does not run, train-number validation, and DateTimeUtility
 * helpers. A lookup picks a date in the picker, confirms it, and checks the date label. It then
 * types a train number and presses the button; results and alerts are read with
 * ResultsWhileAwayTest's helpers. The fixed pattern DMY and the captured today let expected values
 * follow the current date.
 */
package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.AppTestSupport.waitUntil;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.alert;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.page;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.row;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.rows;
import static com.cytevan.androidapps.railinfo.ResultsWhileAwayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.uiActivities.TrainRunningStatusActivity;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRunningStatusResultFragment;
import com.cytevan.androidapps.railinfo.utils.datetime.DateTimeUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.EnumSet;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RunningStatusTest {

    /**
     * The pattern the date label is expected to show.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Taken once per test instance in the default zone; every expected date is derived from it.
     */
    private final LocalDate today = LocalDate.now();
    private TrainRunningStatusActivity a;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.pointAppAtRailApiStandIn();
        a = Robolectric.buildActivity(TrainRunningStatusActivity.class).setup().get();
    }

    /**
     * Tapping the date label opens the picker. The wait covers both the fragment and its dialog,
     * since the dialog is created after the fragment is added.
     */
    private DatePickerDialog openPicker() {
        a.findViewById(R.id.tv_status_on_date_value).performClick();
        waitUntil("the date picker", () -> a.getFragmentManager().findFragmentByTag("Date Picker") != null
                && ((DialogFragment) a.getFragmentManager().findFragmentByTag("Date Picker")).getDialog() != null);
        return (DatePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("Date Picker")).getDialog();
    }

    /**
     * Turns the picker's epoch-millisecond limits into local dates in the default zone.
     */
    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private void lookUp(String train, DatePickerDialog picker, LocalDate date) {
        // DatePicker months are zero-based, so May (5) is passed as 4.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback so the label is updated before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DMY.format(date), ((TextView) a.findViewById(R.id.tv_status_on_date_value)).getText().toString());
        ((EditText) a.findViewById(R.id.et_train_number_value)).setText(train);
        a.findViewById(R.id.btn_get_running_status).performClick();
    }

    private static int minutes(String hhmm) {
        // Converts "HH:mm" to minutes since midnight: "08:32" gives 8 * 60 + 32 = 512. It expects
        // a two-digit hour followed by one separator character.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static String late(String actual, String scheduled) {
        // floorMod wraps across midnight: actual 00:10 against scheduled 23:50 gives 10 - 1430 =
        // -1420, which becomes 20 mins.
        return " / late by " + Math.floorMod(minutes(actual) - minutes(scheduled), 1440) + " mins";
    }

    @Test
    public void pickerOffersTodayAndThreeDaysBeforeAndAFinishedRunListsEachStation() {
        assertEquals(DMY.format(today), ((TextView) a.findViewById(R.id.tv_status_on_date_value)).getText().toString());
        DatePickerDialog picker = openPicker();
        DatePicker dp = picker.getDatePicker();
        // The picker's month is zero-based, hence the + 1.
        assertEquals(today, LocalDate.of(dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth()));
        // The minimum and maximum together allow four days: today and the three days before it.
        assertEquals(today.minusDays(3), day(dp.getMinDate()));
        assertEquals(today, day(dp.getMaxDate()));

        // Looks up the earliest day the picker allows.
        lookUp("12951", picker, today.minusDays(3));
        View p = page(a, TrainRunningStatusResultFragment.class);
        assertEquals("12951", texts(p, R.id.tv_train_number));
        assertTrue(texts(p, R.id.tv_train_current_position).contains("New Delhi"));
        // The stations expected, in list order.
        String[] codes = {"MMCT", "BVI", "ST", "BRC", "RTM", "KOTA", "NDLS"};
        assertEquals(codes.length, rows(p, R.id.lv_running_status_list));
        for (int i = 0; i < codes.length; i++) {
            // Splits the seven joined fields: station, day, scheduled and actual arrival,
            // scheduled and actual departure, status. The pipe is escaped because split takes a
            // regex.
            String[] r = texts(row(p, R.id.lv_running_status_list, i), R.id.tv_station_code_and_name_header,
                    R.id.tv_day_of_run_value, R.id.tv_scheculed_arrival_time_value, R.id.tv_actual_arrival_time_value,
                    R.id.tv_scheculed_departure_time_value, R.id.tv_actual_departure_time_value, R.id.tv_status_value).split("\\|");
            assertTrue(r[0], r[0].startsWith(codes[i] + " - "));
            if (i == 0) {
                // At the first station both arrival fields read Source and the scheduled departure
                // is 17:00.
                assertEquals("MMCT - Mumbai Central|1|Source|Source|17:00", String.join("|", r[0], r[1], r[2], r[3], r[4]));
            }
            if (i == codes.length - 1) {
                // At the last station both departure fields read Destination. Its actual arrival,
                // r[3], is not fixed and is used only to derive the expected delay.
                assertEquals("NDLS - New Delhi|2|08:32|Destination|Destination", String.join("|", r[0], r[1], r[2], r[4], r[5]));
                assertEquals("Train arrived" + late(r[3], r[2]), r[6]);
            } else {
                // Each earlier station's delay is actual departure minus scheduled departure,
                // taken from the same row.
                assertEquals("Train departed" + late(r[5], r[4]), r[6]);
            }
        }
    }

    @Test
    public void pickerReopenedOnTheEarliestDayOrShownAgainKeepsTheFourDays() {
        LocalDate first = today.minusDays(3);
        DatePickerDialog picker = openPicker();
        // Chooses the earliest allowed day and confirms it, as a user would.
        picker.updateDate(first.getYear(), first.getMonthValue() - 1, first.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker dp = openPicker().getDatePicker();
        // On reopening, the picker must start on the chosen day and keep the full range from three
        // days back to today.
        assertEquals(first + "|" + first + ".." + today, LocalDate.of(dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth())
                + "|" + day(dp.getMinDate()) + ".." + day(dp.getMaxDate()));
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("Date Picker");
        // Dismissing and showing the same fragment again rebuilds its dialog, which must keep the
        // same minimum date.
        f.dismiss();
        f.show(a.getFragmentManager(), "Date Picker");
        // Makes the show take effect now, so getDialog returns the new dialog.
        a.getFragmentManager().executePendingTransactions();
        assertEquals(first, day(((DatePickerDialog) f.getDialog()).getDatePicker().getMinDate()));
    }

    @Test
    public void dateHelpersKeepUnparseableTextAndTellTodayInAnyZone() {
        // Text that does not match the source pattern (slashes against dashes) comes back
        // unchanged.
        assertEquals("06/05/2024", DateTimeUtility.formatDateString("06/05/2024", "dd-MM-yyyy", "yyyyMMdd"));
        // The same holds for trimming: dashes in the text against slashes in the pattern leave the
        // text as given.
        assertEquals("06-05-2024 10:00", DateTimeUtility.trimTimeFromDateString("06-05-2024 10:00", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"));
        // The default zone is JVM-wide, so it is saved here and restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Etc/GMT names invert the sign, so these are UTC+14 and UTC-12, the two furthest
            // offsets.
            for (String id : new String[] {"Etc/GMT-14", "Etc/GMT+12"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                assertTrue(id, DateTimeUtility.isToday(System.currentTimeMillis()));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dayTheTrainDoesNotRunGivesTheApiTextAsAlert() {
        LocalDate day = today.minusDays(3);
        // Steps past Tuesday, Thursday and Sunday from the earliest allowed day. No two of these
        // days are adjacent, so at most one step is taken and the day stays within the picker's
        // range.
        while (EnumSet.of(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SUNDAY).contains(day.getDayOfWeek())) {
            day = day.plusDays(1);
        }
        lookUp("12431", openPicker(), day);
        // The weekday name is always in English here, unlike the default-locale name on the PNR
        // page.
        assertEquals("Train 12431 does not run on " + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                + ", " + DMY.format(day), alert(a));
    }

    @Test
    public void eachMalformedTrainNumberGetsItsOwnErrorAndNothingIsSent() {
        EditText field = a.findViewById(R.id.et_train_number_value);
        // Each pair holds an input and the error it must produce: empty, containing a letter, four
        // digits, and six digits.
        Object[][] cases = {{"", R.string.invalid_train_number_empty}, {"12a45", R.string.invalid_train_number_only_numbers},
            {"1234", R.string.invalid_train_number_less_than_five_digits}, {"123456", R.string.invalid_train_number}};
        for (Object[] c : cases) {
            field.setText((String) c[0]);
            a.findViewById(R.id.btn_get_running_status).performClick();
            // The input itself is the assertion message, so a failure names the case that broke.
            assertEquals((String) c[0], a.getString((Integer) c[1]), field.getError().toString());
        }
        // No dialog appeared, so none of the four inputs started a lookup.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

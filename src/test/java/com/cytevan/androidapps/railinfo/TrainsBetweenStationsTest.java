package com.cytevan.androidapps.railinfo;

import static com.cytevan.androidapps.railinfo.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;
import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsAvailabilityFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Jobs 8 and 11 for trains between stations; its static helpers serve the seat and fare tests too. */
@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenStationsTest {

    private ActivityController<TrainsBetweenStations> controller;
    private TrainsBetweenStations activity;

    @Before
    public void openScreen() throws Exception {
        setFrameworkTimeOfDay();
        AppTestSupport.pointAppAtRailApiStandIn();
        TrainsBetweenStationsRequestParams.clearInstance();
        SeatAvailabilityRequestParams.clearInstance();
        new TravellerMasterDatabase(RuntimeEnvironment.getApplication()).createDataBase();
        controller = Robolectric.buildActivity(TrainsBetweenStations.class).setup();
        activity = controller.get();
        ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        window.dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    @Test
    public void findsTrainsAndShowsSeatAvailabilityOfTappedTrain() {
        pick(R.id.atv_stationFromValue, "MMCT", "Mumbai Central - MMCT");
        pick(R.id.atv_stationToValue, "delhi", "Delhi Junction - DLI", "New Delhi - NDLS");
        assertEquals("MMCT - Mumbai Central", text(activity, R.id.atv_stationFromValue));
        assertEquals("NDLS - New Delhi", text(activity, R.id.atv_stationToValue));

        Calendar day = Calendar.getInstance();
        assertEquals(ddMMyyyy(day), text(activity, R.id.tv_date));
        DatePickerDialog picker = openPicker(activity, R.id.tv_date);
        assertEquals(ddMMyyyy(day), ddMMyyyy(picker.getDatePicker().getMinDate()));
        day.add(Calendar.DAY_OF_MONTH, 120);
        assertEquals(ddMMyyyy(day), ddMMyyyy(picker.getDatePicker().getMaxDate()));
        day.add(Calendar.DAY_OF_MONTH, -80);
        String date = choose(picker, day);
        openPicker(activity, R.id.tv_date).cancel();

        activity.findViewById(R.id.btn_get_trains).performClick();
        waitUntil("the trains", () -> current(activity) instanceof TrainsBetweenStationsResult);
        assertEquals(date + "\nMMCT\nNDLS\n", rowValues(current(activity).getView(), R.id.tv_date,
                R.id.tv_from_station_name, R.id.tv_to_station_name));
        ListView trains = activity.findViewById(R.id.lv_trains_list);
        assertEquals(1, trains.getAdapter().getCount());
        View row = trains.getAdapter().getView(0, null, trains);
        assertEquals("12951\nMumbai Rajdhani\n17:00\n08:32\n15:32\n", rowValues(row, R.id.tv_train_number_header,
                R.id.tv_train_name_header_label, R.id.tv_source_departure_time_value,
                R.id.tv_destination_arrival_time_value, R.id.tv_travel_time_value));

        trains.performItemClick(row, 0, 0);
        assertEquals(activity.getString(R.string.invalid_class), ShadowToast.getTextOfLatestToast());
        select(activity.findViewById(R.id.spnr_class_code_value), "3A - ");
        trains.performItemClick(row, 0, 0);
        assertEquals(activity.getString(R.string.invalid_quota), ShadowToast.getTextOfLatestToast());
        select(activity.findViewById(R.id.spnr_quota_code_value), "GN - ");
        trains.performItemClick(row, 0, 0);

        waitUntil("the availability", () -> current(activity) instanceof TrainsBetweenStationsAvailabilityFragment);
        assertEquals("12951\nMumbai Rajdhani\nMumbai Central\nNew Delhi\nGN - General\n3A - Third AC\n",
                rowValues(current(activity).getView(), R.id.tv_train_number, R.id.tv_train_name,
                        R.id.tv_station_from_value, R.id.tv_station_to_value, R.id.tv_travel_quota_value,
                        R.id.tv_travel_class_value));
        ListView dates = activity.findViewById(R.id.lv_seat_availability_list);
        assertEquals(6, dates.getAdapter().getCount());
        for (int i = 0; i < 6; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            assertEquals(ddMMyyyy(day) + "\nAVAILABLE 192\n",
                    rowValues(dates.getAdapter().getView(i, null, dates), R.id.tv_date, R.id.tv_availability));
        }
    }

    @Test
    public void stationChecksThenNoTrainsFound() {
        String from = activity.getString(R.string.incorrect_from_station_name);
        String to = activity.getString(R.string.incorrect_to_station_name);
        search("", "NDLS - New Delhi", from, null);
        search("MMCT - Mumbai Central", "", null, to);
        search("MM", "NDLS - New Delhi", from, null);
        search("MMCT", "NDLS - New Delhi", from, null);
        search("MMCT - Mumbai Central", "N-", null, to);
        search("MMCT - Mumbai Central", "NDLS", null, to);
        assertNull(ShadowDialog.getLatestDialog());

        search("ADI - Ahmedabad Junction", "PUNE - Pune Junction", null, null);
        assertEquals(activity.getString(R.string.no_trains_found), alert(activity));
    }

    @Test
    public void trainsArrivingWhileAwayAreShownOnReturn() {
        search("NDLS - New Delhi", "AGC - Agra Cantt", null, null);
        controller.pause().stop();
        waitUntil("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(current(activity) instanceof TrainsBetweenStationsResult);
        controller.restart().resume();
        waitUntil("the trains", () -> current(activity) instanceof TrainsBetweenStationsResult);
        ListView trains = activity.findViewById(R.id.lv_trains_list);
        assertEquals("12002\n06:00\n07:50\n01:50\n", rowValues(trains.getAdapter().getView(0, null, trains),
                R.id.tv_train_number_header, R.id.tv_source_departure_time_value,
                R.id.tv_destination_arrival_time_value, R.id.tv_travel_time_value));
    }

    private void pick(int id, String typed, String... suggestions) {
        AutoCompleteTextView field = activity.findViewById(id);
        field.requestFocus();
        field.setText(typed);
        waitUntil("suggestions for " + typed, () -> field.isPopupShowing()
                && field.getAdapter().getCount() == suggestions.length);
        for (int i = 0; i < suggestions.length; i++) {
            assertEquals(suggestions[i], ((TextView) field.getAdapter().getView(i, null, null)).getText().toString());
        }
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(suggestions.length - 1);
    }

    private void search(String from, String to, String fromError, String toError) {
        TextView fromField = activity.findViewById(R.id.atv_stationFromValue);
        TextView toField = activity.findViewById(R.id.atv_stationToValue);
        fromField.setText(from);
        toField.setText(to);
        fromField.setError(null);
        toField.setError(null);
        activity.findViewById(R.id.btn_get_trains).performClick();
        assertEquals(fromError, error(fromField));
        assertEquals(toError, error(toField));
    }

    /**
     * Robolectric's framework clock starts at 1970-01-01 00:00 and DatePicker takes the time of day from it:
     * one earlier than the app's minimum date (now) makes the CalendarView throw. Call before any window exists.
     */
    static void setFrameworkTimeOfDay() {
        Calendar now = Calendar.getInstance();
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(SystemClock.uptimeMillis());
        clock.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        clock.set(Calendar.MINUTE, now.get(Calendar.MINUTE) + 1);
        SystemClock.setCurrentTimeMillis(clock.getTimeInMillis());
    }

    /** Opens the date picker from the field and checks it opens on the date the field shows. */
    static DatePickerDialog openPicker(Activity activity, int fieldId) {
        activity.findViewById(fieldId).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("Date Picker")).getDialog();
        DatePicker shown = picker.getDatePicker();
        assertEquals(text(activity, fieldId), String.format("%02d-%02d-%04d",
                shown.getDayOfMonth(), shown.getMonth() + 1, shown.getYear()));
        return picker;
    }

    static String choose(DatePickerDialog picker, Calendar day) {
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ddMMyyyy(day);
    }

    static void select(Spinner spinner, String prefix) {
        List<String> items = items(spinner);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).startsWith(prefix)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(prefix + " not in " + items);
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    static List<String> array(Activity activity, int id) {
        return Arrays.asList(activity.getResources().getStringArray(id));
    }

    static String alert(Activity activity) {
        waitUntil("the alert", () -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
    }

    static String error(View field) {
        CharSequence error = ((TextView) field).getError();
        return error == null ? null : error.toString();
    }

    static Fragment current(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String rowValues(View row, int... ids) {
        StringBuilder values = new StringBuilder();
        for (int id : ids) {
            values.append(((TextView) row.findViewById(id)).getText()).append('\n');
        }
        return values.toString();
    }

    static String ddMMyyyy(Object date) {
        return new SimpleDateFormat("dd-MM-yyyy").format(date instanceof Calendar ? ((Calendar) date).getTime() : date);
    }
}

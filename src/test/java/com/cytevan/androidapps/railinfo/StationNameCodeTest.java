/*
 * Tests station lookup. The screen suggests station codes or station names depending on the static
 * CURRENT_MODE, and shows the details of a picked station. A second test calls the
 * TravellerMasterDatabase queries directly. open copies the database, makes Robolectric answer
 * bindService for BackgroundService with that service's binder, and sets the mode before building
 * the activity; type and pick drive the autocomplete field. resetMode puts the static mode back
 * after each test.
 */
package com.cytevan.androidapps.railinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;


import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;
import com.cytevan.androidapps.railinfo.services.BackgroundService;
import com.cytevan.androidapps.railinfo.uiActivities.StationNameCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationNameCodeTest {

    @After
    public void resetMode() {
        // CURRENT_MODE is static, so a test that leaves it in name mode would change the next
        // test's screen. It is reset to code mode here.
        StationNameCodeActivity.CURRENT_MODE = StationNameCodeActivity.MODE_STATION_CODE;
    }

    static ActivityController<StationNameCodeActivity> open(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // The queries need the database file, so it is created before the activity exists.
        new TravellerMasterDatabase(app).createDataBase();
        // Without this, the activity's bindService would have no service to connect to, and
        // isServiceBound and backgroundService would not be set.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
                new BackgroundService().onBind(null));
        // The mode is set before the activity is built.
        StationNameCodeActivity.CURRENT_MODE = mode;
        return Robolectric.buildActivity(StationNameCodeActivity.class).setup();
    }

    /**
     * Gives the suggestion texts in the order they are shown for the typed text.
     */
    private static List<String> type(AutoCompleteTextView field, String text) {
        CursorAdapter adapter = (CursorAdapter) field.getAdapter();
        Cursor before = adapter.getCursor();
        field.requestFocus();
        field.setText(text);
        // Filtering swaps the adapter's cursor, so a new cursor object means the suggestions for
        // this text are ready.
        AppTestSupport.waitUntil("suggestions for " + text, () -> adapter.getCursor() != before);
        field.showDropDown();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is rendered through the adapter to get its visible text. The ListView
            // exists only to act as a parent.
            shown.add(((TextView) adapter.getView(i, null, new ListView(field.getContext()))).getText().toString());
        }
        return shown;
    }

    /**
     * Returns the five detail fields, each followed by "|", after tapping the given suggestion.
     */
    static String pick(StationNameCodeActivity a, String text, String suggestion) {
        AutoCompleteTextView field = a.findViewById(R.id.actv_station_name_code);
        // indexOf gives -1 when the suggestion is absent, and the click below then fails.
        int row = type(field, text).indexOf(suggestion);
        // The drop-down list is reached through the field's mPopup field. The click goes through
        // the list as a tap would.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        assertEquals(suggestion, field.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_name_code_container).getVisibility());
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_station_name_value, R.id.tv_station_code_value, R.id.tv_railway_zone_value,
                R.id.tv_elevation_value, R.id.tv_state_value}) {
            shown.append(((TextView) a.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void suggestsStationsInEachModeAndShowsThePickedStation() {
        ActivityController<StationNameCodeActivity> byCode = open(StationNameCodeActivity.MODE_STATION_CODE);
        StationNameCodeActivity a = byCode.get();
        // The service is bound once setup has finished.
        assertTrue(a.isServiceBound);
        assertNotNull(a.backgroundService);
        AutoCompleteTextView field = a.findViewById(R.id.actv_station_name_code);
        assertEquals(a.getString(R.string.station_name_by_code), field.getHint().toString());
        // The details are INVISIBLE until a station is picked.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_name_code_container).getVisibility());
        // In code mode, "N" suggests codes starting with N, sorted.
        assertEquals(Arrays.asList("NCJ", "NDB", "NDLS", "NED", "NGP", "NJP", "NK", "NLR", "NZM"), type(field, "N"));
        String na = a.getString(R.string.info_not_available);
        // Missing fields show info_not_available; here the elevation is missing, and for Madgaon
        // the zone is.
        assertEquals("Nandurbar|NDB|WR|" + na + "|Maharashtra|", pick(a, "N", "NDB"));
        assertEquals("Madgaon Junction|MAO|" + na + "|13 m|Goa|", pick(a, "M", "MAO"));
        // Destroying the activity must leave no bound service connection.
        byCode.destroy();
        assertTrue(shadowOf(a.getApplication()).getBoundServiceConnections().isEmpty());

        StationNameCodeActivity b = open(StationNameCodeActivity.MODE_STATION_NAME).get();
        field = b.findViewById(R.id.actv_station_name_code);
        assertEquals(b.getString(R.string.station_code_by_name), field.getHint().toString());
        // In name mode, suggestions are names. Only the first seven are checked.
        assertEquals(Arrays.asList("Nagercoil Junction", "Nagpur Junction", "Nandurbar", "Nasik Road", "Nellore",
                "New Delhi", "New Jalpaiguri"), type(field, "N").subList(0, 7));
        assertEquals("Nellore|NLR|SCR|" + na + "|" + na + "|", pick(b, "N", "Nellore"));
        assertEquals("New Delhi|NDLS|NR|216 m|Delhi|", pick(b, "N", "New Delhi"));
    }

    /**
     * Reads one column from every row, then closes the cursor. Used only on fresh query results.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    @Test
    public void stationAndTrainQueriesMatchPrefixOrContainedTextLiterally() {
        TravellerMasterDatabase db = new TravellerMasterDatabase(RuntimeEnvironment.getApplication());
        // getStationCodes matches on prefix: "N" gives nine codes and "ND" gives two.
        assertEquals(Arrays.asList("NCJ", "NDB", "NDLS", "NED", "NGP", "NJP", "NK", "NLR", "NZM"),
                column(db.getStationCodes("N"), "stationCode"));
        assertEquals(Arrays.asList("NDB", "NDLS"), column(db.getStationCodes("ND"), "stationCode"));
        // getStationCursor also matches text inside the name: "delhi" finds DLI and NDLS, and "DD"
        // finds NZM through its name.
        assertEquals(Arrays.asList("DLI", "NDLS"), column(db.getStationCursor("delhi"), "stationCode"));
        assertEquals(Arrays.asList("NDLS"), column(db.getStationCursor("NDLS"), "stationCode"));
        assertEquals(Arrays.asList("DD", "DDU", "NZM"), column(db.getStationCursor("DD"), "stationCode"));
        assertEquals(Arrays.asList("MAO", "MAQ", "MMR", "MTJ", "MAS", "CSMT", "LTT", "SVDK"),
                column(db.getStationCursor("Ma"), "stationCode"));
        // An empty query returns 58 stations.
        assertEquals(58, column(db.getStationCursor(""), "stationCode").size());
        // Train numbers match on prefix: "2" gives only 22439, while "12" gives seven numbers.
        assertEquals(7, column(db.getAllTrainNumbers("12"), "trainNumber").size());
        assertEquals(Arrays.asList("22439"), column(db.getAllTrainNumbers("2"), "trainNumber"));
        // LIKE wildcards and quotes must match as literal characters. No station or train contains
        // them, so each query gives 0 rows.
        for (String literal : new String[]{"%", "'", "_", "N%", "N_", "D'"}) {
            assertEquals(literal, 0, column(db.getStationCodes(literal), "stationCode").size());
            assertEquals(literal, 0, column(db.getStationCursor(literal), "stationCode").size());
            assertEquals(literal, 0, column(db.getAllTrainNumbers(literal), "trainNumber").size());
        }
    }
}

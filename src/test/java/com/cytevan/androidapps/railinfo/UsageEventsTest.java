/*
 * Checks the analytics events sent by the PNR status screen's search button, keyboard Go key and
 * speak button, and by picks in the station name and code list. Events are read back from the log
 * under the tag Analytics, where the Tracker in this build writes each event map, and are compared
 * with maps made by the same HitBuilders calls. The @After step puts back the static fields the
 * screens share.
 */
package com.cytevan.androidapps.railinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytevan.androidapps.railinfo.uiActivities.PNRStatusEnquiryActivity;
import com.cytevan.androidapps.railinfo.uiActivities.StationNameCodeActivity;
import com.google.android.gms.analytics.HitBuilders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsageEventsTest {

    @After
    public void reset() {
        PNRStatusEnquiryActivity.args = null;
        StationNameCodeActivity.CURRENT_MODE = StationNameCodeActivity.MODE_STATION_CODE;
    }

    /**
     * String.valueOf matches how Tracker.send logs a map. The same three keys, put in the same
     * order and copied by build, give the same text.
     */
    private static String event(String category, String action, String label) {
        return String.valueOf(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * ShadowLog keeps these messages in logging order for the whole test, so the list is every
     * event sent so far.
     */
    private static List<String> sent() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void pnrSearchGoAndSpeakSendTheirEvents() {
        Activity a = Robolectric.buildActivity(PNRStatusEnquiryActivity.class).setup().get();
        a.findViewById(R.id.btn_search).performClick();
        ((EditText) a.findViewById(R.id.et_pnr)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // With this set, starting an activity that no installed app handles fails, so the speak
        // button shows the speech-not-supported toast.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.btn_speak).performClick();
        assertEquals(a.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());

        // Registering a resolver for the speech intent makes the second click start recognition
        // for a result.
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "speech.recogniser";
        recogniser.activityInfo.name = "speech.recogniser.Recognise";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        a.findViewById(R.id.btn_speak).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // The speak button is clicked twice but yields one SPEAK PNR event, and the events come in
        // click order.
        assertEquals(Arrays.asList(event("Button", "click", "PNR SEARCH"), event("Keyboard Button", "GO", "PNR SEARCH"),
                event("Button", "click", "SPEAK PNR")), sent());
    }

    @Test
    public void everyStationListPickSendsItsEventFromTheFirstOn() {
        StationNameCodeActivity a = StationNameCodeTest.open(StationNameCodeActivity.MODE_STATION_CODE).get();
        String pick = event("List ITEM", "click", "Station Name Code");
        StationNameCodeTest.pick(a, "N", "NDB");
        assertEquals(Arrays.asList(pick), sent());
        StationNameCodeTest.pick(a, "N", "NDLS");
        // A second pick sends an identical event, so the list grows to two equal entries.
        assertEquals(Arrays.asList(pick, pick), sent());
    }
}

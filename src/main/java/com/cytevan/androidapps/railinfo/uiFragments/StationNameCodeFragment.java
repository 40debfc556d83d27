/*
 * Lets the user look up a station by code or by name through one autocomplete field, then shows
 * the picked station's name, code, railway zone, elevation and state in a panel. onCreateView
 * opens the station database. init then finds the views, loads the animations, picks the adapter
 * for the activity's static CURRENT_MODE and installs the click listener, in that order. Picking a
 * suggestion copies columns from the selected cursor row into the panel. onDestroyView releases
 * the adapters' cursors and closes the database opened in onCreateView.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;
import com.cytevan.androidapps.railinfo.uiActivities.StationNameCodeActivity;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.autocompleteadapters.StationCodeAdapter;
import com.cytevan.androidapps.railinfo.utils.autocompleteadapters.StationNameAdapter;

public class StationNameCodeFragment extends Fragment {
    AutoCompleteTextView stationNameOrCode;
    Animation fadeIn, fadeOut, slideUpFadeIn, slideLeftAndFadeIn, slideLeftAndFadeOut;
    /**
     * False until the first pick in the current view; it gates the one-time switch of the panel
     * from invisible to visible.
     */
    boolean hasAnimationLoadedOnce;
    LinearLayout stationNameCodeContainer;
    TextView tvStationName, tvStationCode, tvRailwayZone, tvElevation, tvState, tvStationNameLabel, tvStationCodeLabel, tvRailwayZoneLabel, tvElevationLabel, tvStateLabel;
    private StationNameAdapter stationNameAdapter;
    private StationCodeAdapter stationCodeAdapter;
    /**
     * Only the cursor for the active mode is filled; the other one stays null.
     */
    private Cursor stationNamesCursor, stationCodesCursor;
    TravellerMasterDatabase travellerMasterDatabase;
    /**
     * Set in onAttach, which the framework calls before onCreateView, so getCurrentRunningMode can
     * already hand it to the adapters.
     */
    StationNameCodeActivity stationNameCodeActivity;
    Tracker tracker;


    public StationNameCodeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_station_name_code, container, false);
        // Created before init because getCurrentRunningMode queries it, and closed in
        // onDestroyView, so each created view gets its own instance.
        travellerMasterDatabase = new TravellerMasterDatabase(getActivity());
        // Reset for every new view, because initializeWidgets hides the panel again and the next
        // pick must reveal it.
        hasAnimationLoadedOnce = false;
        init(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        stationNameCodeActivity = (StationNameCodeActivity) getActivity();
    }

    /**
     * The widgets must be found first, because the mode step sets the hint and the adapter on the
     * field and the listener step attaches to it.
     */
    private void init(View v) {
        initializeWidgets(v);
        initializeAnimations();
        getCurrentRunningMode();
        applyListeners();
    }

    private void initializeWidgets(View v) {
        stationNameOrCode = (AutoCompleteTextView) v.findViewById(R.id.actv_station_name_code);
        tvStationName = (TextView) v.findViewById(R.id.tv_station_name_value);
        tvStationCode = (TextView) v.findViewById(R.id.tv_station_code_value);
        tvRailwayZone = (TextView) v.findViewById(R.id.tv_railway_zone_value);
        tvElevation = (TextView) v.findViewById(R.id.tv_elevation_value);
        tvState = (TextView) v.findViewById(R.id.tv_state_value);
        tvStationNameLabel = (TextView) v.findViewById(R.id.tv_station_name_label);
        tvStationCodeLabel = (TextView) v.findViewById(R.id.tv_station_code_label);
        tvRailwayZoneLabel = (TextView) v.findViewById(R.id.tv_railway_zone_label);
        tvElevationLabel = (TextView) v.findViewById(R.id.tv_elevation_label);
        tvStateLabel = (TextView) v.findViewById(R.id.tv_state_label);
        stationNameCodeContainer = (LinearLayout) v.findViewById(R.id.ll_name_code_container);
        // The panel and its empty values stay hidden until the first suggestion is picked.
        stationNameCodeContainer.setVisibility(View.INVISIBLE);
        // A threshold of 1 starts suggesting after a single typed character.
        stationNameOrCode.setThreshold(1);
        stationNameOrCode.setDropDownBackgroundResource(android.R.color.white);
    }

    private void initializeAnimations() {
        slideUpFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_fade_in);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        slideLeftAndFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
        slideLeftAndFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left);
    }

    /**
     * Chooses the query and the adapter from the activity's static mode. If the mode matches
     * neither constant, the field gets no adapter and both adapters stay null, which onDestroyView
     * handles by skipping them.
     */
    private void getCurrentRunningMode() {
        if (StationNameCodeActivity.CURRENT_MODE == StationNameCodeActivity.MODE_STATION_CODE) {
            stationNameOrCode.setHint(R.string.station_name_by_code);
            stationCodesCursor = travellerMasterDatabase.getStationCodes("");
            stationCodesCursor.getCount();
            stationCodeAdapter = new StationCodeAdapter(stationNameCodeActivity, stationCodesCursor);
            stationNameOrCode.setAdapter(stationCodeAdapter);
        } else if (StationNameCodeActivity.CURRENT_MODE == StationNameCodeActivity.MODE_STATION_NAME) {
            stationNameOrCode.setHint(R.string.station_code_by_name);
            stationNamesCursor = travellerMasterDatabase.getStationCursor("");
            stationNameAdapter = new StationNameAdapter(stationNameCodeActivity, stationNamesCursor);
            stationNameOrCode.setAdapter(stationNameAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the cursor and the databases getCurrentRunningMode opened for this view.
        if (stationCodeAdapter != null) {
            stationCodeAdapter.changeCursor(null);
            stationCodeAdapter.close();
        }
        if (stationNameAdapter != null) {
            stationNameAdapter.changeCursor(null);
            stationNameAdapter.close();
        }
        travellerMasterDatabase.close();
    }

    private void applyListeners() {
        stationNameOrCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The keyboard is dismissed first so the revealed panel is not covered by it.
                AndroidSystemUtility.dismissAndroidSoftKeyboard(view);
                // The first pick reveals the panel. Later picks replay the animation. Every pick
                // sends an analytics event.
                if (!hasAnimationLoadedOnce) {
                    stationNameCodeContainer.setVisibility(View.VISIBLE);
                    stationNameCodeContainer.startAnimation(slideLeftAndFadeIn);
                    hasAnimationLoadedOnce = true;
                } else {
                    stationNameCodeContainer.startAnimation(slideLeftAndFadeIn);
                }
                // The tracker is fetched from the application on every pick and may be null, in
                // which case no event is sent.
                tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("List ITEM")
                            .setAction("click")
                            .setLabel("Station Name Code")
                            .build());
                }

                // The adapter's item at this position is cast to a Cursor, and the reads below
                // take the station's columns from its current row.
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                tvStationName.setText(c.getString(c.getColumnIndex("stationName")));
                tvStationCode.setText(c.getString(c.getColumnIndex("stationCode")));
                tvRailwayZone.setText(c.getString(c.getColumnIndex("railwayZone")));
                tvElevation.setText(c.getString(c.getColumnIndex("elevation")));
                tvState.setText(c.getString(c.getColumnIndex("state")));

                //Check if any of the details is unavailable
                if (tvState.getText().toString().trim().length() < 1) {
                    tvState.setText(R.string.info_not_available);
                }
                if (tvElevation.getText().toString().trim().length() < 1) {
                    tvElevation.setText(R.string.info_not_available);
                }
                if (tvRailwayZone.getText().toString().trim().length() < 1) {
                    tvRailwayZone.setText(R.string.info_not_available);
                }
            }
        });
    }
}

/*
 * Shows the result of a PNR lookup. onCreateView reads a PNRResponse from the fragment arguments,
 * init finds every widget, and setDataOnViews copies the response fields into them. Along the way
 * the class code is turned into a readable name, the journey date string is parsed into a weekday
 * and the chart flag becomes a status line. The passenger list goes to an inner ArrayAdapter that
 * fills one row per passenger. init must run before setDataOnViews, because the latter writes into
 * the fields that init assigns.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.responseParam.PNRResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.Passengers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PNRResultFragment extends Fragment {

    TextView pnrNumber;
    TextView trainNumber;
    TextView trainName;
    TextView stationFromCode;
    TextView stationFromName;
    TextView stationToCode;
    TextView stationToName;
    TextView travelClassCode;
    TextView travelClassName;
    TextView journeyDate;
    TextView journeyDay;
    TextView chartingStatus;
    ListView passengersList;

    PNRResponse pnrResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pnr_result, container, false);
        // The caller must supply arguments holding a PNRResponse under the key "pnrResponse";
        // every later step reads pnrResponse without a null check.
        pnrResponse = (PNRResponse) getArguments().get("pnrResponse");
        // Views are bound first, so the setText calls in setDataOnViews have targets.
        init(v);
        setDataOnViews();
        return v;
    }

    private void init(View v) {
        pnrNumber = (TextView) v.findViewById(R.id.tv_pnr_number);
        trainNumber = (TextView) v.findViewById(R.id.tv_train_number);
        trainName = (TextView) v.findViewById(R.id.tv_train_name);
        stationFromCode = (TextView) v.findViewById(R.id.tv_train_from_station_code);
        stationFromName = (TextView) v.findViewById(R.id.tv_train_from_station_name);
        stationToCode = (TextView) v.findViewById(R.id.tv_train_to_station_code);
        stationToName = (TextView) v.findViewById(R.id.tv_train_to_station_name);
        travelClassCode = (TextView) v.findViewById(R.id.tv_class_code);
        travelClassName = (TextView) v.findViewById(R.id.tv_class_name);
        journeyDate = (TextView) v.findViewById(R.id.tv_journey_date);
        journeyDay = (TextView) v.findViewById(R.id.tv_journey_day);
        chartingStatus = (TextView) v.findViewById(R.id.tv_charting_status);
        passengersList = (ListView) v.findViewById(R.id.lv_passenger_list);
    }

    private void setDataOnViews() {

        pnrNumber.setText(pnrResponse.getPnr());
        trainNumber.setText(pnrResponse.getTrainNum());
        trainName.setText(pnrResponse.getTrainName());
        stationFromCode.setText(pnrResponse.getBoardingPoint().getCode());
        stationFromName.setText(pnrResponse.getBoardingPoint().getName());
        stationToCode.setText(pnrResponse.getReservationUpto().getCode());
        stationToName.setText(pnrResponse.getReservationUpto().getName());
        travelClassCode.setText(pnrResponse.getClassOfTravel());
        setTravelClassName();
        journeyDate.setText(pnrResponse.getDateOfJourney());
        setJourneyDay();
        // Only the exact string "N" counts as not prepared; any other value, such as "Y", "n" or
        // an empty string, shows "Chart Prepared". The flag must be non-null for equals to be
        // called on it.
        if (pnrResponse.getChartPrepared().equals("N")) {
            chartingStatus.setText("Chart Not Prepared");
        } else {
            chartingStatus.setText("Chart Prepared");
        }
        // The passenger list is filled last, after all header fields are set.
        shoPassengerList();
    }

    /**
     * Maps the class code to a display name by exact, case-sensitive match, for example "3E" gives
     * "AC 3 Tier Economy". A code outside these eight leaves travelClassName with whatever text
     * the layout gave it.
     */
    private void setTravelClassName() {

        if (pnrResponse.getClassOfTravel().equals("1A")) {
            travelClassName.setText("AC 1st Class");
        } else if (pnrResponse.getClassOfTravel().equals("2A")) {
            travelClassName.setText("AC 2 Tier");
        } else if (pnrResponse.getClassOfTravel().equals("3A")) {
            travelClassName.setText("AC 3 Tier Standard");
        } else if (pnrResponse.getClassOfTravel().equals("CC")) {
            travelClassName.setText("AC Chair Car");
        } else if (pnrResponse.getClassOfTravel().equals("SL")) {
            travelClassName.setText("Sleeper Class");
        } else if (pnrResponse.getClassOfTravel().equals("2S")) {
            travelClassName.setText("Second Sitting");
        } else if (pnrResponse.getClassOfTravel().equals("3E")) {
            travelClassName.setText("AC 3 Tier Economy");
        } else if (pnrResponse.getClassOfTravel().equals("FC")) {
            travelClassName.setText("First Class");
        }

    }

    /**
     * Derives the weekday shown next to the journey date. The date is split on "-" if it contains
     * one, otherwise on "/". If it contains neither, splitDate stays null and journeyDay keeps its
     * layout text.
     */
    private void setJourneyDay() {
        String doj = pnrResponse.getDateOfJourney();
        String splitDate[] = null;
        if (doj.contains("-")) {
            splitDate = doj.split("-");
        } else if (doj.contains("/")) {
            splitDate = doj.split("/");
        }
        // Parts 0, 1 and 2 are read as day, month and year, so the string must have at least three
        // parts, each numeric after trimming. A non-numeric part throws NumberFormatException from
        // Integer.valueOf.
        if (splitDate != null && splitDate.length > 0) {
            int day = Integer.valueOf(splitDate[0].trim());
            int month = Integer.valueOf(splitDate[1].trim());
            int year = Integer.valueOf(splitDate[2].trim());

            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, so a parsed month of 8 is stored as index 7
            // (August). The time is set to 01:00, and seconds and milliseconds keep the current
            // time's values.
            cal.set(year, month - 1, day, 1, 0);

            // Gives the full weekday name in the device's default language, for example "Monday"
            // under an English locale.
            String dayOfJourney = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            journeyDay.setText(dayOfJourney);
        }

    }

    /**
     * An adapter is attached only when the passenger list is non-null; otherwise the ListView
     * stays empty.
     */
    private void shoPassengerList() {

        if (pnrResponse.getPassengers() != null) {
            customPassengerListAdapter = new CustomPassengerListAdapter(getActivity(), 0, pnrResponse.getPassengers());
            passengersList.setAdapter(customPassengerListAdapter);
        }

    }

    CustomPassengerListAdapter customPassengerListAdapter;

    /**
     * Renders each Passengers item into a row with serial number, booking status and current
     * status. The resource id passed to super is 0 because getView is overridden and the default
     * TextView binding is never used.
     */
    private class CustomPassengerListAdapter extends ArrayAdapter<Passengers> {

        private Context context;

        public CustomPassengerListAdapter(Context context, int textViewResourceId, ArrayList<Passengers> items) {
            super(context, textViewResourceId, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // ListView hands back recycled rows in convertView; a row is inflated only when none
            // is available.
            if (view == null) {
                view = inflater.inflate(R.layout.pnr_result_passenger_list_row, null);
            }

            TextView serialNumber = (TextView) view.findViewById(R.id.tv_header_passenger_value);
            TextView bookingStatus = (TextView) view.findViewById(R.id.tv_header_booking_status_value);
            TextView currentStatus = (TextView) view.findViewById(R.id.tv_header_current_status_value);

            Passengers passenger = getItem(position);

            serialNumber.setText(passenger.getSerialNumber());
            bookingStatus.setText(passenger.getBookingStatus());
            currentStatus.setText(passenger.getCurrentStatus());

            return view;
        }
    }

}

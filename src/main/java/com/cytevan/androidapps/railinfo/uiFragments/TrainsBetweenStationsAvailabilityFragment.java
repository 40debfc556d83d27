/*
 * Displays seat availability for one train. The host activity passes a SeatAvailabilityResponse in
 * the fragment arguments under "seatAvailabilityResponse", and onCreateView reads it before init
 * runs. init first looks up the views, then fills the header with the train number and name,
 * station names, quota and class. It then fills the list with one row per date, each showing that
 * date's status. When the response is null the views keep their inflated contents. onAttach keeps
 * the host activity as TrainsBetweenStations.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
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
import com.cytevan.androidapps.railinfo.bean.responseParam.AvailabilityStatus;
import com.cytevan.androidapps.railinfo.bean.responseParam.SeatAvailabilityResponse;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;

import java.util.ArrayList;

/**
 * Fragment: Shows the train running availability details. It show
 * Train details, travel quota and class and the upcoming dates and
 * its respective status i.e. Available or regritrationOpenAfter etc.
 */
public class TrainsBetweenStationsAvailabilityFragment extends Fragment {

    /* Train details views */
    TextView trainNumber, trainName, stationFrom, stationTo, travelQuota, travelClass, dateOfJourney;

    /* List view to show availability status */
    ListView seatAvailabilityList;

    TrainsBetweenStations trainsBetweenStations;

    /* Response generated on getting details from server in previous activity */
    SeatAvailabilityResponse seatAvailabilityResponse;

    CustomSeatAvailabilityAdapter seatAvailabilityAdapter;

    public TrainsBetweenStationsAvailabilityFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_trains_between_stations_availability, container, false);
        // Must be read before init, because setDataonViews works from this field; a null value
        // makes init skip all data binding.
        seatAvailabilityResponse = (SeatAvailabilityResponse)getArguments().get("seatAvailabilityResponse");
        init(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // TrainsBetweenStations.
        trainsBetweenStations = (TrainsBetweenStations) getActivity();
    }

    /**
     * Initialize class, layout variables and objects.
     * @param v Instance of view.
     */
    private void init(View v) {
        initializeWidgets(v);
        // Without a response the views are found but left as inflated, so the screen shows only
        // layout defaults.
        if(seatAvailabilityResponse != null)
            setDataonViews();
    }

    /**
     * Initialize all views
     * @param v View
     */
    private void initializeWidgets(View v) {
        trainNumber = (TextView) v.findViewById(R.id.tv_train_number);
        trainName = (TextView) v.findViewById(R.id.tv_train_name);
        stationFrom = (TextView) v.findViewById(R.id.tv_station_from_value);
        stationTo = (TextView) v.findViewById(R.id.tv_station_to_value);
        travelQuota = (TextView) v.findViewById(R.id.tv_travel_quota_value);
        travelClass = (TextView) v.findViewById(R.id.tv_travel_class_value);
        seatAvailabilityList = (ListView) v.findViewById(R.id.lv_seat_availability_list);
    }

    /**
     * Quota and class are each shown as code and name joined by " - ", so a code X with name Y
     * appears as "X - Y".
     */
    private void setDataonViews() {
        trainNumber.setText(seatAvailabilityResponse.getTrainNumber());
        trainName.setText(seatAvailabilityResponse.getTrainName());
        stationFrom.setText(seatAvailabilityResponse.getFromStation().getName());
        stationTo.setText(seatAvailabilityResponse.getToStation().getName());
        travelQuota.setText(seatAvailabilityResponse.getQuota().getQuotaCode()+" - "+
                seatAvailabilityResponse.getQuota().getQuotaName());
        travelClass.setText(seatAvailabilityResponse.getTravelClass().getClassCodeAva()+" - "+
                seatAvailabilityResponse.getTravelClass().getClassName());

        setAvailabilityList();
    }

    /**
     * Set data on availability status list.
     */
    private void setAvailabilityList() {
        // A null or empty availability list leaves the ListView with no adapter, so the list stays
        // blank rather than failing.
        if(seatAvailabilityResponse.getAvailability() != null &&
                seatAvailabilityResponse.getAvailability().size() > 0) {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // ArrayAdapter's default view creation.
            seatAvailabilityAdapter = new CustomSeatAvailabilityAdapter(getActivity(), 0,
                    seatAvailabilityResponse.getAvailability());
            seatAvailabilityList.setAdapter(seatAvailabilityAdapter);
        }
    }

    /**
     * Custom seat availability list adapter
     */
    private class CustomSeatAvailabilityAdapter extends ArrayAdapter<AvailabilityStatus> {

        Context context;

        public CustomSeatAvailabilityAdapter(Context context, int resource, ArrayList<AvailabilityStatus> items) {
            super(context, resource, items);
            this.context = context;
        }

        /**
         * Reuses convertView when the ListView recycles a row and inflates
         * list_row_seat_availability only when none is given; the date and status views are looked
         * up again on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_row_seat_availability, null);
            }

            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            TextView tvAvailability = (TextView) view.findViewById(R.id.tv_availability);

            AvailabilityStatus item = getItem(position);
            tvDate.setText(item.getDate());
            tvAvailability.setText(item.getStatus());

            return view;
        }

    }
}

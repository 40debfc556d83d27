/*
 * Shows a seat availability result passed in the fragment arguments. onCreateView reads the
 * SeatAvailabilityResponse, and init binds the widgets and fills them only when a response is
 * present. setDataonViews writes the train, station, quota and class text, then
 * setAvailabilityList attaches an inner ArrayAdapter that renders one date and status row per
 * AvailabilityStatus.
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
import com.cytevan.androidapps.railinfo.uiActivities.SeatAvailability;

import java.util.ArrayList;

public class SeatAvailabilityResultFragment extends Fragment {
    TextView trainNumber;
    TextView trainName;
    TextView dateOfJourney;
    TextView stationFrom;
    TextView stationTo;
    TextView travelQuota;
    TextView travelClass;
    ListView seatAvailabilityList;
    SeatAvailabilityResponse seatAvailabilityResponse;
    SeatAvailability seatAvailability;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_seat_availability_result, container, false);

        // Reads the response stored under the key "seatAvailabilityResponse"; a missing key leaves
        // it null, and the views then keep their layout text.
        seatAvailabilityResponse = (SeatAvailabilityResponse) getArguments().get("seatAvailabilityResponse");
        init(v);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void init(View v) {
        initializeWidgets(v);
        // This guard is the only null check on the response; setDataonViews and
        // setAvailabilityList assume it holds.
        if (seatAvailabilityResponse != null) {
            setDataonViews();
        }
    }

    private void initializeWidgets(View v) {
        trainNumber = (TextView) v.findViewById(R.id.tv_train_number);
        trainName = (TextView) v.findViewById(R.id.tv_train_name);
        stationFrom = (TextView) v.findViewById(R.id.tv_station_from_value);
        stationTo = (TextView) v.findViewById(R.id.tv_station_to_value);
        travelQuota = (TextView) v.findViewById(R.id.tv_travel_quota_value);
        travelClass = (TextView) v.findViewById(R.id.tv_travel_class_value);
        seatAvailabilityList = (ListView) v.findViewById(R.id.lv_seat_availability_list);
    }

    private void setDataonViews() {
        trainNumber.setText(seatAvailabilityResponse.getTrainNumber());
        trainName.setText(seatAvailabilityResponse.getTrainName());
        stationFrom.setText(seatAvailabilityResponse.getFromStation().getName());
        stationTo.setText(seatAvailabilityResponse.getToStation().getName());
        // Quota and class are each shown as "code - name", so a code "X" with the name "Y"
        // displays as "X - Y".
        travelQuota.setText(seatAvailabilityResponse.getQuota().getQuotaCode() + " - " + seatAvailabilityResponse.getQuota().getQuotaName());
        travelClass.setText(seatAvailabilityResponse.getTravelClass().getClassCodeAva() + " - " + seatAvailabilityResponse.getTravelClass().getClassName());

        setAvailabilityList();
    }

    private void setAvailabilityList() {
        // An adapter is attached only for a non-null, non-empty availability list; otherwise the
        // ListView has no adapter and shows nothing.
        if (seatAvailabilityResponse.getAvailability() != null && seatAvailabilityResponse.getAvailability().size() > 0) {
            seatAvailabilityAdapter = new CustomSeatAvailabilityAdapter(getActivity(), 0, seatAvailabilityResponse.getAvailability());
            seatAvailabilityList.setAdapter(seatAvailabilityAdapter);
        }
    }

    CustomSeatAvailabilityAdapter seatAvailabilityAdapter;

    /**
     * Renders each AvailabilityStatus as a row with its date and status text. The resource id
     * given to super is 0 because getView is overridden.
     */
    private class CustomSeatAvailabilityAdapter extends ArrayAdapter<AvailabilityStatus> {

        Context context;

        public CustomSeatAvailabilityAdapter(Context context, int resource, ArrayList<AvailabilityStatus> items) {
            super(context, resource, items);
            this.context = context;


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // A recycled row from convertView is reused, and a new row is inflated only when none
            // is passed in.
            if (view == null) {
                view = inflater.inflate(R.layout.list_row_seat_availability, null);
            }

            TextView date = (TextView) view.findViewById(R.id.tv_date);
            TextView status = (TextView) view.findViewById(R.id.tv_availability);
            AvailabilityStatus items = getItem(position);

            date.setText(items.getDate());
            status.setText(items.getStatus());

            return view;
        }
    }
}

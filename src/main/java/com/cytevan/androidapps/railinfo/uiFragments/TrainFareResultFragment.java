/*
 * Shows the result of a train fare query. onCreateView reads a TrainFareResponse and a journey
 * date from the fragment arguments, then init binds the train, the stations, the quota and the
 * date to text views. It also fills a list with one row per Fare through an inner ArrayAdapter.
 * All binding happens once, when the view is created.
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
import com.cytevan.androidapps.railinfo.bean.responseParam.Fare;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainFareResponse;

import java.util.ArrayList;

public class TrainFareResultFragment extends Fragment {

    TextView trainNumber;
    TextView trainName;
    TextView stationFrom;
    TextView stationTo;
    TextView quotaOfTravel;
    TextView dateOfJourney;
    ListView fareList;
    TrainFareResponse trainFareResponse;
    /**
     * The journey date as the caller passed it; it is shown verbatim and never parsed.
     */
    String doj;

    public TrainFareResultFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_train_fare_result, container, false);
        Bundle bundle = this.getArguments();
        // Without arguments both fields stay null, and setDataOnView then leaves the layout's
        // default text in place.
        if (bundle != null) {
            // Bundle.get returns Object, so the stored value must be a TrainFareResponse or the
            // cast throws.
            trainFareResponse = (TrainFareResponse) bundle.get("trainFareStatus");
            doj = bundle.getString("doj");
        }
        init(v);
        return v;
    }

    private void init(View v) {
        initializeWidgets(v);
        setDataOnView();
    }

    private void initializeWidgets(View v) {
        trainNumber = (TextView) v.findViewById(R.id.tv_train_number);
        trainName = (TextView) v.findViewById(R.id.tv_train_name);
        stationFrom = (TextView) v.findViewById(R.id.tv_station_from_value);
        stationTo = (TextView) v.findViewById(R.id.tv_station_to_value);
        quotaOfTravel = (TextView) v.findViewById(R.id.tv_travel_quota_value);
        dateOfJourney = (TextView) v.findViewById(R.id.tv_travel_date_value);
        fareList = (ListView) v.findViewById(R.id.lv_fare_list);
    }

    private void setDataOnView() {
        if (trainFareResponse != null) {
            trainNumber.setText(trainFareResponse.getTrain().getNumber());
            trainName.setText(trainFareResponse.getTrain().getName());
            stationFrom.setText(trainFareResponse.getFromStation().getName());
            stationTo.setText(trainFareResponse.getToStation().getName());
            quotaOfTravel.setText(trainFareResponse.getQuota().getName());
            dateOfJourney.setText(doj);
            showFareList();
        }
    }

    private void showFareList() {
        // Resource 0 is passed because getView below inflates its own row layout, so
        // ArrayAdapter's default row creation is never used.
        TrainFareAdapter trainFareAdapter = new TrainFareAdapter(getActivity(), 0, trainFareResponse.getFare());
        fareList.setAdapter(trainFareAdapter);
    }

    /**
     * Binds each Fare in the response's list to a row showing its class code and its price.
     */
    private class TrainFareAdapter extends ArrayAdapter<Fare> {
        Context context;
        public TrainFareAdapter(Context context, int resource, ArrayList<Fare> items) {
            super(context, resource, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as is. Both of its text fields are rewritten below, so no
            // text from an earlier position survives.
            if (view == null) {
                view = inflater.inflate(R.layout.list_row_fare, null);
            }
            TextView classOfTravel = (TextView) view.findViewById(R.id.tv_calss);
            TextView fare = (TextView) view.findViewById(R.id.tv_fare);
            Fare item = getItem(position);
            classOfTravel.setText(item.getClassCode());
            // Appends a currency suffix, so a fare of 450 shows as "450 Rs".
            fare.setText(item.getFare() + " Rs");

            return view;
        }
    }
}

/*
 * Lists the trains found between two stations and starts a seat availability lookup when a train
 * is tapped. onCreateView reads the TrainsBetweenStationsResponse from the "trainsBetweenStations"
 * argument before init, because the list adapter is built from it. The header shows the journey
 * date and station codes from the SeatAvailabilityRequestParams and
 * TrainsBetweenStationsRequestParams singletons, so those must already hold values. A tap checks
 * the quota and class spinners and stores the train, stations, class and quota in the
 * SeatAvailabilityRequestParams singleton. It then builds a SeatAvailabilityRequest and, when a
 * network connection exists, passes it to the host TrainsBetweenStations activity.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRailAPI;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainsBetweenStationsResponse;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;

import java.util.ArrayList;

/**
 * Fragment: Displays the list of trains in between the given set of stations.
 */
public class TrainsBetweenStationsResult extends Fragment {

    /* List view of trains. */
    ListView trainsList;

    /* Spinners for setting quota and class */
    Spinner quotaCodesSpinner, classCodesSpinner;

    /* Adapters for Spinners. */
    ArrayAdapter quotaCodes, classCodes;

    /* Label for displaying data */
    TextView travelDate, fromStation, toStation;

    /**
     * Backs trainsList; created once in initializeWidgets from the response's train list.
     */
    CustomTrainListAdapter trainListAdapter;

    /**
     * Host activity that performs the seat availability request; set in onAttach.
     */
    TrainsBetweenStations trainsBetweenStations;

    /* Response generated on getting details from server in previous activity */
    TrainsBetweenStationsResponse trainsBetweenStationsResponse;

    /* Seat availability request for the selected train */
    SeatAvailabilityRequest seatAvailabilityRequest;

    /* Animation for ListView */
    Animation listViewAnimation;

    /**
     * Position of the row most recently bound by getView, compared with the next position to
     * choose the row animation; starts at 0.
     */
    int lastPosition;

    Tracker tracker;

    public TrainsBetweenStationsResult() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.test_train_route_result, container, false);
        // Read before init because initializeWidgets builds the list adapter from this response's
        // trains.
        trainsBetweenStationsResponse = (TrainsBetweenStationsResponse)getArguments().get("trainsBetweenStations");
        // Hides the soft keyboard as soon as the results view is created.
        AndroidSystemUtility.dismissAndroidSoftKeyboard(v);
        init(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity is not TrainsBetweenStations.
        trainsBetweenStations = (TrainsBetweenStations) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Initialize class, layout variables and objects.
     * @param v Instance of view.
     */
    private void init(View v) {
        // Widgets are found before listeners are attached and header text is set; the date and
        // station codes come from the singletons, not from the response.
        initializeWidgets(v);
        applyListeners();
        travelDate.setText(SeatAvailabilityRequestParams.getInstance().dateOfJourney);
        fromStation.setText(TrainsBetweenStationsRequestParams.getInstance().fromStationCode);
        toStation.setText(TrainsBetweenStationsRequestParams.getInstance().toStationCode);
    }


    /**
     * Initialize all views
     * @param v View
     */
    private void initializeWidgets(View v) {
        trainsList = (ListView) v.findViewById(R.id.lv_trains_list);
        classCodesSpinner = (Spinner) v.findViewById(R.id.spnr_class_code_value);
        quotaCodesSpinner = (Spinner) v.findViewById(R.id.spnr_quota_code_value);
        travelDate = (TextView) v.findViewById(R.id.tv_date);
        fromStation = (TextView) v.findViewById(R.id.tv_from_station_name);
        toStation = (TextView) v.findViewById(R.id.tv_to_station_name);

        // Spinner entries come from string arrays, and the row click listener parses those
        // entries.
        setSpinnerAdapters();

        // Resource id 0 is passed because getView inflates its own row layout.
        trainListAdapter = new CustomTrainListAdapter(getActivity(), 0, trainsBetweenStationsResponse.getTrains());
        trainsList.setAdapter(trainListAdapter);
    }

    private void applyListeners() {
        trainsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /* Get selected quota and class */
                String selectedQuota = quotaCodesSpinner.getSelectedItem().toString();
                String selectedClass = classCodesSpinner.getSelectedItem().toString();

                /* If selected class is invalid */
                if(selectedClass.contains("--")) {
                    // Entries containing "--" are rejected as selections. Class is checked before
                    // quota, so a single tap shows at most one toast.
                    Toast.makeText(getActivity(), R.string.invalid_class, Toast.LENGTH_SHORT).show();
                }

                /* Else if selected quota is invalid */
                else if(selectedQuota.contains("--")) {
                    Toast.makeText(getActivity(), R.string.invalid_quota, Toast.LENGTH_SHORT).show();
                }

                /* Else get quota and class value and send request for availability */
                else {

                    /* Extract class and quota from spinner selection value for server */
                    String[] splitClassCode = selectedClass.split("-");
                    // Only the text before the first "-" is kept as the code, so an entry such as
                    // "AB - Some Name" yields "AB" after trimming.
                    String[] splitQuotaCode = selectedQuota.split("-");
                    final String classCode = splitClassCode[0].trim();
                    final String quotaCode = splitQuotaCode[0].trim();

                    /* Get train number and stations of selected train */
                    TrainRailAPI train = (TrainRailAPI)parent.getItemAtPosition(position);
                    // The train comes from the adapter at the tapped position, so it is the same
                    // object that row displays.
                    String trainNum = train.getTrainNumber();
                    String from = train.getFromStation().getCode();
                    String to = train.getToStation().getCode();

                    /* Store request parameters in singleton instance */
                    SeatAvailabilityRequestParams.getInstance().trainNumber = trainNum;
                    // Overwrites the shared singleton on each valid tap; after a tap it holds the
                    // tapped train's values, while dateOfJourney is left as it was.
                    SeatAvailabilityRequestParams.getInstance().fromStation = train.getFromStation().getCode();
                    SeatAvailabilityRequestParams.getInstance().toStation = train.getToStation().getCode();
                    SeatAvailabilityRequestParams.getInstance().classOfTravel = classCode;
                    SeatAvailabilityRequestParams.getInstance().quotaOfTravel = quotaCode;


                    // The journey date is taken from the singleton, the same value shown in the
                    // header.
                    seatAvailabilityRequest = new SeatAvailabilityRequest(trainNum, from, to,
                            SeatAvailabilityRequestParams.getInstance().dateOfJourney, classCode, quotaCode);
                    checkNetworkAndMakeRequest(seatAvailabilityRequest);
                }
            }
        });
    }

    private void setSpinnerAdapters() {
        // Both spinners use the same item and dropdown layouts; only the string-array sources
        // differ.
        quotaCodes = ArrayAdapter.createFromResource(getActivity(), R.array.quota_codes_array, R.layout.spinner_item);
        classCodes = ArrayAdapter.createFromResource(getActivity(), R.array.class_codes_array, R.layout.spinner_item);
        quotaCodes.setDropDownViewResource(R.layout.spinner_dropdown_item);
        classCodes.setDropDownViewResource(R.layout.spinner_dropdown_item);
        quotaCodesSpinner.setAdapter(quotaCodes);
        classCodesSpinner.setAdapter(classCodes);
    }

    /**
     * Make request for getting seat availability status
     */
    private void checkNetworkAndMakeRequest(SeatAvailabilityRequest seatAvailabilityRequest) {
        // The analytics event and the request are sent only when connected; otherwise the user
        // sees a toast and nothing else happens.
        if (NetworkUtility.isConnected(getActivity())) {
            // The tracker can be null, in which case the event is skipped but the request still
            // goes out.
            tracker = ((MyRailInfo)getActivity().getApplication()).getTracker();
            if(tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("List Item")
                        .setAction("click")
                        .setLabel("GET Seat availability for selected Train")
                        .build());
            }
            // The activity performs the request; this fragment keeps nothing from the result.
            trainsBetweenStations.getSeatAvailability(seatAvailabilityRequest);
        } else
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    /**
     * Custom train list adapter
     */
    private class CustomTrainListAdapter extends ArrayAdapter<TrainRailAPI> {

        Context context;

        public CustomTrainListAdapter(Context context, int resource, ArrayList<TrainRailAPI> trains) {
            super(context, resource, trains);
            this.context = context;
        }

        /**
         * Reuses convertView when available and inflates expandable_list_view_header only for new
         * rows; the five text views are looked up again on every bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            if (view == null) {
                view = layoutInflater.inflate(R.layout.expandable_list_view_header, null);
            }

            TextView tvTrainNumber = (TextView) view.findViewById(R.id.tv_train_number_header);
            TextView tvTrainName = (TextView) view.findViewById(R.id.tv_train_name_header_label);
            TextView tvSrcDepartureTime = (TextView) view.findViewById(R.id.tv_source_departure_time_value);
            TextView tvDestArrivalTime = (TextView) view.findViewById(R.id.tv_destination_arrival_time_value);
            TextView tvTravelTime = (TextView) view.findViewById(R.id.tv_travel_time_value);

            TrainRailAPI item = getItem(position);
            tvTrainNumber.setText(item.getTrainNumber());
            tvTrainName.setText(item.getTrainName());
            tvSrcDepartureTime.setText(item.getSourceDepartureTime());
            tvDestArrivalTime.setText(item.getDestinationArrivalTime());
            tvTravelTime.setText(item.getTravelTime());

            // Set Animation to the view
            listViewAnimation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_in_top);
            view.startAnimation(listViewAnimation);
            // Updated on every bind, including recycled rows, so the animation direction follows
            // the scroll direction.
            lastPosition = position;

            return view;
        }

    }


    /**
     * Shows alert in case of any error. It display alert with custom message.
     * @param title Title of the diaog
     * @param msg Message to be shown
     */
    void showAlertDialog(String title, String msg) {
        // Shown through the activity's FragmentManager under the tag "dialog".
        CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title, msg);
        dialogFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Shows alert in case of any error. It display alert with custom message.
     * @param errorMessage Message to be shown in alert.
     */
    public void showAlert(String errorMessage) {
        // The app name is always used as the dialog title.
        showAlertDialog(getResources().getString(R.string.app_name), errorMessage);
    }


}

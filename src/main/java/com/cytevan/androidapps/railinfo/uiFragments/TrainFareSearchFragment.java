/*
 * Lets the user enter a five-digit train number, load that train's route, then pick a journey
 * date, from and to stations, an age group and a quota code before asking the host activity for a
 * fare. Typing the fifth character or pressing Go runs validateTrainNoInputAndGetRoute, which
 * clears the spinners and asks the host for the route. The route result comes back through the
 * public initializeAndPopulateSpinners, which fills the station, age and quota spinners. The Get
 * Fare button runs checkInput, which builds a FareRequest from the selections and sends it through
 * the host when the network is up. Spinner positions and the date are saved in onStop and restored
 * in onStart.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.FareRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.uiActivities.TrainFareActivity;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;
import com.cytevan.androidapps.railinfo.utils.dialogs.DatePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TrainFareSearchFragment extends Fragment {
    /**
     * The view whose click opened the date picker; onDateListener writes the chosen date into it,
     * so showDatePicker must set it before the dialog reports a date.
     */
    View dateView;
    /**
     * calendar, dateFormat and date are shared scratch state, overwritten by both setCurrentDate
     * and onDateListener; later code reads the shown text, not these fields.
     */
    Calendar calendar;
    SimpleDateFormat dateFormat;
    Date date;
    /**
     * Host activity, cast in onAttach; route and fare requests are delegated to it.
     */
    TrainFareActivity trainFareActivity;
    AutoCompleteTextView trainNo;
    /**
     * Labels of the form "CODE - Name" for each route stop, in route order; null until a route
     * arrives and reset to null by removeSpinnerData, which showSavedData treats as no route
     * loaded.
     */
    ArrayList<String> stationsList;
    /**
     * ageGroup and quotaCodes are non-null only after their spinners were populated, so saveData
     * and showSavedData use them as flags for whether to save and restore those spinners.
     */
    ArrayAdapter ageGroup;
    ArrayAdapter quotaCodes;

    Spinner stationFrom, stationTo, ageGroupSpinner, quotaCodesSpinner;
    Button btnGetFare;
    TextView datePickerView;
    /**
     * Date text captured in saveData and written back in showSavedData.
     */
    String dateOfJourney;
    Tracker tracker;
    // Uses Date Picker to get input
    DatePickerDialog.OnDateSetListener onDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Builds a fresh calendar and replaces only year, month and day, then formats as
            // dd-MM-yyyy, the same pattern setCurrentDate uses and showDatePicker later splits on
            // '-'.
            calendar = Calendar.getInstance(TimeZone.getDefault(),
                    Locale.getDefault());
            calendar.set(year, monthOfYear, dayOfMonth);
            date = calendar.getTime();
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String dateString = dateFormat.format(date);
            // dateView is the clicked date text view recorded by showDatePicker.
            TextView tv = (TextView) dateView;
            tv.setText(dateString);
        }

    };
    // Variables for saving user inputs on Stop Lifecycle
    int selectedFromStationIndex, selectedToStationIndex, selectedAgeGroupIndex, selectedQuotaCodeIndex;

    // Listener for Train No TextView
    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Fires only when the text reaches exactly five characters; a sixth character does
        // nothing, and deleting back to five fires again. Five characters that are not all digits
        // are rejected inside validateTrainNoInputAndGetRoute, but the analytics event is sent
        // either way.
        public void afterTextChanged(Editable s) {
            if (s.length() == 5) {
                String trainNum = trainNo.getText().toString().trim();
                validateTrainNoInputAndGetRoute(trainNum);
                // The tracker is fetched from the application each time, and an event is sent only
                // when it is non-null.
                tracker = ((MyRailInfo) getActivity()
                        .getApplication()).getTracker();
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("KeyBoard AUTOMATIC ACTION")
                            .setAction("GO")
                            .setLabel("Train No from Fare").build());
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_train_fare_search, container,
                false);
        init(v);
        return v;
    }

    /**
     * This function is for initialising all the resources
     */

    private void init(View v) {
        // Widgets must be found before setCurrentDate writes into datePickerView and before
        // applyListeners attaches handlers to them.
        initializeWidgets(v);
        setCurrentDate();
        applyListeners();
    }

    /**
     * This will initialise all the Views
     */

    private void initializeWidgets(View v) {
        trainNo = (AutoCompleteTextView) v
                .findViewById(R.id.actv_train_number_value);
        datePickerView = (TextView) v.findViewById(R.id.tv_date_value);
        stationFrom = (Spinner) v.findViewById(R.id.spnr_from_station_value);
        stationTo = (Spinner) v.findViewById(R.id.spnr_to_station_value);
        ageGroupSpinner = (Spinner) v.findViewById(R.id.spnr_age_value);
        quotaCodesSpinner = (Spinner) v
                .findViewById(R.id.spnr_quota_code_value);
        btnGetFare = (Button) v.findViewById(R.id.btn_get_fare);
    }

    /**
     * This will Set Current Date as the default Date
     */

    private void setCurrentDate() {
        // Shows today's date in the device's default time zone as dd-MM-yyyy, so a fare check can
        // run without ever opening the picker.
        calendar = Calendar.getInstance(TimeZone.getDefault(),
                Locale.getDefault());
        date = calendar.getTime();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = dateFormat.format(date);
        datePickerView.setText(dateString);
    }

    /**
     * This will Apply all the Listeners
     */

    private void applyListeners() {
        datePickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        btnGetFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });

        trainNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(final TextView v, final int actionId,
                                          final KeyEvent event) {
                // Returning false below lets the editor still run its default handling for the
                // action.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Unlike the watcher, Go accepts any length here and relies on
                    // validateTrainNoInputAndGetRoute to reject input that is not exactly five
                    // digits.
                    validateTrainNoInputAndGetRoute(trainNo.getText().toString()
                            .trim());
                    tracker = ((MyRailInfo) getActivity()
                            .getApplication()).getTracker();
                    if (tracker != null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("KeyBoard Button")
                                .setAction("GO")
                                .setLabel(
                                        "Train No from Keyboard button Go")
                                .build());
                    }
                }
                return false;
            }
        });

    }

    /**
     * This will create The Date Picker Dialog
     */

    private void showDatePicker(View v) {
        dateView = v;
        DatePickerDialogFragment date = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        // Parses the shown dd-MM-yyyy text back into numbers: the first part is the day, the
        // second the month as written (1 to 12), the third the year. The text must hold three '-'
        // separated integers, or the index or number parsing throws.
        String[] dateSplit = datePickerView.getText().toString().trim()
                .split("-");
        int day = Integer.valueOf(dateSplit[0].toString().trim());
        int month = Integer.valueOf(dateSplit[1].toString().trim());
        int year = Integer.valueOf(dateSplit[2].toString().trim());
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        args.putString("dateStr", datePickerView.getText().toString().trim());
        date.setArguments(args);
        // The dialog fragment reports the chosen date through onDateListener, which writes it into
        // dateView.
        date.setCallBack(onDateListener);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * This function will check all the inputs given by user
     */

    private void checkInput() {
        // Checks run in a fixed order and stop at the first failure, showing one error: train
        // number length, then presence of the route-dependent adapters, date text, station labels,
        // quota and age labels, and finally the station pair.
        if (trainNo.getText().toString().trim().length() != 5) {
            trainNo.setError(getResources().getString(
                    R.string.invalid_train_number_line_break));
            trainNo.requestFocus();
        } else if (stationFrom.getAdapter() == null) {
            Toast.makeText(getActivity(), "Re Enter Train Number",
                    Toast.LENGTH_SHORT).show();
        } else if (stationTo.getAdapter() == null) {
            Toast.makeText(getActivity(), "Re Enter Train Number",
                    Toast.LENGTH_SHORT).show();
        }
        /**
         * Check for Age
         */
        else if (ageGroupSpinner.getAdapter() == null) {
            Toast.makeText(getActivity(), R.string.invalid_age_group,
                    Toast.LENGTH_SHORT).show();
        }
        /**
         * Check for Quota Code
         */
        else if (quotaCodesSpinner.getAdapter() == null) {
            Toast.makeText(getActivity(), R.string.invalid_quota,
                    Toast.LENGTH_SHORT).show();
        }
        /**
         * Check for Date
         */
        else if (datePickerView.getText().toString().trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.invalid_date,
                    Toast.LENGTH_SHORT).show();
        }
        /**
         * Check for Station
         */
        else if (stationFrom.getSelectedItem().toString().trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.invalid_from_station,
                    Toast.LENGTH_SHORT).show();
        } else if (stationTo.getSelectedItem().toString().trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.invalid_to_station,
                    Toast.LENGTH_SHORT).show();
        }
        /**
         * Check for Quota Code
         */
        else if (quotaCodesSpinner.getSelectedItem().toString().trim()
                .contains("--")) {
            // Quota and age labels containing "--" are rejected, with the error set on the
            // selected row's view so it shows beside the spinner.
            TextView errorText = (TextView) quotaCodesSpinner
                    .getSelectedView();
            errorText.setError(getResources().getString(
                    R.string.invalid_quota));
            quotaCodesSpinner.requestFocus();
        }
        /**
         * Check for Age
         */
        else if (ageGroupSpinner.getSelectedItem().toString().trim()
                .contains("--")) {
            TextView errorText = (TextView) ageGroupSpinner
                    .getSelectedView();
            errorText.setError(getResources().getString(
                    R.string.invalid_age_group));
            ageGroupSpinner.requestFocus();
        }
        /**
         * Check for From and To Station Combination
         */
        else if (stationFrom.getSelectedItem().toString().trim()
                .equals(stationTo.getSelectedItem().toString().trim())) {
            // Full labels are compared, so picking the same stop in both spinners fails here.
            TextView errorText = (TextView) stationTo.getSelectedView();
            errorText.setError(getResources().getString(
                    R.string.source_destination_same));
            stationTo.requestFocus();
            Toast.makeText(getActivity(), getResources().getString(R.string.source_destination_same), Toast.LENGTH_SHORT).show();
        } else if (stationFrom.getSelectedItemPosition() > stationTo.getSelectedItemPosition()) {
            TextView errorText = (TextView) stationFrom.getSelectedView();
            errorText.setError(getResources().getString(
                    R.string.invalid_stations_combination));
            stationFrom.requestFocus();
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_stations_combination), Toast.LENGTH_SHORT).show();
        } else {
            // Only this branch builds and sends a request and records the Get Fare event.
            FareRequest fareRequest = createRequestObject();
            checkNetworkAndMakeRequest(fareRequest);
            tracker = ((MyRailInfo) getActivity()
                    .getApplication()).getTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button")
                        .setAction("click")
                        .setLabel("Get Fare").build());
            }
        }
    }

    /**
     * This will Create Request Object
     */

    private FareRequest createRequestObject() {
        String trainNumber = trainNo.getText().toString().trim();
        // Station labels come from createStationList as "CODE - Name"; splitting on '-' and
        // trimming the first part yields the code, so "ABC - Some Town" gives "ABC". Quota labels
        // are cut the same way below.
        String[] splitFromStation = stationFrom.getSelectedItem().toString()
                .trim().split("-");
        String[] splitToStation = stationTo.getSelectedItem().toString().trim()
                .split("-");
        String fromStation = splitFromStation[0].trim();
        String toStation = splitToStation[0].trim();
        String age = null;
        // The first matching substring wins, so the order of these checks decides which age value
        // is sent; "58" goes first, as it also contains "5". A label matching none of them leaves
        // age null in the request.
        if (ageGroupSpinner.getSelectedItem().toString().trim().contains("58")) {
            age = "61";
        } else if (ageGroupSpinner.getSelectedItem().toString().trim()
                .contains("5")) {
            age = "8";
        } else if (ageGroupSpinner.getSelectedItem().toString().trim()
                .contains("12")) {
            age = "30";
        } else if (ageGroupSpinner.getSelectedItem().toString().trim()
                .contains("60")) {
            age = "60";
        }
        String[] splitQuotaCode = quotaCodesSpinner.getSelectedItem()
                .toString().trim().split("-");
        String quotaCode = splitQuotaCode[0].trim();
        // The date is sent exactly as shown, in dd-MM-yyyy form.
        String dateOfJourney = datePickerView.getText().toString().trim();
        FareRequest fareRequest = new FareRequest(trainNumber, fromStation,
                toStation, age, quotaCode, dateOfJourney);
        return fareRequest;
    }

    /**
     * This will Check for Network and Then make request
     */

    private void checkNetworkAndMakeRequest(FareRequest fareRequest) {
        // Connectivity is checked just before sending; when offline the fare is not requested and
        // only a toast is shown.
        if (NetworkUtility.isConnected(getActivity())) {
            trainFareActivity.getFare(fareRequest);
        } else {
            Toast.makeText(getActivity(), R.string.no_network,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This method validates the entered train number, checks the network
     * connection and then requests the train route
     */

    protected void validateTrainNoInputAndGetRoute(String inputTrainNumber) {
        // The keyboard is dismissed first, whether or not the input is valid.
        AndroidSystemUtility.dismissAndroidSoftKeyboard(getView());
        // Check input
        if (!inputTrainNumber.matches("[0-9]+") || inputTrainNumber.length() != 5) {
            // Input must be exactly five digits; "1234a" or "123456" only sets an error and leaves
            // the spinners as they were.
            trainNo.setError(getResources().getString(
                    R.string.invalid_train_number_line_break));
        } else {
            if (NetworkUtility.isConnected(getActivity())) {
                // Spinners are cleared before the route is requested, so stations from the
                // previous train cannot be submitted with the new number; checkInput refuses until
                // the new adapters are in place.
                removeSpinnerData();
                TrainRouteRequest trainRouteRequest = new TrainRouteRequest(
                        inputTrainNumber);
                trainFareActivity.getTrainRoute(trainRouteRequest);
            } else {
                Toast.makeText(getActivity(), R.string.no_network,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This will initialise and Populate the spinners with the route data
     */
    public void initializeAndPopulateSpinners(Bundle bundle) {
        // Expects the route response stored in the bundle under the key "trainRouteResponse".
        TrainRouteResponse trainRouteResponse = (TrainRouteResponse) bundle
                .get("trainRouteResponse");
        createStationsList(trainRouteResponse);
        // Age and quota spinners are filled even when the route is empty, so only the station
        // adapter checks in checkInput then block the request.
        populateAgeGroupSpinner();
        initializeQuotaCodesAdapter();
        AndroidSystemUtility.dismissAndroidSoftKeyboard(getView());
    }

    /**
     * This will create Station List
     */
    private void createStationsList(TrainRouteResponse trainRouteResponse) {
        // A null or empty route leaves both station spinners without adapters and disabled.
        if (trainRouteResponse.getRoute() == null
                || trainRouteResponse.getRoute().size() <= 0) {
            stationFrom.setAdapter(null);
            stationTo.setAdapter(null);
            stationFrom.setEnabled(false);
            stationTo.setEnabled(false);
        } else {
            createStationList(trainRouteResponse);
            populateStationSpinners();
        }
    }

    /**
     * This will Create Station List
     */
    private void createStationList(TrainRouteResponse trainRouteResponse) {
        stationsList = new ArrayList<>();
        // One label per stop, so code "ABC" and name "Some Town" become "ABC - Some Town".
        for (int i = 0; i < trainRouteResponse.getRoute().size(); i++) {
            String stationCode = trainRouteResponse.getRoute().get(i).getCode();
            String stationName = trainRouteResponse.getRoute().get(i).getName();
            stationsList.add(stationCode + " - " + stationName);
        }
    }

    /**
     * This will Populate Spinners
     */

    private void populateStationSpinners() {
        // Called both after a new route and from showSavedData; both spinners are built over the
        // same stationsList.
        stationFrom.setEnabled(true);
        stationTo.setEnabled(true);
        // For From Station
        ArrayAdapter<String> stationAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.spinner_item, stationsList);
        stationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        stationFrom.setAdapter(stationAdapter);

        // To Station
        ArrayAdapter<String> toStationAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, stationsList) {
            // The to-station dropdown hides position 0, the route's first stop, behind a
            // zero-height view that is gone, so the origin cannot be picked from the list as the
            // destination.
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v;
                if (position == 0) {
                    TextView tv = new TextView(getActivity());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    // Passing null rather than convertView forces a fresh row, so the hidden
                    // placeholder view is never recycled into a visible position.
                    v = super.getDropDownView(position, null, parent);
                }

                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        toStationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        stationTo.setAdapter(toStationAdapter);
        // Starts the destination at the second stop, the first one visible in its dropdown;
        // showSavedData then overrides this with the saved index.
        stationTo.setSelection(1);
    }

    /**
     * This will populate the age group
     */

    private void populateAgeGroupSpinner() {
        ageGroupSpinner.setEnabled(true);
        // Age labels come from a resource array; createRequestObject maps the selected label to an
        // age value by substring.
        ageGroup = ArrayAdapter.createFromResource(getActivity(),
                R.array.age_values_array, R.layout.spinner_item);
        ageGroup.setDropDownViewResource(R.layout.spinner_dropdown_item);
        ageGroupSpinner.setAdapter(ageGroup);
    }

    /**
     * This will initialise the Quota Code Spinner
     */
    private void initializeQuotaCodesAdapter() {
        // Quota labels come from a resource array; createRequestObject sends the part before the
        // first '-'.
        quotaCodes = ArrayAdapter.createFromResource(getActivity(),
                R.array.quota_codes_array, R.layout.spinner_item);
        quotaCodes.setDropDownViewResource(R.layout.spinner_dropdown_item);
        quotaCodesSpinner.setAdapter(quotaCodes);
        quotaCodesSpinner.setEnabled(true);
    }

    /**
     * This will remove all the data from the spinner
     */
    public void removeSpinnerData() {
        // Nulling the list and adapters also makes saveData skip these spinners, so a stop while a
        // route fetch is pending restores nothing for them.
        stationsList = null;
        ageGroup = null;
        quotaCodes = null;
        stationFrom.setAdapter(null);
        stationFrom.setEnabled(false);
        stationTo.setAdapter(null);
        stationTo.setEnabled(false);
        ageGroupSpinner.setAdapter(null);
        ageGroupSpinner.setEnabled(false);
        quotaCodesSpinner.setAdapter(null);
        quotaCodesSpinner.setEnabled(false);
    }

    /**
     * This method is called to display a Message Dialog to the user
     */

    void showAlertDialog(String title, String message) {
        // Shown through the activity's fragment manager under the tag "dialog".
        CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title,
                message);
        dialogFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Shows an error message with the app name as the dialog title.
     */
    public void showAlert(String errorMessage) {
        showAlertDialog(getResources()
                .getString(R.string.app_name), errorMessage);
    }

    /**
     * This function will Save the Data
     */
    private void saveData() {
        dateOfJourney = datePickerView.getText().toString().trim();
        // Indices are saved only for spinners that currently have data; otherwise the previously
        // saved values stay.
        if (stationsList != null && stationsList.size() > 0) {
            selectedFromStationIndex = stationFrom.getSelectedItemPosition();
            selectedToStationIndex = stationTo.getSelectedItemPosition();
        }
        if (ageGroup != null) {
            selectedAgeGroupIndex = ageGroupSpinner.getSelectedItemPosition();
        }
        if (quotaCodes != null) {
            selectedQuotaCodeIndex = quotaCodesSpinner.getSelectedItemPosition();
        }
    }

    /**
     * This will show the saved data
     */

    private void showSavedData() {
        // On the first start nothing has been saved, so every branch is skipped and the date set
        // by setCurrentDate stays.
        if (dateOfJourney != null) {
            datePickerView.setText(dateOfJourney);
        }
        if (stationsList != null && stationsList.size() > 0) {
            // Adapters are rebuilt from the kept list before the saved positions are applied,
            // since a selection needs an adapter to index into.
            populateStationSpinners();
            stationFrom.setSelection(selectedFromStationIndex);
            stationTo.setSelection(selectedToStationIndex);
        }
        if (ageGroup != null) {
            populateAgeGroupSpinner();
            ageGroupSpinner.setSelection(selectedAgeGroupIndex);
        }
        if (quotaCodes != null) {
            initializeQuotaCodesAdapter();
            quotaCodesSpinner.setSelection(selectedQuotaCodeIndex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TrainFareActivity, or this cast throws ClassCastException; route and
        // fare calls go through it.
        trainFareActivity = (TrainFareActivity) getActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Positions are saved before the watcher is detached, while the spinners still hold their
        // adapters.
        saveData();
        // The watcher is detached here and re-attached in onStart. While stopped, text changes do
        // not trigger route fetches.
        trainNo.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the watcher is attached once per start.
        trainNo.addTextChangedListener(mTextWatcher);
        showSavedData();
    }

}

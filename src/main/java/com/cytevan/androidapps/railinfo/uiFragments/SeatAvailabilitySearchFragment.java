/*
 * Drives a seat-availability search form. A five-digit train number starts a route lookup through
 * the hosting SeatAvailability activity, and initializeAndPopulateSpinners, given the route reply
 * in a bundle, fills the from-station, to-station, class and quota spinners. The Get Availability
 * button runs checkInput, which checks the fields in a fixed order. If all pass, it builds a
 * SeatAvailabilityRequest from the code before each label's first hyphen and asks the activity to
 * send it. Form state survives stop and start through the shared SeatAvailabilityRequestParams
 * instance: saveData writes the date and spinner positions in onStop, and showSavedData restores
 * them in onStart and after each route load.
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
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.uiActivities.SeatAvailability;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;
import com.cytevan.androidapps.railinfo.utils.autocompleteadapters.StationCodeNameAdapter;
import com.cytevan.androidapps.railinfo.utils.dialogs.DatePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SeatAvailabilitySearchFragment extends Fragment {
    /**
     * Widgets found in initializeWidgets. removeSpinnerData empties and disables the four spinners
     * until a route reply fills them, and checkInput treats a spinner with no adapter as
     * incomplete input.
     */
    Spinner classCodesSpinner, quotaCodesSpinner, stationFrom, stationTo;
    TextView datePickerView;
    AutoCompleteTextView trainNo;
    Button btnSeatAvailability;
    SimpleDateFormat dateFormat;
    /**
     * These hold the last date shown, and both setCurrentDate and onDateSet overwrite them. The
     * text in datePickerView, not these fields, is what gets sent and saved.
     */
    Date date;
    Calendar calendar;
    /**
     * Labels built from the latest route reply, each in the form code, ' - ', description. A null
     * or empty list means no usable data, and showSavedData and saveData check for that before
     * touching the matching spinner.
     */
    ArrayList<String> stationsList, classCode;
    StationCodeNameAdapter stationCodeNameAdapter;
    /**
     * Host activity, set in onAttach; route and availability requests go through it.
     */
    SeatAvailability seatAvailability;
    /**
     * Non-null only after the quota adapter has been built. removeSpinnerData nulls it, so it also
     * serves as the flag that quota data is loaded.
     */
    ArrayAdapter quotaCodes;
    /**
     * The view that opened the date picker; onDateListener writes the picked date back into it.
     */
    View dateView;
    Tracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_seat_availability_search, container, false);
        // init runs before the view is returned, so the widgets exist and show today's date by the
        // time onStart attaches the text watcher and restores saved data.
        init(v);
        return v;
    }

    private void init(View v) {
        initializeWidgets(v);
        // This must follow initializeWidgets, because it writes into datePickerView.
        setCurrentDate();
        applyListeners();
    }

    private void initializeWidgets(View v) {
        classCodesSpinner = (Spinner) v.findViewById(R.id.spnr_class_code_value);
        quotaCodesSpinner = (Spinner) v.findViewById(R.id.spnr_quota_code_value);
        trainNo = (AutoCompleteTextView) v.findViewById(R.id.actv_train_number_value);
        stationFrom = (Spinner) v.findViewById(R.id.spnr_from_station_value);
        stationTo = (Spinner) v.findViewById(R.id.spnr_to_station_value);
        datePickerView = (TextView) v.findViewById(R.id.tv_date_value);
        btnSeatAvailability = (Button) v.findViewById(R.id.btn_get_availability);
    }

    private void setCurrentDate() {
        calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        date = calendar.getTime();
        // showDatePicker parses this dd-MM-yyyy text back by splitting on '-', and the request
        // carries the text unchanged. Both depend on this pattern.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = dateFormat.format(date);
        datePickerView.setText(dateString);
    }

    private void applyListeners() {
        datePickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        btnSeatAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
        // Pressing GO on the keyboard starts a route lookup for the typed number, the same path
        // the text watcher takes when the text reaches five characters.
        trainNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validateTrainNoInputAndGetRoute(trainNo.getText().toString().trim());
                    // The tracker is read from the application each time, and the event is skipped
                    // when none exists.
                    tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
                    if (tracker != null) {
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("KeyBoard Button")
                                .setAction("GO")
                                .setLabel("Train No Seat availability")
                                .build());
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Attached in onStart and removed in onStop. The lookup starts whenever the text length
     * becomes exactly five. A sixth character does not start another lookup, but deleting back
     * down to five does.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 5) {
                // The trimmed field text is what gets validated. Five characters that include a
                // space therefore fail the digit check and only set an error.
                String trainNum = trainNo.getText().toString().trim();
                validateTrainNoInputAndGetRoute(trainNum);
                tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("KeyBoard AUTOMATIC ACTION")
                            .setAction("GO")
                            .setLabel("Train No from Seat availability")
                            .build());
                }
            }

        }
    };

    private void showDatePicker(View v) {

        dateView = v;
        DatePickerDialogFragment date = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        // The shown text is split on '-' into day, month and year, in that order, matching
        // dd-MM-yyyy. The month is passed as written in the text, counting from 1, and the full
        // text goes along as dateStr.
        String[] dateSplit = datePickerView.getText().toString().trim().split("-");
        int day = Integer.valueOf(dateSplit[0].toString().trim());
        int month = Integer.valueOf(dateSplit[1].toString().trim());
        int year = Integer.valueOf(dateSplit[2].toString().trim());
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        args.putString("dateStr", datePickerView.getText().toString().trim());
        date.setArguments(args);
        // onDateListener receives the picked date and writes it back to the view that was clicked.
        date.setCallBack(onDateListener);
        date.show(getFragmentManager(), "Date Picker");
    }

    DatePickerDialog.OnDateSetListener onDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            calendar = Calendar.getInstance(TimeZone.getDefault(),
                    Locale.getDefault());
            // The picker reports months counting from 0, which is what Calendar.set expects.
            // Formatting the calendar therefore yields the dd-MM-yyyy text directly, and the time
            // of day is dropped by the format.
            calendar.set(year, monthOfYear, dayOfMonth);
            date = calendar.getTime();
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String dateString = dateFormat.format(date);
            ((TextView) dateView).setText(dateString);
        }
    };

    /**
     * Checks run in this order, and the first failure stops with an error or toast: train number
     * length, an adapter on each spinner, date text, station text, the quota placeholder, and
     * finally the station pair. A request is built and sent only when every check passes.
     */
    private void checkInput() {
        // Only the length is tested here; the digits-only rule is applied in
        // validateTrainNoInputAndGetRoute.
        if (trainNo.getText().toString().trim().length() != 5) {
            trainNo.setError(getResources().getString(R.string.invalid_train_number_line_break));
            trainNo.requestFocus();
        } else if (stationFrom.getAdapter() == null) {
            // A null station adapter means no route with stations is loaded, so the user is asked
            // to enter the train number again.
            Toast.makeText(getActivity(), "Re Enter Train Number", Toast.LENGTH_SHORT).show();
        } else if (stationTo.getAdapter() == null) {
            Toast.makeText(getActivity(), "Re Enter Train Number", Toast.LENGTH_SHORT).show();
        } else if (classCodesSpinner.getAdapter() == null) {
            Toast.makeText(getActivity(), R.string.invalid_class, Toast.LENGTH_SHORT).show();
        } else if (quotaCodesSpinner.getAdapter() == null) {
            Toast.makeText(getActivity(), R.string.invalid_quota, Toast.LENGTH_SHORT).show();
        } else if (datePickerView.getText().toString().trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.invalid_date, Toast.LENGTH_SHORT).show();
        } else if (stationFrom.getSelectedItem().toString().trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.invalid_from_station, Toast.LENGTH_SHORT).show();
        } else if (stationTo.getSelectedItem().toString().trim().length() < 1) {
            Toast.makeText(getActivity(), R.string.invalid_to_station, Toast.LENGTH_SHORT).show();
        } else if (quotaCodesSpinner.getSelectedItem().toString().trim().contains("--")) {
            ((TextView) quotaCodesSpinner.getSelectedView()).setError(getResources().getString(R.string.invalid_quota));
            // Any quota label containing '--' counts as not chosen. The error goes on the
            // spinner's selected view, and focus moves to the spinner.
            quotaCodesSpinner.requestFocus();
        } else if (stationFrom.getSelectedItem().toString().trim().equals(stationTo.getSelectedItem().toString().trim())) {
            ((TextView) stationTo.getSelectedView()).setError(getResources().getString(R.string.source_destination_same));
            // Source and destination are compared by their full labels, so two identical labels
            // count as the same station.
            stationTo.requestFocus();
            Toast.makeText(getActivity(), getResources().getString(R.string.source_destination_same), Toast.LENGTH_SHORT).show();
        } else if (stationFrom.getSelectedItemPosition() > stationTo.getSelectedItemPosition()) {
            ((TextView) stationFrom.getSelectedView()).setError(getResources().getString(R.string.invalid_stations_combination));
            // Both spinners share one list in route order, so a larger from position means the
            // destination comes before the source. For example, from at 3 and to at 1 fails here,
            // while from at 1 and to at 3 passes.
            stationFrom.requestFocus();
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_stations_combination), Toast.LENGTH_SHORT).show();
        } else {
            // The request is built from the labels shown now. checkNetworkAndMakeRequest passes it
            // to the host only when connected, but the tracker event below is sent either way.
            SeatAvailabilityRequest seatAvailabilityRequest = createRequestObject();
            checkNetworkAndMakeRequest(seatAvailabilityRequest);
            tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button")
                        .setAction("click")
                        .setLabel("GET Seat availability")
                        .build());
            }
        }
    }

    /**
     * A lookup starts only for exactly five digits and a live connection. It then empties every
     * spinner and calls clearInstance on the shared parameters before asking the host for the
     * route. Any other input only sets an error on the field and leaves the current spinner data
     * in place.
     */
    protected void validateTrainNoInputAndGetRoute(String inputTrainNumber) {
        if (inputTrainNumber.matches("[0-9]+") && inputTrainNumber.length() == 5) {
            if (NetworkUtility.isConnected(getActivity())) {
                removeSpinnerData();
                SeatAvailabilityRequestParams.clearInstance();
                TrainRouteRequest trainRouteRequest = new TrainRouteRequest(inputTrainNumber);
                seatAvailability.getTrainRoute(trainRouteRequest);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        } else {
            trainNo.setError(getResources().getString(R.string.invalid_train_number_line_break));
        }
    }

    /**
     * For each spinner whose data from the last route still exists, this rebuilds the spinner and
     * reselects the position saved in the shared parameters. A null or empty list is skipped, and
     * the date text is kept when no saved date exists. It runs from onStart and at the end of
     * initializeAndPopulateSpinners.
     */
    private void showSavedData() {
        //Quota Codes adapter saved values
        if (quotaCodes != null) {
            // quotaCodes only signals that quota data was loaded; a fresh adapter from the
            // resource array is set before the saved position is applied.
            initializeQuotaCodesAdapter();
            quotaCodesSpinner.setSelection(SeatAvailabilityRequestParams.getInstance().selectedQuotaOfTravelPosition);
        }
        //Date picker saved value.
        if (SeatAvailabilityRequestParams.getInstance().dateOfJourney != null && SeatAvailabilityRequestParams.getInstance().dateOfJourney.length() > 0) {
            datePickerView.setText(SeatAvailabilityRequestParams.getInstance().dateOfJourney);
        }
        //Stations adapter saved value
        if (stationsList != null && stationsList.size() > 0) {
            populateStationSpinners();
            // These selections replace the default destination at position 1 that
            // populateStationSpinners sets.
            stationFrom.setSelection(SeatAvailabilityRequestParams.getInstance().selectedFromStationItem);
            stationTo.setSelection(SeatAvailabilityRequestParams.getInstance().selectedToStationItem);
        }
        //Class codes adapter saved value
        if (classCode != null && classCode.size() > 0) {
            populateClassCodesSpinner();
            classCodesSpinner.setSelection(SeatAvailabilityRequestParams.getInstance().selectedClassOfTravelPosition);
        }
    }

    private void initializeQuotaCodesAdapter() {
        // Quota choices come from a fixed resource array, not from the route reply, so every train
        // offers the same list.
        quotaCodes = ArrayAdapter.createFromResource(getActivity(), R.array.quota_codes_array, R.layout.spinner_item);
        quotaCodes.setDropDownViewResource(R.layout.spinner_dropdown_item);
        quotaCodesSpinner.setAdapter(quotaCodes);
        quotaCodesSpinner.setEnabled(true);
    }

    /**
     * Each label is split on '-' and only the first piece is kept. So 'CODE - Some Name' yields
     * 'CODE', and '3A - (AC 3 Tier Standard)' yields '3A'. Hyphens later in a station name do not
     * matter, and the date goes out in the dd-MM-yyyy form shown.
     */
    private SeatAvailabilityRequest createRequestObject() {
        String[] splitFromStation = stationFrom.getSelectedItem().toString().trim().split("-");
        String[] splitToStation = stationTo.getSelectedItem().toString().trim().split("-");
        String[] splitClassCode = classCodesSpinner.getSelectedItem().toString().trim().split("-");
        String[] splitQuotaCode = quotaCodesSpinner.getSelectedItem().toString().trim().split("-");

        String fromStation = splitFromStation[0].trim();
        String toStation = splitToStation[0].trim();
        String classCode = splitClassCode[0].trim();
        String quotaCode = splitQuotaCode[0].trim();
        String dateOfJourney = datePickerView.getText().toString().trim();
        String trainNumber = trainNo.getText().toString().trim();

        SeatAvailabilityRequest seatAvailabilityRequest =
                new SeatAvailabilityRequest(trainNumber, fromStation, toStation, dateOfJourney, classCode, quotaCode);
        return seatAvailabilityRequest;
    }

    private void assignToSingleton() {
        SeatAvailabilityRequestParams.clearInstance();
        String[] splitText = stationFrom.getSelectedItem().toString().trim().split("-");
        SeatAvailabilityRequestParams.getInstance().fromStation = splitText[0].trim();
        splitText = stationTo.getSelectedItem().toString().trim().split("-");
        SeatAvailabilityRequestParams.getInstance().toStation = splitText[0].trim();
        splitText = classCodesSpinner.getSelectedItem().toString().trim().split("-");
        SeatAvailabilityRequestParams.getInstance().classOfTravel = splitText[0].trim();
        splitText = quotaCodesSpinner.getSelectedItem().toString().trim().split("-");
        SeatAvailabilityRequestParams.getInstance().quotaOfTravel = splitText[0].trim();
        SeatAvailabilityRequestParams.getInstance().dateOfJourney = datePickerView.getText().toString().trim();
        SeatAvailabilityRequestParams.getInstance().trainNumber = trainNo.getText().toString().trim();
    }

    /**
     * Runs from onStop. The date text is always saved, but spinner positions are saved only when
     * their data exists. While a spinner is empty, the position saved earlier stays as it was.
     */
    private void saveData() {
        SeatAvailabilityRequestParams.getInstance().dateOfJourney = datePickerView.getText().toString().trim();
        if (stationsList != null && stationsList.size() > 0) {
            SeatAvailabilityRequestParams.getInstance().selectedFromStationItem = stationFrom.getSelectedItemPosition();
            SeatAvailabilityRequestParams.getInstance().selectedToStationItem = stationTo.getSelectedItemPosition();
        }
        if (classCode != null && classCode.size() > 0) {
            SeatAvailabilityRequestParams.getInstance().selectedClassOfTravelPosition = classCodesSpinner.getSelectedItemPosition();
        }
        if (quotaCodes != null) {
            SeatAvailabilityRequestParams.getInstance().selectedQuotaOfTravelPosition = quotaCodesSpinner.getSelectedItemPosition();
        }
    }

    private void checkNetworkAndMakeRequest(SeatAvailabilityRequest seatAvailabilityRequest) {
        // With no connection the request is dropped after a toast; nothing is queued or retried.
        if (NetworkUtility.isConnected(getActivity())) {
            seatAvailability.getSeatAvailability(seatAvailabilityRequest);
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects the route reply under the key 'trainRouteResponse'. Stations and classes come from
     * the reply and quotas from resources. Then showSavedData reapplies saved positions and the
     * soft keyboard is dismissed.
     */
    public void initializeAndPopulateSpinners(Bundle bundle) {
        TrainRouteResponse trainRouteResponse = (TrainRouteResponse) bundle.get("trainRouteResponse");
        createStationsList(trainRouteResponse);
        createClasseList(trainRouteResponse);
        initializeQuotaCodesAdapter();
        showSavedData();
        AndroidSystemUtility.dismissAndroidSoftKeyboard(getView());
    }

    private void createStationsList(TrainRouteResponse trainRouteResponse) {
        // A reply with a null or empty route leaves both station spinners disabled and without
        // adapters, which checkInput reports as needing the train number again.
        if (trainRouteResponse.getRoute() != null && trainRouteResponse.getRoute().size() > 0) {
            createStationList(trainRouteResponse);
            populateStationSpinners();
        } else {
            stationFrom.setAdapter(null);
            stationTo.setAdapter(null);
            stationFrom.setEnabled(false);
            stationTo.setEnabled(false);
        }
    }

    /**
     * Stations keep the order the route lists them in, and checkInput's position comparison relies
     * on that order.
     */
    private void createStationList(TrainRouteResponse trainRouteResponse) {
        stationsList = new ArrayList<String>();
        for (int i = 0; i < trainRouteResponse.getRoute().size(); i++) {
            String stationCode = trainRouteResponse.getRoute().get(i).getCode();
            String stationName = trainRouteResponse.getRoute().get(i).getName();
            stationsList.add(stationCode+" - "+stationName);
        }
    }

    private void populateStationSpinners() {
        stationFrom.setEnabled(true);
        stationTo.setEnabled(true);
        ArrayAdapter<String> fromStationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, stationsList);
        fromStationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        stationFrom.setAdapter(fromStationAdapter);
        // The first station is never offered as a destination, so it is hidden in the drop-down
        ArrayAdapter<String> toStationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, stationsList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v;
                // A zero-height, GONE TextView stands in for the first row, so nothing shows for
                // it in the drop-down.
                if (position == 0) {
                    TextView tv = new TextView(getActivity());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    // convertView is not passed on. The blank row made for position 0 is therefore
                    // never recycled into a visible row, which would otherwise inherit its zero
                    // height and GONE state.
                    v = super.getDropDownView(position, null, parent);
                }
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        toStationAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        stationTo.setAdapter(toStationAdapter);
        // The destination starts at the second station because the first is hidden in its
        // drop-down. With the from spinner at position 0, the default pair passes checkInput's
        // order check.
        stationTo.setSelection(1);
    }

    /**
     * With no classes, or none of them listed, the class spinner gets no adapter, and checkInput
     * reports an invalid class.
     */
    private void createClasseList(TrainRouteResponse trainRouteResponse) {
        if (trainRouteResponse.getTrain().getClasses() != null && trainRouteResponse.getTrain().getClasses().size() > 0) {
            createClassCodeSpinner(trainRouteResponse);
        }
        // The built list can still be empty when every class is unavailable or carries an
        // unrecognised code, so emptiness is tested on the list rather than on the reply.
        if (classCode != null && classCode.size() > 0) {
            populateClassCodesSpinner();
        } else {
            classCodesSpinner.setAdapter(null);
            classCodesSpinner.setEnabled(false);
        }
    }

    /**
     * Only classes marked available with 'Y' and carrying one of eight known codes are added, each
     * as the code, ' - ' and a description; other codes are dropped. For example, an available
     * 'SL' becomes 'SL - (Sleeper Class)', and createRequestObject later reads back 'SL'.
     */
    private void createClassCodeSpinner(TrainRouteResponse trainRouteResponse) {
        classCode = new ArrayList<String>();
        for (int i = 0; i < trainRouteResponse.getTrain().getClasses().size(); i++) {
            String codes = trainRouteResponse.getTrain().getClasses().get(i).getClassCode();
            if (trainRouteResponse.getTrain().getClasses().get(i).getAvailable().equals("Y")) {
                if (codes.equals("1A")) {
                    classCode.add(codes + " - (AC 1st Class)");
                } else if (codes.equals("2A")) {
                    classCode.add(codes + " - (AC 2 Tier)");
                } else if (codes.equals("3A")) {
                    classCode.add(codes + " - (AC 3 Tier Standard)");
                } else if (codes.equals("CC")) {
                    classCode.add(codes + " - (AC Chair Car)");
                } else if (codes.equals("SL")) {
                    classCode.add(codes + " - (Sleeper Class)");
                } else if (codes.equals("2S")) {
                    classCode.add(codes + " - (Second Sitting)");
                } else if (codes.equals("3E")) {
                    classCode.add(codes + " - (AC 3 Tier Economy)");
                } else if (codes.equals("FC")) {
                    classCode.add(codes + " - (First Class)");
                }
            }
        }
    }

    private void populateClassCodesSpinner() {
        classCodesSpinner.setEnabled(true);
        ArrayAdapter<String> classCodeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, classCode);
        classCodeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        classCodesSpinner.setAdapter(classCodeAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SeatAvailability activity or this cast fails. The reference is used
        // for the route and availability requests.
        seatAvailability = (SeatAvailability) getActivity();
    }

    void showAlertDialog(String title, String message) {
        CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title, message);
        dialogFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Shows errorMessage in a dialog titled with the app name.
     */
    public void showAlert(String errorMessage) {
        showAlertDialog(getResources().getString(R.string.app_name), errorMessage);
    }

    /**
     * Nulling the lists and quotaCodes makes saveData and showSavedData skip every spinner until
     * the next route reply. With the adapters removed, checkInput rejects a search in the
     * meantime.
     */
    public void removeSpinnerData() {
        stationsList = null;
        classCode = null;
        quotaCodes = null;
        stationFrom.setAdapter(null);
        stationFrom.setEnabled(false);
        stationTo.setAdapter(null);
        stationTo.setEnabled(false);
        classCodesSpinner.setAdapter(null);
        classCodesSpinner.setEnabled(false);
        quotaCodesSpinner.setAdapter(null);
        quotaCodesSpinner.setEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        saveData();
        // The watcher is attached only between onStart and onStop. Removing it here keeps it from
        // being added twice after the next start.
        trainNo.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onStart() {
        super.onStart();
        trainNo.addTextChangedListener(mTextWatcher);
        // Restores the date and whatever spinner data the fragment's fields still hold, using the
        // positions saved by the last onStop.
        showSavedData();
    }
}

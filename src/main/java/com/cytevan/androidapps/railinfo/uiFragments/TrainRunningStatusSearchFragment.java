package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRunningStatusRequest;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.uiActivities.TrainRunningStatusActivity;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;
import com.cytevan.androidapps.railinfo.utils.datetime.DateTimeUtility;
import com.cytevan.androidapps.railinfo.utils.dialogs.DatePickerDialogFourDays;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment: Fetches the train number and date of journey from the user.
 */
public class TrainRunningStatusSearchFragment extends Fragment {

    TrainRunningStatusActivity trainRunningStatusActivity;

    /* EditText for entering train number. */
    EditText trainNo;

    /* TextVeiw for displaying date of journey */
    TextView runningStatusOnDate;

    /* Button to start getting running status. */
    Button btnRunningStatus;

    /* Time stamp objects for getting current date */
    Calendar calendar;
    Date date;
    SimpleDateFormat dateFormat;

    /* To control datepiker to set specified date on spiner. */
    View dateView;

    Tracker tracker;

    public TrainRunningStatusSearchFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_train_running_status_search, container, false);
        // Widgets are bound inside init, so they exist only after the layout has been inflated
        // here.
        init(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TrainRunningStatusActivity, or this cast throws. The stored reference
        // is what checkNetworkAndMakeRequest uses to send the request.
        trainRunningStatusActivity = (TrainRunningStatusActivity)getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Initialize class, layout variables and objects.
     * @param v Instance of view.
     */
    private void init(View v) {
        // Order matters. setCurrentDate writes into runningStatusOnDate, so widgets must be bound
        // first. Listeners are attached last, once the field already holds a date.
        initializeWidgets(v);
        setCurrentDate();
        applyListeners();
    }

    /**
     * Initialize all views
     * @param v View
     */
    private void initializeWidgets(View v) {
        trainNo = (EditText) v.findViewById(R.id.et_train_number_value);
        runningStatusOnDate = (TextView) v.findViewById(R.id.tv_status_on_date_value);
        btnRunningStatus = (Button) v.findViewById(R.id.btn_get_running_status);
    }

    /** Set current date By default */
    private void setCurrentDate() {
        calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        date = calendar.getTime();
        // This "dd-MM-yyyy" pattern has to match the one parsed in showDatePicker and the "-"
        // split in formatDateString. Changing it in one place breaks the others.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = dateFormat.format(date);
        runningStatusOnDate.setText(dateString);
    }

    /**
     * Attach all listeners to the views
     */
    private void applyListeners() {

        runningStatusOnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });

        btnRunningStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
    }



    /** Listener for get current set date from date picker. */
    DatePickerDialog.OnDateSetListener onDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            /* Set selected date on date object */
            calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            // monthOfYear is zero-based like Calendar's month, so it is passed unchanged. The
            // current time-of-day fields are kept.
            calendar.set(year, monthOfYear, dayOfMonth);
            date = calendar.getTime();

            dateFormat = new SimpleDateFormat("dd-MM-yyyy");

            // dateView is the TextView that was tapped, stored by showDatePicker before the dialog
            // opened.
            String dateString = dateFormat.format(date);

            /* Displays date string on view. */
            ((TextView) dateView).setText(dateString);
        }
    };
    
    
    /**
     * Show date picker to get date from user.
     */
    private void showDatePicker(View v) {

        /* This is required for setting selected date on date picker spinner. */
        dateView = v;

        // This local "date" shadows the Date field for the rest of the method. Here it is the
        // dialog.
        DatePickerDialogFourDays date = new DatePickerDialogFourDays();

        Calendar calender = Calendar.getInstance();

        // Only text of at least 10 characters (a full dd-MM-yyyy) is parsed. Anything shorter
        // opens the picker on today.
        if (((TextView) v).getText().toString().trim().length() >= 10) {
            Date textViewDate = DateTimeUtility.stringToDate(((TextView) v).getText().toString().trim(),
                    "dd-MM-yyyy");
            calender.setTime(textViewDate);
        }

        Bundle args = new Bundle();

        args.putInt("year", calender.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based and is stored that way.
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));

        date.setArguments(args);

        /* Call back for setting set date from date picker dialog on spinner. */
        date.setCallBack(onDateListener);

        // The callback is attached before show so that the chosen date reaches onDateListener.
        date.show(getFragmentManager(), "Date Picker");
    }
    
    /**
     * Validates inputs from user for the search train no. form.
     * If validation is success then make request call.
     */
    private void validateInput() {

        /* Extract all user input values from views */
        final String trainNumber = trainNo.getText().toString().trim();
        // formattedDate is computed before the train number is checked, so the date text is split
        // even when the number is rejected.
        final String dateOfEnquiry = runningStatusOnDate.getText().toString().trim();

        /* Format date to be sent to api as requested by api. */
        final String formattedDate = formatDateString(dateOfEnquiry);

        /* If train number is a 5 digit numeric value then make api call */
        if(trainNumber.matches("[0-9]+") && trainNumber.length() == 5) {
            checkNetworkAndMakeRequest(trainNumber, formattedDate);
            // The analytics event is sent only after the request path has run, and is skipped when
            // there is no tracker.
            tracker = ((MyRailInfo)getActivity().getApplication()).getTracker();
            if(tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button")
                        .setAction("click")
                        .setLabel("GET Running Status")
                        .build());
            }
        }

        /* Else show exception and errors */
        else {

            // The empty case must be tested first, because "" also fails "[0-9]+" and would
            // otherwise get the digits-only message. Each branch rewrites the field with the
            // trimmed text before setting the error.
            if(trainNumber.length() == 0) {
                trainNo.setText("");
                trainNo.setText(trainNumber);
                trainNo.setError(getResources().getString(R.string.invalid_train_number_empty));
            }

            else if (!trainNumber.matches("[0-9]+")) {
                trainNo.setText("");
                trainNo.setText(trainNumber);
                trainNo.setError(getResources().getString(R.string.invalid_train_number_only_numbers));
            }

            else if(trainNumber.length() > 0 && trainNumber.length() < 5) {
                trainNo.setText("");
                trainNo.setText(trainNumber);
                trainNo.setError(getResources().getString(R.string.invalid_train_number_less_than_five_digits));
            }

            else {
                // What reaches this branch is all digits and longer than five.
                trainNo.setText("");
                trainNo.setText(trainNumber);
                trainNo.setError(getResources().getString(R.string.invalid_train_number));
            }

        }
    }

    /**
     * Format provided date string in required format.
     * @param date Date that need to be formatted
     * @return Formatted date string in following format: yyyyMMdd
     */
    private String formatDateString(String date) {

        // Three "-"-separated parts are required. For example, "07-03-yyyy" becomes "yyyy0307".
        // Only the month is zero-padded, and text written by this fragment already has two-digit
        // parts.
        String[] splitWithSpace = date.split("-");
        String year = splitWithSpace[2].trim();
        String month = splitWithSpace[1].trim();
        String day = splitWithSpace[0].trim();
        if(month.length() != 2)
            month = "0"+month;
        date = year + month + day;

        return date;
    }

    /**
     * If the network is available then make an online request for running status.
     */
    private void checkNetworkAndMakeRequest(String trainNo, String date) {

        /* If Internet available then make request call */
        if(NetworkUtility.isConnected(getActivity())) {

            /* Make api request. */
            TrainRunningStatusRequest trainRunningStatusRequest = new TrainRunningStatusRequest(trainNo, date);
            // The keyboard is dismissed only after a request has been dispatched.
            trainRunningStatusActivity.getRunningStatus(trainRunningStatusRequest);

            /* Dismisses android keyboard after tapping search button. */
            AndroidSystemUtility.dismissAndroidSoftKeyboard(getView());
        }

        /* If network is not available */
        else {
            // When offline, no request is made and only a toast is shown.
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows alert in case of any error. It display alert with custom message.
     */
    void showAlertDialog(String title, String msg) {
        CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title, msg);
        // Uses the activity's fragment manager, so the fragment must still be attached.
        dialogFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Shows alert in case of any error. It display alert with custom message.
     */
    public void showAlert(String errorMessage) {
        showAlertDialog(getResources().getString(R.string.app_name), errorMessage);
    }

}

/*
 * Collects a journey search (from station, to station and travel date) and hands a request built
 * from it to the host activity, which runs the search. onCreateView sets up four things: the
 * widgets, one station autocomplete adapter over the local database, the click listeners and
 * today's date. onStart and onStop restore and save the field texts through the
 * TrainsBetweenStationsRequestParams singleton. A valid search writes the split station codes,
 * names and short date into that singleton and builds a TrainsBetweenStationsRequest. It calls the
 * activity only when NetworkUtility reports a connection. Both setCurrentDate and the picker
 * callback write the date as dd-MM-yyyy text, which the splitting and picker code read by
 * position.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;
import com.cytevan.androidapps.railinfo.uiActivities.TrainsBetweenStations;
import com.cytevan.androidapps.railinfo.utils.AndroidSystemUtility;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;
import com.cytevan.androidapps.railinfo.utils.autocompleteadapters.StationCodeNameAdapter;
import com.cytevan.androidapps.railinfo.utils.datetime.DateTimeUtility;
import com.cytevan.androidapps.railinfo.utils.dialogs.DatePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TrainsBetweenStationsSearch extends Fragment
{

	//==============================================================================================
	// Member variable declaration section
	//==============================================================================================
	Button getTrains;
	/**
	 * Both station fields share one adapter, so a suggestion picked in either field is inserted as
	 * the adapter's "CODE - Name" text, which validateInput and assignToSingleton split on the
	 * hyphen.
	 */
	AutoCompleteTextView stationFrom;
	AutoCompleteTextView stationTo;
	TextView datePickerView;
	TextView completeString;
	/**
	 * Initial cursor from an empty-text station query; it is handed to the adapter, which swaps it
	 * while filtering and releases it through changeCursor(null) in onDestroyView.
	 */
	Cursor stationsCursor;
	ImageView iv_swap;
	StationCodeNameAdapter stationCodeNameAdapter;
	/**
	 * calendar, date and dateFormat are rewritten by both setCurrentDate and onDateListener, each
	 * time formatting with dd-MM-yyyy, the layout the rest of the class parses.
	 */
	Calendar calendar ;
	Date date;
	SimpleDateFormat dateFormat;
	/**
	 * The TextView that was clicked to open the picker, kept so onDateListener knows which view to
	 * write the chosen date into.
	 */
	View dateView;
	Animation rotate;
	IntentFilter filter;

	//==============================================================================================
	// Local class object declaration section
	//==============================================================================================
	TravellerMasterDatabase travellerMasterDatabase;
	/**
	 * Host activity, cast in onAttach; checkNetworkAndMakeRequest gives it the request to run.
	 */
	TrainsBetweenStations trainsBetweenStations;
	/**
	 * Rebuilt on each valid search by createRequestObject, then passed straight to
	 * checkNetworkAndMakeRequest.
	 */
	TrainsBetweenStationsRequest trainsBetweenStationsRequest;
	Tracker tracker;

	//==============================================================================================
	// Overriding parent class methods section
	//==============================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v= inflater.inflate(R.layout.fragment_trains_between_stations_search, container, false);
		// Created per view and closed in onDestroyView; it must exist before init, which queries
		// it for the adapter's first cursor.
		travellerMasterDatabase = new TravellerMasterDatabase(getActivity());

		// init runs before onStart, so a date saved in the singleton replaces the current date
		// set here.
		init(v);
		return  v;

	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a TrainsBetweenStations; each
		// search is handed over through this reference.
		trainsBetweenStations = (TrainsBetweenStations) getActivity();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Only a non-empty saved date is restored; otherwise the current date set in init stays.
		// Restoring here, not on resume, pairs it with saveData in onStop, so the short "dd-MM"
		// left by a search is never put back.
		if(TrainsBetweenStationsRequestParams.getInstance().dateOfJourney!=null && TrainsBetweenStationsRequestParams.getInstance().dateOfJourney.length()>0)
		{
			datePickerView.setText(TrainsBetweenStationsRequestParams.getInstance().dateOfJourney);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Writes the full visible texts, so the "dd-MM" date a search left in the singleton is
		// replaced by the full "dd-MM-yyyy" text before onStart reads it back.
		saveData();
	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Releases the cursor and the databases opened for this view in onCreateView.
		stationCodeNameAdapter.changeCursor(null);
		stationCodeNameAdapter.close();
		travellerMasterDatabase.close();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	// Saves the entered values into the request params singleton
	private void saveData()
	{
		// These overwrite fromStation and toStation with the whole field text, e.g. "CODE - Name",
		// while assignToSingleton stores only "CODE" there; the stationFrom, stationTo and code
		// fields keep the values from the last search.
		TrainsBetweenStationsRequestParams.getInstance().dateOfJourney=datePickerView.getText().toString().trim();
		TrainsBetweenStationsRequestParams.getInstance().fromStation=stationFrom.getText().toString().trim();
		TrainsBetweenStationsRequestParams.getInstance().toStation=stationTo.getText().toString().trim();

	}
	//==============================================================================================
	// This method is called in onCreateView to initialize the widgets and their atributes
	//==============================================================================================
	private void init(View v)
	{
		// Widgets must be bound first: the adapter, the listeners and setCurrentDate all use the
		// fields assigned here.
		initializeWidgets(v);
		initializeAutocompleteAdapter();
		applyListeners();
		setCurrentDate();


	}

	private void setCurrentDate()
	{
		calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		date = calendar.getTime();
		dateFormat= new SimpleDateFormat("dd-MM-yyyy");

		String dateString = dateFormat.format(date);
		datePickerView.setText(dateString);
	}
	//==============================================================================================
	// This method initializes the global accessed widgets
	//==============================================================================================
	private void initializeWidgets(View v)
	{
		getTrains=(Button) v.findViewById(R.id.btn_get_trains);
		stationFrom=(AutoCompleteTextView) v.findViewById(R.id.atv_stationFromValue);
		stationTo=(AutoCompleteTextView) v.findViewById(R.id.atv_stationToValue);
		datePickerView = (TextView) v.findViewById(R.id.tv_date);
		completeString = (TextView) v.findViewById(R.id.tv_completeString);
		iv_swap=(ImageView) v.findViewById(R.id.iv_swap);
	}
	//==============================================================================================
	// This methos initializes the autoccomplete adapter
	//==============================================================================================
	private void initializeAutocompleteAdapter()
	{

		// An empty text asks for the unfiltered station list; the threshold of 1 below makes a
		// single typed character run the adapter's getStationCursor filter query.
		stationsCursor = travellerMasterDatabase.getStationCursor("");
		stationCodeNameAdapter = new StationCodeNameAdapter(getActivity(),stationsCursor);
		stationFrom.setAdapter(stationCodeNameAdapter);
		stationTo.setAdapter(stationCodeNameAdapter);
		stationFrom.setThreshold(1);
		stationTo.setThreshold(1);
	}

	//==============================================================================================
	// This method applies listeners to the widgets
	//==============================================================================================
	private void applyListeners()
	{
		getTrains.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				validateInput();

			}
		});

		datePickerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(v);

			}
		});

	}

	//==============================================================================================
	// This method is the starting point for the validation
	//==============================================================================================


	private void validateInput()
	{
		String fromStation = stationFrom.getText().toString().trim();
		String toStation = stationTo.getText().toString().trim();
		String date = datePickerView.getText().toString().trim();

		// Checks run in this order and stop at the first failure, so one click shows one error,
		// and an empty field gets its message before the format checks.
		if(fromStation.length()<=0)
		{
			stationFrom.setError(getResources().getString(R.string.incorrect_from_station_name));
			stationFrom.requestFocus();
		}
		else if(toStation.length()<=0)
		{
			stationTo.setError(getResources().getString(R.string.incorrect_to_station_name));
			stationTo.requestFocus();
		}
		else if(fromStation.length()<3 || !fromStation.contains("-"))
		{
			stationFrom.setError(getResources().getString(R.string.incorrect_from_station_name));
			stationFrom.requestFocus();
		}
		else if(toStation.length()<3 || !toStation.contains("-"))
		{
			stationTo.setError(getResources().getString(R.string.incorrect_to_station_name));
			stationTo.requestFocus();
		}

		else if(date.length()<1)
		{
			Toast.makeText(getActivity(), R.string.invalid_date, Toast.LENGTH_SHORT).show();
		}

		else {
			// Until here validation is succesful
			// Assign to corresponding fields in Request Class Singleton
			assignToSingleton(fromStation, toStation, date);

			// Create the request object with the values received from the widgets
			createRequestObject(fromStation, toStation, date);

			// Before sending the request check for the internet connection
			checkNetworkAndMakeRequest(trainsBetweenStationsRequest);

			// The analytics event is sent after every valid submit, whether or not the network
			// check let the request go out; a null tracker just skips it.
			tracker = ((MyRailInfo) getActivity().getApplication()).getTracker();

            if(tracker!=null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button")
                        .setAction("click")
                        .setLabel("GET List of Trains")
                        .build());
            }

		}

	}

	//==============================================================================================
	// This method creates the object of request class with the parameters received from the widgets
	//==============================================================================================
	private void createRequestObject(String fromStation, String toStation, String dateOfJourney)
	{
		String[] splitFromStation;
		String[] splitToStation;
		String[] splitDate;

		splitFromStation=fromStation.split("-");
		splitToStation=toStation.split("-");
		splitDate=dateOfJourney.split("-");

		String from=splitFromStation[0].trim();
		String to=splitToStation[0].trim();
		String day=splitDate[0].trim();
		String month=splitDate[1].trim();

		// Only the part before the first hyphen and the day and month reach the request, e.g.
		// "CODE - Name" gives "CODE" and "dd-MM-yyyy" gives "dd-MM"; the year is dropped.
		String journeyDate = day+"-"+month;
		trainsBetweenStationsRequest = new TrainsBetweenStationsRequest(from, to, journeyDate);

	}
	private void assignToSingleton(String fromStation, String toStation, String date)
	{
		String[] splitStationName;

		// The limit -1 keeps a trailing empty name, so "CODE-" still has an index 1.
		splitStationName = fromStation.split("-", -1);
		// The code is stored both as fromStation and as fromStationCode, and the text after the
		// first hyphen as the name, so "CODE - A-B" stores the name "A".
		TrainsBetweenStationsRequestParams.getInstance().fromStation = splitStationName[0].trim();
		TrainsBetweenStationsRequestParams.getInstance().stationFrom = splitStationName[1].trim();
		TrainsBetweenStationsRequestParams.getInstance().fromStationCode = splitStationName[0].trim();

		splitStationName = toStation.split("-", -1);
		TrainsBetweenStationsRequestParams.getInstance().toStation = splitStationName[0].trim();
		TrainsBetweenStationsRequestParams.getInstance().stationTo = splitStationName[1].trim();
		TrainsBetweenStationsRequestParams.getInstance().toStationCode = splitStationName[0].trim();

		String[] splitDate;
		splitDate = date.split("-");
		String day = splitDate[0].trim() +"-";
		String month = splitDate[1].trim();
		// The singleton keeps only "dd-MM", the same short form the request carries, while
		// SeatAvailabilityRequestParams receives the full "dd-MM-yyyy" text.
		TrainsBetweenStationsRequestParams.getInstance().dateOfJourney= day+month;

		SeatAvailabilityRequestParams.getInstance().dateOfJourney = date;
	}
	//==============================================================================================
	// This method checks whether internet connection is available
	//==============================================================================================
	private void checkNetworkAndMakeRequest(TrainsBetweenStationsRequest trainsBetweenStationsRequest)
	{
		if(NetworkUtility.isConnected(getActivity()))
		{
			// getView() is the fragment's root view, used for its context and window token; the
			// keyboard is hidden only when a request is actually handed over.
			AndroidSystemUtility.dismissAndroidSoftKeyboard(getView());
			trainsBetweenStations.getTrainsBetweenStations(trainsBetweenStationsRequest);
		}
		else {
			// No request is sent and none is kept for a retry, though assignToSingleton has
			// already updated the singletons.
			Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}
	//==============================================================================================
	// This method shows an alert dialog with the given title and message
	//==============================================================================================
	void showAlertDialog(String title,String message)
	{
		CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title,message);
		dialogFragment.show(getActivity().getFragmentManager(), "dialog");
	}


	//==============================================================================================
	// This method shows an alert with the app name as title
	//==============================================================================================
	public void showAlert(String errorMessage) {
		// Titles the dialog with the app_name string; showAlertDialog shows it through the
		// activity's fragment manager under the tag "dialog".
		showAlertDialog(getResources().getString(R.string.app_name),errorMessage);
	}
	//==============================================================================================
	// This metod shows the date picker
	//==============================================================================================


	private void showDatePicker(View v)
	{

		dateView=v;
		DatePickerDialogFragment date = new DatePickerDialogFragment();

		Calendar calender = Calendar.getInstance();

		if(((TextView)v).getText().toString().trim().length()>=10)
		{
			Date textViewDate = DateTimeUtility.stringToDate(((TextView)v).getText().toString().trim(), "dd-MM-yyyy");
			calender.setTime(textViewDate);
		}


		Bundle args = new Bundle();

		int day;
		int month;
		int year;
		String[] dateSplit;

		// Day, month and year are read by position from the dd-MM-yyyy text; text with fewer than
		// three hyphen-separated parts, or with non-digits, throws here.
		dateSplit = datePickerView.getText().toString().trim().split("-");
		day = Integer.valueOf(dateSplit[0].toString().trim());
		month = Integer.valueOf(dateSplit[1].toString().trim());
		year = Integer.valueOf(dateSplit[2].toString().trim());

		args.putInt("year", year);
		// month is the number as written in the text, 1 to 12, not Calendar's 0-based index; the
		// original text also goes along under "dateStr".
		args.putInt("month", month);
		args.putInt("day", day);
		args.putString("dateStr", datePickerView.getText().toString().trim());

		date.setArguments(args);
		date.setCallBack(onDateListener);
		date.show(getFragmentManager(), "Date Picker");


	}
	DatePickerDialog.OnDateSetListener onDateListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year,
							  int monthOfYear, int dayOfMonth) {
			calendar = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault());
			// DatePickerDialog reports monthOfYear 0-based, which is what Calendar.set expects, so
			// formatting yields the matching 1-based "MM"; the time of day never reaches the text.
			calendar.set(year, monthOfYear, dayOfMonth);
			date = calendar.getTime();
			dateFormat= new SimpleDateFormat("dd-MM-yyyy");
			String dateStr=dateFormat.format(date);
			((TextView)dateView).setText(dateStr);

		}
	};
}

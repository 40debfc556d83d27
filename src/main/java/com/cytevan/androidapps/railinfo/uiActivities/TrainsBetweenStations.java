/*
 * Runs a three-page flow in one container: a search page for trains between two stations, a result
 * list, and a seat availability page, each later page flipped in over the one before it on the
 * back stack. getTrainsBetweenStations and getSeatAvailability each start a background task that
 * shows a spinner, calls its web service and parses the body only on HTTP 200. Back on the main
 * thread, the task either flips forward or shows an alert on the page that made the request.
 * trainsBetweenStationsService records which of the two lookups started last, so onPostResume
 * knows whether to replay args or seatAvailabilityBundle after the activity comes back from the
 * background. A date picker dialog stores the chosen year, month and day in fields.
 */
package com.cytevan.androidapps.railinfo.uiActivities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.SeatAvailabilityResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainsBetweenStationsResponse;
import com.cytevan.androidapps.railinfo.parser.Parser;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsAvailabilityFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsResult;
import com.cytevan.androidapps.railinfo.uiFragments.TrainsBetweenStationsSearch;
import com.cytevan.androidapps.railinfo.webservices.SeatAvailabilityWebService;
import com.cytevan.androidapps.railinfo.webservices.TrainsBetweenStationsWebServices;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class handles showing fragments for getting seat availability for a train
 * 
 *
 */
public class TrainsBetweenStations extends Activity {
	AdView bottomBanner;
	AdRequest adRequest;
	
	final static private int REQUEST_CODE = 1234;
	
	String currentFragmentName;
	RelativeLayout headerLayout;
	
	String[] voiceInputSplitWithSpace;
	String sourceStation;
	String destinationStation;
	int date = -1;
	
	ArrayList<String> matches_text;
	Dialog match_text_dialog;
	ListView textlist;
	
	/**
	 * True after a trains lookup starts and false after a seat lookup starts; it decides which
	 * bundle and which page onPostResume uses.
	 */
	boolean trainsBetweenStationsService = true;
	/**
	 * Set in onStop and cleared in onPostResume; while it is true, both tasks store their outcome
	 * instead of showing it.
	 */
	boolean isInBackground = false;
	/**
	 * Result bundle of the trains lookup; seatAvailabilityBundle plays the same role for seat
	 * lookups, and both share errorMessage.
	 */
	Bundle args = null;
	Bundle seatAvailabilityBundle = null;
	String errorMessage;
	
	ProgressDialog pd;
	
	TrainsBetweenStationsSearch trainsBetweenStationsSearch;
	TrainsBetweenStationsResult trainsBetweenStationsResult;
	TrainsBetweenStationsAvailabilityFragment trainsBetweenStationsAvailabilityFragment;
	
	Pattern pattern;
	Matcher matcher;
	
	/**
	 * The only dialog id onCreateDialog builds a dialog for.
	 */
	private static final int DATE_DIALOG_ID = 9999;
	private DatePicker datePicker;
	private Calendar calendar;
	/**
	 * Last date picked in the dialog; month is zero-based, as DatePicker reports it.
	 */
	private int year, month, day;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trains_between_stations);
		
		init();
		// On a re-creation the fragment manager has already restored the pages.
		if (savedInstanceState == null) {
			showSearchPage();
		} else {
			// Both lookups use the class-name tags that addFragment and flipFragment set, and each
			// gives null if that page was never added before re-creation.
			trainsBetweenStationsSearch = (TrainsBetweenStationsSearch) getFragmentManager().findFragmentByTag(TrainsBetweenStationsSearch.class.getName());
			trainsBetweenStationsResult = (TrainsBetweenStationsResult) getFragmentManager().findFragmentByTag(TrainsBetweenStationsResult.class.getName());
		}
        
        // With matches(), this accepts any single-line text holding at least one digit, for
        // example "Dec 5" or "12951".
        pattern=Pattern.compile("(.)*(\\d)(.)*");
        
	}
	
	private void init(){
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header_holder);
		headerLayout.setBackgroundResource(R.color.train_between_stations_header);
	}
	
	/**
	 * Function to load ads
	 */
	private void showAd(){
		bottomBanner = (AdView) findViewById(R.id.adView_trains_between_stations_activity);
	    adRequest = new AdRequest.Builder().build();
	    bottomBanner.loadAd(adRequest);
	}
	
	// Capture calendar date
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog da = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker to the last selected date, earliest selectable day is tomorrow
			da = new DatePickerDialog(this, pickerListener, year, month,day);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, +1);
			Date newDate = c.getTime();
			da.getDatePicker().setMinDate(newDate.getTime());
			break;
		}
		// Null for any id other than DATE_DIALOG_ID.
		return da;
	}
	
	// Listener to capture date
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Only stores the picked values; nothing else runs here, so other code has to read the
			// fields later.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
		}
	};
	
	/**
	 * shows search page on which train will be searched
	 */
	private void showSearchPage(){
		trainsBetweenStationsSearch = new TrainsBetweenStationsSearch();
		addFragment(trainsBetweenStationsSearch);
	}
	
	/**
	 * shows search results
	 * @param bundle
	 */
	public void showTrainsBetweenStationsResultPage(Bundle bundle){
		trainsBetweenStationsResult = new TrainsBetweenStationsResult();
		trainsBetweenStationsResult.setArguments(bundle);
		// Pushes the search page onto the back stack under its class name, so back returns from
		// the result list to the search form.
		flipFragment(trainsBetweenStationsResult, currentFragmentName);
	}
	
	/**
	 * shows Seat availability page
	 * @param bundle
	 */
	public void flipToSeatAvailabilityPage(Bundle bundle){
		TrainsBetweenStationsAvailabilityFragment trainsBetweenStationsAvailabilityFragment = new TrainsBetweenStationsAvailabilityFragment();
		trainsBetweenStationsAvailabilityFragment.setArguments(bundle);
		// Pushes the page being left, normally the result list, so back returns to it from the
		// availability page.
		flipFragment(trainsBetweenStationsAvailabilityFragment,currentFragmentName);
	}
	
	/**
	 * shows Seat availability page
	 * @param bundle
	 */
	public void flipToTrainsSeatAvailabilityFragment(Bundle bundle){
		trainsBetweenStationsAvailabilityFragment = new TrainsBetweenStationsAvailabilityFragment();
		trainsBetweenStationsAvailabilityFragment.setArguments(bundle);
		flipFragment(trainsBetweenStationsAvailabilityFragment,currentFragmentName);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a spinner still showing if the activity is destroyed mid-lookup, and drops the
		// stored outcomes.
		hideProgressBar();
		args = null;
		seatAvailabilityBundle=null;
		errorMessage=null;
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		args = null;
		seatAvailabilityBundle=null;
		errorMessage=null;
		// Outcomes stored before this point are cleared, so only a task finishing after the stop
		// is replayed on return.
		isInBackground = true;
	};
	
	/**
	 * Shows a result or error that arrived while the activity was in background
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// What arrived while the screen was shown or only paused was shown at once already.
		if(!isInBackground){
			return;
		}
		isInBackground = false;
		// Trains outcomes go to the result page or to an alert on the search page; seat outcomes
		// go to the availability page or to an alert on the result page.
		if(trainsBetweenStationsService){
			if(args!=null && errorMessage==null){
				showTrainsBetweenStationsResultPage(args);
			}
			else if(args==null && errorMessage!=null){
				trainsBetweenStationsSearch.showAlert(errorMessage);
			}
		}
		else if(!trainsBetweenStationsService){
			if(seatAvailabilityBundle!=null && errorMessage==null){
				flipToSeatAvailabilityPage(seatAvailabilityBundle);
			}
			else if(seatAvailabilityBundle==null && errorMessage!=null){
				trainsBetweenStationsResult.showAlert(errorMessage);
			}
		}
		
	}
	
	/**
	 * shows progress bar
	 */
	public void showProgressBar(){
		pd = new ProgressDialog(TrainsBetweenStations.this,ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(getResources().getString(R.string.please_wait_dialog));
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setProgress(0);
		pd.setMax(100);
		pd.show();
	}
	
	/**
	 * hides progress bar
	 */
	public void hideProgressBar(){
		if(pd!=null){
			pd.dismiss();
		}
	}
	
	// ************************************** Fragment
	/**
	 * Add fragment
	 * @param fragment
	 * @return
	 */
	private int addFragment(Fragment fragment) {
	    FragmentManager fm = getFragmentManager();
	    FragmentTransaction transaction = fm.beginTransaction();
	    // The class-name tag is what onCreate looks up to recover this page after re-creation.
	    transaction.add(R.id.container, fragment, fragment.getClass().getName());
	    int id = transaction.commit();
	    // Running the commit at once lets the later flips rely on this page already being in the
	    // container.
	    fm.executePendingTransactions();
	    currentFragmentName = fragment.getClass().getName();
	    return id;
	}
	
	/**
	 * Flip fragment
	 * @param fragment
	 * @return
	 */
	private int flipFragment(Fragment fragment,String currentFragmentName){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out,
		        R.anim.card_flip_left_in, R.anim.card_flip_left_out);
		// Tagged like addFragment, so onCreate can find the restored result page by its class
		// name.
		transaction.replace(R.id.container,fragment,fragment.getClass().getName());
		// Back pops this entry and brings the page being left back into the container.
		transaction.addToBackStack(currentFragmentName);
		int id = transaction.commit();
		fm.executePendingTransactions();
		this.currentFragmentName = fragment.getClass().getName();
		return id;
	}
	// ****************************** Fragment End
	
	/**
	 * handles asyncTask
	 * @param trainsBetweenStationsRequest
	 */
	public void getTrainsBetweenStations(TrainsBetweenStationsRequest trainsBetweenStationsRequest){
		GetTrainsBetweenStations getTrainsBetweenStations = new GetTrainsBetweenStations();
		getTrainsBetweenStations.execute(trainsBetweenStationsRequest);
		// Setting the flag just after execute still comes before onPostExecute, because that
		// callback is posted back to this same main thread and runs later.
		trainsBetweenStationsService = true;
	}
	
	public class GetTrainsBetweenStations extends AsyncTask<TrainsBetweenStationsRequest, Void, TrainsBetweenStationsResponse>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}
		
		@Override
		protected TrainsBetweenStationsResponse doInBackground(TrainsBetweenStationsRequest... params) {
			TrainsBetweenStationsResponse trainsBetweenStationsResponse = null;
			TrainsBetweenStationsWebServices trainsBetweenStationsWebServices = new TrainsBetweenStationsWebServices(TrainsBetweenStations.this) ;
			String jsonResponse = trainsBetweenStationsWebServices.getTrainsBetweenStations(params[0]);
			// Any other response code leaves the response null, which onPostExecute reports as the
			// generic unable-to-get-info error.
			if(trainsBetweenStationsWebServices.getHttpResponseCode()==HttpURLConnection.HTTP_OK){
				trainsBetweenStationsResponse  = Parser.parseTrainsBetweenStationsResponse(TrainsBetweenStations.this,jsonResponse);
			}
			return trainsBetweenStationsResponse;
		}
		
		@Override
		protected void onPostExecute(TrainsBetweenStationsResponse trainsBetweenStationsResponse) {
			super.onPostExecute(trainsBetweenStationsResponse);
			if(trainsBetweenStationsResponse!=null){
				// A non-empty train list counts as success; a null or empty list gives the
				// no-trains message, and a null response gives the generic error.
				if(trainsBetweenStationsResponse.getTrains() !=null && trainsBetweenStationsResponse.getTrains().size()>0){
					Bundle bundle = new Bundle();
					bundle.putSerializable("trainsBetweenStations",trainsBetweenStationsResponse);
					args = bundle;
					if(!isInBackground){
						showTrainsBetweenStationsResultPage(args);
					}
				}
				else{
					errorMessage = getResources().getString(R.string.no_trains_found);
					if(!isInBackground){
						trainsBetweenStationsSearch.showAlert(errorMessage);
					}
				}
			}
			else{
				args = null;
				errorMessage = getResources().getString(R.string.error_unable_to_get_info);
				if(!isInBackground){
					trainsBetweenStationsSearch.showAlert(errorMessage);
				}
			}
			// Runs after every branch, so the spinner closes whether the page flipped, an alert
			// showed or the outcome was only stored.
			hideProgressBar();
		}
	}
	
	public void getSeatAvailability(SeatAvailabilityRequest seatAvailabilityRequest){
		GetSeatAvailability getSeatAvailability = new GetSeatAvailability();
		getSeatAvailability.execute(seatAvailabilityRequest);
		// Marks the last lookup as a seat lookup, so onPostResume replays seatAvailabilityBundle
		// and alerts on the result page.
		trainsBetweenStationsService = false;
	}
	
	private class GetSeatAvailability extends AsyncTask<SeatAvailabilityRequest, Void, SeatAvailabilityResponse>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}
		
		@Override
		protected SeatAvailabilityResponse doInBackground(SeatAvailabilityRequest... params) {
			SeatAvailabilityResponse seatAvailabilityResponse = null;
			SeatAvailabilityWebService seatAvailabilityWebService = new SeatAvailabilityWebService(TrainsBetweenStations.this) ;
			String jsonResponse = seatAvailabilityWebService.getSeatAvailabilityByTrainNumber(params[0]);
			if(seatAvailabilityWebService.getHttpResponseCode()==HttpURLConnection.HTTP_OK){
				seatAvailabilityResponse  = Parser.parseTrainSeatAvailabilityResponse(TrainsBetweenStations.this,jsonResponse);
			}
			return seatAvailabilityResponse;
		}
		
		@Override
		protected void onPostExecute(SeatAvailabilityResponse seatAvailabilityResponse) {
			super.onPostExecute(seatAvailabilityResponse);
			if(seatAvailabilityResponse !=null){
				// A false error flag means success, and the response is passed on to the
				// availability fragment. A missing flag falls through to the generic error.
				if(Boolean.FALSE.equals(seatAvailabilityResponse.getError())){
					Bundle bundle = new Bundle();
					bundle.putSerializable("seatAvailabilityResponse",seatAvailabilityResponse);
					seatAvailabilityBundle=bundle;
					errorMessage = null;
					if(!isInBackground){
						flipToTrainsSeatAvailabilityFragment(seatAvailabilityBundle);
					}
				}
				else if(seatAvailabilityResponse.getError() !=null && seatAvailabilityResponse.getError()){
					seatAvailabilityBundle=null;
					errorMessage = getResources().getString(R.string.error_unable_to_get_availability);
					if(!isInBackground){
						trainsBetweenStationsResult.showAlert(errorMessage);
					}
				}
				else{
					seatAvailabilityBundle=null;
					errorMessage = getResources().getString(R.string.error_unable_to_get_info);
					if(!isInBackground){
						trainsBetweenStationsResult.showAlert(errorMessage);
					}
				}
			}
			else{
				seatAvailabilityBundle=null;
				errorMessage = getResources().getString(R.string.error_unable_to_get_info);
				if(!isInBackground){
					trainsBetweenStationsResult.showAlert(errorMessage);
				}
			}
			// Closes the spinner after all four branches, including those that only store the
			// outcome while the activity is in the background.
			hideProgressBar();
		}
	}
}

/*
 * Collects a train number that is typed and submitted with the search button or the keyboard's Go
 * action, or that is spoken through the platform speech recognizer, and hands a route request to
 * the hosting TrainRouteActivity. onCreateView inflates the layout, binds the widgets and attaches
 * the listeners. All three paths end in validateTrainNoInputAndMakeRequest, which either puts an
 * error on the text field or, when the device is online, calls getTrainRoute on the activity
 * stored in onAttach. Button presses, the Go action and a successful speech launch each send an
 * analytics event when the application's tracker is not null.
 */
package com.cytevan.androidapps.railinfo.uiFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytevan.androidapps.railinfo.MyRailInfo;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.customuicomponents.CustomAlertDialog;
import com.cytevan.androidapps.railinfo.uiActivities.TrainRouteActivity;
import com.cytevan.androidapps.railinfo.utils.NetworkUtility;

import java.util.ArrayList;
import java.util.Locale;

public class TrainRouteSearchFragment extends Fragment {
	
	Button btnSearch;
	EditText trainNo;
	/**
	 * Set in onAttach by casting the host, so attaching this fragment to any other activity type
	 * fails with a ClassCastException.
	 */
	TrainRouteActivity trainRouteActivity;
	Button speakTrainNumber;
	/**
	 * Fetched again from the application before every event, and no event is sent while it is
	 * null.
	 */
	Tracker tracker;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_train_route_search, container, false);
		init(v);
		return v;
	}
	
	private void init(View v){
		initializeWidgets(v);
		applyListeners();
	}
	
	private void initializeWidgets(View v){
		btnSearch = (Button) v.findViewById(R.id.btn_search);
		trainNo = (EditText) v.findViewById(R.id.et_train_number);
		speakTrainNumber = (Button) v.findViewById(R.id.btn_speak_train_number);
	}
	
	private void applyListeners(){
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming drops surrounding whitespace, so " 12345 " passes the five-digit check.
				validateTrainNoInputAndMakeRequest(trainNo.getText().toString().trim());
				tracker = ((MyRailInfo)getActivity().getApplication()).getTracker();
				if (tracker != null) {
	            	tracker.send(new HitBuilders.EventBuilder()
	                .setCategory("Button")
	                .setAction("click")
	                .setLabel("TRAIN ROUTE SEARCH")
	                .build());
				}
			}
		});
		trainNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Go action triggers a search. Returning false reports the action as not
				// consumed.
				if(actionId == EditorInfo.IME_ACTION_GO){
					validateTrainNoInputAndMakeRequest(trainNo.getText().toString().trim());
					tracker = ((MyRailInfo)getActivity().getApplication()).getTracker();
					if (tracker != null) {
		            	tracker.send(new HitBuilders.EventBuilder()
		                .setCategory("Keyboard Button")
		                .setAction("GO")
		                .setLabel("TRAIN ROUTE SEARCH")
		                .build());
					}
				}
				return false;
			}
		});
		
		speakTrainNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TrainRouteActivity.args = null;
				promptSpeechInput();
			}
		});
	}
	
	/**
	 * onActivityResult matches this code to pick out the recognizer's reply and ignores any other
	 * request code.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * Showing google speech input dialog
	 * */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// A default locale string such as "en_US" becomes "en-US", the hyphenated tag form passed
		// as the language extra.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString().replace('_', '-'));
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.say_your_train_no));
		
		try {
			// If no activity can handle the recognizer intent, the catch below shows a toast, and
			// the analytics event is skipped because the exception is thrown before it.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
			tracker = ((MyRailInfo)getActivity().getApplication()).getTracker();
			if (tracker != null) {
            	tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button")
                .setAction("click")
                .setLabel("SPEAK TRAIN NUMBER")
                .build());
			}
			
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getActivity(),
					getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Receiving speech input
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// A cancelled recognition or a reply without data does nothing.
			if (resultCode == Activity.RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first candidate in the results is used.
				String trainNumber = result.get(0);
				// Removing every space makes a spoken result such as "12 345" become "12345",
				// which then passes validation.
				trainNumber = trainNumber.replaceAll(" ", "");
				validateTrainNoInputAndMakeRequest(trainNumber.trim());
			}
			break;
		}

		}
	}

	/**
	 * A number is accepted only if it is exactly five ASCII digits. The branches are checked in
	 * order: empty, then any non-digit, then one to four digits. The final branch is left for
	 * digit strings longer than five. For example, "abc" gets the only-numbers error, "1234" gets
	 * the less-than-five error, and "123456" falls to the last branch.
	 */
	protected void validateTrainNoInputAndMakeRequest(
			String inputTrainNumber) {
		if(inputTrainNumber.matches("[0-9]+") && inputTrainNumber.length() == 5){
			trainNo.setText(""); // To remove error message
			// Writes the accepted number back into the field, so a spoken number appears there
			// too.
			trainNo.setText(inputTrainNumber);
			// When offline, only a toast is shown and no request is built.
			if(NetworkUtility.isConnected(getActivity())){
				TrainRouteRequest trainRouteRequest = new TrainRouteRequest(inputTrainNumber);
				// Relies on trainRouteActivity, which onAttach sets before the view exists.
				trainRouteActivity.getTrainRoute(trainRouteRequest);
			}else{
				Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
			}
		}else if(inputTrainNumber.length() == 0){
			trainNo.setText(""); // To remove previous error message
			trainNo.setText(inputTrainNumber);
			trainNo.setError(getResources().getString(R.string.invalid_train_number_empty));
		}else if(!inputTrainNumber.matches("[0-9]+")){
			trainNo.setText(""); // To remove previous error message
			trainNo.setText(inputTrainNumber);
			trainNo.setError(getResources().getString(R.string.invalid_train_number_only_numbers));
		}else if(inputTrainNumber.length() > 0 && inputTrainNumber.length() < 5){
			trainNo.setText(""); // To remove previous error message
			trainNo.setText(inputTrainNumber);
			trainNo.setError(getResources().getString(R.string.invalid_train_number_less_than_five_digits));
		}else{
			trainNo.setText(""); // To remove previous error message
			trainNo.setText(inputTrainNumber);
			trainNo.setError(getResources().getString(R.string.invalid_train_number_line_break));
		}
	}
	
	// Called when the Activity becomes visible.
		@Override
		public void onStart() {
			super.onStart();
		}

		// Called when the Activity is no longer visible.
		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onResume() {
			super.onResume();
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// getActivity already returns the attached activity inside onAttach, so the reference
			// is ready before onCreateView and the listeners run.
			trainRouteActivity = (TrainRouteActivity) getActivity();
		}
	/**
	 * Shows the dialog through the activity's fragment manager under the tag "dialog".
	 */
	void showAlertDialog(String title, String message) {
		CustomAlertDialog dialogFragment = CustomAlertDialog.getInstance(title, message);
		dialogFragment.show(getActivity().getFragmentManager(), "dialog");
	}

	/**
	 * Uses the app name as the title of the dialog.
	 */
	public void showAlert(String errorMessage) {
		showAlertDialog(getResources().getString(R.string.app_name), errorMessage);
	}

}

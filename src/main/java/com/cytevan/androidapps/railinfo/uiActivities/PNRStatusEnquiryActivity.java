/*
 * Runs a PNR enquiry. A search fragment is added on first creation. getPnrStatus then fetches and
 * parses the status on an AsyncTask while a non-cancelable progress dialog is shown. On success
 * the container flips to a result fragment that is put on the back stack; on any failure the
 * search fragment shows an alert. A result that arrives after onStop is kept in the static args
 * and the errorMessage field, and onPostResume replays it. isInBackground chooses between showing
 * a result at once and keeping it for later.
 */
package com.cytevan.androidapps.railinfo.uiActivities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.PnrRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.PNRResponse;
import com.cytevan.androidapps.railinfo.parser.Parser;
import com.cytevan.androidapps.railinfo.uiFragments.PNRResultFragment;
import com.cytevan.androidapps.railinfo.uiFragments.PNRSearchFragment;
import com.cytevan.androidapps.railinfo.webservices.PnrStatusWebService;

import java.net.HttpURLConnection;

public class PNRStatusEnquiryActivity extends Activity {

	/**
	 * This flag is true from onStop until the next onPostResume; while it is set, outcomes are
	 * stored instead of being shown.
	 */
	boolean isInBackground = false;
	String currentFragmentName, errorMessage;
	PNRSearchFragment pnrSearchFragment;
	PNRResultFragment pnrResultFragment;
	RelativeLayout headerLayout;
	ProgressDialog pd;
	/**
	 * This field is static, so it is shared by every instance of the activity. It holds a bundle
	 * with the key "pnrResponse" after a success and is null after a failure.
	 */
	public static Bundle args = null;
	
	
	/*AD RELATED CODE*/
	AdView bottomBanner;
    AdRequest adRequest;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_from_left);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pnr_enquiry);
		init();
		// On a re-creation the fragment manager has already restored the pages.
		if (savedInstanceState == null) {
			showPnrSearchPage();
		} else {
			// The lookup uses the class-name tag that addFragment gave the fragment, so showAlert
			// still has a target after the activity is re-created.
			pnrSearchFragment = (PNRSearchFragment) getFragmentManager().findFragmentByTag(PNRSearchFragment.class.getName());
		}
	}

	private void showAd(){
		bottomBanner = (AdView) findViewById(R.id.adView_pnr_activity);
        adRequest = new AdRequest.Builder()
                .build();
        bottomBanner.loadAd(adRequest);
	}
	
	
	private void init() {
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header_holder);
		headerLayout.setBackgroundResource(R.color.pnr_screen_header);
	}

	private void showPnrSearchPage() {

		pnrSearchFragment = new PNRSearchFragment();
		addFragment(pnrSearchFragment);

	}

	/**
	 * The result fragment gets its data from the bundle arguments. The back stack entry is named
	 * after the fragment that was showing before the flip.
	 */
	public void flipToPnrResultFragment(Bundle bundle) {

		pnrResultFragment = new PNRResultFragment();
		pnrResultFragment.setArguments(bundle);
		flipFragment(pnrResultFragment, currentFragmentName);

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
		// Dismissing the dialog here keeps it from outliving the activity's window;
		// hideProgressBar also works when no request was ever made.
		hideProgressBar();
		args = null;
		errorMessage = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing both fields here means only outcomes that arrive after the stop are replayed,
		// not older ones.
		args = null;
		errorMessage = null;
		isInBackground = true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Only what arrived while the screen was stopped is replayed. What arrived while it was
		// shown or only paused (as under the speech prompt) was shown at once already.
		if (!isInBackground) {
			return;
		}
		isInBackground = false;
		// A stored success flips to the result page, and a non-empty stored error shows an alert.
		// When both fields are null, nothing happens.
		if (args != null && errorMessage == null) {
			flipToPnrResultFragment(args);
		} else if (args == null && errorMessage != null
				&& errorMessage.length() > 0) {

			pnrSearchFragment.showAlert(errorMessage);
		}
	}

	public void showProgressBar() {

		// Each call creates a new dialog, and pd keeps only the latest one, so hideProgressBar
		// dismisses only that dialog.
		pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(getResources()
				.getString(R.string.loading_please_wait));
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setProgress(0);
		pd.setMax(100);
		pd.show();
	}

	public void hideProgressBar() {

		if (pd != null)
			pd.dismiss();
	}

	/**
	 * Tagging the fragment with its class name lets onCreate find it after re-creation.
	 * executePendingTransactions runs the commit at once, so the fragment is attached when this
	 * method returns.
	 */
	private int addFragment(Fragment fragment) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.container, fragment, fragment.getClass().getName());
		int id = transaction.commit();
		fm.executePendingTransactions();
		currentFragmentName = fragment.getClass().getName();
		return id;

	}

	/**
	 * Replaces the fragment in the container with card-flip animations for entering, exiting and
	 * popping. Adding the transaction to the back stack makes back return to the search page. The
	 * parameter hides the field, so the field is updated through this.
	 */
	private int flipFragment(Fragment fragment, String currentFragmentName) {

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.card_flip_right_in,
				R.anim.card_flip_right_out, R.anim.card_flip_left_in,
				R.anim.card_flip_left_out);
		transaction.replace(R.id.container, fragment);
		transaction.addToBackStack(currentFragmentName);
		int id = transaction.commit();
		fm.executePendingTransactions();
		this.currentFragmentName = fragment.getClass().getName();
		return id;

	}

	public void getPnrStatus(PnrRequest pnrRequest) {

		GetPNRStatus getPnrStatus = new GetPNRStatus();
		getPnrStatus.execute(pnrRequest);
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and touch the dialog and the fragments;
	 * only doInBackground does the network call.
	 */
	private class GetPNRStatus extends AsyncTask<PnrRequest, Void, PNRResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected PNRResponse doInBackground(PnrRequest... params) {
			PNRResponse pnrResponse = null;

			PnrStatusWebService pnrStatusWebService = new PnrStatusWebService(
					PNRStatusEnquiryActivity.this);
			String jsonResponse = pnrStatusWebService.getPnrStatus(params[0]);
			// Only an HTTP 200 reply is parsed; any other code returns null, which onPostExecute
			// treats as a failure.
			if (pnrStatusWebService.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
				pnrResponse = Parser.parsePnrStatusResponse(
						PNRStatusEnquiryActivity.this, jsonResponse);
			}
			return pnrResponse;
		}

		@Override
		protected void onPostExecute(PNRResponse pnrResponse) {
			super.onPostExecute(pnrResponse);
			if (pnrResponse != null) {

				// Boolean.FALSE.equals is true only when getError is exactly false, so a null
				// error flag falls through to the final else branch.
				if (Boolean.FALSE.equals(pnrResponse.getError())) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("pnrResponse", pnrResponse);
					args = bundle;
					errorMessage = null;
					if (!isInBackground) {

						flipToPnrResultFragment(args);
					}
				} else if (pnrResponse != null
						&& pnrResponse.getError() != null
						&& pnrResponse.getError()) {

					args = null;
					errorMessage = getResources().getString(
							R.string.error_unable_to_get_info);
					// In this branch, newline characters are stripped from the message before it
					// is stored or shown.
					if (errorMessage.contains("\n")) {
						errorMessage = errorMessage.replace("\n", "");

					}

					if (!isInBackground) {

						pnrSearchFragment.showAlert(errorMessage);
					}

				} else if (pnrResponse != null
						&& pnrResponse.getError() != null
						&& pnrResponse.getError()) {
					args = null;
					errorMessage = getResources().getString(
							R.string.error_unable_to_get_info);
					if (!isInBackground) {
						pnrSearchFragment.showAlert(errorMessage);
					}

				} else {
					args = null;
					errorMessage = getResources().getString(
							R.string.error_unable_to_get_info);

					if (!isInBackground) {
						pnrSearchFragment.showAlert(errorMessage);
					}
				}
			} else {
				args = null;
				errorMessage = getResources().getString(
						R.string.error_unable_to_get_info);

				if (!isInBackground) {
					pnrSearchFragment.showAlert(errorMessage);

				}
			}
			// The dialog is dismissed after every outcome, including one that is only stored for
			// onPostResume.
			hideProgressBar();
		}

	}

}

/*
 * Runs a two-page train running status flow inside one container: a search fragment is added when
 * the activity starts fresh, and a result fragment replaces it through a back-stack flip once a
 * lookup succeeds. A search request enters through getRunningStatus, whose background task calls
 * the web service off the main thread and parses the JSON only on an HTTP 200 reply. Back on the
 * main thread, the task either flips to the result page or asks the search fragment to show an
 * alert. The task and the lifecycle callbacks share args, errorMessage and isInBackground, so an
 * outcome that lands after onStop is kept and then replayed from onPostResume.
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
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRunningStatusRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRunningStatus;
import com.cytevan.androidapps.railinfo.parser.Parser;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRunningStatusResultFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRunningStatusSearchFragment;
import com.cytevan.androidapps.railinfo.webservices.TrainRunningStatusWebService;

import java.net.HttpURLConnection;

/**
 * This class handles showing fragments TrainRunningStatusSearchFragment and TrainRunningStatusResultFragment
 * 
 *
 */
public class TrainRunningStatusActivity extends Activity{
	AdView bottomBanner;
	AdRequest adRequest;
	
	RelativeLayout headerLayout;
	
	/**
	 * Set true in onStop and false again in onPostResume; while it is true, the task only stores
	 * its outcome in args or errorMessage instead of showing it.
	 */
	boolean isInBackground = false;
	/**
	 * Result bundle of a successful lookup; every branch of onPostExecute sets exactly one of args
	 * and errorMessage, which is what onPostResume tests to pick a page or an alert.
	 */
	Bundle args = null;
	String errorMessage;
	
	/**
	 * Replaced by each showProgressBar call, so hideProgressBar dismisses only the most recently
	 * shown dialog.
	 */
	ProgressDialog pd;
	
	/**
	 * Class name of the page now in the container; flipFragment records it as the back-stack entry
	 * name of the page being left.
	 */
	String currentFragmentName;
	
	TrainRunningStatusSearchFragment trainRunningStatusSearchFragment;
	TrainRunningStatusResultFragment trainRunningStatusResultFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
		setContentView(R.layout.activity_train_running_status);
		
		init();
		// On a re-creation the fragment manager has already restored the pages.
		if (savedInstanceState == null) {
			showSearchPage();
		} else {
			// Looks the restored search fragment up by the class-name tag addFragment gave it, so
			// later alerts reach the live instance rather than a stale one.
			trainRunningStatusSearchFragment = (TrainRunningStatusSearchFragment) getFragmentManager().findFragmentByTag(TrainRunningStatusSearchFragment.class.getName());
		}
	}
	
	private void init(){
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header_holder);
		headerLayout.setBackgroundResource(R.color.train_route_header);
	}
	
	/**
	 * Function to load ads
	 */
	private void showAd(){
		bottomBanner = (AdView) findViewById(R.id.adView_train_running_status_activity);
	    adRequest = new AdRequest.Builder().build();
	    bottomBanner.loadAd(adRequest);
	}
	
	/**
	 * shows search page on which train will be searched
	 */
	private void showSearchPage(){
		trainRunningStatusSearchFragment = new TrainRunningStatusSearchFragment();
		addFragment(trainRunningStatusSearchFragment);
	}
	
	/**
	 * shows result of the train
	 * @param bundle
	 */
	public void fliptoRunningStatusResultPage(Bundle bundle){
		trainRunningStatusResultFragment = new TrainRunningStatusResultFragment();
		trainRunningStatusResultFragment.setArguments(bundle);
		// The name of the page being left labels the new back-stack entry, and back pops to it.
		flipFragment(trainRunningStatusResultFragment, currentFragmentName);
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
		// Dismisses a spinner that is still up if the activity is destroyed while a lookup runs.
		hideProgressBar();
		args = null;
		errorMessage=null;
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		args = null;
		errorMessage=null;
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
		// A stored bundle with no error flips to the result page; no bundle plus a non-empty
		// message becomes an alert on the search page.
		if(args!=null && errorMessage==null){
			fliptoRunningStatusResultPage(args);
		}
		else if(args==null && errorMessage!=null && errorMessage.length()>0){
			trainRunningStatusSearchFragment.showAlert(errorMessage);
		}
	}
	
	/**
	 * shows progress bar
	 */
	public void showProgressBar(){
		pd = new ProgressDialog(TrainRunningStatusActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(getResources().getString(R.string.loading_please_wait));
		// Back cannot close the spinner while the task runs; only hideProgressBar removes it.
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
        // Tagged with the class name so onCreate can find this fragment again after the activity
        // is re-created.
        transaction.add(R.id.container, fragment, fragment.getClass().getName());
        int id = transaction.commit();
        // Runs the commit at once rather than on a later pass of the main loop, so the fragment is
        // attached before this method returns.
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
		// Replace takes the current page out of the container; with addToBackStack, pressing back
		// undoes the flip and brings it back.
		transaction.replace(R.id.container,fragment);
		transaction.addToBackStack(currentFragmentName);
		int id = transaction.commit();
		fm.executePendingTransactions();
		this.currentFragmentName = fragment.getClass().getName();
		return id;
	}
	
	/**
	 * executes task through AsyncTask
	 * @param trainRunningStatusRequest
	 */
	public void getRunningStatus(TrainRunningStatusRequest trainRunningStatusRequest){
		GetTrainRunningStatus getTrainRunningStatus = new GetTrainRunningStatus();
		getTrainRunningStatus.execute(trainRunningStatusRequest);
	}
	
	private class GetTrainRunningStatus extends AsyncTask<TrainRunningStatusRequest, Void, TrainRunningStatus>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}
		
		@Override
		protected TrainRunningStatus doInBackground(TrainRunningStatusRequest... params) {
			TrainRunningStatus trainRunningStatus = null;
			TrainRunningStatusWebService trainRunningStatusWebService = new TrainRunningStatusWebService(TrainRunningStatusActivity.this) ;
			String jsonResponse = trainRunningStatusWebService.getTrainRunningStatus(params[0]);
			// Only an HTTP 200 body is parsed; any other response code leaves the result null,
			// which onPostExecute reports as the generic error.
			if(trainRunningStatusWebService.getHttpResponseCode()==HttpURLConnection.HTTP_OK){
				trainRunningStatus  = Parser.parseTrainRunningStatusResponse(TrainRunningStatusActivity.this,jsonResponse);
			}
			return trainRunningStatus;
		}
		
		@Override
		protected void onPostExecute(TrainRunningStatus trainRunningStatus) {
			super.onPostExecute(trainRunningStatus);
			// Branch order: a non-empty route wins, then a non-empty server error text is shown
			// as-is, and a missing or empty error text falls back to the generic string; for
			// example, an empty route with error "" takes the third branch.
			if(trainRunningStatus!=null){
				if(trainRunningStatus.getRoute()!=null && trainRunningStatus.getRoute().size()>0){
					Bundle bundle = new Bundle();
					bundle.putSerializable("trainRunningStatus",trainRunningStatus);
					args = bundle;
					errorMessage = null;
					if(!isInBackground){
						fliptoRunningStatusResultPage(args);
					}
				}
				else if(trainRunningStatus.getError()!=null && trainRunningStatus.getError().length()>0){
					args = null;
					errorMessage = trainRunningStatus.getError();
					if(!isInBackground){
						trainRunningStatusSearchFragment.showAlert(errorMessage);
					}
				}
				else if(trainRunningStatus.getError()==null || trainRunningStatus.getError().length()<=0){
					args = null;
					errorMessage = getResources().getString(R.string.error_unable_to_get_info);
					if(!isInBackground){
						trainRunningStatusSearchFragment.showAlert(errorMessage);
					}
				}
			}
			else{
				args = null;
				errorMessage = getResources().getString(R.string.error_unable_to_get_info);
				if(!isInBackground){
					trainRunningStatusSearchFragment.showAlert(errorMessage);
				}
			}
			// Runs after every branch, so the spinner closes whether the page flipped, an alert
			// showed or the outcome was only stored.
			hideProgressBar();
		}
	}
	//****************************** Fragment End
}

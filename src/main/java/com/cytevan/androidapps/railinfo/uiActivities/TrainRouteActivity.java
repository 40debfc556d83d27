/*
 * Runs the route screen. A search page is added at start, and getTrainRoute starts a background
 * task that calls the route web service, parsing the body only on HTTP 200. A non-empty route
 * flips in a result page that carries the parsed reply; other outcomes show an alert on the search
 * page. The outcome is also stored in the static args and in errorMessage. While the activity is
 * stopped the UI is left alone and onPostResume replays that outcome. onStop and onDestroy clear
 * both values.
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
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;
import com.cytevan.androidapps.railinfo.parser.Parser;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRouteSearchFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainRouteSearchResult;
import com.cytevan.androidapps.railinfo.webservices.TrainRouteWebService;

import java.net.HttpURLConnection;

public class TrainRouteActivity extends Activity {

    /**
     * Holds the last successful reply wrapped for the result page. It is null when nothing is
     * pending or after a failure, and it is static, so it outlives this instance.
     */
    public static Bundle args = null;
    TrainRouteSearchFragment trainRouteSearchFragment;
    TrainRouteSearchResult trainRouteSearchResult;
    String currentFragmentName = null;
    ProgressDialog pd;
    AdView bottomBanner;
    AdRequest adRequest;
    RelativeLayout headerLayout;
    /**
     * Null after a success; otherwise the text of the last failure, kept for replay.
     */
    String errorMessage;
    /**
     * True from onStop until the next onPostResume. While it is set, the task callback only stores
     * the outcome.
     */
    boolean isInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView sets the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        setContentView(R.layout.acctivity_train_route);
        init();
        // On a re-creation the fragment manager has already restored the pages.
        if (savedInstanceState == null) {
            showTrainRouteSearchPage();
        } else {
            // Restored by the fragment manager under its class-name tag; the reference is needed
            // for showAlert in the task callback and in the replay.
            trainRouteSearchFragment = (TrainRouteSearchFragment) getFragmentManager().findFragmentByTag(TrainRouteSearchFragment.class.getName());
        }
    }

    /**
     * Initializing stuff
     */
    private void init() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header_holder);
        headerLayout.setBackgroundResource(R.color.train_route_screen_header);
    }

    /**
     * Show advertisement
     */
    private void showAd() {
        bottomBanner = (AdView) findViewById(R.id.adView_train_route_activity);
        adRequest = new AdRequest.Builder().build();
        bottomBanner.loadAd(adRequest);
    }

    /**
     * Show train route search page
     */
    private void showTrainRouteSearchPage() {
        trainRouteSearchFragment = new TrainRouteSearchFragment();
        addFragment(trainRouteSearchFragment);
    }

    /**
     * UI transition from Search Train Route to Train Route Result page
     *
     * @param result
     */
    public void flipToResultFragment(Bundle result) {
        // A new result page is built on each success, with the route bundle as its arguments.
        trainRouteSearchResult = new TrainRouteSearchResult();
        trainRouteSearchResult.setArguments(result);
        flipFragment(trainRouteSearchResult, currentFragmentName);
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
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideProgressBar();
        args = null;
        errorMessage = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A result already shown is dropped so it is not flipped in again on return; only replies
        // that arrive after this point are replayed.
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
        // Cleared before the replay, so replies arriving later update the UI directly.
        isInBackground = false;
        // Example: the user searches, then leaves the screen before the reply. The reply sets args
        // with errorMessage null, and on return this flips to the result page.
        if (args != null && errorMessage == null) {
            flipToResultFragment(args);
        } else if (args == null && errorMessage != null && errorMessage.length() > 0) {
            trainRouteSearchFragment.showAlert(errorMessage);
        }

    }

    /**
     * Progress dialog
     */
    public void showProgressBar() {
        // A new dialog is built on each call, replacing pd.
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setMessage(getResources().getString(R.string.please_wait_dialog));
        // Not cancelable, so Back cannot dismiss the dialog mid-request.
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setProgress(0);
        pd.setMax(100);
        pd.show();
    }

    /**
     * Hiding out progress dialog
     */
    public void hideProgressBar() {
        // Guards a hide when nothing was ever shown, such as in onDestroy with no search started.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Method to add a fragment ignoring the previous
     * fragment in the stack
     *
     * @param uiFragment
     */
    private int addFragment(Fragment uiFragment) {
        FragmentManager mContentFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mContentFragmentManager.beginTransaction();
        // The class-name tag lets onCreate find this page after a re-creation. With no back-stack
        // entry, Back here leaves the activity.
        transaction.add(R.id.container, uiFragment, uiFragment.getClass().getName());
        int returnValue = transaction.commit();
        // The commit runs at once, so the page is attached before a reply calls showAlert on it.
        mContentFragmentManager.executePendingTransactions();
        currentFragmentName = uiFragment.getClass().getName();
        return returnValue;
    }

    /**
     * Method to add a fragment with back button enabled
     *
     * @param uiFragment
     * @param currentFragmentName
     */
    private int flipFragment(Fragment uiFragment, String currentFragmentName) {
        FragmentManager mContentFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mContentFragmentManager.beginTransaction();
        // The second pair of animations plays when Back pops this flip.
        transaction.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, R.anim.card_flip_left_in, R.anim.card_flip_left_out);
        transaction.replace(R.id.container, uiFragment);
        transaction.addToBackStack(currentFragmentName);
        int returnValue = transaction.commit();
        mContentFragmentManager.executePendingTransactions();
        // The parameter shadows the field, so the field is updated through "this.".
        this.currentFragmentName = uiFragment.getClass().getName();
        return returnValue;
    }

    /**
     * Service to get train route details
     *
     * @param trainRouteRequest
     */
    public void getTrainRoute(TrainRouteRequest trainRouteRequest) {
        GetTrainRoute getTrainRoute = new GetTrainRoute();
        // Each call starts a new task, and each task shows its own dialog.
        getTrainRoute.execute(trainRouteRequest);
    }

    /**
     * Getting the train route from the service
     */
    private class GetTrainRoute extends AsyncTask<TrainRouteRequest, Void, TrainRouteResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected TrainRouteResponse doInBackground(TrainRouteRequest... params) {
            TrainRouteRequest trainRouteRequest = params[0];
            TrainRouteWebService trainRouteWebService = new TrainRouteWebService(TrainRouteActivity.this);
            String routeResponse = trainRouteWebService.getTrainRoute(trainRouteRequest);
            TrainRouteResponse trainRouteResponse = null;
            // A status other than 200 skips parsing and yields null, handled like any other
            // failure.
            if (trainRouteWebService.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                trainRouteResponse = Parser.parseTrainRouteDetails(TrainRouteActivity.this, routeResponse);
            } else {
                trainRouteResponse = null;
            }
            return trainRouteResponse;

        }

        @Override
        protected void onPostExecute(TrainRouteResponse trainRouteResponse) {
            super.onPostExecute(trainRouteResponse);
            // A non-empty route flips to the result; an empty list reports no train found; a null
            // list or a null reply reports that the info could not be fetched.
            if (trainRouteResponse != null) {
                if (trainRouteResponse.getRoute() != null && trainRouteResponse.getRoute().size() > 0) {
                    Bundle args = new Bundle();
                    args.putSerializable("trainRouteResponse", trainRouteResponse);
                    // The local args shadows the static field here, so the field is named through
                    // the class.
                    TrainRouteActivity.args = args;
                    errorMessage = null;
                    if (!isInBackground) {
                        flipToResultFragment(TrainRouteActivity.args);
                    }
                } else if (trainRouteResponse.getRoute() != null && trainRouteResponse.getRoute().size() <= 0) {
                    // No local is in scope in this branch, so args is the static field.
                    args = null;
                    errorMessage = getResources().getString(R.string.no_train_found);
                    if (!isInBackground) {
                        trainRouteSearchFragment.showAlert(errorMessage);
                    }
                } else if (trainRouteResponse.getRoute() == null) {
                    args = null;
                    errorMessage = getResources().getString(R.string.error_unable_to_get_info);
                    if (!isInBackground) {
                        trainRouteSearchFragment.showAlert(errorMessage);
                    }
                }
            } else {
                args = null;
                errorMessage = getResources().getString(R.string.error_unable_to_get_info);
                if (!isInBackground) {
                    trainRouteSearchFragment.showAlert(errorMessage);
                }
            }
            // Runs after every outcome, including while in background.
            hideProgressBar();
        }
    }

}

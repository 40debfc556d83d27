/*
 * Runs the fare screen. A search page is added at start. Two background tasks fetch either a
 * train's route, which fills the search page's spinners, or a fare, which is shown on a result
 * page flipped in over the search page. Each task shows a modal progress dialog and calls a web
 * service off the main thread, parsing the body only on HTTP 200. Back on the main thread, it
 * stores the outcome in the static bundles and errorMessage. While the activity is stopped the UI
 * is left alone, and onPostResume replays the stored outcome of whichever kind of request
 * routeService says was started last.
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
import com.cytevan.androidapps.railinfo.bean.requestParam.FareRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainFareResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;
import com.cytevan.androidapps.railinfo.parser.Parser;
import com.cytevan.androidapps.railinfo.uiFragments.TrainFareResultFragment;
import com.cytevan.androidapps.railinfo.uiFragments.TrainFareSearchFragment;
import com.cytevan.androidapps.railinfo.webservices.TrainFareWebService;
import com.cytevan.androidapps.railinfo.webservices.TrainRouteWebService;

import java.net.HttpURLConnection;

public class TrainFareActivity extends Activity {

    /**
     * These are static, so they outlive this instance. onStop and onDestroy clear both.
     */
    public static Bundle trainFareBundle = null;
    public static Bundle trainRouteBundle = null;
    /**
     * Looked up again by tag after a re-creation, because showAlert and the spinner calls in the
     * task callbacks go through this reference.
     */
    TrainFareSearchFragment trainFareSearchFragment;
    TrainFareResultFragment trainFareResultFragment;
    /**
     * Null after a success or when nothing is pending; otherwise the text of the last failure,
     * kept so onPostResume can show it after a stop.
     */
    String errorMessage;
    /**
     * Class name of the page on top, passed as the back-stack entry name by the next flip.
     */
    String currentFragmentName;

    ProgressDialog pd;
    AdView bottomBanner;
    AdRequest adRequest;
    RelativeLayout headerLayout;
    /**
     * Set in onStop and cleared in onPostResume. While it is true, onPostExecute only stores the
     * outcome and leaves the UI alone.
     */
    boolean isInBackground = false;
    /**
     * True after getTrainRoute and false after getFare. It is set after execute on the main
     * thread, and onPostExecute also runs on the main thread, so the flag is already current when
     * the reply is handled.
     */
    boolean routeService = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fare_enquiry);
        init();
        // On a re-creation the fragment manager has already restored the pages.
        if (savedInstanceState == null) {
            showFareSearchPage();
        } else {
            // Found by the class-name tag that addFragment gave it; without this the field would
            // be null in the new instance and the first reply would fail on showAlert.
            trainFareSearchFragment = (TrainFareSearchFragment) getFragmentManager().findFragmentByTag(TrainFareSearchFragment.class.getName());
        }
    }

    private void showAd() {
        bottomBanner = (AdView) findViewById(R.id.adView_fare_activity);
        adRequest = new AdRequest.Builder().build();
        bottomBanner.loadAd(adRequest);
    }

    private void init() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header_holder);
        headerLayout.setBackgroundResource(R.color.fare_screen_header);
    }


    private void showFareSearchPage() {
        trainFareSearchFragment = new TrainFareSearchFragment();
        addFragment(trainFareSearchFragment);
    }

    /**
     * Back pops this entry and returns to the page named by currentFragmentName.
     */
    public void flipToFareResultFragment(Bundle args) {
        trainFareResultFragment = new TrainFareResultFragment();
        trainFareResultFragment.setArguments(args);
        flipFragment(trainFareResultFragment, currentFragmentName);
    }

    public void showProgressBar() {
        // Each call builds a new dialog and replaces pd; hideProgressBar dismisses whichever one
        // pd holds at that moment.
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setMessage(getResources().getString(R.string.loading_please_wait));
        // Not cancelable, so Back cannot dismiss the dialog while a request is running.
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setProgress(0);
        pd.setMax(100);
        pd.show();
    }

    public void hideProgressBar() {
        // The null check covers a hide with no dialog ever shown, such as onDestroy before any
        // request.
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
        // The class-name tag is what onCreate searches for after a re-creation. No back-stack
        // entry is made, so Back on this page leaves the activity.
        transaction.add(R.id.container, uiFragment, uiFragment.getClass().getName());
        int returnValue = transaction.commit();
        // Runs the commit now instead of posting it, so the page is attached before any reply
        // calls into it.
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
        // The first pair animates this flip; the second pair plays when Back pops it.
        transaction.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out, R.anim.card_flip_left_in, R.anim.card_flip_left_out);
        transaction.replace(R.id.container, uiFragment);
        // Back restores the replaced page. The result page gets no tag, so it cannot be found with
        // findFragmentByTag.
        transaction.addToBackStack(currentFragmentName);
        int returnValue = transaction.commit();
        mContentFragmentManager.executePendingTransactions();
        // The parameter shadows the field, so "this." is needed to update the field.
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
        getTrainRoute.execute(trainRouteRequest);
        routeService = true;
    }

    /**
     * Service to get fare
     *
     * @param fareRequest
     */
    public void getFare(FareRequest fareRequest) {
        GetFare getFare = new GetFare();
        getFare.execute(fareRequest);
        routeService = false;
    }

    /**
     * Service to get fare
     */
    private class GetFare extends AsyncTask<FareRequest, Void, TrainFareResponse> {
        String dateOfJourney;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }

        @Override
        protected TrainFareResponse doInBackground(FareRequest... params) {

            // Only the first request is used; execute is called with exactly one.
            FareRequest fareRequest = params[0];
            dateOfJourney = fareRequest.dateOfJourney;
            TrainFareResponse trainFareResponse = null;
            TrainFareWebService fareWebService = new TrainFareWebService(TrainFareActivity.this);
            String response = fareWebService.getFare(fareRequest);
            // Any status other than 200 gives null, handled the same as a failed parse. The
            // response text is then not used.
            if (fareWebService.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                trainFareResponse = Parser.parseTrainFareResponse(TrainFareActivity.this, response);
            } else {
                trainFareResponse = null;
            }
            return trainFareResponse;
        }

        @Override
        protected void onPostExecute(TrainFareResponse trainFareResponse) {
            super.onPostExecute(trainFareResponse);
            if (trainFareResponse != null) {
                // A reply with a null or empty fare list is reported as a request the user should
                // change, not as a network failure.
                if (trainFareResponse.getFare() != null && trainFareResponse.getFare().size() > 0) {
                    Bundle args = new Bundle();
                    args.putSerializable("trainFareStatus", trainFareResponse);
                    args.putString("doj", dateOfJourney);
                    // Kept in the static field so onPostResume can flip to the result if this
                    // arrives after onStop.
                    trainFareBundle = args;
                    errorMessage = null;
                    if (!isInBackground) {
                        flipToFareResultFragment(trainFareBundle);
                    }
                } else {
                    trainFareBundle = null;
                    errorMessage = getResources().getString(R.string.error_change_request);
                    if (!isInBackground) {
                        trainFareSearchFragment.showAlert(errorMessage);
                    }
                }

            } else {
                trainFareBundle = null;
                errorMessage = getResources().getString(R.string.error_unable_to_get_info);
                if (!isInBackground) {
                    trainFareSearchFragment.showAlert(errorMessage);
                }
            }
            // Runs in every branch, including while in background, so the dialog does not stay up.
            hideProgressBar();
        }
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
            TrainRouteWebService trainRouteWebService = new TrainRouteWebService(TrainFareActivity.this);
            String routeResponse = trainRouteWebService.getTrainRoute(trainRouteRequest);
            TrainRouteResponse trainRouteResponse = null;
            if (trainRouteWebService.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                trainRouteResponse = Parser.parseTrainRouteDetails(TrainFareActivity.this, routeResponse);
            } else {
                trainRouteResponse = null;
            }
            return trainRouteResponse;

        }

        @Override
        protected void onPostExecute(TrainRouteResponse trainRouteResponse) {
            super.onPostExecute(trainRouteResponse);
            if (trainRouteResponse != null) {
                // Three outcomes: a non-empty route fills the spinners, an empty one reports no
                // train found, and a null list or a null response reports that the info could not
                // be fetched.
                if (trainRouteResponse.getRoute() != null && trainRouteResponse.getRoute().size() > 0) {
                    Bundle args = new Bundle();
                    args.putSerializable("trainRouteResponse", trainRouteResponse);
                    trainRouteBundle = args;
                    errorMessage = null;
                    if (!isInBackground) {
                        trainFareSearchFragment.initializeAndPopulateSpinners(trainRouteBundle);
                    }
                } else if (trainRouteResponse.getRoute() != null && trainRouteResponse.getRoute().size() <= 0) {
                    trainRouteBundle = null;
                    errorMessage = getResources().getString(R.string.no_train_found);
                    if (!isInBackground) {
                        trainFareSearchFragment.showAlert(errorMessage);
                        // Old spinner choices are cleared so they cannot be used with a train that
                        // failed to load.
                        trainFareSearchFragment.removeSpinnerData();
                    }
                } else if (trainRouteResponse.getRoute() == null) {
                    trainRouteBundle = null;
                    errorMessage = getResources().getString(R.string.error_unable_to_get_info);
                    if (!isInBackground) {
                        trainFareSearchFragment.showAlert(errorMessage);
                        trainFareSearchFragment.removeSpinnerData();
                    }
                }
            } else {
                trainRouteBundle = null;
                errorMessage = getResources().getString(R.string.error_unable_to_get_info);
                if (!isInBackground) {
                    trainFareSearchFragment.showAlert(errorMessage);
                    trainFareSearchFragment.removeSpinnerData();
                }
            }
            hideProgressBar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used on entry.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The route, fare result and message are cleared so that something already shown is not
        // replayed on the next resume, where it would overwrite the restored spinner choices. A
        // reply that arrives after this is stored and kept.
        isInBackground = true;
        trainFareBundle = null;
        trainRouteBundle = null;
        errorMessage = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // What arrived while the screen was shown or only paused was shown at once already.
        if (!isInBackground) {
            return;
        }
        // Cleared before the replay, so replayed results and later replies update the UI directly.
        isInBackground = false;
        // Only the kind of request started last is replayed. For example, if a route request and
        // then a fare request were started, routeService is false and only the fare outcome is
        // used.
        if (routeService) {
            if (trainRouteBundle != null && errorMessage == null) {
                trainFareSearchFragment.initializeAndPopulateSpinners(trainRouteBundle);
            } else if (trainRouteBundle == null && errorMessage != null && errorMessage.length() > 0) {
                trainFareSearchFragment.showAlert(errorMessage);
                trainFareSearchFragment.removeSpinnerData();
            }
        } else if (!routeService) {
            if (trainFareBundle != null && errorMessage == null) {
                // Example: a fare request is started and the user leaves the screen. The reply
                // then sets trainFareBundle with errorMessage null, and on return this flips to
                // the result page.
                flipToFareResultFragment(trainFareBundle);
            } else if (trainFareBundle == null && errorMessage != null) {
                trainFareSearchFragment.showAlert(errorMessage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left on a window that is being torn down.
        hideProgressBar();
        // The statics outlive this instance, so they are cleared to keep a later instance from
        // replaying them.
        trainFareBundle = null;
        trainRouteBundle = null;
        errorMessage = null;
    }
}

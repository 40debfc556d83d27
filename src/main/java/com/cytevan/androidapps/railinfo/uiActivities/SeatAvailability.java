/*
 * Runs a two-page seat-availability screen: a search fragment is added when the activity is first
 * created, and a result fragment is flipped in over it with a back-stack entry. getTrainRoute and
 * getSeatAvailability each start an AsyncTask that shows a blocking spinner, calls a web service
 * on a worker thread, and parses the body only on HTTP 200. The outcome is stored in the static
 * bundles and errorMessage, and the fragments are updated at once unless the activity is stopped.
 * While stopped, the outcome waits until onPostResume replays it for whichever request ran last,
 * as recorded by routeService.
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
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequest;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainRouteRequest;
import com.cytevan.androidapps.railinfo.bean.responseParam.SeatAvailabilityResponse;
import com.cytevan.androidapps.railinfo.bean.responseParam.TrainRouteResponse;
import com.cytevan.androidapps.railinfo.parser.Parser;
import com.cytevan.androidapps.railinfo.uiFragments.SeatAvailabilityResultFragment;
import com.cytevan.androidapps.railinfo.uiFragments.SeatAvailabilitySearchFragment;
import com.cytevan.androidapps.railinfo.webservices.SeatAvailabilityWebService;
import com.cytevan.androidapps.railinfo.webservices.TrainRouteWebService;

import java.net.HttpURLConnection;

public class SeatAvailability extends Activity {

	SeatAvailabilitySearchFragment seatAvailabilitySearchFragment;
	SeatAvailabilityResultFragment seatAvailabilityResultFragment;
	ProgressDialog pd;
	/**
	 * Holds the parsed route under the key "trainRouteResponse", or null after a failed route
	 * request or onDestroy; it is static, so every instance shares it. onStop leaves it set, so
	 * after a restart with routeService still true and no new error, onPostResume populates the
	 * spinners from it again.
	 */
	public static Bundle trainRouteBundle = null;
	/**
	 * Cleared in onStop, so onPostResume can only find a result here that arrived while the
	 * activity was stopped.
	 */
	public static Bundle seatAvailabilityBundle = null;
	RelativeLayout headerLayout;
	/**
	 * Class name of the fragment last added or flipped in; flipFragment pushes it as the
	 * back-stack entry name. On a re-creation onCreate does not restore it, so it stays null until
	 * the next add or flip.
	 */
	String currentFragmentName;
	AdView bottomBanner;
	AdRequest adRequest;
	/**
	 * Null after a successful request, otherwise the resource text of the last failure;
	 * onPostResume tells success from failure by whether it is null.
	 */
	String errorMessage;
	/**
	 * Set true in onStop and false in onPostResume. While true, task callbacks only store their
	 * outcome and leave the fragments alone.
	 */
	boolean isInBackground = false;
	/**
	 * True after getTrainRoute and false after getSeatAvailability; it picks which stored outcome
	 * onPostResume replays.
	 */
	boolean routeService = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seat_availability);
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_from_left);
		init();
		// On a re-creation the fragment manager has already restored the pages.
		if (savedInstanceState == null) {
			showSeatAvailabilitySearchPage();
		} else {
			// The field starts null on a new instance, so the restored search fragment is looked
			// up by the class-name tag that addFragment gave it.
			seatAvailabilitySearchFragment = (SeatAvailabilitySearchFragment) getFragmentManager().findFragmentByTag(SeatAvailabilitySearchFragment.class.getName());
		}
	}

	private void showAd() {
		bottomBanner = (AdView) findViewById(R.id.adView_seat_availability_activity);
		adRequest = new AdRequest.Builder().build();
		bottomBanner.loadAd(adRequest);
	}

	private void init() {
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header_holder);
		headerLayout
				.setBackgroundResource(R.color.seat_availability_screen_header);
	}

	private void showSeatAvailabilitySearchPage() {
		seatAvailabilitySearchFragment = new SeatAvailabilitySearchFragment();
		addFragment(seatAvailabilitySearchFragment);
	}

	/**
	 * Each call builds a new result fragment carrying the bundle as its arguments and replaces the
	 * search page with it; the back-stack entry lets Back return to the search page.
	 */
	public void flipToAvailabilityResultFragment(Bundle bundle) {
		seatAvailabilityResultFragment = new SeatAvailabilityResultFragment();
		seatAvailabilityResultFragment.setArguments(bundle);
		flipFragment(seatAvailabilityResultFragment, currentFragmentName);
	}

	/**
	 * Each call builds a new dialog into pd. setCancelable(false) stops Back from dismissing it,
	 * so it stays up until a task's onPostExecute calls hideProgressBar.
	 */
	public void showProgressBar() {
		pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(getResources().getString(R.string.loading_please_wait));
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setProgress(0);
		pd.setMax(100);
		pd.show();
	}

	public void hideProgressBar() {
		// pd is null if no request was ever made, for example when onDestroy runs first.
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Tags the fragment with its class name so onCreate can find it after a re-creation.
	 * executePendingTransactions runs the commit now, so the fragment is attached when this
	 * returns. The returned commit id is negative because nothing is added to the back stack here.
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
	 * The parameter shadows the field: the outgoing name goes onto the back stack, then the field
	 * takes the incoming fragment's class name. The first two animations play on replace and the
	 * last two on popping with Back.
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

	private class GetTrainRoute extends
			AsyncTask<TrainRouteRequest, Void, TrainRouteResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected TrainRouteResponse doInBackground(TrainRouteRequest... params) {
			TrainRouteResponse trainRouteResponse = null;
			TrainRouteWebService trainRouteWebService = new TrainRouteWebService(
					SeatAvailability.this);
			String trainRouteStr = trainRouteWebService
					.getTrainRoute(params[0]);

			if (trainRouteWebService.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
				trainRouteResponse = Parser.parseTrainRouteDetails(
						SeatAvailability.this, trainRouteStr);
			}

			return trainRouteResponse;
		}

		@Override
		protected void onPostExecute(TrainRouteResponse trainRouteResponse) {
			super.onPostExecute(trainRouteResponse);

			// A non-empty route list succeeds. An empty list shows "no train found", and a null
			// list or a null response shows the generic error. Every failure also clears
			// trainRouteBundle and the spinner data.
			if (trainRouteResponse != null) {
				if (trainRouteResponse.getRoute() != null
						&& trainRouteResponse.getRoute().size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("trainRouteResponse",
							trainRouteResponse);
					SeatAvailability.trainRouteBundle = bundle;
					errorMessage = null;
					// While stopped, only the stored bundle and message change; onPostResume
					// applies them later.
					if (!isInBackground) {
						seatAvailabilitySearchFragment
								.initializeAndPopulateSpinners(trainRouteBundle);
					}
				} else if (trainRouteResponse.getRoute() != null
						&& trainRouteResponse.getRoute().size() <= 0) {
					SeatAvailability.trainRouteBundle = null;
					errorMessage = getResources().getString(
							R.string.no_train_found);
					if (!isInBackground) {
						seatAvailabilitySearchFragment.showAlert(errorMessage);
						seatAvailabilitySearchFragment.removeSpinnerData();
					}
				} else if (trainRouteResponse.getRoute() == null) {
					SeatAvailability.trainRouteBundle = null;
					errorMessage = getResources().getString(
							R.string.error_unable_to_get_info);
					if (!isInBackground) {
						seatAvailabilitySearchFragment.showAlert(errorMessage);
						seatAvailabilitySearchFragment.removeSpinnerData();
					}
				}
			} else {
				SeatAvailability.trainRouteBundle = null;
				errorMessage = getResources().getString(
						R.string.error_unable_to_get_info);
				if (!isInBackground) {
					seatAvailabilitySearchFragment.showAlert(errorMessage);
					seatAvailabilitySearchFragment.removeSpinnerData();
				}
			}
			// Runs on every path, including while stopped, so the spinner never outlives the
			// request.
			hideProgressBar();
		}
	}

	public void getTrainRoute(TrainRouteRequest trainRouteRequest) {
		GetTrainRoute getTrainRoute = new GetTrainRoute();
		getTrainRoute.execute(trainRouteRequest);
		// execute has already run onPreExecute, but onPostExecute comes later on the main thread,
		// so this flag is set before the result is handled.
		routeService = true;
	}

	private class GetSeatAvailability
			extends
			AsyncTask<SeatAvailabilityRequest, Void, SeatAvailabilityResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected SeatAvailabilityResponse doInBackground(
				SeatAvailabilityRequest... params) {
			SeatAvailabilityResponse seatAvailabilityResponse = null;
			SeatAvailabilityWebService seatAvailabilityWebService = new SeatAvailabilityWebService(
					SeatAvailability.this);
			String seatAvailabilityStr = seatAvailabilityWebService
					.getSeatAvailabilityByTrainNumber(params[0]);

			if (seatAvailabilityWebService.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
				seatAvailabilityResponse = Parser
						.parseTrainSeatAvailabilityResponse(
								SeatAvailability.this, seatAvailabilityStr);
			}

			return seatAvailabilityResponse;
		}

		@Override
		protected void onPostExecute(
				SeatAvailabilityResponse seatAvailabilityResponse) {
			super.onPostExecute(seatAvailabilityResponse);

			if (seatAvailabilityResponse != null) {
				// Boolean.FALSE.equals also handles a null error flag. false opens the result
				// page, true shows the availability error, and null falls through to the generic
				// error.
				if (Boolean.FALSE.equals(seatAvailabilityResponse.getError())) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("seatAvailabilityResponse",
							seatAvailabilityResponse);
					SeatAvailability.seatAvailabilityBundle = bundle;
					errorMessage = null;
					if (!isInBackground) {
						// The flip needs a started activity, so while stopped it is left for
						// onPostResume.
						flipToAvailabilityResultFragment(seatAvailabilityBundle);
					}
				} else if (seatAvailabilityResponse.getError() != null
						&& seatAvailabilityResponse.getError()) {
					SeatAvailability.seatAvailabilityBundle = null;

					errorMessage = getResources().getString(
							R.string.error_unable_to_get_availability);
					if (!isInBackground) {
						seatAvailabilitySearchFragment.showAlert(errorMessage);
					}
				} else {
					SeatAvailability.seatAvailabilityBundle = null;
					errorMessage = getResources().getString(
							R.string.error_unable_to_get_info);
					if (!isInBackground) {
						seatAvailabilitySearchFragment.showAlert(errorMessage);
					}
				}
			} else {
				SeatAvailability.seatAvailabilityBundle = null;
				errorMessage = getResources().getString(
						R.string.error_unable_to_get_info);
				if (!isInBackground) {
					seatAvailabilitySearchFragment.showAlert(errorMessage);
				}
			}
			hideProgressBar();
		}
	}

	public void getSeatAvailability(
			SeatAvailabilityRequest seatAvailabilityRequest) {
		GetSeatAvailability getSeatAvailability = new GetSeatAvailability();
		getSeatAvailability.execute(seatAvailabilityRequest);
		routeService = false;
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
		// Dismisses a spinner left up by a task that never finished, then clears the static
		// results so a new instance starts empty, and calls
		// SeatAvailabilityRequestParams.clearInstance.
		hideProgressBar();
		seatAvailabilityBundle = null;
		trainRouteBundle = null;
		errorMessage = null;
		SeatAvailabilityRequestParams.clearInstance();
	}

	@Override
	protected void onStop() {
		// Clears the seat result and the message, so onPostResume only replays outcomes that
		// arrive after this point. trainRouteBundle is kept.
		super.onStop();
		seatAvailabilityBundle = null;
		isInBackground = true;
		errorMessage = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs after onResume, so the fragments are resumed before being updated. What arrived while
	 * the screen was shown or only paused was shown at once already and is not replayed.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (!isInBackground) {
			return;
		}
		isInBackground = false;
		if (routeService) {
			// Success needs a bundle with no message, and failure needs a non-empty message with
			// no bundle. If nothing arrived while stopped, the message is null and only a kept
			// route bundle can trigger a repopulate.
			if (trainRouteBundle != null && errorMessage == null) {
				seatAvailabilitySearchFragment
						.initializeAndPopulateSpinners(trainRouteBundle);
			} else if (trainRouteBundle == null && errorMessage != null
					&& errorMessage.length() > 0) {
				seatAvailabilitySearchFragment.showAlert(errorMessage);
				seatAvailabilitySearchFragment.removeSpinnerData();
			}
		} else if (!routeService) {
			if (seatAvailabilityBundle != null && errorMessage == null) {
				flipToAvailabilityResultFragment(seatAvailabilityBundle);
			} else if (seatAvailabilityBundle == null && errorMessage != null) {
				seatAvailabilitySearchFragment.showAlert(errorMessage);
			}
		}
	}
}

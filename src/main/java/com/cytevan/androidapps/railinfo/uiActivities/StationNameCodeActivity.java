/*
 * Hosts a station name/code fragment in the container and binds to BackgroundService from onStart
 * until onDestroy. It publishes the service instance and its bound state through public fields.
 * The static mode constants and CURRENT_MODE are public, non-final and shared by every instance.
 * Public helpers show and hide a blocking progress dialog.
 */
package com.cytevan.androidapps.railinfo.uiActivities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.services.BackgroundService;
import com.cytevan.androidapps.railinfo.uiFragments.StationNameCodeFragment;

public class StationNameCodeActivity extends Activity {

	/**
	 * Public static and non-final, so any code can change them. CURRENT_MODE is shared across
	 * instances and starts as MODE_STATION_CODE. MODE_NAME_OR_CODE is the key string "mode".
	 */
	public static int MODE_STATION_CODE = 1;
	public static int MODE_STATION_NAME = 2;
	public static int CURRENT_MODE = MODE_STATION_CODE;
	public static String MODE_NAME_OR_CODE = "mode";

	StationNameCodeFragment stationNameCodeFragment;
	ProgressDialog pd;
	String currentFragmentName;
	/**
	 * True only between onServiceConnected and either onServiceDisconnected or onDestroy.
	 * backgroundService is only meant to be used while this is true.
	 */
	public boolean isServiceBound = false;
	public boolean isServiceRequestInProgress = false;
	public BackgroundService backgroundService;
	AdView bottomBanner;
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_from_left);
		setContentView(R.layout.activity_station_name_code);
		// On a re-creation the fragment manager has already restored the page.
		if (savedInstanceState == null) {
			showSerchPage();
		}
	}

	private void showAd() {
		bottomBanner = (AdView) findViewById(R.id.adView_station_name_code_activity);
		adRequest = new AdRequest.Builder().build();
		bottomBanner.loadAd(adRequest);
	}

	private void showSerchPage() {
		stationNameCodeFragment = new StationNameCodeFragment();
		addFragment(stationNameCodeFragment);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binds on every start, and BIND_AUTO_CREATE creates the service if it is not running. The
		// connection object is released in onDestroy.
		Intent i = new Intent(this, BackgroundService.class);
		bindService(i, backgroundServiceConnect, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(backgroundServiceConnect);
		isServiceBound = false;
	}

	private ServiceConnection backgroundServiceConnect = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast requires the service's onBind to return a BackgroundServiceBinder, whose
			// getBackgroundService hands back the service instance.
			BackgroundService.BackgroundServiceBinder binder = (BackgroundService.BackgroundServiceBinder) service;
			backgroundService = binder.getBackgroundService();
			isServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isServiceBound = false;
		}
	};

	public void showProgressBar() {
		// Each call builds a new dialog into pd; it cannot be cancelled with Back and stays up
		// until hideProgressBar is called.
		pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage(getResources().getString(R.string.loading_please_wait));
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setProgress(0);
		pd.setMax(100);
		pd.show();
	}

	public void hideProgressBar() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Adds the fragment without a tag or a back-stack entry. executePendingTransactions attaches
	 * it before this returns.
	 */
	private int addFragment(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.container, fragment);
		int id = transaction.commit();
		fm.executePendingTransactions();
		currentFragmentName = fragment.getClass().getName();
		return id;
	}

	/**
	 * Replaces the current fragment with card-flip animations and pushes the outgoing class name
	 * onto the back stack, so Back returns to that fragment.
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
}

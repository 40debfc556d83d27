/*
 * Shows the splash layout while a database-creation task runs off the main thread, then waits one
 * more second before opening the next screen. That screen is the EULA activity unless the "eula"
 * preference is true, in which case it is the landing page. Either way the splash activity
 * finishes.
 */
package com.cytevan.androidapps.railinfo.uiActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.database.TravellerMasterDatabase;

public class SplashScreen extends Activity {
	/** Duration of wait * */
	private final static int DISPLAY_LENGTH = 1000;

	SharedPreferences sharedfPrefs;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash_screen);
		sharedfPrefs = getSharedPreferences("applicationPrefs",
				Context.MODE_PRIVATE);
		CreateDatabaseTask createDatabaseTask = new CreateDatabaseTask();
		createDatabaseTask.execute();
	}

	class CreateDatabaseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so createDataBase does not block the splash layout.
			TravellerMasterDatabase travellerMasterDatabase = new TravellerMasterDatabase(
					SplashScreen.this);
			travellerMasterDatabase.createDataBase();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The Handler is created in onPostExecute on the main thread, so the delayed Runnable
			// also runs there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Back closed the splash screen: the user has left the app.
					if (isFinishing()) {
						return;
					}
					// A missing key reads as false, so a first launch goes to the EULA screen.
					if (!sharedfPrefs.getBoolean("eula", false)) {
						Intent i = new Intent(SplashScreen.this,
								EULAActivity.class);
						startActivity(i);
						// Finishing removes the splash screen from the back stack, so Back from
						// the next screen does not return to it.
						SplashScreen.this.finish();
					} else {
						Intent landingPageIntent = new Intent(
								SplashScreen.this, LandingPage.class);
						startActivity(landingPageIntent);
						SplashScreen.this.finish();
					}
				}
			}, DISPLAY_LENGTH);
		}
	}

}

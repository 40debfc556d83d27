/*
 * Shows the agreement screen without a title bar. Accepting stores a true "eula" flag in the
 * private "applicationPrefs" preferences, opens the landing page and closes this screen. Declining
 * only closes the screen and writes nothing.
 */
package com.cytevan.androidapps.railinfo.uiActivities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cytevan.androidapps.railinfo.R;

public class EULAActivity extends Activity {

	Button acceptAgreement;
	Button declineAgreement;

	SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eula);
		sharedPrefs = getSharedPreferences("applicationPrefs",MODE_PRIVATE);
		acceptAgreement = (Button) findViewById(R.id.btn_accept);
		declineAgreement = (Button) findViewById(R.id.btn_decline);
		acceptAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor =sharedPrefs.edit();
				editor.putBoolean("eula", true);
				// commit writes synchronously, so the flag is already saved when the landing page
				// starts and this screen finishes.
				editor.commit();
				Intent i = new Intent(EULAActivity.this,LandingPage.class);
				startActivity(i);
				EULAActivity.this.finish();
			}
		});
		declineAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EULAActivity.this.finish();
			}
		});
	}

}

/*
 * Menu screen whose eight containers each open one rail-information screen. onCreate finds the
 * containers, starts a staggered scale-and-rotate animation across them, and then attaches the
 * click listeners. Two listeners call clearInstance on a request-parameter class before starting
 * their screen. The two station lookups pass their mode through a static field on
 * StationNameCodeActivity instead of the intent. The same slide animation pair is set when this
 * screen is created and again when back is pressed.
 */
package com.cytevan.androidapps.railinfo.uiActivities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cytevan.androidapps.railinfo.R;
import com.cytevan.androidapps.railinfo.bean.requestParam.SeatAvailabilityRequestParams;
import com.cytevan.androidapps.railinfo.bean.requestParam.TrainsBetweenStationsRequestParams;

public class LandingPage extends Activity {

	LinearLayout pnrStatusContainer, trainRouteContainer,
			stationCodeByName, stationNameByCode, seatAvailablitiContainer,
			trainRunningStatusConatiner;
	RelativeLayout rlFareContainer,trainsBetweenStationsContainer;

	Animation rotate;
	Animation bounceYAXIS;
	ObjectAnimator animationFadeIn, animationRotateOnYLeftToRight,
			animationRotateOnYRightToLeft, animationRotateXBottomToTop;
	AnimatorSet fadeInRotateLeft, fadeInRotateRight;

	AdView bottomBanner;
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
		// requestWindowFeature has to run before setContentView, so these two lines must stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_landing_page);

		// The container fields must be filled before loopAnimations and applyClicklisteners run,
		// because both dereference them.
		initializeWidegetsAndLayouts();
		initializeAnimation();

		 loopAnimations();

		applyClicklisteners();
	}

	/**
	 * Finds the banner view adView_landing_page and loads it with a default ad request that has no
	 * targeting set.
	 */
	private void showAd(){
		bottomBanner = (AdView) findViewById(R.id.adView_landing_page);
        adRequest = new AdRequest.Builder()
                .build();
        bottomBanner.loadAd(adRequest);
	}
	
	private void initializeWidegetsAndLayouts() {
		pnrStatusContainer = (LinearLayout) findViewById(R.id.ll_pnr_status_container);
		trainRouteContainer = (LinearLayout) findViewById(R.id.ll_train_route_container);
		stationCodeByName = (LinearLayout) findViewById(R.id.ll_station_code_by_name_container);
		stationNameByCode = (LinearLayout) findViewById(R.id.ll_station_name_by_code_container);
		seatAvailablitiContainer = (LinearLayout) findViewById(R.id.ll_seat_availablity_container);
		trainRunningStatusConatiner = (LinearLayout) findViewById(R.id.ll_train_running_status_container);
		trainsBetweenStationsContainer = (RelativeLayout) findViewById(R.id.rl_trains_between_imp_stations_container);
		rlFareContainer = (RelativeLayout) findViewById(R.id.rl_fare_container);
	}

	/**
	 * Loads both animation resources once into fields; loopAnimations does not use these and loads
	 * a new copy for each view instead.
	 */
	private void initializeAnimation() {
		bounceYAXIS = AnimationUtils.loadAnimation(this, R.anim.bounce);
		rotate = AnimationUtils.loadAnimation(this, R.anim.scale_and_rotate);
	}

	@SuppressWarnings("unused")
	private void applyAnimations() {

		pnrStatusContainer.startAnimation(rotate);
		rotate.setStartOffset(500);
		pnrStatusContainer.setVisibility(View.VISIBLE);

		trainRouteContainer.startAnimation(rotate);
		rotate.setStartOffset(800);
		trainRouteContainer.setVisibility(View.VISIBLE);

		seatAvailablitiContainer.startAnimation(rotate);
		rotate.setStartOffset(300);
		seatAvailablitiContainer.setVisibility(View.VISIBLE);

		trainRunningStatusConatiner.startAnimation(rotate);
		rotate.setStartOffset(400);
		trainRunningStatusConatiner.setVisibility(View.VISIBLE);

		trainsBetweenStationsContainer.startAnimation(rotate);
		rotate.setStartOffset(500);
		trainsBetweenStationsContainer.setVisibility(View.VISIBLE);

		rlFareContainer.startAnimation(rotate);
		rotate.setStartOffset(600);
		rlFareContainer.setVisibility(View.VISIBLE);

		stationCodeByName.startAnimation(rotate);
		rotate.setStartOffset(700);
		stationCodeByName.setVisibility(View.VISIBLE);

		stationNameByCode.startAnimation(rotate);
		rotate.setStartOffset(800);
		stationNameByCode.setVisibility(View.VISIBLE);

	}

	/**
	 * Posts one delayed runnable per container, so the containers start animating one after
	 * another in array order rather than all at once.
	 */
	private void loopAnimations() {

		// The order of this array decides the start order: pnrStatusContainer starts first and
		// stationNameByCode last.
		final View[] view = new View[] { pnrStatusContainer,
				trainRouteContainer, seatAvailablitiContainer,
				trainRunningStatusConatiner, trainsBetweenStationsContainer,
				rlFareContainer, stationCodeByName, stationNameByCode };

		long delayBetweenAnimations = 150;

		for (int i = 0; i < view.length; i++) {
			final View myLayouts = view[i];

			// The delay grows by 150 ms per index, so index 0 starts at once, index 3 at 450 ms
			// and index 7 at 1050 ms.
			long delay = i * delayBetweenAnimations;
			// The runnable is posted on the container itself, so it runs on the UI thread after
			// the delay, where starting animations and changing visibility is allowed.
			myLayouts.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Each runnable loads its own Animation instance rather than sharing the
					// rotate field across the eight views.
					Animation rotate = AnimationUtils.loadAnimation(
							LandingPage.this, R.anim.scale_and_rotate);
					myLayouts.startAnimation(rotate);
					// The container is made visible in the same step in which its animation
					// starts.
					myLayouts.setVisibility(View.VISIBLE);
				}
			}, delay);
		}
	}

	/**
	 * Wires each container to start one activity; no extras are put on any of these intents.
	 */
	private void applyClicklisteners() {

		pnrStatusContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LandingPage.this,
						PNRStatusEnquiryActivity.class);
				startActivity(i);
			}
		});

		trainRouteContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LandingPage.this, TrainRouteActivity.class);
				startActivity(i);
			}
		});

		stationNameByCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The mode travels in a static field, so it must be assigned before startActivity.
				// This entry sets MODE_STATION_CODE; the stationCodeByName entry below sets
				// MODE_STATION_NAME.
				StationNameCodeActivity.CURRENT_MODE = StationNameCodeActivity.MODE_STATION_CODE;
				Intent i = new Intent(LandingPage.this,
						StationNameCodeActivity.class);
				startActivity(i);
			}
		});

		stationCodeByName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StationNameCodeActivity.CURRENT_MODE = StationNameCodeActivity.MODE_STATION_NAME;
				Intent i = new Intent(LandingPage.this,
						StationNameCodeActivity.class);
				startActivity(i);
			}
		});

		trainsBetweenStationsContainer
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// clearInstance runs on every tap, before the screen is started; the seat
						// availability entry below does the same with its own parameter class.
						TrainsBetweenStationsRequestParams.clearInstance();
						Intent i = new Intent(LandingPage.this,
								TrainsBetweenStations.class);
						startActivity(i);
					}
				});

		seatAvailablitiContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeatAvailabilityRequestParams.clearInstance();
				Intent i = new Intent(LandingPage.this,
						SeatAvailability.class);
				startActivity(i);
			}
		});

		trainRunningStatusConatiner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(LandingPage.this,
						TrainRunningStatusActivity.class);
				startActivity(i);
			}
		});
		
		rlFareContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LandingPage.this,
						TrainFareActivity.class);
				startActivity(i);
				
			}
		});

	}

	/**
	 * Builds four property animators, each lasting 1000 ms. Three of them target
	 * pnrStatusContainer and one targets trainsBetweenStationsContainer. The right-to-left
	 * rotation runs from 300 to 0 degrees, not from 360. InitializeAnimatorSets reads these
	 * fields, so this method must run before it.
	 */
	private void initializeObjectAnimators() {

		animationFadeIn = ObjectAnimator.ofFloat(pnrStatusContainer, "alpha",
				0f, 1f);
		animationRotateOnYLeftToRight = ObjectAnimator.ofFloat(
				pnrStatusContainer, "rotationY", 0, 360);
		animationRotateOnYRightToLeft = ObjectAnimator.ofFloat(
				pnrStatusContainer, "rotationY", 300, 0);
		animationRotateXBottomToTop = ObjectAnimator.ofFloat(
				trainsBetweenStationsContainer, "rotationX", 0, 360);

		animationFadeIn.setDuration(1000);
		animationRotateOnYLeftToRight.setDuration(1000);
		animationRotateOnYRightToLeft.setDuration(1000);
		animationRotateXBottomToTop.setDuration(1000);
	}

	/**
	 * Pairs the shared fade-in with each Y rotation so the two play together. setDuration on an
	 * AnimatorSet sets the duration of every child animation, here 1000 ms. Both sets use an
	 * accelerating interpolator.
	 */
	private void InitializeAnimatorSets() {
		fadeInRotateLeft = new AnimatorSet();
		fadeInRotateRight = new AnimatorSet();
		fadeInRotateLeft.playTogether(animationFadeIn,
				animationRotateOnYLeftToRight);
		fadeInRotateLeft.setDuration(1000);
		fadeInRotateLeft.setInterpolator(new AccelerateInterpolator());
		fadeInRotateRight.playTogether(animationFadeIn,
				animationRotateOnYRightToLeft);
		fadeInRotateRight.setDuration(1000);
		fadeInRotateRight.setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity first, and the slide pair after it sets the exit transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
	}

}

package com.cytevan.androidapps.railinfo;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: hands out the one analytics tracker that the screens send their events to.
 */
public class MyRailInfo extends Application {

	private Tracker tracker;

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}

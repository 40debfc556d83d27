// Stand-in for Google's analytics Tracker (Google's analytics servers can't be reached here):
// send logs the event it is given.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public void send(Map<String, String> event) {
		Log.i("Analytics", String.valueOf(event));
	}
}

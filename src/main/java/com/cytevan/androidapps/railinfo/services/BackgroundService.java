package com.cytevan.androidapps.railinfo.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service kept by the station screens while they live; the binder hands the service out.
 */
public class BackgroundService extends Service {

	private final IBinder binder = new BackgroundServiceBinder();

	public class BackgroundServiceBinder extends Binder {
		public BackgroundService getBackgroundService() {
			return BackgroundService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}

/*
 * Starts the Google Mobile Ads SDK when the process starts, ignoring its status callback, then
 * creates an AppOpenManager for this application.
 */
package com.torbetec.download;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialize the Google Mobile Ads SDK.
		MobileAds.initialize(this, initializationStatus -> {
		});

		new AppOpenManager(this);
	}
}

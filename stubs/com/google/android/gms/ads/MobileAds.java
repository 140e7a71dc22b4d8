/*
 * Stand-in for Google Mobile Ads (not served by Maven Central): an ad service, so no network and
 * no real ads. Loads and shows answer later on the main looper, as the real SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	public interface OnInitializationCompleteListener {
		void onInitializationComplete(Object initializationStatus);
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		MAIN.post(() -> listener.onInitializationComplete(null));
	}
}

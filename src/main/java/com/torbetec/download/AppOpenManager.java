/*
 * Loads one app-open ad at a time and shows it over the most recently started or resumed activity
 * whenever the whole process returns to the foreground. The unit id and the on/off gate come from
 * SharedPreferencesHelper on every call. The activity callbacks keep currentActivity up to date,
 * and the process observer's onStart triggers showAdIfAvailable. isLoadingAd and isShowingAd stop
 * loads and shows from overlapping. Dismissing the ad clears it and starts the next load.
 */
package com.torbetec.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ads: keeps one ad loaded while the switch is on, shows it over the current activity
 * when the app comes to the foreground, and loads the next once it is dismissed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
	private final Application application;
	/**
	 * The loaded ad waiting to be shown. It is null when none is held, set in onAdLoaded and
	 * cleared on dismissal.
	 */
	private AppOpenAd appOpenAd;
	private boolean isLoadingAd;
	private boolean isShowingAd;
	private Activity currentActivity;

	public AppOpenManager(Application application) {
		this.application = application;
		application.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	public void fetchAd() {
		SharedPreferencesHelper helper = new SharedPreferencesHelper(application);
		String adUnitId = helper.getAppOpenAdId();
		// Returns without loading when an ad is already held, a load is in flight, ads are off
		// (master switch off or premium owned), or no unit id is stored, since an unset key reads
		// as empty.
		if (appOpenAd != null || isLoadingAd || !helper.isAppOpenAdEnabled() || adUnitId.isEmpty()) return;
		// Set before the asynchronous load so a second fetchAd during it stops at the guard.
		isLoadingAd = true;
		AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
			@Override
			public void onAdLoaded(AppOpenAd ad) {
				isLoadingAd = false;
				appOpenAd = ad;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				// Only the flag is cleared; the next attempt comes from the next
				// showAdIfAvailable.
				isLoadingAd = false;
			}
		});
	}

	public void showAdIfAvailable() {
		// When no ad is held yet, this call starts a load instead, so the ad can show only on a
		// later foreground.
		if (isShowingAd || appOpenAd == null || currentActivity == null
				|| !new SharedPreferencesHelper(application).isAppOpenAdEnabled()) {
			fetchAd();
			return;
		}
		// Clearing appOpenAd on dismissal is what lets fetchAd's guard allow the next load.
		appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				appOpenAd = null;
				isShowingAd = false;
				fetchAd();
			}
		});
		// Set before show so a foreground event during the show does not show it again.
		isShowingAd = true;
		appOpenAd.show(currentActivity);
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner) {
		// This fires when the app as a whole comes to the foreground, not on each switch between
		// activities.
		showAdIfAvailable();
	}

	@Override
	public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}

	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		// Cleared only when the destroyed activity is the tracked one, so a background activity's
		// destruction keeps the visible one.
		if (currentActivity == activity) currentActivity = null;
	}
}

/* Stand-in for Google Mobile Ads' AppOpenAd (see MobileAds and FullScreenAd). */
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAd {
	/**
	 * Context and request are ignored, and any non-empty unit id loads, whereas the real SDK
	 * fetches an ad and can fail with no fill.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
		answerLoad(adUnitId, new AppOpenAd(), new LoadResult<AppOpenAd>() {
			public void loaded(AppOpenAd ad) {
				callback.onAdLoaded(ad);
			}

			public void failed(LoadAdError error) {
				callback.onAdFailedToLoad(error);
			}
		});
	}

	public abstract static class AppOpenAdLoadCallback {
		public void onAdLoaded(AppOpenAd ad) {}

		public void onAdFailedToLoad(LoadAdError adError) {}
	}
}

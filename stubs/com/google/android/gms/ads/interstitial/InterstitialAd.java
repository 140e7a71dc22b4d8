/* Stand-in for Google Mobile Ads' InterstitialAd (see MobileAds and FullScreenAd). */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAd {
	/**
	 * No ad is fetched: any non-empty unit id loads, whereas the real SDK can fail with no fill.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		answerLoad(adUnitId, new InterstitialAd(), new LoadResult<InterstitialAd>() {
			public void loaded(InterstitialAd ad) {
				callback.onAdLoaded(ad);
			}

			public void failed(LoadAdError error) {
				callback.onAdFailedToLoad(error);
			}
		});
	}
}

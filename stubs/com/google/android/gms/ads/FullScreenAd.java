/*
 * Stand-in for the part Google Mobile Ads' full-screen ads share (see MobileAds): show() reports
 * shown, then dismissed, to the callback that is set by then, later on the main looper.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

public abstract class FullScreenAd {
	private FullScreenContentCallback fullScreenContentCallback;

	public FullScreenContentCallback getFullScreenContentCallback() {
		return fullScreenContentCallback;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		fullScreenContentCallback = callback;
	}

	/** Shows a plain "Ad" dialog over the activity, then closes it. */
	public void show(Activity activity) {
		MobileAds.MAIN.post(() -> {
			Dialog dialog = new Dialog(activity);
			dialog.setOwnerActivity(activity);
			TextView text = new TextView(activity);
			text.setText("Ad");
			dialog.setContentView(text);
			dialog.show();
			FullScreenContentCallback callback = fullScreenContentCallback;
			if (callback != null) {
				callback.onAdShowedFullScreenContent();
				callback.onAdImpression();
			}
			MobileAds.MAIN.post(() -> {
				dialog.dismiss();
				if (callback != null) callback.onAdDismissedFullScreenContent();
			});
		});
	}

	/** Answers the load with a stand-in ad later on the main looper; an empty unit id fails. */
	protected static <T> void answerLoad(String adUnitId, T ad, LoadResult<T> result) {
		MobileAds.MAIN.post(() -> {
			if (adUnitId == null || adUnitId.isEmpty()) result.failed(new LoadAdError("No ad unit id"));
			else result.loaded(ad);
		});
	}

	protected interface LoadResult<T> {
		void loaded(T ad);

		void failed(LoadAdError error);
	}
}

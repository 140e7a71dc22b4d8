/* Stand-in for Google Mobile Ads' AdSize (see MobileAds): an anchored banner is 50 dp high. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(50);
	}
}

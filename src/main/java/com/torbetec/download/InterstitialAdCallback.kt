package com.torbetec.download

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdCallback(private val activity: HomeActivity) : FullScreenContentCallback() {
    override fun onAdClicked() {
        // Called when a click is recorded for an ad.
    }

    /**
     * Clear the spent ad so the same instance is never shown twice.
     */
    override fun onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        activity.mInterstitialAd = null
    }

    /**
     * Also cleared on failure, so a broken ad is not shown again.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.mInterstitialAd = null
    }

    override fun onAdImpression() {
        // Called when an impression is recorded for an ad.
    }

    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
    }
}

/*
 * Stores the remote settings as strings in the "AdSettings" preferences, with the premium flag as
 * a boolean in the same file, and answers the app's questions from them. saveAdSettings writes the
 * thirteen setting keys in one edit. Every getter reads with an empty default. A switch counts as
 * on only when its text equals "on" in any case. The three ad checks combine the master switch
 * with not owning premium.
 */
package com.torbetec.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the remote settings that HomeActivity reads from the "Torbetec" node, and whether the
 * premium (no ads) purchase is owned. A switch is on when its text is "on", in any case; the ad
 * switches also need Ad_On_Off on and no premium.
 */
public class SharedPreferencesHelper {
	private static final String PREFS_NAME = "AdSettings";
	/**
	 * saveAdSettings never writes this key, so saving fresh remote settings keeps an owned
	 * purchase.
	 */
	private static final String PREMIUM = "Premium";
	private final SharedPreferences prefs;

	public SharedPreferencesHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveAdSettings(String adOnOff, String bannerAdId, String bannerOnOff, String interAdId,
			String interOnOff, String premiumKey, String privacyPolicy, String purchaseOnOff,
			String purchasePrice, String purchaseLicenceKey, String ytOnOff, String appOpenAdId,
			String progfetch) {
		// The values go in through one editor and one apply, so readers of these preferences see
		// them at once in memory. Callers must pass the arguments in this order; AppTest passes
		// its DEFAULTS values by position.
		prefs.edit()
				.putString("Ad_On_Off", adOnOff)
				.putString("Banner_Ad_ID", bannerAdId)
				.putString("Banner_On_Off", bannerOnOff)
				.putString("Inter_Ad_ID", interAdId)
				.putString("Inter_On_OFF", interOnOff)
				.putString("Premium_Key", premiumKey)
				.putString("Privacy_policy", privacyPolicy)
				.putString("Purchase_On_Off", purchaseOnOff)
				.putString("Purchase_Price", purchasePrice)
				.putString("Purchase_licence_key", purchaseLicenceKey)
				.putString("YT_On_Off", ytOnOff)
				.putString("Appopen_Ad_ID", appOpenAdId)
				.putString("progfetch", progfetch)
				.apply();
	}

	private String get(String key) {
		// An unset key reads as empty, and that makes the switches off and the ids empty.
		return prefs.getString(key, "");
	}

	private boolean isOn(String key) {
		// "ON" and "On" count as on, while "no", "true" or an empty value do not. For example,
		// Banner_On_Off "no" gives false.
		return "on".equalsIgnoreCase(get(key));
	}

	private boolean adsShown() {
		// For example, Ad_On_Off "ON" without premium gives true. Once premium is set, the
		// interstitial, banner and app-open checks are all false, whatever their own switches say.
		return isOn("Ad_On_Off") && !isPremium();
	}

	public boolean isInterstitialAdEnabled() {
		return adsShown() && isOn("Inter_On_OFF");
	}

	public String getInterstitialAdId() {
		return get("Inter_Ad_ID");
	}

	public boolean isBannerAdEnabled() {
		return adsShown() && isOn("Banner_On_Off");
	}

	public String getBannerAdId() {
		return get("Banner_Ad_ID");
	}

	public boolean isAppOpenAdEnabled() {
		// App-open ads have no switch of their own, only the master gate.
		return adsShown();
	}

	public String getAppOpenAdId() {
		return get("Appopen_Ad_ID");
	}

	public boolean isPurchaseEnabled() {
		return isOn("Purchase_On_Off");
	}

	public String getPremiumKey() {
		return get("Premium_Key");
	}

	public String getPurchasePrice() {
		return get("Purchase_Price");
	}

	public String getLicenceKey() {
		return get("Purchase_licence_key");
	}

	public boolean isPremium() {
		return prefs.getBoolean(PREMIUM, false);
	}

	public void setPremium(boolean premium) {
		prefs.edit().putBoolean(PREMIUM, premium).apply();
	}

	public boolean isYouTubeEnabled() {
		return isOn("YT_On_Off");
	}

	public String getPrivacyPolicyUrl() {
		return get("Privacy_policy");
	}

	public String getprogfetch() {
		return get("progfetch");
	}
}

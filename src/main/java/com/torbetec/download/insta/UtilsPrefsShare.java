package com.torbetec.download.insta;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, where the login screen stores the Instagram session (Cookies,
 * csrf, session_id, user_id, IsInstaLogin) that HomeActivity reads. A missing string reads "".
 */
public class UtilsPrefsShare {
	private final SharedPreferences prefs;

	private UtilsPrefsShare(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static UtilsPrefsShare getInstance(Context context) {
		return new UtilsPrefsShare(context);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
}

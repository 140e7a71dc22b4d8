/*
 * Shows the Instagram login page in a WebView and captures the session cookies once the user has
 * signed in. onCreate reads the "LogIn" extra and then config clears the cookie store, enables
 * JavaScript and third-party cookies and loads the login URL. AuthWebClient checks cookies after
 * each finished page. In login mode, once sessionid, csrftoken and ds_user_id all have values, it
 * stores them in UtilsPrefsShare and the default preferences, returns RESULT_OK and finishes. In
 * logout mode it wipes all cookies, empties the "pull" preference and finishes.
 */
package com.torbetec.download.insta;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torbetec.download.R;

public class ActivityLoginAuth extends AppCompatActivity {
	public WebView webView;
	boolean isLogin = true;

	private void clearCookies() {
		CookieManager.getInstance().removeAllCookies(aBoolean -> {});
	}

	private void config() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebClient());
		initCookie();
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		showLoginPage();
	}

	public void showLoginPage() {
		webView.loadUrl("https://www.instagram.com/accounts/login/");
	}

	/**
	 * Flushing right after removal persists the emptied store, so cookies from an earlier session
	 * cannot satisfy the checks in onPageFinished.
	 */
	public void initCookie() {
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * A plain substring test, so an emptied "sessionid=" cookie also counts as valid.
	 */
	public boolean isValid(final String cookies) {
		return (cookies != null && cookies.contains("sessionid"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// bindIds must run first, since config uses webView right away.
		bindIds();
		config();
	}

	private void bindIds() {
		webView = findViewById(R.id.activity_auth_webview);
		// A missing extra means login mode; false selects the cookie-wiping path in
		// onPageFinished.
		isLogin = getIntent().getBooleanExtra("LogIn", true);
	}

	@Override
	public void onDestroy() {
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
		super.onDestroy();
	}

	public class AuthWebClient extends WebViewClient {

		// Returns the value of the first cookie for the url whose text contains the key; an emptied
		// cookie ("sessionid=") has none.
		public String seperateCookie(String url, String key) {
			String cookies = CookieManager.getInstance().getCookie(url);
			if (cookies == null || cookies.isEmpty()) {
				return null;
			}
			// Entries after the first keep a leading space, e.g. "a=1; sessionid=xyz" gives "
			// sessionid=xyz"; contains still matches it, and the split limit of 2 keeps any '='
			// inside the value.
			for (String cookie : cookies.split(";")) {
				if (cookie.contains(key)) {
					String[] pair = cookie.split("=", 2);
					return pair.length > 1 && !pair[1].isEmpty() ? pair[1] : null;
				}
			}
			return null;
		}

		@Override
		public void onPageFinished(final WebView webView, String url) {
			super.onPageFinished(webView, url);
			if (CookieManager.getInstance().getCookie(url) != null) {
				SharedPreferences pe = PreferenceManager.getDefaultSharedPreferences(ActivityLoginAuth.this.getBaseContext());


				if (isLogin) {
					try {
						String session_id = seperateCookie(url, "sessionid");
						String cookie = seperateCookie(url, "csrftoken");
						String userid = seperateCookie(url, "ds_user_id");

						// Before sign-in completes, at least one of these is null, so the page
						// stays open and later loads are checked again.
						if (session_id != null && cookie != null && userid != null) {
							UtilsPrefsShare.getInstance(ActivityLoginAuth.this).putString("Cookies", CookieManager.getInstance().getCookie(url));
							UtilsPrefsShare.getInstance(ActivityLoginAuth.this).putString("csrf", cookie);
							UtilsPrefsShare.getInstance(ActivityLoginAuth.this).putString("session_id", session_id);
							UtilsPrefsShare.getInstance(ActivityLoginAuth.this).putString("user_id", userid);
							UtilsPrefsShare.getInstance(ActivityLoginAuth.this).putBoolean("IsInstaLogin", true);
							// Keeps a compact cookie header, e.g. "ds_user_id=42; sessionid=xyz;".
							pe.edit().putString("pull", "ds_user_id=" + userid + "; sessionid=" + session_id + ";").commit();
							Toast.makeText(ActivityLoginAuth.this, "You have logged in instagram now.", Toast.LENGTH_SHORT).show();
							ActivityLoginAuth.this.webView.destroy();
							Intent data = new Intent();
							data.putExtra("result", "result");
							setResult(RESULT_OK, data);
							finish();
						}
					} catch (Exception e) {
						// Any failure while storing is rethrown unchecked and ends the activity
						// with a crash.
						throw new RuntimeException(e);
					}
				} else {
					CookieSyncManager.createInstance(ActivityLoginAuth.this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
					cookieManager.setAcceptCookie(true);
					pe.edit().putString("pull", "").commit();
					finish();
				}
			}
		}

		@Override
		public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
			try {

				// Only starts of the login page are handled; every other URL is ignored here.
				if (!url.contains("instagram.com/accounts/login")) {
					return;
				}
				// In login mode, any cookies already present when the login page starts are
				// cleared asynchronously, so the sign-in must be done afresh.
				if (CookieManager.getInstance().getCookie(url) != null && isLogin) {
					clearCookies();
					return;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}


	}
}

/*
 * Robolectric tests for storing and clearing the Instagram session, the interstitial shown when a
 * download starts, the app-open ad on returning to the foreground, buying and restoring premium,
 * and the ad switch rules. Each test starts from AppTest's settings: ads on, ids set, premium key
 * "remove_ads" and price "$1.99".
 */
package com.torbetec.download

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.webkit.CookieManager
import android.widget.Button
import android.widget.TextView
import billing.BillingProcessor
import androidx.startup.InitializationProvider
import com.torbetec.download.insta.ActivityLoginAuth
import com.torbetec.download.insta.UtilsPrefsShare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class AdsAndLoginTest : AppTest() {
    /**
     * Opens the login screen with the LogIn extra and sets three instagram.com cookies. It then
     * calls onPageFinished by hand, as if the page had loaded, which is when the screen reads
     * them.
     */
    private fun login(logIn: Boolean, session: String = "abc"): ActivityLoginAuth {
        val login = Robolectric.buildActivity(ActivityLoginAuth::class.java,
            Intent(app, ActivityLoginAuth::class.java).putExtra("LogIn", logIn)).setup().get()
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "csrftoken=t1")
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "ds_user_id=42")
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=$session")
        shadowOf(login.webView).webViewClient.onPageFinished(login.webView, "https://www.instagram.com/")
        return login
    }

    @Test
    fun loginStoresTheSessionAndLogoutClearsIt() {
        val prefs = UtilsPrefsShare.getInstance(app)
        // With an empty sessionid the screen stays open and nothing is marked as logged in.
        assertFalse(login(true, session = "").isFinishing)
        assertFalse(prefs.getBoolean("IsInstaLogin"))

        val login = login(true)
        assertEquals("abc", prefs.getString("session_id"))
        assertEquals("42", prefs.getString("user_id"))
        assertTrue(prefs.getBoolean("IsInstaLogin"))
        val pull = PreferenceManager.getDefaultSharedPreferences(app)
        // "pull" holds the user id and session cookies, each ending in ";". The csrftoken cookie
        // is not part of it.
        assertEquals("ds_user_id=42; sessionid=abc;", pull.getString("pull", null))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(login.isFinishing)

        // LogIn false logs out: the screen finishes at once and "pull" becomes empty.
        assertTrue(login(false).isFinishing)
        assertEquals("", pull.getString("pull", null))
    }

    @Test
    fun interstitialIsShownWhenADownloadStartsAndClearedOnceDismissed() {
        val home = home()
        copy("http://www.example.com/1")
        home.downloadButton.performClick()
        // The click loads the ad asynchronously. Up to twenty main-looper tasks run, stopping as
        // soon as the interstitial is set.
        repeat(20) { if (home.mInterstitialAd == null) shadowOf(home.mainLooper).runOneTask() }
        assertTrue(home.mInterstitialAd!!.fullScreenContentCallback is InterstitialAdCallback)
        // The dismissal clears the field, and exactly one dialog owned by home shows the ad
        // appeared once.
        waitFor("the dismissal") { home.mInterstitialAd == null }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.ownerActivity == home })
    }

    @Test
    fun appOpenAdIsShownWhenTheAppComesBackToTheForeground() {
        // The host's part: Robolectric starts no provider of the manifest, androidx.startup's here.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // No ad shows on the first start, because at that point a load only begins.
        val info = Robolectric.buildActivity(InfoActivity::class.java).setup()
        shadowOf(info.get().mainLooper).idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.ownerActivity == info.get() })
        info.pause().stop()
        // Advancing the clock a second lets ProcessLifecycleOwner's delayed stop fire, so the next
        // start counts as a return to the foreground.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        info.start().resume()
        shadowOf(info.get().mainLooper).idle()
        // Exactly one dialog after returning means the ad was shown once.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.ownerActivity == info.get() })
    }

    @Test
    fun buyingWithTheStandInLeavesAdsOnAndAnOwnedPurchaseTurnsThemOff() {
        val premium = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        assertEquals("$1.99", premium.findViewById<TextView>(R.id.price).text.toString())
        // The purchase callback reports nothing bought, so the toast says so and the ad checks
        // stay on.
        premium.findViewById<Button>(R.id.buyButton).performClick()
        shadowOf(premium.mainLooper).idle()
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast())
        val helper = SharedPreferencesHelper(app)
        assertTrue(helper.isInterstitialAdEnabled && helper.isBannerAdEnabled && helper.isAppOpenAdEnabled)

        // Marking the product named by Premium_Key as owned makes restore succeed.
        BillingProcessor.setOwnedForTest(listOf("remove_ads"))
        premium.findViewById<Button>(R.id.restoreButton).performClick()
        assertEquals("Ads removed", ShadowToast.getTextOfLatestToast())
        assertFalse(helper.isInterstitialAdEnabled || helper.isBannerAdEnabled || helper.isAppOpenAdEnabled)
    }

    @Test
    fun adSwitchesNeedTheMainSwitchOn() {
        // Each settings call starts again from DEFAULTS, so earlier changes do not carry over.
        // With the master switch off, every ad check is false.
        settings("Ad_On_Off" to "off")
        val helper = SharedPreferencesHelper(app)
        assertFalse(helper.isInterstitialAdEnabled || helper.isBannerAdEnabled || helper.isAppOpenAdEnabled)
        // "ON" matches in any case. Banner "no" turns only the banner off.
        settings("Ad_On_Off" to "ON", "Banner_On_Off" to "no")
        assertTrue(helper.isInterstitialAdEnabled)
        assertFalse(helper.isBannerAdEnabled)
    }
}

/*
 * Robolectric tests of how the app is entered and what the home screen allows: text shared into
 * MainActivity, the download button's checks on the clipboard and on permission, remote settings,
 * the one-time info screen, OneSignal setup and the remove-ads button. Started activities are read
 * from the application's shadow one at a time, so a null there means nothing new was started since
 * the last read.
 */
package com.torbetec.download

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ShareAndHomeTest : AppTest() {
    /**
     * The intent has the shape Android uses when a user shares plain text into the app.
     */
    private fun share(text: String) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup()

    @Test
    fun sharedTextForwardsItsFirstLinkAndAPlainLaunchOpensHome() {
        // Of the two links, only the first is forwarded, as the url extra of HomeActivity.
        share("see http://www.tiktok.com/@a/video/1 now, or http://www.x.com/a/status/2")
        val forwarded = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, forwarded.component!!.className)
        assertEquals("http://www.tiktok.com/@a/video/1", forwarded.getStringExtra("url"))

        share("no link here")
        // Text without a link starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val plain = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, plain.component!!.className)
        // A launch with no shared text opens HomeActivity without a url extra.
        assertNull(plain.getStringExtra("url"))
    }

    @Test
    fun downloadButtonNeedsACopiedLinkOfAKnownHost() {
        val home = home()
        home.downloadButton.performClick()
        assertEquals("Please copy valid URL for download Video.", ShadowToast.getTextOfLatestToast())

        copy("http://www.example.com/video/1")
        // Resetting makes the assertion read a toast from this click, not the one before.
        ShadowToast.reset()
        home.downloadButton.performClick()
        assertEquals("Please copy valid URL for download Video.", ShadowToast.getTextOfLatestToast())

        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/video/1")))
        // A clip holding a content URI instead of text is refused the same way.
        ShadowToast.reset()
        home.downloadButton.performClick()
        assertEquals("Please copy valid URL for download Video.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutStoragePermissionTheButtonAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val home = home()
        // Clearing here leaves only what the click itself starts.
        shadowOf(home).clearNextStartedActivities()
        home.downloadButton.performClick()
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
    }

    @Test
    fun remoteSettingsReachTheSwitches() {
        settings("YT_On_Off" to "off", "Privacy_policy" to "http://privacy.localhost/new", store = false)
        val home = home()
        // The switch is only tried once the privacy URL from the same settings shows in
        // SharedPreferencesHelper, so the YouTube check runs with the new values.
        waitFor("the node") { SharedPreferencesHelper(app).privacyPolicyUrl == "http://privacy.localhost/new" }
        copy("https://youtu.be/yt123")
        home.downloadButton.performClick()
        assertEquals("YouTube Downloader is Disabled", home.status())
    }

    @Test
    fun firstStartShowsInfoOnceAndItsLinkOpensThePolicy() {
        // Clearing MyPrefs makes the next home() a first start: InfoActivity opens then, and not
        // on the second.
        app.getSharedPreferences("MyPrefs", 0).edit().clear().commit()
        home()
        assertEquals(InfoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        home()
        assertNull(shadowOf(app).nextStartedActivity)

        val info = Robolectric.buildActivity(InfoActivity::class.java).setup().get()
        info.findViewById<TextView>(R.id.textView).performClick()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The info link opens the default Privacy_policy value as a VIEW intent.
        assertEquals(DEFAULTS["Privacy_policy"], view.dataString)
        info.findViewById<TextView>(R.id.skip).performClick()
        assertTrue(info.isFinishing)
    }

    @Test
    fun startSetsUpNotificationsThroughOneSignal() {
        home()
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId)
    }

    @Test
    fun removeAdsIsOfferedOnlyWhenPurchaseIsOn() {
        settings("Purchase_On_Off" to "off")
        assertEquals(View.GONE, home().findViewById<ImageView>(R.id.removeads).visibility)
        // "On" with a capital O turns the button on.
        settings("Purchase_On_Off" to "On")
        home().findViewById<ImageView>(R.id.removeads).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Opening PremiumActivity alone does not make the user premium.
        assertFalse(SharedPreferencesHelper(app).isPremium)
    }
}

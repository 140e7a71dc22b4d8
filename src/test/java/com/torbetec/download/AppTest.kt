package com.torbetec.download

import android.Manifest
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import billing.BillingProcessor
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.nio.file.Files

/**
 * The host around every test: one shared storage as on a device, storage granted, the app's HTTP
 * sent through the JVM's proxy properties to the stand-in server (stubs/) over a copy of
 * stubs/sample, the info screen already seen, and remote settings that tests change by name.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val folder get() = File(Environment.getExternalStorageDirectory(), "Download/Torbetec")

    @Before
    fun setUpHost() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "$port")
        System.setProperty("youtube.downloader.base", "http://www.youtube.com")
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putBoolean("InfoActivityShown", true).commit()
        BillingProcessor.setOwnedForTest(listOf())
        settings()
    }

    /** Sets the remote node and what the app has stored of it: the sample's, changed by name. */
    fun settings(vararg changes: Pair<String, String>, store: Boolean = true) {
        val values = DEFAULTS + changes
        File(media, "database/Torbetec.json").writeText(values.entries.joinToString(",", "{", "}") { "\"${it.key}\":\"${it.value}\"" })
        val v = values.values.toList()
        if (store) SharedPreferencesHelper(app).saveAdSettings(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12])
    }

    fun home(url: String? = null): HomeActivity =
        Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java).putExtra("url", url)).setup().get()

    fun copy(text: String) =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))

    fun HomeActivity.status() = findViewById<TextView>(R.id.pleasewaiting).text.toString()

    /** Runs the main looper while the app's threads work, until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("Timed out waiting for $what")
    }

    companion object {
        val DEFAULTS = linkedMapOf("Ad_On_Off" to "on", "Banner_Ad_ID" to "banner", "Banner_On_Off" to "on",
            "Inter_Ad_ID" to "interstitial", "Inter_On_OFF" to "on", "Premium_Key" to "remove_ads",
            "Privacy_policy" to "http://privacy.localhost/policy", "Purchase_On_Off" to "on", "Purchase_Price" to "$1.99",
            "Purchase_licence_key" to "", "YT_On_Off" to "on", "Appopen_Ad_ID" to "app-open", "progfetch" to "")
        val media: File = Files.createTempDirectory("media").toFile().also { File("stubs/sample").copyRecursively(it) }
        val port = StandInServer.start(media, 0).address.port
    }
}

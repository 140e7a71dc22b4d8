package com.torbetec.download

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * The start (not a test; run by start.sh): Robolectric is the app's host. It shares the text in
 * system property share.text to MainActivity the way Android does (none: the launcher intent),
 * grants storage as a user would, runs the main looper until the work ends, does the page's part
 * where Robolectric's WebView runs no script, then prints what HomeActivity shows and the files in
 * Download/Torbetec, and saves a PNG of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.POST_NOTIFICATIONS)
        // Robolectric starts no provider of the manifest: androidx.startup's runs the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // One shared storage, as on a device: Robolectric gives the public folders another root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        val text = System.getProperty("share.text", "")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // A user who shares a link has opened the app once since installing it: the settings are stored.
        if (text.isNotEmpty()) run(launcher)
        val home = run(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            .takeIf { text.isNotEmpty() } ?: launcher) ?: return println("MainActivity started nothing")
        val status = home.findViewById<TextView>(R.id.pleasewaiting)
        println("Shown: " + (if (status.visibility == View.VISIBLE) status.text else ""))
        println("Toasts: ${ShadowToast.shownToastCount()}, the last: ${ShadowToast.getTextOfLatestToast()}")
        println("Started: " + generateSequence { shadowOf(app).nextStartedActivity }.joinToString { it.component?.shortClassName ?: "$it" })
        println("Download/Torbetec: " + File(Environment.getExternalStorageDirectory(), "Download/Torbetec")
            .listFiles().orEmpty().joinToString { "${it.name} (${it.length()} bytes)" })
        val root = home.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Starts MainActivity with the intent, then HomeActivity as it asks, until the work ends. */
    private fun run(intent: Intent): HomeActivity? {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
        val next = shadowOf(app).nextStartedActivity ?: return null
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val webView = home.findViewById<WebView>(R.id.webView)
        var page: String? = null
        var quiet = 0
        while (quiet <= 30) {
            val busy = !shadowOf(Looper.getMainLooper()).isIdle || home.downloadButton.isAnimating
            shadowOf(Looper.getMainLooper()).idle()
            val url = shadowOf(webView).lastLoadedUrl
            if (url != null && url != page) {
                page = url
                Thread { answerForPage(home, url) }.start()
            }
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(100)
        }
        return home
    }

    /** What assets/progfetch_js.js would answer for the page. */
    private fun answerForPage(home: HomeActivity, url: String) {
        val html = runCatching { URL(url).readText() }.getOrDefault("")
        val links = Regex("<video[^>]* src=\"([^\"]+)\"").findAll(html).map { "\"${it.groupValues[1]}\"" }.toList()
        val answer = when {
            links.isNotEmpty() -> "{\"ERRORS\":\"no\",\"LINKS\":$links}"
            url.contains("instagram.com") -> "{\"SHOW_WEBVIEW\":true}"
            else -> "{\"ERRORS\":\"No videos found\",\"LINKS\":[]}"
        }
        home.WebAppInterface().responses(answer)
    }
}

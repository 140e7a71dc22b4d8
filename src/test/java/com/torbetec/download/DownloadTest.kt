/*
 * Drives HomeActivity's downloads against AppTest's local server and checks the sorted names in
 * Download/Torbetec. The tests cover Instagram posts with a stored session, skipping files already
 * present, the items form of the post API, TikTok links answered through the page's JavaScript
 * interface, cut-short and failing files, Instagram without a session, and YouTube links.
 */
package com.torbetec.download

import android.app.ProgressDialog
import android.provider.MediaStore
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torbetec.download.insta.ActivityLoginAuth
import com.torbetec.download.insta.UtilsPrefsShare
import io.reactivex.observers.DisposableObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class DownloadTest : AppTest() {
    /**
     * Writes the session keys straight into the default preferences, as the login screen would,
     * without opening it.
     */
    private fun logIn() = UtilsPrefsShare.getInstance(app).run {
        putString("session_id", "abc")
        putString("user_id", "42")
        putBoolean("IsInstaLogin", true)
    }

    /**
     * list() gives null while the folder is missing, so orEmpty makes that an empty list. Sorting
     * keeps the comparisons independent of download order.
     */
    private fun files() = folder.list().orEmpty().sorted()

    private fun HomeActivity.page() = shadowOf(findViewById<WebView>(R.id.webView)).lastLoadedUrl

    /**
     * Calls the object registered as "Android" directly, with the JSON the page would send.
     */
    private fun HomeActivity.pageAnswers(answer: String) =
        (shadowOf(findViewById<WebView>(R.id.webView)).getJavascriptInterface("Android") as HomeActivity.WebAppInterface)
            .responses(answer)

    @Test
    fun loggedInInstagramPostsDownloadOneFileOrSeveral() {
        logIn()
        // A link passed as the url extra starts the download as the screen opens.
        val home = home("http://www.instagram.com/p/p1/?igsh=x")
        waitFor("one photo") { home.status() == "Download Completed" }
        assertEquals(listOf("photo1.jpg"), files())
        // An insert into the images collection shows the photo was added to the media store.
        assertTrue(shadowOf(app.contentResolver).insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })

        copy("http://www.instagram.com/p/p2/")
        home.downloadButton.performClick()
        waitFor("the progress dialog") { ShadowDialog.getLatestDialog() is ProgressDialog }
        // Post p2 adds one photo and one video to the earlier photo1, making three files.
        waitFor("a photo and a video") { files().size == 3 && home.status() == "Download Completed" }
        assertEquals(listOf("clip2.mp4", "photo1.jpg", "photo2.jpg"), files())
    }

    @Test
    fun filesAlreadyInTheFolderAreSkipped() {
        logIn()
        folder.mkdirs()
        // The file already present must keep its content, so only the video is fetched.
        File(folder, "photo2.jpg").writeText("kept")
        val home = home("http://www.instagram.com/p/p2/")
        waitFor("the video alone") { home.status() == "Download Completed" }
        assertEquals(listOf("clip2.mp4", "photo2.jpg"), files())
        assertEquals("kept", File(folder, "photo2.jpg").readText())

        copy("http://www.instagram.com/p/p2/")
        home.downloadButton.performClick()
        // A second request for p2 finds both files present and fetches nothing.
        waitFor("nothing left to fetch") { home.status() == "File already downloaded" }
    }

    @Test
    fun postApiItemsFormIsReadWhenGraphqlIsMissing() {
        logIn()
        val home = home()
        folder.mkdirs()
        val base = "http://www.instagram.com/media/"
        // Items form: a carousel with one video (video_versions) and one image (image_versions2
        // candidates), then a top-level image. The expected name clip2.mp4 shows the "?a=1" query
        // is not part of the file name.
        val items = JsonParser.parseString("""{"items":[{"carousel_media":[
            {"video_versions":[{"url":"${base}p2/clip2.mp4?a=1"}]},
            {"image_versions2":{"candidates":[{"url":"${base}p1/photo1.jpg"}]}}]},
            {"image_versions2":{"candidates":[{"url":"${base}p2/photo2.jpg"}]}}]}""").asJsonObject
        // Reflection reaches the private observer so parsed JSON can be fed to it without a
        // network call.
        val observer = HomeActivity::class.java.getDeclaredField("instagramObserver").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (observer.get(home) as DisposableObserver<JsonObject>).onNext(items)
        waitFor("three files") { files().size == 3 && home.status() == "Download Completed" }
        assertEquals(listOf("clip2.mp4", "photo1.jpg", "photo2.jpg"), files())
    }

    /** Copies the link, taps download and waits for the page, which no earlier page may replace. */
    private fun HomeActivity.openPage(link: String) {
        // Starting from a blank page means the wait passes only once the new page loads.
        findViewById<WebView>(R.id.webView).loadUrl("about:blank")
        copy(link)
        downloadButton.performClick()
        // The click itself loads nothing synchronously; the page arrives later.
        assertEquals("about:blank", page())
        waitFor("the page of $link") { page() == link }
    }

    @Test
    fun tiktokPageLinksAreDownloadedAndAnErrorIsShown() {
        val home = home("http://www.tiktok.com/@a/video/7001")
        waitFor("the expanded page") { home.page() == "http://www.tiktok.com/@a/video/7001" }
        // ERRORS "no" means no error. Both links are saved under their last path segment, even
        // though they come from different hosts.
        home.pageAnswers("""{"ERRORS":"no","LINKS":["http://www.tiktok.com/media/7001/tiktok7001.mp4","http://www.x.com/media/p2/clip2.mp4"]}""")
        waitFor("both videos") { files().size == 2 && home.status() == "Download Completed" }
        assertEquals(listOf("clip2.mp4", "tiktok7001.mp4"), files())

        // An error message, an empty list with no ERRORS key, and malformed JSON all lead to the
        // same status.
        for (answer in listOf("""{"ERRORS":"No videos found","LINKS":[]}""", """{"LINKS":[]}""", """{"LINKS":""")) {
            home.openPage("http://www.x.com/a/status/7001")
            home.pageAnswers(answer)
            assertEquals("No valid links to download", home.status())
        }
    }

    @Test
    fun aFileCutShortIsNotKeptAndAFailedItemIsReported() {
        // A loopback server that takes one connection, reads the request headers up to the blank
        // line, and promises 100000 bytes but sends 5000 before closing.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            server.use { it.accept().use { socket ->
                socket.getInputStream().bufferedReader().lineSequence().takeWhile { line -> line.isNotEmpty() }.count()
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".toByteArray() + ByteArray(5000))
            } }
        }
        val home = home("http://www.tiktok.com/@a/video/7001")
        waitFor("the page") { home.page() != null }
        home.pageAnswers("""{"ERRORS":"no","LINKS":["http://127.0.0.1:${server.localPort}/cut.mp4"]}""")
        waitFor("the failure") { home.status() == "Download failed" }
        // The partial file is removed, so the folder is empty.
        assertEquals(listOf<String>(), files())

        home.openPage("http://www.tiktok.com/@a/video/7001")
        // The first link answers 404 and the second succeeds: the error is reported, and the good
        // file is still saved.
        home.pageAnswers("""{"ERRORS":"no","LINKS":["http://www.x.com/media/none/gone.mp4","http://www.tiktok.com/media/7001/tiktok7001.mp4"]}""")
        waitFor("the error") { home.status().startsWith("Server returned HTTP 404") }
        assertEquals(listOf("tiktok7001.mp4"), files())
    }

    @Test
    fun aVideoDownloadedBeforeIsNotFetchedAgain() {
        folder.mkdirs()
        // A file with this name already present is left as it is and is not fetched again.
        File(folder, "tiktok7001.mp4").writeText("old")
        val home = home("http://www.tiktok.com/@a/video/7001")
        waitFor("the page") { home.page() != null }
        home.pageAnswers("""{"ERRORS":"no","LINKS":["http://www.tiktok.com/media/7001/tiktok7001.mp4"]}""")
        waitFor("the answer") { home.status() == "File already downloaded" }
        assertEquals("old", File(folder, "tiktok7001.mp4").readText())
    }

    @Test
    fun instagramWithoutLoginFallsBackToTheApiThenTheLoginScreen() {
        val home = home("http://www.instagram.com/p/p1/")
        waitFor("the page") { home.page() == "http://www.instagram.com/p/p1/" }
        // Without a session, the page's SHOW_WEBVIEW answer leads to the login screen being
        // started.
        home.pageAnswers("""{"SHOW_WEBVIEW":true}""")
        waitFor("the login screen") {
            shadowOf(app).nextStartedActivity?.component?.className == ActivityLoginAuth::class.java.name
        }
    }

    @Test
    fun youtubeVideoIsSavedUnderARandomNameOrRefusedWhenOff() {
        val home = home("https://youtu.be/yt123?si=x")
        waitFor("the video") { home.status() == "Download Completed" }
        // The name is twenty random lowercase letters plus ".mp4".
        assertTrue(files().single().matches(Regex("[a-z]{20}\\.mp4")))

        // "OFF" switches YouTube off, and the refusal is shown as soon as the screen opens.
        settings("YT_On_Off" to "OFF")
        assertEquals("YouTube Downloader is Disabled", home("https://youtube.com/shorts/yt123").status())
    }

    @Test
    fun youtubeLinksBecomeWatchLinks() {
        val home = home()
        assertEquals("https://www.youtube.com/watch?v=a_B-1", home.convertShortUrlToFullUrl("https://youtu.be/a_B-1?si=x"))
        assertEquals("http://youtu.be/x", home.convertShortUrlToFullUrl("http://youtu.be/x"))
        // A shorts link becomes a watch link on the same host, without the query. A link that is
        // already a watch link stays as it is.
        assertEquals("https://youtube.com/watch?v=a1", home.convertYouTubeShortsUrlToStandard("https://youtube.com/shorts/a1?feature=share"))
        assertEquals("https://youtube.com/watch?v=a1", home.convertYouTubeShortsUrlToStandard("https://youtube.com/watch?v=a1"))
    }
}

/*
 * Robolectric tests of the downloaded-files grid, its item menu, the image and video viewer and
 * the adapter's name shortening, run against real files written into the base class's folder
 * before each activity is built. The helpers share one pattern: files() sets up FilesActivity,
 * names() reads the grid's adapter so each assertion sees the current order, and menu() opens the
 * popup of the row at position 0, so rename, share and delete act on the newest file.
 */
package com.torbetec.download

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

class FilesTest : AppTest() {
    /**
     * The content is the file's own name, so a later readText shows whether a rename overwrote it;
     * the modified time decides the grid's order.
     */
    private fun file(name: String, modified: Long) = File(folder.apply { mkdirs() }, name).apply {
        writeText(name)
        setLastModified(modified)
    }

    private fun files() = Robolectric.buildActivity(FilesActivity::class.java).setup().get()

    private val FilesActivity.grid get() = findViewById<GridView>(R.id.filesGridView)

    /**
     * Each adapter item is cast to FileInfo, so the list follows the adapter's order, newest
     * first.
     */
    private fun FilesActivity.names() = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as FileInfo).fileName }

    @Test
    fun myDownloadsListsNewestFirstAndDeletesFromTheLongPressDialog() {
        file("old.jpg", 1_000_000)
        // 2_000_000 is later than 1_000_000, so new.mp4 is expected at position 0 and old.jpg at
        // 1.
        file("new.mp4", 2_000_000)
        val files = files()
        assertEquals(listOf("new.mp4", "old.jpg"), files.names())
        assertTrue(files.findViewById<FrameLayout>(R.id.adView).getChildAt(0) is AdView)

        // Position 1 is old.jpg after the newest-first sort; the dialog's option 1 then removes it
        // from disk and from the grid.
        files.grid.onItemLongClickListener.onItemLongClick(files.grid, null, 1, 1)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        assertFalse(File(folder, "old.jpg").exists())
        assertEquals(listOf("new.mp4"), files.names())

        files.findViewById<ImageView>(R.id.FilesSettingsIcon).performClick()
        // The column change is only checked after the main looper has run what the click posted.
        shadowOf(files.mainLooper).idle()
        assertEquals(3, files.grid.numColumns)
    }

    @Test
    fun anEmptyFolderSaysSoAndTheBannerStaysHiddenWhenOff() {
        settings("Banner_On_Off" to "off")
        val files = files()
        assertEquals("No files found", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, files.findViewById<FrameLayout>(R.id.adView).visibility)
    }

    private fun menu(files: FilesActivity, action: Int) {
        // A row built with a null convertView is a fresh inflation, and the popup's listener is
        // then called directly with the chosen item.
        files.grid.adapter.getView(0, null, files.grid).findViewById<ImageView>(R.id.three_dot_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(action))
    }

    private fun rename(files: FilesActivity, name: String) {
        menu(files, R.id.action_rename)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_text_new_name).setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the toast and the grid refresh that follow the positive button happen before
        // the caller asserts.
        shadowOf(files.mainLooper).idle()
    }

    @Test
    fun itemMenuRenamesSharesAndRefusesAnEmptyName() {
        file("clip.mp4", 1_000_000)
        file("photo.jpg", 500_000)
        val files = files()
        // A name of one space is refused with "Invalid name".
        rename(files, " ")
        assertEquals("Invalid name", ShadowToast.getTextOfLatestToast())
        // photo.jpg already exists, so renaming clip.mp4 to it fails and photo.jpg keeps its own
        // content.
        rename(files, "photo.jpg")
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast())
        assertEquals("photo.jpg", File(folder, "photo.jpg").readText())
        rename(files, "holiday.mp4")
        assertEquals("File renamed", ShadowToast.getTextOfLatestToast())
        assertTrue(File(folder, "holiday.mp4").exists())
        // holiday.mp4 still sorts ahead of photo.jpg (1_000_000 against 500_000).
        assertEquals(listOf("holiday.mp4", "photo.jpg"), files.names())

        menu(files, R.id.action_share)
        // Sharing goes through a chooser rather than straight to one app.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        menu(files, R.id.action_delete)
        assertFalse(File(folder, "holiday.mp4").exists())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun viewerShowsAnImageSharesItDeletesAndPlaysAVideo() {
        val photo = File("stubs/sample/p1/photo1.jpg").copyTo(File(folder, "photo.jpg"))
        val viewer = Robolectric.buildActivity(PlayVideoAndImageActivity::class.java,
            Intent(app, PlayVideoAndImageActivity::class.java).putExtra("filePath", photo.path)).setup().get()
        assertEquals(View.VISIBLE, viewer.findViewById<ImageView>(R.id.imageView).visibility)
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.playerView).visibility)

        viewer.findViewById<ImageView>(R.id.shareButton).performClick()
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", share.type)
        viewer.findViewById<ImageView>(R.id.deleteButton).performClick()
        assertFalse(photo.exists())
        // Deleting the shown file also finishes the viewer.
        assertTrue(viewer.isFinishing)

        val video = File("stubs/sample/p2/clip2.mp4").copyTo(File(folder, "clip.mp4"))
        val player = Robolectric.buildActivity(PlayVideoAndImageActivity::class.java,
            Intent(app, PlayVideoAndImageActivity::class.java).putExtra("filePath", video.path)).setup().get()
        assertTrue(player.findViewById<PlayerView>(R.id.playerView).player!!.playWhenReady)
    }

    @Test
    fun longNamesAreShortenedAroundTheMiddle() {
        val adapter = FilesAdapter(app, mutableListOf(), false)
        // With 7, the 17-character base keeps its first 7 characters and its last one around "..",
        // and the extension stays.
        assertEquals("beach_s..p.mp4", adapter.formatFileName("beach_sunset_clip.mp4", 7))
        // An 8-character base is left whole even though it is longer than 7.
        assertEquals("twelve_c.mp4", adapter.formatFileName("twelve_c.mp4", 7))
    }
}

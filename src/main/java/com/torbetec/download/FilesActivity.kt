/*
 * Lists the files in the Download/Torbetec folder, newest first, in a GridView that switches
 * between a one-column list and a three-column grid, and lets the user open, delete or share each
 * one. loadFiles rebuilds the shared fileInfos list and a fresh FilesAdapter on create and on
 * every resume. The click handlers index that same list by position. A long press opens a dialog
 * that routes to openFile, deleteFile or shareFile. A banner ad fills the adView container when
 * saved settings enable it; otherwise, or when loading fails, the container is hidden.
 */
package com.torbetec.download

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.io.File

class FilesActivity : AppCompatActivity() {
    private lateinit var settingsButton: ImageView
    private lateinit var filesGridView: GridView
    private lateinit var backButton: ImageView
    /**
     * Starts false, so the screen opens in list mode; the settings button flips it.
     */
    private var isGridView = false // Flag to track view state
    private var handler: Handler? = null
    /**
     * Shared by the adapter, the click handlers and deleteFile, so positions in the view line up
     * with indexes here.
     */
    private lateinit var fileInfos: ArrayList<FileInfo>




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_files)

        settingsButton = findViewById(R.id.FilesSettingsIcon)
        filesGridView = findViewById(R.id.filesGridView)
        backButton = findViewById(R.id.BackButton)


        backButton.setOnClickListener {
            finish()
        }

        // Must be created before loadFiles, which clears it first and would fail on an
        // uninitialized lateinit.
        fileInfos = ArrayList()

        // Runs again in onResume right after, so the folder is read twice on first launch.
        loadFiles()

        loadBannerAd()

        handler = Handler()

        settingsButton.setOnClickListener {
            isGridView = !isGridView
            updateViewMode()
            updateSettingsIcon()
        }

    }

    private fun loadBannerAd() {
        val sharedPreferencesHelper = SharedPreferencesHelper(this)
        if (sharedPreferencesHelper.isBannerAdEnabled) {

            val admobId = sharedPreferencesHelper.bannerAdId
            // A missing ID only shows a toast; the container keeps its layout visibility.
            if (admobId.isNullOrEmpty()) {
                showMessage("Banner Ad ID is missing")
                return
            }

            val admobBanner = AdView(this)
            admobBanner.setAdSize(getAdSize())
            admobBanner.adUnitId = admobId
            val adRequest = AdRequest.Builder().build()

            admobBanner.loadAd(adRequest)

            admobBanner.adListener = (object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    findViewById<FrameLayout>(R.id.adView).visibility = View.GONE
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                }

                // Replaces anything already in the container so only the newest banner is shown.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    findViewById<FrameLayout>(R.id.adView).removeAllViews()
                    findViewById<FrameLayout>(R.id.adView).addView(admobBanner)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                }
            })
        } else {
            findViewById<FrameLayout>(R.id.adView).visibility = View.GONE
        }
    }

    private fun getAdSize(): AdSize {
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        // Converts pixels to dp, e.g. 1080 px at density 3.0 gives a 360 dp wide adaptive banner.
        val adWidth = (widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onResume() {
        super.onResume()
        // Picks up files added or removed while the screen was in the background.
        loadFiles()
    }

    private fun loadFiles() {
        fileInfos.clear()
        // Newest first by last-modified time.
        val files = getFilesFromTorbetecFolder().sortedByDescending { it.lastModified() }

        if (files.isNotEmpty()) {
            for (file in files) {
                // Subfolders are skipped, so a folder holding only directories shows an empty list
                // without the "No files found" toast.
                if (file.isFile) {
                    val fileName = file.name
                    val fileSize = formatFileSize(file.length())
                    val filePath = file.absolutePath
                    val fileInfo = FileInfo(fileName, fileSize, filePath)
                    fileInfos.add(fileInfo)
                }
            }
        } else {
            showMessage("No files found")
        }

        // A new adapter uses the current isGridView but leaves numColumns as it was; only
        // updateViewMode sets the column count.
        val adapter = FilesAdapter(this, fileInfos, isGridView)
        filesGridView.adapter = adapter
        filesGridView.setOnItemClickListener { _, _, position, _ ->
            val selectedFileInfo = fileInfos[position]
            val intent = Intent(this, PlayVideoAndImageActivity::class.java).apply {
                putExtra("filePath", selectedFileInfo.filePath)
            }
            startActivity(intent)
        }

        filesGridView.setOnItemLongClickListener { _, _, position, _ ->
            val selectedFileInfo = fileInfos[position]
            showFileOptionsDialog(selectedFileInfo)
            // Returning true consumes the long press so no normal click follows it.
            true
        }
    }

    private fun showFileOptionsDialog(fileInfo: FileInfo) {
        val options = arrayOf("Open", "Delete", "Share")
        val builder = AlertDialog.Builder(this)
        builder.setTitle(fileInfo.fileName)
        builder.setItems(options) { dialog, which ->
            when (which) {
                0 -> openFile(fileInfo)
                1 -> deleteFile(fileInfo)
                2 -> shareFile(fileInfo)
            }
            dialog.dismiss()
        }
        builder.show()
    }

    private fun openFile(fileInfo: FileInfo) {
        val intent = Intent(this, PlayVideoAndImageActivity::class.java).apply {
            putExtra("filePath", fileInfo.filePath)
        }
        startActivity(intent)
    }

    private fun deleteFile(fileInfo: FileInfo) {
        val file = File(fileInfo.filePath)
        // If the file is already gone, nothing changes and no message is shown.
        if (file.exists()) {
            if (file.delete()) {
                // The list entry is dropped only after the disk delete succeeds, keeping the view
                // in step with the folder.
                fileInfos.remove(fileInfo)
                (filesGridView.adapter as FilesAdapter).notifyDataSetChanged()
                showMessage("File deleted")
            } else {
                showMessage("Failed to delete file")
            }
        }
    }

    private fun shareFile(fileInfo: FileInfo) {
        val file = File(fileInfo.filePath)
        // The authority must match the FileProvider declared for this package, and the file must
        // lie under its configured paths or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            file
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            // Anything the adapter does not treat as video is sent as an image.
            type = if ((filesGridView.adapter as FilesAdapter).isVideoFile(fileInfo.fileName)) "video/*" else "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, "Share Video"))
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun updateSettingsIcon() {
        if (isGridView) {
            settingsButton.setImageResource(R.drawable.list)  // List icon while in grid view
        } else {
            settingsButton.setImageResource(R.drawable.grid)   // Grid icon while in list view
        }
    }

    private fun updateViewMode() {
        // Rebuilding the adapter makes it render items in the new mode.
        val adapter = FilesAdapter(this, fileInfos, isGridView)
        filesGridView.adapter = adapter
        if (isGridView) {
            filesGridView.numColumns = 3
        } else {
            filesGridView.numColumns = 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun getFilesFromTorbetecFolder(): Array<File> {
        // Both branches resolve to Download/Torbetec on shared storage.
        val downloadFolder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Torbetec")
        } else {
            File(Environment.getExternalStorageDirectory(), "Download/Torbetec")
        }
        if (!downloadFolder.exists()) {
            // Creates the folder on first use so later downloads have a target.
            downloadFolder.mkdirs()
        }
        // listFiles returns null when the path is not a readable directory, which becomes an empty
        // array here.
        return downloadFolder.listFiles() ?: arrayOf()
    }

}

/**
 * Uses binary units, e.g. 1572864 gives "1.50 MB", 1536 gives "1.50 KB" and 500 gives "500 bytes";
 * the decimal separator follows the default locale.
 */
private fun formatFileSize(sizeInBytes: Long): String {

    return when {
        sizeInBytes >= 1048576 -> String.format("%.2f MB", sizeInBytes / 1048576.0)
        sizeInBytes >= 1024 -> String.format("%.2f KB", sizeInBytes / 1024.0)
        else -> "$sizeInBytes bytes"
    }
}

/*
 * Puts a Downloader's view into its finished state, and passes only a newly downloaded file to
 * checkFileTypeAndAddToGallery.
 */
package com.torbetec.download

import android.view.View

import java.io.File

fun HomeActivity.Downloader.showCompleted(alreadyDownloaded: Boolean, file: File) {
    progressBar?.visibility = View.GONE
    pleasewait?.text = "Download Completed"
    downloadButton.pauseAnimation()

    if (!alreadyDownloaded) {
        checkFileTypeAndAddToGallery(context, file)
    } else {
        // Overwrites the completed text set above, so an existing file is not added to the gallery
        // again.
        pleasewait?.text = "Already Downloaded"
    }
}

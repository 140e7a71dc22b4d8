/*
 * Mirrors a YouTube download's progress and outcome in HomeActivity's progress bar and status
 * text; success also sends the file to the gallery check, and either ending hides the bar.
 */
package com.torbetec.download

import android.view.View

import com.github.kiulian.downloader.downloader.YoutubeProgressCallback

import java.io.File

class YoutubeDownloadCallback(private val activity: HomeActivity) : YoutubeProgressCallback<File> {
    override fun onDownloading(progress: Int) {
        // The reported value goes to the bar unchanged.
        activity.progressBar.progress = progress
    }

    override fun onFinished(file: File) {
        activity.checkFileTypeAndAddToGallery(activity, file)
        activity.pleasewait.text = "Download Completed"
        activity.progressBar.visibility = View.GONE
    }

    override fun onError(throwable: Throwable) {
        // A throwable without a message shows as "Error: null", because the template prints null.
        activity.pleasewait.text = "Error: ${throwable.message}"
        activity.progressBar.visibility = View.GONE
    }
}

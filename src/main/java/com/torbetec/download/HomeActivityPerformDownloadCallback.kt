package com.torbetec.download

import android.widget.Toast

import com.torbetec.download.tiktok.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeActivityPerformDownloadCallback internal constructor(
    private val homeActivity: HomeActivity
) : (String) -> Unit {
    override fun invoke(url: String) {
        // Handle error and timeout cases
        if (url == "Error:" || url == "Timeout occurred:") {
            Toast.makeText(homeActivity, "error", Toast.LENGTH_SHORT).show()
            return
        }

        homeActivity.pleasewait.text = "Downloading..."

        // Extract the video ID using the ViewModel
        homeActivity.videoId = homeActivity.viewModel.extractVideoIdFromUrl(url)

        // Create the download model and add it to the homeActivity's list of downloads
        val model = homeActivity.createDownloadModel(
            Utils.DOWNLOAD_VIDEO_WITHOUT_WATERMARK + homeActivity.videoId + ".mp4",
            "video"
        )

        // The model has to be in the list before the list is handed to the Downloader below, which
        // receives the same list.
        homeActivity.downloadModels.add(model)

        // Initialize the downloader with necessary data (context, download models, path, UI elements)
        val downloader = HomeActivity.Downloader(
            homeActivity,
            homeActivity.downloadModels,
            homeActivity.path.toString(),
            homeActivity.progressBar,
            homeActivity.pleasewait,
            homeActivity.downloadButton
        )

        // Use CoroutineScope to call the suspend function in a coroutine
        CoroutineScope(Dispatchers.Main).launch {
            // A new scope is created on every call and never cancelled, so this coroutine is not
            // tied to the activity's lifecycle.
            performDownload(downloader)
        }
    }
}

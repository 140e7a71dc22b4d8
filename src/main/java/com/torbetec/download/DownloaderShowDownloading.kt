/*
 * Shows a Downloader's progress bar reset to zero, with a downloading message.
 */
package com.torbetec.download

import android.view.View

fun HomeActivity.Downloader.showDownloading() {
    progressBar?.visibility = View.VISIBLE
    pleasewait?.visibility = View.VISIBLE
    pleasewait?.text = "Downloading..."
    progressBar?.progress = 0
}

/*
 * Runs the Downloader's posts download, then clears the activity's downloadfirst flag; if
 * downloadPosts throws, the flag stays set.
 */
package com.torbetec.download

suspend fun handleDownloadResponse(
    downloader: HomeActivity.Downloader,
    activity: HomeActivity
) {
    downloader.downloadPosts()
    activity.downloadfirst = false
}

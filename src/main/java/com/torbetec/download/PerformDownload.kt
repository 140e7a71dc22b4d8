/*
 * Suspending wrapper that does nothing but call the Downloader's downloadPosts.
 */
package com.torbetec.download

suspend fun performDownload(downloader: HomeActivity.Downloader) {
    downloader.downloadPosts()
}

/*
 * Suspending wrapper around the Downloader's downloadPosts, with no other work.
 */
package com.torbetec.download

suspend fun processFile(downloader: HomeActivity.Downloader) {
    downloader.downloadPosts()
}

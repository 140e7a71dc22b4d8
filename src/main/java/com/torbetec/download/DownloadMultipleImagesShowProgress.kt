/*
 * Opens the progress dialog for a DownloadMultipleImages instance through its own
 * showProgressDialog.
 */
package com.torbetec.download

fun HomeActivity.DownloadMultipleImages.showProgress() {
    showProgressDialog()
}

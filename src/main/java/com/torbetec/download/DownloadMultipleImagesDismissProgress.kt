/*
 * Closes the progress dialog for a DownloadMultipleImages instance through its own
 * dismissProgressDialog.
 */
package com.torbetec.download

fun HomeActivity.DownloadMultipleImages.dismissProgress() {
    dismissProgressDialog()
}

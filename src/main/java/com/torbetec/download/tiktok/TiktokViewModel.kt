/*
 * Resolves a shortened link with a plain OkHttp GET, which follows redirects by default, and posts
 * the final request URL to the LiveData. Failures post fixed strings instead, so observers must
 * tell them apart from a URL. It also cuts the video id out of a full video link.
 */
package com.torbetec.download.tiktok

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.SocketTimeoutException

class TiktokViewModel : ViewModel() {
    private val client = OkHttpClient()
    private val expandedUrl = MutableLiveData<String>()
    val expandedUrlLiveData: LiveData<String> = expandedUrl

    /**
     * Follows the link's redirects off the main thread and posts where they end; on failure it
     * posts "Timeout occurred:" or "Error:".
     */
    fun expandShortenedUrl(link: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // After redirects, response.request is the last request made, so its URL is where
                // the link ends. use closes the response.
                client.newCall(Request.Builder().url(link).build()).execute().use { response ->
                    expandedUrl.postValue(response.request.url.toString())
                }
            } catch (e: SocketTimeoutException) {
                // Caught before the general Exception because a timeout is one of its subclasses.
                expandedUrl.postValue("Timeout occurred:")
            } catch (e: Exception) {
                expandedUrl.postValue("Error:")
            }
        }
    }

    /** ".../@user/video/7012345?lang=en" gives "7012345". */
    fun extractVideoIdFromUrl(url: String): String =
        url.substringAfter("/video/", "").substringBefore('?').substringBefore('/')
}

package com.torbetec.download.tiktok

object Utils {
    /** The video id and ".mp4" are appended. */
    const val DOWNLOAD_VIDEO_WITHOUT_WATERMARK = "https://www.tiktok.com/video/"
}

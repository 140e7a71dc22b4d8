/* Part of the replacement for the YouTube downloader library; see YoutubeDownloader. */
package com.github.kiulian.downloader.downloader.request;

public class RequestVideoInfo {
	private final String videoId;

	public RequestVideoInfo(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}
}

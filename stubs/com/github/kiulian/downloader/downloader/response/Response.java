/* Part of the replacement for the YouTube downloader library; see YoutubeDownloader. */
package com.github.kiulian.downloader.downloader.response;

import java.util.concurrent.Future;

public class Response<T> {
	private final Future<T> result;

	public Response(Future<T> result) {
		this.result = result;
	}

	/** Waits for the result; null when the request failed. */
	public T data() {
		try {
			return result.get();
		} catch (Exception e) {
			return null;
		}
	}
}

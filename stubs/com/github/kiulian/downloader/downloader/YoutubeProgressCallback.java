/* Part of the replacement for the YouTube downloader library; see YoutubeDownloader. */
package com.github.kiulian.downloader.downloader;

public interface YoutubeProgressCallback<T> {
	void onDownloading(int progress);

	void onFinished(T data);

	void onError(Throwable throwable);
}

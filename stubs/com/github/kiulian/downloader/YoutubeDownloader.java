/*
 * A small working replacement for the YouTube downloader library com.github.kiulian (not served by
 * Maven Central). It reads the watch page under the base URL that the system property
 * youtube.downloader.base gives (by default the real site), takes the formats that the page's
 * player response lists, and downloads one to a file on the config's executor, retrying up to
 * maxRetries times and reporting progress, the file or the error to the request's callback.
 */
package com.github.kiulian.downloader;

import com.github.kiulian.downloader.downloader.YoutubeProgressCallback;
import com.github.kiulian.downloader.downloader.request.RequestVideoFileDownload;
import com.github.kiulian.downloader.downloader.request.RequestVideoInfo;
import com.github.kiulian.downloader.downloader.response.Response;
import com.github.kiulian.downloader.model.videos.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class YoutubeDownloader {
	private final Config config;

	public YoutubeDownloader(Config config) {
		this.config = config;
	}

	public Response<VideoInfo> getVideoInfo(RequestVideoInfo request) {
		// Pages are read from the base in the system property youtube.downloader.base; the library
		// itself has no such setting.
		String base = System.getProperty("youtube.downloader.base", "https://www.youtube.com");
		try {
			String page = withRetries(() -> {
				try (InputStream in = open(base + "/watch?v=" + request.getVideoId()).getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			});
			return new Response<>(CompletableFuture.completedFuture(VideoInfo.fromPage(page)));
		} catch (Exception e) {
			return new Response<>(CompletableFuture.failedFuture(e));
		}
	}

	public Response<File> downloadVideoFile(RequestVideoFileDownload request) {
		YoutubeProgressCallback<File> callback = request.getCallback();
		Future<File> future = config.getExecutorService().submit(() -> {
			try {
				File file = withRetries(() -> download(request));
				if (callback != null) callback.onFinished(file);
				return file;
			} catch (Exception e) {
				if (callback != null) callback.onError(e);
				throw e;
			}
		});
		Response<File> response = new Response<>(future);
		if (!request.isAsync()) response.data();
		return response;
	}

	private <T> T withRetries(Callable<T> call) throws Exception {
		for (int attempt = 0; ; attempt++) {
			try {
				return call.call();
			} catch (IOException e) {
				if (attempt >= config.getMaxRetries()) throw e;
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		return connection;
	}

	private static File download(RequestVideoFileDownload request) throws IOException {
		File directory = request.getOutputDirectory();
		directory.mkdirs();
		File file = new File(directory, request.getFileName() + "." + request.getFormat().extension());
		if (file.exists() && !request.isOverwrite()) throw new IOException("File exists: " + file);
		HttpURLConnection connection = open(request.getFormat().url());
		long length = connection.getContentLengthLong();
		YoutubeProgressCallback<File> callback = request.getCallback();
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			int reported = -1;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				int progress = length > 0 ? (int) (done * 100 / length) : reported;
				if (callback != null && progress != reported) callback.onDownloading(reported = progress);
			}
		}
		return file;
	}
}

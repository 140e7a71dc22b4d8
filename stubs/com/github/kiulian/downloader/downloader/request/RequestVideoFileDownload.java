/* Part of the replacement for the YouTube downloader library; see YoutubeDownloader. */
package com.github.kiulian.downloader.downloader.request;

import com.github.kiulian.downloader.downloader.YoutubeProgressCallback;
import com.github.kiulian.downloader.model.videos.formats.Format;

import java.io.File;

public class RequestVideoFileDownload {
	private final Format format;
	private File outputDirectory = new File("videos");
	private String fileName = "video";
	private boolean overwrite;
	private boolean async;
	private YoutubeProgressCallback<File> callback;

	public RequestVideoFileDownload(Format format) {
		this.format = format;
	}

	public RequestVideoFileDownload saveTo(File outputDirectory) {
		this.outputDirectory = outputDirectory;
		return this;
	}

	public RequestVideoFileDownload renameTo(String fileName) {
		this.fileName = fileName;
		return this;
	}

	/**
	 * With false, this stub's download fails when the file exists, whereas the library then saves
	 * under the name with a number in parentheses added, such as video(1).mp4.
	 */
	public RequestVideoFileDownload overwriteIfExists(boolean overwrite) {
		this.overwrite = overwrite;
		return this;
	}

	public RequestVideoFileDownload callback(YoutubeProgressCallback<File> callback) {
		this.callback = callback;
		return this;
	}

	public RequestVideoFileDownload async() {
		this.async = true;
		return this;
	}

	public Format getFormat() {
		return format;
	}

	public File getOutputDirectory() {
		return outputDirectory;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public boolean isAsync() {
		return async;
	}

	public YoutubeProgressCallback<File> getCallback() {
		return callback;
	}
}

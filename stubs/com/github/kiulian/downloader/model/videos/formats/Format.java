/* Part of the replacement for the YouTube downloader library; see YoutubeDownloader. */
package com.github.kiulian.downloader.model.videos.formats;

import com.google.gson.JsonObject;

public class Format {
	private final JsonObject json;

	public Format(JsonObject json) {
		this.json = json;
	}

	public String url() {
		return json.get("url").getAsString();
	}

	private String mimeType() {
		return json.has("mimeType") ? json.get("mimeType").getAsString() : "";
	}

	public boolean hasVideo() {
		return mimeType().startsWith("video/");
	}

	public boolean hasAudio() {
		return json.has("audioQuality");
	}

	/** "video/mp4; codecs=..." gives mp4. */
	public String extension() {
		// Gives the subtype as a plain string; the library's Format.extension() returns an
		// Extension value instead.
		return mimeType().replaceAll("^[^/]*/([^;]*).*$", "$1").trim();
	}

	private int number(String key) {
		return json.has(key) ? json.get(key).getAsInt() : 0;
	}

	public boolean isBetterThan(Format other) {
		int height = number("height");
		int otherHeight = other.number("height");
		return height != otherHeight ? height > otherHeight : number("bitrate") > other.number("bitrate");
	}
}

/*
 * Part of the replacement for the YouTube downloader library; see YoutubeDownloader. The formats
 * come from the watch page's ytInitialPlayerResponse (streamingData.formats and adaptiveFormats).
 */
package com.github.kiulian.downloader.model.videos;

import com.github.kiulian.downloader.model.videos.formats.Format;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
	private final List<Format> formats;

	private VideoInfo(List<Format> formats) {
		this.formats = formats;
	}

	/** Null when the page holds no player response. */
	public static VideoInfo fromPage(String page) {
		int start = page.indexOf("ytInitialPlayerResponse");
		start = start < 0 ? -1 : page.indexOf('{', start);
		if (start < 0) return null;
		JsonReader reader = new JsonReader(new StringReader(page.substring(start)));
		reader.setLenient(true);
		JsonObject streamingData = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("streamingData");
		List<Format> formats = new ArrayList<>();
		for (String key : new String[] {"formats", "adaptiveFormats"}) {
			JsonArray list = streamingData == null ? null : streamingData.getAsJsonArray(key);
			if (list == null) continue;
			for (JsonElement format : list) formats.add(new Format(format.getAsJsonObject()));
		}
		return new VideoInfo(formats);
	}

	/** The highest, then the richest, of the formats that carry both video and audio; null if none. */
	public Format bestVideoWithAudioFormat() {
		Format best = null;
		for (Format format : formats) {
			if (format.hasVideo() && format.hasAudio() && (best == null || format.isBetterThan(best))) best = format;
		}
		return best;
	}
}

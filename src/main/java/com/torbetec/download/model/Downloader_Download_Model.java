package com.torbetec.download.model;

/**
 * One file to download: its URL (path), the file name to save it under and "photo" or "video".
 */
public class Downloader_Download_Model {
	String path;
	String name;
	String type;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

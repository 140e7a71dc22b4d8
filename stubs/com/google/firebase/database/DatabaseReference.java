/*
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a listener gets the node once,
 * read off the main thread and answered on it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
	private final String url;
	private final String path;

	DatabaseReference(String url, String path) {
		this.url = url;
		this.path = path;
	}

	public DatabaseReference child(String name) {
		return new DatabaseReference(url, path + "/" + name);
	}

	/**
	 * Reads the node once and never again, unlike Firebase, which keeps the listener attached and
	 * calls onDataChange on every later change.
	 */
	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url + path + ".json").openConnection();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode());
				}
				String json;
				try (InputStream in = connection.getInputStream()) {
					json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				DataSnapshot snapshot = new DataSnapshot(JsonParser.parseString(json));
				main.post(() -> listener.onDataChange(snapshot));
			} catch (Exception e) {
				main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
			}
		}).start();
		return listener;
	}
}

/*
 * Stand-in for the Firebase Realtime Database (not served by Maven Central). It reads nodes over
 * HTTP the way the database's REST form serves them (GET <url>/<path>.json), from the URL in the
 * app's firebase_database_url string.
 */
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
	private final String url;

	private FirebaseDatabase(String url) {
		this.url = url;
	}

	public static FirebaseDatabase getInstance() {
		Context context = FirebaseApp.getContext();
		int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
		return new FirebaseDatabase(context.getString(id));
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(url, "");
	}
}

/*
 * Stand-in for Firebase (not served by Maven Central): keeps the application context, whose
 * firebase_database_url string tells the database stand-in where to read.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static Context context;

	public static FirebaseApp initializeApp(Context context) {
		FirebaseApp.context = context.getApplicationContext();
		return new FirebaseApp();
	}

	public static Context getContext() {
		return context;
	}
}

/* Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): maps the node with Gson. */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
	private final JsonElement value;

	DataSnapshot(JsonElement value) {
		this.value = value;
	}

	public <T> T getValue(Class<T> valueType) {
		return value.isJsonNull() ? null : new Gson().fromJson(value, valueType);
	}
}

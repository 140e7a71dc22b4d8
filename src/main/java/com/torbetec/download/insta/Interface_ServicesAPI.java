/*
 * Declares one Retrofit GET to a URL given per call, sending Cookie and User-Agent headers and
 * emitting the body as a Gson JsonObject.
 */
package com.torbetec.download.insta;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface Interface_ServicesAPI {
	@GET
	Observable<JsonObject> callResult(
			@Url String url,
			@Header("Cookie") String cookie,
			@Header("User-Agent") String userAgent
	);
}

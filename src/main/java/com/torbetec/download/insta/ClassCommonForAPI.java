package com.torbetec.download.insta;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls Instagram's post API (Interface_ServicesAPI) off the main thread and hands the result to
 * the observer on the main thread.
 */
public class ClassCommonForAPI {
	private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 14; Pixel 7) AppleWebKit/537.36 "
			+ "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36";
	private static ClassCommonForAPI instance;
	private final Interface_ServicesAPI api;

	private ClassCommonForAPI() {
		api = new Retrofit.Builder()
				.baseUrl("https://www.instagram.com/")
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
				.create(Interface_ServicesAPI.class);
	}

	public static synchronized ClassCommonForAPI getInstance(Context context) {
		if (instance == null) instance = new ClassCommonForAPI();
		return instance;
	}

	/**
	 * The observer is not subscribed itself: a DisposableObserver can be subscribed only once, and
	 * callers pass the same one for every download.
	 */
	public void callResult(DisposableObserver<JsonObject> observer, String url, String cookie) {
		api.callResult(url, cookie, USER_AGENT)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(observer::onNext, observer::onError, observer::onComplete);
	}
}

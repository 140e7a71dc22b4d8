/*
 * Part of a small working replacement for the YouTube downloader library com.github.kiulian
 * (not served by Maven Central), with only what the app calls; see YoutubeDownloader.
 */
package com.github.kiulian.downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Config {
	private final ExecutorService executorService;
	private final int maxRetries;

	private Config(ExecutorService executorService, int maxRetries) {
		this.executorService = executorService;
		this.maxRetries = maxRetries;
	}

	ExecutorService getExecutorService() {
		return executorService;
	}

	int getMaxRetries() {
		return maxRetries;
	}

	public static class Builder {
		private ExecutorService executorService = Executors.newCachedThreadPool();
		private int maxRetries;

		public Builder executorService(ExecutorService executorService) {
			this.executorService = executorService;
			return this;
		}

		public Builder maxRetries(int maxRetries) {
			this.maxRetries = maxRetries;
			return this;
		}

		public Config build() {
			return new Config(executorService, maxRetries);
		}
	}
}

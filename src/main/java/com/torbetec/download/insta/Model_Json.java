/*
 * Maps a media JSON response for Gson: a top-level "items" list in which each item may hold video
 * versions, image candidates, or carousel_media with its own videos and images per slide. Fields
 * without SerializedName bind by their exact names, so names such as video_versions and
 * image_versions2 must match the JSON keys. Keys absent from the response leave their fields null,
 * so callers must check each list before use.
 */
package com.torbetec.download.insta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Model_Json {
	@SerializedName("items")
	ArrayList<Items> items;

	public ArrayList<Items> getItems() {
		return items;
	}

	public class Items {
		public ArrayList<Videos> video_versions;
		public ImageVersion2 image_versions2;
		public ArrayList<Carousel_media> carousel_media;

		public ArrayList<Videos> getVideo_versions() {
			return video_versions;
		}

		public ImageVersion2 getImage_versions2() {
			return image_versions2;
		}

		public ArrayList<Carousel_media> getCarousel_media() {
			return carousel_media;
		}

		public class ImageVersion2 {
			ArrayList<Candidates> candidates;

			public ArrayList<Candidates> getCandidates() {
				return candidates;
			}

			public class Candidates {
				String url;

				public String getUrl() {
					return url;
				}
			}
		}

		/**
		 * One carousel slide, using its own VideoVersion and ImageVersionMulti types with the same
		 * url-only shape as Videos and Candidates.
		 */
		public class Carousel_media {
			public ArrayList<VideoVersion> video_versions;
			ImageVersionMulti image_versions2;

			public class ImageVersionMulti {
				ArrayList<Candidates2> candidates;

				public class Candidates2 {
					String url;

					public String getUrl() {
						return url;
					}
				}

				public ArrayList<Candidates2> getCandidates() {
					return candidates;
				}
			}

			public class VideoVersion {
				public String url;

				public String getUrl() {
					return url;
				}
			}

			public ArrayList<VideoVersion> getVideo_versions() {
				return video_versions;
			}

			public ImageVersionMulti getImage_versions2() {
				return image_versions2;
			}
		}

		public class Videos {
			public String url;

			public String getUrl() {
				return url;
			}
		}

	}
}

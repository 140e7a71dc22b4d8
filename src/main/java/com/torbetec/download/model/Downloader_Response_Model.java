package com.torbetec.download.model;

import java.util.ArrayList;

/**
 * Gson mapping of a post API response in the graphql form. Field names must match the JSON keys;
 * edge_sidecar_to_children is null for a post of one file.
 */
public class Downloader_Response_Model {
	Graphql graphql;

	public Graphql getGraphql() {
		return graphql;
	}

	public static class Graphql {
		Shortcode_media shortcode_media;

		public Shortcode_media getShortcode_media() {
			return shortcode_media;
		}
	}

	/** A post, or one file of a sidecar post. */
	public static class Media {
		boolean is_video;
		String video_url;
		ArrayList<Display_resource> display_resources;

		public boolean isIs_video() {
			return is_video;
		}

		public String getVideo_url() {
			return video_url;
		}

		public ArrayList<Display_resource> getDisplay_resources() {
			return display_resources;
		}
	}

	public static class Shortcode_media extends Media {
		Edge_sidecar_to_children edge_sidecar_to_children;

		public Edge_sidecar_to_children getEdge_sidecar_to_children() {
			return edge_sidecar_to_children;
		}
	}

	public static class Display_resource {
		String src;

		public String getSrc() {
			return src;
		}
	}

	public static class Edge_sidecar_to_children {
		ArrayList<Edge> edges;

		public ArrayList<Edge> getEdges() {
			return edges;
		}
	}

	public static class Edge {
		Media node;

		public Media getNode() {
			return node;
		}
	}
}

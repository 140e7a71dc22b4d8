/*
 * Stand-in server for the servers the app talks to (no server outside this machine can be reached).
 * Every answer is computed from a media folder:
 *   GET /p/<code>/?__a=1&__d=dis   Instagram's post API: the files of folder <code> in the graphql
 *                                  form; 401 without a sessionid cookie (not logged in)
 *   GET .../video/<id>, .../status/<id>   a TikTok or X page whose video elements show folder <id>
 *   GET /watch?v=<id>              a YouTube watch page whose player response lists folder <id>
 *   GET /<node>.json               the Firebase REST read of a node: file database/<node>.json
 *   GET /media/<folder>/<file>     the media files themselves
 * It also takes requests sent to it as an HTTP proxy (absolute URLs), so the app reaches
 * http://www.instagram.com/... and the other hosts here through the JVM's http.proxyHost and
 * http.proxyPort. JDK only: java stubs/StandInServer.java <media folder> <port>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	private static final Pattern POST = Pattern.compile("/p/([^/]+)/?");
	private static final Pattern VIDEO_PAGE = Pattern.compile(".*/(?:video|status)/([^/]+)/?");
	private static final Pattern SESSION = Pattern.compile("sessionid=([^;\\s]+)");
	private final File media;

	public StandInServer(File media) {
		this.media = media;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Stand-in server on port " + args[1] + ", media from " + args[0]);
	}

	/** Port 0 takes a free port; the server's address tells which. */
	public static HttpServer start(File media, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StandInServer standIn = new StandInServer(media);
		server.createContext("/", exchange -> {
			try {
				standIn.handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String base = "http://" + host + "/media/";
		Matcher post = POST.matcher(path);
		Matcher page = VIDEO_PAGE.matcher(path);
		if (path.startsWith("/media/")) {
			File file = new File(media, path.substring("/media/".length()));
			if (!file.isFile()) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
			}
		} else if (path.endsWith(".json")) {
			File node = new File(media, "database" + path);
			if (node.isFile()) send(exchange, 200, "application/json", Files.readAllBytes(node.toPath()));
			else send(exchange, 200, "application/json", "null".getBytes(StandardCharsets.UTF_8));
		} else if (post.matches()) {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (files(post.group(1)).isEmpty()) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else if (cookie == null || !SESSION.matcher(cookie).find()) {
				text(exchange, 401, "application/json", "{\"message\":\"login_required\",\"status\":\"fail\"}");
			} else {
				text(exchange, 200, "application/json", instagramPost(base, post.group(1)));
			}
		} else if (page.matches()) {
			StringBuilder html = new StringBuilder("<html><body>");
			for (String file : files(page.group(1))) {
				html.append("<video src=\"").append(base).append(page.group(1)).append('/').append(file).append("\"></video>");
			}
			text(exchange, 200, "text/html", html.append("</body></html>").toString());
		} else if (path.equals("/watch") && uri.getQuery() != null && uri.getQuery().startsWith("v=")) {
			String id = uri.getQuery().substring(2).split("&")[0];
			List<String> formats = new ArrayList<>();
			for (String file : files(id)) {
				formats.add(String.format("{\"url\":\"%s%s/%s\",\"mimeType\":\"%s; codecs=\\\"avc1.42001E, mp4a.40.2\\\"\","
						+ "\"height\":360,\"bitrate\":%d,\"audioQuality\":\"AUDIO_QUALITY_LOW\"}",
						base, id, file, contentType(file), new File(new File(media, id), file).length() * 8));
			}
			text(exchange, 200, "text/html", "<html><script>var ytInitialPlayerResponse = {\"streamingData\":{\"formats\":["
					+ String.join(",", formats) + "]}};</script></html>");
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private String instagramPost(String base, String code) {
		List<String> items = new ArrayList<>();
		for (String file : files(code)) {
			String url = base + code + "/" + file;
			items.add(contentType(file).startsWith("video/")
					? "{\"is_video\":true,\"video_url\":\"" + url + "\"}"
					: "{\"is_video\":false,\"display_resources\":[{\"src\":\"" + url + "\"}]}");
		}
		String media = items.size() == 1 ? items.get(0)
				: "{\"is_video\":false,\"edge_sidecar_to_children\":{\"edges\":[{\"node\":"
						+ String.join("},{\"node\":", items) + "}]}}";
		return "{\"graphql\":{\"shortcode_media\":" + media + "}}";
	}

	private List<String> files(String folder) {
		String[] names = new File(media, folder).list();
		if (names == null) return new ArrayList<>();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static String contentType(String name) {
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (extension) {
			case "jpg": case "jpeg": return "image/jpeg";
			case "png": return "image/png";
			case "mp4": return "video/mp4";
			default: return "application/octet-stream";
		}
	}

	private static void text(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

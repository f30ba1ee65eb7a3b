// Stand-in for the servers the app can't reach from here, in one small HTTP server on loopback:
// - the iTunes look-up: GET /lookup?id=N answers {"resultCount":n,"results":[...]} from the data;
// - the Parse backend's get of one object: GET /1/classes/<class>/<objectId>, 404 for an unknown one;
// - the artwork addresses: GET /artwork/... answers a placeholder image (stubs/server/artwork.png).
// The data is a JSON file: {"songs":[...], "classes":{"<class>":{"<objectId>":{...}}}}.
// Tests and the start run it in-process; alone: java standin.StandInServer [port] [data file].
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {
	private final HttpServer server;
	private final JsonObject data;
	private final byte[] artwork;

	private StandInServer(int port, String dataPath) throws IOException {
		data = JsonParser.parseString(Files.readString(Paths.get(dataPath))).getAsJsonObject();
		artwork = Files.readAllBytes(Paths.get("stubs/server/artwork.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/lookup", this::lookup);
		server.createContext("/1/classes/", this::getObject);
		server.createContext("/artwork/", exchange -> answer(exchange, 200, "image/png", artwork));
		server.start();
	}

	/**
	 * Serves the data file at the port of the system property itunes.lookup.url, as the app's
	 * settings point at it.
	 */
	public static StandInServer start(String dataPath) throws IOException {
		return new StandInServer(URI.create(System.getProperty("itunes.lookup.url")).getPort(), dataPath);
	}

	public void stop() {
		server.stop(0);
	}

	private void lookup(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		// Only a query that starts with id= and holds nothing else can match. iTunes also takes
		// several comma-separated ids and further parameters such as country, and with those this
		// gives an empty result.
		String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
		JsonObject answer = new JsonObject();
		JsonArray results = new JsonArray();
		for (JsonElement song : data.getAsJsonArray("songs")) {
			if (song.getAsJsonObject().get("trackId").getAsString().equals(id)) {
				results.add(song);
			}
		}
		answer.addProperty("resultCount", results.size());
		answer.add("results", results);
		answerJson(exchange, 200, answer);
	}

	/**
	 * The X-Parse keys are never checked, where Parse answers unauthorized without them. A found
	 * object goes out exactly as stored, so objectId, createdAt and updatedAt appear only if the
	 * data file holds them.
	 */
	private void getObject(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/1/classes/".length()).split("/");
		JsonObject classes = data.getAsJsonObject("classes");
		JsonObject objects = classes == null || path.length != 2 ? null : classes.getAsJsonObject(path[0]);
		if (objects != null && objects.has(path[1])) {
			answerJson(exchange, 200, objects.get(path[1]));
		} else {
			JsonObject error = new JsonObject();
			error.addProperty("code", 101);
			error.addProperty("error", "object not found for get");
			answerJson(exchange, 404, error);
		}
	}

	private static void answerJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
		answer(exchange, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new StandInServer(port, args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("Stand-in server on http://127.0.0.1:" + port);
	}
}

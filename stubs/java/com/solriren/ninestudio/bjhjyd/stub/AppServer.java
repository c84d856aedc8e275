/*
 * Stand-in for the app's server, which can't be had here: the .../zhong/index.php/version and
 * .../zhong/index.php/lottery endpoints. A JDK HttpServer on 127.0.0.1 (a free port) that computes
 * each answer from its data file (stubs/server-data.txt) and the request. The app reaches it through
 * the platform's proxy setting (useAsProxy), so no request goes to the hosts that the code names.
 */
package com.solriren.ninestudio.bjhjyd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {

	public static final String DATA = "stubs/server-data.txt";

	private final HttpServer server;
	private String[] version;
	private final List<String[]> winners = new ArrayList<>();

	/** Serves the given data lines, in the format of stubs/server-data.txt. */
	public AppServer(List<String> data) throws IOException {
		for (String line : data) {
			String[] fields = line.split("\\|");
			if (fields[0].equals("version")) {
				version = fields;
			} else if (fields[0].equals("winner")) {
				winners.add(fields);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/zhong/index.php/version", exchange -> answer(exchange, true));
		server.createContext("/zhong/index.php/lottery", exchange -> answer(exchange, false));
		server.start();
	}

	/** Serves stubs/server-data.txt. */
	public static AppServer start() throws IOException {
		return new AppServer(Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the platform's proxy setting (http.proxyHost, http.proxyPort) at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean isVersion) throws IOException {
		String reply;
		try {
			JSONObject request = new JSONObject(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONObject result = isVersion ? version(request) : lottery(request);
			reply = "{\"error_code\":0,\"error_message\":\"\",\"result\":" + result + "}";
		} catch (Exception e) {
			reply = "{\"error_code\":1,\"error_message\":" + JSONObject.quote(String.valueOf(e.getMessage()))
					+ ",\"result\":{}}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** status 0 when version_code is the newest, 1 when still supported, else 2. */
	private JSONObject version(JSONObject request) throws Exception {
		int code = request.getInt("version_code");
		int status = code >= Integer.parseInt(version[1]) ? 0 : code >= Integer.parseInt(version[2]) ? 1 : 2;
		return new JSONObject().put("status", status).put("version", version[3]).put("message", version[4])
				.put("url", version[5]);
	}

	/** Answers each posted lot_number of city_id, and the newest period held for that city. */
	private JSONObject lottery(JSONObject request) throws Exception {
		String city = String.valueOf(request.getInt("city_id"));
		JSONArray posted = new JSONArray(request.getString("lot_info"));
		JSONArray answers = new JSONArray();
		for (int i = 0; i < posted.length(); i++) {
			JSONObject item = posted.getJSONObject(i);
			JSONObject answer = new JSONObject().put("lot_number", item.getString("lot_number"))
					.put("remark", item.optString("remark")).put("is_tender", 0).put("lot_name", "")
					.put("lot_period", "");
			for (String[] winner : winners) {
				if (winner[1].equals(city) && winner[3].equals(item.getString("lot_number"))) {
					answer.put("is_tender", 1).put("lot_name", winner[4]).put("lot_period", winner[2]);
				}
			}
			answers.put(answer);
		}
		String lastPeriod = "";
		for (String[] winner : winners) {
			if (winner[1].equals(city) && winner[2].compareTo(lastPeriod) > 0) {
				lastPeriod = winner[2];
			}
		}
		return new JSONObject().put("last_period", lastPeriod).put("lot_info", answers);
	}
}

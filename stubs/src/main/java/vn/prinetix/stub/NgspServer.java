/*
 * Serves three POST endpoints on localhost. /token checks the Basic header built from the consumer
 * and secret keys and issues a random UUID, which the two registration handlers then require as a
 * Bearer token before returning a canned JSON result. Issued tokens sit in a shared concurrent set
 * and are never removed, so each stays valid until the server stops, although the response says
 * expires_in 3600. The hoTich result is nested as a JSON string under
 * receiveRecordResponse.return.
 */
package vn.prinetix.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the national platform (NGSP): its OAuth2 token endpoint and the two registration
 * APIs the mediators post to, on localhost.
 *
 * Usage: NgspServer port consumerKey secretKey
 */
public class NgspServer {
	public static final String HO_TICH_PATH = "/apiHoTichTuPhap/2.0/dangKyHoTich";
	public static final String LLTP_PATH = "/apiLyLichTuPhap/1.0/LLTP-API-nhanHoSoDangKy";

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final String basic;

	private NgspServer(String consumerKey, String secretKey) {
		basic = "Basic " + Base64.getEncoder().encodeToString((consumerKey + ":" + secretKey).getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: NgspServer port consumerKey secretKey");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("NGSP stand-in on http://localhost:" + server.getAddress().getPort() + " (token URL /token)");
	}

	/** Starts the server on localhost at the port (0: any free one). */
	public static HttpServer start(int port, String consumerKey, String secretKey) throws IOException {
		NgspServer ngsp = new NgspServer(consumerKey, secretKey);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/token", ngsp.handler("token"));
		server.createContext(HO_TICH_PATH, ngsp.handler("hoTich"));
		server.createContext(LLTP_PATH, ngsp.handler("lltp"));
		server.start();
		return server;
	}

	private HttpHandler handler(final String api) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				String body = read(exchange.getRequestBody());
				if (!"POST".equals(exchange.getRequestMethod())) {
					respond(exchange, 405, "{\"error\":\"method not allowed\"}");
				} else if (api.equals("token")) {
					if (!basic.equals(auth) || !body.contains("grant_type=client_credentials")) {
						respond(exchange, 401, "{\"error\":\"invalid_client\"}");
						return;
					}
					String token = UUID.randomUUID().toString();
					tokens.add(token);
					respond(exchange, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
							.put("expires_in", 3600).toString());
				} else if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
					respond(exchange, 401, "{\"error\":\"invalid_token\"}");
				} else if (api.equals("hoTich")) {
					respond(exchange, 200, new JSONObject().put("receiveRecordResponse",
							new JSONObject().put("return", hoTichResult(body).toString())).toString());
				} else {
					respond(exchange, 200, lltpResult(body));
				}
			}
		};
	}

	/** Status 1 naming the fields received for a JSON object; status 0 with the error otherwise. */
	private static JSONObject hoTichResult(String body) {
		try {
			JSONObject record = new JSONObject(body);
			return new JSONObject().put("status", 1)
					.put("statusDescription", "Đã tiếp nhận hồ sơ: " + String.join(", ", new TreeSet<String>(record.keySet())));
		} catch (JSONException e) {
			return new JSONObject().put("status", 0).put("statusDescription", "Không tiếp nhận")
					.put("errorCode", "INVALID_JSON").put("errorDescription", e.getMessage());
		}
	}

	/** The record's code and a received status, or an error for a body that is not a JSON object. */
	private static String lltpResult(String body) {
		try {
			JSONObject record = new JSONObject(body);
			return new JSONObject().put("maHoSo", record.opt("maHoSo")).put("trangThai", "DA_TIEP_NHAN").toString();
		} catch (JSONException e) {
			return new JSONObject().put("trangThai", "LOI").put("moTaLoi", e.getMessage()).toString();
		}
	}

	private static String read(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = input.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void respond(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}
}

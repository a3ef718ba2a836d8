/*
 * Stand-in for the analytics server behind TaltenixUtil's URLs (register-device, register-app,
 * addFeedback, getConfig, upload-session), which cannot be had. A plain JDK HttpServer on
 * 127.0.0.1 at a free port: it takes the form posts that JSONUtil.post sends, decrypts them with
 * the SDK's own BlowfishEncryption and the keys the SDK encrypts with, checks them, keeps what it
 * accepts in memory and answers with the JSON the SDK reads. The configuration per
 * userAppSignature comes from configs.json beside this file.
 */
package com.bradenor.taltenix.server;

import com.bradenor.taltenix.util.BlowfishEncryption;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsServer {
	/** The key TaltenixDeviceProcessor and SessionUploader encrypt with. */
	static final String DEVICE_KEY = "YOUR_ENCRYPTION_KEY";
	/** The key FeedbackRequest encrypts with. */
	static final String FEEDBACK_KEY = "YOUR_SECRET_KEY";

	private final HttpServer http;
	private final JSONObject configs;
	private final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final List<JSONObject> summaries = new ArrayList<JSONObject>();
	private final List<String> requests = new ArrayList<String>();

	private AnalyticsServer(HttpServer http, JSONObject configs) {
		this.http = http;
		this.configs = configs;
	}

	/**
	 * Loads configs.json and starts serving on 127.0.0.1 at a free port.
	 */
	public static AnalyticsServer start() throws IOException {
		JSONObject configs;
		try (InputStream in = AnalyticsServer.class.getResourceAsStream("configs.json")) {
			if (in == null) {
				throw new IOException("configs.json is not on the class path");
			}
			configs = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("configs.json is not a JSON object", e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		AnalyticsServer server = new AnalyticsServer(http, configs);
		http.createContext("/api/", server::handle);
		http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
	}

	/**
	 * Points the SDK's server URLs at this server.
	 */
	public void pointSdk() {
		String base = baseUrl();
		TaltenixUtil.registerDeviceUrl = base + "register-device.apt";
		TaltenixUtil.registerAppUrl = base + "register-app.apt";
		TaltenixUtil.addFeedbackUrl = base + "addFeedback.apt";
		TaltenixUtil.getConfigUrl = base + "getConfig.apt";
		TaltenixUtil.uploadSessionUrl = base + "upload-session.apt";
	}

	public void stop() {
		http.stop(0);
	}

	/** The names of the requests answered so far, in order, e.g. "getConfig". */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** Registered devices by deviceUniqueID, as the device sent them. */
	public synchronized Map<String, JSONObject> devices() {
		return new LinkedHashMap<String, JSONObject>(devices);
	}

	/** Registered apps by appUniqueID, as the app sent them. */
	public synchronized Map<String, JSONObject> apps() {
		return new LinkedHashMap<String, JSONObject>(apps);
	}

	/** The feedback payloads received, each with the posting deviceUniqueID and appUniqueID. */
	public synchronized List<JSONObject> feedbacks() {
		return new ArrayList<JSONObject>(feedbacks);
	}

	/** The session summaries received, each with the posting deviceUniqueID and appUniqueID. */
	public synchronized List<JSONObject> summaries() {
		return new ArrayList<JSONObject>(summaries);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/api/".length());
		if (name.endsWith(".apt")) {
			name = name.substring(0, name.length() - ".apt".length());
		}
		JSONObject answer;
		try {
			Map<String, String> form = readForm(exchange);
			synchronized (this) {
				requests.add(name);
				answer = answer(name, form);
			}
		} catch (JSONException e) {
			answer = error(9, "Cannot answer: " + e.getMessage());
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String name, Map<String, String> form) throws JSONException {
		switch (name) {
			case "register-device":
				return register(form, "deviceUniqueID", "deviceData", devices);
			case "register-app":
				return register(form, "appUniqueID", "appData", apps);
			case "addFeedback":
				return addFeedback(form);
			case "getConfig":
				return getConfig(form);
			case "upload-session":
				return uploadSession(form);
			default:
				return error(4, "Unknown request " + name);
		}
	}

	/**
	 * Accepts a record whose decrypted JSON names the posted id under the same key.
	 */
	private JSONObject register(Map<String, String> form, String idKey, String dataKey,
			Map<String, JSONObject> store) throws JSONException {
		String id = form.get(idKey);
		JSONObject record = decrypt(form.get(dataKey), DEVICE_KEY);
		if (record == null) {
			return error(1, dataKey + " does not decrypt to a JSON object");
		}
		if (id == null || id.length() == 0 || !id.equals(record.optString(idKey))) {
			return error(2, dataKey + " does not name the posted " + idKey);
		}
		store.put(id, record);
		return ok("Registered " + id);
	}

	private JSONObject addFeedback(Map<String, String> form) throws JSONException {
		JSONObject feedback = decrypt(form.get("feedbackData"), FEEDBACK_KEY);
		if (feedback == null) {
			return error(1, "feedbackData does not decrypt to a JSON object");
		}
		int feedbackId;
		try {
			feedbackId = Integer.parseInt(feedback.getString("feedbackID"));
		} catch (JSONException | NumberFormatException e) {
			return error(2, "feedbackData holds no feedbackID");
		}
		feedback.put("deviceUniqueID", form.get("deviceUniqueID"));
		feedback.put("appUniqueID", form.get("appUniqueID"));
		feedbacks.add(feedback);
		JSONObject answer = ok("Feedback received");
		answer.put("feedbackID", feedbackId);
		return answer;
	}

	private JSONObject getConfig(Map<String, String> form) throws JSONException {
		String signature = form.get("userAppSignature");
		JSONObject config = signature == null ? null : configs.optJSONObject(signature);
		if (config == null) {
			return error(3, "Unknown app signature " + signature);
		}
		JSONObject answer = ok("");
		answer.put("config", new JSONObject(config.toString()));
		return answer;
	}

	/**
	 * Takes the summaries of a registered app: every entry of the decrypted object that is an
	 * object with a sessionID.
	 */
	private JSONObject uploadSession(Map<String, String> form) throws JSONException {
		String appId = form.get("appUniqueID");
		if (appId == null || !apps.containsKey(appId)) {
			return error(3, "App " + appId + " is not registered");
		}
		JSONObject data = decrypt(form.get("sessionData"), DEVICE_KEY);
		if (data == null) {
			return error(1, "sessionData does not decrypt to a JSON object");
		}
		JSONArray ids = new JSONArray();
		for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
			JSONObject summary = data.optJSONObject(keys.next());
			if (summary != null && summary.has("sessionID")) {
				summary.put("deviceUniqueID", form.get("deviceUniqueID"));
				summary.put("appUniqueID", appId);
				summaries.add(summary);
				ids.put(summary.get("sessionID"));
			}
		}
		JSONObject answer = ok(ids.length() + " session summaries received");
		answer.put("updatedSessionIDs", ids);
		return answer;
	}

	/**
	 * The URL-safe Base64 Blowfish text as a JSON object, or null when it is missing, does not
	 * decrypt with the key or is no JSON object.
	 */
	private static JSONObject decrypt(String data, String key) {
		if (data == null || data.length() == 0) {
			return null;
		}
		try {
			String plain = new BlowfishEncryption().decryptFromBase64(data, key);
			return plain == null ? null : new JSONObject(plain);
		} catch (JSONException | RuntimeException e) {
			return null;
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Charset charset = StandardCharsets.ISO_8859_1;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("charset=")) {
			charset = Charset.forName(type.substring(type.indexOf("charset=") + "charset=".length()).trim());
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return form;
	}

	private static JSONObject ok(String message) {
		return error(0, message);
	}

	private static JSONObject error(int code, String message) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("errorCode", code);
			answer.put("errorMessage", message);
		} catch (JSONException e) {
			// put only throws for non-finite numbers
		}
		return answer;
	}
}

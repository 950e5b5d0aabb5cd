package com.quavovo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend: an HTTP server on 127.0.0.1 that answers the app's requests
 * (POST <base>/mi/<endpoint>, form-encoded, session id in "sid") with JSON {"result":int,"message":str,...}.
 * Users live in memory, loaded at start from stubs/server/users.txt (system property standin.users
 * names another file). Endpoints are the table in ENDPOINTS; add one by adding a row.
 * Run: java com.quavovo.stub.StandInServer [port] (0 or none = any free port); prints the base URL.
 * Tests: start(0), point the app at url(), stop().
 */
public class StandInServer {

	/** One row of users.txt: account|password|mobile|mail|userId|userNo|cardId|name */
	static class User {
		String account = "", password = "", mobile = "", mail = "", userId = "", cardId = "", name = "", token = "";
		int userNo;

		boolean matches(String login) {
			return !login.isEmpty() && (login.equals(account) || login.equals(mobile) || login.equals(mail));
		}
	}

	/** p = the request's form fields, caller = the user whose sid came with it (or null). */
	interface Endpoint {
		Map<String, Object> handle(Map<String, String> p, User caller);
	}

	static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
	static {
		ENDPOINTS.put("login", StandInServer::login);
		ENDPOINTS.put("login/mobile", StandInServer::loginMobile);
		ENDPOINTS.put("register", StandInServer::register);
	}

	static final List<User> users = new ArrayList<>();
	static final Map<String, User> sessions = new HashMap<>();
	private static HttpServer server;

	// ---- endpoints ----

	/** account (account name, mobile or mail) + password, or + token from an earlier login. */
	static Map<String, Object> login(Map<String, String> p, User caller) {
		User user = find(p.get("account"));
		if (user == null) {
			return reply(-901, "unknown account");
		}
		String token = p.getOrDefault("token", "");
		if (!token.isEmpty() && token.equals(user.token)) {
			return signIn(user);
		}
		if (user.password.isEmpty()) {
			return reply(-917, "no password set for this account");
		}
		if (!user.password.equals(p.getOrDefault("password", ""))) {
			return reply(-902, "wrong password");
		}
		return signIn(user);
	}

	/** Session login with the mobile stored on the device; no password needed. */
	static Map<String, Object> loginMobile(Map<String, String> p, User caller) {
		String mobile = p.getOrDefault("mobile", "");
		for (User user : users) {
			if (!mobile.isEmpty() && mobile.equals(user.mobile)) {
				Map<String, Object> answer = signIn(user);
				answer.put("account", user.account);
				return answer;
			}
		}
		return reply(-901, "unknown mobile");
	}

	/** Creates the account, or sets the password of an account that has none; then signs it in. */
	static Map<String, Object> register(Map<String, String> p, User caller) {
		String account = p.getOrDefault("account", "");
		String password = p.getOrDefault("password", "");
		if (account.isEmpty()) {
			return reply(-904, "no account given");
		}
		User user = find(account);
		if (user == null) {
			user = new User();
			int n = users.size() + 1;
			user.account = account;
			if (account.contains("@")) {
				user.mail = account;
			} else if (account.matches("\\d+")) {
				user.mobile = account;
			}
			user.userId = String.valueOf(100000 + n);
			user.cardId = String.valueOf(200000 + n);
			user.userNo = 1000 + n;
			user.name = account;
			users.add(user);
		} else if (!user.password.isEmpty()) {
			return reply(-903, "account already registered");
		}
		user.password = password;
		return signIn(user);
	}

	// ---- helpers ----

	static User find(String login) {
		for (User user : users) {
			if (login != null && user.matches(login)) {
				return user;
			}
		}
		return null;
	}

	/** New session id (and a token on the first sign-in); the reply carries both and the user. */
	static Map<String, Object> signIn(User user) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, user);
		if (user.token.isEmpty()) {
			user.token = UUID.randomUUID().toString().replace("-", "");
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("account", user.account);
		u.put("userid", user.userId);
		u.put("userno", user.userNo);
		u.put("cardid", user.cardId);
		u.put("name", user.name);
		u.put("mobile", user.mobile);
		u.put("mail", user.mail);
		u.put("status", 1);
		u.put("token", user.token);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("sid", sid);
		answer.put("user", u);
		return answer;
	}

	static Map<String, Object> reply(int result, String message) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("result", result);
		answer.put("message", message);
		return answer;
	}

	static void loadUsers(Path file) throws IOException {
		users.clear();
		sessions.clear();
		if (!Files.exists(file)) {
			return;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			User user = new User();
			user.account = f[0].trim();
			user.password = f.length > 1 ? f[1].trim() : "";
			user.mobile = f.length > 2 ? f[2].trim() : "";
			user.mail = f.length > 3 ? f[3].trim() : "";
			user.userId = f.length > 4 ? f[4].trim() : "";
			user.userNo = f.length > 5 && !f[5].trim().isEmpty() ? Integer.parseInt(f[5].trim()) : 0;
			user.cardId = f.length > 6 ? f[6].trim() : "";
			user.name = f.length > 7 ? f[7].trim() : "";
			users.add(user);
		}
	}

	static Map<String, String> parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return into;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return into;
	}

	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		writeJson(value, out);
		return out.toString();
	}

	private static void writeJson(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) out.append(',');
				first = false;
				writeJson(String.valueOf(e.getKey()), out);
				out.append(':');
				writeJson(e.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof Collection) {
			out.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				if (!first) out.append(',');
				first = false;
				writeJson(item, out);
			}
			out.append(']');
		} else {
			out.append('"');
			for (char c : value.toString().toCharArray()) {
				switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				default:
					if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
					else out.append(c);
				}
			}
			out.append('"');
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring("/mi/".length());
		Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery(), new HashMap<>());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		parseForm(body.toString(StandardCharsets.UTF_8), p);

		Endpoint target = ENDPOINTS.get(endpoint);
		int status = 200;
		Map<String, Object> answer;
		if (target == null) {
			status = 404;
			answer = reply(-1, "unknown endpoint " + endpoint);
		} else {
			answer = target.handle(p, sessions.get(p.getOrDefault("sid", "")));
		}
		byte[] bytes = json(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---- life cycle ----

	/** Starts on 127.0.0.1:port (0 = any free port) with the users of the users file; returns url(). */
	public static synchronized String start(int port) throws IOException {
		stop();
		loadUsers(Paths.get(System.getProperty("standin.users", "stubs/server/users.txt")));
		loadCards(Paths.get(System.getProperty("standin.cards", "stubs/server/cards.txt")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mi/", StandInServer::handle);
		server.start();	// no executor set: one thread answers all requests, one at a time
		return url();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Base URL of the running server, "http://127.0.0.1:PORT/mi/". */
	public static synchronized String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mi/";
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	// issue 3: each user's cards and card folders, per-user list versions, "changed since version" syncs

	/** A card of a user; fields under JsonMapper's keys (cardid, 101 name, 102 company, cardtitle, mobile, type...). */
	public static class Card {
		public String userId, folderId = "";
		public final Map<String, Object> fields = new LinkedHashMap<>();
		public long version;
		public boolean deleted;

		String id() {
			return (String) fields.get("cardid");
		}

		Map<String, Object> json() {
			Map<String, Object> card = new LinkedHashMap<>(fields);
			card.put("category", folderId);
			card.put("version", version);
			return card;
		}
	}

	/** A card folder of a user. */
	public static class Folder {
		public String userId, id, name;
		public long version;
		public boolean deleted;
	}

	public static final Map<String, Card> cards = new LinkedHashMap<>();
	public static final Map<String, Folder> folders = new LinkedHashMap<>();
	/** Each user's list version, bumped by every change to their cards or folders. */
	public static final Map<String, Long> versions = new HashMap<>();

	static {
		ENDPOINTS.put("sync/list", signedIn((p, caller) -> changes(p, caller, false)));
		ENDPOINTS.put("sync/module", signedIn((p, caller) -> changes(p, caller, true)));
		ENDPOINTS.put("card/details", signedIn(StandInServer::cardDetails));
		ENDPOINTS.put("card/delete", signedIn(StandInServer::cardDelete));
		ENDPOINTS.put("card/move", signedIn(StandInServer::cardMove));
		ENDPOINTS.put("folder/create", signedIn(StandInServer::folderCreate));
	}

	static Endpoint signedIn(Endpoint endpoint) {
		return (p, caller) -> caller == null ? reply(-905, "not signed in") : endpoint.handle(p, caller);
	}

	public static long bump(String userId) {
		long version = versions.getOrDefault(userId, 0L) + 1;
		versions.put(userId, version);
		return version;
	}

	static Card card(String id, User caller) {
		Card card = cards.get(id);
		return card != null && !card.deleted && card.userId.equals(caller.userId) ? card : null;
	}

	/**
	 * What changed after "value", and the caller's version now. List sync (removed = false): type 105
	 * folders {id,name}, 102 card briefs {cardid,ownertype,cardtype}. Module sync (removed = true): the
	 * ids removed, type 5 folders, 2 cards. Other types: none.
	 */
	static Map<String, Object> changes(Map<String, String> p, User caller, boolean removed) {
		long since = Long.parseLong(p.getOrDefault("value", "0"));
		String type = p.getOrDefault("type", "");
		List<Object> list = new ArrayList<>();
		for (Folder f : folders.values()) {
			if (type.equals(removed ? "5" : "105") && f.userId.equals(caller.userId) && f.deleted == removed && f.version > since) {
				list.add(removed ? f.id : Map.of("id", f.id, "name", f.name));
			}
		}
		for (Card c : cards.values()) {
			if (type.equals(removed ? "2" : "102") && c.userId.equals(caller.userId) && c.deleted == removed && c.version > since) {
				list.add(removed ? c.id() : Map.of("cardid", c.id(), "ownertype", c.fields.get("ownertype"), "cardtype", c.fields.get("cardtype")));
			}
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("version", versions.getOrDefault(caller.userId, 0L));
		answer.put("list", list);
		return answer;
	}

	static Map<String, Object> cardDetails(Map<String, String> p, User caller) {
		List<Object> list = new ArrayList<>();
		for (String id : p.getOrDefault("keys", "").split(",")) {
			Card card = card(id, caller);
			if (card != null) {
				list.add(card.json());
			}
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("list", list);
		return answer;
	}

	/** Batch answer -10000: per key 0 deleted, -1 no such card of the caller. */
	static Map<String, Object> cardDelete(Map<String, String> p, User caller) {
		List<Object> list = new ArrayList<>();
		for (String id : p.getOrDefault("keys", "").split(",")) {
			Card card = card(id, caller);
			if (card != null) {
				card.deleted = true;
				card.version = bump(caller.userId);
			}
			list.add(Map.of("key", id, "result", card != null ? 0 : -1));
		}
		Map<String, Object> answer = reply(-10000, "ok");
		answer.put("list", list);
		return answer;
	}

	static Map<String, Object> cardMove(Map<String, String> p, User caller) {
		Folder folder = folders.get(p.getOrDefault("folderid", ""));
		if (folder == null || folder.deleted || !folder.userId.equals(caller.userId)) {
			return reply(-906, "no such folder");
		}
		for (String id : p.getOrDefault("keys", "").split(",")) {
			Card card = card(id, caller);
			if (card != null) {
				card.folderId = folder.id;
				card.version = bump(caller.userId);
			}
		}
		return reply(0, "ok");
	}

	static Map<String, Object> folderCreate(Map<String, String> p, User caller) {
		String name = p.getOrDefault("name", "").trim();
		if (name.isEmpty()) {
			return reply(-907, "no folder name");
		}
		Folder folder = addFolder(caller.userId, UUID.randomUUID().toString().substring(0, 8), name);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("folder", Map.of("id", folder.id, "name", folder.name));
		return answer;
	}

	static Folder addFolder(String userId, String id, String name) {
		Folder folder = new Folder();
		folder.userId = userId;
		folder.id = id;
		folder.name = name;
		folder.version = bump(userId);
		folders.put(id, folder);
		return folder;
	}

	/** The seed file: "F|userId|folderId|name" folders and "C|userId|cardId|folderId|name|company|title|mobile|type" cards. */
	static void loadCards(Path file) throws IOException {
		cards.clear();
		folders.clear();
		versions.clear();
		if (!Files.exists(file)) {
			return;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("F") && f.length >= 4) {
				addFolder(f[1].trim(), f[2].trim(), f[3].trim());
			} else if (f[0].equals("C") && f.length >= 9) {
				Card card = new Card();
				card.userId = f[1].trim();
				card.folderId = f[3].trim();
				card.fields.put("cardid", f[2].trim());
				card.fields.put("101", f[4].trim());
				card.fields.put("102", f[5].trim());
				card.fields.put("cardtitle", f[6].trim());
				card.fields.put("mobile", f[7].trim());
				card.fields.put("type", Integer.parseInt(f[8].trim()));
				card.fields.put("ownertype", 2);
				card.fields.put("cardtype", 0);
				card.fields.put("updatetime", cards.size() + 1);
				card.version = bump(card.userId);
				cards.put(card.id(), card);
			}
		}
	}
}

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

	// issue 10: account screens — verification codes, user info, bind/unbind, unlink, passwords, logout, default card
	/** Verification codes issued by "authcode", by mobile; a code is used up when it matches. */
	static final Map<String, String> codes = new HashMap<>();
	/** Outside services linked to a user (by user id): link types such as "13", "14". */
	static final Map<String, java.util.Set<String>> links = new HashMap<>();
	static {
		ENDPOINTS.put("authcode", StandInServer::authCode);
		ENDPOINTS.put("user/info", signedIn(StandInServer::userInfo));
		ENDPOINTS.put("user/bindmobile", signedIn(StandInServer::bindMobile));
		ENDPOINTS.put("user/bindmail", signedIn(StandInServer::bindMail));
		ENDPOINTS.put("user/unbind", signedIn(StandInServer::unbind));
		ENDPOINTS.put("user/unlink", signedIn(StandInServer::unlink));
		ENDPOINTS.put("user/password", signedIn(StandInServer::changePassword));
		ENDPOINTS.put("user/resetpassword", StandInServer::resetPassword);
		ENDPOINTS.put("logout", (p, caller) -> reply(sessions.remove(p.getOrDefault("sid", "")) == null ? -905 : 0, "ok"));
		ENDPOINTS.put("card/setdefault", signedIn(StandInServer::setDefaultCard));
	}

	/** The endpoint answers -905 to a request without a session. */
	static Endpoint signedIn(Endpoint endpoint) {
		return (p, caller) -> caller == null ? reply(-905, "not signed in") : endpoint.handle(p, caller);
	}

	/** Issues a 6-digit code for the mobile (sent by SMS in the real service). */
	static Map<String, Object> authCode(Map<String, String> p, User caller) {
		String mobile = p.getOrDefault("mobile", "");
		if (mobile.isEmpty()) {
			return reply(-904, "no mobile given");
		}
		codes.put(mobile, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
		return reply(0, "ok");
	}

	static boolean checkCode(String mobile, String code) {
		return !code.isEmpty() && codes.remove(mobile, code);
	}

	static Map<String, Object> userInfo(Map<String, String> p, User caller) {
		Map<String, Object> answer = reply(0, "ok");
		answer.put("mobiles", caller.mobile.isEmpty() ? List.of() : List.of(caller.mobile));
		answer.put("mails", caller.mail.isEmpty() ? List.of() : List.of(caller.mail));
		answer.put("links", new ArrayList<>(links.getOrDefault(caller.userId, java.util.Set.of())));
		return answer;
	}

	/** Numbers in the home format (11 digits) need a code from "authcode"; "00cc-number" ones do not. */
	static Map<String, Object> bindMobile(Map<String, String> p, User caller) {
		String mobile = p.getOrDefault("mobile", "");
		if (mobile.matches("\\d{11}") && !checkCode(mobile, p.getOrDefault("authcode", ""))) {
			return reply(-906, "wrong verification code");
		}
		User other = find(mobile);
		if (mobile.isEmpty() || (other != null && other != caller)) {
			return reply(-907, "this mobile is taken");
		}
		caller.mobile = mobile;
		return reply(0, "ok");
	}

	static Map<String, Object> bindMail(Map<String, String> p, User caller) {
		String mail = p.getOrDefault("mail", "");
		User other = find(mail);
		if (!mail.contains("@") || (other != null && other != caller)) {
			return reply(-907, "this mail is taken or not valid");
		}
		caller.mail = mail;
		return reply(0, "ok");
	}

	/** Unbinds the mobile (type 0) or mail (type 1); needs the password. */
	static Map<String, Object> unbind(Map<String, String> p, User caller) {
		boolean mobile = "0".equals(p.get("type"));
		if (!caller.password.equals(p.getOrDefault("password", ""))) {
			return reply(-902, "wrong password");
		}
		if (!p.getOrDefault("account", "").equals(mobile ? caller.mobile : caller.mail)) {
			return reply(-908, "not bound to this account");
		}
		if (mobile) {
			caller.mobile = "";
		} else {
			caller.mail = "";
		}
		return reply(0, "ok");
	}

	static Map<String, Object> unlink(Map<String, String> p, User caller) {
		java.util.Set<String> linked = links.get(caller.userId);
		return linked != null && linked.remove(p.getOrDefault("type", "")) ? reply(0, "ok") : reply(-908, "not linked");
	}

	static Map<String, Object> changePassword(Map<String, String> p, User caller) {
		if (!caller.password.equals(p.getOrDefault("old", ""))) {
			return reply(-902, "wrong password");
		}
		caller.password = p.getOrDefault("password", "");
		return reply(0, "ok");
	}

	/** A new password for the account of the mobile, with a code from "authcode". */
	static Map<String, Object> resetPassword(Map<String, String> p, User caller) {
		String mobile = p.getOrDefault("mobile", "");
		if (find(mobile) == null || !checkCode(mobile, p.getOrDefault("authcode", ""))) {
			return reply(-906, "unknown mobile or wrong verification code");
		}
		find(mobile).password = p.getOrDefault("password", "");
		return reply(0, "ok");
	}

	/** -716: the card is the default already. */
	static Map<String, Object> setDefaultCard(Map<String, String> p, User caller) {
		String cardId = p.getOrDefault("cardid", "");
		if (cardId.isEmpty() || cardId.equals(caller.cardId)) {
			return reply(-716, "already the default card");
		}
		caller.cardId = cardId;
		return reply(0, "ok");
	}

	/** What the server holds for a user (field: mobile, mail, password, else the default card id), for checks from outside. */
	public static String userField(String login, String field) {
		User user = find(login);
		return field.equals("mobile") ? user.mobile : field.equals("mail") ? user.mail
				: field.equals("password") ? user.password : user.cardId;
	}

	/** The code last issued for the mobile and not yet used (the text of the SMS), or null. */
	public static String codeFor(String mobile) {
		return codes.get(mobile);
	}

	/** Whether the user has a session. */
	public static boolean signedIn(String login) {
		return sessions.containsValue(find(login));
	}

	/** Links an outside service of that type ("13", "14") to the user. */
	public static void link(String login, String type) {
		links.computeIfAbsent(find(login).userId, k -> new java.util.HashSet<>()).add(type);
	}
}

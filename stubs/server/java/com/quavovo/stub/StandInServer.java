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
import java.util.Base64;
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
		loadGroups(Paths.get(System.getProperty("standin.groups", "stubs/server/groups.txt")));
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

	// issue 8: group/org chat messages and attachments (Group is a placeholder: issue 7 owns groups)
	static class Group {
		String id, name;
		int type;
		List<User> members = new ArrayList<>();
	}

	/** One chat message; localId is the id its sender's phone gave it, resId "" when it has no attachment. */
	static class Message {
		String id, localId, sessionId, senderId, senderName, senderCardId, content, resId = "", fileName = "";
		long time, size;
	}

	static final Map<String, Group> groups = new LinkedHashMap<>();
	static final List<Message> messages = new ArrayList<>();
	static final Map<String, ByteArrayOutputStream> files = new HashMap<>();

	static {
		ENDPOINTS.put("group/info", StandInServer::groupInfo);
		ENDPOINTS.put("group/messages", (p, c) -> listMessages(p, c, false));
		ENDPOINTS.put("org/messages", (p, c) -> listMessages(p, c, true));
		ENDPOINTS.put("group/send", (p, c) -> sendMessage(p, c, false));
		ENDPOINTS.put("org/send", (p, c) -> sendMessage(p, c, true));
		ENDPOINTS.put("attach/upload", StandInServer::upload);
		ENDPOINTS.put("attach/download", StandInServer::download);
	}

	/** groups.txt rows: id|name|type|account,account,... */
	static void loadGroups(Path file) throws IOException {
		groups.clear();
		messages.clear();
		files.clear();
		if (!Files.exists(file)) {
			return;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.startsWith("#") || f.length < 4) {
				continue;
			}
			Group group = new Group();
			group.id = f[0].trim();
			group.name = f[1].trim();
			group.type = Integer.parseInt(f[2].trim());
			for (String account : f[3].split(",")) {
				User user = find(account.trim());
				if (user != null) {
					group.members.add(user);
				}
			}
			groups.put(group.id, group);
		}
	}

	/** Null when the caller may use the session: a group he belongs to, or (org) any session when signed in. */
	static Map<String, Object> checkSession(String id, User caller, boolean org) {
		if (caller == null) {
			return reply(-1001, "not signed in");
		}
		Group group = groups.get(id);
		if (org) {
			return null;
		}
		if (group == null) {
			return reply(-1101, "no such group");
		}
		return group.members.contains(caller) ? null : reply(-1102, "not a member of this group");
	}

	static Map<String, Object> groupInfo(Map<String, String> p, User caller) {
		String id = p.getOrDefault("groupid", "");
		Map<String, Object> denied = checkSession(id, caller, false);
		if (denied != null) {
			return denied;
		}
		Group group = groups.get(id);
		Map<String, Object> g = new LinkedHashMap<>();
		g.put("groupid", group.id);
		g.put("groupname", group.name);
		g.put("grouptype", group.type);
		g.put("memlevel", group.type == 0 ? 10 : 1);
		g.put("status", 0);
		g.put("ismember", 1);
		g.put("memcount", group.members.size());
		g.put("mycardid", caller.cardId);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("group", g);
		return answer;
	}

	/** Newest first: up to "size" messages of the session older than "before" (a send time; 0 = newest). */
	static Map<String, Object> listMessages(Map<String, String> p, User caller, boolean org) {
		String id = p.getOrDefault("groupid", "");
		Map<String, Object> denied = checkSession(id, caller, org);
		if (denied != null) {
			return denied;
		}
		long before = Long.parseLong(p.getOrDefault("before", "0"));
		int size = Integer.parseInt(p.getOrDefault("size", "10"));
		List<Object> list = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0 && list.size() < size; i--) {
			Message m = messages.get(i);
			if (m.sessionId.equals(id) && (before == 0 || m.time < before)) {
				Map<String, Object> j = new LinkedHashMap<>();
				j.put("id", i + 1);
				j.put("chatid", m.id);
				j.put("msgid", m.localId);
				j.put("content", m.content);
				j.put("sendtime", m.time);
				j.put("chatfromid", m.senderId);
				j.put("101", m.senderName);
				j.put("sendercardid", m.senderCardId);
				j.put("direction", m.senderId.equals(caller.userId) ? 0 : 1);
				if (!m.resId.isEmpty()) {
					Map<String, Object> res = new LinkedHashMap<>();
					res.put("resid", m.resId);
					res.put("filename", m.fileName);
					res.put("checkstr", m.resId);
					res.put("size", m.size);
					j.put("res", List.of(res));
				}
				list.add(j);
			}
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("list", list);
		return answer;
	}

	/** Stores the message (text and/or an uploaded attachment) and answers its server id "chatid". */
	static Map<String, Object> sendMessage(Map<String, String> p, User caller, boolean org) {
		String id = p.getOrDefault("groupid", "");
		Map<String, Object> denied = checkSession(id, caller, org);
		if (denied != null) {
			return denied;
		}
		Message m = new Message();
		m.content = p.getOrDefault("content", "");
		m.resId = p.getOrDefault("resid", "");
		if (m.content.trim().isEmpty() && m.resId.isEmpty()) {
			return reply(-1103, "empty message");
		}
		if (!m.resId.isEmpty() && !files.containsKey(m.resId)) {
			return reply(-1104, "attachment not uploaded");
		}
		m.id = UUID.randomUUID().toString();
		m.localId = p.getOrDefault("msgid", "");
		m.sessionId = id;
		m.senderId = caller.userId;
		m.senderName = caller.name;
		m.senderCardId = caller.cardId;
		m.fileName = p.getOrDefault("filename", "");
		m.size = m.resId.isEmpty() ? 0 : files.get(m.resId).size();
		m.time = Math.max(System.currentTimeMillis(), messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time + 1);
		messages.add(m);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("chatid", m.id);
		answer.put("sendtime", m.time);
		return answer;
	}

	/** Appends a base64 chunk at "offset" (0 starts the file again); answers the bytes held. */
	static Map<String, Object> upload(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-1001, "not signed in");
		}
		String resId = p.getOrDefault("resid", "");
		if (resId.isEmpty() || "0".equals(p.getOrDefault("offset", "0"))) {
			files.put(resId, new ByteArrayOutputStream());
		}
		byte[] data = Base64.getMimeDecoder().decode(p.getOrDefault("data", ""));
		files.get(resId).write(data, 0, data.length);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("size", files.get(resId).size());
		return answer;
	}

	/** Up to 32 KB of the file from "offset", base64, with the file's whole size. */
	static Map<String, Object> download(Map<String, String> p, User caller) {
		ByteArrayOutputStream file = files.get(p.getOrDefault("resid", ""));
		if (caller == null || file == null) {
			return reply(-1105, "no such attachment");
		}
		byte[] all = file.toByteArray();
		int offset = Math.min(Integer.parseInt(p.getOrDefault("offset", "0")), all.length);
		int end = Math.min(all.length, offset + 32768);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("data", Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(all, offset, end)));
		answer.put("size", all.length);
		return answer;
	}
}

package com.quavovo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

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

		/** A phone number matches when its digits end with the mobile's ("+86 139 1111 0001"); the card id is a login too. */
		boolean matches(String login) {
			String own = mobile.replaceAll("\\D", "");
			return !login.isEmpty() && (login.equals(account) || login.equals(mobile) || login.equals(mail) || login.equals(cardId)
					|| login.matches("\\+?[\\d\\s()-]+") && !own.isEmpty() && login.replaceAll("\\D", "").endsWith(own));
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

	/** The user with that user id, or null. */
	static User byId(Object userId) {
		for (User user : users) {
			if (user.userId.equals(userId)) {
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
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("account", user.account);
		json.put("userid", user.userId);
		json.put("userno", user.userNo);
		json.put("cardid", user.cardId);
		json.put("name", user.name);
		json.put("mobile", user.mobile);
		json.put("mail", user.mail);
		json.put("status", 1);
		json.put("token", user.token);
		json.put("puship", "127.0.0.1");
		json.put("pushport", pushPort());
		Map<String, Object> answer = reply(0, "ok");
		answer.put("sid", sid);
		answer.put("user", json);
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
		if (endpoint.isEmpty()) { sendPage(exchange, p); return; }	// <base>?action=N pages
		if (endpoint.equals("weblogin")) { sendWebLogin(exchange); return; }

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

		loadCards(Paths.get(System.getProperty("standin.cards", "stubs/server/cards.txt")));
		loadOwnCards(Paths.get(System.getProperty("standin.cards", "stubs/server/cards.txt")));
		loadFaces(Paths.get(System.getProperty("standin.cards", "stubs/server/cards.txt")));

		clearMessages();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/mi/", StandInServer::handle);
		server.start();	// no executor set: one thread answers all requests, one at a time
		startPush();
		return url();
	}

	public static synchronized void stop() {
		stopPush();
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

	// groups and companies, with their members' roles and statuses (seeded from stubs/server/groups.txt)

	static class Member {
		String userId;
		int role;	// 10 admin, 0 member
		int status;	// 0 normal, 1 blocked, 2 isolated
	}

	static class Group {
		String id = "", name = "";
		int type;	// 0 group, 1 auto group, 2 company
		List<Member> members = new ArrayList<>();

		Member member(String userId) {
			for (Member m : members) {
				if (m.userId.equals(userId)) {
					return m;
				}
			}
			return null;
		}
	}

	/** A company is a group with org items (its departments). */
	static class Company extends Group {
		List<String> items = new ArrayList<>();
	}

	static final Map<String, Group> groups = new LinkedHashMap<>();
	static int nextGroupId = 6001;

	static {
		ENDPOINTS.put("group/enum", StandInServer::enumGroups);
		ENDPOINTS.put("group/create", StandInServer::createGroup);
		ENDPOINTS.put("group/delete", StandInServer::deleteGroup);
		ENDPOINTS.put("group/members", StandInServer::groupMembers);
		ENDPOINTS.put("group/member/status", StandInServer::setMemberStatus);
		ENDPOINTS.put("company/list", StandInServer::companies);
	}

	/** page (from 1): the caller's groups (not companies), 20 a page, the newest first. */
	static Map<String, Object> enumGroups(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		List<Object> mine = new ArrayList<>();
		for (Group g : groups.values()) {
			Member m = g.member(caller.userId);
			if (m != null && !(g instanceof Company)) {
				mine.add(0, groupJson(g, m));
			}
		}
		String asked = p.getOrDefault("page", "1");
		int page = asked.matches("\\d+") ? Math.max(1, Integer.parseInt(asked)) : 1;
		int from = Math.min(mine.size(), (page - 1) * 20);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("groups", mine.subList(from, Math.min(mine.size(), from + 20)));
		return answer;
	}

	/** name: a new group with the caller as its admin. */
	static Map<String, Object> createGroup(Map<String, String> p, User caller) {
		String name = p.getOrDefault("name", "").trim();
		if (caller == null || name.isEmpty()) {
			return reply(caller == null ? -900 : -3100, caller == null ? "not signed in" : "no group name given");
		}
		Group g = new Group();
		g.id = String.valueOf(nextGroupId++);
		g.name = name;
		Member admin = new Member();
		admin.userId = caller.userId;
		admin.role = 10;
		g.members.add(admin);
		groups.put(g.id, g);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("group", groupJson(g, admin));
		return answer;
	}

	static Map<String, Object> deleteGroup(Map<String, String> p, User caller) {
		String denied = adminCheck(p, caller);
		if (denied != null) {
			return reply(-3102, denied);
		}
		groups.remove(p.get("groupid"));
		Map<String, Object> answer = reply(0, "ok");
		answer.put("groupid", p.get("groupid"));
		return answer;
	}

	/** groupid: its members (type 0), after a company's departments (type 10); for members only. */
	static Map<String, Object> groupMembers(Map<String, String> p, User caller) {
		Group g = groups.get(p.getOrDefault("groupid", ""));
		if (caller == null || g == null || g.member(caller.userId) == null) {
			return reply(-3101, "not a member of this group");
		}
		List<Object> rows = new ArrayList<>();
		if (g instanceof Company) {
			for (int i = 0; i < ((Company) g).items.size(); i++) {
				rows.add(Map.of("id", g.id + "-" + i, "name", ((Company) g).items.get(i), "type", 10));
			}
		}
		for (Member m : g.members) {
			User u = null;
			for (User user : users) {
				u = user.userId.equals(m.userId) ? user : u;
			}
			rows.add(Map.of("id", m.userId, "name", u == null ? m.userId : u.name, "type", 0, "role", m.role, "status", m.status));
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("members", rows);
		return answer;
	}

	/** groupid, userid, status (0 normal, 1 blocked, 2 isolated, -1 removed): an admin changes a plain member. */
	static Map<String, Object> setMemberStatus(Map<String, String> p, User caller) {
		String denied = adminCheck(p, caller);
		Member target = denied == null ? groups.get(p.get("groupid")).member(p.getOrDefault("userid", "")) : null;
		String status = p.getOrDefault("status", "");
		if (denied == null && (target == null || target.role >= 10 || !status.matches("-1|0|1|2"))) {
			denied = target == null ? "not a member of this group" : target.role >= 10 ? "an admin's status can't be changed" : "unknown status";
		}
		if (denied != null) {
			return reply(-3102, denied);
		}
		target.status = Integer.parseInt(status);
		if (target.status < 0) {
			groups.get(p.get("groupid")).members.remove(target);
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("userid", target.userId);
		answer.put("status", target.status);
		return answer;
	}

	/** The caller's companies with their org items. */
	static Map<String, Object> companies(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		List<Object> mine = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g instanceof Company && g.member(caller.userId) != null) {
				mine.add(Map.of("companyid", g.id, "name", g.name, "items", ((Company) g).items));
			}
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("companies", mine);
		return answer;
	}

	/** Why the caller may not manage groupid, or null when the caller is its admin. */
	static String adminCheck(Map<String, String> p, User caller) {
		Group g = groups.get(p.getOrDefault("groupid", ""));
		Member m = caller == null || g == null ? null : g.member(caller.userId);
		return m == null ? "not a member of this group" : m.role < 10 ? "only an admin can do this" : null;
	}

	static Map<String, Object> groupJson(Group g, Member m) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("groupid", g.id);
		json.put("groupname", g.name);
		json.put("groupno", g.id);
		json.put("grouptype", g.type);
		json.put("memlevel", m.role);
		json.put("status", m.status);
		json.put("memcount", g.members.size());
		return json;
	}

	/** One group or company a line: kind|id|name|type|userId:role,...|items (see the file's head). */
	static void loadGroups(Path file) throws IOException {
		groups.clear();
		if (!Files.exists(file)) {
			return;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			Group g = f[0].trim().equals("company") ? new Company() : new Group();
			g.id = f[1].trim();
			g.name = f[2].trim();
			g.type = Integer.parseInt(f[3].trim());
			for (String entry : f[4].split(",")) {
				String[] e = entry.trim().split(":");
				if (!e[0].isEmpty()) {
					Member m = new Member();
					m.userId = e[0];
					m.role = e.length > 1 ? Integer.parseInt(e[1]) : 0;
					g.members.add(m);
				}
			}
			if (g instanceof Company && f.length > 5 && !f[5].trim().isEmpty()) {
				((Company) g).items.addAll(List.of(f[5].trim().split(",")));
			}
			groups.put(g.id, g);
		}
	}

	// user lookup, profile, generic sync, contacts (removal, unlinking, saving a card)
	static {
		ENDPOINTS.put("user/lookup", StandInServer::lookupUser);
		ENDPOINTS.put("profile", StandInServer::profile);
		ENDPOINTS.put("sync/generic", StandInServer::syncGeneric);
		ENDPOINTS.put("contact/remove", StandInServer::removeContact);
		ENDPOINTS.put("contact/unlink", StandInServer::unlinkContacts);
		ENDPOINTS.put("card/save", StandInServer::saveCard);
	}

	/** Each user's contacts, card id -> name; at first every other user's card. Keyed by the User object. */
	static final Map<User, Map<String, String>> contacts = new HashMap<>();
	/** Each user's contacts version, raised on every change. */
	static final Map<User, Long> contactVersions = new HashMap<>();

	static synchronized Map<String, String> contactsOf(User user) {
		return contacts.computeIfAbsent(user, u -> {
			Map<String, String> cards = new LinkedHashMap<>();
			for (User other : users) {
				if (other != u && !other.cardId.isEmpty()) {
					cards.put(other.cardId, other.name);
				}
			}
			contactVersions.put(u, 1L);
			return cards;
		});
	}

	static synchronized void contactsChanged(User user) {
		contactVersions.merge(user, 1L, Long::sum);
	}

	/** accountid: account name, mobile, mail or user id. Needs no session. */
	static Map<String, Object> lookupUser(Map<String, String> p, User caller) {
		String id = p.getOrDefault("accountid", "");
		User user = find(id) == null ? byId(id) : find(id);
		if (user == null) {
			return reply(-901, "unknown account");
		}
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("userid", user.userId);
		json.put("account", user.account);
		json.put("name", user.name);
		json.put("cardid", user.cardId);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("user", json);
		return answer;
	}

	/** id: a user id whose card holder is wanted, 0 the caller's; the holder is {id: user id, name}. */
	static Map<String, Object> profile(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		String id = p.getOrDefault("id", "0");
		User owner = "0".equals(id) ? caller : byId(id);
		if (owner == null) {
			return reply(-1, "no such profile");
		}
		Map<String, Object> profile = new LinkedHashMap<>();
		profile.put("id", owner.userId);
		profile.put("name", owner.name);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("profile", profile);
		return answer;
	}

	/** type, value: the caller's contacts version; the list of contacts only when newer than value. */
	static Map<String, Object> syncGeneric(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		Map<String, String> cards = contactsOf(caller);
		long version = contactVersions.get(caller);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("type", Integer.parseInt(p.getOrDefault("type", "0")));
		data.put("version", version);
		if (version > Long.parseLong(p.getOrDefault("value", "0"))) {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String> card : cards.entrySet()) {
				list.add(Map.of("cardid", card.getKey(), "name", card.getValue()));
			}
			data.put("list", list);
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("data", data);
		return answer;
	}

	/** cardid: removed from the caller's contacts; -1011 when it isn't one. */
	static Map<String, Object> removeContact(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		if (contactsOf(caller).remove(p.getOrDefault("cardid", "")) == null) {
			return reply(-1011, "not a contact");
		}
		contactsChanged(caller);
		return reply(0, "ok");
	}

	/** keys (card ids, comma-separated), token (the caller's): batch -10000, per key 0 removed or -1011 not a contact. */
	static Map<String, Object> unlinkContacts(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		if (!caller.token.equals(p.getOrDefault("token", ""))) {
			return reply(-905, "wrong token");
		}
		List<Object> list = new ArrayList<>();
		for (String key : p.getOrDefault("keys", "").split(",")) {
			boolean removed = contactsOf(caller).remove(key) != null;
			list.add(Map.of("key", key, "result", removed ? 0 : -1011));
		}
		contactsChanged(caller);
		Map<String, Object> answer = reply(-10000, "batch");
		answer.put("list", list);
		return answer;
	}

	/** cardid (a user's card), mode: kept among the caller's contacts; the reply has the card. */
	static Map<String, Object> saveCard(Map<String, String> p, User caller) {
		if (caller == null) {
			return reply(-900, "not signed in");
		}
		String cardId = p.getOrDefault("cardid", "");
		for (User u : users) {
			if (!cardId.isEmpty() && cardId.equals(u.cardId)) {
				contactsOf(caller).put(cardId, u.name);
				contactsChanged(caller);
				Map<String, Object> answer = reply(0, "ok");
				answer.put("card", Map.of("cardid", cardId, "name", u.name));
				return answer;
			}
		}
		return reply(-1011, "no such card");
	}

	// the supply-and-demand web pages (<base>?action=N) and the page requests they post
	static final List<String> marketPosts = new ArrayList<>();
	static {
		ENDPOINTS.put("market", StandInServer::market);
	}

	/** A page request (event 952): "text" is added to the market's posts; "page" is where it came from. */
	static Map<String, Object> market(Map<String, String> p, User caller) {
		String text = p.getOrDefault("text", "").trim();
		if (text.isEmpty()) {
			return reply(-906, "nothing to post");
		}
		marketPosts.add((caller == null ? "guest" : caller.name) + ": " + text);
		return reply(0, "ok");
	}

	/**
	 * The plain page of an action: its number, the posts, and buttons that send the page events
	 * through the app's bridge object "app" (952 post, 953 hot tab, 959 locate, 982 pick address).
	 */
	static void sendPage(HttpExchange exchange, Map<String, String> p) throws IOException {
		String action = p.getOrDefault("action", "").replaceAll("[^0-9]", "");
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>Action " + action + "</title><script>function send(a,v){if(window.app)app.send(a,v);}"
				+ "function onAddress(t){document.getElementById('t').value=t;}</script></head><body><h3>Action "
				+ action + "</h3><ul>");
		for (String post : marketPosts) {
			html.append("<li>").append(post.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
		}
		html.append("</ul><input id=\"t\"><button onclick=\"send(952,'text='+encodeURIComponent("
				+ "document.getElementById('t').value))\">Post</button><p><button onclick=\"send(953,'')\">Hot</button>"
				+ "<button onclick=\"send(959,'')\">Locate</button><button onclick=\"send(982,'')\">Address</button>"
				+ "</p></body></html>");
		byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(action.isEmpty() ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The plain web login page: a form that posts the account and password to the login endpoint. */
	static void sendWebLogin(HttpExchange exchange) throws IOException {
		byte[] bytes = ("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Log in</title></head>"
				+ "<body><h3>Log in</h3><form method=\"post\" action=\"login\"><p><input name=\"account\"></p>"
				+ "<p><input name=\"password\" type=\"password\"></p><p><button>Log in</button></p></form></body></html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// push server (TCP on 127.0.0.1, the framing of the app's PushConnectionThread, big-endian)
	/**
	 * Per connection: each 17-byte poll (len 17, version 1, userNo, syncFlag, terminal) gets one
	 * reply (len, version 1, syncFlag, count, then per message: type byte, 40-byte fromUserId,
	 * uuid, content) with the queued messages of that userNo not acknowledged yet: a poll's syncFlag
	 * acknowledges every message up to that sequence number, and 0 (a new connection thread) asks
	 * for all of them again. With nothing queued the poll is held until a message is queued, or
	 * answered empty after PUSH_HOLD_MS (well before the client's 200 s read timeout). A message
	 * whose content is longer than 11 bytes goes alone; shorter ones go together (up to 72).
	 */
	static final long PUSH_HOLD_MS = 60000;

	static class Push {
		int seq, uuid, type;
		String from, content;
	}

	private static final Object pushLock = new Object();
	private static final Map<Integer, List<Push>> pushQueues = new HashMap<>();
	private static final List<Socket> pushClients = new ArrayList<>();
	private static int pushSeq;
	private static ServerSocket pushServer;

	/** Queues a push for that user (users.txt userNo); its uuid is its sequence number, returned. */
	public static int queuePush(int userNo, int type, String fromUserId, String content) {
		return queuePush(userNo, type, fromUserId, content, 0);
	}

	/** The same with a given uuid (0: the sequence number), as when the server sends one twice. */
	public static int queuePush(int userNo, int type, String fromUserId, String content, int uuid) {
		synchronized (pushLock) {
			Push push = new Push();
			push.seq = ++pushSeq;
			push.uuid = uuid == 0 ? push.seq : uuid;
			push.type = type;
			push.from = fromUserId;
			push.content = content == null ? "" : content;
			pushQueues.computeIfAbsent(userNo, k -> new ArrayList<>()).add(push);
			pushLock.notifyAll();
			return push.uuid;
		}
	}

	/** The push port the login reply gives. */
	public static synchronized int pushPort() {
		return pushServer.getLocalPort();
	}

	private static void startPush() throws IOException {
		pushServer = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		ServerSocket listening = pushServer;
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = listening.accept();
					synchronized (pushLock) {
						pushClients.add(client);
					}
					Thread serve = new Thread(() -> servePush(client), "push-client");
					serve.setDaemon(true);
					serve.start();
				}
			} catch (IOException closed) {
			}
		}, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private static void stopPush() {
		synchronized (pushLock) {
			try {
				if (pushServer != null) {
					pushServer.close();
				}
				for (Socket client : pushClients) {
					client.close();
				}
			} catch (IOException e) {
			}
			pushServer = null;
			pushClients.clear();
			pushQueues.clear();
			pushLock.notifyAll();
		}
	}

	private static void servePush(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			byte[] poll = new byte[17];
			while (true) {
				in.readFully(poll);
				ByteBuffer request = ByteBuffer.wrap(poll);
				request.getInt();
				request.get();
				int userNo = request.getInt();
				int syncFlag = request.getInt();
				List<Push> batch = new ArrayList<>();
				synchronized (pushLock) {
					List<Push> queue = pushQueues.computeIfAbsent(userNo, k -> new ArrayList<>());
					queue.removeIf(push -> syncFlag > 0 && push.seq <= syncFlag);
					long end = System.currentTimeMillis() + PUSH_HOLD_MS;
					while (queue.isEmpty() && !client.isClosed() && System.currentTimeMillis() < end) {
						pushLock.wait(Math.max(1, end - System.currentTimeMillis()));
					}
					for (Push push : queue) {
						boolean small = push.content.getBytes(StandardCharsets.UTF_8).length <= 11;
						if (!batch.isEmpty() && (!small || batch.size() == 72)) {
							break;
						}
						batch.add(push);
						if (!small) {
							break;
						}
					}
				}
				out.write(pushFrame(batch.isEmpty() ? syncFlag : batch.get(batch.size() - 1).seq, batch));
				out.flush();
			}
		} catch (IOException | InterruptedException closed) {
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** One reply packet; content in full for one message, 11 bytes each for several. */
	static byte[] pushFrame(int syncFlag, List<Push> batch) {
		ByteBuffer frame = ByteBuffer.allocate(4096);
		frame.position(4);
		frame.put((byte) 1).putInt(syncFlag).putInt(batch.size());
		for (Push push : batch) {
			frame.put((byte) push.type);
			frame.put(Arrays.copyOf(push.from.getBytes(StandardCharsets.US_ASCII), 40));
			frame.putInt(push.uuid);
			byte[] content = push.content.getBytes(StandardCharsets.UTF_8);
			frame.put(batch.size() == 1 ? content : Arrays.copyOf(content, 11));
		}
		int length = frame.position();
		frame.putInt(0, length);
		return Arrays.copyOf(frame.array(), length);
	}


	// each user's cards and card folders, per-user list versions, "changed since version" syncs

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
		Card card = cards.getOrDefault(caller.userId + "/" + id, cards.get(id));	// saved copies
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
			if (type.equals(removed ? "2" : "102") && c.userId.equals(caller.userId) && c.deleted == removed && c.version > since && !OWN.equals(c.fields.get("ownertype"))) {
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


	// account screens — verification codes, user info, bind/unbind, unlink, passwords, logout, default card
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


	// group/org chat messages and attachments (in the groups above)

	/** One chat message; localId is the id its sender's phone gave it, resId "" when it has no attachment. */
	static class Message {
		String id, localId, sessionId, senderId, senderName, senderCardId, content, resId = "", fileName = "";
		long time, size;
	}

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

	static void clearMessages() {
		messages.clear();
		files.clear();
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
		return group.member(caller.userId) != null ? null : reply(-1102, "not a member of this group");
	}

	static Map<String, Object> groupInfo(Map<String, String> p, User caller) {
		String id = p.getOrDefault("groupid", "");
		Map<String, Object> denied = checkSession(id, caller, false);
		if (denied != null) {
			return denied;
		}
		Group group = groups.get(id);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("groupid", group.id);
		json.put("groupname", group.name);
		json.put("groupno", group.id);
		json.put("grouptype", group.type);
		json.put("memlevel", group.type == 0 ? 10 : 1);
		json.put("status", 0);
		json.put("ismember", 1);
		json.put("memcount", group.members.size());
		json.put("mycardid", caller.cardId);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("group", json);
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
				Map<String, Object> json = new LinkedHashMap<>();
				json.put("id", i + 1);
				json.put("chatid", m.id);
				json.put("msgid", m.localId);
				json.put("content", m.content);
				json.put("sendtime", m.time);
				json.put("chatfromid", m.senderId);
				json.put("101", m.senderName);
				json.put("sendercardid", m.senderCardId);
				json.put("direction", m.senderId.equals(caller.userId) ? 0 : 1);
				if (!m.resId.isEmpty()) {
					Map<String, Object> res = new LinkedHashMap<>();
					res.put("resid", m.resId);
					res.put("filename", m.fileName);
					res.put("checkstr", m.resId);
					res.put("size", m.size);
					json.put("res", List.of(res));
				}
				list.add(json);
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
		for (User u : org || !groups.containsKey(id) ? new ArrayList<User>() : users) {
			if (u != caller && groups.get(id).member(u.userId) != null) {
				queuePush(u.userNo, 22, id, m.content);	// group chat: "from" is the group
			}
		}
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

	// photographed cards: the upload code and the upload (a photo card of the caller, among the cards above)
	/** The upload code last given to each user (by user id). */
	static final Map<String, String> uploadCodes = new HashMap<>();
	/** When a test sets it, each upload first takes a permit (so a test can hold an upload in flight). */
	public static volatile java.util.concurrent.Semaphore uploadGate;
	static {
		ENDPOINTS.put("card/authcode", signedIn((p, caller) -> {
			Map<String, Object> answer = reply(0, "ok");
			answer.put("authcode", UUID.randomUUID().toString().substring(0, 8));
			uploadCodes.put(caller.userId, (String) answer.get("authcode"));
			return answer;
		}));
		ENDPOINTS.put("card/upload", signedIn(StandInServer::uploadCard));
	}

	/** type 2 (own card) or 13 (someone else's), front and back Base64: owner type OWN or 16, card type type + 100. */
	static Map<String, Object> uploadCard(Map<String, String> p, User caller) {
		java.util.concurrent.Semaphore gate = uploadGate;
		if (gate != null) {
			gate.acquireUninterruptibly();
		}
		String type = p.getOrDefault("type", "");
		if (!p.getOrDefault("authcode", "").equals(uploadCodes.get(caller.userId))) {
			return reply(-908, "wrong upload code");
		} else if (!type.equals("2") && !type.equals("13") || p.getOrDefault("front", "").isEmpty()) {
			return reply(-909, "no photo card");
		}
		long time = System.currentTimeMillis();
		Card card = new Card();
		card.userId = caller.userId;
		card.fields.put("cardid", String.valueOf(500001 + cards.size()));
		card.fields.put("type", 0);
		card.fields.put("ownertype", type.equals("2") ? OWN : 16);
		card.fields.put("cardtype", Integer.parseInt(type) + 100);
		card.fields.put("ownerid", caller.userId);
		card.fields.put("createtime", time);
		card.fields.put("updatetime", time);
		card.fields.put("frontimage", p.get("front"));
		card.fields.put("backimage", p.getOrDefault("back", ""));
		card.version = bump(caller.userId);
		cards.put(card.id(), card);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("cardid", card.id());
		answer.put("cardno", cards.size());
		answer.put("ownerid", caller.userId);
		answer.put("time", time);
		return answer;
	}


	// card faces and signs (cards.txt "I" and "S" lines), users' own cards, a card by key or by source, saving cards, exchange requests

	/** An exchange of cards between two users: fromUserId asks toUserId for card cardId, offering myCardId; flag 0 requested (pending), 1 done, 2 refused. */
	public static class Exchange {
		public String id, fromUserId, toUserId, cardId, myCardId;
		public int flag;
		public long version;
	}

	public static final Map<String, Exchange> exchanges = new LinkedHashMap<>();
	/** How often each card image was viewed. */
	public static final Map<String, Integer> views = new HashMap<>();

	static {
		ENDPOINTS.put("card/detail", signedIn((p, caller) -> withCard(viewable(p.getOrDefault("key", ""), caller), caller)));
		ENDPOINTS.put("card/from", signedIn(StandInServer::cardFrom));
		ENDPOINTS.put("card/signs", signedIn(StandInServer::cardSigns));
		ENDPOINTS.put("card/collect", signedIn(StandInServer::collectCard));
		ENDPOINTS.put("card/view", signedIn((p, caller) -> { views.merge(p.getOrDefault("imageid", ""), 1, Integer::sum); return reply(0, "ok"); }));
		ENDPOINTS.put("exchange/request", signedIn(StandInServer::requestExchange));
		ENDPOINTS.put("exchange/cards", signedIn(StandInServer::exchangeCards));
		ENDPOINTS.put("exchange/handle", signedIn(StandInServer::handleExchange));
	}

	/**
	 * Each user's own card (users.txt) that the seed file's "M" lines have not made a card already becomes a card held
	 * by nobody (userId ""); either way "ownerid" is its owner. Then the
	 * seed file's "I|cardId|face|type|x|y|size|text" lines add face items (faces 90 x 54 units, white) and its
	 * "S|cardId|text|count|status" lines sign entries.
	 */
	@SuppressWarnings("unchecked")
	static void loadFaces(Path file) throws IOException {
		views.clear();
		for (User u : users) {
			if (!u.cardId.isEmpty()) {
				Card card = new Card();
				card.userId = "";
				card.fields.put("cardid", u.cardId);
				card.fields.put("101", u.name);
				card.fields.put("mobile", u.mobile);
				card.fields.put("ownerid", u.userId);
				card.fields.put("type", 0);
				card.fields.put("ownertype", 2);
				card.fields.put("cardtype", 0);
				cards.putIfAbsent(u.cardId, card);
				cards.get(u.cardId).fields.putIfAbsent("ownerid", u.userId);
			}
		}
		for (String line : Files.exists(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : new ArrayList<String>()) {
			String[] f = line.split("\\|", -1);
			Card card = f.length > 4 ? cards.get(f[1].trim()) : null;
			if (card != null && f[0].equals("I") && f.length >= 8) {
				List<Map<String, Object>> faces = (List<Map<String, Object>>) card.fields.computeIfAbsent("faces", k -> new ArrayList<>());
				int index = Integer.parseInt(f[2].trim());
				while (faces.size() < index) {
					faces.add(new LinkedHashMap<>(Map.of("index", faces.size() + 1, "width", 90, "height", 54, "color", "FFFFFF", "items", new ArrayList<>())));
				}
				((List<Object>) faces.get(index - 1).get("items")).add(Map.of("type", Integer.parseInt(f[3].trim()),
						"x", Integer.parseInt(f[4].trim()), "y", Integer.parseInt(f[5].trim()), "size", Integer.parseInt(f[6].trim()), "value", f[7]));
			} else if (card != null && f[0].equals("S")) {
				List<Object> signs = (List<Object>) card.fields.computeIfAbsent("signs", k -> new ArrayList<>());
				signs.add(Map.of("signtext", f[2], "signtime", System.currentTimeMillis(), "signcount", Integer.parseInt(f[3].trim()), "status", Integer.parseInt(f[4].trim())));
				card.fields.put("signcount", signs.size());
			}
		}
	}

	/**
	 * The card the caller may see under that id: their copy, a user's own card, or (id = a user id) the card kept by
	 * that user's latest pending request to the caller, else that user's own card.
	 */
	static Card viewable(String id, User caller) {
		Card card = card(id, caller);
		if (card == null && cards.containsKey(id) && (cards.get(id).userId.isEmpty() || OWN.equals(cards.get(id).fields.get("ownertype")))) {
			card = cards.get(id);
		}
		if (card == null && byId(id) != null) {
			String kept = byId(id).cardId;
			for (Exchange e : exchanges.values()) {
				if (e.flag == 0 && id.equals(e.fromUserId) && caller.userId.equals(e.toUserId) && cards.containsKey(e.myCardId)) {
					kept = e.myCardId;
				}
			}
			card = cards.get(kept);
		}
		return card;
	}

	static User owner(Card card) {
		return card == null ? null : byId(card.fields.get("ownerid"));
	}

	static Map<String, Object> withCard(Card card, User caller) {
		if (card == null) {
			return reply(-1011, "no such card");
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("card", card.json());
		answer.put("pageindex", 0);
		return answer;
	}

	/** cardid, from (9 group, 10 company: extraid must hold the caller and, for a group, the card's owner). */
	static Map<String, Object> cardFrom(Map<String, String> p, User caller) {
		Card card = viewable(p.getOrDefault("cardid", ""), caller);
		String from = p.getOrDefault("from", "0");
		Group group = groups.get(p.getOrDefault("extraid", ""));
		if ((from.equals("9") || from.equals("10")) && (group == null || group.member(caller.userId) == null
				|| from.equals("9") && card != null && group.member(String.valueOf(card.fields.get("ownerid"))) == null)) {
			return reply(-1201, "not a member");
		}
		return withCard(card, caller);
	}

	static Map<String, Object> cardSigns(Map<String, String> p, User caller) {
		Card card = viewable(p.getOrDefault("cardid", ""), caller);
		Map<String, Object> answer = withCard(card, caller);
		answer.put("list", card == null ? List.of() : card.fields.getOrDefault("signs", List.of()));
		return answer;
	}

	/** Puts a copy of the card into the holder's card list (key "holderId/cardId"), unless it is there. */
	static boolean keep(User holder, Card source) {
		if (holder == null || source == null || card(source.id(), holder) != null) {
			return false;
		}
		Card copy = new Card();
		copy.userId = holder.userId;
		copy.fields.putAll(source.fields);
		copy.fields.replace("ownertype", OWN, 2);	// another's own card is a collected one in the holder's list
		copy.version = bump(holder.userId);
		cards.put(holder.userId + "/" + source.id(), copy);
		return true;
	}

	/**
	 * targetcardid into the caller's list; batch answer -10000, per key 0 saved (or already in the list), -1011
	 * no such card. With cardid (the caller's own card) the target's owner gets that card too (save and reply).
	 */
	static Map<String, Object> collectCard(Map<String, String> p, User caller) {
		String target = p.getOrDefault("targetcardid", "");
		Card card = viewable(target, caller);
		int code = card == null ? -1011 : 0;
		keep(caller, card);
		Card mine = cards.get(p.getOrDefault("cardid", ""));
		if (mine != null && owner(mine) == caller && owner(card) != null && owner(card) != caller) {
			keep(owner(card), mine);
			queuePush(owner(card).userNo, 3, caller.userId, mine.id());
		}
		Map<String, Object> answer = reply(-10000, "batch");
		answer.put("list", List.of(Map.of("key", target, "result", code)));
		return answer;
	}

	/** cardid: the card's owner is asked for it (push type 8 with the request id). */
	static Map<String, Object> requestExchange(Map<String, String> p, User caller) {
		Card card = viewable(p.getOrDefault("cardid", ""), caller);
		User owner = owner(card);
		if (owner == null || owner == caller) {
			return reply(-1013, "nobody to ask");
		}
		Exchange e = new Exchange();
		e.id = UUID.randomUUID().toString().substring(0, 8);
		e.fromUserId = caller.userId;
		e.toUserId = owner.userId;
		e.cardId = card.id();
		e.myCardId = caller.cardId;
		exchanges.put(e.id, e);
		queuePush(owner.userNo, 8, caller.userId, e.id);
		Map<String, Object> answer = reply(0, "ok");
		answer.put("requestid", e.id);
		return answer;
	}

	/** cardid (viewed) and mycardid (the caller's own card) go into each other's owner's list. */
	static Map<String, Object> exchangeCards(Map<String, String> p, User caller) {
		Card card = viewable(p.getOrDefault("cardid", ""), caller);
		Card mine = cards.get(p.getOrDefault("mycardid", ""));
		if (card == null || mine == null || owner(mine) != caller) {
			return reply(-1011, "no such card");
		}
		keep(caller, card);
		if (keep(owner(card), mine)) {
			queuePush(owner(card).userNo, 9, caller.userId, mine.id());
		}
		return reply(0, "ok");
	}

	/** id: a pending request to the caller; op 0 agree (both get the other's card, push type 9), 1 refuse. */
	static Map<String, Object> handleExchange(Map<String, String> p, User caller) {
		Exchange e = exchanges.get(p.getOrDefault("id", ""));
		if (e == null || !e.toUserId.equals(caller.userId) || e.flag != 0) {
			return reply(-1014, "no such request");
		}
		e.flag = "0".equals(p.get("op")) ? 1 : 2;
		User from = owner(viewable(e.fromUserId, caller));
		if (e.flag == 1 && from != null) {
			keep(caller, cards.get(e.myCardId));
			keep(from, cards.get(e.cardId));
			queuePush(from.userNo, 9, caller.userId, e.id);
		}
		return reply(0, "ok");
	}


	// the user's own cards (ownertype 1 among the cards above), share URLs, exchange requests and the exchange list
	static final Integer OWN = 1;


	static {
		ENDPOINTS.put("card/mine", signedIn(StandInServer::myCards));
		ENDPOINTS.put("card/self", signedIn(StandInServer::selfCard));
		ENDPOINTS.put("card/mine/delete", signedIn(StandInServer::deleteMyCard));
		ENDPOINTS.put("card/share", signedIn(StandInServer::shareCard));
		ENDPOINTS.put("card/forward", signedIn(StandInServer::forwardCard));
		ENDPOINTS.put("exchange/count", signedIn((p, caller) -> {
			Map<String, Object> answer = reply(0, "ok");
			answer.put("count", exchanges.values().stream().filter(e -> e.flag == 0 && e.toUserId.equals(caller.userId)).count());
			return answer;
		}));
		ENDPOINTS.put("exchange/flag", signedIn(StandInServer::exchangeFlags));
		Endpoint lists = ENDPOINTS.get("sync/list");
		ENDPOINTS.put("sync/list", signedIn((p, caller) -> "103".equals(p.get("type")) ? exchangeList(p, caller) : lists.handle(p, caller)));
	}

	static List<Card> ownCards(User caller) {
		List<Card> own = new ArrayList<>();
		for (Card c : cards.values()) {
			if (!c.deleted && c.userId.equals(caller.userId) && OWN.equals(c.fields.get("ownertype"))) {
				own.add(c);
			}
		}
		return own;
	}

	static Map<String, Object> myCards(Map<String, String> p, User caller) {
		List<Object> list = new ArrayList<>();
		ownCards(caller).forEach(c -> list.add(c.json()));
		Map<String, Object> answer = reply(0, "ok");
		answer.put("list", list);
		answer.put("default", caller.cardId);
		return answer;
	}

	/** The default card; when it is gone, the first own card becomes the default. */
	static Map<String, Object> selfCard(Map<String, String> p, User caller) {
		List<Card> own = ownCards(caller);
		if (own.stream().noneMatch(c -> c.id().equals(caller.cardId))) {
			caller.cardId = own.isEmpty() ? "" : own.get(0).id();
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("card", own.isEmpty() ? Map.of() : cards.get(caller.cardId).json());
		return answer;
	}

	static Map<String, Object> deleteMyCard(Map<String, String> p, User caller) {
		Card card = card(p.getOrDefault("cardid", ""), caller);
		if (card == null || !OWN.equals(card.fields.get("ownertype"))) {
			return reply(-1040, "no such card");
		}
		card.deleted = true;
		card.version = bump(caller.userId);
		return reply(0, "ok");
	}

	/** Issues the card's share URL (kept in the card's fields as "shareurl"). */
	static Map<String, Object> shareCard(Map<String, String> p, User caller) {
		Card card = card(p.getOrDefault("cardid", ""), caller);
		if (card == null) {
			return reply(-1040, "no such card");
		}
		card.fields.put("shareurl", url() + "share?card=" + card.id() + "&t=" + UUID.randomUUID().toString().substring(0, 8));
		Map<String, Object> answer = reply(0, "ok");
		answer.put("url", card.fields.get("shareurl"));
		return answer;
	}

	/**
	 * Sends the card as an exchange request (keeping the card sent, push type 8 with the request id) to the users whose
	 * cards the keys are; "unable": keys of no user.
	 */
	static Map<String, Object> forwardCard(Map<String, String> p, User caller) {
		List<Object> unable = new ArrayList<>();
		for (String key : p.getOrDefault("keys", "").split(",")) {
			Card card = cards.get(key);
			User to = card == null || !OWN.equals(card.fields.get("ownertype")) ? null
					: byId(card.userId);
			if (to == null || to == caller) {
				unable.add(key);
			} else {
				Exchange e = addExchange(caller.userId, to.userId, 0);
				e.myCardId = p.get("cardid");
				queuePush(to.userNo, 8, caller.userId, e.id);
			}
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("unable", unable);
		return answer;
	}

	/** Adds an exchange from one user to another (flag 0: a request the receiver has not answered). */
	public static Exchange addExchange(String from, String to, int flag) {
		Exchange e = new Exchange();
		e.id = "x" + (exchanges.size() + 1);
		e.fromUserId = from;
		e.toUserId = to;
		e.flag = flag;
		bump(from);
		e.version = bump(to);
		exchanges.put(e.id, e);
		return e;
	}

	/**
	 * The caller's done exchanges: the card the other side gave (the one sent or asked for), else the other side's
	 * default card, as a collected card (ownertype 2).
	 */
	static Map<String, Object> exchangeJson(Exchange e, User caller, boolean full) {
		String other = e.fromUserId.equals(caller.userId) ? e.toUserId : e.fromUserId;
		String given = e.fromUserId.equals(caller.userId) ? e.cardId : e.myCardId;
		Card card = given != null ? cards.get(given) : byId(other) == null ? null : cards.get(byId(other).cardId);
		Map<String, Object> json = card == null ? new LinkedHashMap<>() : full ? card.json()
				: new LinkedHashMap<>(Map.of("cardid", card.id(), "cardtype", card.fields.get("cardtype")));
		json.put("ownertype", 2);
		return Map.of("id", e.id, "flag", e.flag, "cardkey", card == null ? "" : card.id(), "card", json);
	}

	static List<Exchange> exchangesOf(User caller) {
		List<Exchange> list = new ArrayList<>();
		for (Exchange e : exchanges.values()) {
			if (e.flag == 1 && (e.fromUserId.equals(caller.userId) || e.toUserId.equals(caller.userId))) {
				list.add(e);
			}
		}
		return list;
	}

	static Map<String, Object> exchangeList(Map<String, String> p, User caller) {
		long since = Long.parseLong(p.getOrDefault("value", "0"));
		List<Object> list = new ArrayList<>();
		exchangesOf(caller).stream().filter(e -> e.version > since).forEach(e -> list.add(exchangeJson(e, caller, false)));
		Map<String, Object> answer = reply(0, "ok");
		answer.put("version", versions.getOrDefault(caller.userId, 0L));
		answer.put("list", list);
		return answer;
	}

	/** "list" = JSON [{id, flag}]: the caller's exchanges of those ids, with their whole cards. */
	static Map<String, Object> exchangeFlags(Map<String, String> p, User caller) {
		List<Object> list = new ArrayList<>();
		for (Exchange e : exchangesOf(caller)) {
			if (p.getOrDefault("list", "").contains("\"" + e.id + "\"")) {
				list.add(exchangeJson(e, caller, true));
			}
		}
		Map<String, Object> answer = reply(0, "ok");
		answer.put("list", list);
		return answer;
	}

	/** The seed file's "M|userId|cardId|name|company|title|mobile|type" own cards and "X|from|to|flag" exchanges. */
	static void loadOwnCards(Path file) throws IOException {
		exchanges.clear();
		if (!Files.exists(file)) {
			return;
		}
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("M") && f.length >= 8) {
				Card card = new Card();
				card.userId = f[1].trim();
				card.fields.put("cardid", f[2].trim());
				card.fields.put("101", f[3].trim());
				card.fields.put("102", f[4].trim());
				card.fields.put("cardtitle", f[5].trim());
				card.fields.put("mobile", f[6].trim());
				card.fields.put("type", Integer.parseInt(f[7].trim()));
				card.fields.put("ownertype", OWN);
				card.fields.put("ownerid", card.userId);
				card.fields.put("cardtype", 0);
				card.version = bump(card.userId);
				cards.put(card.id(), card);
			} else if (f[0].equals("X") && f.length >= 4) {
				addExchange(f[1].trim(), f[2].trim(), Integer.parseInt(f[3].trim()));
			}
		}
	}

	// the newest app version, which address-book numbers belong to users
	/** Version code of the newest app version; the app's own (manifest versionCode) means none newer. */
	public static int newestVersionCode = 105;

	static {
		ENDPOINTS.put("version", (p, caller) -> {
			Map<String, Object> answer = reply(0, "ok");
			answer.put("versioncode", newestVersionCode);
			return answer;
		});
		ENDPOINTS.put("contact/match", signedIn((p, caller) -> matchNumbers(p, caller, false)));
		ENDPOINTS.put("contact/query", signedIn((p, caller) -> matchNumbers(p, caller, true)));
	}

	/**
	 * phones: comma-separated, as the address book writes them; a number is a user's when its
	 * digits end with the user's mobile. Batch -10000, per number: no user -1; a user: "contact/match"
	 * 0 with name and status (0 not yet among the caller's contacts, 1 among them), "contact/query"
	 * 0 (not yet) or -951 (among them) with name. "cards": the users found.
	 */
	static Map<String, Object> matchNumbers(Map<String, String> p, User caller, boolean query) {
		List<Object> list = new ArrayList<>();
		List<Object> found = new ArrayList<>();
		for (String phone : p.getOrDefault("phones", "").split(",")) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("key", phone);
			item.put("result", -1);
			for (User user : users) {
				if (user != caller && !user.mobile.isEmpty() && phone.replaceAll("\\D", "").endsWith(user.mobile)) {
					boolean known = contactsOf(caller).containsKey(user.cardId);
					item.put("result", query && known ? -951 : 0);
					item.put("name", user.name);
					item.put("status", known ? 1 : 0);
					found.add(Map.of("phone", phone, "name", user.name));
				}
			}
			list.add(item);
		}
		Map<String, Object> answer = reply(-10000, "batch");
		answer.put("list", list);
		answer.put("cards", found);
		return answer;
	}
}

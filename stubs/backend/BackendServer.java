// Stand-in for the app's backend server (the real one is not available).
// It computes every answer from the request and its in-memory data, which is
// loaded fresh from the class path resource /backend/seed.json at start.
// The app reaches it as an HTTP proxy, so dispatch is by URI path only.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String[] USER_KEYS = {"id", "telphone", "name", "company_id", "company_name", "work_time", "portrait", "positioning"};
	private static final String[] ORDER_KEYS = {"id", "list_no", "creator", "create_time", "book_time", "deadline", "status", "detail"};
	private static final String[] REMINDER_KEYS = {"id", "list_id", "username", "portrait", "message", "create_time", "status"};
	private static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final ExecutorService executor;
	private final List<JsonObject> users = new ArrayList<>();
	private final List<JsonObject> orders = new ArrayList<>();
	private final List<JsonObject> remarks = new ArrayList<>();
	private final List<JsonObject> reminders = new ArrayList<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, String> positions = new HashMap<>(); // user id -> "lng,lat"
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int uploadCount;

	/** Thrown by handlers to answer with an error code and message. */
	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;
		Fail(String code, String msg) { super(msg); this.code = code; }
	}

	/** A finished answer: code, msg, result. */
	private static class Reply {
		final String code, msg;
		final JsonElement result;
		Reply(String code, String msg, JsonElement result) { this.code = code; this.msg = msg; this.result = result; }
	}

	private BackendServer(int port) throws IOException {
		loadSeed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8089);
		BackendServer s = start(port);
		System.out.println("backend stand-in listening on 127.0.0.1:" + s.port());
	}

	public synchronized String lastPosition(String telphone) {
		JsonObject u = find(users, "telphone", telphone);
		return u == null ? null : positions.get(str(u, "id"));
	}

	private void loadSeed() throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			if (in == null) throw new IOException("resource /backend/seed.json not found");
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
			for (JsonElement e : seed.getAsJsonArray("orders")) orders.add(e.getAsJsonObject());
			for (JsonElement e : seed.getAsJsonArray("remarks")) remarks.add(e.getAsJsonObject());
			for (JsonElement e : seed.getAsJsonArray("reminders")) reminders.add(e.getAsJsonObject());
		}
	}

	// ---- HTTP plumbing ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/upload/")) {
				byte[] img = uploads.get(path.substring("/upload/".length()));
				if (img != null) {
					send(ex, 200, "image/png", img);
					return;
				}
				sendJson(ex, 404, new Reply("404", "文件不存在", null));
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(type, body, p, files);
			else parseForm(new String(body, StandardCharsets.UTF_8), p);
			Reply r;
			try {
				r = dispatch(path, p, files);
			} catch (Fail f) {
				r = new Reply(f.code, f.getMessage(), null);
			}
			if (r == null) sendJson(ex, 404, new Reply("404", "接口不存在", null));
			else sendJson(ex, 200, r);
		} catch (RuntimeException e) {
			sendJson(ex, 500, new Reply("500", "服务器内部错误", null));
		} finally {
			ex.close();
		}
	}

	private static void sendJson(HttpExchange ex, int status, Reply r) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("code", r.code);
		o.addProperty("msg", r.msg);
		o.add("result", r.result);
		send(ex, status, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body; text parts go to p, parts with a filename to files. */
	private static void parseMultipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
		}
		if (boundary == null) return;
		// ISO-8859-1 maps bytes 1:1 to chars, so offsets stay byte offsets
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (all.startsWith("--", start)) break;
			int next = all.indexOf("\r\n" + delim, start);
			if (next < 0) break;
			String part = all.substring(start, next);
			if (part.startsWith("\r\n")) part = part.substring(2);
			int sep = part.indexOf("\r\n\r\n");
			if (sep >= 0) {
				String headers = part.substring(0, sep);
				byte[] content = part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
				String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
				if (name != null) {
					if (filename != null) files.put(name, content);
					else p.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String headerParam(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) continue;
			for (String item : line.split(";")) {
				item = item.trim();
				if (item.startsWith(key + "=")) return item.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	// ---- API ----

	private Reply dispatch(String path, Map<String, String> p, Map<String, byte[]> files) {
		switch (path) {
			case "/api/user/login.html": return login(p);
			case "/api/user/captcha.html": return captcha(p);
			case "/api/user/modifybinding.html": return modifyBinding(p);
			case "/api/user/modifypassword.html": return modifyPassword(p);
			case "/api/user/modify.html": return modifyName(p);
			case "/api/user/portrait.html": return portrait(p, files);
			case "/api/user/positioning.html": return positioning(p);
			case "/api/list/lists.html": return lists(p);
			case "/api/list/details.html": return details(p);
			case "/api/list/status.html": return status(p);
			case "/api/list/deadline.html": return deadline(p);
			case "/api/list/remark.html": return remark(p);
			case "/api/list/message.html": return message(p);
			default: return null;
		}
	}

	private Reply login(Map<String, String> p) {
		JsonObject u = find(users, "telphone", arg(p, "telphone"));
		if (u == null || !str(u, "password").equalsIgnoreCase(arg(p, "password"))) throw new Fail("401", "手机号或密码错误");
		return ok("登录成功", pick(u, USER_KEYS));
	}

	private Reply captcha(Map<String, String> p) {
		String phone = arg(p, "telphone");
		if (!isPhone(phone)) throw new Fail("400", "手机号格式不正确");
		String code = String.format("%06d", random.nextInt(1_000_000));
		captchas.put(phone, code);
		return ok("验证码已发送", new JsonPrimitive(code));
	}

	private Reply modifyBinding(Map<String, String> p) {
		JsonObject u = find(users, "telphone", arg(p, "telphone"));
		if (u == null || !str(u, "password").equalsIgnoreCase(arg(p, "password"))) throw new Fail("401", "密码错误");
		String phone = arg(p, "newtelphone");
		if (!isPhone(phone)) throw new Fail("400", "手机号格式不正确");
		String code = captchas.get(phone);
		if (code == null || !code.equals(arg(p, "code"))) throw new Fail("400", "验证码错误");
		JsonObject other = find(users, "telphone", phone);
		if (other != null && other != u) throw new Fail("400", "该手机号已被绑定");
		captchas.remove(phone);
		u.addProperty("telphone", phone);
		return ok("手机号绑定成功", new JsonPrimitive(phone));
	}

	private Reply modifyPassword(Map<String, String> p) {
		JsonObject u = find(users, "telphone", arg(p, "telphone"));
		if (u == null) throw new Fail("404", "用户不存在");
		if (!str(u, "password").equalsIgnoreCase(arg(p, "oldpassword"))) throw new Fail("401", "原密码错误");
		String pw = arg(p, "newpassword");
		if (pw.isEmpty()) throw new Fail("400", "新密码不能为空");
		u.addProperty("password", pw.toLowerCase());
		return ok("密码修改成功", null);
	}

	private Reply modifyName(Map<String, String> p) {
		String name = arg(p, "name").trim();
		if (name.isEmpty()) throw new Fail("400", "昵称不能为空");
		JsonObject u = user(arg(p, "id"));
		u.addProperty("name", name);
		return ok("昵称修改成功", new JsonPrimitive(name));
	}

	private Reply portrait(Map<String, String> p, Map<String, byte[]> files) {
		JsonObject u = user(arg(p, "id"));
		byte[] img = files.get("portrait");
		if (img == null || img.length == 0) throw new Fail("400", "请选择头像图片");
		String name = "portrait_" + str(u, "id") + "_" + (++uploadCount) + ".png";
		uploads.put(name, img);
		String url = "http://service.example/upload/" + name;
		u.addProperty("portrait", url);
		return ok("头像上传成功", new JsonPrimitive(url));
	}

	private Reply positioning(Map<String, String> p) {
		JsonObject u = find(users, "telphone", arg(p, "telphone"));
		if (u == null) throw new Fail("404", "用户不存在");
		String lng = arg(p, "lng").trim(), lat = arg(p, "lat").trim();
		try {
			Double.parseDouble(lng);
			Double.parseDouble(lat);
		} catch (NumberFormatException e) {
			throw new Fail("400", "坐标格式不正确");
		}
		positions.put(str(u, "id"), lng + "," + lat);
		return ok("位置上报成功", null);
	}

	private Reply lists(Map<String, String> p) {
		String uid = arg(p, "user_id"), cid = arg(p, "company_id"), st = arg(p, "status");
		JsonArray out = new JsonArray();
		List<JsonObject> sorted = new ArrayList<>(orders);
		sorted.sort(Comparator.comparingInt(o -> Integer.parseInt(str(o, "id"))));
		for (JsonObject o : sorted) {
			if (!str(o, "user_id").equals(uid)) continue;
			if (!cid.isEmpty() && !str(o, "company_id").equals(cid)) continue;
			if (!st.isEmpty() && !str(o, "status").equals(st)) continue;
			out.add(pick(o, ORDER_KEYS));
		}
		return ok("操作成功", out);
	}

	private Reply details(Map<String, String> p) {
		return ok("操作成功", pick(order(arg(p, "list_id")), ORDER_KEYS));
	}

	private Reply status(Map<String, String> p) {
		JsonObject o = order(arg(p, "list_id"));
		String st = arg(p, "status");
		if (!st.matches("[1-7]")) throw new Fail("400", "工单状态不正确");
		o.addProperty("status", st);
		return ok("状态更新成功", null);
	}

	private Reply deadline(Map<String, String> p) {
		long minutes;
		try {
			minutes = Long.parseLong(arg(p, "time").trim());
		} catch (NumberFormatException e) {
			minutes = -1;
		}
		if (minutes <= 0) throw new Fail("400", "时长格式不正确");
		JsonObject o = order(arg(p, "list_id"));
		String when = String.valueOf(System.currentTimeMillis() / 1000 + minutes * 60);
		o.addProperty("deadline", when);
		return ok("预计完成时间已设置", new JsonPrimitive(when));
	}

	private Reply remark(Map<String, String> p) {
		JsonObject o = order(arg(p, "list_id"));
		if (p.containsKey("remark")) {
			String text = arg(p, "remark");
			if (text.trim().isEmpty()) throw new Fail("400", "备注不能为空");
			JsonObject u = user(arg(p, "user_id"));
			JsonObject r = new JsonObject();
			r.addProperty("list_id", str(o, "id"));
			r.addProperty("username", str(u, "name"));
			r.addProperty("create_time", LocalDateTime.now().format(TIME));
			r.addProperty("remark", text);
			remarks.add(r);
			return ok("备注提交成功", null);
		}
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject r : remarks) if (str(r, "list_id").equals(str(o, "id"))) mine.add(r);
		mine.sort(Comparator.comparing(r -> str(r, "create_time"))); // stable: ties keep insertion order
		JsonArray out = new JsonArray();
		for (JsonObject r : mine) out.add(pick(r, new String[] {"username", "create_time", "remark"}));
		return ok("操作成功", out);
	}

	private Reply message(Map<String, String> p) {
		String uid = arg(p, "user_id"), mid = arg(p, "message_id");
		if (!mid.isEmpty()) {
			JsonObject m = find(reminders, "id", mid);
			if (m == null || (!uid.isEmpty() && !str(m, "user_id").equals(uid))) throw new Fail("404", "消息不存在");
			m.addProperty("status", "1");
			return ok("已标记为已读", null);
		}
		int page;
		try {
			page = Integer.parseInt(arg(p, "page").trim());
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) throw new Fail("400", "页码不正确");
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject m : reminders) if (str(m, "user_id").equals(uid)) mine.add(m);
		mine.sort(Comparator.comparing((JsonObject m) -> str(m, "create_time")).reversed());
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) out.add(pick(mine.get(i), REMINDER_KEYS));
		return ok("操作成功", out);
	}

	// ---- helpers ----

	private static Reply ok(String msg, JsonElement result) {
		return new Reply("200", msg, result);
	}

	private static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("\\d{11}");
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (JsonObject o : list) if (str(o, key).equals(value)) return o;
		return null;
	}

	private JsonObject user(String id) {
		JsonObject u = find(users, "id", id);
		if (u == null) throw new Fail("404", "用户不存在");
		return u;
	}

	private JsonObject order(String id) {
		JsonObject o = find(orders, "id", id);
		if (o == null) throw new Fail("404", "工单不存在");
		return o;
	}

	/** A copy of o holding only the given keys (nested objects deep-copied). */
	private static JsonObject pick(JsonObject o, String[] keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) if (o.has(k)) out.add(k, o.get(k).deepCopy());
		return out;
	}
}

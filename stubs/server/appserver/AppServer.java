/*
 * 服务端替身 (stand-in): this server stands in for the app's server (the hosts api.*.example:9015 in the
 * code), which cannot be had. It keeps everything in memory, is seeded from stubs/server/seed.json, and is
 * reached through the JVM's standard proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()).
 * Every answer is JSON {"Status","Message","ds"}: "1" success, "5" an empty page, "0" a refusal.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer implements HttpHandler {

	public static final int PAGE_SIZE = 15;//每页条数 (MyConfig.ItemNum)

	// 数据表: every value a String; tests may read them
	public final List<Map<String, String>> users = new ArrayList<>();//id, phone, password, nickname, avatar, balance
	public final List<Map<String, String>> subjects = new ArrayList<>();//id, name
	public final List<Map<String, String>> categories = new ArrayList<>();//id, name
	public final List<Map<String, String>> budgets = new ArrayList<>();//id, name
	public final List<Map<String, String>> showtimes = new ArrayList<>();//id, name
	public final List<Map<String, String>> durations = new ArrayList<>();//置顶时长: id, name, price
	public final List<Map<String, String>> banners = new ArrayList<>();//imageurl, src, title
	public final List<Map<String, String>> news = new ArrayList<>();//id, title, content, create_date, src, html_src
	public final List<Map<String, String>> posts = new ArrayList<>();//帖子: id, user_id, title, content, create_date
	public final List<Map<String, String>> images = new ArrayList<>();//帖子图片: id, post_id, src
	public final List<Map<String, String>> comments = new ArrayList<>();//回复: id, post_id, user_id, content, create_date
	public final List<Map<String, String>> collects = new ArrayList<>();//收藏: user_id, post_id
	public final List<Map<String, String>> upvotes = new ArrayList<>();//帖子点赞: user_id, post_id
	public final List<Map<String, String>> commentUpvotes = new ArrayList<>();//回复点赞: user_id, comment_id
	// 项目: id, user_id, name, content, need, needed_technology, finish_time, contact_way, subject, category,
	// projectbudget, showtime, creat_date, state (1 竞标中, 2 已付款, 3 待确认, 4 已完成, 0 已取消), is_top
	public final List<Map<String, String>> projects = new ArrayList<>();
	// 竞标: id, project_id, user_id, price, lead_time, contact_way, reason, is_publish, is_win, create_date
	public final List<Map<String, String>> bids = new ArrayList<>();
	// 订单: id, order_no, order_price, kind (prize 选标 / top 置顶), user_id, project_id, bid_id, top_id, contact_way, paid, create_date
	public final List<Map<String, String>> orders = new ArrayList<>();
	// 消息: message_id, user_id, message_title, message_content, send_date, is_read, type_no (1 收到竞标, 2 竞标中标)
	public final List<Map<String, String>> messages = new ArrayList<>();
	// 账户记录: id, user_id, price, type (收入 / 提现), is_get (是否已提现: 提现 1, 收入 0), create_date
	public final List<Map<String, String>> records = new ArrayList<>();
	// 提现: id, user_id, user_realname, user_cardname, user_card, user_phone, price, create_date
	public final List<Map<String, String>> withdrawals = new ArrayList<>();
	public final List<Map<String, String>> suggestions = new ArrayList<>();//反馈: id, user_id, content, create_date
	public final Map<String, String> sessions = new HashMap<>();//SID -> user id
	public final Map<String, byte[]> files = new HashMap<>();//Upload/<name> -> bytes

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer server;

	private AppServer() {
	}

	/** Starts the server on 127.0.0.1 (port 0: a free port), seeded from stubs/server/seed.json. */
	public static AppServer start(int port) {
		AppServer s = new AppServer();
		try {
			s.seed();
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void seed() throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
			JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
			for (String key : o.keySet()) {
				if (key.startsWith("_")) {
					continue;
				}
				for (JsonElement e : o.getAsJsonArray(key)) {
					Map<String, String> row = new LinkedHashMap<>();
					for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
						row.put(f.getKey(), f.getValue().getAsString());
					}
					if (key.equals("files")) {
						files.put(row.get("name"), Base64.getDecoder().decode(row.get("base64")));
					} else {
						table(key).add(row);
					}
				}
			}
		}
	}

	/** The public table named as in the seed file. */
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> table(String name) {
		try {
			return (List<Map<String, String>>) AppServer.class.getField(name).get(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("seed.json: no table " + name, e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** A refusal: answered as Status "0" with its message. */
	@SuppressWarnings("serial")
	static class No extends RuntimeException {
		No(String message) {
			super(message, null, false, false);
		}
	}

	/** One request: its parameters (query and body), uploaded files, session user and base URL. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, String> fileNames = new LinkedHashMap<>();//part name -> file name
		final Map<String, byte[]> fileData = new LinkedHashMap<>();//part name -> bytes
		Map<String, String> user;//null: no session
		String sid;
		String base;//e.g. http://api.service.example:9015

		String p(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	/** One answer. */
	static class Ans {
		final String status, message;
		final List<?> ds;

		Ans(String status, String message, List<?> ds) {
			this.status = status;
			this.message = message;
			this.ds = ds;
		}
	}

	@Override
	public synchronized void handle(HttpExchange h) throws IOException {
		try {
			URI uri = h.getRequestURI();
			String path = uri.getPath().replaceAll("^/+", "");
			if (path.toLowerCase().startsWith("upload/") && h.getRequestMethod().equalsIgnoreCase("GET")) {
				byte[] b = files.get(path.substring("upload/".length()));
				if (b == null) {
					send(h, 404, "text/plain", new byte[0]);
				} else {
					send(h, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", b);
				}
				return;
			}
			Req r = parse(h, uri);
			Ans a;
			try {
				a = route(path.toLowerCase(), r, h);
			} catch (No no) {
				a = new Ans("0", no.getMessage(), new ArrayList<>());
			}
			if (a == null) {
				send(h, 404, "text/plain", new byte[0]);
				return;
			}
			Map<String, Object> json = new LinkedHashMap<>();
			json.put("Status", a.status);
			json.put("Message", a.message);
			json.put("ds", a.ds);
			send(h, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(h, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void send(HttpExchange h, int code, String type, byte[] body) throws IOException {
		h.getResponseHeaders().set("Content-Type", type);
		h.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = h.getResponseBody()) {
			out.write(body);
		}
	}

	private Req parse(HttpExchange h, URI uri) throws IOException {
		Req r = new Req();
		r.base = uri.getHost() != null
				? uri.getScheme() + "://" + uri.getHost() + (uri.getPort() >= 0 ? ":" + uri.getPort() : "")
				: "http://" + h.getRequestHeaders().getFirst("Host");
		decodeForm(uri.getRawQuery(), r.p);
		byte[] body = h.getRequestBody().readAllBytes();
		String type = h.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				parseMultipart(body, m.group(1), r);
			}
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		String cookies = h.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("SID") && sessions.containsKey(kv[1])) {
					r.sid = kv[1];
					r.user = find(users, "id", sessions.get(kv[1]));
				}
			}
		}
		return r;
	}

	private static void decodeForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;//结束标记
			}
			start += 2;//CRLF
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (name != null) {
				if (fileName == null) {
					r.p.put(name, new String(data, StandardCharsets.UTF_8));
				} else {
					r.fileNames.put(name, fileName);
					r.fileData.put(name, data);
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, String> find(List<Map<String, String>> t, String key, String value) {
		for (Map<String, String> row : t) {
			if (value != null && value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	static List<Map<String, String>> where(List<Map<String, String>> t, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : t) {
			if (value != null && value.equals(row.get(key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Adds a row given as key, value pairs, with the next number under idKey; returns it. */
	static Map<String, String> insert(List<Map<String, String>> t, String idKey, String... kv) {
		int max = 0;
		for (Map<String, String> row : t) {
			max = Math.max(max, Integer.parseInt(row.getOrDefault(idKey, "0")));
		}
		Map<String, String> row = new LinkedHashMap<>();
		row.put(idKey, String.valueOf(max + 1));
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		t.add(row);
		return row;
	}

	/** An answer row from key, value pairs (values are Strings or lists). */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> pick(Map<String, String> src, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, src.getOrDefault(k, ""));
		}
		return m;
	}

	static Ans ok(String message, List<?> ds) {
		return new Ans("1", message, ds);
	}

	static Ans ok(String message, Map<String, Object> one) {
		return new Ans("1", message, new ArrayList<>(Collections.singletonList(one)));
	}

	/** The rows of the requested page (`page`, default 1); "5" when that page holds none. */
	static Ans page(Req r, List<?> rows) {
		int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page").trim());
		int from = (page - 1) * PAGE_SIZE;
		if (from < 0 || from >= rows.size()) {
			return new Ans("5", "没有更多数据了", new ArrayList<>());
		}
		return ok("获取成功", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))));
	}

	static Map<String, String> need(Req r) {
		if (r.user == null) {
			throw new No("请先登录");
		}
		return r.user;
	}

	static <T> T must(T found, String message) {
		if (found == null) {
			throw new No(message);
		}
		return found;
	}

	static String money(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	static BigDecimal amount(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			throw new No("金额格式不正确");
		}
	}

	String uid(Req r) {
		return r.user == null ? null : r.user.get("id");
	}

	static String flag(boolean b) {
		return b ? "1" : "0";
	}

	/** Newest first by the date column, then by id. */
	static Comparator<Map<String, String>> newest(String dateKey) {
		return Comparator.comparing((Map<String, String> m) -> m.getOrDefault(dateKey, ""))
				.thenComparing(m -> Integer.parseInt(m.containsKey("id") ? m.get("id") : m.get("message_id"))).reversed();
	}

	static List<Map<String, String>> sorted(List<Map<String, String>> t, Comparator<Map<String, String>> c) {
		List<Map<String, String>> out = new ArrayList<>(t);
		out.sort(c);
		return out;
	}

	void message(String userId, String title, String content, String typeNo) {
		insert(messages, "message_id", "user_id", userId, "message_title", title, "message_content", content,
				"send_date", now(), "is_read", "0", "type_no", typeNo);
	}

	// ---------------------------------------------------------------- paths

	private Ans route(String path, Req r, HttpExchange h) {
		switch (path) {
			case "account/login": return login(r, h);
			case "user/loginout": return loginOut(r);
			case "user/info": return userInfo(r);
			case "account/banner": return bannerList();
			case "news/list": return page(r, newsRows());
			case "suggest/add": return suggest(r);
			case "postbar/list": return page(r, postRows(posts));
			case "person/mypostslist": return page(r, postRows(where(posts, "user_id", need(r).get("id"))));
			case "person/mycollectlist": return myCollects(r);
			case "postbar/add": return postAdd(r);
			case "postbar/detail": return postDetail(r);
			case "postbar/usercomments": return postComments(r);
			case "postbar/comment": return comment(r);
			case "postbar/collect": return toggle(r, collects, "post_id", post(r), "收藏成功", "取消收藏");
			case "postbar/upvote": return toggle(r, upvotes, "post_id", post(r), "点赞成功", "取消点赞");
			case "postbar/commentupvote": return toggle(r, commentUpvotes, "comment_id",
					must(find(comments, "id", r.p("comment_id")), "评论不存在"), "点赞成功", "取消点赞");
			case "postbar/usercommentlist": return userComments(r);
			case "project/subjectlist": return names(subjects);
			case "project/categorylist": return names(categories);
			case "project/budgetlist": return names(budgets);
			case "project/showtimelist": return names(showtimes);
			case "project/stick": return names(durations);
			default: return ProjectPaths.route(this, path, r);
		}
	}

	private Ans login(Req r, HttpExchange h) {
		Map<String, String> u = find(users, "phone", r.p("phone").trim());
		if (u == null || !u.get("password").equals(r.p("password"))) {
			throw new No("手机号或密码错误");
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.get("id"));
		h.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
		return ok("登录成功", pick(u, "nickname", "avatar", "phone"));
	}

	private Ans loginOut(Req r) {
		if (r.sid != null) {
			sessions.remove(r.sid);
		}
		return ok("退出成功", new ArrayList<>());
	}

	private Ans userInfo(Req r) {
		return ok("获取成功", pick(need(r), "nickname", "phone", "avatar", "balance"));
	}

	private Ans bannerList() {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> b : banners) {
			ds.add(pick(b, "imageurl", "src", "title"));
		}
		return ok("获取成功", ds);
	}

	private List<Object> newsRows() {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> n : sorted(news, newest("create_date"))) {
			ds.add(pick(n, "id", "title", "content", "create_date", "src", "html_src"));
		}
		return ds;
	}

	private Ans suggest(Req r) {
		insert(suggestions, "id", "user_id", r.user == null ? "" : r.user.get("id"), "content", r.p("content"),
				"create_date", now());
		return ok("提交成功", new ArrayList<>());
	}

	private Ans names(List<Map<String, String>> t) {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> m : t) {
			ds.add(pick(m, "id", "name"));
		}
		return ok("获取成功", ds);
	}

	// ---- 贴吧

	private Map<String, String> post(Req r) {
		return must(find(posts, "id", r.p("postbar_id")), "帖子不存在");
	}

	private List<Object> postRows(List<Map<String, String>> t) {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> p : sorted(t, newest("create_date"))) {
			Map<String, String> u = find(users, "id", p.get("user_id"));
			ds.add(row("id", p.get("id"), "title", p.get("title"), "content", p.get("content"),
					"create_date", p.get("create_date"), "user_avatar", u == null ? "" : u.get("avatar")));
		}
		return ds;
	}

	private Ans myCollects(Req r) {
		List<Map<String, String>> mine = new ArrayList<>();
		for (Map<String, String> c : where(collects, "user_id", need(r).get("id"))) {
			Map<String, String> p = find(posts, "id", c.get("post_id"));
			if (p != null) {
				mine.add(p);
			}
		}
		return page(r, postRows(mine));
	}

	private Ans postAdd(Req r) {
		Map<String, String> p = insert(posts, "id", "user_id", need(r).get("id"), "title", r.p("title"),
				"content", r.p("content"), "create_date", now());
		for (Map.Entry<String, byte[]> f : r.fileData.entrySet()) {
			String fileName = r.fileNames.get(f.getKey());
			int dot = fileName.lastIndexOf('.');
			String ext = dot >= 0 ? fileName.substring(dot).toLowerCase() : ".png";
			int n = files.size() + 1;
			while (files.containsKey(n + ext)) {
				n++;
			}
			files.put(n + ext, f.getValue());
			insert(images, "id", "post_id", p.get("id"), "src", r.base + "/Upload/" + n + ext);
		}
		return ok("发帖成功", row("id", p.get("id")));
	}

	boolean has(List<Map<String, String>> t, String userId, String key, String id) {
		for (Map<String, String> m : t) {
			if (m.get("user_id").equals(userId) && m.get(key).equals(id)) {
				return true;
			}
		}
		return false;
	}

	String count(List<Map<String, String>> t, String key, String id) {
		return String.valueOf(where(t, key, id).size());
	}

	private Ans postDetail(Req r) {
		Map<String, String> p = post(r);
		String id = p.get("id");
		Map<String, String> u = find(users, "id", p.get("user_id"));
		List<Object> imgs = new ArrayList<>();
		for (Map<String, String> i : where(images, "post_id", id)) {
			imgs.add(row("src", i.get("src")));
		}
		return ok("获取成功", row("id", id, "title", p.get("title"), "content", p.get("content"),
				"create_date", p.get("create_date"), "user_name", u == null ? "" : u.get("nickname"),
				"user_avatar", u == null ? "" : u.get("avatar"), "comments", count(comments, "post_id", id),
				"referrals", count(upvotes, "post_id", id),
				"is_collect", flag(has(collects, uid(r), "post_id", id)),
				"is_referrals", flag(has(upvotes, uid(r), "post_id", id)), "images", imgs));
	}

	/** Replies of a post, oldest first (2楼, 3楼...). */
	private Ans postComments(Req r) {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> c : where(comments, "post_id", post(r).get("id"))) {
			Map<String, String> u = find(users, "id", c.get("user_id"));
			ds.add(row("id", c.get("id"), "user_id", c.get("user_id"), "comment_content", c.get("content"),
					"comment_date", c.get("create_date"), "reply_date", c.get("create_date"),
					"comments_user_name", u == null ? "" : u.get("nickname"),
					"comments_user_avatar", u == null ? "" : u.get("avatar"),
					"comment_referrals", count(commentUpvotes, "comment_id", c.get("id")),
					"is_comment_referrals", flag(has(commentUpvotes, uid(r), "comment_id", c.get("id")))));
		}
		return page(r, ds);
	}

	private Ans comment(Req r) {
		Map<String, String> u = need(r);
		Map<String, String> p = post(r);
		if (r.p("content").trim().isEmpty()) {
			throw new No("回复内容不能为空");
		}
		insert(comments, "id", "post_id", p.get("id"), "user_id", u.get("id"), "content", r.p("content"),
				"create_date", now());
		return ok("回复成功", new ArrayList<>());
	}

	/** Adds the user's mark on the target, or takes it away when there is one. */
	private Ans toggle(Req r, List<Map<String, String>> t, String key, Map<String, String> target,
			String added, String removed) {
		String userId = need(r).get("id"), id = target.get("id");
		for (Map<String, String> m : t) {
			if (m.get("user_id").equals(userId) && m.get(key).equals(id)) {
				t.remove(m);
				return ok(removed, new ArrayList<>());
			}
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("user_id", userId);
		m.put(key, id);
		t.add(m);
		return ok(added, new ArrayList<>());
	}

	/** A user's comments, newest first, with the post each was made on. */
	private Ans userComments(Req r) {
		List<Object> ds = new ArrayList<>();
		for (Map<String, String> c : sorted(where(comments, "user_id", r.p("userid")), newest("create_date"))) {
			Map<String, String> p = find(posts, "id", c.get("post_id"));
			ds.add(row("comment_id", c.get("id"), "comment_content", c.get("content"),
					"comment_date", c.get("create_date"),
					"comment_referrals", count(commentUpvotes, "comment_id", c.get("id")),
					"posts_id", c.get("post_id"), "title", p == null ? "" : p.get("title"),
					"is_commentReferrals", flag(has(commentUpvotes, uid(r), "comment_id", c.get("id")))));
		}
		return page(r, ds);
	}
}

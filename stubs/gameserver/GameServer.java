// Stand-in for the maker's game servers (not available here): one HTTP server on 127.0.0.1:8100 that answers
// every path the SDK calls, whatever Host header (stubs/hosts points the maker's host names at this machine).
// Users (quickReg / login / updateUser), CD-key use and the logs it receives live in memory; received logs are
// printed to stdout, one line each. What it serves (remote parameters, pack list, CD keys, ad config, promoted
// games, house ads, exit and shell data, the more-games page) comes from a data file (default
// stubs/gameserver/data.json); files are served from the "files" folder beside it (else stubs/gameserver/files).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	public static final int PORT = 8100;
	private static GameServer running;

	private final HttpServer server;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final File filesDir;
	private final Random random = new Random();
	private final Map<String, JSONObject> usersByName = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> usersByToken = new HashMap<String, JSONObject>();
	private final Set<String> usedCdKeys = new HashSet<String>();
	private final List<String> logs = new ArrayList<String>();
	private int nextUid = 10001;

	public static synchronized GameServer start(String dataFilePath) {
		if (running == null) {
			try {
				running = new GameServer(dataFilePath);
			} catch (Exception e) {
				throw new RuntimeException("game server did not start", e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		start(args.length > 0 ? args[0] : "stubs/gameserver/data.json");
	}

	private GameServer(String dataFilePath) throws Exception {
		File dataFile = new File(dataFilePath).getAbsoluteFile();
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		File dir = new File(dataFile.getParentFile(), "files");
		filesDir = dir.isDirectory() ? dir : new File("stubs/gameserver/files");
		// binds where the hosts setting points the server names (127.0.0.1 in stubs/hosts)
		InetAddress address = InetAddress.getByName("server.example");
		server = HttpServer.create(new InetSocketAddress(address, PORT), 0);
		server.createContext("/", this::handle);
		server.setExecutor(threads);
		server.start();
		System.out.println("[gameserver] listening on " + address.getHostAddress() + ":" + PORT + " with " + dataFile);
	}

	public void stop() {
		synchronized (GameServer.class) {
			server.stop(0);
			threads.shutdown();
			running = null;
		}
	}

	/** The logs received so far (addRechargeLog, addIosLog), as printed. */
	public synchronized List<String> receivedLogs() {
		return new ArrayList<String>(logs);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			if (path.startsWith("/files/")) {
				File f = new File(filesDir, path.substring("/files/".length()));
				if (!f.isFile()) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
				}
			} else if (path.equals("/h5")) {
				reply(ex, 200, "text/html; charset=utf-8", moreGamesPage().getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject answer = answer(path, p);
				if (answer == null) {
					reply(ex, 404, "application/json; charset=utf-8", ok(0, "unknown path " + path).toString().getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws Exception {
		switch (path) {
			case "/user/quickReg":
				return quickReg();
			case "/user/login":
				return login(p.get("username"), p.get("password"));
			case "/user/updateUser":
				return updateUser(p.get("token"), p.get("nickname"));
			case "/game/getAllParam":
				return ok(1, "ok").put("data", data.getJSONObject("allParam"));
			case "/game/getMailList":
				return ok(1, "ok").put("data", data.getJSONObject("allParam").getJSONArray("getMailList"));
			case "/bigbear/getLogInit":
				return ok(1, "ok").put("data", data.getJSONObject("allParam").getJSONArray("getLogInit"));
			case "/bigbear/getPacksList": {
				JSONObject packs = data.getJSONObject("packs");
				return ok(1, "ok").put("uitype", packs.getInt("uitype")).put("data", packs.getJSONArray("data"));
			}
			case "/bigbear/getCDKey":
				return useCdKey(p.get("token"), p.get("cdkey"));
			case "/bigbear/addRechargeLog":
				log("addRechargeLog uid=" + uidOf(p.get("token")) + " score=" + p.get("score"));
				return ok(1, "ok");
			case "/apporder/addIosLog":
				log("addIosLog uid=" + uidOf(p.get("token")) + " realAdType=" + p.get("realAdType")
						+ " site=" + p.get("site") + " result=" + p.get("result"));
				return ok(1, "ok");
			case "/apporder/IosAdnew":
				return new JSONObject(data.getJSONObject("adConfig").toString()).put("status", 1);
			case "/apporder/getGmginfo":
				return ok(1, "ok").put("data", data.getJSONArray("gmgInfo"));
			case "/apporder/gmgadissue":
				return ok(1, "ok").put("data", data.getJSONArray("houseAds"));
			case "/apporder/gmgADIssue3":
				return ok(1, "ok").put("data", data.getJSONObject("exit"));
			case "/apporder/gmgADIssue2":
				return ok(1, "ok").put("data", data.getJSONObject("shell"));
			default:
				return null;
		}
	}

	private synchronized JSONObject quickReg() throws Exception {
		int uid = nextUid++;
		String password = randomHex(8);
		long now = System.currentTimeMillis() / 1000;
		JSONObject user = new JSONObject();
		user.put("id", uid);
		user.put("username", "gp" + uid);
		user.put("nickname", "Player" + uid);
		user.put("token", randomHex(32));
		user.put("expired_time", now + 30L * 24 * 3600);
		user.put("regTime", now);
		user.put("pwd", md5(password));
		usersByName.put(user.getString("username"), user);
		usersByToken.put(user.getString("token"), user);
		return account(user, "registered").put("password", password);
	}

	private synchronized JSONObject login(String username, String passwordMd5) throws Exception {
		JSONObject user = username == null ? null : usersByName.get(username);
		if (user == null) {
			return ok(-1, "user does not exist");
		}
		if (passwordMd5 == null || !passwordMd5.equalsIgnoreCase(user.getString("pwd"))) {
			return ok(0, "wrong password");
		}
		return account(user, "login ok");
	}

	private synchronized JSONObject updateUser(String token, String nickname) throws Exception {
		JSONObject user = token == null ? null : usersByToken.get(token);
		if (user == null) {
			return ok(-1, "invalid token");
		}
		if (nickname != null && !nickname.equals("")) {
			user.put("nickname", nickname);
		}
		return ok(1, "ok").put("nickname", user.getString("nickname")).put("token", token);
	}

	private synchronized JSONObject useCdKey(String token, String cdkey) throws Exception {
		JSONObject user = token == null ? null : usersByToken.get(token);
		if (user == null) {
			return ok(-1, "invalid token");
		}
		String key = cdkey == null ? "" : cdkey.trim();
		JSONObject keys = data.getJSONObject("cdkeys");
		if (!keys.has(key)) {
			return ok(0, "invalid cd key").put("cdkey", key);
		}
		if (!usedCdKeys.add(user.getInt("id") + ":" + key)) {
			return ok(-2, "cd key already used").put("cdkey", key);
		}
		return ok(1, "ok").put("cdkey", key).put("data", keys.getJSONArray(key));
	}

	private JSONObject account(JSONObject user, String msg) throws Exception {
		JSONObject res = ok(1, msg);
		for (String k : new String[] {"id", "username", "nickname", "token", "expired_time", "regTime"}) {
			res.put(k, user.get(k));
		}
		return res.put("time", System.currentTimeMillis() / 1000);
	}

	private synchronized String uidOf(String token) {
		JSONObject user = token == null ? null : usersByToken.get(token);
		return user == null ? "?" : String.valueOf(user.opt("id"));
	}

	private synchronized void log(String line) {
		logs.add(line);
		System.out.println("[gameserver] " + line);
	}

	private String moreGamesPage() throws Exception {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>More games</title>")
				.append("<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>More games</h1><ul>");
		JSONArray games = data.getJSONArray("gmgInfo");
		for (int i = 0; i < games.length(); i++) {
			JSONObject g = games.getJSONObject(i);
			String link = g.getString("download_link");
			if (!link.startsWith("http")) {
				link = "market://details?id=" + link;
			}
			html.append("<li><a href=\"").append(escape(link)).append("\"><img src=\"").append(escape(g.getString("icon")))
					.append("\" width=\"64\" height=\"64\"> ").append(escape(g.getString("title"))).append("</a> ")
					.append(escape(g.optString("description"))).append("</li>");
		}
		html.append("</ul><button onclick=\"window.jsi.closePage()\">Close</button></body></html>");
		return html.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JSONObject ok(int status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		for (String part : new String[] {query, body.toString("UTF-8")}) {
			if (part == null) {
				continue;
			}
			for (String pair : part.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				p.put(k, v);
			}
		}
		return p;
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".mp4")) {
			return "video/mp4";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private String randomHex(int len) {
		StringBuilder sb = new StringBuilder();
		synchronized (random) {
			while (sb.length() < len) {
				sb.append(Integer.toHexString(random.nextInt(16)));
			}
		}
		return sb.toString();
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

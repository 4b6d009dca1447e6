/*
 * Serves one request per connection: the accept thread gives each socket its own thread, which
 * reads the request line and headers, turns a CONNECT into a server-side TLS socket over the same
 * connection and reads the real request from it, then answers and closes the socket. Posted bodies
 * are flattened into name-to-text fields, and under this object's lock each request is logged and
 * dispatched by endpoint to reply, which reads and changes the in-memory records. userIdOf,
 * bestScore, unlocked and requests read those records under the same lock, so a test can check
 * what the SDK sent and stored. Replies are built as strings that start with ok or fail, then
 * gzipped and sent with a Content-Length.
 */
package com.calroza.xy.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the XY platform's game server: the *.example hosts that the SDK in
 * com.calroza.xy.platform.sdk posts to. Every request is a POST of gzip XML (no Content-Encoding
 * header) to a path holding /interfaceG/ and an endpoint such as user/freeLogin; every reply is
 * gzip XML with result and notice, plus what that endpoint's caller reads; a GET of a game's icon or
 * preview URL gets a plain one-colour PNG. Users, sign-ins,
 * scores, unlocked achievements, follows, messages, discussions and uploaded faces are kept in
 * memory; the games with their leaderboards and achievements come from xy_catalogue.xml beside
 * this file. The SDK reaches it unchanged as the JVM's http and https proxy (useAsProxy); the
 * https URL arrives as CONNECT and gets TLS with a self-signed key made at start by keytool
 * (under Robolectric, a test that reaches it needs @ConscryptMode(OFF): the Conscrypt provider
 * Robolectric installs breaks the JDK's TLS).
 */
public class XyServer {

	private static final String CATALOGUE = "stubs/host/com/calroza/xy/stub/xy_catalogue.xml";
	private static final String TLS_HOST = "app.gameservice.example";
	private static final String PASS = "xystub";
	private static final int PAGE = 10;
	private static final long DAY = 24 * 3600 * 1000L;
	private static final long ONLINE_MS = 10 * 60 * 1000L;
	private static final double NEAR_KM = 50;

	/** A user and what the server knows of them; games are the appKeys they logged in with. */
	static class UserRec {
		String id, name, email = "", password, gender = "", faceKey = "", imei;
		int point;
		long signDay = -1, seen;
		double lat, lon;
		Set<String> games = new LinkedHashSet<String>();
	}

	/** A score on a board, or an unlocked achievement (item is the board or achievement id). */
	static class Entry {
		String userId, item;
		int score;
		long time;
		double lat, lon;
	}

	private final ServerSocket server;
	private final Element catalogue;
	private SSLContext tls;
	private SSLSocketFactory trusting;

	private final Map<String, UserRec> users = new LinkedHashMap<String, UserRec>();
	private final List<Entry> scores = new ArrayList<Entry>();
	private final List<Entry> unlocks = new ArrayList<Entry>();
	private final Set<String> follows = new HashSet<String>();
	private final List<String[]> messages = new ArrayList<String[]>();
	private final List<String[]> discussions = new ArrayList<String[]>();
	private final Map<String, byte[]> faces = new HashMap<String, byte[]>();
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private int nextId = 1000001;

	private XyServer() throws Exception {
		catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(CATALOGUE)).getDocumentElement();
		makeKey();
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "XyServer");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts on a free loopback port. */
	public static XyServer start() throws Exception {
		return new XyServer();
	}

	/** Makes this JVM's HttpURLConnections (http and https) go to this server, and trust its key. */
	public void useAsProxy() {
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
	}

	public void stop() throws IOException {
		server.close();
	}

	/** The id of the user registered for this IMEI, or null. */
	public synchronized String userIdOf(String imei) {
		for (UserRec u : users.values()) {
			if (imei.equals(u.imei)) {
				return u.id;
			}
		}
		return null;
	}

	/** The user's best score on the board, or null. */
	public synchronized Integer bestScore(String boardId, String userId) {
		Integer best = null;
		for (Entry e : scores) {
			if (e.item.equals(boardId) && e.userId.equals(userId) && (best == null || e.score > best)) {
				best = e.score;
			}
		}
		return best;
	}

	/** The achievement ids the user has unlocked, in order. */
	public synchronized List<String> unlocked(String userId) {
		List<String> ids = new ArrayList<String>();
		for (Entry e : unlocks) {
			if (e.userId.equals(userId)) {
				ids.add(e.item);
			}
		}
		return ids;
	}

	/** The fields of every request made to the endpoint so far. */
	public synchronized List<Map<String, String>> requests(String endpoint) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> q : requests) {
			if (endpoint.equals(q.get(" endpoint"))) {
				found.add(q);
			}
		}
		return found;
	}

	// ---- transport

	private void makeKey() throws Exception {
		File store = File.createTempFile("xystub", ".p12");
		store.delete();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "xy", "-dname", "CN=" + TLS_HOST,
				"-ext", "SAN=dns:" + TLS_HOST, "-validity", "2", "-keystore", store.getPath(), "-storetype", "PKCS12",
				"-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, PASS.toCharArray());
		}
		store.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, PASS.toCharArray());
		tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), null, null);
		KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
		trust.load(null, null);
		trust.setCertificateEntry("xy", keys.getCertificate("xy"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(trust);
		SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
		client.init(null, tmf.getTrustManagers(), null);
		trusting = client.getSocketFactory();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "XyServer-conn").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket sock) {
		try {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			String line = readLine(in);
			if (line.startsWith("CONNECT ")) {
				readHeaders(in);
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(sock, TLS_HOST, 443, true);
				ssl.setUseClientMode(false);
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
				line = readLine(in);
			}
			answer(line, in, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	private void answer(String line, InputStream in, OutputStream out) throws Exception {
		Map<String, String> headers = readHeaders(in);
		String[] parts = line.split(" ");
		String path = URI.create(parts[1]).getPath();
		String length = headers.get("content-length");
		byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
		int at = path.indexOf("/interfaceG/");
		byte[] picture = "GET".equals(parts[0]) ? picture(parts[1]) : null;
		if (picture != null) {
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + picture.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(picture);
			out.flush();
			return;
		}
		if (!"POST".equals(parts[0]) || at < 0) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			return;
		}
		Map<String, String> q = fields(body);
		String endpoint = path.substring(at + "/interfaceG/".length());
		String reply;
		synchronized (this) {
			q.put(" endpoint", endpoint);
			requests.add(q);
			reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + reply(endpoint, q) + "</root>";
		}
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(gz)) {
			zip.write(reply.getBytes(StandardCharsets.UTF_8));
		}
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Encoding: gzip\r\nContent-Length: "
				+ gz.size() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		gz.writeTo(out);
		out.flush();
	}

	/** For a game's icon or preview URL in the catalogue, a plain 16x16 PNG of one colour; else null. */
	private byte[] picture(String url) throws IOException {
		for (Element g : children(catalogue, "game")) {
			List<String> urls = new ArrayList<String>();
			urls.add(g.getAttribute("icon"));
			for (Element p : children(g, "preview")) {
				urls.add(p.getAttribute("url"));
			}
			if (urls.contains(url)) {
				BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
				Graphics2D paint = img.createGraphics();
				paint.setColor(new Color(url.hashCode() & 0xffffff));
				paint.fillRect(0, 0, 16, 16);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				return png.toByteArray();
			}
		}
		return null;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
			int colon = h.indexOf(':');
			headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
		}
		return headers;
	}

	/** Every leaf element of the gunzipped body by name; uploadFace's format and data come out flat. */
	private static Map<String, String> fields(byte[] body) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (body.length == 0) {
			return q;
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new GZIPInputStream(new ByteArrayInputStream(body))).getDocumentElement();
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.getElementsByTagName("*").getLength() == 0) {
				q.put(e.getTagName(), e.getTextContent());
			}
		}
		return q;
	}

	// ---- the endpoints

	private String reply(String endpoint, Map<String, String> q) {
		long now = System.currentTimeMillis();
		UserRec me = users.get(q.get("userId"));
		if (me != null) {
			seen(me, q);
		}
		switch (endpoint) {
		case "user/freeLogin": {
			UserRec u = q.get("imei") == null ? null : users.get(userIdOf(q.get("imei")));
			if (u == null) {
				u = newUser();
				u.name = "Player" + u.id;
			}
			seen(u, q);
			return login(u, q);
		}
		case "user/query":
			return me == null ? fail("no such user") : login(me, q);
		case "user/login":
			for (UserRec u : users.values()) {
				if (u.email.equals(q.get("userName")) && u.password != null && u.password.equals(q.get("password"))) {
					seen(u, q);
					return login(u, q);
				}
			}
			return fail("wrong email or password");
		case "user/register": {
			String email = q.get("userName");
			if (email == null || q.get("password") == null) {
				return fail("email and password are needed");
			}
			for (UserRec u : users.values()) {
				if (u.email.equals(email)) {
					return fail("this email is already registered");
				}
			}
			UserRec u = me != null ? me : newUser();
			u.email = email;
			u.password = q.get("password");
			u.name = q.containsKey("nickName") ? q.get("nickName") : email;
			seen(u, q);
			return login(u, q);
		}
		case "user/update":
			if (me == null) {
				return fail("no such user");
			}
			if (q.containsKey("newpass")) {
				if (me.password != null && !me.password.equals(q.get("password"))) {
					return fail("wrong password");
				}
				me.password = q.get("newpass");
			}
			if (q.containsKey("nickName")) {
				me.name = q.get("nickName");
			}
			if (q.containsKey("userName")) {
				me.email = q.get("userName");
			}
			if (q.containsKey("gender")) {
				me.gender = q.get("gender");
			}
			if (q.containsKey("data")) {
				me.faceKey = Long.toString(now, 36) + me.id;
				faces.put(me.faceKey, Base64.getMimeDecoder().decode(q.get("data")));
			}
			return login(me, q);
		case "user/signIn":
			if (me == null) {
				return fail("no such user");
			}
			if (me.signDay == now / DAY) {
				return fail("already signed in today");
			}
			me.signDay = now / DAY;
			me.point += 10;
			return login(me, q);
		case "score/submit": {
			if (me == null || q.get("boardId") == null || q.get("score") == null) {
				return fail(me == null ? "no such user" : "no board or score");
			}
			Entry e = entry(me, q.get("boardId"), q, now);
			e.score = Integer.parseInt(q.get("score"));
			scores.add(e);
			return ok("");
		}
		case "score/request":
			return scoreList(me, q, now);
		case "score/reqlist": {
			List<Element> boards = children(game(q.get("appKey")), "board");
			StringBuilder sb = new StringBuilder("<board-list size=\"" + boards.size() + "\">");
			for (Element b : boards) {
				sb.append("<board").append(attrs(b, "id", "name", "description", "icon")).append("/>");
			}
			return ok("") + sb + "</board-list>";
		}
		case "achievement/unlock": {
			String id = q.get("achievementId");
			if (me == null || id == null) {
				return fail(me == null ? "no such user" : "no achievement");
			}
			if (unlocked(me.id).contains(id)) {
				return ok("already unlocked");
			}
			unlocks.add(entry(me, id, q, now));
			Element a = achievement(id);
			if (a != null && !a.getAttribute("award").isEmpty()) {
				me.point += Integer.parseInt(a.getAttribute("award"));
			}
			return ok("");
		}
		case "achievement/reqlist": {
			List<Element> list = children(game(q.get("appKey")), "achievement");
			StringBuilder sb = new StringBuilder("<gameAchievement-list size=\"" + list.size() + "\">");
			for (Element a : list) {
				sb.append("<gameAchievement").append(attrs(a, "id", "name", "description", "icon", "award", "secret")).append("/>");
			}
			return ok("") + sb + "</gameAchievement-list>";
		}
		case "achievement/requser":
			return accomplishers(me, q);
		case "file/download": {
			byte[] face = faces.get(q.get("key"));
			return face == null ? fail("no such file") : ok("") + tag("data", Base64.getEncoder().encodeToString(face));
		}
		case "game/recommendation":
		case "game/query": {
			UserRec target = users.get(q.get("targetId"));
			StringBuilder sb = new StringBuilder(ok(""));
			for (Element g : children(catalogue, "game")) {
				if (!q.containsKey("targetId") || (target != null && target.games.contains(g.getAttribute("appKey")))) {
					sb.append(gameTag(g));
				}
			}
			return sb.toString();
		}
		case "game/download": {
			String appKey = q.get("appKey");
			downloads.put(appKey, downloads.containsKey(appKey) ? downloads.get(appKey) + 1 : 1);
			return ok("");
		}
		case "friend/list":
			return friends(users.get(q.get("targetId")), q.get("type"));
		case "friend/query":
			return findUsers(me, q.get("key"), q.get("pageNo"));
		case "friend/follow": {
			UserRec to = users.get(q.get("toId"));
			if (me == null || to == null || to == me) {
				return fail("no such user");
			}
			follows.add(me.id + ">" + to.id);
			return ok("");
		}
		case "msg/query": {
			if (me == null) {
				return fail("no such user");
			}
			StringBuilder sb = new StringBuilder(ok(""));
			for (int i = messages.size() - 1; i >= 0; i--) {
				String[] m = messages.get(i);
				if (m[2].equals(me.id)) {
					sb.append("<message>").append(tag("id", m[0])).append(tag("fromId", m[1])).append(tag("content", m[3]))
							.append(tag("createDate", m[4])).append(tag("nickName", users.get(m[1]).name)).append("</message>");
				}
			}
			return sb.toString();
		}
		case "msg/send":
			if (me == null || !users.containsKey(q.get("toId")) || q.get("content") == null) {
				return fail(me == null ? "no such user" : "no one to send to");
			}
			messages.add(new String[] {String.valueOf(messages.size() + 1), me.id, q.get("toId"), q.get("content"), date(now)});
			return ok("");
		case "discuss/list": {
			StringBuilder sb = new StringBuilder(ok(""));
			for (int i = discussions.size() - 1; i >= 0; i--) {
				String[] d = discussions.get(i);
				if (d[0].equals(q.get("gameId"))) {
					sb.append("<discuss").append(attr("author", d[1])).append(attr("time", d[2])).append(attr("star", d[3]))
							.append(attr("content", d[4])).append("/>");
				}
			}
			return sb.toString();
		}
		case "discuss/commit":
			if (q.get("gameId") == null || q.get("content") == null) {
				return fail("nothing to post");
			}
			discussions.add(new String[] {q.get("gameId"), me != null ? me.name : q.get("userId"), date(now),
					q.containsKey("star") ? q.get("star") : "0", q.get("content")});
			return ok("");
		default:
			return fail("unknown request " + endpoint);
		}
	}

	private UserRec newUser() {
		UserRec u = new UserRec();
		u.id = String.valueOf(nextId++);
		users.put(u.id, u);
		return u;
	}

	private static void seen(UserRec u, Map<String, String> q) {
		u.seen = System.currentTimeMillis();
		if (u.imei == null) {
			u.imei = q.get("imei");
		}
		if (q.containsKey("appKey")) {
			u.games.add(q.get("appKey"));
		}
		double lat = number(q.get("latitude")), lon = number(q.get("longitude"));
		if (lat != 0 || lon != 0) {
			u.lat = lat;
			u.lon = lon;
		}
	}

	/** The reply every user/ request gets: the user, their level, and the game's latest version. */
	private String login(UserRec u, Map<String, String> q) {
		int level = u.point / 100 + 1;
		Element g = game(q.get("appKey"));
		List<Element> dl = children(g, "download");
		return ok("") + tag("userId", u.id) + tag("nickName", u.name) + tag("faceKey", u.faceKey) + tag("userName", u.email)
				+ tag("gender", u.gender) + tag("point", "" + u.point) + tag("nextPoint", "" + level * 100)
				+ tag("level", "" + level) + tag("signIn", u.signDay == System.currentTimeMillis() / DAY ? "1" : "0")
				+ tag("latestVersion", g == null ? "" : g.getAttribute("appVer"))
				+ tag("latestGameUrl", dl.isEmpty() ? "" : dl.get(0).getAttribute("url"));
	}

	private Entry entry(UserRec u, String item, Map<String, String> q, long now) {
		Entry e = new Entry();
		e.userId = u.id;
		e.item = item;
		e.time = now;
		e.lat = number(q.get("latitude"));
		e.lon = number(q.get("longitude"));
		return e;
	}

	/** Whether a user counts for a list asked with this "near": 0 all, 1 followed, 2 close by. */
	private boolean inScope(String userId, double lat, double lon, UserRec me, Map<String, String> q) {
		switch ((int) number(q.get("near"))) {
		case 1:
			return me != null && (userId.equals(me.id) || follows.contains(me.id + ">" + userId));
		case 2:
			return km(number(q.get("latitude")), number(q.get("longitude")), lat, lon) <= NEAR_KM;
		default:
			return true;
		}
	}

	/** The board's best score per user, highest first (the earlier of equal scores first), one page from "start". */
	private String scoreList(UserRec me, Map<String, String> q, long now) {
		int time = (int) number(q.get("time"));
		long since = time == 1 ? now - DAY : time == 2 ? now - 7 * DAY : time == 3 ? now - 30 * DAY : 0;
		Map<String, Entry> best = new LinkedHashMap<String, Entry>();
		for (Entry e : scores) {
			Entry b = best.get(e.userId);
			if (e.item.equals(q.get("boardId")) && e.time >= since && inScope(e.userId, e.lat, e.lon, me, q)
					&& (b == null || e.score > b.score)) {
				best.put(e.userId, e);
			}
		}
		List<Entry> rank = new ArrayList<Entry>(best.values());
		Collections.sort(rank, (a, b) -> a.score != b.score ? Integer.compare(b.score, a.score) : Long.compare(a.time, b.time));
		StringBuilder sb = new StringBuilder(ok(""));
		if (me != null && best.containsKey(me.id)) {
			sb.append(scoreTag("self-score", rank.indexOf(best.get(me.id)) + 1, best.get(me.id)));
		}
		sb.append("<score-list full=\"" + rank.size() + "\">");
		for (int i = (int) number(q.get("start")); i < Math.min(rank.size(), (int) number(q.get("start")) + PAGE); i++) {
			sb.append(scoreTag("score", i + 1, rank.get(i)));
		}
		return sb + "</score-list>";
	}

	private String scoreTag(String name, int position, Entry e) {
		UserRec u = users.get(e.userId);
		return "<" + name + attr("name", u.name) + attr("userId", u.id) + attr("position", "" + position) + attr("score", "" + e.score)
				+ attr("time", "" + e.time) + attr("longitude", "" + e.lon) + attr("latitude", "" + e.lat)
				+ attr("faceKey", u.faceKey) + "/>";
	}

	/** Who unlocked the achievement, newest first, one page from "start". */
	private String accomplishers(UserRec me, Map<String, String> q) {
		List<Entry> found = new ArrayList<Entry>();
		for (Entry e : unlocks) {
			if (e.item.equals(q.get("achievementId")) && inScope(e.userId, e.lat, e.lon, me, q)) {
				found.add(0, e);
			}
		}
		int start = (int) number(q.get("start"));
		List<Entry> page = found.subList(Math.min(start, found.size()), Math.min(found.size(), start + PAGE));
		StringBuilder sb = new StringBuilder(ok("") + "<user-list full=\"" + found.size() + "\" size=\"" + page.size() + "\">");
		for (Entry e : page) {
			UserRec u = users.get(e.userId);
			sb.append("<user").append(attr("name", u.name)).append(attr("id", u.id)).append(attr("time", "" + e.time))
					.append(attr("face", u.faceKey)).append(attr("longitude", "" + e.lon)).append(attr("latitude", "" + e.lat)).append("/>");
		}
		return sb + "</user-list>";
	}

	/** type 0: whom the target follows; 1: who follows the target unanswered; 3: users near the target. */
	private String friends(UserRec target, String type) {
		if (target == null) {
			return fail("no such user");
		}
		StringBuilder sb = new StringBuilder(ok(""));
		for (UserRec u : users.values()) {
			boolean listed;
			if ("0".equals(type)) {
				listed = follows.contains(target.id + ">" + u.id);
			} else if ("1".equals(type)) {
				listed = follows.contains(u.id + ">" + target.id) && !follows.contains(target.id + ">" + u.id);
			} else {
				listed = u != target && (u.lat != 0 || u.lon != 0) && km(target.lat, target.lon, u.lat, u.lon) <= NEAR_KM;
			}
			if (listed) {
				sb.append("<user>").append(tag("id", u.id)).append(tag("name", u.name)).append(tag("isOnline", "" + online(u)))
						.append(tag("lat", "" + u.lat)).append(tag("lon", "" + u.lon)).append("</user>");
			}
		}
		return sb.toString();
	}

	/** Users other than me whose name or email holds the key, page pageNo (from 1). */
	private String findUsers(UserRec me, String key, String pageNo) {
		List<UserRec> found = new ArrayList<UserRec>();
		String k = key == null ? "" : key.toLowerCase();
		for (UserRec u : users.values()) {
			if (u != me && (u.name.toLowerCase().contains(k) || u.email.toLowerCase().contains(k))) {
				found.add(u);
			}
		}
		int page = Math.max(1, (int) number(pageNo));
		StringBuilder sb = new StringBuilder(ok("") + tag("totalPageNo", "" + Math.max(1, (found.size() + PAGE - 1) / PAGE)));
		for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
			UserRec u = found.get(i);
			sb.append("<user>").append(tag("id", u.id)).append(tag("name", u.name)).append(tag("isOnline", "" + online(u))).append("</user>");
		}
		return sb.toString();
	}

	private String gameTag(Element g) {
		String appKey = g.getAttribute("appKey");
		int count = Integer.parseInt(g.getAttribute("downloads")) + (downloads.containsKey(appKey) ? downloads.get(appKey) : 0);
		StringBuilder sb = new StringBuilder("<game").append(attrs(g, "name", "icon", "time", "size", "author", "fee", "desc", "appKey", "appVer"))
				.append(attr("downloads", "" + count)).append(">");
		for (Element p : children(g, "preview")) {
			sb.append("<preview").append(attrs(p, "url")).append("/>");
		}
		for (Element d : children(g, "download")) {
			sb.append("<download").append(attrs(d, "name", "url")).append("/>");
		}
		return sb + "</game>";
	}

	private Element game(String appKey) {
		for (Element g : children(catalogue, "game")) {
			if (g.getAttribute("appKey").equals(appKey)) {
				return g;
			}
		}
		return null;
	}

	private Element achievement(String id) {
		for (Element g : children(catalogue, "game")) {
			for (Element a : children(g, "achievement")) {
				if (a.getAttribute("id").equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	// ---- helpers

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent != null) {
			NodeList nl = parent.getElementsByTagName(name);
			for (int i = 0; i < nl.getLength(); i++) {
				list.add((Element) nl.item(i));
			}
		}
		return list;
	}

	private boolean online(UserRec u) {
		return System.currentTimeMillis() - u.seen < ONLINE_MS;
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(a));
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	private static String ok(String notice) {
		return "<result>true</result>" + tag("notice", notice);
	}

	private static String fail(String notice) {
		return "<result>false</result>" + tag("notice", notice);
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + esc(value == null ? "" : value) + "</" + name + ">";
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + esc(value == null ? "" : value) + "\"";
	}

	private static String attrs(Element e, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			if (e.hasAttribute(n)) {
				sb.append(attr(n, e.getAttribute(n)));
			}
		}
		return sb.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

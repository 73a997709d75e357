// Stand-in for the app's back-end server (main server, registration host, partner endpoint and file host),
// which can't be had: JDK HTTP server on 127.0.0.1, data in memory seeded from stubs/server/seed.json.
// This file: HTTP plumbing, the request encodings (form, multipart, cid, DES partner envelope), files.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class StandInServer {

	/** The partner key (the app's Const.SERVER_ENCRYPTKEY). */
	static final String PARTNER_KEY = "CHANGEME";

	/** The running stand-in (package access: the tests add sold e-cards to its card store). */
	static StandInServer running;

	private final HttpServer http;
	final String base;
	final StandInActions actions;
	/** path -> file bytes served by GET. */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private StandInServer(int port, String seed) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		actions = new StandInActions(this, seed);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1 (port 0 = any free port), sets the app's address setting, returns the base. */
	public static synchronized String start(int port) {
		if (running != null) {
			return running.base;
		}
		try {
			running = new StandInServer(port, readSeed());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("stand-in server on " + running.base);
		// the app's one address setting (NetUtil.server) points every request here
		System.setProperty("qysw.server", running.base);
		return running.base;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
			System.clearProperty("qysw.server");
		}
	}

	public static synchronized String base() {
		return running == null ? null : running.base;
	}

	/** The SMS code last sent to the account (there is no SMS here; tests read it). */
	public static String smsCode(String account) {
		return running.actions.smsCodes.get(account);
	}

	/** The feedback texts stored for the account (tests read them). */
	public static java.util.List<String> feedback(String account) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		synchronized (running.actions) {
			for (String[] f : running.actions.feedback) {
				if (f[0].equals(account)) {
					l.add(f[1]);
				}
			}
		}
		return l;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Thread.currentThread().join();
	}

	private static String readSeed() throws IOException {
		String p = System.getProperty("standin.seed");
		File f = p != null ? new File(p) : new File("stubs/server/seed.json");
		if (!f.exists()) {
			InputStream in = StandInServer.class.getResourceAsStream("seed.json");
			if (in == null) {
				throw new IOException("seed data not found: " + f.getAbsolutePath());
			}
			try {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		}
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] file = files.get(path);
			if (file != null) {
				String type = path.endsWith(".ncx") || path.endsWith(".html") ? "text/xml; charset=UTF-8"
						: path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".png") ? "image/png"
						: path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
				send(ex, 200, type, file);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			String text = new String(body, StandardCharsets.UTF_8).trim();
			String reply;
			if (text.startsWith("{") && text.contains("\"reqData\"")) {
				reply = partner(text);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, byte[]> parts = new HashMap<String, byte[]>();
				parseForm(ex.getRequestURI().getRawQuery(), params);
				if (ctype != null && ctype.startsWith("multipart/")) {
					parseMultipart(body, ctype, params, parts);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), params);
				}
				reply = actions.handle(name, params, parts);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(urlDecode(pair.substring(0, i)), urlDecode(pair.substring(i + 1)));
			}
		}
	}

	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void parseMultipart(byte[] body, String ctype, Map<String, String> fields,
			Map<String, byte[]> parts) {
		String boundary = ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // skip CRLF
			int next = indexOf(body, delim, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			String name = attr(head, "name");
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			if (head.contains("filename=")) {
				parts.put(name, data);
			} else if (name != null) {
				fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ partner envelope

	private String partner(String text) throws Exception {
		JsonObject env = JsonParser.parseString(text).getAsJsonObject();
		String reqData = env.get("reqData").getAsString();
		JsonObject inner;
		if (!md5(PARTNER_KEY + reqData).equals(env.get("signature").getAsString())) {
			return "{\"retCode\":1001,\"retData\":\"\",\"signature\":\"\"}";
		}
		JsonObject req = JsonParser.parseString(desDecrypt(reqData)).getAsJsonObject();
		inner = actions.partner(req.get("reqCode").getAsString(), req.getAsJsonObject("reqData"));
		String retData = desEncrypt(inner.toString());
		JsonObject out = new JsonObject();
		out.addProperty("retCode", 0);
		out.addProperty("retData", retData);
		out.addProperty("signature", md5(PARTNER_KEY + retData));
		return out.toString();
	}

	// ------------------------------------------------------------------ encodings

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest(s)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** The cid signature: Base64 of the MD5 digest of (plain + key). */
	static String cid(String plain, String key) {
		return Base64.getEncoder().encodeToString(digest(plain + (key == null ? "" : key)));
	}

	private static byte[] digest(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String desEncrypt(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	static String desDecrypt(String b64) throws Exception {
		return new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
	}

	private static Cipher des(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(PARTNER_KEY.getBytes(StandardCharsets.UTF_8))));
		return c;
	}

	/** A small solid-colour image (JPEG or PNG) for covers, pictures and head images. */
	static byte[] image(boolean jpeg, int rgb) {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 80,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 60; x++) {
				for (int y = 0; y < 80; y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, jpeg ? "jpg" : "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}

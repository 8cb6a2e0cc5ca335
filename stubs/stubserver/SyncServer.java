/*
 * Stand-in for the sync server www.sync.example/online/iperform/ol.php, which can't be had: a small
 * working replacement written from the app's requests (SyncTask), not the real service.
 * - app=authenticate&cmd=login answers 1000 for a known user. A user is made known by the first
 *   login under that name, which signs the user up with its password; later logins must give the
 *   same password (else 1001). The reply sets a session cookie, which ties the upload and the
 *   download (they carry no username) to that user. Users and their files live as long as the
 *   server runs (a temporary directory).
 * - The multipart upload of delta.db (part sfile) is merged into the user's own database, table by
 *   table: tables and indexes it lacks are made from the delta's schema (the first upload gives it
 *   the app's schema, user_version 1); rows the phone changed are inserted or replaced, rows the
 *   phone still holds as synced ('S', like the seeded lookup rows) only added when missing; rows
 *   marked deleted ('D') are removed and the rest marked synced 'S'. Tables without a key (profile,
 *   babble, version) take the delta's rows when it has any.
 * - app=async&cmd=dl answers with the user's whole database file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SyncServer implements HttpHandler {
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final File dir;

	public SyncServer() {
		try {
			dir = Files.createTempDirectory("syncserver").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")), user = user(exchange);
			if (type.startsWith("multipart/form-data")) {
				byte[] delta = part(body, type.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), "sfile");
				if (user == null || delta == null) {
					reply(exchange, 400, "1002 no session or no sfile".getBytes(StandardCharsets.UTF_8), null);
					return;
				}
				merge(user, delta);
				reply(exchange, 200, "1000".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			Map<String, String> form = form(body, type.contains("UTF-8") ? "UTF-8" : "ISO-8859-1");
			String cmd = form.get("app") + "/" + form.get("cmd");
			if (cmd.equals("authenticate/login")) {
				String password = form.get("password");
				user = form.get("username");
				passwords.putIfAbsent(user, password);
				if (!passwords.get(user).equals(password)) {
					reply(exchange, 200, "1001".getBytes(StandardCharsets.UTF_8), null);
					return;
				}
				String session = UUID.randomUUID().toString();
				sessions.put(session, user);
				reply(exchange, 200, "1000".getBytes(StandardCharsets.UTF_8), "SYNCSESSION=" + session + "; Path=/");
			} else if (cmd.equals("async/dl") && user != null && file(user).exists()) {
				reply(exchange, 200, Files.readAllBytes(file(user).toPath()), null);
			} else {
				reply(exchange, 400, "1002 unknown request or session".getBytes(StandardCharsets.UTF_8), null);
			}
		} catch (SQLException e) {
			reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private void merge(String user, byte[] delta) throws IOException, SQLException {
		File deltaFile = File.createTempFile("delta", ".db", dir);
		Files.write(deltaFile.toPath(), delta);
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file(user)); Statement s = db.createStatement()) {
			try (PreparedStatement attach = db.prepareStatement("attach database ? as delta")) {
				attach.setString(1, deltaFile.getPath());
				attach.execute();
			}
			db.setAutoCommit(false);
			List<String> tables = new ArrayList<>();
			List<String> missing = new ArrayList<>();
			try (ResultSet rs = s.executeQuery("select type, sql from delta.sqlite_master where sql is not null"
					+ " and name not like 'sqlite%' and name not in (select name from main.sqlite_master)"
					+ " order by type <> 'table'")) {
				while (rs.next())
					missing.add(rs.getString(2));
			}
			for (String sql : missing)
				s.execute(sql);
			try (ResultSet rs = s.executeQuery("select name from delta.sqlite_master where type = 'table' and name not like 'sqlite%'")) {
				while (rs.next())
					tables.add(rs.getString(1));
			}
			for (String table : tables) {
				boolean key = false, status = false;
				try (ResultSet rs = s.executeQuery("pragma delta.table_info(\"" + table + "\")")) {
					while (rs.next()) {
						key |= rs.getInt("pk") > 0;
						status |= rs.getString("name").equalsIgnoreCase("syncStatus");
					}
				}
				String t = "\"" + table + "\"";
				if (!key) {
					try (ResultSet rs = s.executeQuery("select count(*) from delta." + t)) {
						if (rs.getInt(1) > 0) {
							s.execute("delete from main." + t);
							s.execute("insert into main." + t + " select * from delta." + t);
						}
					}
				} else if (!status) {
					s.execute("insert or replace into main." + t + " select * from delta." + t);
				} else {
					s.execute("insert or replace into main." + t + " select * from delta." + t + " where syncStatus is not 'S'");
					s.execute("insert or ignore into main." + t + " select * from delta." + t + " where syncStatus is 'S'");
				}
				if (status) {
					s.execute("delete from main." + t + " where syncStatus = 'D'");
					s.execute("update main." + t + " set syncStatus = 'S' where syncStatus is not 'S'");
				}
			}
			s.execute("pragma main.user_version = 1");
			db.commit();
			db.setAutoCommit(true);
			s.execute("detach database delta");
		} finally {
			deltaFile.delete();
		}
	}

	private File file(String user) {
		return new File(dir, HexFormat.of().formatHex(user.getBytes(StandardCharsets.UTF_8)) + ".db");
	}

	private String user(HttpExchange exchange) {
		for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String cookie : cookies.split(";"))
				if (cookie.trim().startsWith("SYNCSESSION="))
					return sessions.get(cookie.trim().substring(12));
		return null;
	}

	private static Map<String, String> form(byte[] body, String charset) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	/** The content of the multipart part of that name, or null (the body read as ISO-8859-1 keeps byte offsets). */
	private static byte[] part(byte[] body, String boundary, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("name=\"" + name + "\"");
		int content = head < 0 ? -1 : text.indexOf("\r\n\r\n", head) + 4;
		int end = content < 4 ? -1 : text.indexOf("\r\n--" + boundary, content);
		return end < 0 ? null : Arrays.copyOfRange(body, content, end);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body, String cookie) throws IOException {
		if (cookie != null)
			exchange.getResponseHeaders().add("Set-Cookie", cookie);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

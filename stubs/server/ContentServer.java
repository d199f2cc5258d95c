// Stand-in for the app's content server: a small working replacement on the JDK alone.
// Run: java stubs/server/ContentServer.java DATAFILE [PORT]   (port 8795 by default)
// DATAFILE is read at every request, one record a line, fields tab-separated:
//   zname  <the column's name>
//   action <ActionID> <ActionName> <IMG or -> <outside URL or -> [default]
//   item   <ActionID> <text>           (an item's id is its place among the item lines, from 1)
// It answers newcheck?appid=A&lastid=N, zidinfo, page?actionid=A[&id=N] and img/NAME (NAME in
// the img folder beside DATAFILE).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

	public static void main(String[] args) throws IOException {
		start(Paths.get(args[0]), Integer.parseInt(args.length > 1 ? args[1] : "8795"));
	}

	public static HttpServer start(Path data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			try {
				answer(ex, data);
			} catch (Exception e) {
				send(ex, 500, "text/plain", e.toString());
			}
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange ex, Path data) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1), query = ex.getRequestURI().getRawQuery();
		Map<String, String> q = new HashMap<>();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
		}
		String zname = "";
		List<String[]> actions = new ArrayList<>(), items = new ArrayList<>();
		for (String line : Files.readAllLines(data)) {
			String[] r = line.split("\t", line.startsWith("item\t") ? 3 : -1);
			if (r[0].equals("zname")) zname = r[1];
			if (r[0].equals("action")) actions.add(r);
			if (r[0].equals("item")) items.add(r);
		}
		if (path.equals("newcheck")) {
			boolean ok = "cn.ralrotra.client795646".equals(q.get("appid"))
					&& q.getOrDefault("lastid", "").matches("-?\\d{1,18}");
			long last = ok ? Math.max(0, Long.parseLong(q.get("lastid"))) : 0;
			int n = ok ? items.size() : 0;
			String[] newest = n > 0 ? items.get(n - 1) : new String[] {"item", "0", ""};
			send(ex, 200, "application/json; charset=utf-8", "{\"Status\":{\"Status\":" + ok + "},\"NewLastID\":\"" + n
					+ "\",\"NewCount\":" + Math.max(0, n - last) + ",\"NewContent\":" + str(newest[2])
					+ ",\"ZhuiType\":" + Integer.parseInt(newest[1]) + ",\"ZhuiID\":" + n + "}");
		} else if (path.equals("zidinfo")) {
			StringBuilder a = new StringBuilder();
			for (String[] r : actions) {
				String img = r[3].equals("-") ? "" : r[3];
				img = img.startsWith("img/") ? "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + img : img;
				a.append(a.length() > 0 ? "," : "").append("{\"ActionID\":" + Integer.parseInt(r[1])
						+ ",\"ActionName\":" + str(r[2]) + ",\"IMG\":" + str(img) + ",\"URL\":"
						+ str(r[4].equals("-") ? "" : r[4]) + ",\"DefaultAction\":"
						+ (r.length > 5 && r[5].equals("default")) + "}");
			}
			send(ex, 200, "application/json; charset=utf-8", "{\"ZName\":" + str(zname) + ",\"ActionItems\":[" + a + "]}");
		} else if (path.equals("page")) {
			StringBuilder html = new StringBuilder("<html><body>");
			for (int i = 0; i < items.size(); i++) {
				if (q.containsKey("id") ? q.get("id").equals("" + (i + 1)) : items.get(i)[1].equals(q.get("actionid"))) {
					html.append("<p>" + items.get(i)[2].replace("&", "&amp;").replace("<", "&lt;")
							.replace(">", "&gt;").replace("\"", "&quot;") + "</p>");
				}
			}
			send(ex, 200, "text/html; charset=utf-8", html + "</body></html>");
		} else if (path.startsWith("img/")) {
			send(ex, 200, "image/png", Files.readAllBytes(
					data.toAbsolutePath().resolveSibling("img").resolve(Paths.get(path).getFileName())));
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		}
		return b.append('"').toString();
	}

	static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

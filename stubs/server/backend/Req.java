// Stand-in back end for the tests and the start: one request, with query, form and multipart lookups.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

public class Req {
	private static final Charset RAW = Charset.forName("ISO-8859-1");
	private static final Pattern BLANK_LINE = Pattern.compile("\\r?\\n\\r?\\n");

	public final String method, host, path, query;
	public final Headers headers;
	public final byte[] body;
	// Whether the request came in over TLS (port 443).
	public final boolean secure;

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		secure = ex instanceof HttpsExchange;
		headers = ex.getRequestHeaders();
		String h = headers.getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = ex.getRequestURI().getPath().toLowerCase();
		query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		body = out.toByteArray();
	}

	public String param(String name) {
		return param(name, "UTF-8");
	}

	// Query first, then a url-encoded form body; names match in any case.
	public String param(String name, String charset) {
		String v = find(query, name, charset);
		String type = headers.getFirst("Content-Type");
		if (v == null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
			v = find(new String(body, RAW), name, charset);
		}
		return v;
	}

	private static String find(String s, String name, String charset) {
		if (s == null) {
			return null;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if ((i < 0 ? kv : kv.substring(0, i)).equalsIgnoreCase(name)) {
				try {
					return URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), charset);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	// A multipart/form-data part's bytes; lines may end with LF or CRLF.
	public byte[] part(String name) {
		String type = headers.getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String delim = "--" + type.substring(b + 9).replace("\"", "");
		String want = " name=\"" + name.toLowerCase() + "\"";
		for (String p : new String(body, RAW).split(Pattern.quote(delim))) {
			Matcher m = BLANK_LINE.matcher(p);
			if (m.find() && p.substring(0, m.start()).toLowerCase().contains(want)) {
				String v = p.substring(m.end());
				v = v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v.endsWith("\n") ? v.substring(0, v.length() - 1) : v;
				return v.getBytes(RAW);
			}
		}
		return null;
	}

	public String partText(String name) {
		byte[] v = part(name);
		return v == null ? null : new String(v, Charset.forName("UTF-8"));
	}
}

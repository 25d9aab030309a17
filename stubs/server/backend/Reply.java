// Stand-in back end for the tests and the start: one answer.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import com.sun.net.httpserver.HttpExchange;

public class Reply {
	final int code;
	final byte[] body;
	final String type;

	public Reply(int code, byte[] body, String type) {
		this.code = code;
		this.body = body;
		this.type = type;
	}

	public static Reply json(Object json) {
		return text(String.valueOf(json), "application/json", "utf-8");
	}

	public static Reply text(String body, String contentType, String charset) {
		return new Reply(200, body.getBytes(Charset.forName(charset)), contentType + "; charset=" + charset);
	}

	public static Reply status(int code) {
		return new Reply(code, new byte[0], null);
	}

	void send(HttpExchange ex) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

// Stand-in back end for the tests and the start: its in-memory state, seeded from stubs/server/seed.json.
package backend;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class Store {
	private static JSONObject seed;
	private static int id = 1000;

	public static synchronized JSONObject seed() {
		if (seed == null) {
			try {
				seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return seed;
	}

	// New ids start above every id in seed.json.
	public static synchronized int nextId() {
		return ++id;
	}
}

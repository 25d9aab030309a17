// Stand-in back end for the tests and the start: its in-memory state, seeded from stubs/server/seed/*.json.
package backend;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class Store {
	private static JSONObject seed;
	private static int id = 1000;

	// Every seed file adds its own top-level keys (one file per area).
	public static synchronized JSONObject seed() {
		if (seed == null) {
			try {
				seed = new JSONObject();
				File[] files = new File("stubs/server/seed").listFiles();
				Arrays.sort(files);
				for (File f : files) {
					JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
					for (Iterator<String> keys = part.keys(); keys.hasNext();) {
						String key = keys.next();
						seed.put(key, part.get(key));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return seed;
	}

	// New ids start above every id in the seed files.
	public static synchronized int nextId() {
		return ++id;
	}
}

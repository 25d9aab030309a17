// Stand-in back end for the tests and the start: the users, found by token, id or name.
package backend;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Users {

	public static synchronized JSONObject find(String key, String value) throws Exception {
		JSONArray users = Store.seed().getJSONArray("users");
		for (int i = 0; value != null && i < users.length(); i++) {
			if (value.equals(users.getJSONObject(i).optString(key))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	public static JSONObject byToken(String token) throws Exception {
		return find("usertoken", token);
	}

	// Tokens begin with the numeric user id and "_", as the app splits them.
	public static synchronized JSONObject create(String name, String password) throws Exception {
		String id = String.valueOf(Store.nextId());
		JSONObject user = new JSONObject().put("UserID", id).put("UserName", name).put("Password", password)
				.put("usertoken", id + "_" + UUID.randomUUID().toString().replace("-", "")).put("UserType", "0").put("Gold", "0");
		Store.seed().getJSONArray("users").put(user);
		return user;
	}
}

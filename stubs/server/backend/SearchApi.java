// Stand-in back end for the tests and the start: hot words, title search and the library lists (OriginList, IamgeList).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchApi {
	static final int PAGE = 5;

	static void register() {
		Backend.route("*", "/bbs/GetHotwords.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONArray words = Store.seed().getJSONArray("hotwords"), list = new JSONArray();
				for (int i = 0; i < words.length(); i++) {
					list.put(new JSONObject().put("wordname", words.get(i)));
				}
				return Reply.json(new JSONObject().put("ret", 0).put("hotwords", list));
			}
		});
		// Articles and news threads whose title holds the words, paged.
		Backend.route("*", "/bbs/GetSearchList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				String title = req.param("Title");
				JSONArray found = new JSONArray();
				for (String key : new String[] { "articles", "threads" }) {
					JSONArray a = Store.seed().getJSONArray(key);
					for (int i = 0; title != null && !title.trim().isEmpty() && i < a.length(); i++) {
						if (a.getJSONObject(i).optString("title").contains(title.trim())) {
							found.put(a.get(i));
						}
					}
				}
				return NewsApi.ok(NewsApi.page(found, req, PAGE));
			}
		});
		Backend.route("*", "/bbs/OriginList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return library("origin" + req.param("type"), req);
			}
		});
		Backend.route("*", "/bbs/IamgeList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return library("image" + req.param("type"), req);
			}
		});
	}

	// A library list: the news threads named by id in seed "library".
	static Reply library(String list, Req req) throws Exception {
		JSONArray ids = Store.seed().getJSONObject("library").optJSONArray(list), threads = Store.seed().getJSONArray("threads"),
				found = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			for (int j = 0; j < threads.length(); j++) {
				if (threads.getJSONObject(j).optInt("threadid") == ids.getInt(i)) {
					found.put(threads.get(j));
				}
			}
		}
		return NewsApi.ok(NewsApi.page(found, req, PAGE));
	}
}

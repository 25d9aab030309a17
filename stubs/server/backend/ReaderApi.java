// Stand-in back end for the tests and the start: articles, their replies, comments on a reply, the live list.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderApi {
	private static final int PAGE = 10;

	static void register() {
		// The articles' pictures, drawn as the news pictures are.
		JSONArray articles = Store.seed().optJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			JSONArray content = articles.optJSONObject(i).optJSONArray("content");
			for (int j = 0; content != null && j < content.length(); j++) {
				NewsApi.image(content.optJSONObject(j).optString("img"));
			}
		}
		Backend.route("*", "/bbs/getthread.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return thread(article(req.param("threadid")));
			}
		});
		Backend.route("*", "/bbs/JuDocContent.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject a = article(req.param("threadid"));
				return thread(a != null && a.optString("doctype").equals(req.param("type")) ? a : null);
			}
		});
		Backend.route("*", "/bbs/postreply.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return replies(req);
			}
		});
		Backend.route("*", "/bbs/PostAgainReply.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return comments(req);
			}
		});
		Backend.route("*", "/user/UserReply.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return post(req);
			}
		});
	}

	private static JSONArray all(String key) throws Exception {
		return Store.seed().getJSONArray(key);
	}

	// The reader's articles, then the news lists' threads (seed key "threads"), the legal documents and the forums' threads.
	private static synchronized JSONObject article(String id) throws Exception {
		for (String key : new String[] { "articles", "threads", "legalDocs", "forumThreads" }) {
			JSONArray a = Store.seed().optJSONArray(key);
			for (int i = 0; a != null && i < a.length(); i++) {
				if (String.valueOf(a.getJSONObject(i).optInt("threadid")).equals(id)) {
					return a.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("ret", 1).put("msg", msg);
	}

	private static int page(Req req) {
		String p = req.param("pageindex");
		return p == null || p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
	}

	private static Reply thread(JSONObject a) throws Exception {
		return Reply.json(a == null ? fail("文章不存在") : new JSONObject().put("ret", 0).put("parts", a));
	}

	private static synchronized List<JSONObject> where(String key, String field, String value) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = all(key);
		for (int i = 0; i < a.length(); i++) {
			if (value != null && value.equals(a.getJSONObject(i).optString(field))) {
				list.add(a.getJSONObject(i));
			}
		}
		return list;
	}

	private static JSONArray slice(List<JSONObject> list, int page, boolean withContent) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++) {
			JSONObject o = new JSONObject(list.get(i).toString());
			if (!withContent) {
				o.remove("content");
			}
			out.put(o);
		}
		return out;
	}

	private static Reply replies(Req req) throws Exception {
		List<JSONObject> list = where("replies", "threadid", req.param("threadid"));
		int page = page(req);
		return Reply.json(new JSONObject().put("ret", 0).put("parts", new JSONObject().put("replycount", list.size())
				.put("pagecount", (list.size() + PAGE - 1) / PAGE).put("pageindex", page).put("pagesize", PAGE)
				.put("reply_infos", slice(list, page, true))));
	}

	private static Reply comments(Req req) throws Exception {
		List<JSONObject> list = where("comments", "PostID", req.param("postid"));
		int page = page(req);
		JSONArray content = slice(list, page, true);
		return Reply.json(content.length() == 0 ? fail("暂无评论")
				: new JSONObject().put("ret", 0).put("PageIndex", page).put("content", content));
	}

	// postid 0 adds a reply (a new floor) to the thread; another postid adds a comment to that reply.
	private static synchronized Reply post(Req req) throws Exception {
		JSONObject user = Users.byToken(req.param("usertoken", "GB2312"));
		String body = req.param("body", "GB2312");
		JSONObject a = article(req.param("threadid"));
		String postid = req.param("postid");
		if (user == null) {
			return Reply.json(fail("请先登录"));
		}
		if (body == null || body.trim().isEmpty() || a == null) {
			return Reply.json(fail("回复失败"));
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int id = Store.nextId();
		if (postid == null || postid.isEmpty() || "0".equals(postid)) {
			List<JSONObject> floors = where("replies", "threadid", req.param("threadid"));
			all("replies").put(new JSONObject().put("threadid", a.getInt("threadid")).put("postid", id)
					.put("floor", floors.size() + 1).put("authorname", user.getString("UserName")).put("replytime", now)
					.put("dignum", 0).put("postcount", 0)
					.put("content", new JSONArray().put(new JSONObject().put("img", "").put("txt", body))));
			a.put("postcount", a.optInt("postcount") + 1);
		} else {
			List<JSONObject> reply = where("replies", "postid", postid);
			if (reply.isEmpty()) {
				return Reply.json(fail("回复不存在"));
			}
			all("comments").put(new JSONObject().put("PostItemID", String.valueOf(id)).put("PostID", postid)
					.put("PostAuthor", user.getString("UserName")).put("UserID", user.getString("UserID"))
					.put("Title", "").put("PostDate", now).put("Body", body).put("face", "").put("Emoticon", "")
					.put("RowNumber", "").put("digNum", "0").put("commentNum", "0"));
			reply.get(0).put("postcount", reply.get(0).optInt("postcount") + 1);
		}
		// A forum thread enters the replier's list of threads he replied to (user/UserThreadList.aspx?type=1).
		JSONArray repliers = a.optJSONArray("repliers");
		if (repliers != null && !repliers.toString().matches(".*\\b" + user.getInt("UserID") + "\\b.*")) {
			repliers.put(user.getInt("UserID"));
		}
		return Reply.json(new JSONObject().put("ret", 0).put("msg", ""));
	}

	// bbs/getforumlist.aspx?channelID=100&ContentTypeID=: the first article of that live type heads page 1.
	public static Reply liveList(Req req) throws Exception {
		List<JSONObject> list = where("articles", "livetype", req.param("ContentTypeID"));
		if (list.isEmpty()) {
			return Reply.json(fail("暂无数据"));
		}
		JSONObject head = list.remove(0);
		int page = page(req);
		JSONArray rows = slice(list, page, false);
		if (rows.length() == 0) {
			return Reply.json(fail("没有更多数据"));
		}
		JSONObject parts = new JSONObject().put("threadcount", list.size()).put("pagecount", (list.size() + PAGE - 1) / PAGE)
				.put("pageindex", page).put("pagesize", PAGE).put("thread_infos", rows);
		if (page == 1) {
			parts.put("thread_images", slice(Collections.singletonList(head), 1, false));
		}
		return Reply.json(new JSONObject().put("ret", 0).put("parts", parts));
	}
}

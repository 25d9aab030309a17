// Stand-in back end for the tests and the start: messages, notices, unread counts, friends, my threads and the forum.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgApi {
	private static final int PAGE = 5;

	static void register() {
		Handler h = new Handler() {
			public Reply handle(Req req) throws Exception {
				return answer(req);
			}
		};
		for (String p : "getmessagenum getmessage readmessage getusermessage sendmessage getnoticelist getfriends".split(" ")) {
			Backend.route("*", "/msg/" + p + ".aspx", h);
		}
		Backend.route("*", "/user/userthreadlist.aspx", h);
		Backend.route("android.postservice.example", "/v4/bbs/addpost.aspx", h);
		Backend.route("app.lawforum.example", "/bbs/getforumlist.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return forumList(req);
			}
		});
	}

	// Threads of one forum, newest first (getforumlist.aspx?forumid=).
	static synchronized Reply forumList(Req req) throws Exception {
		JSONArray all = new JSONArray(), threads = Store.seed().getJSONArray("forumThreads");
		for (int i = threads.length() - 1; i >= 0; i--) {
			if (threads.getJSONObject(i).getInt("forumid") == num(req.param("forumid"))) {
				all.put(threads.get(i));
			}
		}
		return page(all, req, "thread_infos", "threadcount");
	}

	private static synchronized Reply answer(Req req) throws Exception {
		JSONObject s = Store.seed();
		String p = req.path;
		if (p.endsWith("addpost.aspx")) {
			return addPost(req);
		}
		JSONObject me = Users.byToken(req.param("token"));
		if (me == null) {
			return fail("请先登录");
		}
		int id = me.getInt("UserID");
		JSONArray all = new JSONArray(), msgs = s.getJSONArray("messages");
		if (p.endsWith("getmessagenum.aspx")) {
			int[] n = new int[5];
			JSONArray notices = s.getJSONArray("userNotices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject o = notices.getJSONObject(i);
				if (o.getInt("userid") == id && o.getBoolean("unread")) {
					n[o.getInt("kind") - 1]++;
				}
			}
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject m = msgs.getJSONObject(i);
				if (m.getInt("touserid") == id && m.getBoolean("unread")) {
					n[3 + m.getInt("issys")]++;
				}
			}
			return ok(new JSONObject().put("noticereplyme", n[0]).put("noticeatme", n[1]).put("noticenewthread", n[2])
					.put("msguser", n[3]).put("msgsystem", n[4]));
		}
		if (p.endsWith("getmessage.aspx")) {
			for (int i = msgs.length() - 1; i >= 0; i--) {
				JSONObject m = msgs.getJSONObject(i);
				if (m.getInt("touserid") == id && m.getInt("issys") == num(req.param("type"))) {
					all.put(message(m, id));
				}
			}
			return page(all, req, "message", "count");
		}
		if (p.endsWith("readmessage.aspx") || p.endsWith("getusermessage.aspx")) {
			int other = num(req.param("userid")), mid = num(req.param("messageid"));
			for (int i = msgs.length() - 1; i >= 0; i--) {
				JSONObject m = msgs.getJSONObject(i);
				int a = m.getInt("authorid"), t = m.getInt("touserid");
				boolean talk = m.getInt("issys") == 0 && (a == other && t == id || a == id && t == other);
				if (t == id && (m.getInt("messageid") == mid || talk && a == other)) {
					m.put("unread", false);
				}
				if (talk && m.getInt("messageid") != mid) {
					all.put(message(m, id));
				}
			}
			return page(all, req, "message", "count");
		}
		if (p.endsWith("sendmessage.aspx")) {
			String content = req.param("content", "GB2312");
			JSONObject to = Users.find("UserID", req.param("authorid"));
			if (to == null || content == null || content.trim().length() == 0) {
				return fail("发信失败");
			}
			msgs.put(new JSONObject().put("messageid", Store.nextId()).put("authorid", id).put("touserid", to.getInt("UserID"))
					.put("issys", 0).put("unread", true).put("threadid", 0).put("messge", content).put("msgtime", now()));
			return ok(null);
		}
		if (p.endsWith("getnoticelist.aspx")) {
			JSONArray notices = s.getJSONArray("userNotices");
			for (int i = notices.length() - 1; i >= 0; i--) {
				JSONObject o = notices.getJSONObject(i);
				if (o.getInt("userid") == id) {
					all.put(new JSONObject(o.toString()).put("isread", o.getBoolean("unread") ? 1 : 0)
							.put("username", name(o.getInt("authorid"))));
					o.put("unread", false);
				}
			}
			return page(all, req, "notices", "count");
		}
		if (p.endsWith("getfriends.aspx")) {
			JSONArray pairs = s.getJSONArray("friendships");
			for (int i = 0; i < pairs.length(); i++) {
				JSONArray f = pairs.getJSONArray(i);
				int other = f.getInt(0) == id ? f.getInt(1) : f.getInt(1) == id ? f.getInt(0) : 0;
				if (other > 0) {
					all.put(new JSONObject().put("authorid", other).put("username", name(other)));
				}
			}
			return page(all, req, "users", "count");
		}
		// user/UserThreadList.aspx: type 0 my threads, type 1 threads I replied to
		JSONArray threads = s.getJSONArray("forumThreads");
		for (int i = threads.length() - 1; i >= 0; i--) {
			JSONObject t = threads.getJSONObject(i);
			if (num(req.param("type")) == 0 ? t.getInt("authorid") == id : t.getJSONArray("repliers").toString().matches(".*\\b" + id + "\\b.*")) {
				all.put(t);
			}
		}
		return page(all, req, "thread_infos", "threadcount");
	}

	// Multipart Title, Content, ForumID, UserToken; answers <ThreadID>n</ThreadID>, 0 when refused.
	private static Reply addPost(Req req) throws Exception {
		JSONObject me = Users.byToken(req.partText("UserToken"));
		String title = req.partText("Title"), content = req.partText("Content");
		int id = 0;
		if (me != null && title != null && title.trim().length() > 0 && content != null && content.trim().length() > 0) {
			id = Store.nextId();
			Store.seed().getJSONArray("forumThreads").put(new JSONObject().put("threadid", id).put("forumid", num(req.partText("ForumID")))
					.put("title", title).put("content", new JSONArray().put(new JSONObject().put("img", "").put("txt", content))).put("authorid", me.getInt("UserID")).put("authorname", me.getString("UserName"))
					.put("viewcount", 0).put("postcount", 0).put("pubdate", now()).put("repliers", new JSONArray()));
		}
		return Reply.text("<ThreadID>" + id + "</ThreadID>", "text/xml", "utf-8");
	}

	// A message seen by user me: read flag (1 = unread) and the other party filled in.
	private static JSONObject message(JSONObject m, int me) throws Exception {
		int a = m.getInt("authorid"), other = a == me ? m.getInt("touserid") : a;
		return new JSONObject(m.toString()).put("username", name(a)).put("othersideuserid", other).put("othersideusername", name(other))
				.put("isread", m.getBoolean("unread") && a != me ? 1 : 0);
	}

	private static String name(int id) throws Exception {
		JSONObject u = Users.find("UserID", String.valueOf(id));
		return u == null ? "系统消息" : u.getString("UserName");
	}

	private static Reply page(JSONArray all, Req req, String key, String countKey) throws Exception {
		int page = Math.max(1, num(req.param("pageindex"))), size = req.param("pageindex") == null ? all.length() + 1 : PAGE;
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
			items.put(all.get(i));
		}
		if (page > 1 && items.length() == 0) {
			return fail("没有更多了");
		}
		return ok(new JSONObject().put(countKey, all.length()).put("pagecount", (all.length() + size - 1) / size)
				.put("pageindex", page).put("pagesize", size).put(key, items));
	}

	private static Reply ok(JSONObject parts) throws Exception {
		return Reply.json(new JSONObject().put("ret", 0).put("msg", "").putOpt("parts", parts));
	}

	private static Reply fail(String msg) throws Exception {
		return Reply.json(new JSONObject().put("ret", -1).put("msg", msg));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

// Stand-in back end for the tests and the start: legal services (consultations, lawyers, balance, earnings account, law books).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceApi {
	private static final int PAGE = 5, LAYER_PAGE = 3;
	private static final String[] THREAD = { "ThreadID", "Title", "AuthorName", "AuthorID", "PubDate", "ViewCount", "AdviceType", "AdviceStatus", "RewardMoneySum" };
	private static final String[] LAYER = { "Id", "Name", "PhoneNo", "GoodMark", "CommentNum", "Locate", "ImageUrl", "Address", "CreateDate" };
	private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	static void register() {
		Handler h = new Handler() {
			public Reply handle(Req r) throws Exception {
				return ServiceApi.handle(r);
			}
		};
		String[] routes = { "mapi.lawforum.example/bbs/newforumgroupslist.aspx", "mapi.lawforum.example/bbs/newpost.aspx",
				"mapi.lawforum.example/bbs/newpostimage.aspx", "forum.example/bbs/newaddpost.aspx", "mapi.lawforum.example/bbs/newaddpost.aspx",
				"mapi.148365.com/user/userthread.aspx", "mapi.lawforum.example/user/userthread.aspx",
				"mapi.lawyer-api.example/book/newarealist.aspx", "mapi.lawforum.example/book/newarealist.aspx",
				"forum.example/bbs/checkusergold.aspx", "api.example/bbs/checkusergold.aspx",
				"mapi.lawforum.example/bbs/checkusergold.aspx", "app.example/user/earningsserch.aspx", "app.legalportal.example/user/earningsserch.aspx",
				"app.legalportal.example/user/adduseraccounts.aspx", "app.legalportal.example/bbs/gettree.aspx" };
		for (String route : routes) {
			int i = route.indexOf('/');
			Backend.route(route.substring(0, i), route.substring(i), h);
		}
		// The lawyers' album pictures, drawn as the news pictures are.
		JSONArray lawyers = Store.seed().optJSONArray("lawyers");
		for (int i = 0; i < lawyers.length(); i++) {
			NewsApi.image(lawyers.optJSONObject(i).optString("ImageUrl"));
		}
	}

	private static synchronized Reply handle(Req r) throws Exception {
		String p = r.path;
		JSONObject seed = Store.seed();
		if (p.endsWith("newforumgroupslist.aspx")) {
			int tab = num(r.param("ForumGroupID")), group = num(r.param("GroupID"));
			List<JSONObject> hits = new ArrayList<JSONObject>();
			JSONArray all = seed.getJSONArray("consultations");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject c = all.getJSONObject(i);
				if ((group == 0 || inArea(c.getInt("AreaID"), group))
						&& (tab == 0 || tab == 1 && c.getInt("AdviceStatus") != 0 || tab == 2 && c.getInt("RewardMoneySum") > 0)) {
					hits.add(c);
				}
			}
			StringBuilder x = new StringBuilder("<xml><BaseInfo/><ListContent>");
			for (JSONObject c : page(hits, num(r.param("pageindex")), PAGE)) {
				x.append("<Thread>").append(els(c, THREAD)).append(el("PostCount", c.getJSONArray("Posts").length()))
						.append(el("RewardMoneyType", "元")).append("</Thread>");
			}
			return xml(x.append("</ListContent></xml>"));
		}
		if (p.endsWith("newpost.aspx")) {
			JSONObject c = consultation(num(r.param("postID")));
			if (c == null) {
				return gb(new JSONObject().put("ret", 1).put("msg", "该咨询不存在"));
			}
			c.put("ViewCount", c.optInt("ViewCount") + 1);
			JSONArray imgs = new JSONArray();
			for (int n = 0; images.containsKey(c.get("ThreadID") + "_" + n); n++) {
				imgs.put("http://mapi.lawforum.example/bbs/newpostimage.aspx?id=" + c.get("ThreadID") + "_" + n);
			}
			return gb(new JSONObject().put("ret", 0).put("msg", "").put("Content", c.get("Content")).put("Images", imgs).put("Posts", c.get("Posts")));
		}
		if (p.endsWith("newpostimage.aspx")) {
			byte[] img = images.get(r.param("id"));
			return img == null ? Reply.status(404) : new Reply(200, img, "image/jpeg");
		}
		if (p.endsWith("newaddpost.aspx")) {
			return Reply.text("<ThreadID>" + ask(r) + "</ThreadID>", "text/xml", "utf-8");
		}
		if (p.endsWith("userthread.aspx")) {
			// A member's own consultations; for a lawyer (UserType 1) or judge (6), those he answered.
			JSONObject u = Users.byToken(r.param("UserToken"));
			boolean answers = u != null && u.getString("UserType").matches("1|6");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			JSONArray all = seed.getJSONArray("consultations");
			for (int i = all.length() - 1; u != null && i >= 0; i--) {
				JSONObject c = all.getJSONObject(i);
				if (answers ? c.getJSONArray("Posts").toString().contains("\"AuthorID\":\"" + u.getString("UserID") + "\"")
						: u.getString("UserID").equals(c.getString("AuthorID"))) {
					mine.add(all.getJSONObject(i));
				}
			}
			StringBuilder x = new StringBuilder("<xml>");
			for (JSONObject c : page(mine, num(r.param("pageindex")), PAGE)) {
				x.append("<Thread>").append(el("threadid", c.get("ThreadID"))).append(el("subject", c.get("Title")))
						.append(el("postDate", c.get("PubDate"))).append(el("totalreplies", c.getJSONArray("Posts").length()))
						.append(el("adviceStatus", c.get("AdviceStatus"))).append("</Thread>");
			}
			return xml(x.append("</xml>"));
		}
		if (p.endsWith("newarealist.aspx")) {
			int area = num(r.param("listtype")), exper = num(r.param("experid"));
			List<JSONObject> hits = new ArrayList<JSONObject>();
			JSONArray all = seed.getJSONArray("lawyers");
			for (int i = 0; i < all.length(); i++) {
				JSONObject l = all.getJSONObject(i);
				if (r.param("layerid") != null ? l.getString("Id").equals(r.param("layerid"))
						: (area == 0 || inArea(l.getInt("AreaID"), area)) && (exper == 0 || l.getJSONArray("Experids").toString().matches(".*\\b" + exper + "\\b.*"))) {
					hits.add(l);
				}
			}
			StringBuilder x = new StringBuilder("<xml><BaseInfo>").append(el("PageCount", Math.max(1, (hits.size() + LAYER_PAGE - 1) / LAYER_PAGE)))
					.append(el("TotalCount", hits.size())).append("</BaseInfo><ListContent>");
			for (JSONObject l : page(hits, num(r.param("PageIndex")), LAYER_PAGE)) {
				x.append("<Layer>").append(els(l, LAYER)).append("</Layer>");
			}
			return xml(x.append("</ListContent></xml>"));
		}
		if (p.endsWith("checkusergold.aspx")) {
			JSONObject u = Users.byToken(r.param("UserToken"));
			return Reply.text(u == null ? "0" : u.getString("Gold"), "text/plain", "GB2312");
		}
		if (p.endsWith("earningsserch.aspx")) {
			JSONObject u = Users.find("UserID", r.param("userID"));
			if (u == null) {
				return gb(new JSONObject().put("ret", 1).put("msg", "用户不存在"));
			}
			JSONObject card = new JSONObject().put("CardName", u.optString("CardName")).put("CardNumber", u.optString("CardNumber"));
			return gb(new JSONObject().put("ret", 0).put("msg", "").put("content", new JSONArray().put(card)));
		}
		if (p.endsWith("adduseraccounts.aspx")) {
			JSONObject u = Users.find("UserID", r.param("userID"));
			String name = r.param("CardName"), number = r.param("CardNumber");
			if (u == null || empty(name) || empty(number)) {
				return gb(new JSONObject().put("ret", 1).put("msg", "绑定失败，请检查账号信息"));
			}
			u.put("CardName", name).put("CardNumber", number);
			return gb(new JSONObject().put("ret", 0).put("msg", "绑定成功"));
		}
		// gettree.aspx: the chapters of a book, or with chapterid the articles of one chapter
		JSONArray books = seed.getJSONArray("books");
		for (int i = 0; i < books.length(); i++) {
			JSONObject b = books.getJSONObject(i);
			if (b.getInt("id") != num(r.param("bookid"))) {
				continue;
			}
			JSONArray chapters = b.getJSONArray("chapters");
			if (r.param("chapterid") == null) {
				return Reply.json(new JSONObject().put("ret", 0).put("title", b.get("title")).put("items", chapters));
			}
			for (int j = 0; j < chapters.length(); j++) {
				if (chapters.getJSONObject(j).getInt("id") == num(r.param("chapterid"))) {
					return Reply.json(new JSONObject().put("ret", 0).put("title", chapters.getJSONObject(j).get("title"))
							.put("items", chapters.getJSONObject(j).get("articles")));
				}
			}
		}
		return Reply.json(new JSONObject().put("ret", 1).put("msg", "没有找到相关内容"));
	}

	// The new ThreadID; 0 refused, -1 the same question again.
	private static int ask(Req r) throws Exception {
		JSONObject u = Users.byToken(r.partText("UserToken"));
		String title = r.partText("Title"), content = r.partText("Content");
		int area = num(r.partText("ForumGroupID")), forum = num(r.partText("ForumID"));
		int reward = "1".equals(r.partText("type")) ? num(r.partText("IsOriginal")) : 0;
		if (u == null || empty(title) || empty(content) || area < 34 || forum == 0 || reward > num(u.getString("Gold"))) {
			return 0;
		}
		JSONArray all = Store.seed().getJSONArray("consultations");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (u.getString("UserID").equals(c.getString("AuthorID")) && title.equals(c.getString("Title")) && content.equals(c.getString("Content"))) {
				return -1;
			}
		}
		int id = Store.nextId();
		u.put("Gold", String.valueOf(num(u.getString("Gold")) - reward));
		all.put(new JSONObject().put("ThreadID", id).put("Title", title).put("Content", content).put("AuthorName", u.getString("UserName"))
				.put("AuthorID", u.getString("UserID")).put("PubDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("ViewCount", 0).put("AreaID", area).put("AdviceType", forum).put("AdviceStatus", 0).put("RewardMoneySum", reward)
				.put("Posts", new JSONArray()));
		int n = 0;
		for (String f : new String[] { "file1", "file2" }) {
			byte[] img = r.part(f);
			if (img != null && img.length > 0) {
				images.put(id + "_" + n++, img);
			}
		}
		return id;
	}

	private static JSONObject consultation(int id) throws Exception {
		JSONArray all = Store.seed().getJSONArray("consultations");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("ThreadID") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	// An area matches itself and, for a city, its province.
	private static boolean inArea(int area, int wanted) throws Exception {
		return area == wanted || Store.seed().getJSONObject("areas").optInt(String.valueOf(area)) == wanted;
	}

	private static List<JSONObject> page(List<JSONObject> all, int page, int size) {
		int from = Math.min(all.size(), (Math.max(1, page) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static String els(JSONObject o, String[] keys) {
		StringBuilder x = new StringBuilder();
		for (String k : keys) {
			if (o.has(k)) {
				x.append(el(k, o.opt(k)));
			}
		}
		return x.toString();
	}

	private static String el(String name, Object value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}

	private static Reply xml(StringBuilder x) {
		return Reply.text(x.toString(), "text/xml", "GB2312");
	}

	private static Reply gb(JSONObject o) {
		return Reply.text(o.toString(), "application/json", "GB2312");
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

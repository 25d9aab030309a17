// Stand-in back end for the tests and the start: documents, court announcements and applications, debtors, case progress.
package backend;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocsApi {
	private static final int PAGE = 10;
	private static final String[] TYPES = { "诉状副本及开庭传票", "裁判文书", "宣告失踪、死亡", "执行文书", "公示催告", "破产文书", "海事文书",
			"仲裁文书", "拍卖公告", "清算公告", "遗失声明", "其他(行政执法公告、公证书、致歉声明等)", "更正", "银行债券催收公告", "版权公告", "起诉状副本",
			"上诉状副本", "开庭传票", "无主财产认领公告", "司法鉴定书" };

	static void register() {
		Backend.route("*", "/bbs/JudgementDocument.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return judgementDocument(req);
			}
		});
		Backend.route("app.legalportal.example", "/bbs/JuDocContent.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject n = find("courtNotices", "NoticeID", req.param("threadid"));
				if (n == null || !published(n)) {
					return Reply.json(new JSONObject().put("ret", 1).put("msg", "公告不存在"));
				}
				return Reply.json(new JSONObject().put("ret", 0).put("content", new JSONArray().put(
						new JSONObject(n, new String[] { "NoticeID", "LegalPerson", "Court", "PubDate", "Content" })
								.put("NoticeTypeName", TYPES[n.getInt("NoticeType") - 1]))));
			}
		});
		Backend.route("app.service.example", "/Notice/NoticeMang.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(apply(req));
			}
		});
		Backend.route("app.example", "/Notice/SearchNoticePerson.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				JSONArray all = Store.seed().getJSONArray("courtNotices");
				for (int i = all.length() - 1; i >= 0; i--) {
					JSONObject n = all.getJSONObject(i);
					if (n.optString("UserID").equals(req.param("userID"))) {
						mine.add(new JSONObject(n, new String[] { "NoticeOrderNo", "CreateTime", "AuditorStatus", "NoticeID" })
								.put("NoticeTypeName", TYPES[n.getInt("NoticeType") - 1]).put("RowNumber", String.valueOf(mine.size() + 1)));
					}
				}
				return content(mine, req.param("pageIndex"));
			}
		});
		Backend.route("api.example", "/Notice/NoticeErrorInfo.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject n = find("courtNotices", "NoticeID", req.param("noticeID"));
				List<JSONObject> one = new ArrayList<JSONObject>();
				if (n != null && "2".equals(n.optString("AuditorStatus"))) {
					one.add(n);
				}
				return content(one, "1");
			}
		});
		Backend.route("mapi.service.example", "/bbs/checkusergold.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.byToken(req.param("UserToken"));
				return Reply.text(u == null ? "0" : u.optString("Gold", "0"), "text/plain", "GB2312");
			}
		});
		Backend.route("api.lawapp.example", "/Servers/JudicialProcessSearch.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(new JSONObject().put("Url", URLEncoder.encode(Store.seed().getString("judicialProcessUrl"), "GB2312")));
			}
		});
		Backend.route("app.legalportal.example", "/Servers/JudicialProcess.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.text("<html><body><h3>案件进度查询</h3><form>案号：<input name=\"code\"/><input type=\"submit\" value=\"查询\"/></form></body></html>",
						"text/html", "utf-8");
			}
		});
		Backend.route("app.legalportal.example", "/Servers/DebetorSearch.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				List<JSONObject> hits = new ArrayList<JSONObject>();
				JSONArray all = Store.seed().getJSONArray("debtors");
				String name = req.param("IName", "GB2312");
				for (int i = 0; i < all.length(); i++) {
					JSONObject d = all.getJSONObject(i);
					if (name == null || d.getString("IName").contains(name)) {
						hits.add(new JSONObject(d, new String[] { "ID", "IName", "PublicDate" }).put("RowNumber", String.valueOf(hits.size() + 1)));
					}
				}
				return content(hits, req.param("pageIndex"));
			}
		});
		Backend.route("app.example", "/Servers/DebetorContent.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject d = find("debtors", "ID", req.param("debetorid"));
				JSONObject r = d == null ? new JSONObject().put("ret", 1).put("msg", "未找到该被执行人")
						: new JSONObject().put("ret", 0).put("msg", "").put("content", new JSONArray().put(d));
				return Reply.text(r.toString(), "application/json", "GB2312");
			}
		});
	}

	// Latest and searches, newest first as seeded: type 1 court announcements (noticeType), else documents of the type and its category.
	public static Reply judgementDocument(Req req) throws Exception {
		String type = req.param("type"), title = req.param("title", "GB2312");
		title = title == null ? "" : title;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		if ("1".equals(type)) {
			JSONArray all = Store.seed().getJSONArray("courtNotices");
			String kind = req.param("noticeType");
			for (int i = 0; i < all.length(); i++) {
				JSONObject n = all.getJSONObject(i);
				if (published(n) && n.getString("LegalPerson").contains(title) && (empty(kind) || kind.equals(n.getString("NoticeType")))) {
					hits.add(new JSONObject(n, new String[] { "NoticeID", "LegalPerson", "PubDate" }));
				}
			}
		} else {
			JSONArray all = Store.seed().getJSONArray("legalDocs");
			String cat = req.param("categoryID");
			cat = !empty(cat) ? cat : req.param("casesType");
			cat = !empty(cat) ? cat : req.param("guideCasesType");
			for (int i = 0; i < all.length(); i++) {
				JSONObject d = all.getJSONObject(i);
				if (d.getString("doctype").equals(type) && d.getString("title").contains(title)
						&& (empty(cat) || "0".equals(cat) || cat.equals(d.optString("categoryID", d.optString("casesType", d.optString("guideCasesType")))))) {
					hits.add(new JSONObject(d, new String[] { "threadid", "title", "PubDate" }));
				}
			}
		}
		int page = Integer.parseInt(req.param("PageIndex"));
		List<JSONObject> rows = hits.subList(Math.min(hits.size(), (page - 1) * PAGE), Math.min(hits.size(), page * PAGE));
		if (rows.isEmpty()) {
			return Reply.json(new JSONObject().put("ret", 1).put("msg", "暂无数据"));
		}
		return Reply.json(new JSONObject().put("ret", 0).put("parts", new JSONObject().put("pageindex", page).put("thread_infos", new JSONArray(rows))));
	}

	// A new application (auditType 1) is paid from the balance; a resubmission (2) goes back to review.
	private static synchronized JSONObject apply(Req req) throws Exception {
		JSONObject user = Users.find("UserID", req.partText("userid"));
		JSONObject p = new JSONObject(req.partText("parameterToJson"));
		int cost = Integer.parseInt(p.getString("NoticeCost")), gold = user == null ? 0 : user.optInt("Gold");
		byte[] file = req.part("file2");
		boolean again = "2".equals(req.param("auditType"));
		JSONObject n = again ? find("courtNotices", "NoticeID", req.param("noticeid")) : new JSONObject();
		if (user == null || n == null || again && !user.getString("UserID").equals(n.optString("UserID"))) {
			return new JSONObject().put("ret", 1).put("msg", "申请不存在");
		}
		if (req.part("file1") == null || req.part("file1").length == 0 || file == null || file.length == 0) {
			return new JSONObject().put("ret", 1).put("msg", "请上传公告图片和文件");
		}
		if (!again && cost > gold) {
			return new JSONObject().put("ret", 1).put("msg", "余额不足，请充值！");
		}
		for (String k : new String[] { "LegalPerson", "IdCard", "Telephone", "Court", "Gudge", "GudgeTelephone", "NoticeType", "NoticeNumber", "PublishType", "NoticeCost" }) {
			n.put(k, p.getString(k).trim());
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		n.put("AuditorStatus", "1").put("ErrorType", "").put("CreateTime", now).put("PubDate", "")
				.put("Content", new String(file, "UTF-8").trim());
		if (!again) {
			String id = String.valueOf(Store.nextId());
			n.put("NoticeID", id).put("UserID", user.getString("UserID")).put("NoticeOrderNo", "GG" + now.replaceAll("\\D", "").substring(0, 8) + id);
			user.put("Gold", String.valueOf(gold - cost));
			Store.seed().getJSONArray("courtNotices").put(n);
		}
		return new JSONObject().put("ret", 0).put("msg", "提交成功");
	}

	private static Reply content(List<JSONObject> all, String pageIndex) throws Exception {
		int page = empty(pageIndex) ? 1 : Integer.parseInt(pageIndex);
		List<JSONObject> rows = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
		if (rows.isEmpty()) {
			return Reply.json(new JSONObject().put("ret", 1).put("msg", "暂无数据"));
		}
		return Reply.json(new JSONObject().put("ret", 0).put("PageIndex", page).put("content", new JSONArray(rows)));
	}

	private static JSONObject find(String list, String key, String value) throws Exception {
		JSONArray all = Store.seed().getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean published(JSONObject n) {
		return !n.has("AuditorStatus") || "3".equals(n.optString("AuditorStatus"));
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}

// Stand-in back end for the tests and the start: accounts (log in, register, captcha, certification, sign-in).
package backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi {
	private static final String[] PUBLIC = { "UserID", "UserName", "usertoken", "UserType", "Gold", "Face", "Email", "Telephone", "AreaName",
			"RealName", "CourtName", "ExecuteBusNum", "AdutingState", "AdutingUserType" };

	static void register() {
		Backend.route("app.legalportal.example", "/user/login.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.find("UserName", req.param("UserName", "GB2312"));
				if (u == null || !u.getString("Password").equals(req.param("Password", "GB2312"))) {
					return fail("用户名或密码错误");
				}
				String newPassword = req.param("NewPassword", "GB2312");
				if (newPassword != null) {
					u.put("Password", newPassword);
				}
				if (!u.has("usertoken")) {
					u.put("usertoken", u.getString("UserID") + "_" + UUID.randomUUID().toString().replace("-", ""));
				}
				return Reply.json(open(u));
			}
		});
		Handler register = new Handler() {
			public Reply handle(Req req) throws Exception {
				String name = req.param("UserName", "GB2312"), password = req.param("Password", "GB2312");
				if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
					return fail("用户名和密码不能为空");
				}
				JSONObject u = Users.find("UserName", name);
				if (u != null) {
					// a third-party account logs in again through register
					return !"1".equals(req.param("loginType")) && u.getString("Password").equals(password) ? Reply.json(open(u)) : fail("用户名已存在");
				}
				u = Users.create(name, password).put("Email", req.param("email")).put("Telephone", req.param("telnumber"))
						.put("AreaName", req.param("areaName", "GB2312"));
				return Reply.json(open(u));
			}
		};
		Backend.route("app.example", "/user/register.aspx", register);
		Backend.route("app.legalportal.example", "/user/register.aspx", register);
		Backend.route("app.example", "/user/getimagecode.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				String guid = UUID.randomUUID().toString();
				JSONObject part = new JSONObject().put("guid", guid).put("imageurl", "http://app.example/user/imagecode.aspx?guid=" + guid);
				return Reply.json(new JSONObject().put("ret", 0).put("parts", new JSONArray().put(part)));
			}
		});
		Backend.route("app.example", "/user/imagecode.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, 80, 30);
				g.setColor(Color.DARK_GRAY);
				g.drawString(String.format("%04d", Math.abs(req.param("guid").hashCode()) % 10000), 20, 20);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return new Reply(200, out.toByteArray(), "image/png");
			}
		});
		Backend.route("api.example", "/user/usercheck.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.find("UserID", req.partText("userid"));
				byte[] image = req.part("file1");
				if (u == null || image == null || image.length == 0) {
					return Reply.json(new JSONObject().put("ret", "-1"));
				}
				if ("1".equals(u.optString("AdutingState")) || !"0".equals(u.optString("UserType", "0"))) {
					return Reply.json(new JSONObject().put("ret", "-8"));
				}
				u.put("AdutingState", "1").put("AdutingUserType", req.partText("usertype")).put("RealName", req.partText("realname"))
						.put("AreaName", req.partText("aeroname")).put("CourtName", req.partText("courtName"))
						.put("ExecuteBusNum", req.partText("executeBusNum")).put("CertImageSize", image.length).remove("ErrorType");
				return Reply.json(new JSONObject().put("ret", "0"));
			}
		});
		Backend.route("api.example", "/user/usererrortype.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.find("UserID", req.param("userID"));
				if (u == null || !u.has("ErrorType")) {
					return fail("没有认证失败记录");
				}
				JSONObject c = new JSONObject().put("errorType", u.getString("ErrorType"));
				return Reply.json(new JSONObject().put("ret", 0).put("content", new JSONArray().put(c)));
			}
		});
		Backend.route("app.legalportal.example", "/user/usercenter.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.find("UserID", req.param("userid"));
				return u == null ? fail("用户不存在") : Reply.json(new JSONObject().put("ret", 0).put("content", new JSONArray().put(open(u))));
			}
		});
		Backend.route("app.lawhelp.example", "/user/personcenter.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.find("UserID", req.param("userid"));
				JSONObject body = u == null ? new JSONObject().put("ret", -1) : new JSONObject().put("ret", 0).put("content", new JSONArray()
						.put(new JSONObject().put("UserType", u.optString("UserType", "0")).put("face", u.optString("Face")).put("Gold", u.optString("Gold", "0"))));
				return Reply.text(body.toString(), "application/json", "GB2312");
			}
		});
		Backend.route("app.legalportal.example", "/user/logout.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.byToken(req.param("token"));
				if (u == null) {
					return fail("未登录");
				}
				u.remove("usertoken");
				return Reply.json(new JSONObject().put("ret", 0));
			}
		});
		Backend.route("api.lawapp.example", "/user/usersignininfo.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.byToken(req.param("token"));
				return u == null ? fail("请先登录") : Reply.json(signInfo(u).put("ret", 0).put("msg", ""));
			}
		});
		Backend.route("app.legalportal.example", "/user/signin.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				JSONObject u = Users.byToken(req.param("token"));
				if (u == null) {
					return fail("请先登录");
				}
				String today = day(0);
				if (today.equals(u.optString("SignDay"))) {
					return fail("今天已经签到过了");
				}
				JSONObject days = Store.seed().has("signcount") ? Store.seed().getJSONObject("signcount") : new JSONObject();
				Store.seed().put("signcount", days.put(today, days.optInt(today) + 1));
				u.put("KeepDays", day(-1).equals(u.optString("SignDay")) ? u.optInt("KeepDays") + 1 : 1).put("SignDay", today)
						.put("SignRank", days.getInt(today));
				return Reply.json(signInfo(u).put("ret", 0).put("msg", "签到成功"));
			}
		});
	}

	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private static JSONObject signInfo(JSONObject u) throws Exception {
		boolean today = day(0).equals(u.optString("SignDay"));
		int keep = today || day(-1).equals(u.optString("SignDay")) ? u.optInt("KeepDays") : 0;
		JSONObject days = Store.seed().optJSONObject("signcount");
		return new JSONObject().put("istodaysign", today ? 1 : 0).put("haskeepdays", keep).put("rank", today ? u.getInt("SignRank") : 0)
				.put("total", days == null ? 0 : days.optInt(day(0)));
	}

	private static JSONObject open(JSONObject u) throws Exception {
		JSONObject o = new JSONObject(u, PUBLIC);
		return o.put("ret", 0);
	}

	private static Reply fail(String msg) throws Exception {
		return Reply.json(new JSONObject().put("ret", -1).put("msg", msg));
	}
}

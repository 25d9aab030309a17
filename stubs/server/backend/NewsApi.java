// Stand-in back end for the tests and the start: news channels, threads by channel and the document lists.
package backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsApi {
	static final int THREAD_PAGE = 5;

	// A plain picture for each seeded image address, its colour taken from the path.
	static final Handler IMAGE = new Handler() {
		public Reply handle(Req req) throws Exception {
			BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(req.path.hashCode() | 0x404040));
			g.fillRect(0, 0, 320, 180);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return new Reply(200, out.toByteArray(), "image/png");
		}
	};

	// Serves IMAGE at a seeded picture's address; an empty address is passed over.
	static void image(String img) {
		if (!img.isEmpty()) {
			Backend.route(URI.create(img).getHost(), URI.create(img).getPath(), IMAGE);
		}
	}

	static void register() {
		JSONArray threads = Store.seed().optJSONArray("threads");
		for (int i = 0; i < threads.length(); i++) {
			image(threads.optJSONObject(i).optString("imgurl"));
		}
		Backend.route("app.lawinfo.example", "/bbs/GetChannelList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(Store.seed().getJSONArray("channels"));
			}
		});
		Backend.route("api.example", "/bbs/RecommendList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return threads("1", req);
			}
		});
		Backend.route("api.example", "/bbs/getforumlist.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				// channelID=100 with a ContentTypeID is a live series (the reader's list).
				return req.param("ContentTypeID") != null ? ReaderApi.liveList(req) : threads(req.param("channelID"), req);
			}
		});
	}

	// A channel's threads, newest first; page 1 also carries the channel's gallery threads.
	static Reply threads(String channel, Req req) throws Exception {
		JSONArray all = Store.seed().getJSONArray("threads"), list = new JSONArray(), images = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if (t.optString("channelid").equals(channel)) {
				list.put(t);
				if (t.optBoolean("focus")) {
					images.put(t);
				}
			}
		}
		JSONObject parts = page(list, req, THREAD_PAGE);
		if (parts != null && parts.getInt("pageindex") == 1) {
			parts.put("thread_images", images);
		}
		return ok(parts);
	}

	// The requested page (pageindex echoed) under thread_infos, or null when it holds nothing.
	static JSONObject page(JSONArray items, Req req, int size) throws Exception {
		String p = req.param("pageindex");
		int index = p == null || p.isEmpty() ? 1 : Integer.parseInt(p);
		JSONArray rows = new JSONArray();
		for (int i = (index - 1) * size; i >= 0 && i < items.length() && i < index * size; i++) {
			rows.put(items.get(i));
		}
		return rows.length() == 0 ? null : new JSONObject().put("threadcount", items.length())
				.put("pagecount", (items.length() + size - 1) / size).put("pageindex", index).put("pagesize", size)
				.put("thread_infos", rows);
	}

	static Reply ok(JSONObject parts) throws Exception {
		return Reply.json(parts == null ? new JSONObject().put("ret", 1).put("msg", "没有数据")
				: new JSONObject().put("ret", 0).put("msg", "").put("parts", parts));
	}
}

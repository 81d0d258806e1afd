package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Class management for teachers (jobs J49-J63): the class list a user may work with.
 */
public final class TeacherClassHandlers {

	private TeacherClassHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ClassInfo/GetClassList/{userGuid}/{role}: [{guid, name}]. Role 3 asks for all of the
		// user's school's classes (screens pass "3" to pick any class); other roles get the
		// classes the user belongs to.
		s.on("ClassInfo/GetClassList", r -> {
			List<Object> list = new ArrayList<Object>();
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return list;
			}
			List<String> guids = r.intParam(1, 0) == 3 ? allClasses(st) : st.classGuidsOf(a);
			for (String g : guids) {
				JSONObject c = st.classByGuid(g);
				if (c != null) {
					JSONObject o = new JSONObject(true);
					o.put("guid", c.getString("guid"));
					o.put("name", c.getString("name"));
					list.add(o);
				}
			}
			return list;
		});

		// ClassInfo/UpdateClsImg {clsGuid, img}: the class cover, a path on the file server. The app
		// takes an answer holding "false" as a failure.
		s.on("ClassInfo/UpdateClsImg", r -> {
			JSONObject c = st.classByGuid(r.field("clsGuid"));
			if (c == null || r.field("img").isEmpty()) {
				return false;
			}
			c.put("img", r.field("img"));
			return true;
		});

		// Hhomework/GetHhomeworkPage/{classGuid}/{userGuid}/{pageIndex}/{pageSize}: the class's
		// homework, newest first, {Total, Rows} of HomeWork; isRead tells whether the user read it.
		s.on("Hhomework/GetHhomeworkPage", r -> {
			final String cls = r.param(0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject h : Store.newestFirst(st.rows("homeworks", h -> cls.equals(h.getString("clsGuid"))), "updateTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.putAll(h);
				o.put("imgs", fileUrls(Store.text(h, "imgs")));
				o.put("thumbImgs", o.getString("imgs"));
				o.put("isRead", h.getJSONArray("readers") != null && h.getJSONArray("readers").contains(r.param(1)) ? 1 : 0);
				o.remove("readers");
				rows.add(o);
			}
			return Store.page(rows, r.intParam(2, 1), r.intParam(3, 10));
		});

		// Hhomework/AddHhomeworkV2 {clsGuid, author, authorGuid, content, imgs}: {result, guid}.
		s.on("Hhomework/AddHhomeworkV2", r -> {
			JSONObject res = new JSONObject(true);
			if (st.classByGuid(r.field("clsGuid")) == null) {
				res.put("result", "false");
				return res;
			}
			JSONObject h = new JSONObject(true);
			for (String k : new String[] { "clsGuid", "author", "authorGuid", "content" }) {
				h.put(k, r.field(k));
			}
			h.put("imgs", filePaths(r.field("imgs")));
			h.put("updateTimeStr", Store.now());
			st.insert("homeworks", h);
			res.put("result", "true");
			res.put("guid", h.getString("guid"));
			return res;
		});

		// Hhomework/SetHomeworkContent {guid, content, imgs}: the kept and the new pictures.
		s.on("Hhomework/SetHomeworkContent", r -> {
			JSONObject h = st.row("homeworks", r.field("guid"));
			if (h == null) {
				return false;
			}
			h.put("content", r.field("content"));
			h.put("imgs", filePaths(r.field("imgs")));
			return true;
		});

		// Hhomework/DelHhmoework/{guid}
		s.on("Hhomework/DelHhmoework", r -> st.remove("homeworks", h -> r.param(0).equals(h.getString("guid"))) > 0);
	}

	/** Comma-joined picture paths as URLs on the file host, without the trailing comma. */
	private static String fileUrls(String paths) {
		StringBuilder sb = new StringBuilder();
		for (String p : paths.split(",")) {
			if (!p.trim().isEmpty()) {
				sb.append(sb.length() > 0 ? "," : "").append(Store.fileUrl(p.trim()));
			}
		}
		return sb.toString();
	}

	/** Comma-joined picture URLs or paths as stored paths on the file host, each with a trailing comma. */
	private static String filePaths(String urls) {
		StringBuilder sb = new StringBuilder();
		for (String p : urls.split(",")) {
			if (!p.trim().isEmpty()) {
				sb.append(p.trim().startsWith(Store.FILE_HOST) ? p.trim().substring(Store.FILE_HOST.length()) : p.trim()).append(',');
			}
		}
		return sb.toString();
	}

	private static List<String> allClasses(Store st) {
		List<String> list = new ArrayList<String>();
		for (Object o : st.classes()) {
			list.add(((JSONObject) o).getString("guid"));
		}
		return list;
	}
}

package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities and education (the [Act] tab). The home feed (ActiviesMain rows {guid, title, type,
 * typeString, imgs, updateTimeStr}) is made from the tables of what it shows: prize activities of
 * "activities" (type 0; state 4, awards published, are the prize-award notices instead) and the
 * projects of "projects" (type 7). A row with isTop = 1 is also a recommendation. Banner ads are
 * AccountHandlers' "ads" rows; a material ad (no link) carries its own title and content.
 */
public final class ActivitiesHandlers {

	private ActivitiesHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ActivityInfo/Get3ARecommandTop/1: the recommended feed rows, newest first.
		s.on("ActivityInfo/Get3ARecommandTop", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : feed(st)) {
				if (f.getIntValue("isTop") == 1) {
					f.remove("isTop");
					list.add(f);
				}
			}
			return list;
		});

		// ActivityInfo/Get3ARecommandTopV2/2: the recommended posts (dynamics with isRecommend = 1).
		s.on("ActivityInfo/Get3ARecommandTopV2",
				r -> Store.newestFirst(st.rows("dynamics", d -> d.getIntValue("isRecommend") == 1), "updateTimeStr"));

		// ActivityInfo/GetActivityPrizeAwardV2/{schGuid}/{role}: the school's activities whose awards
		// are published (state 4), as feed rows.
		s.on("ActivityInfo/GetActivityPrizeAwardV2", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : activities(st, r.param(0), r.param(1))) {
				if (a.getIntValue("state") == 4) {
					list.add(feedRow(a, "name", 0, "获奖公布"));
				}
			}
			return Store.newestFirst(list, "updateTimeStr");
		});

		// ActivityInfo/GetActivityIndexPagerV4/{pageIndex}/{pageSize}: {Total, Rows}.
		s.on("ActivityInfo/GetActivityIndexPagerV4", r -> Store.page(feed(st), r.intParam(0, 1), r.intParam(1, 10)));

		// ActivityInfo/GetProjectModel/{guid}
		s.on("ActivityInfo/GetProjectModel", r -> {
			JSONObject p = st.row("projects", r.param(0));
			return p != null ? p : new StubServer.Reply(404, StubServer.failure(1, "内容不存在"));
		});

		// AdInfo/GetContent/{materialGuid}: a material ad's page {title, content}.
		s.on("AdInfo/GetContent", r -> {
			for (JSONObject ad : st.rows("ads", a -> r.param(0).equals(a.getString("materialGuid")))) {
				JSONObject o = new JSONObject(true);
				o.put("title", Store.text(ad, "title"));
				o.put("content", Store.text(ad, "content"));
				return o;
			}
			return new StubServer.Reply(404, StubServer.failure(1, "内容不存在"));
		});
	}

	/** The feed rows of every table the feed shows, newest first; isTop is kept for the recommendations. */
	static List<JSONObject> feed(Store st) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.rows("activities", a -> a.getIntValue("state") < 4)) {
			list.add(feedRow(a, "name", 0, "有奖活动"));
		}
		for (JSONObject p : st.rows("projects")) {
			list.add(feedRow(p, "title", 7, Store.text(p, "categoryName")));
		}
		return Store.newestFirst(list, "updateTimeStr");
	}

	private static JSONObject feedRow(JSONObject row, String titleField, int type, String typeString) {
		JSONObject o = new JSONObject(true);
		o.put("guid", row.getString("guid"));
		o.put("title", Store.text(row, titleField));
		o.put("type", type);
		o.put("typeString", typeString);
		String imgs = Store.text(row, "imgs");
		o.put("imgs", imgs.isEmpty() ? "" : Store.fileUrl(imgs.split(",")[0]));
		o.put("updateTimeStr", row.containsKey("updateTimeStr") ? row.getString("updateTimeStr") : row.getString("createTimeStr"));
		o.put("isTop", row.getIntValue("isTop"));
		return o;
	}

	/** The prize activities of a school for a role (a row without roles is for every role). */
	static List<JSONObject> activities(Store st, final String schGuid, final String role) {
		return Store.newestFirst(st.rows("activities", a -> (Store.text(a, "schGuid").isEmpty() || schGuid.equals(a.getString("schGuid")))
				&& (a.getJSONArray("roles") == null || a.getJSONArray("roles").toString().contains(role))), "createTimeStr");
	}
}

package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Activities and education (the [Act] tab): the activity feed, prize-award notices, the 3A
 * recommendations and project models. Feed items are rows of the "activities" table in the app's
 * ActiviesMain shape {guid, title, type, typeString, imgs, updateTimeStr}, isTop = 1 marking a
 * recommendation; prize awards are rows of "prizeAwards" (same shape, optional schGuid); projects
 * are rows of "projects" in the ProjectModel shape.
 */
public final class ActivitiesHandlers {

	private ActivitiesHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ActivityInfo/Get3ARecommandTop/1: the recommended activities, newest first.
		s.on("ActivityInfo/Get3ARecommandTop",
				r -> Store.newestFirst(st.rows("activities", a -> a.getIntValue("isTop") == 1), "updateTimeStr"));

		// ActivityInfo/Get3ARecommandTopV2/2: the recommended posts (dynamics with isRecommend = 1).
		s.on("ActivityInfo/Get3ARecommandTopV2",
				r -> Store.newestFirst(st.rows("dynamics", d -> d.getIntValue("isRecommend") == 1), "updateTimeStr"));

		// ActivityInfo/GetActivityPrizeAwardV2/{schGuid}/{role}: prize-award notices for the school.
		s.on("ActivityInfo/GetActivityPrizeAwardV2", r -> {
			final String sch = r.param(0);
			return Store.newestFirst(st.rows("prizeAwards",
					p -> Store.text(p, "schGuid").isEmpty() || sch.equals(p.getString("schGuid"))), "updateTimeStr");
		});

		// ActivityInfo/GetActivityIndexPagerV4/{pageIndex}/{pageSize}: {Total, Rows}.
		s.on("ActivityInfo/GetActivityIndexPagerV4", r -> {
			List<JSONObject> all = Store.newestFirst(st.rows("activities"), "updateTimeStr");
			return Store.page(all, r.intParam(0, 1), r.intParam(1, 10));
		});

		// ActivityInfo/GetProjectModel/{guid}
		s.on("ActivityInfo/GetProjectModel", r -> {
			JSONObject p = st.row("projects", r.param(0));
			return p != null ? p : new StubServer.Reply(404, StubServer.failure(1, "内容不存在"));
		});
	}
}

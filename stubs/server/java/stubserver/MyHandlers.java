package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The [My] tab (personal space): own/class/school posts, the user's statistics and the school's
 * teachers' charm ranking. Posts are rows of the "dynamics" table (ClassDynamic shape plus schGuid,
 * classGuid); albums, collections and baby shows are counted from the tables of those names.
 */
public final class MyHandlers {

	private MyHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// MyInfo/GetMyDynamic/{type}/{schGuid}/{classGuid}/{userGuid}/{role}/{pageIndex}/{pageSize}:
		// type 0 = the user's own posts, 1 = the class's (all of the user's classes when classGuid is
		// the zero guid), 2 = the school's. {Total, Rows}.
		s.on("MyInfo/GetMyDynamic", r -> {
			final int type = r.intParam(0, 0);
			final String sch = r.param(1);
			final String user = r.param(3);
			final List<String> classes = new ArrayList<String>();
			if (!Store.ZERO_GUID.equals(r.param(2))) {
				classes.add(r.param(2));
			} else if (st.account(user) != null) {
				classes.addAll(st.classGuidsOf(st.account(user)));
			}
			List<JSONObject> all = st.rows("dynamics", d -> type == 0 ? user.equals(d.getString("userGuid"))
					: type == 1 ? classes.contains(d.getString("classGuid")) : sch.equals(d.getString("schGuid")));
			return Store.page(Store.newestFirst(all, "updateTimeStr"), r.intParam(5, 1), r.intParam(6, 10));
		});

		// MyInfo/GetMyTJ/{userGuid}: the user's values and counts (TJData).
		s.on("MyInfo/GetMyTJ", r -> {
			final String user = r.param(0);
			JSONObject a = st.account(user);
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("active", a.getIntValue("active"));
			o.put("attractive", a.getIntValue("attractive"));
			o.put("wisdom", a.getIntValue("wisdom"));
			o.put("points", a.getIntValue("points"));
			o.put("babyShowNum", st.rows("babyShows", b -> user.equals(b.getString("userGuid"))).size());
			o.put("collectionNum", st.rows("collections", c -> user.equals(c.getString("userGuid"))).size());
			o.put("albumNum", st.rows("albums", c -> user.equals(c.getString("userGuid"))).size());
			o.put("articleNum", st.rows("dynamics", d -> user.equals(d.getString("userGuid"))).size());
			return o;
		});

		// MyInfo/CharmRankList/{schGuid}: the school's teachers' charm ranking (the My tab's "最受欢迎的
		// 老师排行榜" and ReviseTeacherRankingActivity): staff accounts by charm (attractive), then points.
		s.on("MyInfo/CharmRankList", r -> {
			List<Object> list = new ArrayList<Object>();
			if (st.school(r.param(0)) == null) {
				return list;
			}
			List<JSONObject> accounts = st.accounts();
			accounts.removeIf(a -> a.getIntValue("role") == 6);
			accounts.sort((a, b) -> a.getIntValue("attractive") != b.getIntValue("attractive")
					? b.getIntValue("attractive") - a.getIntValue("attractive")
					: b.getIntValue("points") - a.getIntValue("points"));
			int rank = 0;
			for (JSONObject a : accounts) {
				JSONObject o = new JSONObject(true);
				o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
				o.put("userGuid", a.getString("guid"));
				o.put("userName", a.getString("name"));
				o.put("points", a.getIntValue("points"));
				o.put("type", a.getIntValue("role"));
				o.put("rank", ++rank);
				list.add(o);
			}
			return list;
		});
	}
}

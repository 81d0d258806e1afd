package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * School administration (jobs J64-J79): the school's feature and content-check switches (kept in
 * the school's "settings", which Schsetting/GetschsettingCache also reads), staff records,
 * content checks and keywords, SMS reminders, campus terminals and fees.
 */
public final class AdminHandlers {

	/** Schsetting/UpdateSchsetting's "key": the index of the setting it turns on or off. */
	private static final String[] SETTING_KEYS = { "isEnableFood", "isEnableClsNotice", "isEnableClsAlbum",
			"isEnableClsPlan", "isEnableClsHomeWork", "isEnableSchAlbum", "isEnableStuKQ", "isEnableComment",
			"isCheckSpaceSpeakStu", "isCheckSpaceArticleStu", "isCheckSpaceAlbumStu", "isCheckCommentStu",
			"isCheckReviewStu", "isCheckSpaceSpeakTea", "isCheckSpaceArticleTea", "isCheckSpaceAlbumTea",
			"isCheckCommentTea", "isCheckReviewTea", "isCheckPlan", "isCheckHomeWork", "isCheckClsNotice",
			"isCheckClsAlbum", "isEnableClsDyTea", "isCheckSmsM", "isCheckSmsT", "isCheckSmsS" };

	private AdminHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// Schsetting/Getschsetting/{schGuid}: the FunSetting switches, as the cached read gives them.
		s.on("Schsetting/Getschsetting", r -> {
			JSONObject school = st.school(r.param(0));
			if (school == null) {
				return StubServer.failure(1, "学校不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("schGuid", school.getString("guid"));
			o.putAll(school.getJSONObject("settings"));
			return o;
		});

		// POST JSON {schGuid, key, state}: sets one switch; answers "true" when it was set.
		s.on("Schsetting/UpdateSchsetting", r -> {
			JSONObject school = st.school(r.field("schGuid"));
			int key = Integer.parseInt(r.field("key").isEmpty() ? "-1" : r.field("key"));
			if (school == null || key < 0 || key >= SETTING_KEYS.length) {
				return "false";
			}
			synchronized (st) {
				school.getJSONObject("settings").put(SETTING_KEYS[key], Integer.parseInt(r.field("state")));
			}
			return "true";
		});

		// Class activity (J66) reads lists that the class-life and teacher-class jobs keep; they
		// are answered here only while those areas' files do not answer them.

		// MyInfo/GetClassAllAlbum/{classGuid}: the class's albums, newest first.
		borrow(s, "MyInfo/GetClassAllAlbum", r -> Store.newestFirst(ofClass(st, "classAlbums", r.param(0)), "createTimeStr"));

		// ClassInfo/GetStudentHomeGluid/{classGuid}: the class's home guides.
		borrow(s, "ClassInfo/GetStudentHomeGluid", r -> Store.newestFirst(ofClass(st, "homeGuides", r.param(0)), "updateTimeStr"));

		// Hhomework/GetHhomeworkPage/{classGuid}/{userGuid}/{pageIndex}/{pageSize}: {Total, Rows};
		// isRead is 1 for a reader named in the row's "readers".
		borrow(s, "Hhomework/GetHhomeworkPage", r -> {
			List<JSONObject> all = Store.newestFirst(ofClass(st, "homeworks", r.param(0)), "updateTimeStr");
			for (int i = 0; i < all.size(); i++) {
				JSONObject o = (JSONObject) all.get(i).clone();
				o.put("isRead", o.containsKey("readers") && o.getJSONArray("readers").contains(r.param(1)) ? 1 : 0);
				o.remove("readers");
				all.set(i, o);
			}
			return Store.page(all, r.intParam(2, 1), r.intParam(3, 10));
		});

		// MyInfo/GetClsPlanList/{classGuid}/{pageIndex}/{pageSize}: {Total, Rows}.
		borrow(s, "MyInfo/GetClsPlanList", r -> Store.page(Store.newestFirst(ofClass(st, "plans", r.param(0)), "updateTimeStr"),
				r.intParam(1, 1), r.intParam(2, 10)));
	}

	/** Registers a path of another area's jobs unless that area's file answers it already. */
	private static void borrow(StubServer s, String route, StubServer.Handler h) {
		if (!s.handles(route)) {
			s.on(route, h);
		}
	}

	/** The rows of a table that belong to a class (their classGuid). */
	private static List<JSONObject> ofClass(Store st, String table, final String classGuid) {
		return st.rows(table, o -> classGuid.equals(o.getString("classGuid")));
	}
}

package stubserver;

import com.alibaba.fastjson.JSONObject;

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
	}
}

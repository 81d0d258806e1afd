package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Start, login and account (jobs J01-J19) and what the launcher and main frame fetch after login:
 * PersonInfo/LoginV3 and LoginV4, PersonInfo/GetTeacherInfo, SystemInfo/GetNewVersion,
 * EmailInfo/GetSchBusinessModel, AdInfo/GetAllAdList and AdInfo/AddAdRecord.
 */
public final class AccountHandlers {

	private AccountHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// POST JSON {userName, pwd, version, ...}; pwd in plain text.
		s.on("PersonInfo/LoginV4", r -> login(st, r.field("userName"), r.field("pwd")));

		// POST JSON as LoginV4, but pwd is RSA-encrypted with a public key whose private half the
		// app does not carry, so it cannot be checked here.
		s.on("PersonInfo/LoginV3", r -> StubServer.failure(2, "当前版本的登录方式已停用，请升级到最新版本后登录"));

		// PersonInfo/GetTeacherInfo/{userGuid}: the account's profile. The parent's message tab asks
		// it for any account (it reads tel, birthday, ... the same way), so a parent account gets
		// its child's profile under the same names (seed "comeIn", "nowaddress").
		s.on("PersonInfo/GetTeacherInfo", r -> {
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("guid", a.getString("guid"));
			o.put("name", a.getString("name"));
			o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
			for (String k : new String[] { "birthday", "email", "graduated", "grpName", "cardAddress", "prtName",
					"scale", "tel" }) {
				o.put(k, Store.text(a, k));
			}
			o.put("cominin", a.containsKey("cominin") ? Store.text(a, "cominin") : Store.text(a, "comeIn"));
			o.put("nowAddress", a.containsKey("nowAddress") ? Store.text(a, "nowAddress") : Store.text(a, "nowaddress"));
			o.put("sex", a.getIntValue("sex"));
			o.put("education", a.getIntValue("education"));
			o.put("post", a.getIntValue("post"));
			return o;
		});

		// SystemInfo/GetNewVersion/0/0: the newest version is the one in the seed (the app's own).
		s.on("SystemInfo/GetNewVersion", r -> {
			JSONObject o = new JSONObject(true);
			o.put("version", st.config().getString("appVersion"));
			o.put("fileUrl", "");
			o.put("dimensionsCode", "");
			o.put("description", "当前已是最新版本");
			return o;
		});

		// EmailInfo/GetSchBusinessModel/{userGuid}: the school's messaging (YXT) business flags.
		s.on("EmailInfo/GetSchBusinessModel", r -> {
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			return st.school().getJSONObject("business");
		});

		// AdInfo/GetAllAdList/{role}/{schGuid}: the ads not yet ended for the school (an ad row
		// without schGuid is for all schools) and role (a row without roles is for all roles).
		s.on("AdInfo/GetAllAdList", r -> {
			final String role = r.param(0);
			final String sch = r.param(1);
			final String now = Store.now();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject ad : st.rows("ads")) {
				String adSch = Store.text(ad, "schGuid");
				String end = Store.text(ad, "endTime");
				if ((adSch.isEmpty() || adSch.equals(sch)) && forRole(ad.getJSONArray("roles"), role)
						&& (end.isEmpty() || end.compareTo(now) >= 0)) {
					JSONObject o = new JSONObject(true);
					for (String k : new String[] { "guid", "materialGuid", "url", "linkUrl", "endTime", "type" }) {
						o.put(k, Store.text(ad, k));
					}
					o.put("url", Store.fileUrl(Store.text(ad, "url")));
					list.add(o);
				}
			}
			return list;
		});

		// POST JSON {userGuid, adRecord: [{adGuid, type, createTime}]}: ad browse/click records.
		s.on("AdInfo/AddAdRecord", r -> {
			JSONObject body = r.json();
			JSONArray records = body.getJSONArray("adRecord");
			if (records != null) {
				for (Object o : records) {
					JSONObject rec = new JSONObject(true);
					rec.putAll((JSONObject) o);
					rec.put("userGuid", body.getString("userGuid"));
					st.insert("adRecords", rec);
				}
			}
			return "true";
		});

		// ---- non-screen jobs (services area, S01-S17)

		// AdInfo/GetContent/{materialGuid}: the material an ad opens, {title, content (HTML)}.
		s.on("AdInfo/GetContent", r -> {
			for (JSONObject ad : st.rows("ads")) {
				if (r.param(0).equals(ad.getString("materialGuid"))) {
					JSONObject o = new JSONObject(true);
					o.put("title", Store.text(ad, "title"));
					o.put("content", Store.text(ad, "content"));
					return o;
				}
			}
			return StubServer.failure(1, "广告不存在");
		});
	}

	private static boolean forRole(JSONArray roles, String role) {
		if (roles == null) {
			return true;
		}
		for (Object x : roles) {
			if (String.valueOf(x).equals(role)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the login name and plain password; on success answers every field UserInfoThread
	 * reads. The first login of a day earns the seed's dailyLoginPoints ("point").
	 */
	static Object login(Store st, String loginName, String pwd) {
		if (loginName.trim().isEmpty() || pwd.isEmpty()) {
			return StubServer.failure(1, "账号密码不能为空");
		}
		JSONObject a = st.accountByLogin(loginName);
		if (a == null || !pwd.equals(a.getString("password"))) {
			return StubServer.failure(1, "账号或密码错误");
		}
		JSONObject school = st.school();
		JSONObject flags = school.getJSONObject("flags");
		int point = 0;
		synchronized (st) {
			if (!Store.today().equals(a.getString("lastLoginDay"))) {
				point = st.config().getIntValue("dailyLoginPoints");
				a.put("points", a.getIntValue("points") + point);
			}
			a.put("lastLoginDay", Store.today());
		}
		List<String> classes = st.classGuidsOf(a);
		JSONObject o = new JSONObject(true);
		o.put("code", 0);
		o.put("msg", "登录成功");
		o.put("userGuid", a.getString("guid"));
		o.put("LoginName", a.getString("loginName"));
		o.put("userName", a.getString("name"));
		o.put("userHeadImgUrl", Store.fileUrl(Store.text(a, "headImg")));
		o.put("userSignature", Store.text(a, "signature"));
		o.put("roleType", a.getIntValue("role"));
		o.put("schGuid", school.getString("guid"));
		o.put("schName", school.getString("name"));
		o.put("schUrl", Store.text(school, "url"));
		o.put("schLogo", Store.fileUrl(Store.text(school, "logo")));
		o.put("classGuid", a.getIntValue("role") == 3 || a.getIntValue("role") == 5 || classes.isEmpty()
				? Store.ZERO_GUID : classes.get(0));
		o.put("agentGuid", st.config().getJSONObject("agent").getString("guid"));
		for (String k : new String[] { "isPublication", "isReview", "isUpload", "isSpace", "feeonline", "feemall",
				"isFeeAppLook", "rencaiLoginState" }) {
			o.put(k, flags.getIntValue(k));
		}
		o.put("point", point);
		o.put("akInState", a.getIntValue("akInState"));
		o.put("tel", Store.text(a, "tel"));
		return o;
	}
}

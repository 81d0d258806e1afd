package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Start, login and account, and what the launcher and main frame fetch after login:
 * login, registration and password reset (the SMS codes it "sends" are kept in the table
 * verifyCodes and printed), login problems left for support (loginMessages), phone, login name,
 * password, profiles, avatars and attendance cards (cards), the app's versions
 * (versions), the agent's offices (contactUs) and product feedback (bbs); also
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

		// SystemInfo/GetNewVersion/0/0: the newest row of the table versions (compared as the app
		// does, digits without dots), fileUrl the APK's address; the seed's appVersion if none.
		s.on("SystemInfo/GetNewVersion", r -> {
			JSONObject newest = null;
			for (JSONObject v : st.rows("versions")) {
				if (newest == null || versionNumber(v) >= versionNumber(newest)) {
					newest = v;
				}
			}
			JSONObject o = new JSONObject(true);
			o.put("version", newest == null ? st.config().getString("appVersion") : newest.getString("version"));
			o.put("fileUrl", newest == null ? "" : Store.fileUrl(Store.text(newest, "fileUrl")));
			o.put("dimensionsCode", newest == null ? "" : Store.text(newest, "dimensionsCode"));
			o.put("description", newest == null ? "" : Store.text(newest, "description"));
			return o;
		});

		// MyInfo/GetContactUsListAPP/{agentGuid}: the agent's offices.
		s.on("MyInfo/GetContactUsListAPP", r -> st.rows("contactUs", c -> r.param(0).equals(c.getString("agentGuid"))));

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

		// POST JSON {schName}: the schools whose name holds the typed text, as [{guid, schNme}].
		s.on("PersonInfo/GetSchoolNameV2", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONObject school = st.school();
			String key = r.field("schName").trim();
			if (!key.isEmpty() && school.getString("name").contains(key)) {
				JSONObject o = new JSONObject(true);
				o.put("guid", school.getString("guid"));
				o.put("schNme", school.getString("name"));
				list.add(o);
			}
			return list;
		});

		// POST JSON {guid: school, name}: the school's accounts of that name (a child's name for a
		// parent account), each with its phone, first card number and whether it has set a password.
		s.on("PersonInfo/VerifyNameV2", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (st.school(r.field("guid")) != null) {
				for (JSONObject a : st.accounts()) {
					if (a.getString("name").equals(r.field("name").trim())) {
						JSONObject o = new JSONObject(true);
						o.put("guid", a.getString("guid"));
						o.put("No", firstCardNo(st, a.getString("guid")));
						o.put("tel", Store.text(a, "tel"));
						o.put("name", a.getString("name"));
						o.put("loginName", a.getString("loginName"));
						o.put("isRegister", a.containsKey("isRegister") ? a.getIntValue("isRegister") : 1);
						o.put("role", roleType(a));
						list.add(o);
					}
				}
			}
			return list;
		});

		// POST JSON {guid, loginName}: "true" when another account already has the login name.
		s.on("PersonInfo/SelectLoginNameV2", r -> {
			JSONObject other = st.accountByLogin(r.field("loginName"));
			return String.valueOf(other != null && !other.getString("guid").equals(r.field("guid")));
		});

		// POST JSON {role, guid, loginName, pass}: a new account's first login name and password.
		s.on("PersonInfo/SetPwd", r -> {
			JSONObject a = st.account(r.field("guid"));
			JSONObject other = st.accountByLogin(r.field("loginName"));
			if (a == null || r.field("pass").isEmpty() || r.field("loginName").trim().isEmpty()
					|| (other != null && other != a)) {
				return "false";
			}
			synchronized (st) {
				a.put("loginName", r.field("loginName").trim());
				a.put("password", r.field("pass"));
				a.put("isRegister", 1);
			}
			return "true";
		});

		// POST JSON {loginName}: finds the account by login name, phone or card number for the
		// password reset: code 0 with the account, 1 none, 5 no phone on record.
		s.on("PersonInfo/VerifyLoginName", r -> {
			String key = r.field("loginName").trim();
			JSONObject a = identified(st, key);
			if (a == null) {
				return StubServer.failure(1, "账号不存在");
			}
			if (Store.text(a, "tel").isEmpty()) {
				return StubServer.failure(5, "没有预留手机号码");
			}
			JSONObject o = new JSONObject(true);
			o.put("code", 0);
			o.put("msg", "验证成功");
			o.put("userGuid", a.getString("guid"));
			o.put("userName", a.getString("name"));
			o.put("roleType", roleType(a));
			o.put("tel", Store.text(a, "tel"));
			o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
			return o;
		});

		// POST JSON {userGuid, loginName, tel (RSA), userName}: there is no SMS gateway, so the code
		// is kept in the table verifyCodes and printed here. {code: 0} sent, 2 no phone on record.
		s.on("PersonInfo/SendVerifyCodePwd", r -> {
			JSONObject a = st.account(r.field("userGuid"));
			if (a == null || Store.text(a, "tel").isEmpty()) {
				return StubServer.failure(2, "手机号码错误");
			}
			String code = String.format("%06d", new java.util.Random().nextInt(1000000));
			JSONObject row = new JSONObject(true);
			row.put("userGuid", a.getString("guid"));
			row.put("tel", a.getString("tel"));
			row.put("code", code);
			row.put("createTime", Store.now());
			st.insert("verifyCodes", row);
			System.out.println("stub server: SMS to " + a.getString("tel") + ": verify code " + code);
			return answer(0, "发送成功");
		});

		// POST JSON {guid, verifyCode}: "true" when it is the last code sent for the account.
		s.on("PersonInfo/IsVerifyCode", r -> {
			List<JSONObject> codes = st.rows("verifyCodes", c -> r.field("guid").equals(c.getString("userGuid")));
			return String.valueOf(!codes.isEmpty() && codes.get(codes.size() - 1).getString("code").equals(r.field("verifyCode")));
		});

		// POST JSON {guid, loginPass}: the reset password.
		s.on("PersonInfo/SetPassV2", r -> {
			JSONObject a = st.account(r.field("guid"));
			if (a == null || r.field("loginPass").isEmpty()) {
				return "false";
			}
			synchronized (st) {
				a.put("password", r.field("loginPass"));
			}
			return "true";
		});

		// POST JSON {userGuid, schGuid, roleType, no, userName}: the reset without a phone checks
		// school, name and card number: code 0 passes, 1 with a message, 2 wrong card number.
		s.on("PersonInfo/VerifyUserInfo", r -> {
			JSONObject a = st.account(r.field("userGuid"));
			if (a == null || st.school(r.field("schGuid")) == null) {
				return StubServer.failure(1, "所选幼儿园与账号不符");
			}
			if (!a.getString("name").equals(r.field("userName"))) {
				return StubServer.failure(1, "姓名与账号不符");
			}
			if (st.rows("cards", c -> a.getString("guid").equals(c.getString("prtGuid"))
					&& r.field("no").equals(c.getString("No"))).isEmpty()) {
				return StubServer.failure(2, "接送卡号输入错误");
			}
			return answer(0, "验证成功");
		});

		// POST JSON {content, prtGuid, prtName, device, deviceversion, version, deviceId, tel}: a login
		// problem left for support, kept in the table loginMessages.
		s.on("SystemInfo/SaveFeedBack", r -> {
			if (r.field("content").trim().isEmpty()) {
				return "false";
			}
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "deviceId", "device", "deviceversion", "version", "tel" }) {
				row.put(k, r.field(k));
			}
			row.put("sendName", r.field("prtName"));
			row.put("sendContent", r.field("content"));
			row.put("SendTime", Store.now());
			row.put("backName", "");
			row.put("backContent", "");
			row.put("BackTime", "");
			st.insert("loginMessages", row);
			return "true";
		});

		// EmailInfo/GetSysReciveEmail/{deviceId}/{page}/{size}: that device's messages, newest first.
		s.on("EmailInfo/GetSysReciveEmail", r -> Store.page(Store.newestFirst(
				st.rows("loginMessages", m -> r.param(0).equals(m.getString("deviceId"))), "SendTime"),
				r.intParam(1, 1), r.intParam(2, 10)));

		// EmailInfo/DeleteMessage/{guid}/1
		s.on("EmailInfo/DeleteMessage", r -> String.valueOf(st.remove("loginMessages", m -> r.param(0).equals(m.getString("guid"))) > 0));

		// PersonInfo/UpdateTeacherTel/{tel}: the caller's (staff) reserved phone number.
		s.on("PersonInfo/UpdateTeacherTel", r -> {
			JSONObject a = st.account(r.callerGuid());
			if (a == null || !r.param(0).matches("^1\\d{10}$")) {
				return "false";
			}
			synchronized (st) {
				a.put("tel", r.param(0));
			}
			return "true";
		});

		// POST JSON {guid, username, oldpwd, newpwd, roleType}: a new login name (passwords empty) or a
		// new password (the old one must match); answers {ChangeResult, ChangeMsg}.
		s.on("PersonInfo/UpdateUserNameAndPwd", r -> {
			JSONObject a = st.account(r.field("guid"));
			String name = r.field("username").trim();
			JSONObject other = st.accountByLogin(name);
			JSONObject o = new JSONObject(true);
			o.put("ChangeResult", "false");
			if (a == null) {
				o.put("ChangeMsg", "用户不存在");
			} else if (name.isEmpty() || (other != null && other != a)) {
				o.put("ChangeMsg", "该账号已被使用");
			} else if (!r.field("newpwd").isEmpty() && !r.field("oldpwd").equals(a.getString("password"))) {
				o.put("ChangeMsg", "原始密码错误");
			} else {
				synchronized (st) {
					a.put("loginName", name);
					if (!r.field("newpwd").isEmpty()) {
						a.put("password", r.field("newpwd"));
					}
				}
				o.put("ChangeResult", "true");
				o.put("ChangeMsg", "修改成功");
			}
			return o;
		});

		// POST JSON {guid, name, birthday, cardAddress, education, email, graduated, nowAddress, scale,
		// sex, tel, userSignature}: a staff member's own profile.
		s.on("PersonInfo/UpdateTeacherInfoV2", r -> {
			JSONObject a = st.account(r.field("guid"));
			if (a == null) {
				return "ERR";
			}
			synchronized (st) {
				for (String k : new String[] { "birthday", "cardAddress", "email", "graduated", "nowAddress", "scale",
						"tel" }) {
					a.put(k, r.field(k));
				}
				a.put("education", r.json().getIntValue("education"));
				a.put("sex", r.json().getIntValue("sex"));
				a.put("signature", r.field("userSignature"));
			}
			return "OK";
		});

		// PersonInfo/GetStudentInfo/{guid}: a parent account's child profile; prtName is the class.
		s.on("PersonInfo/GetStudentInfo", r -> {
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			List<String> classes = st.classGuidsOf(a);
			JSONObject o = new JSONObject(true);
			o.put("guid", a.getString("guid"));
			o.put("name", a.getString("name"));
			o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
			o.put("sex", a.getIntValue("sex"));
			o.put("prtName", classes.isEmpty() ? "" : st.classByGuid(classes.get(0)).getString("name"));
			for (String k : new String[] { "birthday", "comeIn", "parentTel", "parentName", "parentName2", "nowaddress",
					"cardAddress", "signature" }) {
				o.put(k, Store.text(a, k));
			}
			return o;
		});

		// POST JSON {guid, userSignature, birthday, cardAddress, name, nowaddress, parentName,
		// parentName2, parentTel, sex}: the child profile's edits.
		s.on("PersonInfo/UpdateStudentInfoV2", r -> {
			JSONObject a = st.account(r.field("guid"));
			if (a == null) {
				return "ERR";
			}
			synchronized (st) {
				for (String k : new String[] { "birthday", "cardAddress", "nowaddress", "parentName", "parentName2",
						"parentTel" }) {
					a.put(k, r.field(k));
				}
				a.put("signature", r.field("userSignature"));
				a.put("sex", r.json().getIntValue("sex"));
			}
			return "OK";
		});

		// POST JSON {guid, userHeadImgUrl}: the avatar, a path the file server gave for the upload.
		s.on("PersonInfo/UpdateHeadImgUrlInfo", r -> {
			JSONObject a = st.account(r.field("guid"));
			if (a == null || r.field("userHeadImgUrl").isEmpty()) {
				return "ERR";
			}
			synchronized (st) {
				a.put("headImg", r.field("userHeadImgUrl"));
			}
			return "OK";
		});

		// Attendance cards: "cards" rows {No (printed number), CardNo, schGuid, prtGuid (the holder's
		// account, "" for a spare card of the school), akState, fname, url, bindTimeStr}; the
		// teacher-class screens of a child's cards use the same paths.

		// PersonInfo/GetCardListByGuid/{personGuid}: the person's cards.
		s.on("PersonInfo/GetCardListByGuid", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : st.rows("cards", c -> r.param(0).equals(c.getString("prtGuid")))) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "guid", "No", "CardNo", "prtGuid", "fname", "bindTimeStr" }) {
					o.put(k, Store.text(c, k));
				}
				o.put("akState", c.getIntValue("akState"));
				o.put("url", Store.fileUrl(Store.text(c, "url")));
				list.add(o);
			}
			return list;
		});

		// PersonInfo/UpdateCardStateV2/{cardGuid}/{akState}: 1 in use, 0 stopped (lost).
		s.on("PersonInfo/UpdateCardStateV2", r -> {
			JSONObject c = st.row("cards", r.param(0));
			if (c == null) {
				return "ERR";
			}
			synchronized (st) {
				c.put("akState", r.intParam(1, 0));
			}
			return "OK";
		});

		// POST JSON {guid, fname, akState, url}: a bound card's holder name, state and photo.
		s.on("PersonInfo/UpdateCardInfo", r -> {
			JSONObject c = st.row("cards", r.field("guid"));
			if (c == null || Store.text(c, "prtGuid").isEmpty()) {
				return "ERR";
			}
			synchronized (st) {
				c.put("akState", r.json().getIntValue("akState"));
				c.put("fname", r.field("fname"));
				c.put("url", r.field("url").replaceFirst("^https?://[^/]+", ""));
			}
			return "OK";
		});

		// PersonInfo/CheckBackUpCard/{No}/{schGuid}: whether the number is a spare card of the
		// school; {result, msg: "guid,CardNo"} or {result: false, msg: why}.
		s.on("PersonInfo/CheckBackUpCard", r -> {
			List<JSONObject> found = st.rows("cards", c -> r.param(0).equals(c.getString("No"))
					&& r.param(1).equals(c.getString("schGuid")));
			boolean free = !found.isEmpty() && Store.text(found.get(0), "prtGuid").isEmpty();
			JSONObject o = new JSONObject(true);
			o.put("result", free);
			o.put("msg", found.isEmpty() ? "卡编号不存在" : !free ? "该卡已被绑定"
					: found.get(0).getString("guid") + "," + found.get(0).getString("CardNo"));
			return o;
		});

		// PersonInfo/BindCard/{personGuid}/{schGuid}/{guid,No,CardNo}: gives the spare card to the person.
		s.on("PersonInfo/BindCard", r -> {
			String[] card = r.param(2).split(",");
			JSONObject c = st.row("cards", card[0]);
			if (st.account(r.param(0)) == null || c == null || !Store.text(c, "prtGuid").isEmpty()) {
				return "false";
			}
			synchronized (st) {
				c.put("prtGuid", r.param(0));
				c.put("akState", 1);
				c.put("bindTimeStr", Store.now());
			}
			return "true";
		});

		// POST JSON AddFeedback {guid, title, content, device, deviceversion, version, imgs, videos}:
		// a product feedback post (table bbs) by the caller; imgs and videos are the paths the file
		// server gave, each followed by a comma. Answers {code: 1, points, guid}.
		s.on("BBS/AddBBSTitle", r -> {
			JSONObject a = st.account(r.callerGuid());
			if (a == null || r.field("title").trim().isEmpty()) {
				return answer(0, "发表失败");
			}
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "title", "content", "imgs", "videos", "device", "deviceversion", "version" }) {
				row.put(k, r.field(k));
			}
			row.put("userGuid", a.getString("guid"));
			row.put("createTime", Store.now());
			st.insert("bbs", row);
			JSONObject o = answer(1, "发表成功");
			o.put("points", 0);
			o.put("guid", row.getString("guid"));
			return o;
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
	}

	private static int versionNumber(JSONObject v) {
		return Integer.parseInt(v.getString("version").replace(".", ""));
	}

	/** The {code, msg} answer, code 0 for success. */
	private static JSONObject answer(int code, String msg) {
		return StubServer.failure(code, msg);
	}

	/** The role as the password screens count it: 1 a child's (parent) account, 2 staff. */
	private static int roleType(JSONObject a) {
		return a.getIntValue("role") == 6 ? 1 : 2;
	}

	/** The number of the person's first attendance card, or "". */
	private static String firstCardNo(Store st, String userGuid) {
		List<JSONObject> cards = st.rows("cards", c -> userGuid.equals(c.getString("prtGuid")));
		return cards.isEmpty() ? "" : Store.text(cards.get(0), "No");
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

	/** The account named by its login name, phone or card number (as the password reset and login take it), or null. */
	static JSONObject identified(Store st, String key) {
		JSONObject a = st.accountByLogin(key);
		for (JSONObject x : st.accounts()) {
			if (a == null && (key.equals(Store.text(x, "tel")) || !st.rows("cards",
					c -> key.equals(c.getString("No")) && x.getString("guid").equals(c.getString("prtGuid"))).isEmpty())) {
				a = x;
			}
		}
		return a;
	}

	/**
	 * Checks the login name (or phone or card number, as identified) and plain password; on
	 * success answers every field UserInfoThread reads. The first login of a day earns the seed's
	 * dailyLoginPoints ("point").
	 */
	static Object login(Store st, String loginName, String pwd) {
		if (loginName.trim().isEmpty() || pwd.isEmpty()) {
			return StubServer.failure(1, "账号密码不能为空");
		}
		JSONObject a = identified(st, loginName.trim());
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

package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * School administration: the school's feature and content-check switches (kept in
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
		s.on("Schsetting/Getschsetting", r -> ClassHandlers.settings(st, r.param(0)));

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

		registerStaff(s);
		registerChecks(s);
		registerReminders(s);
		registerTerminals(s);
		registerFees(s);

		// Card checks: the staff's are rows of "cardChecks" {userGuid, chkTimeStr, chkType 1
		// morning / 2 afternoon, imgs, macName}, seed rows giving their day as daysAgo and their
		// time; the children's are the class attendance rows of "attendance" {userGuid, chkTimeStr, ...}
		// (ClassHandlers).
		for (JSONObject c : st.rows("cardChecks", c -> c.containsKey("daysAgo"))) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -c.getIntValue("daysAgo"));
			c.put("chkTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + c.remove("time"));
			c.remove("daysAgo");
		}

		// MyInfo/GetMjkMutiDutySource/{schGuid}/{classGuid}/{yyyy-MM-dd}: each person's checks of
		// the day, [{userGuid, username, headurl, dayStr, mjkList}]: the serving staff
		// for the zero class guid, else the class's children.
		s.on("MyInfo/GetMjkMutiDutySource", r -> {
			List<Object> list = new ArrayList<Object>();
			final String day = r.param(2);
			if (st.school(r.param(0)) == null) {
				return list;
			}
			final boolean staff = Store.ZERO_GUID.equals(r.param(1));
			List<String[]> people = new ArrayList<String[]>();
			if (staff) {
				for (JSONObject t : st.rows("staff", t -> t.getIntValue("quit") == 0)) {
					people.add(new String[] { t.getString("guid"), t.getString("name") });
				}
			} else {
				for (JSONObject a : children(st, r.param(1))) {
					people.add(new String[] { a.getString("guid"), a.getString("name") });
				}
			}
			for (final String[] p : people) {
				JSONObject account = st.account(p[0]);
				JSONObject o = new JSONObject(true);
				o.put("userGuid", p[0]);
				o.put("username", p[1]);
				o.put("headurl", account == null ? "" : Store.fileUrl(Store.text(account, "headImg")));
				o.put("dayStr", day);
				List<JSONObject> checks = staff ? st.rows("cardChecks", c -> p[0].equals(c.getString("userGuid"))
						&& Store.text(c, "chkTimeStr").startsWith(day))
						: st.rows("attendance", c -> p[0].equals(c.getString("userGuid")) && Store.text(c, "chkTimeStr").startsWith(day));
				checks.sort((a, b) -> Store.text(a, "chkTimeStr").compareTo(Store.text(b, "chkTimeStr")));
				o.put("mjkList", checks);
				list.add(o);
			}
			return list;
		});
	}

	/**
	 * Staff records: rows of "staff" {guid (the account's for staff who log in), name,
	 * tel, depGuid, roleGuid, clsGuid, quit 0 serving / 1 departed}, with their departments in
	 * "departs" {guid, name} and roles in "staffRoles" {guid, name, aktype}.
	 */
	private static void registerStaff(StubServer s) {
		final Store st = s.store;

		// ClassInfo/GetDepartList/{schGuid}: [{guid, name}].
		s.on("ClassInfo/GetDepartList", r -> st.school(r.param(0)) == null ? new ArrayList<Object>() : st.rows("departs"));

		// ClassInfo/GetRoleList/{schGuid}: [{guid, name, aktype}].
		s.on("ClassInfo/GetRoleList", r -> st.school(r.param(0)) == null ? new ArrayList<Object>() : st.rows("staffRoles"));

		// ClassInfo/GetSchTeacher/{schGuid} and GetSchTeacherQuit: serving or departed staff,
		// [{guid, name, headurl, depGuid}].
		s.on("ClassInfo/GetSchTeacher", r -> staffList(st, r.param(0), 0));
		s.on("ClassInfo/GetSchTeacherQuit", r -> staffList(st, r.param(0), 1));

		// HomeInfo/GetTeaInfo/{guid}: {tel, depGuid, depName, roleGuid, roleName, clsGuid}.
		s.on("HomeInfo/GetTeaInfo", r -> {
			JSONObject t = st.row("staff", r.param(0));
			if (t == null) {
				return StubServer.failure(1, "教职工不存在");
			}
			JSONObject dep = st.row("departs", Store.text(t, "depGuid"));
			JSONObject role = st.row("staffRoles", Store.text(t, "roleGuid"));
			JSONObject o = new JSONObject(true);
			o.put("guid", t.getString("guid"));
			o.put("name", t.getString("name"));
			o.put("tel", Store.text(t, "tel"));
			o.put("depGuid", Store.text(t, "depGuid"));
			o.put("depName", dep == null ? "" : dep.getString("name"));
			o.put("roleGuid", Store.text(t, "roleGuid"));
			o.put("roleName", role == null ? "" : role.getString("name"));
			o.put("clsGuid", Store.text(t, "clsGuid"));
			return o;
		});

		// POST JSON {guid (zero guid: a new member), name, tel, depGuid, roleGuid, clsGuid, schGuid}:
		// {result "true", guid}, or result "false" and msg when the phone number is someone else's.
		s.on("HomeInfo/SaveTeaInfo", r -> {
			JSONObject in = r.json();
			String guid = in.getString("guid");
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				String tel = Store.text(in, "tel");
				for (JSONObject t : st.rows("staff")) {
					if (!tel.isEmpty() && tel.equals(t.getString("tel")) && !t.getString("guid").equals(guid)) {
						o.put("result", "false");
						o.put("msg", "手机号码已被" + t.getString("name") + "使用");
						return o;
					}
				}
				JSONObject t = st.row("staff", guid);
				if (t == null) {
					t = new JSONObject(true);
					t.put("quit", 0);
					st.insert("staff", t);
				}
				for (String k : new String[] { "name", "tel", "depGuid", "roleGuid", "clsGuid" }) {
					if (in.containsKey(k)) {
						t.put(k, in.getString(k));
					}
				}
				JSONObject account = st.account(t.getString("guid"));
				if (account != null) {
					account.put("name", t.getString("name"));
					account.put("tel", t.getString("tel"));
				}
				o.put("result", "true");
				o.put("guid", t.getString("guid"));
			}
			return o;
		});

		// HomeInfo/SetTeaQuit/{guid} and SetTeaIn/{guid}: a member leaves or returns; "true" or "false".
		s.on("HomeInfo/SetTeaQuit", r -> setQuit(st, r.param(0), 1));
		s.on("HomeInfo/SetTeaIn", r -> setQuit(st, r.param(0), 0));
	}

	private static List<Object> staffList(Store st, String schGuid, final int quit) {
		List<Object> list = new ArrayList<Object>();
		if (st.school(schGuid) != null) {
			for (JSONObject t : st.rows("staff", t -> t.getIntValue("quit") == quit)) {
				JSONObject o = new JSONObject(true);
				o.put("guid", t.getString("guid"));
				o.put("name", t.getString("name"));
				JSONObject account = st.account(t.getString("guid"));
				o.put("headurl", account == null ? "" : Store.fileUrl(Store.text(account, "headImg")));
				o.put("depGuid", Store.text(t, "depGuid"));
				list.add(o);
			}
		}
		return list;
	}

	private static String setQuit(Store st, String guid, int quit) {
		synchronized (st) {
			JSONObject t = st.row("staff", guid);
			if (t == null) {
				return "false";
			}
			t.put("quit", quit);
			return "true";
		}
	}

	/** Each content type's check switch of the school settings; staff and parents differ in the Tea/Stu ending. */
	private static final String[] CHECK_KEYS = { "isCheckSpaceSpeak", "isCheckSpaceArticle", "isCheckHomeWork",
			"isCheckPlan", "isCheckComment", "isCheckClsNotice", "isCheckClsAlbum", "isCheckSpaceAlbum" };
	private static final String AUDIT = "audits";

	/**
	 * Content checks and keywords. A post held for checking waits in "audits": the
	 * content row as its table keeps it, plus auditType (the app's type: 0 speak, 1 diary,
	 * 2 homework, 3 plan, 4 comment on a child, 5 class notice, 6 class album, 7 own album,
	 * 14 comment), auditState (0 waiting, 1 refused, 2 passed) and auditTable, the table its
	 * readers list. A passed post is copied into that table, so parents see it; refused, it leaves
	 * it. Messages held for checking are rows of "checkSms" with their receivers, delivered into
	 * "messages" when passed. Keywords: the school's in "keywords" {guid, schGuid, keyword}, the
	 * system's in "systemKeywords".
	 */
	private static void registerChecks(StubServer s) {
		final Store st = s.store;

		// POST JSON {state, type, text}: the held posts of that type and state whose text, title or
		// author contains text, newest first, in the ContentCheck shape.
		s.on("AuditContent/GetAuditContentList", r -> {
			final int type = Integer.parseInt(r.field("type"));
			final int state = Integer.parseInt(r.field("state"));
			final String text = r.field("text");
			List<Object> list = new ArrayList<Object>();
			for (JSONObject a : Store.newestFirst(st.rows(AUDIT, a -> a.getIntValue("auditType") == type
					&& a.getIntValue("auditState") == state), "updateTimeStr")) {
				if (!(Store.text(a, "content") + Store.text(a, "title") + Store.text(a, "userName")).contains(text)) {
					continue;
				}
				JSONObject c = st.classByGuid(Store.text(a, "classGuid"));
				JSONObject o = new JSONObject(true);
				o.put("guid", a.getString("guid"));
				o.put("type", type);
				o.put("checkstate", state);
				for (String k : new String[] { "title", "content", "imgs", "thumbImgs", "videos", "userGuid", "userName" }) {
					o.put(k, Store.text(a, k));
				}
				o.put("headImg", Store.text(a, "headurl"));
				o.put("className", c == null ? "" : c.getString("name"));
				o.put("updatetimeStr", Store.text(a, "updateTimeStr"));
				list.add(o);
			}
			return list;
		});

		// POST JSON {state 1 pass / 0 refuse, type, text: guids joined by commas}: "true" when each was
		// found.
		s.on("AuditContent/SetAuditContent", r -> {
			boolean pass = "1".equals(r.field("state"));
			boolean all = true;
			synchronized (st) {
				for (String guid : r.field("text").split(",")) {
					if (guid.trim().isEmpty()) {
						continue;
					}
					JSONObject a = st.row(AUDIT, guid.trim());
					if (a == null) {
						all = false;
						continue;
					}
					a.put("auditState", pass ? 2 : 1);
					final String g = a.getString("guid");
					String table = a.getString("auditTable");
					st.remove(table, o -> g.equals(o.getString("guid")));
					if (pass) {
						JSONObject row = a.clone();
						for (String k : new String[] { "auditType", "auditState", "auditTable" }) {
							row.remove(k);
						}
						st.insert(table, row);
					}
				}
			}
			return all ? "true" : "false";
		});

		// MyInfo/GetNeedCheckSms: the messages of the caller's school waiting to be checked.
		s.on("MyInfo/GetNeedCheckSms", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject m : Store.newestFirst(st.rows("checkSms"), "createTimeStr")) {
				JSONObject o = m.clone();
				JSONObject sender = st.account(m.getString("sendUserGuid"));
				o.remove("receivers");
				o.put("recTotal", String.valueOf(m.getJSONArray("receivers").size()));
				o.put("sendUserName", sender == null ? "" : sender.getString("name"));
				o.put("headImg", sender == null ? "" : Store.fileUrl(Store.text(sender, "headImg")));
				list.add(o);
			}
			return list;
		});

		// POST JSON {guid, contentS, qianminglength, chanelName}: sends the checked message, with
		// the text as edited, to its receivers: {SendResult, SendMsg}.
		s.on("MyInfo/SmsCheckedSchool", r -> {
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				JSONObject m = st.row("checkSms", r.field("guid"));
				if (m == null) {
					o.put("SendResult", "false");
					o.put("SendMsg", "该信息已审核或已删除");
					return o;
				}
				for (Object to : m.getJSONArray("receivers")) {
					JSONObject msg = new JSONObject(true);
					msg.put("userGuid", m.getString("sendUserGuid"));
					msg.put("reciveUserGuid", to.toString());
					msg.put("content", r.field("contentS"));
					for (String k : new String[] { "imgs", "voices", "videos" }) {
						msg.put(k, Store.text(m, k));
					}
					msg.put("sendTimeStr", Store.now());
					msg.put("isRead", 0);
					st.insert("messages", msg);
				}
				st.remove("checkSms", x -> x == m);
			}
			o.put("SendResult", "true");
			o.put("SendMsg", "");
			return o;
		});

		// MyInfo/DeleteSchoolCheckSms/{guid}/{qianminglength}: "true" when it was waiting.
		s.on("MyInfo/DeleteSchoolCheckSms", r -> st.remove("checkSms", m -> r.param(0).equals(m.getString("guid"))) > 0 ? "true" : "false");

		// keyword/GetkeywordLsit/{schGuid}: the school's keywords; keyword/GetkeywordLsitCach: the
		// system's.
		s.on("keyword/GetkeywordLsit", r -> st.rows("keywords", k -> r.param(0).equals(k.getString("schGuid"))));
		s.on("keyword/GetkeywordLsitCach", r -> st.rows("systemKeywords"));

		// POST JSON {schGuid, keyword}: {code 1, message: the new guid}; code -1 when the school has
		// it, 2 when it has 50, 0 for no such school.
		s.on("keyword/AddKeyword", r -> {
			JSONObject o = new JSONObject(true);
			final String sch = r.field("schGuid");
			final String word = r.field("keyword").trim();
			synchronized (st) {
				List<JSONObject> mine = st.rows("keywords", k -> sch.equals(k.getString("schGuid")));
				int code = st.school(sch) == null || word.isEmpty() ? 0 : mine.size() >= 50 ? 2 : 1;
				for (JSONObject k : mine) {
					if (word.equals(k.getString("keyword"))) {
						code = -1;
					}
				}
				o.put("code", code);
				if (code == 1) {
					JSONObject k = new JSONObject(true);
					k.put("schGuid", sch);
					k.put("keyword", word);
					o.put("message", st.insert("keywords", k).getString("guid"));
				}
			}
			return o;
		});

		// keyword/DeleteKeyword/{guid}: "true" when it was there.
		s.on("keyword/DeleteKeyword", r -> st.remove("keywords", k -> r.param(0).equals(k.getString("guid"))) > 0 ? "true" : "false");
	}

	/**
	 * For the paths that add a post: holds the row back for checking when its text has one of the
	 * school's or the system's keywords (refused until passed) or when the school checks that type
	 * of post from staff (byStaff) or parents (waiting). Returns whether it was held; if not, the
	 * caller adds the row to its table.
	 */
	public static boolean hold(Store st, String table, JSONObject row, int type, boolean byStaff) {
		String text = Store.text(row, "title") + Store.text(row, "content");
		int state = -1;
		for (JSONObject k : st.rows("keywords")) {
			state = text.contains(k.getString("keyword")) ? 1 : state;
		}
		for (JSONObject k : st.rows("systemKeywords")) {
			state = text.contains(k.getString("keyword")) ? 1 : state;
		}
		JSONObject settings = st.school().getJSONObject("settings");
		String key = type == 14 ? "isCheckReview" : type < CHECK_KEYS.length ? CHECK_KEYS[type] : null;
		if (state < 0 && key != null && (settings.getIntValue(key + (byStaff ? "Tea" : "Stu")) == 1
				|| settings.getIntValue(key) == 1)) {
			state = 0;
		}
		if (state < 0) {
			return false;
		}
		JSONObject a = row.clone();
		a.put("auditType", type);
		a.put("auditState", state);
		a.put("auditTable", table);
		st.insert(AUDIT, a);
		return true;
	}

	/**
	 * SMS reminders: rows of "smsReminders", one per kind: "sktx" (card swipes) and
	 * "chuqing" (attendance figures) {akState, sendTimeStr, users: staff guids}, "regtx"
	 * (registrations) {users}, "birthday" {akState, startTimeStr, stContent, teContent}.
	 */
	private static void registerReminders(StubServer s) {
		final Store st = s.store;

		// Schsetting/GetSmsSktx and GetChuQingStati: {akState, sendTimeStr, and the people under
		// smsSktxOb or checkobj}; SaveSmsSktx and SaveChuQingStati take the same and answer "true".
		String[][] timed = { { "SmsSktx", "sktx", "smsSktxOb" }, { "ChuQingStati", "chuqing", "checkobj" } };
		for (final String[] t : timed) {
			s.on("Schsetting/Get" + t[0], r -> {
				JSONObject k = reminder(st, t[1]);
				JSONObject o = new JSONObject(true);
				o.put("akState", k.getIntValue("akState"));
				o.put("sendTimeStr", Store.text(k, "sendTimeStr"));
				o.put(t[2], people(st, k.getJSONArray("users")));
				return o;
			});
			s.on("Schsetting/Save" + t[0], r -> {
				JSONObject k = reminder(st, t[1]);
				List<String> users = new ArrayList<String>();
				for (Object u : r.json().getJSONArray(t[2])) {
					users.add(((JSONObject) u).getString("userGuid"));
				}
				synchronized (st) {
					k.put("akState", r.json().getIntValue("akState"));
					k.put("sendTimeStr", r.field("sendTimeStr"));
					k.put("users", users);
				}
				return "true";
			});
		}

		// Schsetting/GetSmsRegtxObj: the people told of registrations; SaveSmsRegtxObj {guids "a,b,"}.
		s.on("Schsetting/GetSmsRegtxObj", r -> people(st, reminder(st, "regtx").getJSONArray("users")));
		s.on("Schsetting/SaveSmsRegtxObj", r -> {
			List<String> users = new ArrayList<String>();
			for (String g : r.field("guids").split(",")) {
				if (!g.trim().isEmpty()) {
					users.add(g.trim());
				}
			}
			reminder(st, "regtx").put("users", users);
			return "true";
		});

		// Schsetting/GetSmsBirthday: {guid, akState, startTimeStr, stContent, teContent, schGuid};
		// SaveSmsBirthday takes the same and answers "true".
		s.on("Schsetting/GetSmsBirthday", r -> reminder(st, "birthday"));
		s.on("Schsetting/SaveSmsBirthday", r -> {
			JSONObject k = reminder(st, "birthday");
			synchronized (st) {
				for (String f : new String[] { "akState", "startTimeStr", "stContent", "teContent" }) {
					k.put(f, r.json().get(f));
				}
			}
			return "true";
		});

		// Schsetting/GetCheckobjList: whom a reminder may go to, the serving staff as RemindObj.
		s.on("Schsetting/GetCheckobjList", r -> {
			List<Object> guids = new ArrayList<Object>();
			for (JSONObject t : st.rows("staff", t -> t.getIntValue("quit") == 0)) {
				guids.add(t.getString("guid"));
			}
			return people(st, guids);
		});
	}

	private static JSONObject reminder(Store st, final String kind) {
		List<JSONObject> k = st.rows("smsReminders", o -> kind.equals(o.getString("kind")));
		return k.isEmpty() ? null : k.get(0);
	}

	/** Staff guids as RemindObj {userGuid, userName, headImg}. */
	private static List<Object> people(Store st, List<Object> guids) {
		List<Object> list = new ArrayList<Object>();
		for (Object g : guids) {
			JSONObject t = st.row("staff", g.toString());
			JSONObject a = st.account(g.toString());
			if (t != null) {
				JSONObject o = new JSONObject(true);
				o.put("userGuid", t.getString("guid"));
				o.put("userName", t.getString("name"));
				o.put("headImg", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * Campus terminals, devices that are not rebuilt: rows of "terminals" {guid,
	 * terminalName, terminalType 1 display / 2 ECG, heartSpeedtime (s), online 1 while it beats,
	 * else lastBeat, boots, reads}. What is sent to them becomes rows of "terminalTasks"
	 * {terminalGuid, type (1000 staff list, 3000 configuration, 4001 scrolling tips, 7000 standby
	 * picture), status (0 not sent, 1 sent, 4 failed), createTimeStr}: sent at once to a terminal
	 * online, else waiting. Standby notices are rows of "standbys", scrolling tips of "warmTips".
	 */
	private static void registerTerminals(StubServer s) {
		final Store st = s.store;

		// Terminal/GetTerminalList: [{guid, terminalType, terminalName, heartSpeedtime, updateTimeStr}].
		s.on("Terminal/GetTerminalList", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject t : st.rows("terminals")) {
				list.add(terminal(t));
			}
			return list;
		});

		// Terminal/DownLoadUserInfo: sends the staff list to every terminal; the terminals in the
		// list shape.
		s.on("Terminal/DownLoadUserInfo", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject t : st.rows("terminals")) {
				task(st, t, 1000);
				list.add(terminal(t));
			}
			return list;
		});

		// Terminal/DownLoadConfigInfo: sends each display terminal its configuration; "true", or
		// "false" when there is none.
		s.on("Terminal/DownLoadConfigInfo", r -> sendAll(st, 3000) > 0 ? "true" : "false");

		// Terminal/GetTerminalDetail/{guid}: {guid, boots [{bootStart, bootEnd}], reads [{beginTimeStr,
		// endTimeStr, content, readType 1 staff / 2 children}]}.
		s.on("Terminal/GetTerminalDetail", r -> {
			JSONObject t = st.row("terminals", r.param(0));
			if (t == null) {
				return StubServer.failure(1, "终端不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("guid", t.getString("guid"));
			o.put("boots", t.containsKey("boots") ? t.getJSONArray("boots") : new ArrayList<Object>());
			o.put("reads", t.containsKey("reads") ? t.getJSONArray("reads") : new ArrayList<Object>());
			return o;
		});

		// POST JSON TerminalDetail {guid, boots, reads, isSync}: isSync 1 gives them to every display
		// terminal; "true", or "false" for no such terminal.
		s.on("Terminal/SaveTerminalDetail", r -> {
			JSONObject in = r.json();
			JSONObject one = st.row("terminals", Store.text(in, "guid"));
			if (one == null) {
				return "false";
			}
			synchronized (st) {
				for (JSONObject t : in.getIntValue("isSync") == 1 ? st.rows("terminals", t -> t.getIntValue("terminalType") == 1)
						: java.util.Collections.singletonList(one)) {
					t.put("boots", in.getJSONArray("boots"));
					t.put("reads", in.getJSONArray("reads"));
				}
			}
			return "true";
		});

		// POST JSON Notice {guid (zero guid: new), title, content, beginTimeStr, endTimeStr, needtimes,
		// type 1 on top, url}: sends it to the display terminals; {code 1, message}.
		s.on("Terminal/SaveStandBy", r -> saveAndSend(st, "standbys", r.json(), 7000));

		// Terminal/GetStandBy/{pageIndex}/{pageSize}: {Total, Rows} of notices, newest first.
		s.on("Terminal/GetStandBy", r -> Store.page(Store.newestFirst(st.rows("standbys"), "addTimeStr"), r.intParam(0, 1), r.intParam(1, 10)));

		// Terminal/DelStandBy/{guid}: "true" when it was there.
		s.on("Terminal/DelStandBy", r -> st.remove("standbys", n -> r.param(0).equals(n.getString("guid"))) > 0 ? "true" : "false");

		// POST JSON Tip {guid (none: new), content, beginTimeStr, endTimeStr}: sends it to the display
		// terminals; {code 1, message}.
		s.on("Terminal/SaveWarmTips", r -> saveAndSend(st, "warmTips", r.json(), 4001));

		// Terminal/GetWarmTips/{pageIndex}/{pageSize}: {Total, Rows} of tips, newest first.
		s.on("Terminal/GetWarmTips", r -> Store.page(Store.newestFirst(st.rows("warmTips"), "addTimeStr"), r.intParam(0, 1), r.intParam(1, 10)));

		// Terminal/DelWarmTips/{guid}: "true" when it was there.
		s.on("Terminal/DelWarmTips", r -> st.remove("warmTips", n -> r.param(0).equals(n.getString("guid"))) > 0 ? "true" : "false");

		// Terminal/GetTerminalTask: the tasks, newest first, with their terminal's name, kind and
		// beat (heartSpeedtime in ms, as the task list reads it).
		s.on("Terminal/GetTerminalTask", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject k : Store.newestFirst(st.rows("terminalTasks"), "createTimeStr")) {
				JSONObject t = st.row("terminals", k.getString("terminalGuid"));
				if (t != null) {
					JSONObject o = terminal(t);
					o.put("guid", k.getString("guid"));
					o.put("heartSpeedtime", t.getIntValue("heartSpeedtime") * 1000);
					o.put("type", k.getIntValue("type"));
					o.put("status", k.getIntValue("status"));
					o.put("createTimeStr", k.getString("createTimeStr"));
					list.add(o);
				}
			}
			return list;
		});

		// Terminal/ReExcuteTask/{guid}: sends the task again; "true", or "false" for no such task.
		s.on("Terminal/ReExcuteTask", r -> {
			synchronized (st) {
				JSONObject k = st.row("terminalTasks", r.param(0));
				JSONObject t = k == null ? null : st.row("terminals", k.getString("terminalGuid"));
				if (t == null) {
					return "false";
				}
				k.put("status", t.getIntValue("online") == 1 ? 1 : 0);
				k.put("createTimeStr", Store.now());
				return "true";
			}
		});
	}

	/** A terminal in the app's Terminal shape; one online beats now. */
	private static JSONObject terminal(JSONObject t) {
		JSONObject o = new JSONObject(true);
		o.put("guid", t.getString("guid"));
		o.put("terminalType", t.getIntValue("terminalType"));
		o.put("terminalName", t.getString("terminalName"));
		o.put("heartSpeedtime", t.getIntValue("heartSpeedtime"));
		o.put("updateTimeStr", t.getIntValue("online") == 1 ? Store.now() : t.getString("lastBeat"));
		return o;
	}

	/** Adds a task for the terminal: sent when it is online, else waiting. */
	private static void task(Store st, JSONObject t, int type) {
		JSONObject k = new JSONObject(true);
		k.put("terminalGuid", t.getString("guid"));
		k.put("type", type);
		k.put("status", t.getIntValue("online") == 1 ? 1 : 0);
		k.put("createTimeStr", Store.now());
		st.insert("terminalTasks", k);
	}

	/** Adds a task of this type for every display terminal; returns how many. */
	private static int sendAll(Store st, int type) {
		List<JSONObject> shown = st.rows("terminals", t -> t.getIntValue("terminalType") == 1);
		for (JSONObject t : shown) {
			task(st, t, type);
		}
		return shown.size();
	}

	/** Adds or updates a notice or tip (by guid) and sends it to the display terminals. */
	private static JSONObject saveAndSend(Store st, String table, JSONObject in, int type) {
		synchronized (st) {
			JSONObject row = st.row(table, Store.text(in, "guid"));
			if (row == null) {
				row = new JSONObject(true);
				row.put("addTimeStr", Store.now());
				st.insert(table, row);
			}
			for (String k : new String[] { "title", "content", "beginTimeStr", "endTimeStr", "needtimes", "url" }) {
				if (in.containsKey(k)) {
					row.put(k, in.get(k));
				}
			}
			if (in.containsKey("needtimes")) {
				row.put("isTop", in.getIntValue("type") == 1 ? 1 : 0);
			}
			sendAll(st, type);
			JSONObject o = new JSONObject(true);
			o.put("code", 1);
			o.put("message", row.getString("guid"));
			return o;
		}
	}

	/** The ways a fee is paid, as FeeNewTJResult and FeeNewRecordResult name them. */
	private static final String[] PAID_BY = { "cashMoney", "weixinMoney", "posMoney", "zhifubaoMoney", "bankMoney" };

	/**
	 * Fees: rows of "feeRecords" {guid, serialNum, userGuid (the child), year "2024-2025",
	 * semester 0 autumn / 1 spring, isPay, origin, payTimeStr, the amount paid each way (PAID_BY),
	 * refundMoney, feeList [{feeName, totalMoney, realMoney}]}; seed rows give their pay day as
	 * payDaysAgo.
	 */
	private static void registerFees(StubServer s) {
		final Store st = s.store;
		for (JSONObject f : st.rows("feeRecords", f -> f.containsKey("payDaysAgo"))) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -f.getIntValue("payDaysAgo"));
			f.put("payTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + f.remove("payTime"));
			f.remove("payDaysAgo");
		}

		// POST JSON FeeNewTJ {schGuid, selectType 0 month / 1 dates / 2 term, month, begTime,
		// endTime, year, semester}: the sums paid each way and refunded, as "0.00" texts.
		s.on("FeeInfo/GetFeeNewTJ", r -> {
			JSONObject o = new JSONObject(true);
			List<JSONObject> found = fees(st, r.json());
			for (String k : new String[] { "cashMoney", "weixinMoney", "posMoney", "zhifubaoMoney", "bankMoney", "refundMoney" }) {
				double sum = 0;
				for (JSONObject f : found) {
					sum += f.getDoubleValue(k);
				}
				o.put(k, money(sum));
			}
			return o;
		});

		// POST JSON FeeNewRecord (the same query plus pageIndex, pageSize): {Total, Rows} of
		// FeeNewRecordResult, newest first.
		s.on("FeeInfo/GetFeeNewRecordHead", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : Store.newestFirst(fees(st, r.json()), "payTimeStr")) {
				JSONObject o = payer(st, f);
				double total = 0;
				for (Object item : f.getJSONArray("feeList")) {
					total += ((JSONObject) item).getDoubleValue("totalMoney");
				}
				o.put("totalMoney", money(total));
				for (String k : PAID_BY) {
					o.put(k, money(f.getDoubleValue(k)));
				}
				rows.add(o);
			}
			return Store.page(rows, r.json().getIntValue("pageIndex"), r.json().getIntValue("pageSize"));
		});

		// FeeInfo/GetFeeNewRecordModel/{guid}: FeeNewRecordDetail with its feeList.
		s.on("FeeInfo/GetFeeNewRecordModel", r -> {
			JSONObject f = st.row("feeRecords", r.param(0));
			if (f == null) {
				return StubServer.failure(1, "收费记录不存在");
			}
			JSONObject o = payer(st, f);
			o.put("schName", st.school().getString("name"));
			o.put("payTimeStr", f.getString("payTimeStr"));
			o.put("feeList", f.getJSONArray("feeList"));
			return o;
		});
	}

	/** The school's fee records that the query (FeeNewTJ or FeeNewRecord) selects. */
	private static List<JSONObject> fees(Store st, final JSONObject q) {
		if (st.school(Store.text(q, "schGuid")) == null) {
			return new ArrayList<JSONObject>();
		}
		final int type = q.getIntValue("selectType");
		return st.rows("feeRecords", f -> {
			String day = Store.text(f, "payTimeStr").length() >= 10 ? f.getString("payTimeStr").substring(0, 10) : "";
			if (type == 0) {
				return day.startsWith(Store.text(q, "month"));
			}
			if (type == 2) {
				return Store.text(q, "year").equals(f.getString("year")) && q.getIntValue("semester") == f.getIntValue("semester");
			}
			return day.compareTo(Store.text(q, "begTime")) >= 0 && day.compareTo(Store.text(q, "endTime")) <= 0;
		});
	}

	/** The fields of a record that name and number it. */
	private static JSONObject payer(Store st, JSONObject f) {
		JSONObject child = st.account(f.getString("userGuid"));
		List<String> classes = child == null ? new ArrayList<String>() : st.classGuidsOf(child);
		JSONObject c = classes.isEmpty() ? null : st.classByGuid(classes.get(0));
		JSONObject o = new JSONObject(true);
		o.put("guid", f.getString("guid"));
		o.put("serialNum", f.getIntValue("serialNum"));
		o.put("userName", child == null ? "" : child.getString("name"));
		o.put("clsName", c == null ? "" : c.getString("name"));
		o.put("year", f.getString("year"));
		o.put("semester", f.getIntValue("semester"));
		o.put("isPay", f.getIntValue("isPay"));
		o.put("origin", f.getIntValue("origin"));
		return o;
	}

	private static String money(double v) {
		return String.format(java.util.Locale.US, "%.2f", v);
	}

	/** A class's children, the parent accounts of that class. */
	private static List<JSONObject> children(Store st, String classGuid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.accounts()) {
			if (a.getIntValue("role") == 6 && st.classGuidsOf(a).contains(classGuid)) {
				list.add(a);
			}
		}
		return list;
	}
}

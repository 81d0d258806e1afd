package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class management for teachers: the class list and cover, homework, attendance,
 * comments on children and the term summary, the children's roster (their pick-up cards are
 * AccountHandlers'), registrations, birthdays, parents' posts and class settings. Children are
 * the parent accounts (role 6); the other data are rows of the store's tables named where they
 * are answered.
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

		// Attendance: rows of "attendance" {userGuid (the child), classGuid, chkTimeStr (the day and
		// time), chkType (0/1 card, 2 signed by hand, 3 leave), macName (the card machine or the
		// teacher), reason}, which the class-life file's MyInfo/LeaveAndSignMjk adds.

		// MyInfo/GetMjkStuClsDayDutySource/{classGuid}/{yyyy-MM-dd}: each child of the class with
		// the day's latest record, or chkType 5 when there is none.
		s.on("MyInfo/GetMjkStuClsDayDutySource", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject child : children(st, r.param(0))) {
				JSONObject o = new JSONObject(true);
				o.put("userGuid", child.getString("guid"));
				o.put("username", child.getString("name"));
				o.put("headUrl", Store.fileUrl(Store.text(child, "headImg")));
				List<JSONObject> day = attendance(st, child.getString("guid"), r.param(1));
				JSONObject last = day.isEmpty() ? null : day.get(0);
				o.put("chkType", last == null ? 5 : last.getIntValue("chkType"));
				o.put("chkTimeStr", last == null ? "" : last.getString("chkTimeStr"));
				o.put("macName", last == null ? "" : last.getString("macName"));
				list.add(o);
			}
			return list;
		});

		// MyInfo/DelQianDao/{stuGuid}/{yyyy-MM-dd}: undoes the sign-in or leave a teacher entered today.
		s.on("MyInfo/DelQianDao", r -> Store.today().equals(r.param(1)) && st.remove("attendance",
				a -> r.param(0).equals(a.getString("userGuid")) && Store.text(a, "chkTimeStr").startsWith(r.param(1))
						&& a.getIntValue("chkType") >= 2) > 0);

		// MyInfo/GeMjkStuClsDutyTJ/{schGuid}/{classGuid}/{year-month}: per child, the school days of
		// the month so far, the days present and the days on leave.
		s.on("MyInfo/GeMjkStuClsDutyTJ", r -> {
			List<Object> list = new ArrayList<Object>();
			List<String> days = schoolDays(r.param(2));
			for (JSONObject child : children(st, r.param(1))) {
				int real = 0, leave = 0;
				for (String d : days) {
					List<JSONObject> day = attendance(st, child.getString("guid"), d);
					if (!day.isEmpty()) {
						if (day.get(0).getIntValue("chkType") == 3) {
							leave++;
						} else {
							real++;
						}
					}
				}
				JSONObject o = new JSONObject(true);
				o.put("userGuid", child.getString("guid"));
				o.put("username", child.getString("name"));
				o.put("headUrl", Store.fileUrl(Store.text(child, "headImg")));
				o.put("total", String.valueOf(days.size()));
				o.put("realTotal", String.valueOf(real));
				o.put("leaveTotal", String.valueOf(leave));
				list.add(o);
			}
			return list;
		});

		// Comments on children (家园点评): "homeGuides" rows {stuGuid, CldS, CldE, isMonth, flower},
		// one per child and period, and "homeGuideReviews" rows {homeGuid, stuGuid, userGuid,
		// userName, headurl, content, updateTimeStr}, as the class-life file's paths keep them.

		// ClassInfo/GetStudentHomeGluid/{classGuid}: the children with their latest comment.
		s.on("ClassInfo/GetStudentHomeGluid", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject child : children(st, r.param(0))) {
				List<JSONObject> reviews = reviews(st, child.getString("guid"));
				JSONObject o = new JSONObject(true);
				o.put("guid", child.getString("guid"));
				o.put("name", child.getString("name"));
				o.put("headurl", Store.fileUrl(Store.text(child, "headImg")));
				o.put("content", reviews.isEmpty() ? "" : reviews.get(0).getString("content"));
				o.put("updateTimeStr", reviews.isEmpty() ? "" : reviews.get(0).getString("updateTimeStr"));
				list.add(o);
			}
			return list;
		});

		// HomeGuidInfo/GetHomeGuidSummary/{childGuid}: the term summary {guid, content, time} and the
		// flowers of the term.
		s.on("HomeGuidInfo/GetHomeGuidSummary", r -> {
			List<JSONObject> found = st.rows("homeGuideSummaries", m -> r.param(0).equals(m.getString("stuGuid")));
			JSONObject o = new JSONObject(true);
			o.put("guid", found.isEmpty() ? "" : found.get(0).getString("guid"));
			o.put("content", found.isEmpty() ? "" : found.get(0).getString("content"));
			o.put("time", found.isEmpty() ? "" : found.get(0).getString("time"));
			int flower = 0;
			for (JSONObject g : st.rows("homeGuides", g -> r.param(0).equals(g.getString("stuGuid")))) {
				flower += g.getIntValue("flower");
			}
			o.put("flower", flower);
			return o;
		});

		// HomeGuidInfo/SaveSummaryV2 {stuGuid, content, guid (the zero guid for a new one)}.
		s.on("HomeGuidInfo/SaveSummaryV2", r -> {
			JSONObject res = new JSONObject(true);
			if (st.account(r.field("stuGuid")) == null || r.field("content").trim().isEmpty()) {
				res.put("result", "false");
				return res;
			}
			List<JSONObject> found = st.rows("homeGuideSummaries", m -> r.field("stuGuid").equals(m.getString("stuGuid")));
			JSONObject m = found.isEmpty() ? st.insert("homeGuideSummaries", new JSONObject(true)) : found.get(0);
			m.put("stuGuid", r.field("stuGuid"));
			m.put("content", r.field("content").trim());
			m.put("time", Store.now());
			res.put("result", "true");
			res.put("guid", m.getString("guid"));
			return res;
		});

		// Children are the parent accounts (role 6); "stuState" 2 marks a graduated child and 3 a
		// withdrawn one ("formerClassGuid", "leaveTime", "leaveReason"); any other is in school.

		// ClassInfo/GetClsStudent/{classGuid}: the class's children by name.
		s.on("ClassInfo/GetClsStudent", r -> {
			List<Object> list = new ArrayList<Object>();
			List<JSONObject> kids = children(st, r.param(0));
			kids.sort((a, b) -> a.getString("name").compareTo(b.getString("name")));
			for (JSONObject child : kids) {
				list.add(roster(st, child));
			}
			return list;
		});

		// ClassInfo/GetBackStudentPage/{pageIndex}/{pageSize} and GetUpgradeStudentPage: the
		// school's withdrawn and graduated children, by the time they left.
		s.on("ClassInfo/GetBackStudentPage", r -> formerChildren(st, 3, r));
		s.on("ClassInfo/GetUpgradeStudentPage", r -> formerChildren(st, 2, r));

		// PersonInfo/GetStuBySidSname {schGuid, name}: the school's children of that name.
		s.on("PersonInfo/GetStuBySidSname", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject a : st.accounts()) {
				if (a.getIntValue("role") == 6 && a.getString("name").equals(r.field("name").trim())) {
					JSONObject o = new JSONObject(true);
					JSONObject cls = st.classByGuid(classOf(st, a));
					o.put("userGuid", a.getString("guid"));
					o.put("userName", a.getString("name"));
					o.put("loginName", a.getString("loginName"));
					o.put("sex", a.getIntValue("sex") == 1 ? 1 : 0);
					o.put("tel", Store.text(a, "tel"));
					o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
					o.put("akstustate", a.getIntValue("stuState") > 1 ? a.getIntValue("stuState") : 1);
					o.put("clsGuid", cls == null ? "" : cls.getString("guid"));
					o.put("clsName", cls == null ? "" : cls.getString("name"));
					list.add(o);
				}
			}
			return list;
		});

		// PersonInfo/ChangeClass/{childGuid}/{classGuid}: the child is in that class (again).
		s.on("PersonInfo/ChangeClass", r -> {
			JSONObject g = st.row("registrations", r.param(0));
			if (g != null && st.classByGuid(r.param(1)) != null && g.getIntValue("state") != 4) {
				// A registered child comes to school: the child's account is made from the form.
				JSONObject a = newChild(st, g.getString("name"), g.getString("tel"), r.param(1));
				a.put("sex", g.getIntValue("sex") == 1 ? 1 : 2);
				a.put("birthday", Store.text(g, "birthdayTimeStr"));
				a.put("parentName", Store.text(g, "fatherName"));
				a.put("parentName2", Store.text(g, "motherName"));
				a.put("nowaddress", Store.text(g, "address"));
				g.put("state", 4);
				return true;
			}
			JSONObject a = st.account(r.param(0));
			if (a == null || a.getIntValue("role") != 6 || st.classByGuid(r.param(1)) == null) {
				return false;
			}
			JSONArray cls = new JSONArray();
			cls.add(r.param(1));
			a.put("classGuids", cls);
			a.put("stuState", 1);
			return true;
		});

		// PersonInfo/SaveStudentV2 {userName, tel, sex, birthdayTime, schGuid, clsGuid, headUrl,
		// cardGuid, cardHeadUrl}: a new child (see newChild) with the card bound.
		s.on("PersonInfo/SaveStudentV2", r -> {
			JSONObject res = new JSONObject(true);
			if (st.classByGuid(r.field("clsGuid")) == null || r.field("userName").trim().isEmpty()) {
				res.put("result", "false");
				return res;
			}
			JSONObject a = newChild(st, r.field("userName").trim(), r.field("tel"), r.field("clsGuid"));
			updateChild(a, r);
			JSONObject card = st.row("cards", r.field("cardGuid"));
			if (card != null && Store.text(card, "prtGuid").isEmpty()) {
				card.put("prtGuid", a.getString("guid"));
				card.put("url", filePath(r.field("cardHeadUrl")));
				card.put("akState", 1);
				card.put("bindTimeStr", Store.now());
			}
			res.put("result", "true");
			res.put("guid", a.getString("guid"));
			return res;
		});

		// PersonInfo/GetStudentBaseInfo/{childGuid}: StuRoster.
		s.on("PersonInfo/GetStudentBaseInfo", r -> {
			JSONObject a = st.account(r.param(0));
			return a == null ? StubServer.failure(1, "幼儿不存在") : roster(st, a);
		});

		// PersonInfo/UpdateStudentBaseInfo {userGuid, userName, tel, sex, birthdayTime, clsGuid, headUrl}
		s.on("PersonInfo/UpdateStudentBaseInfo", r -> {
			JSONObject a = st.account(r.field("userGuid"));
			if (a == null || a.getIntValue("role") != 6 || st.classByGuid(r.field("clsGuid")) == null
					|| r.field("userName").trim().isEmpty()) {
				return false;
			}
			a.put("name", r.field("userName").trim());
			updateChild(a, r);
			JSONArray cls = new JSONArray();
			cls.add(r.field("clsGuid"));
			a.put("classGuids", cls);
			return true;
		});

		// PersonInfo/SyncTelToLoginName/{childGuid}: the phone number becomes the login name; -1
		// when another account has it, 0 without a number.
		s.on("PersonInfo/SyncTelToLoginName", r -> {
			JSONObject a = st.account(r.param(0));
			if (a == null || Store.text(a, "tel").isEmpty()) {
				return 0;
			}
			JSONObject other = st.accountByLogin(a.getString("tel"));
			if (other != null && other != a) {
				return -1;
			}
			a.put("loginName", a.getString("tel"));
			return 1;
		});

		// PersonInfo/BackStudentV2 {userGuid, rmk}: the child leaves school.
		s.on("PersonInfo/BackStudentV2", r -> {
			JSONObject a = st.account(r.field("userGuid"));
			if (a == null || a.getIntValue("role") != 6 || a.getIntValue("stuState") > 1) {
				return false;
			}
			a.put("formerClassGuid", classOf(st, a));
			a.put("classGuids", new JSONArray());
			a.put("stuState", 3);
			a.put("leaveTime", Store.now());
			a.put("leaveReason", r.field("rmk"));
			return true;
		});

		// Registrations (报名登记, 新生推荐): "registrations" rows {guid, name, tel, sex, birthdayTimeStr,
		// address, fatherName, motherName, regClassName, regRmk, comeFrom (1 registered by staff, 2
		// recommended by a parent), regPerson, regPersonGuid, createTimeStr, state, intent, teaGuid,
		// teaName}; "regProgress" rows {stuGuid, intent, state, rmk, teaGuid, teaName, createTimeStr}.
		// States: 0 following up, 1 signed up, 2 went elsewhere, 4 in school; intent 0-2, 99 unknown.

		// PersonInfo/SaveRegStudent {name, tel, sex, birthdayTimeStr, address, fatherName,
		// motherName, regClassName, regRmk, regPerson (the recommender; the caller when empty)}: "true".
		s.on("PersonInfo/SaveRegStudent", r -> {
			JSONObject user = st.account(r.callerGuid());
			if (user == null || r.field("name").trim().isEmpty() || r.field("tel").trim().isEmpty()) {
				return false;
			}
			JSONObject g = new JSONObject(true);
			for (String k : new String[] { "name", "tel", "birthdayTimeStr", "address", "fatherName", "motherName", "regClassName", "regRmk" }) {
				g.put(k, r.field(k).trim());
			}
			g.put("sex", r.json().getIntValue("sex"));
			g.put("comeFrom", user.getIntValue("role") == 6 ? 2 : 1);
			g.put("regPerson", r.field("regPerson").trim().isEmpty() ? user.getString("name") : r.field("regPerson").trim());
			g.put("regPersonGuid", user.getString("guid"));
			g.put("createTimeStr", Store.now());
			g.put("state", 0);
			g.put("intent", 99);
			g.put("teaGuid", "");
			g.put("teaName", "");
			st.insert("registrations", g);
			return true;
		});

		// PersonInfo/GetRegStudentIndex/{pageIndex}/{pageSize}: RegStudent rows, newest first.
		s.on("PersonInfo/GetRegStudentIndex", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : Store.newestFirst(st.rows("registrations"), "createTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.put("stuGuid", g.getString("guid"));
				o.put("stuName", g.getString("name"));
				o.put("tel", g.getString("tel"));
				for (String k : new String[] { "teaGuid", "teaName", "createTimeStr" }) {
					o.put(k, Store.text(g, k));
				}
				o.put("intent", g.getIntValue("intent"));
				o.put("state", g.getIntValue("state"));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(0, 1), r.intParam(1, 10));
		});

		// PersonInfo/GetRegStudentTJ: the school's registrations by state.
		s.on("PersonInfo/GetRegStudentTJ", r -> regCounts(st.rows("registrations")));

		// PersonInfo/GetRegStudentPersonTJ/{begin}/{end}/{comeFrom, 99 all}: by who registered them,
		// those registered between the two days.
		s.on("PersonInfo/GetRegStudentPersonTJ", r -> {
			List<Object> list = new ArrayList<Object>();
			Map<String, List<JSONObject>> byPerson = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject g : st.rows("registrations")) {
				String day = Store.text(g, "createTimeStr");
				day = day.length() >= 10 ? day.substring(0, 10) : day;
				if (day.compareTo(r.param(0)) >= 0 && day.compareTo(r.param(1)) <= 0
						&& (r.intParam(2, 99) == 99 || r.intParam(2, 99) == g.getIntValue("comeFrom"))) {
					byPerson.computeIfAbsent(g.getString("regPersonGuid"), k -> new ArrayList<JSONObject>()).add(g);
				}
			}
			for (Map.Entry<String, List<JSONObject>> e : byPerson.entrySet()) {
				JSONObject o = regCounts(e.getValue());
				JSONObject person = st.account(e.getKey());
				o.put("userGuid", e.getKey());
				o.put("userName", person == null ? e.getValue().get(0).getString("regPerson") : person.getString("name"));
				o.put("headurl", person == null ? "" : Store.fileUrl(Store.text(person, "headImg")));
				list.add(o);
			}
			return list;
		});

		// PersonInfo/GetRegStudentDetail/{guid}
		s.on("PersonInfo/GetRegStudentDetail", r -> {
			JSONObject g = st.row("registrations", r.param(0));
			if (g == null) {
				return StubServer.failure(1, "报名信息不存在");
			}
			JSONObject o = new JSONObject(true);
			o.putAll(g);
			o.put("regDateStr", Store.text(g, "createTimeStr"));
			return o;
		});

		// PersonInfo/UpdateRegStudent {guid, name, tel, sex, birthdayTimeStr, address, fatherName,
		// motherName, regClassName, regRmk}
		s.on("PersonInfo/UpdateRegStudent", r -> {
			JSONObject g = st.row("registrations", r.field("guid"));
			if (g == null || r.field("name").trim().isEmpty()) {
				return false;
			}
			for (String k : new String[] { "name", "tel", "birthdayTimeStr", "address", "fatherName", "motherName", "regClassName", "regRmk" }) {
				g.put(k, r.field(k).trim());
			}
			g.put("sex", r.json().getIntValue("sex"));
			return true;
		});

		// PersonInfo/DelStudent/{guid}: the registration and its progress notes go.
		s.on("PersonInfo/DelStudent", r -> {
			st.remove("regProgress", p -> r.param(0).equals(p.getString("stuGuid")));
			return st.remove("registrations", g -> r.param(0).equals(g.getString("guid"))) > 0;
		});

		// PersonInfo/GetRegProgressList/{guid}: the progress notes, newest first.
		s.on("PersonInfo/GetRegProgressList", r -> Store.newestFirst(
				st.rows("regProgress", p -> r.param(0).equals(p.getString("stuGuid"))), "createTimeStr"));

		// PersonInfo/AddRegProgress {stuGuids, intent, state, rmk}: the note, and the
		// registration's state and intent become its.
		s.on("PersonInfo/AddRegProgress", r -> {
			JSONObject user = st.account(r.callerGuid());
			JSONObject g = st.row("registrations", r.field("stuGuids"));
			if (user == null || g == null) {
				return false;
			}
			JSONObject p = new JSONObject(true);
			p.put("stuGuid", g.getString("guid"));
			p.put("intent", r.json().getIntValue("intent"));
			p.put("state", r.json().getIntValue("state"));
			p.put("rmk", r.field("rmk"));
			p.put("teaGuid", user.getString("guid"));
			p.put("teaName", user.getString("name"));
			p.put("createTimeStr", Store.now());
			st.insert("regProgress", p);
			g.put("intent", p.getIntValue("intent"));
			g.put("state", p.getIntValue("state"));
			g.put("teaGuid", user.getString("guid"));
			g.put("teaName", user.getString("name"));
			return true;
		});

		// ClassInfo/GetStudentBirthday/{classGuid}: the class's children born in this month.
		s.on("ClassInfo/GetStudentBirthday", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject child : children(st, r.param(0))) {
				addBirthday(list, child, st.classByGuid(r.param(0)).getString("name"));
			}
			return list;
		});

		// ClassInfo/GetSchBirthday: the school's staff and children born in this month.
		s.on("ClassInfo/GetSchBirthday", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject a : st.accounts()) {
				if (a.getIntValue("role") != 6) {
					addBirthday(list, a, Store.text(a, "grpName"));
				} else if (a.getIntValue("stuState") <= 1 && !st.classGuidsOf(a).isEmpty()) {
					addBirthday(list, a, st.classByGuid(st.classGuidsOf(a).get(0)).getString("name"));
				}
			}
			return list;
		});

		// ClassInfo/GetTeacherClsDynamicPager/{schGuid}/{classGuid}/{isVisible}/{pageIndex}/{pageSize}:
		// the parents' posts in the class's circle ("dynamics" rows by role-6 accounts) that are
		// shown to parents (1) or hidden by a teacher (0; "isVisible", 1 when absent).
		s.on("ClassInfo/GetTeacherClsDynamicPager", r -> {
			List<JSONObject> all = st.rows("dynamics", d -> r.param(0).equals(d.getString("schGuid"))
					&& r.param(1).equals(d.getString("classGuid")) && st.account(Store.text(d, "userGuid")) != null
					&& st.account(d.getString("userGuid")).getIntValue("role") == 6
					&& (d.containsKey("isVisible") ? d.getIntValue("isVisible") : 1) == r.intParam(2, 1));
			return Store.page(Store.newestFirst(all, "updateTimeStr"), r.intParam(3, 1), r.intParam(4, 10));
		});

		// Class settings. A renamed class keeps its first name in "officialName" and is shown under
		// the new one ("alias"); its teachers are the staff accounts whose classGuids hold it, a
		// teacher's post there in "classPosts", and a class-teacher link is named
		// "<teacherGuid>_<classGuid>".

		// ClassInfo/GetClassSet/{classGuid}: {name, name_s, teacherName, teacherHeadUrl,
		// teacherTel, teacherList [Teacher]} (the head teacher apart).
		s.on("ClassInfo/GetClassSet", r -> {
			JSONObject c = st.classByGuid(r.param(0));
			if (c == null) {
				return StubServer.failure(1, "班级不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("name", c.containsKey("officialName") ? c.getString("officialName") : c.getString("name"));
			o.put("name_s", Store.text(c, "alias"));
			List<Object> teachers = new ArrayList<Object>();
			for (JSONObject a : st.accounts()) {
				if ((a.getIntValue("role") == 4 || a.getIntValue("role") == 5) && st.classGuidsOf(a).contains(c.getString("guid"))) {
					if (a.getIntValue("role") == 4 && !o.containsKey("teacherName")) {
						o.put("teacherName", a.getString("name"));
						o.put("teacherHeadUrl", Store.fileUrl(Store.text(a, "headImg")));
						o.put("teacherTel", Store.text(a, "tel"));
					} else {
						JSONObject t = teacher(a);
						JSONObject posts = a.getJSONObject("classPosts");
						t.put("post", posts != null && posts.containsKey(c.getString("guid")) ? posts.getString(c.getString("guid")) : Store.text(a, "grpName"));
						t.put("ctGuid", a.getString("guid") + "_" + c.getString("guid"));
						teachers.add(t);
					}
				}
			}
			o.put("teacherList", teachers);
			return o;
		});

		// ClassInfo/UpdateClsName {clsGuid, name}: "OK", or "HAS" when another class goes by it.
		s.on("ClassInfo/UpdateClsName", r -> {
			JSONObject c = st.classByGuid(r.field("clsGuid"));
			String name = r.field("name").trim();
			if (c == null) {
				return "ERR";
			}
			for (Object o : st.classes()) {
				JSONObject other = (JSONObject) o;
				if (other != c && !name.isEmpty() && (name.equals(other.getString("name")) || name.equals(Store.text(other, "officialName")))) {
					return "HAS";
				}
			}
			if (!c.containsKey("officialName")) {
				c.put("officialName", c.getString("name"));
			}
			c.put("alias", name);
			c.put("name", name.isEmpty() ? c.getString("officialName") : name);
			return "OK";
		});

		// ClassInfo/GetClsTeacher/{schGuid}: the school's teachers [Teacher].
		s.on("ClassInfo/GetClsTeacher", r -> {
			List<Object> list = new ArrayList<Object>();
			if (st.school(r.param(0)) != null) {
				for (JSONObject a : st.accounts()) {
					if (a.getIntValue("role") == 4 || a.getIntValue("role") == 5) {
						list.add(teacher(a));
					}
				}
			}
			return list;
		});

		// ClassInfo/AddClsTeacherV2 {clsGuid, tchGuid, post}: {result, guid (the link)}.
		s.on("ClassInfo/AddClsTeacherV2", r -> {
			JSONObject res = new JSONObject(true);
			JSONObject a = st.account(r.field("tchGuid"));
			String cls = r.field("clsGuid");
			if (a == null || a.getIntValue("role") == 6 || st.classByGuid(cls) == null || st.classGuidsOf(a).contains(cls)) {
				res.put("result", "false");
				return res;
			}
			JSONArray classes = a.getJSONArray("classGuids") == null ? new JSONArray() : a.getJSONArray("classGuids");
			classes.add(cls);
			a.put("classGuids", classes);
			JSONObject posts = a.getJSONObject("classPosts") == null ? new JSONObject(true) : a.getJSONObject("classPosts");
			posts.put(cls, r.field("post"));
			a.put("classPosts", posts);
			res.put("result", "true");
			res.put("guid", a.getString("guid") + "_" + cls);
			return res;
		});

		// ClassInfo/DeleteClsTeacher/{teacherGuid_classGuid}: the teacher leaves the class.
		s.on("ClassInfo/DeleteClsTeacher", r -> {
			String[] link = r.param(0).split("_");
			JSONObject a = link.length == 2 ? st.account(link[0]) : null;
			if (a == null || a.getIntValue("role") != 5 || a.getJSONArray("classGuids") == null) {
				return false;
			}
			return a.getJSONArray("classGuids").remove(link[1]);
		});
	}

	/** A staff account as Teacher {guid, name, headUrl, tel, post}. */
	private static JSONObject teacher(JSONObject a) {
		JSONObject t = new JSONObject(true);
		t.put("guid", a.getString("guid"));
		t.put("name", a.getString("name"));
		t.put("headUrl", Store.fileUrl(Store.text(a, "headImg")));
		t.put("tel", Store.text(a, "tel"));
		t.put("post", Store.text(a, "grpName"));
		return t;
	}

	/** Adds the person as a Birthday {guid, name, birthdayTimeStr MM-dd, ...} when born in this month. */
	private static void addBirthday(List<Object> list, JSONObject a, String clsDepName) {
		String birthday = Store.text(a, "birthday");
		if (birthday.length() == 10 && birthday.substring(5, 7).equals(Store.today().substring(5, 7))) {
			JSONObject o = new JSONObject(true);
			o.put("guid", a.getString("guid"));
			o.put("name", a.getString("name"));
			o.put("birthdayTimeStr", birthday.substring(5));
			o.put("tel", Store.text(a, "tel"));
			o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
			o.put("clsDepName", clsDepName);
			list.add(o);
		}
	}

	/** Registrations counted by state: following up, signed up, went elsewhere, in school. */
	private static JSONObject regCounts(List<JSONObject> registrations) {
		int[] n = new int[5];
		for (JSONObject g : registrations) {
			n[Math.min(4, Math.max(0, g.getIntValue("state")))]++;
		}
		JSONObject o = new JSONObject(true);
		o.put("regTotal", n[0]);
		o.put("registerTotal", n[1]);
		o.put("parkTotal", n[2]);
		o.put("attendTotal", n[4]);
		return o;
	}

	/**
	 * The child's fields that the add and edit screens send. The screens' sex is 1 boy, 0 girl;
	 * the store's (as the seed's) is 1 male, 2 female.
	 */
	private static void updateChild(JSONObject a, Request r) {
		a.put("tel", r.field("tel"));
		a.put("parentTel", r.field("tel"));
		a.put("sex", r.json().getIntValue("sex") == 1 ? 1 : 2);
		a.put("birthday", r.field("birthdayTime"));
		a.put("headImg", filePath(r.field("headUrl")));
	}

	/**
	 * A new child in a class, whose parent logs in with the phone number (or a new number when
	 * there is none or it is taken) and the first password 123456.
	 */
	private static JSONObject newChild(Store st, String name, String tel, String classGuid) {
		synchronized (st) {
			JSONObject a = new JSONObject(true);
			a.put("guid", Store.newGuid());
			String login = tel;
			for (int n = st.accounts().size(); login.isEmpty() || st.accountByLogin(login) != null; n++) {
				login = "stu" + (10000 + n);
			}
			a.put("loginName", login);
			a.put("password", "123456");
			a.put("role", 6);
			a.put("name", name);
			a.put("tel", tel);
			a.put("akInState", 1);
			JSONArray cls = new JSONArray();
			cls.add(classGuid);
			a.put("classGuids", cls);
			a.put("signature", "");
			a.put("points", 0);
			a.put("comeIn", Store.today());
			return st.addAccount(a);
		}
	}

	/** A child's class: the current one, or the last one of a child who left. */
	private static String classOf(Store st, JSONObject a) {
		List<String> cls = st.classGuidsOf(a);
		return cls.isEmpty() ? Store.text(a, "formerClassGuid") : cls.get(0);
	}

	/** A child as StuRoster. */
	private static JSONObject roster(Store st, JSONObject a) {
		JSONObject cls = st.classByGuid(classOf(st, a));
		JSONObject o = new JSONObject(true);
		o.put("guid", a.getString("guid"));
		o.put("name", a.getString("name"));
		o.put("headUrl", Store.fileUrl(Store.text(a, "headImg")));
		o.put("tel", Store.text(a, "tel"));
		o.put("sex", a.getIntValue("sex") == 1 ? 1 : 0);
		o.put("loginName", a.getString("loginName"));
		o.put("birthdayTime", Store.text(a, "birthday"));
		o.put("clsGuid", cls == null ? "" : cls.getString("guid"));
		o.put("clsName", cls == null ? "" : cls.getString("name"));
		o.put("createTimeStr", Store.text(a, "leaveTime"));
		o.put("rmk", Store.text(a, "leaveReason"));
		return o;
	}

	/** One page of the children who left school in this way (2 graduated, 3 withdrawn), newest first. */
	private static JSONObject formerChildren(Store st, int state, Request r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.accounts()) {
			if (a.getIntValue("role") == 6 && a.getIntValue("stuState") == state) {
				list.add(roster(st, a));
			}
		}
		return Store.page(Store.newestFirst(list, "createTimeStr"), r.intParam(0, 1), r.intParam(1, 10));
	}

	/** A URL on the file host as the stored path (from "/upload/"); other text stays. */
	private static String filePath(String url) {
		int i = url.indexOf(FileServer.PREFIX);
		return url.startsWith("http") && i > 0 ? url.substring(i) : url;
	}

	/** A child's comments, newest first. */
	private static List<JSONObject> reviews(Store st, String child) {
		return Store.newestFirst(st.rows("homeGuideReviews", v -> child.equals(v.getString("stuGuid"))), "updateTimeStr");
	}

	/** A date as yyyy-MM-dd (a formatter per call: handlers run on several threads). */
	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** The children (parent accounts, role 6) of a class. */
	private static List<JSONObject> children(Store st, String classGuid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.accounts()) {
			if (a.getIntValue("role") == 6 && a.getIntValue("stuState") <= 1 && st.classGuidsOf(a).contains(classGuid)) {
				list.add(a);
			}
		}
		return list;
	}

	/** A child's attendance records of one day (yyyy-MM-dd), newest first. */
	private static List<JSONObject> attendance(Store st, String child, String day) {
		return Store.newestFirst(st.rows("attendance", a -> child.equals(a.getString("userGuid"))
				&& Store.text(a, "chkTimeStr").startsWith(day)), "chkTimeStr");
	}

	/** A y-M-d date (month and day with or without a leading zero), or null. */
	private static Date parseDay(String s) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The weekdays of a month (year-month) up to today, as yyyy-MM-dd. */
	private static List<String> schoolDays(String yearMonth) {
		List<String> days = new ArrayList<String>();
		Date first = parseDay(yearMonth + "-1");
		if (first == null) {
			return days;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(first);
		int month = c.get(Calendar.MONTH);
		Date now = new Date();
		while (c.get(Calendar.MONTH) == month && !c.getTime().after(now)) {
			int w = c.get(Calendar.DAY_OF_WEEK);
			if (w != Calendar.SATURDAY && w != Calendar.SUNDAY) {
				days.add(day(c.getTime()));
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** Comma-joined picture URLs or paths as stored paths on the file host, each with a trailing comma. */
	private static String filePaths(String urls) {
		StringBuilder sb = new StringBuilder();
		for (String p : urls.split(",")) {
			if (!p.trim().isEmpty()) {
				sb.append(filePath(p.trim())).append(',');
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

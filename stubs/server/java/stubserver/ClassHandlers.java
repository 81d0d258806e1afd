package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Class life: the class-circle feed with its likes, collections and rewards, speaks,
 * homework, attendance and leave, home-school comments, notices, recipes, teaching plans, albums
 * with their pictures and comments, the class name and cover, the school's feature switches and
 * calendar. Posts and teaching plans are rows of the "dynamics" table in the app's ClassDynamic
 * shape plus schGuid and classGuid; the other tables are described where their paths are
 * registered.
 */
public final class ClassHandlers {

	/** The school calendar: this many weeks, starting this many weeks before the current one. */
	private static final int TERM_WEEKS = 20;
	private static final int WEEKS_BEFORE = 8;
	/** The album kinds, in the order of their paths in register. */
	private static final String[] KINDS = { "class", "school", "my" };
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/** Points a reward moves from the giver to the author. */
	private static final int REWARD_POINTS = 10;
	/** The tables of the rows that a user may like or collect. */
	private static final String[] TARGETS = { "dynamics", "albums", "albumImgs", "courses", "stories", "projects", "communityNotes" };
	/** Points for the day's first sign-in (MyInfo/Sign). */
	private static final int SIGN_POINTS = 5;

	private ClassHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ClassInfo/GetStudentClsDynamicPager/{schGuid}/{classGuid}/{pageIndex}/{pageSize}: the
		// class's visible posts, newest first, their text without markup
		s.on("ClassInfo/GetStudentClsDynamicPager", r -> {
			final String sch = r.param(0);
			final String cls = r.param(1);
			List<JSONObject> all = st.rows("dynamics", d -> sch.equals(d.getString("schGuid"))
					&& cls.equals(d.getString("classGuid")) && !"0".equals(d.getString("isVisible")) && d.getIntValue("limit") != 1);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : Store.newestFirst(all, "updateTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.putAll(d);
				o.put("content", plain(d.getString("content")));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(2, 1), r.intParam(3, 10));
		});

		// MyInfo/PraiseSpeak, MyInfo/PraiseSpaceAlbum, MsgInfo/PraiseSpaceArticle/{userGuid}/{guid}:
		// 1 liked, -1 liked before, 0 no such post. A like adds one to the post's praisetimes.
		for (String path : new String[] { "MyInfo/PraiseSpeak", "MyInfo/PraiseSpaceAlbum", "MsgInfo/PraiseSpaceArticle" }) {
			s.on(path, r -> once(st, "praises", r.param(0), r.param(1), "", "praisetimes"));
		}

		// MsgInfo/AddCollection/{userGuid}/{guid}/{type: 0 diary, 1 speak, 2 album, ...}: a row of
		// "collections" for any post, album, course, story, project or community note; 1, -1 or 0.
		s.on("MsgInfo/AddCollection", r -> once(st, "collections", r.param(0), r.param(1), r.param(2), "collectiontimes"));

		// ClassInfo/SetAlbumVisible, SetArticleVisible, SetSpeakVisible/{guid}/{0 hide, 1 show}:
		// {"result":true}, or false for no such post.
		for (String path : new String[] { "ClassInfo/SetAlbumVisible", "ClassInfo/SetArticleVisible", "ClassInfo/SetSpeakVisible" }) {
			s.on(path, r -> {
				JSONObject d = st.row("dynamics", r.param(0));
				if (d != null) {
					d.put("isVisible", r.intParam(1, 1));
				}
				return Collections.singletonMap("result", d != null);
			});
		}

		// MyInfo/AddMySpeak: a speak {userGuid, content, imgs, videos, limit: 4 all, 2 class, 1 only
		// the author, projectGuid} becomes a type-2 post of the caller's class, unless the school's
		// checks hold it back (AdminHandlers.hold); {code, points, guid}.
		s.on("MyInfo/AddMySpeak", r -> {
			JSONObject b = r.json();
			JSONObject a = st.account(b.getString("userGuid"));
			JSONObject o = new JSONObject(true);
			if (a == null) {
				o.put("code", 0);
				return o;
			}
			JSONObject d = post(st, r, a, 2, "", b.getString("content"), b.getString("imgs"));
			d.put("videos", urls(b.getString("videos")));
			d.put("limit", b.getIntValue("limit"));
			d.put("projectGuid", b.getString("projectGuid"));
			if (!AdminHandlers.hold(st, "dynamics", d, 0, a.getIntValue("role") != 6)) {
				st.insert("dynamics", d);
			}
			o.put("code", 1);
			o.put("points", 0);
			o.put("guid", d.getString("guid"));
			return o;
		});

		// MyInfo/Sign/{userGuid}: the day's first sign-in, a row of "signs" {userGuid, day, red (the
		// day's red packet of the daily check-in; 0 until taken)}, earns SIGN_POINTS {code 1,
		// points}; later ones {code 2}, which the posting screens pass over; no such user {code 0}.
		s.on("MyInfo/Sign", r -> {
			JSONObject a = st.account(r.param(0));
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				if (a == null || PointsHandlers.signToday(st, a) != null) {
					o.put("code", a == null ? 0 : 2);
					return o;
				}
				JSONObject g = new JSONObject(true);
				g.put("userGuid", a.getString("guid"));
				g.put("day", Store.today());
				g.put("red", 0);
				st.insert("signs", g);
				PointsHandlers.addPoints(st, a, SIGN_POINTS, "每日签到");
			}
			o.put("code", 1);
			o.put("points", SIGN_POINTS);
			return o;
		});

		// Hhomework/GetHhomeworkPage/{classGuid}/{userGuid}/{pageIndex}/{pageSize}: the class's
		// homework, newest first, {Total, Rows: HomeWork}; isRead 1 once the user opened it. Rows of
		// the "homeworks" table: {guid, clsGuid, author, authorGuid, content, imgs, updateTimeStr,
		// readers: [userGuid]}.
		s.on("Hhomework/GetHhomeworkPage", r -> {
			final String cls = r.param(0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject h : Store.newestFirst(st.rows("homeworks", h -> cls.equals(h.getString("clsGuid"))), "updateTimeStr")) {
				rows.add(homework(st, h, r.param(1)));
			}
			return Store.page(rows, r.intParam(2, 1), r.intParam(3, 10));
		});

		// Hhomework/GetHhomeworkModel/{guid}/{userGuid}: one homework; a parent who opens it is
		// counted as a reader. homeworkRead lists the readers [{userGuid, userName}] as JSON text.
		s.on("Hhomework/GetHhomeworkModel", r -> {
			JSONObject h = st.row("homeworks", r.param(0));
			if (h == null) {
				return StubServer.failure(1, "作业不存在");
			}
			JSONObject reader = st.account(r.param(1));
			if (reader != null && reader.getIntValue("role") == 6) {
				readers(h).add(reader.getString("guid"));
			}
			JSONObject o = homework(st, h, r.param(1));
			List<JSONObject> read = new ArrayList<JSONObject>();
			for (Object g : readers(h)) {
				JSONObject a = st.account(g.toString());
				if (a != null) {
					JSONObject p = new JSONObject(true);
					p.put("userGuid", a.getString("guid"));
					p.put("userName", a.getString("name"));
					read.add(p);
				}
			}
			o.put("homeworkRead", JSON.toJSONString(read));
			return o;
		});

		// MsgInfo/RewardSpaceHhmoework/{userGuid}/{homeworkGuid}: thanks the author with
		// REWARD_POINTS of the user's points; {code 1, points left}, -1 too few points, 0 no such
		// homework.
		s.on("MsgInfo/RewardSpaceHhmoework", r -> {
			JSONObject h = st.row("homeworks", r.param(1));
			return reward(st, r.param(0), h == null ? null : st.account(h.getString("authorGuid")), r.param(1));
		});

		// MyInfo/LeaveAndSignMjk {userName, schGuid, stuGuids (comma-separated), dt yyyy-MM-dd,
		// chkType "3" leave or "2" signed in by staff, reason}: adds the day's record of each child
		// to the "attendance" table {userGuid, classGuid, chkType, chkTimeStr, reason, imgs,
		// macName: who entered it, with the reason of a leave}. A bare 1, -1 when a child already
		// has that record for the day, 0 for no such child.
		s.on("MyInfo/LeaveAndSignMjk", r -> {
			JSONObject b = r.json();
			int type = b.getIntValue("chkType");
			String day = b.getString("dt") == null ? Store.today() : b.getString("dt").trim();
			List<JSONObject> children = new ArrayList<JSONObject>();
			for (String stu : Store.text(b, "stuGuids").split(",")) {
				if (stu.trim().isEmpty()) {
					continue;
				}
				JSONObject child = st.account(stu.trim());
				if (child == null || child.getIntValue("role") != 6) {
					return 0;
				}
				if (!st.rows("attendance", m -> child.getString("guid").equals(m.getString("userGuid"))
						&& m.getIntValue("chkType") == type && m.getString("chkTimeStr").startsWith(day)).isEmpty()) {
					return -1;
				}
				children.add(child);
			}
			for (JSONObject child : children) {
				JSONObject m = new JSONObject(true);
				m.put("userGuid", child.getString("guid"));
				m.put("classGuid", callerClass(st, r, child));
				m.put("chkType", type);
				m.put("chkTimeStr", day.length() > 10 ? day : day + " " + Store.now().substring(11));
				m.put("reason", Store.text(b, "reason"));
				m.put("imgs", "");
				m.put("macName", type == 3 ? Store.text(b, "userName") + "(" + Store.text(b, "reason") + ")" : Store.text(b, "userName"));
				st.insert("attendance", m);
			}
			return children.isEmpty() ? 0 : 1;
		});

		// MyInfo/GetMjkDutySource/{userGuid}/{from yyyy-M-d}/{to yyyy-M-d}: one MjkDutySource per
		// day, oldest first: {dayStr, weekDayStr, userGuid, username, headurl, mjkList: [Mjk]}.
		s.on("MyInfo/GetMjkDutySource", r -> {
			List<Object> days = new ArrayList<Object>();
			final JSONObject a = st.account(r.param(0));
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
			if (a == null) {
				return days;
			}
			Calendar c = Calendar.getInstance();
			c.setTime(in.parse(r.param(1)));
			java.util.Date end = in.parse(r.param(2));
			for (; !c.getTime().after(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
				final String day = out.format(c.getTime());
				JSONObject o = new JSONObject(true);
				o.put("dayStr", day);
				o.put("weekDayStr", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
				o.put("userGuid", a.getString("guid"));
				o.put("username", a.getString("name"));
				o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
				List<JSONObject> records = st.rows("attendance", m -> a.getString("guid").equals(m.getString("userGuid"))
						&& m.getString("chkTimeStr").startsWith(day));
				o.put("mjkList", Store.newestFirst(records, "chkTimeStr"));
				days.add(o);
			}
			return days;
		});

		// Home-school comments (家园点评): a child's record for a period is a row of "homeGuides"
		// {guid, stuGuid, CldS, CldE, isMonth, flower}; its comments are rows of "homeGuideReviews"
		// {guid, homeGuid, stuGuid, userGuid, userName, headurl, content, updateTimeStr}.
		// ClassInfo/GetHomeGuidFlowerV2 {guid: child, CldS, CldE, isMonth}: the period's record
		// (made on first ask), {guid, flower}.
		s.on("ClassInfo/GetHomeGuidFlowerV2", r -> {
			JSONObject b = r.json();
			if (st.account(Store.text(b, "guid")) == null) {
				return StubServer.failure(1, "幼儿不存在");
			}
			return homeGuide(st, b.getString("guid"), b);
		});

		// ClassInfo/GetHomeGuidReviewV2/{childGuid}/{pageIndex}/{pageSize}: the comments on a
		// child, newest first, {Total, Rows: HomeGuideReview}.
		s.on("ClassInfo/GetHomeGuidReviewV2", r -> Store.page(Store.newestFirst(st.rows("homeGuideReviews",
				v -> r.param(0).equals(v.getString("stuGuid"))), "updateTimeStr"), r.intParam(1, 1), r.intParam(2, 10)));

		// ClassInfo/AddHomeGuidReviewV2 {userGuid, homeGuid, content, flower, guids}: a comment on
		// the record homeGuid, and on the same period's record of each child in guids
		// (comma-separated); a record's flowers are set once. {result "true", guid} or "false".
		s.on("ClassInfo/AddHomeGuidReviewV2", r -> {
			JSONObject b = r.json();
			JSONObject a = st.account(Store.text(b, "userGuid"));
			JSONObject first = st.row("homeGuides", Store.text(b, "homeGuid"));
			JSONObject o = new JSONObject(true);
			o.put("result", "false");
			if (a == null || first == null || Store.text(b, "content").trim().isEmpty()) {
				return o;
			}
			List<JSONObject> records = new ArrayList<JSONObject>();
			records.add(first);
			for (String g : Store.text(b, "guids").split(",")) {
				if (st.account(g.trim()) != null) {
					records.add(homeGuide(st, g.trim(), first));
				}
			}
			int flower = (int) b.getFloatValue("flower");
			for (JSONObject h : records) {
				if (flower > 0 && h.getIntValue("flower") == 0) {
					h.put("flower", flower);
				}
				JSONObject v = new JSONObject(true);
				v.put("homeGuid", h.getString("guid"));
				v.put("stuGuid", h.getString("stuGuid"));
				v.put("userGuid", a.getString("guid"));
				v.put("userName", a.getString("name"));
				v.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
				v.put("content", b.getString("content"));
				v.put("updateTimeStr", Store.now());
				st.insert("homeGuideReviews", v);
				if (h == first) {
					o.put("guid", v.getString("guid"));
				}
			}
			o.put("result", "true");
			return o;
		});

		// ClassInfo/GetHomeGuidSyncV2 {guid: classGuid, CldS, CldE}: the class's children with no
		// comment yet in that period, [{guid, name}].
		s.on("ClassInfo/GetHomeGuidSyncV2", r -> {
			JSONObject b = r.json();
			List<Object> list = new ArrayList<Object>();
			for (JSONObject c : st.accounts()) {
				if (c.getIntValue("role") != 6 || !st.classGuidsOf(c).contains(Store.text(b, "guid"))) {
					continue;
				}
				JSONObject h = findHomeGuide(st, c.getString("guid"), b);
				if (h == null || st.rows("homeGuideReviews", v -> h.getString("guid").equals(v.getString("homeGuid"))).isEmpty()) {
					JSONObject o = new JSONObject(true);
					o.put("guid", c.getString("guid"));
					o.put("name", c.getString("name"));
					list.add(o);
				}
			}
			return list;
		});

		// HomeGuidInfo/DeleteHomeGuidReview/{guid}: {"result": true}, or false for no such comment.
		s.on("HomeGuidInfo/DeleteHomeGuidReview",
				r -> Collections.singletonMap("result", st.remove("homeGuideReviews", v -> r.param(0).equals(v.getString("guid"))) > 0));

		// MsgInfo/RewardSpaceHomeGuidReview/{userGuid}/{reviewGuid}: thanks a comment's author.
		s.on("MsgInfo/RewardSpaceHomeGuidReview", r -> {
			JSONObject v = st.row("homeGuideReviews", r.param(1));
			return reward(st, r.param(0), v == null ? null : st.account(v.getString("userGuid")), r.param(1));
		});

		// Notices are rows of "notices": {guid, schGuid, classGuid (the zero guid for the whole
		// school), noticeType (1 class, 0 school), uid (author guid), author, title, content (HTML),
		// updateTimeStr, readers: [userGuid]}.
		// ArticleInfo/SaveArticleV2 (a SchoolDynamic {userGuid, title, content}): the principal's
		// notice goes to the whole school, a teacher's to the caller's class. {"result": true, guid}.
		s.on("ArticleInfo/SaveArticleV2", r -> {
			JSONObject b = r.json();
			JSONObject a = st.account(Store.text(b, "userGuid"));
			if (a == null || a.getIntValue("role") == 6 || Store.text(b, "title").isEmpty() || Store.text(b, "content").isEmpty()) {
				return Collections.singletonMap("result", false);
			}
			boolean school = a.getIntValue("role") == 3;
			JSONObject n = new JSONObject(true);
			n.put("schGuid", st.school().getString("guid"));
			n.put("classGuid", school ? Store.ZERO_GUID : callerClass(st, r, a));
			n.put("noticeType", school ? 0 : 1);
			n.put("uid", a.getString("guid"));
			n.put("author", a.getString("name"));
			n.put("title", b.getString("title"));
			n.put("content", b.getString("content"));
			n.put("updateTimeStr", Store.now());
			n.put("readers", new JSONArray());
			st.insert("notices", n);
			JSONObject o = new JSONObject(true);
			o.put("result", true);
			o.put("guid", n.getString("guid"));
			return o;
		});

		// MsgInfo/GetClassNoticeList (parents) and GetClassNoticeListV2 (teachers)
		// /{classGuid}/{pageIndex}/{pageSize}: the class's and the school's notices, newest first,
		// {Total, Rows: ZoneArtic}.
		for (String path : new String[] { "MsgInfo/GetClassNoticeList", "MsgInfo/GetClassNoticeListV2" }) {
			s.on(path, r -> notices(st, r, n -> r.param(0).equals(n.getString("classGuid")) || n.getIntValue("noticeType") == 0));
		}

		// MsgInfo/GetOwctArticListV2/{schGuid}/{pageIndex}/{pageSize}: all of the school's notices.
		s.on("MsgInfo/GetOwctArticListV2", r -> notices(st, r, n -> r.param(0).equals(n.getString("schGuid"))));

		// MsgInfo/GetOwctArticleModelV2/{guid}/{userGuid}: one notice (ZoneArtic, its pictures as
		// full URLs); the reader is counted once.
		s.on("MsgInfo/GetOwctArticleModelV2", r -> {
			JSONObject n = st.row("notices", r.param(0));
			if (n == null) {
				return StubServer.failure(1, "公告不存在");
			}
			if (st.account(r.param(1)) != null && !n.getJSONArray("readers").contains(r.param(1))) {
				n.getJSONArray("readers").add(r.param(1));
			}
			JSONObject o = notice(st, n);
			o.put("content", Store.text(n, "content").replace("src=\"/", "src=\"" + Store.FILE_HOST + "/"));
			return o;
		});

		// MsgInfo/GetSingleArticleReadPersonCls/{guid}/{state 0 unread, 1 read, 2 without the app},
		// and the principal's MsgInfo/GetSingleArticleReadPersonUnInstall/{guid} (state 2): the
		// parents of the notice's classes (every class for a school notice) who have or have not read
		// it, or who have not installed the app (MessageHandlers.installed).
		StubServer.Handler readPersons = r -> {
			List<Object> list = new ArrayList<Object>();
			JSONObject n = st.row("notices", r.param(0));
			if (n == null) {
				return list;
			}
			int state = r.route.equalsIgnoreCase("MsgInfo/GetSingleArticleReadPersonUnInstall") ? 2 : r.intParam(1, 0);
			for (JSONObject p : audience(st, n)) {
				if (state == 2 ? !MessageHandlers.installed(p) : n.getJSONArray("readers").contains(p.getString("guid")) == (state == 1)) {
					JSONObject o = new JSONObject(true);
					o.put("userGuid", p.getString("guid"));
					o.put("userName", p.getString("name"));
					o.put("tel", Store.text(p, "tel"));
					o.put("headurl", Store.fileUrl(Store.text(p, "headImg")));
					o.put("isClientInstall", MessageHandlers.installed(p) ? 1 : 0);
					list.add(o);
				}
			}
			return list;
		};
		s.on("MsgInfo/GetSingleArticleReadPersonCls", readPersons);
		s.on("MsgInfo/GetSingleArticleReadPersonUnInstall", readPersons);

		// ArticleInfo/DeleteArticle/{guid}: {"result": true}, or false for no such notice.
		s.on("ArticleInfo/DeleteArticle",
				r -> Collections.singletonMap("result", st.remove("notices", n -> r.param(0).equals(n.getString("guid"))) > 0));

		// Recipes: a day's recipe is a row of "recipes" {guid, schGuid, time yyyy-MM-dd, content,
		// imgs}, made on first ask from the school's weekly template ("recipeTemplates" {schGuid,
		// periods 星期一..星期日, content}). FoodTempInfo/GetFoodTempByDataRange/{userGuid}/{from
		// yyyy-M-d}/{to yyyy-M-d}: every day of the range, [{guid, content, periods, time, imgs,
		// thumbImgs}].
		s.on("FoodTempInfo/GetFoodTempByDataRange", r -> {
			List<Object> days = new ArrayList<Object>();
			if (st.account(r.param(0)) == null) {
				return days;
			}
			final String sch = st.school().getString("guid");
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(in.parse(r.param(1)));
			java.util.Date end = in.parse(r.param(2));
			for (; !c.getTime().after(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
				final String day = out.format(c.getTime());
				final String week = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
				List<JSONObject> found = st.rows("recipes", f -> sch.equals(f.getString("schGuid")) && day.equals(f.getString("time")));
				JSONObject f;
				if (found.isEmpty()) {
					List<JSONObject> template = st.rows("recipeTemplates", t -> sch.equals(t.getString("schGuid")) && week.equals(t.getString("periods")));
					f = new JSONObject(true);
					f.put("schGuid", sch);
					f.put("time", day);
					f.put("content", template.isEmpty() ? "" : template.get(0).getString("content"));
					f.put("imgs", "");
					st.insert("recipes", f);
				} else {
					f = found.get(0);
				}
				JSONObject o = new JSONObject(true);
				o.put("guid", f.getString("guid"));
				o.put("content", Store.text(f, "content"));
				o.put("periods", week);
				o.put("time", day + " 00:00:00");
				o.put("imgs", urls(f.getString("imgs")));
				o.put("thumbImgs", urls(f.getString("imgs")));
				days.add(o);
			}
			return days;
		});

		// FoodTempInfo/SetFootTemps {guid, content, imgs}: saves a day's recipe; {"result": true},
		// or false for no such day or content over the school's word limit.
		s.on("FoodTempInfo/SetFootTemps", r -> {
			JSONObject b = r.json();
			JSONObject f = st.row("recipes", Store.text(b, "guid"));
			if (f == null || Store.text(b, "content").length() > foodSet(st).getIntValue("yxt_foodMW")) {
				return Collections.singletonMap("result", false);
			}
			f.put("content", Store.text(b, "content"));
			f.put("imgs", urls(b.getString("imgs")));
			return Collections.singletonMap("result", true);
		});

		// FoodTempInfo/GetFoodSet: the caller's school's recipe settings {yxt_food_s (send the
		// recipe to parents), yxt_food_goDay (0 the same day, -1 the day before),
		// yxt_food_sendTimeStr HH:mm, yxt_foodMW (word limit)}, a row of "foodSets".
		s.on("FoodTempInfo/GetFoodSet", r -> foodSet(st));

		// FoodTempInfo/SetFoodSet {yxt_food_s, yxt_food_goDay, yxt_food_sendTimeStr}: principal only.
		s.on("FoodTempInfo/SetFoodSet", r -> {
			JSONObject b = r.json();
			JSONObject a = st.account(r.callerGuid());
			if (a == null || a.getIntValue("role") != 3 || !Store.text(b, "yxt_food_sendTimeStr").matches("\\d{1,2}:\\d{2}")) {
				return Collections.singletonMap("result", false);
			}
			JSONObject set = foodSet(st);
			set.put("yxt_food_s", b.getIntValue("yxt_food_s"));
			set.put("yxt_food_goDay", b.getIntValue("yxt_food_goDay"));
			set.put("yxt_food_sendTimeStr", b.getString("yxt_food_sendTimeStr"));
			return Collections.singletonMap("result", true);
		});

		// Teaching plans are class posts of type 4 in "dynamics" (a space article: its detail is the
		// article's). MyInfo/GetClsPlanList/{classGuid}/{pageIndex}/{pageSize}: newest first,
		// {Total, Rows: TeachPlan}.
		s.on("MyInfo/GetClsPlanList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : Store.newestFirst(st.rows("dynamics", d -> d.getIntValue("type") == 4
					&& r.param(0).equals(d.getString("classGuid"))), "updateTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.put("guid", d.getString("guid"));
				o.put("uid", d.getString("userGuid"));
				o.put("title", d.getString("title"));
				o.put("content", plain(d.getString("content")));
				o.put("imgUrl", Store.text(d, "imgs").split(",")[0]);
				o.put("updateTimeStr", d.getString("updateTimeStr"));
				for (String k : new String[] { "praisetimes", "reviewtimes", "readtimes" }) {
					o.put(k, d.getIntValue(k));
				}
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// SpaceArticleInfo/SaveClassPlanPoint {userGuid, title, content (HTML, pictures as <img>)}:
		// a head teacher's plan for the caller's class; {"result": true, msg: points, guid}.
		s.on("SpaceArticleInfo/SaveClassPlanPoint", r -> {
			JSONObject b = r.json();
			JSONObject a = st.account(Store.text(b, "userGuid"));
			JSONObject o = new JSONObject(true);
			if (a == null || a.getIntValue("role") != 4 || Store.text(b, "title").trim().isEmpty() || Store.text(b, "content").isEmpty()) {
				o.put("result", false);
				return o;
			}
			String content = b.getString("content").replace("src=\"/", "src=\"" + Store.FILE_HOST + "/");
			java.util.regex.Matcher img = java.util.regex.Pattern.compile("src=\"([^\"]+)\"").matcher(content);
			JSONObject d = post(st, r, a, 4, b.getString("title"), content, img.find() ? img.group(1) : "");
			st.insert("dynamics", d);
			o.put("result", true);
			o.put("msg", 0);
			o.put("guid", d.getString("guid"));
			return o;
		});

		// SpaceArticleInfo/DeleteArticle/{guid}: deletes an article (a post of "dynamics");
		// {"result": true}, or false for none.
		s.on("SpaceArticleInfo/DeleteArticle",
				r -> Collections.singletonMap("result", st.remove("dynamics", d -> r.param(0).equals(d.getString("guid"))) > 0));

		// Albums: rows of "albums" {guid, kind (class, school or my), schGuid, classGuid, userGuid
		// (owner), userName, headurl, title, content, limit, bookface, createTimeStr, counts}; their
		// pictures rows of "albumImgs" {guid, albumGuid, userGuid, img, createTimeStr}; comments
		// rows of "albumReviews" {guid, albumGuid, pGuid, userGuid, userName, headurl,
		// targetUserGuid, targetUserName, content, imgs, updateTimeStr}. Each kind has its own
		// paths, in the order of KINDS.
		s.on("MyInfo/GetClassAllAlbum", r -> albums(st, a -> "class".equals(a.getString("kind")) && r.param(0).equals(a.getString("classGuid"))));
		s.on("OwctAlbumInfo/GetOwctAlbumInfoList", r -> albums(st, a -> "school".equals(a.getString("kind"))));
		for (String path : new String[] { "MyInfo/GetMyAllAlbums", "SpaceAlbumInfo/GetMyAllAlbum" }) {
			s.on(path, r -> albums(st, a -> "my".equals(a.getString("kind")) && r.param(0).equals(a.getString("userGuid"))));
		}
		for (String path : new String[] { "MyInfo/PraiseClassAlbum", "OwctAlbumInfo/PraiseOwctAlbumInfo" }) {
			s.on(path, r -> once(st, "praises", r.param(0), r.param(1), "2", "praisetimes"));
		}
		for (int k = 0; k < KINDS.length; k++) {
			final String kind = KINDS[k];

			// Save {albumGuid or guid (none or the zero guid for a new album), title, content,
			// limit}: {code 1, message: the album's guid}, code 0 for no title, a caller who may not
			// or no such album.
			s.on(new String[] { "MyInfo/SaveClassAlbumNew", "OwctAlbumInfo/SaveOwctAlbumInfo", "SpaceAlbumInfo/SaveSpaceAlbum" }[k], r -> {
				JSONObject b = r.json();
				JSONObject user = st.account(b.containsKey("prtGuid") ? b.getString("prtGuid")
						: b.containsKey("userGuid") ? b.getString("userGuid") : r.callerGuid());
				String guid = b.containsKey("albumGuid") ? b.getString("albumGuid") : b.getString("guid");
				JSONObject album = guid == null || Store.ZERO_GUID.equals(guid) ? null : st.row("albums", guid);
				JSONObject o = new JSONObject(true);
				o.put("code", 0);
				boolean may = user != null && ("class".equals(kind) ? user.getIntValue("role") == 4 || user.getIntValue("role") == 5
						: "school".equals(kind) ? user.getIntValue("role") == 3 : album == null || user.getString("guid").equals(album.getString("userGuid")));
				if (!may || Store.text(b, "title").trim().isEmpty() || (album == null && guid != null && !Store.ZERO_GUID.equals(guid))) {
					return o;
				}
				if (album == null) {
					album = newAlbum(st, kind, user, "class".equals(kind) ? callerClass(st, r, user) : Store.ZERO_GUID, b.getString("title"));
				}
				album.put("title", b.getString("title"));
				album.put("content", Store.text(b, "content"));
				if (b.containsKey("limit")) {
					album.put("limit", b.getIntValue("limit"));
				}
				o.put("code", 1);
				o.put("message", album.getString("guid"));
				return o;
			});

			// Delete/{guid}: {"result": true} when the album and its pictures are gone. The last
			// personal album is replaced by an empty one named 我的相册.
			s.on(new String[] { "MyInfo/DeleteClassAlbum", "OwctAlbumInfo/DeleteOwctAlbumInfo", "SpaceAlbumInfo/DeleteAlbum" }[k], r -> {
				JSONObject album = st.row("albums", r.param(0));
				if (album == null || !kind.equals(album.getString("kind"))) {
					return Collections.singletonMap("result", false);
				}
				st.remove("albums", a -> album.getString("guid").equals(a.getString("guid")));
				st.remove("albumImgs", i -> album.getString("guid").equals(i.getString("albumGuid")));
				JSONObject owner = st.account(album.getString("userGuid"));
				if ("my".equals(kind) && owner != null && st.rows("albums", a -> "my".equals(a.getString("kind"))
						&& owner.getString("guid").equals(a.getString("userGuid"))).isEmpty()) {
					newAlbum(st, kind, owner, Store.ZERO_GUID, "我的相册");
				}
				return Collections.singletonMap("result", true);
			});

			// Model/{guid}: GetAlbumDetail {title, content, bookface, limit, userGuid, praisetimes,
			// reviewtimes}.
			s.on(new String[] { "MyInfo/GetClassAlbumModelV2", "OwctAlbumInfo/GetOwctAlbumModelV2", "MyInfo/GetMyAlbumModelV2" }[k], r -> {
				JSONObject album = st.row("albums", r.param(0));
				return album == null ? StubServer.failure(1, "相册不存在") : album(st, album);
			});

			// Detail/{guid}: the album with its likers (praiseList) and rewarders (admireList).
			s.on(new String[] { "MyInfo/GetClassAlbumDetail", "OwctAlbumInfo/GetOwctAlbumDetail", "MyInfo/GetSpaceAlbumDetail" }[k], r -> {
				JSONObject album = st.row("albums", r.param(0));
				if (album == null) {
					return StubServer.failure(1, "相册不存在");
				}
				JSONObject o = album(st, album);
				o.put("praiseList", people(st, "praises", album.getString("guid")));
				o.put("admireList", people(st, "rewards", album.getString("guid")));
				o.put("admiretimes", st.rows("rewards", w -> album.getString("guid").equals(w.getString("targetGuid"))).size());
				return o;
			});

			// ImagePage/{guid}/{pageIndex}/{pageSize}: the pictures, newest first, {Total, Rows:
			// AlbumModel {guid, img, ThumbImg, createTimeStr: the day}}.
			s.on(new String[] { "MyInfo/GetClassAlbumImagePage", "OwctAlbumInfo/GetOwctAlbumImagePage", "MyInfo/GetMyAlbumImagePage" }[k], r -> {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject i : Store.newestFirst(st.rows("albumImgs", i -> r.param(0).equals(i.getString("albumGuid"))), "createTimeStr")) {
					JSONObject o = new JSONObject(true);
					o.put("guid", i.getString("guid"));
					o.put("img", i.getString("img"));
					o.put("ThumbImg", i.getString("img"));
					o.put("createTimeStr", i.getString("createTimeStr").substring(0, 10));
					rows.add(o);
				}
				return Store.page(rows, r.intParam(1, 1), r.intParam(2, 24));
			});

			// AddImgs {albumGuid, imgs: uploaded paths, comma-separated, userGuid}: {code 1, points},
			// -1 for no pictures, 0 for no such album.
			s.on(new String[] { "MyInfo/AddClassAlbumImgs", "OwctAlbumInfo/AddOwctAlbumImgInfo", "MyInfo/AddMyAlbumImgs" }[k], r -> {
				JSONObject b = r.json();
				JSONObject album = st.row("albums", Store.text(b, "albumGuid"));
				JSONObject o = new JSONObject(true);
				o.put("points", 0);
				String imgs = urls(b.getString("imgs"));
				o.put("code", album == null ? 0 : imgs.isEmpty() ? -1 : 1);
				if (album != null) {
					for (String img : imgs.split(",")) {
						if (!img.isEmpty()) {
							JSONObject i = new JSONObject(true);
							i.put("albumGuid", album.getString("guid"));
							i.put("userGuid", b.containsKey("userGuid") ? b.getString("userGuid") : album.getString("userGuid"));
							i.put("img", img);
							i.put("createTimeStr", Store.now());
							st.insert("albumImgs", i);
						}
					}
				}
				return o;
			});

			// DeleteImgs {guids, albumGuid} and MoveImgs {guids, albumGuid, newAlbumGuid}:
			// {"result": true} when a picture of the album was found.
			s.on(new String[] { "MyInfo/DelClassAlbumImg", "OwctAlbumInfo/DeleteOwctAlbumImgInfo", "SpaceAlbumInfo/DeleteImgs" }[k], r -> {
				List<String> guids = java.util.Arrays.asList(Store.text(r.json(), "guids").split(","));
				return Collections.singletonMap("result", st.remove("albumImgs", i -> guids.contains(i.getString("guid"))
						&& r.field("albumGuid").equals(i.getString("albumGuid"))) > 0);
			});
			s.on(new String[] { "MyInfo/MoveClassImg", "OwctAlbumInfo/MoveOwctAlbumInfo", "SpaceAlbumInfo/MoveImgs" }[k], r -> {
				List<String> guids = java.util.Arrays.asList(Store.text(r.json(), "guids").split(","));
				JSONObject to = st.row("albums", r.field("newAlbumGuid"));
				List<JSONObject> moved = to == null ? new ArrayList<JSONObject>() : st.rows("albumImgs",
						i -> guids.contains(i.getString("guid")) && r.field("albumGuid").equals(i.getString("albumGuid")));
				for (JSONObject i : moved) {
					i.put("albumGuid", to.getString("guid"));
				}
				return Collections.singletonMap("result", !moved.isEmpty());
			});

			// SetBookFace/{albumGuid}/{pictureGuid}: the picture becomes the cover.
			s.on(new String[] { "MyInfo/SetClassAlbumBookFace", "OwctAlbumInfo/SetOwctAlbumInfoBookface", "SpaceAlbumInfo/SetBookFace" }[k], r -> {
				JSONObject album = st.row("albums", r.param(0));
				JSONObject img = st.row("albumImgs", r.param(1));
				if (album == null || img == null || !album.getString("guid").equals(img.getString("albumGuid"))) {
					return Collections.singletonMap("result", false);
				}
				album.put("bookface", img.getString("img"));
				return Collections.singletonMap("result", true);
			});

			// Reviews/{albumGuid}[/{userGuid}]/{pageIndex}/{pageSize}: the comments, newest first,
			// each with its replies (SecondReview), {Total, Rows: AlbumReview}.
			s.on(new String[] { "MyInfo/GetClassAlbumReview", "MsgInfo/GetOwctAlbumReview", "MyInfo/GetSpaceAlbumReview" }[k], r -> {
				int page = "school".equals(kind) ? 1 : 2;
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject v : Store.newestFirst(st.rows("albumReviews", v -> r.param(0).equals(v.getString("albumGuid"))
						&& Store.ZERO_GUID.equals(v.getString("pGuid"))), "updateTimeStr")) {
					JSONObject o = new JSONObject(true);
					o.putAll(v);
					o.put("thumbImgs", v.getString("imgs"));
					List<JSONObject> replies = st.rows("albumReviews", x -> v.getString("guid").equals(x.getString("pGuid")));
					o.put("SecondReview", replies);
					rows.add(o);
				}
				return Store.page(rows, r.intParam(page, 1), r.intParam(page + 1, 10));
			});

			// AddReview (a SendReview {userGuid, articleGuid: the album, pGuid: the comment replied
			// to, targetUserGuid, content, imgs}): {code 1, points, guid}, code 0 for no text and no
			// picture or no such album.
			s.on(new String[] { "MyInfo/AddClassAlbumReview", "MsgInfo/AddOwctAlbumReview", "MyInfo/AddSpaceAlbumReview" }[k], r -> {
				JSONObject b = r.json();
				return review(st, b, st.row("albums", Store.text(b, "articleGuid")), "albumReviews", "albumGuid");
			});

			// Reward/{userGuid}/{albumGuid}: thanks the album's owner with points.
			s.on(new String[] { "MyInfo/RewardSpaceClassAlbum", "OwctAlbumInfo/RewardOwctAlbumInfo", "MyInfo/RewardSpaceAlbum" }[k], r -> {
				JSONObject album = st.row("albums", r.param(1));
				return reward(st, r.param(0), album == null ? null : st.account(album.getString("userGuid")), r.param(1));
			});
		}

		// ClassInfo/GetClassImg/{classGuid}: {name, img, schName}.
		s.on("ClassInfo/GetClassImg", r -> {
			JSONObject c = st.classByGuid(r.param(0));
			if (c == null) {
				return StubServer.failure(1, "班级不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("guid", c.getString("guid"));
			o.put("name", c.getString("name"));
			o.put("img", Store.fileUrl(Store.text(c, "img")));
			o.put("schName", st.school().getString("name"));
			return o;
		});

		// Schsetting/GetschsettingCache/{schGuid}: the FunSetting switches.
		s.on("Schsetting/GetschsettingCache", r -> settings(st, r.param(0)));

		// FoodTempInfo/GetSchCalendar/{schGuid}: the term's weeks [{week, CldS, CldE}], Monday to
		// Sunday, around today.
		s.on("FoodTempInfo/GetSchCalendar", r -> st.school(r.param(0)) == null ? new ArrayList<Object>() : weeks());

		// FoodTempInfo/GetSchCalendarV2: the caller's school's periods (weeks) with their text, the
		// current one marked isCurrent 1.
		s.on("FoodTempInfo/GetSchCalendarV2", r -> {
			String today = Store.today();
			List<JSONObject> weeks = weeks();
			for (JSONObject w : weeks) {
				w.put("text", "第" + w.getIntValue("week") + "周");
				w.put("isMonth", 0);
				w.put("isCurrent", today.compareTo(w.getString("CldS")) >= 0 && today.compareTo(w.getString("CldE")) <= 0 ? 1 : 0);
			}
			return weeks;
		});
	}

	/**
	 * Records that a user liked or collected a post, once: 1 when new (the post's count goes up),
	 * -1 when done before, 0 when no row of TARGETS has that guid.
	 */
	static int once(Store st, String table, String user, String guid, String type, String countField) {
		JSONObject post = null;
		for (int i = 0; post == null && i < TARGETS.length; i++) {
			post = st.row(TARGETS[i], guid);
		}
		if (post == null || st.account(user) == null) {
			return 0;
		}
		if (!st.rows(table, o -> user.equals(o.getString("userGuid")) && guid.equals(o.getString("targetGuid"))).isEmpty()) {
			return -1;
		}
		JSONObject o = new JSONObject(true);
		o.put("userGuid", user);
		o.put("targetGuid", guid);
		o.put("type", type);
		o.put("title", Store.text(post, "title").isEmpty() ? Store.text(post, "content") : Store.text(post, "title"));
		o.put("createTimeStr", Store.now());
		st.insert(table, o);
		post.put(countField, post.getIntValue(countField) + 1);
		return 1;
	}

	/**
	 * A new post row of the given type by an account, in the caller's school and class (from the
	 * userInfoKey header, else the account's first class); imgs as full URLs, thumbImgs the same.
	 */
	static JSONObject post(Store st, Request r, JSONObject a, int type, String title, String content, String imgs) {
		JSONObject d = new JSONObject(true);
		d.put("guid", Store.newGuid());
		d.put("type", type);
		d.put("schGuid", st.school().getString("guid"));
		d.put("classGuid", callerClass(st, r, a));
		d.put("userGuid", a.getString("guid"));
		d.put("userName", a.getString("name"));
		d.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
		d.put("title", title == null ? "" : title);
		d.put("content", content == null ? "" : content);
		d.put("imgs", urls(imgs));
		d.put("thumbImgs", urls(imgs));
		d.put("createTimeStr", Store.now());
		d.put("updateTimeStr", Store.now());
		for (String count : new String[] { "readtimes", "praisetimes", "reviewtimes", "collectiontimes" }) {
			d.put(count, 0);
		}
		return d;
	}

	/** The class the caller works in: the userInfoKey header's class guid, else the account's first class. */
	static String callerClass(Store st, Request r, JSONObject a) {
		String[] key = r.userInfoKey == null ? new String[0] : Request.decode(r.userInfoKey).split("#", -1);
		if (key.length > 2 && st.classByGuid(key[2]) != null) {
			return key[2];
		}
		List<String> classes = st.classGuidsOf(a);
		return classes.isEmpty() ? Store.ZERO_GUID : classes.get(0);
	}

	/**
	 * A comment (SendReview body b) on a row of the store (an album or a post): kept in the table
	 * under key, with the row's reviewtimes raised. {code 1, points, guid}; code 0 for no text and
	 * no picture, no such row or no such user.
	 */
	static JSONObject review(Store st, JSONObject b, JSONObject row, String table, String key) {
		JSONObject a = st.account(Store.text(b, "userGuid"));
		JSONObject o = new JSONObject(true);
		o.put("points", 0);
		o.put("code", 0);
		String imgs = urls(b.getString("imgs"));
		if (row == null || a == null || Store.text(b, "content").trim().isEmpty() && imgs.isEmpty()) {
			return o;
		}
		JSONObject target = st.account(Store.text(b, "targetUserGuid"));
		JSONObject v = new JSONObject(true);
		v.put(key, row.getString("guid"));
		v.put("pGuid", b.getString("pGuid") == null ? Store.ZERO_GUID : b.getString("pGuid"));
		v.put("userGuid", a.getString("guid"));
		v.put("userName", a.getString("name"));
		v.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
		v.put("targetUserGuid", target == null ? Store.ZERO_GUID : target.getString("guid"));
		v.put("targetUserName", target == null || Store.ZERO_GUID.equals(v.getString("pGuid")) ? null : target.getString("name"));
		v.put("content", Store.text(b, "content"));
		v.put("imgs", imgs);
		v.put("updateTimeStr", Store.now());
		st.insert(table, v);
		row.put("reviewtimes", row.getIntValue("reviewtimes") + 1);
		o.put("code", 1);
		o.put("guid", v.getString("guid"));
		return o;
	}

	/** The school's FunSetting switches, {schGuid, ...settings}; code 1 for no such school. */
	static Object settings(Store st, String schGuid) {
		JSONObject school = st.school(schGuid);
		if (school == null) {
			return StubServer.failure(1, "学校不存在");
		}
		JSONObject o = new JSONObject(true);
		o.put("schGuid", school.getString("guid"));
		o.putAll(school.getJSONObject("settings"));
		return o;
	}

	/** Comma-separated file paths as full file-host URLs, each followed by a comma as the app writes them. */
	static String urls(String paths) {
		StringBuilder b = new StringBuilder();
		for (String p : paths == null ? new String[0] : paths.split(",")) {
			if (!p.trim().isEmpty()) {
				b.append(Store.fileUrl(p.trim())).append(',');
			}
		}
		return b.toString();
	}

	/** A homework row as the app's HomeWork, read or not by the given user. */
	private static JSONObject homework(Store st, JSONObject h, String user) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "guid", "clsGuid", "author", "authorGuid", "content", "updateTimeStr" }) {
			o.put(k, Store.text(h, k));
		}
		o.put("imgs", urls(h.getString("imgs")));
		o.put("thumbImgs", urls(h.getString("imgs")));
		o.put("isRead", readers(h).contains(user) ? 1 : 0);
		return o;
	}

	/** The guids of the parents who have opened a homework (kept in the row). */
	private static JSONArray readers(JSONObject h) {
		if (h.getJSONArray("readers") == null) {
			h.put("readers", new JSONArray());
		}
		return h.getJSONArray("readers");
	}

	/**
	 * Moves REWARD_POINTS from the giver to the author of a post and records it in "rewards":
	 * {code 1, points left}, {code -1, points} when the giver has too few, {code 0} with no giver
	 * or author.
	 */
	static JSONObject reward(Store st, String giverGuid, JSONObject author, String targetGuid) {
		JSONObject giver = st.account(giverGuid);
		JSONObject o = new JSONObject(true);
		if (giver == null || author == null) {
			o.put("code", 0);
			return o;
		}
		if (giver.getIntValue("points") < REWARD_POINTS) {
			o.put("code", -1);
			o.put("points", giver.getIntValue("points"));
			return o;
		}
		giver.put("points", giver.getIntValue("points") - REWARD_POINTS);
		author.put("points", author.getIntValue("points") + REWARD_POINTS);
		JSONObject w = new JSONObject(true);
		w.put("userGuid", giverGuid);
		w.put("targetGuid", targetGuid);
		w.put("points", REWARD_POINTS);
		w.put("createTimeStr", Store.now());
		st.insert("rewards", w);
		o.put("code", 1);
		o.put("points", giver.getIntValue("points"));
		return o;
	}

	/** The school calendar's weeks [{week, CldS, CldE}], Monday to Sunday, around today. */
	private static List<JSONObject> weeks() {
		List<JSONObject> weeks = new ArrayList<JSONObject>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Back to this week's Monday (DAY_OF_WEEK: Sunday 1 ... Saturday 7), then WEEKS_BEFORE more.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7 * WEEKS_BEFORE);
		for (int w = 1; w <= TERM_WEEKS; w++) {
			JSONObject o = new JSONObject(true);
			o.put("week", w);
			o.put("CldS", day.format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 6);
			o.put("CldE", day.format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
			weeks.add(o);
		}
		return weeks;
	}

	/** A child's home-school record for the period {CldS, CldE, isMonth}, or null. */
	private static JSONObject findHomeGuide(Store st, String child, JSONObject period) {
		List<JSONObject> found = st.rows("homeGuides", h -> child.equals(h.getString("stuGuid"))
				&& Store.text(period, "CldS").equals(h.getString("CldS")) && Store.text(period, "CldE").equals(h.getString("CldE")));
		return found.isEmpty() ? null : found.get(0);
	}

	/** A child's home-school record for the period, made with no flowers when there is none. */
	private static JSONObject homeGuide(Store st, String child, JSONObject period) {
		JSONObject h = findHomeGuide(st, child, period);
		if (h == null) {
			h = new JSONObject(true);
			h.put("stuGuid", child);
			h.put("CldS", Store.text(period, "CldS"));
			h.put("CldE", Store.text(period, "CldE"));
			h.put("isMonth", period.getIntValue("isMonth"));
			h.put("flower", 0);
			st.insert("homeGuides", h);
		}
		return h;
	}

	/** One page of the notices that pass the filter, newest first, as the notice list parses them. */
	private static JSONObject notices(Store st, Request r, java.util.function.Predicate<JSONObject> filter) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : Store.newestFirst(st.rows("notices", filter), "updateTimeStr")) {
			rows.add(notice(st, n));
		}
		return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
	}

	/** A notice as the app's ZoneArtic; content is its plain text, imgUrl its author's head. */
	private static JSONObject notice(Store st, JSONObject n) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "guid", "uid", "author", "title", "noticeType", "updateTimeStr" }) {
			o.put(k, n.get(k));
		}
		JSONObject a = st.account(n.getString("uid"));
		o.put("imgUrl", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
		o.put("content", plain(n.getString("content")));
		o.put("type", 0);
		o.put("readtimes", n.getJSONArray("readers").size());
		int unread = 0;
		for (JSONObject p : audience(st, n)) {
			if (!n.getJSONArray("readers").contains(p.getString("guid"))) {
				unread++;
			}
		}
		o.put("unreadPersonCount", unread);
		o.put("shareTimes", unread);
		return o;
	}

	/** The parents a notice is for: its class's, or the whole school's. */
	private static List<JSONObject> audience(Store st, JSONObject n) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.accounts()) {
			if (a.getIntValue("role") == 6 && (n.getIntValue("noticeType") == 0 || st.classGuidsOf(a).contains(n.getString("classGuid")))) {
				list.add(a);
			}
		}
		return list;
	}

	/** The school's recipe settings row of "foodSets", made with defaults when there is none. */
	private static JSONObject foodSet(Store st) {
		final String sch = st.school().getString("guid");
		List<JSONObject> found = st.rows("foodSets", f -> sch.equals(f.getString("schGuid")));
		if (!found.isEmpty()) {
			return found.get(0);
		}
		JSONObject f = new JSONObject(true);
		f.put("schGuid", sch);
		f.put("yxt_food_s", 0);
		f.put("yxt_food_goDay", 0);
		f.put("yxt_food_sendTimeStr", "07:00");
		f.put("yxt_foodMW", 125);
		return st.insert("foodSets", f);
	}

	/** HTML as its plain text. */
	static String plain(String html) {
		return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
	}

	/** The albums that pass the filter, newest first, as the album lists parse them. */
	private static List<JSONObject> albums(Store st, java.util.function.Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : Store.newestFirst(st.rows("albums", filter), "createTimeStr")) {
			list.add(album(st, a));
		}
		return list;
	}

	/** An album as the app's Album: imgCount counted, the cover its own or its newest picture. */
	private static JSONObject album(Store st, JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.putAll(a);
		List<JSONObject> imgs = Store.newestFirst(st.rows("albumImgs", i -> a.getString("guid").equals(i.getString("albumGuid"))), "createTimeStr");
		o.put("imgCount", imgs.size());
		if (Store.text(a, "bookface").isEmpty()) {
			o.put("bookface", imgs.isEmpty() ? "" : imgs.get(0).getString("img"));
		}
		return o;
	}

	/** A new empty album of a kind, owned by the user. */
	private static JSONObject newAlbum(Store st, String kind, JSONObject user, String classGuid, String title) {
		JSONObject a = new JSONObject(true);
		a.put("kind", kind);
		a.put("schGuid", st.school().getString("guid"));
		a.put("classGuid", classGuid);
		a.put("userGuid", user.getString("guid"));
		a.put("userName", user.getString("name"));
		a.put("headurl", Store.fileUrl(Store.text(user, "headImg")));
		a.put("title", title);
		a.put("content", "");
		a.put("limit", 4);
		a.put("bookface", "");
		a.put("createTimeStr", Store.now());
		for (String count : new String[] { "readtimes", "praisetimes", "reviewtimes", "collectiontimes" }) {
			a.put(count, 0);
		}
		return st.insert("albums", a);
	}

	/** The people who liked or rewarded a post: [{guid, name}] from the rows of a table. */
	private static List<JSONObject> people(Store st, String table, String target) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : st.rows(table, w -> target.equals(w.getString("targetGuid")))) {
			JSONObject a = st.account(row.getString("userGuid"));
			if (a != null) {
				JSONObject p = new JSONObject(true);
				p.put("guid", a.getString("guid"));
				p.put("name", a.getString("name"));
				list.add(p);
			}
		}
		return list;
	}
}

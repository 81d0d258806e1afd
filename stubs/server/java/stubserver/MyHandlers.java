package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The [My] tab (personal space): own/class/school posts, the user's statistics, "related to me",
 * diaries and speaks with their comments and rewards, collections, the school's teachers' charm
 * ranking and who rewarded a user. Posts are rows of the "dynamics" table (ClassDynamic shape plus
 * schGuid, classGuid): type 1 diaries, 2 speaks, 4 teaching plans. Their comments are rows of
 * "reviews" {guid, targetGuid (the post), pGuid (the comment replied to, or the zero guid),
 * userGuid, userName, headurl, targetUserGuid, targetUserName, content, imgs, updateTimeStr}.
 * Likes, collections and rewards are the class-life area's "praises", "collections" and
 * "rewards" rows; albums the rows of "albums".
 */
public final class MyHandlers {

	private MyHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// MyInfo/GetMyDynamic/{type}/{schGuid}/{classGuid}/{userGuid}/{role}/{pageIndex}/{pageSize}:
		// type 0 = the user's own posts, 1 = the class's (all of the user's classes when classGuid is
		// the zero guid), 2 = the school's; of others' posts only those the caller may see, their text
		// without markup. {Total, Rows}.
		s.on("MyInfo/GetMyDynamic", r -> {
			final int type = r.intParam(0, 0);
			final String sch = r.param(1);
			final String user = r.param(3);
			final String viewer = r.callerGuid().isEmpty() ? user : r.callerGuid();
			final List<String> classes = new ArrayList<String>();
			if (!Store.ZERO_GUID.equals(r.param(2))) {
				classes.add(r.param(2));
			} else if (st.account(user) != null) {
				classes.addAll(st.classGuidsOf(st.account(user)));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : Store.newestFirst(st.rows("dynamics", d -> (type == 0 ? user.equals(d.getString("userGuid"))
					: type == 1 ? classes.contains(d.getString("classGuid")) : sch.equals(d.getString("schGuid"))) && visible(st, d, viewer)), "updateTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.putAll(d);
				o.put("content", ClassHandlers.plain(d.getString("content")));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(5, 1), r.intParam(6, 10));
		});

		// MyInfo/GetMyTJ/{userGuid}: the user's values and counts (TJData): charm grows with the
		// rewards received, activity with the posts, wisdom with the comments written; albumNum the
		// personal albums, articleNum the diaries, babyShowNum the speaks.
		s.on("MyInfo/GetMyTJ", r -> {
			final String user = r.param(0);
			JSONObject a = st.account(user);
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("active", a.getIntValue("active") + st.rows("dynamics", d -> user.equals(d.getString("userGuid"))).size());
			o.put("attractive", a.getIntValue("attractive") + hearts(st, user, "").size());
			o.put("wisdom", a.getIntValue("wisdom") + st.rows("reviews", v -> user.equals(v.getString("userGuid"))).size()
					+ st.rows("albumReviews", v -> user.equals(v.getString("userGuid"))).size());
			o.put("points", a.getIntValue("points"));
			o.put("babyShowNum", posts(st, user, 2).size());
			o.put("collectionNum", st.rows("collections", c -> user.equals(c.getString("userGuid"))).size());
			o.put("albumNum", st.rows("albums", c -> "my".equals(c.getString("kind")) && user.equals(c.getString("userGuid"))).size());
			o.put("articleNum", posts(st, user, 1).size());
			return o;
		});

		// MyInfo/CharmRankList/{schGuid}: the school's teachers' charm ranking (the My tab's "最受欢迎的
		// 老师排行榜" and ReviseTeacherRankingActivity): staff accounts by the rewards they received this
		// month, then by points.
		s.on("MyInfo/CharmRankList", r -> {
			List<Object> list = new ArrayList<Object>();
			if (st.school(r.param(0)) == null) {
				return list;
			}
			final String month = Store.today().substring(0, 7);
			final Map<String, Integer> charm = new LinkedHashMap<String, Integer>();
			List<JSONObject> accounts = st.accounts();
			accounts.removeIf(a -> a.getIntValue("role") == 6);
			for (JSONObject a : accounts) {
				charm.put(a.getString("guid"), hearts(st, a.getString("guid"), month).size());
			}
			accounts.sort((a, b) -> !charm.get(a.getString("guid")).equals(charm.get(b.getString("guid")))
					? charm.get(b.getString("guid")) - charm.get(a.getString("guid"))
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

		// MyInfo/RewardSpaceDetail/{userGuid}/{pageIndex}/{pageSize}: who rewarded the user's posts,
		// one row per giver {guid, name, headurl, MCount this month, SCount in all}, most first.
		s.on("MyInfo/RewardSpaceDetail", r -> {
			final String month = Store.today().substring(0, 7);
			Map<String, JSONObject> givers = new LinkedHashMap<String, JSONObject>();
			for (JSONObject w : Store.newestFirst(hearts(st, r.param(0), ""), "createTimeStr")) {
				JSONObject a = st.account(w.getString("userGuid"));
				if (a == null) {
					continue;
				}
				JSONObject o = givers.get(a.getString("guid"));
				if (o == null) {
					o = new JSONObject(true);
					o.put("guid", a.getString("guid"));
					o.put("name", a.getString("name"));
					o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
					givers.put(a.getString("guid"), o);
				}
				o.put("SCount", o.getIntValue("SCount") + 1);
				o.put("MCount", o.getIntValue("MCount") + (Store.text(w, "createTimeStr").startsWith(month) ? 1 : 0));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>(givers.values());
			rows.sort((a, b) -> b.getIntValue("SCount") - a.getIntValue("SCount"));
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// MyInfo/GetMyIndexPager/{userGuid}/{pageIndex}/{pageSize}: what others did to the user's
		// diaries, speaks and albums and to the user's comments, newest first (ReviseMyDynamic):
		// actionType 1 liked, 2 rewarded, 4 commented, 5 replied; myActionType 1 diary, 2 diary
		// comment, 3 speak, 4 speak comment, 5 album, 6 album comment.
		s.on("MyInfo/GetMyIndexPager", r -> {
			final String user = r.param(0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> mine = st.rows("dynamics", d -> user.equals(d.getString("userGuid")) && (d.getIntValue("type") == 1 || d.getIntValue("type") == 2));
			mine.addAll(st.rows("albums", a -> user.equals(a.getString("userGuid"))));
			for (JSONObject p : mine) {
				final String guid = p.getString("guid");
				int kind = !p.containsKey("kind") && p.getIntValue("type") == 1 ? 1 : !p.containsKey("kind") ? 3 : 5;
				String title = Store.text(p, "title").isEmpty() ? ClassHandlers.plain(p.getString("content")) : p.getString("title");
				for (JSONObject v : st.rows("praises", v -> guid.equals(v.getString("targetGuid")))) {
					related(st, rows, v, user, 1, "", "createTimeStr", p, kind, title, guid);
				}
				for (JSONObject v : st.rows("rewards", v -> guid.equals(v.getString("targetGuid")))) {
					related(st, rows, v, user, 2, "", "createTimeStr", p, kind, title, guid);
				}
				for (JSONObject v : st.rows(kind == 5 ? "albumReviews" : "reviews", v -> guid.equals(v.getString(kind == 5 ? "albumGuid" : "targetGuid")))) {
					JSONObject parent = Store.ZERO_GUID.equals(v.getString("pGuid")) ? null : st.row(kind == 5 ? "albumReviews" : "reviews", v.getString("pGuid"));
					if (parent == null) {
						related(st, rows, v, user, 4, v.getString("content"), "updateTimeStr", p, kind, title, guid);
					} else if (user.equals(parent.getString("userGuid"))) {
						JSONObject o = related(st, rows, v, user, 5, v.getString("content"), "updateTimeStr", parent, kind + 1, parent.getString("content"), guid);
						if (o != null) {
							o.put("myReviewGuid", parent.getString("guid"));
						}
					}
				}
			}
			return Store.page(Store.newestFirst(rows, "actionTimeStr"), r.intParam(1, 1), r.intParam(2, 10));
		});

		// MyInfo/GetZoneArticList/{userGuid}/{pageIndex}/{pageSize}: the user's diaries, newest
		// first, {Total, Rows: ZoneArtic}.
		s.on("MyInfo/GetZoneArticList", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : Store.newestFirst(posts(st, r.param(0), 1), "updateTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.put("guid", d.getString("guid"));
				o.put("uid", d.getString("userGuid"));
				o.put("author", d.getString("userName"));
				o.put("imgUrl", Store.text(d, "imgs").split(",")[0]);
				o.put("title", d.getString("title"));
				o.put("content", ClassHandlers.plain(d.getString("content")));
				o.put("imgs", Store.text(d, "imgs"));
				for (String k : new String[] { "readtimes", "reviewtimes", "praisetimes" }) {
					o.put(k, d.getIntValue(k));
				}
				o.put("updateTimeStr", d.getString("updateTimeStr"));
				o.put("type", 0);
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// SpaceArticleInfo/SaveArticlePoint (a Detail {prtGuid, title, content (HTML, pictures as
		// <img>), limit}): a diary of the author's; {result true, msg: points, guid}, result false for
		// no title, no content or no such author.
		s.on("SpaceArticleInfo/SaveArticlePoint", r -> {
			JSONObject b = r.json();
			JSONObject a = st.account(Store.text(b, "prtGuid"));
			JSONObject o = new JSONObject(true);
			if (a == null || Store.text(b, "title").trim().isEmpty() || ClassHandlers.plain(b.getString("content")).isEmpty()) {
				o.put("result", false);
				return o;
			}
			String content = b.getString("content").replace("src=\"/", "src=\"" + Store.FILE_HOST + "/");
			StringBuilder imgs = new StringBuilder();
			java.util.regex.Matcher img = java.util.regex.Pattern.compile("src=\"([^\"]+)\"").matcher(content);
			while (img.find()) {
				imgs.append(img.group(1)).append(',');
			}
			JSONObject d = ClassHandlers.post(st, r, a, 1, b.getString("title"), content, imgs.toString());
			d.put("limit", b.containsKey("limit") ? b.getIntValue("limit") : 4);
			st.insert("dynamics", d);
			o.put("result", true);
			o.put("msg", 0);
			o.put("guid", d.getString("guid"));
			return o;
		});

		// MsgInfo/GetSpaceArticleModel/{guid}: a diary or a teaching plan (MyArticle), read once more.
		s.on("MsgInfo/GetSpaceArticleModel", r -> {
			JSONObject d = st.row("dynamics", r.param(0));
			if (d == null || d.getIntValue("type") != 1 && d.getIntValue("type") != 4) {
				return StubServer.failure(1, "日志不存在");
			}
			d.put("readtimes", d.getIntValue("readtimes") + 1);
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "guid", "userGuid", "title", "content", "updateTimeStr" }) {
				o.put(k, Store.text(d, k));
			}
			o.put("author", d.getString("userName"));
			for (String k : new String[] { "readtimes", "reviewtimes", "praisetimes", "collectiontimes", "sharetimes" }) {
				o.put(k, d.getIntValue(k));
			}
			o.put("isEnabledReview", 1);
			return o;
		});

		// MyInfo/GetSpeakDetail/{guid}: a speak (SpeakDetail) with its likers (praiseList) and
		// rewarders (admireList), read once more.
		s.on("MyInfo/GetSpeakDetail", r -> {
			JSONObject d = st.row("dynamics", r.param(0));
			if (d == null || d.getIntValue("type") != 2) {
				return StubServer.failure(1, "说说不存在");
			}
			d.put("readtimes", d.getIntValue("readtimes") + 1);
			JSONObject o = new JSONObject(true);
			o.putAll(d);
			o.put("praiseList", people(st, "praises", d.getString("guid")));
			o.put("admireList", people(st, "rewards", d.getString("guid")));
			o.put("admiretimes", st.rows("rewards", w -> d.getString("guid").equals(w.getString("targetGuid"))).size());
			return o;
		});

		// MyInfo/GetZoneArticleReview (diaries, plans) and MyInfo/GetSpaceSpeakReview (speaks)
		// /{postGuid}/{userGuid}/{pageIndex}/{pageSize}: the comments, newest first, each with its
		// replies (SecondReview), {Total, Rows: AlbumReview}.
		for (String path : new String[] { "MyInfo/GetZoneArticleReview", "MyInfo/GetSpaceSpeakReview" }) {
			s.on(path, r -> {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject v : Store.newestFirst(st.rows("reviews", v -> r.param(0).equals(v.getString("targetGuid"))
						&& Store.ZERO_GUID.equals(v.getString("pGuid"))), "updateTimeStr")) {
					JSONObject o = new JSONObject(true);
					o.putAll(v);
					o.put("thumbImgs", v.getString("imgs"));
					o.put("SecondReview", st.rows("reviews", x -> v.getString("guid").equals(x.getString("pGuid"))));
					rows.add(o);
				}
				return Store.page(rows, r.intParam(2, 1), r.intParam(3, 10));
			});
		}

		// MsgInfo/AddSpaceArticleReview and MyInfo/AddSpaceSpeakReview (a SendReview {userGuid,
		// articleGuid: the post, pGuid: the comment replied to, targetUserGuid, content, imgs}):
		// {code 1, points, guid}, code 0 for no text and no picture or no such post.
		for (String path : new String[] { "MsgInfo/AddSpaceArticleReview", "MyInfo/AddSpaceSpeakReview" }) {
			s.on(path, r -> {
				JSONObject b = r.json();
				return ClassHandlers.review(st, b, st.row("dynamics", Store.text(b, "articleGuid")), "reviews", "targetGuid");
			});
		}

		// MsgInfo/RewardSpaceArticle and MyInfo/RewardSpeak/{userGuid}/{postGuid}: thanks the post's
		// author with points; {code 1, points left}, -1 too few points, 0 no such post.
		for (String path : new String[] { "MsgInfo/RewardSpaceArticle", "MyInfo/RewardSpeak" }) {
			s.on(path, r -> {
				JSONObject d = st.row("dynamics", r.param(1));
				return ClassHandlers.reward(st, r.param(0), d == null ? null : st.account(d.getString("userGuid")), r.param(1));
			});
		}

		// SpaceSpeakInfo/DeleteSpeak/{guid}: deletes a speak and its comments; {"result": true}, or
		// false for no such speak.
		s.on("SpaceSpeakInfo/DeleteSpeak", r -> {
			boolean found = st.remove("dynamics", d -> r.param(0).equals(d.getString("guid")) && d.getIntValue("type") == 2) > 0;
			st.remove("reviews", v -> found && r.param(0).equals(v.getString("targetGuid")));
			return Collections.singletonMap("result", found);
		});

		// MyInfo/GetBabyShowRecordPager/{userGuid}/{pageIndex}/{pageSize}: the user's speaks, newest
		// first, {Total, Rows: GrowRecord}.
		s.on("MyInfo/GetBabyShowRecordPager", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : Store.newestFirst(posts(st, r.param(0), 2), "updateTimeStr")) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "guid", "type", "title", "content", "imgs", "thumbImgs", "videos", "createTimeStr",
						"reviewtimes", "collectiontimes", "praisetimes" }) {
					o.put(k, d.get(k));
				}
				o.put("admiretimes", st.rows("rewards", w -> d.getString("guid").equals(w.getString("targetGuid"))).size());
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// MsgInfo/GetCollectionPagerV3/{userGuid}/{pageIndex}/{pageSize}: the user's collections,
		// newest first (Collect): the collected post's fields and author, its guid, the collection's
		// guid (collectionGuid) and type (0 diary, 1 speak, 2 album, ...); isDelete 1 when the post
		// is gone.
		s.on("MsgInfo/GetCollectionPagerV3", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : Store.newestFirst(st.rows("collections", c -> r.param(0).equals(c.getString("userGuid"))), "createTimeStr")) {
				JSONObject post = null;
				for (String table : new String[] { "dynamics", "albums", "stories", "courses", "communityNotes", "projects" }) {
					post = post != null ? post : st.row(table, Store.text(c, "targetGuid"));
				}
				JSONObject o = new JSONObject(true);
				if (post != null) {
					o.putAll(post);
					JSONObject author = st.account(Store.text(post, "userGuid"));
					o.put("userName", author == null ? post.getString("userName") : author.getString("name"));
					o.put("headurl", author == null ? post.getString("headurl") : Store.fileUrl(Store.text(author, "headImg")));
					o.put("content", ClassHandlers.plain(post.getString("content")));
				}
				o.put("guid", c.getString("targetGuid"));
				o.put("collectionGuid", c.getString("guid"));
				o.put("type", c.getIntValue("type"));
				o.put("isDelete", post == null ? 1 : 0);
				o.put("createTimeStr", c.getString("createTimeStr"));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// MsgInfo/DelCollection/{collectionGuid}: {"result": true}, or false for no such collection.
		s.on("MsgInfo/DelCollection", r -> {
			List<JSONObject> found = st.rows("collections", c -> r.param(0).equals(c.getString("guid")));
			for (JSONObject c : found) {
				JSONObject post = st.row("dynamics", Store.text(c, "targetGuid"));
				if (post != null && post.getIntValue("collectiontimes") > 0) {
					post.put("collectiontimes", post.getIntValue("collectiontimes") - 1);
				}
			}
			st.remove("collections", c -> r.param(0).equals(c.getString("guid")));
			return Collections.singletonMap("result", !found.isEmpty());
		});
	}

	/**
	 * Whether a viewer may see a post: the author always; others not a hidden one, nor one limited
	 * to its author (limit 1), nor one limited to its class (limit 2) outside the viewer's classes.
	 */
	private static boolean visible(Store st, JSONObject d, String viewer) {
		if (viewer.equals(d.getString("userGuid"))) {
			return true;
		}
		JSONObject a = st.account(viewer);
		return !"0".equals(d.getString("isVisible")) && d.getIntValue("limit") != 1
				&& (d.getIntValue("limit") != 2 || a != null && st.classGuidsOf(a).contains(d.getString("classGuid")));
	}

	/** A user's posts of a type (1 diaries, 2 speaks). */
	private static List<JSONObject> posts(Store st, final String user, final int type) {
		return st.rows("dynamics", d -> user.equals(d.getString("userGuid")) && d.getIntValue("type") == type);
	}

	/** The rewards given for a user's posts, albums, homework and comments (in a month yyyy-MM, or all for ""). */
	private static List<JSONObject> hearts(Store st, final String user, final String month) {
		return st.rows("rewards", w -> Store.text(w, "createTimeStr").startsWith(month) && user.equals(owner(st, Store.text(w, "targetGuid"))));
	}

	/** The guid of the author of a post, album, homework or comment, or null. */
	private static String owner(Store st, String guid) {
		for (String table : new String[] { "dynamics", "albums", "homeGuideReviews", "reviews" }) {
			JSONObject row = st.row(table, guid);
			if (row != null) {
				return row.getString("userGuid");
			}
		}
		JSONObject h = st.row("homeworks", guid);
		return h == null ? null : h.getString("authorGuid");
	}

	/** The people who liked or rewarded a post: [{guid, name}] from the rows of a table. */
	private static List<JSONObject> people(Store st, String table, String target) {
		Map<String, JSONObject> list = new LinkedHashMap<String, JSONObject>();
		for (JSONObject row : st.rows(table, w -> target.equals(w.getString("targetGuid")))) {
			JSONObject a = st.account(row.getString("userGuid"));
			if (a != null) {
				JSONObject p = new JSONObject(true);
				p.put("guid", a.getString("guid"));
				p.put("name", a.getString("name"));
				list.put(a.getString("guid"), p);
			}
		}
		return new ArrayList<JSONObject>(list.values());
	}

	/**
	 * Adds to rows what another user (the row's userGuid) did to one of the user's things; the
	 * user's own actions are left out. Returns the new row, or null.
	 */
	private static JSONObject related(Store st, List<JSONObject> rows, JSONObject v, String user, int action, String content,
			String time, JSONObject mine, int myAction, String myContent, String theme) {
		JSONObject a = st.account(v.getString("userGuid"));
		if (a == null || user.equals(a.getString("guid"))) {
			return null;
		}
		JSONObject o = new JSONObject(true);
		o.put("userGuid", a.getString("guid"));
		o.put("userName", a.getString("name"));
		o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
		o.put("actionType", action);
		o.put("actionTimeStr", v.getString(time));
		o.put("content", content);
		o.put("imgs", Store.text(v, "imgs"));
		o.put("videos", "");
		o.put("myActionType", myAction);
		o.put("myThemeGuid", theme);
		o.put("myReviewGuid", Store.ZERO_GUID);
		o.put("myContent", myContent == null ? "" : ClassHandlers.plain(myContent));
		o.put("myImgs", Store.text(mine, "imgs"));
		o.put("myVideos", Store.text(mine, "videos"));
		for (String k : new String[] { "readtimes", "reviewtimes", "praisetimes" }) {
			o.put(k, mine.getIntValue(k));
		}
		rows.add(o);
		return o;
	}
}

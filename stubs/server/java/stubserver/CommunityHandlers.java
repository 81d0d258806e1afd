package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parents' community (许愿墙): boards, notes, reviews, praises and the replies
 * to me. Boards are rows of "communityCategories" {guid, name, img, bigImg, content, contentIntro,
 * type: 0 打卡 board, 1 帖子 board}; notes of "communityNotes" {guid, categoryGuid, userGuid, title,
 * content, imgs, thumbImgs, videos, isTop, isEssence, readTimes, pubTimeStr}; reviews of
 * "communityReviews" {guid, articleGuid, pGuid (the zero guid for a review of the note), userGuid,
 * content, targetUserGuid, reviewGuid, updateTimeStr}; praises of "communityPraises" {userGuid,
 * targetGuid}; the replies to a user of "communityMsgs" {toUserGuid, msgType (0 review of my note,
 * 2 reply to my review), userGuid, articleGuid, pGuid, reviewContent, reviewUserReviewGuid,
 * reviewUserReviewContent, isRead, createTimeStr}; a user's posting right of "communityUsers"
 * {userGuid, enablePubType (0 always, 1 until enablePubTime), enablePubTime}. A note is collected
 * through the class-life file's MsgInfo/AddCollection.
 */
public final class CommunityHandlers {

	private static final int PAGE_SIZE = 10;

	private CommunityHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// Parent/GetAllParentCategoryV1: the boards with their note and essence counts.
		s.on("Parent/GetAllParentCategoryV1", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : st.rows("communityCategories")) {
				final String guid = c.getString("guid");
				List<JSONObject> notes = st.rows("communityNotes", n -> guid.equals(n.getString("categoryGuid")));
				JSONObject o = new JSONObject(true);
				o.putAll(c);
				o.put("img", Store.fileUrl(Store.text(c, "img")));
				o.put("bigImg", Store.fileUrl(Store.text(c, "bigImg")));
				o.put("articTotal", notes.size());
				o.put("essenceTotal", notes.stream().filter(n -> n.getIntValue("isEssence") == 1).count());
				list.add(o);
			}
			return list;
		});

		// Parent/GetUnReadMsgCountV1: the number of the caller's unread replies.
		s.on("Parent/GetUnReadMsgCountV1", r -> messagesOf(st, r.callerGuid()).stream()
				.filter(m -> m.getIntValue("isRead") == 0).count());

		// Parent/GetParentArticByCategoryV1/{categoryGuid}/{pageIndex}: {Total, Rows}, pinned first.
		s.on("Parent/GetParentArticByCategoryV1", r -> notesPage(st, r, r.param(0), false, r.intParam(1, 1)));

		// Parent/GetParentArticByCategory/{categoryGuid}/{type}/{pageIndex}: type 1 = essence only.
		s.on("Parent/GetParentArticByCategory",
				r -> notesPage(st, r, r.param(0), r.intParam(1, 0) == 1, r.intParam(2, 1)));

		// Parent/GetParentArticModelV1/{guid}: the note, read once more.
		s.on("Parent/GetParentArticModelV1", r -> {
			JSONObject n = st.row("communityNotes", r.param(0));
			if (n == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "帖子不存在"));
			}
			n.put("readTimes", n.getIntValue("readTimes") + 1);
			return note(st, n, r.callerGuid());
		});

		// Parent/PraiseParentArtic/{userGuid}/{articleGuid}: 1 praised, -1 already, 0 no such note.
		s.on("Parent/PraiseParentArtic", r -> st.row("communityNotes", r.param(1)) == null ? 0
				: praise(st, r.param(0), r.param(1)));

		// Parent/GetCurrentUserInfo: the caller's posting right (CommunityUserInfo).
		s.on("Parent/GetCurrentUserInfo", r -> {
			final String me = r.callerGuid();
			List<JSONObject> rows = st.rows("communityUsers", u -> me.equals(u.getString("userGuid")));
			JSONObject o = new JSONObject(true);
			o.put("guid", me);
			o.put("enablePubType", 0);
			o.put("enablePubTime", "");
			if (!rows.isEmpty()) {
				o.putAll(rows.get(0));
			}
			o.put("isEnablePub", canPublish(o));
			o.put("enablePubTimeStr", Store.text(o, "enablePubTime"));
			return o;
		});

		// POST CommunityNote {title, content, imgs, videos, categoryGuid, isV1}: true once stored.
		s.on("Parent/PubParentArtic", r -> {
			JSONObject a = st.account(r.callerGuid());
			JSONObject c = st.row("communityCategories", r.field("categoryGuid"));
			if (a == null || c == null || !canPublish(userInfo(st, a.getString("guid")))) {
				return false;
			}
			String imgs = String.join(",", split(r.field("imgs")));
			JSONObject n = new JSONObject(true);
			n.put("categoryGuid", c.getString("guid"));
			n.put("userGuid", a.getString("guid"));
			n.put("title", r.field("title"));
			// The rich editor posts HTML with local <img> tags; the pictures come as imgs, the app shows the text, a line per paragraph (a web view's editor starts each new line with <div>) or <br>.
			n.put("content", ClassHandlers.plain(r.field("content").replace("&nbsp;", " ").replaceAll("(?i)</p>|<br\\s*/?>|<div\\b[^>]*>", "\n")).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
			n.put("imgs", imgs);
			n.put("thumbImgs", imgs);
			n.put("videos", r.field("videos"));
			n.put("pubTimeStr", Store.now());
			st.insert("communityNotes", n);
			return true;
		});

		// Parent/DeleteParentArtic/{guid}: the author deletes the note with its reviews.
		s.on("Parent/DeleteParentArtic", r -> {
			final String guid = r.param(0);
			final String me = r.callerGuid();
			if (st.remove("communityNotes", n -> guid.equals(n.getString("guid")) && me.equals(n.getString("userGuid"))) == 0) {
				return false;
			}
			st.remove("communityReviews", v -> guid.equals(v.getString("articleGuid")));
			return true;
		});

		// Parent/GetParentArticReviewInfoV1/{guid}/{pageIndex}/{pageSize}: the reviews of the note,
		// newest first, each with its replies (SecondReview), oldest first.
		s.on("Parent/GetParentArticReviewInfoV1", r -> {
			final String guid = r.param(0);
			List<JSONObject> top = Store.newestFirst(st.rows("communityReviews",
					v -> guid.equals(v.getString("articleGuid")) && Store.ZERO_GUID.equals(v.getString("pGuid"))),
					"updateTimeStr");
			JSONObject page = Store.page(top, r.intParam(1, 1), r.intParam(2, PAGE_SIZE));
			JSONArray rows = new JSONArray();
			for (Object o : page.getJSONArray("Rows")) {
				final JSONObject v = review(st, (JSONObject) o);
				JSONArray second = new JSONArray();
				for (JSONObject w : st.rows("communityReviews", x -> v.getString("guid").equals(x.getString("pGuid")))) {
					second.add(review(st, w));
				}
				v.put("SecondReview", second);
				rows.add(v);
			}
			page.put("Rows", rows);
			return page;
		});

		// POST {userGuid, content, articleGuid, pGuid, targetUserGuid, reviewGuid, ...}: a review of
		// the note (pGuid the zero guid) or a reply under review pGuid, to the user targetUserGuid
		// (the zero guid: to pGuid's author). The one answered gets a message. {code, guid}.
		s.on("Parent/AddParentReview", r -> {
			JSONObject n = st.row("communityNotes", r.field("articleGuid"));
			JSONObject a = st.account(r.field("userGuid"));
			String pGuid = r.field("pGuid").isEmpty() ? Store.ZERO_GUID : r.field("pGuid");
			JSONObject parent = st.row("communityReviews", pGuid);
			JSONObject o = new JSONObject(true);
			if (n == null || a == null || r.field("content").isEmpty() || (!Store.ZERO_GUID.equals(pGuid) && parent == null)) {
				o.put("code", 0);
				return o;
			}
			String target = r.field("targetUserGuid");
			JSONObject answered = st.row("communityReviews", r.field("reviewGuid"));
			if (answered == null) {
				answered = parent;
			}
			if (target.isEmpty() || Store.ZERO_GUID.equals(target)) {
				target = parent == null ? n.getString("userGuid") : parent.getString("userGuid");
			}
			JSONObject v = new JSONObject(true);
			v.put("articleGuid", n.getString("guid"));
			v.put("pGuid", pGuid);
			v.put("userGuid", a.getString("guid"));
			v.put("content", r.field("content"));
			v.put("imgs", r.field("imgs"));
			v.put("targetUserGuid", parent == null ? Store.ZERO_GUID : target);
			v.put("reviewGuid", r.field("reviewGuid"));
			v.put("updateTimeStr", Store.now());
			st.insert("communityReviews", v);
			if (!target.equals(a.getString("guid"))) {
				JSONObject m = new JSONObject(true);
				m.put("toUserGuid", target);
				m.put("msgType", parent == null ? 0 : 2);
				m.put("userGuid", a.getString("guid"));
				m.put("articleGuid", n.getString("guid"));
				m.put("pGuid", parent == null ? v.getString("guid") : pGuid);
				m.put("reviewContent", answered == null ? "" : answered.getString("content"));
				m.put("reviewUserReviewGuid", v.getString("guid"));
				m.put("reviewUserReviewContent", v.getString("content"));
				m.put("isRead", 0);
				m.put("createTimeStr", v.getString("updateTimeStr"));
				st.insert("communityMsgs", m);
			}
			o.put("code", 1);
			o.put("guid", v.getString("guid"));
			return o;
		});

		// Parent/GetParentMsgPageV1/{pageIndex}: the caller's replies, newest first, {Total, Rows};
		// the page read is marked read.
		s.on("Parent/GetParentMsgPageV1", r -> {
			JSONObject page = Store.page(Store.newestFirst(messagesOf(st, r.callerGuid()), "createTimeStr"),
					r.intParam(0, 1), PAGE_SIZE);
			JSONArray rows = new JSONArray();
			for (Object o : page.getJSONArray("Rows")) {
				JSONObject m = (JSONObject) o;
				JSONObject out = new JSONObject(true);
				out.putAll(m);
				putUser(st, out, m.getString("userGuid"));
				JSONObject n = st.row("communityNotes", m.getString("articleGuid"));
				if (n != null) {
					out.put("articleTitle", title(n));
					out.put("articleUsetGuid", n.getString("userGuid"));
					out.put("articleUsetType", userType(st.account(n.getString("userGuid"))));
				}
				rows.add(out);
				m.put("isRead", 1);
			}
			page.put("Rows", rows);
			return page;
		});

		// POST {guids}: deletes the caller's messages of those guids (comma-separated).
		s.on("Parent/DeleteParentMsg", r -> {
			final List<String> guids = split(r.field("guids"));
			final String me = r.callerGuid();
			return st.remove("communityMsgs", m -> guids.contains(m.getString("guid")) && me.equals(m.getString("toUserGuid"))) > 0;
		});
	}

	private static JSONObject notesPage(Store st, Request r, final String category, final boolean essence, int pageIndex) {
		List<JSONObject> all = Store.newestFirst(st.rows("communityNotes", n -> category.equals(n.getString("categoryGuid"))
				&& (!essence || n.getIntValue("isEssence") == 1)), "pubTimeStr");
		all.sort((a, b) -> b.getIntValue("isTop") - a.getIntValue("isTop"));
		JSONObject page = Store.page(all, pageIndex, PAGE_SIZE);
		JSONArray rows = new JSONArray();
		for (Object o : page.getJSONArray("Rows")) {
			rows.add(note(st, (JSONObject) o, r.callerGuid()));
		}
		page.put("Rows", rows);
		return page;
	}

	/** A note as the app reads it (CommunityIndexTopData), counted now, for the caller me. */
	private static JSONObject note(Store st, JSONObject n, final String me) {
		final String guid = n.getString("guid");
		JSONObject o = new JSONObject(true);
		o.putAll(n);
		putUser(st, o, n.getString("userGuid"));
		for (String k : new String[] { "imgs", "thumbImgs", "videos" }) {
			List<String> urls = new ArrayList<String>();
			for (String p : split(Store.text(n, k))) {
				urls.add(Store.fileUrl(p));
			}
			o.put(k, String.join(",", urls));
		}
		o.put("reviewTimes", st.rows("communityReviews", v -> guid.equals(v.getString("articleGuid"))).size());
		o.put("praiseTimes", st.rows("communityPraises", p -> guid.equals(p.getString("targetGuid"))).size());
		o.put("isPraise", !st.rows("communityPraises",
				p -> guid.equals(p.getString("targetGuid")) && me.equals(p.getString("userGuid"))).isEmpty());
		return o;
	}

	private static JSONObject review(Store st, JSONObject v) {
		JSONObject o = new JSONObject(true);
		o.putAll(v);
		putUser(st, o, v.getString("userGuid"));
		o.put("type", Store.ZERO_GUID.equals(v.getString("pGuid")) ? 0 : 1);
		JSONObject target = st.account(Store.text(v, "targetUserGuid"));
		if (target != null && Store.text(v, "reviewGuid").length() > 0 && !Store.ZERO_GUID.equals(v.getString("reviewGuid"))) {
			o.put("targetUserName", target.getString("name"));
			o.put("targetUserType", userType(target));
		}
		return o;
	}

	/** userName, headurl and userType of the account guid into o. */
	private static void putUser(Store st, JSONObject o, String guid) {
		JSONObject a = st.account(guid);
		o.put("userName", a == null ? "" : a.getString("name"));
		o.put("headurl", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
		o.put("userType", userType(a));
	}

	/** 1 staff, 2 parent. */
	private static int userType(JSONObject account) {
		return account != null && account.getIntValue("role") == 6 ? 2 : 1;
	}

	private static String title(JSONObject n) {
		String t = Store.text(n, "title");
		return t.isEmpty() ? Store.text(n, "content") : t;
	}

	private static int praise(Store st, final String user, final String target) {
		if (st.account(user) == null) {
			return 0;
		}
		if (!st.rows("communityPraises", p -> user.equals(p.getString("userGuid")) && target.equals(p.getString("targetGuid"))).isEmpty()) {
			return -1;
		}
		JSONObject p = new JSONObject(true);
		p.put("userGuid", user);
		p.put("targetGuid", target);
		st.insert("communityPraises", p);
		return 1;
	}

	private static List<JSONObject> messagesOf(Store st, final String user) {
		return st.rows("communityMsgs", m -> user.equals(m.getString("toUserGuid")));
	}

	private static JSONObject userInfo(Store st, final String user) {
		List<JSONObject> rows = st.rows("communityUsers", u -> user.equals(u.getString("userGuid")));
		return rows.isEmpty() ? new JSONObject() : rows.get(0);
	}

	/** Posting right: always (type 0), or (type 1) until enablePubTime. */
	private static boolean canPublish(JSONObject u) {
		return u.getIntValue("enablePubType") == 0 || Store.text(u, "enablePubTime").compareTo(Store.now()) > 0;
	}

	/** The non-empty items of a comma-separated list. */
	private static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		for (String p : s.split(",")) {
			if (!p.trim().isEmpty()) {
				list.add(p.trim());
			}
		}
		return list;
	}
}

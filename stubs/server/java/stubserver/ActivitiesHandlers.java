package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities and education (the [Act] tab). The home feed (ActiviesMain rows {guid, title, type,
 * typeString, imgs, updateTimeStr}) is made from the tables of what it shows: prize activities of
 * "activities" (type 0; state 4, awards published, are the prize-award notices instead), projects
 * of "projects" (type 7), stories of "stories" (type 8) and courses of "courses" (types 12-15). A
 * row with isTop = 1 is also a recommendation. Banner ads are AccountHandlers' "ads" rows; a material ad (no link) carries its
 * own title and content. Comments of every kind are rows of "actReviews" (articleGuid: what they
 * are on; pGuid: the comment a reply answers), one-time likes and roses rows of "actPraises".
 */
public final class ActivitiesHandlers {

	/** The points a reward of a course gives from the reader to the author. */
	static final int REWARD_POINTS = 2;

	private ActivitiesHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ActivityInfo/Get3ARecommandTop/1: the recommended feed rows, newest first.
		s.on("ActivityInfo/Get3ARecommandTop", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : feed(st)) {
				if (f.getIntValue("isTop") == 1) {
					f.remove("isTop");
					list.add(f);
				}
			}
			return list;
		});

		// ActivityInfo/Get3ARecommandTopV2/2: the recommended posts (dynamics with isRecommend = 1).
		s.on("ActivityInfo/Get3ARecommandTopV2",
				r -> Store.newestFirst(st.rows("dynamics", d -> d.getIntValue("isRecommend") == 1), "updateTimeStr"));

		// ActivityInfo/GetActivityPrizeAwardV2/{schGuid}/{role}: the school's activities whose awards
		// are published (state 4), as feed rows.
		s.on("ActivityInfo/GetActivityPrizeAwardV2", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : activities(st, r.param(0), r.param(1))) {
				if (a.getIntValue("state") == 4) {
					list.add(feedRow(a, "name", 0, "获奖公布"));
				}
			}
			return Store.newestFirst(list, "updateTimeStr");
		});

		// ActivityInfo/GetActivityIndexPagerV4/{pageIndex}/{pageSize}: {Total, Rows}.
		s.on("ActivityInfo/GetActivityIndexPagerV4", r -> Store.page(feed(st), r.intParam(0, 1), r.intParam(1, 10)));

		// ActivityInfo/GetProjectModel/{guid}
		s.on("ActivityInfo/GetProjectModel", r -> {
			JSONObject p = st.row("projects", r.param(0));
			return p != null ? p : new StubServer.Reply(404, StubServer.failure(1, "内容不存在"));
		});

		// The shared project's web page App4/share/recomd.aspx?guid={projectGuid} (DataConstant.recomdShare),
		// which a banner's link ad opens.
		s.on("App4/share", r -> {
			JSONObject p = "recomd.aspx".equalsIgnoreCase(r.param(0)) ? st.row("projects", r.field("guid")) : null;
			if (p == null) {
				return new StubServer.Reply(404, ShortcutHandlers.page("404", "页面不存在"));
			}
			return ShortcutHandlers.page(StubServer.escape(p.getString("title")),
					"<p>" + StubServer.escape(Store.text(p, "author") + " " + Store.text(p, "updateTimeStr")) + "</p><p>"
							+ StubServer.escape(ClassHandlers.plain(p.getString("content"))) + "</p>");
		});

		// ActivityInfo/GetActivityPager/{schGuid}/{zero guid}/{role}/{pageIndex}/{pageSize}: the school's
		// prize activities (ActiviesYoujiang), {Total, Rows}.
		s.on("ActivityInfo/GetActivityPager",
				r -> Store.page(activities(st, r.param(0), r.param(2)), r.intParam(3, 1), r.intParam(4, 10)));

		// ActivityInfo/GetActivityModel/{activityGuid}/{schGuid}/{userGuid}/{role}: the activity with
		// what the user may do: sign up while sign-up is open (state 1) and not yet signed up, invite
		// once signed up while it runs (state 1 or 2), vote while it runs.
		s.on("ActivityInfo/GetActivityModel", r -> {
			JSONObject a = st.row("activities", r.param(0));
			if (a == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "活动不存在"));
			}
			JSONObject o = a.clone();
			boolean signed = mySign(st, a.getString("guid"), r.param(2)) != null;
			int state = a.getIntValue("state");
			o.remove("prizes");
			o.put("isSignUp", signed ? 1 : 0);
			o.put("isCanSignUp", !signed && state == 1 ? 1 : 0);
			o.put("isCanInvite", signed && state <= 2 ? 1 : 0);
			o.put("isCanVote", state <= 2 ? 1 : 0);
			return o;
		});

		// ActivityInfo/GetActivitySignMy/{activityGuid}: the caller's sign-up and its review state
		// (SignUpStateData; checkState 0 waiting, 1 passed, 2 refused).
		s.on("ActivityInfo/GetActivitySignMy", r -> {
			JSONObject sign = mySign(st, r.param(0), r.callerGuid());
			if (sign == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "未报名"));
			}
			JSONObject o = new JSONObject(true);
			o.put("signGuid", sign.getString("guid"));
			o.put("checkState", sign.getIntValue("checkState"));
			o.put("signContent", Store.text(sign, "content"));
			o.put("signImgs", ClassHandlers.urls(Store.text(sign, "imgs")));
			o.put("signThumbImgs", o.getString("signImgs"));
			o.put("invalidReson", Store.text(sign, "invalidReson"));
			return o;
		});

		// POST {activityGuid, userName, pageIndex, pageSize, orderBy: 0 by votes, 1 newest}: the
		// passed sign-ups of an activity whose name holds userName, {Total, Rows} of JoinPerson rows.
		s.on("ActivityInfo/GetActivitySignUser", r -> {
			final JSONObject a = st.row("activities", r.field("activityGuid"));
			final String name = r.field("userName");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject sign : st.rows("activitySigns", x -> r.field("activityGuid").equals(x.getString("activityGuid"))
					&& x.getIntValue("checkState") == 1)) {
				JSONObject o = joinPerson(st, sign, a);
				if (Store.text(o, "userName").contains(name)) {
					list.add(o);
				}
			}
			if ("0".equals(r.field("orderBy"))) {
				list.sort((x, y) -> y.getIntValue("votes") - x.getIntValue("votes"));
			} else {
				Store.newestFirst(list, "createTimeStr");
			}
			return Store.page(list, Integer.parseInt(r.field("pageIndex")), Integer.parseInt(r.field("pageSize")));
		});

		// ActivityInfo/VoteSign/{activityGuid}/{schGuid}/{userGuid}/{signGuid}: 1 voted, -1 already
		// voted for this entry, -2 the activity takes no votes now, -3 three votes today, 0 no entry.
		s.on("ActivityInfo/VoteSign", r -> {
			JSONObject a = st.row("activities", r.param(0));
			JSONObject sign = st.row("activitySigns", r.param(3));
			final String user = r.param(2);
			if (a == null || sign == null) {
				return "0";
			}
			if (a.getIntValue("state") > 2) {
				return "-2";
			}
			List<JSONObject> mine = st.rows("activityVotes", v -> user.equals(v.getString("userGuid")));
			for (JSONObject v : mine) {
				if (sign.getString("guid").equals(v.getString("signGuid"))) {
					return "-1";
				}
			}
			if (st.rows("activityVotes", v -> user.equals(v.getString("userGuid")) && Store.text(v, "createTimeStr").startsWith(Store.today())).size() >= 3) {
				return "-3";
			}
			JSONObject v = new JSONObject(true);
			v.put("activityGuid", a.getString("guid"));
			v.put("signGuid", sign.getString("guid"));
			v.put("userGuid", user);
			v.put("createTimeStr", Store.now());
			st.insert("activityVotes", v);
			sign.put("votes", sign.getIntValue("votes") + 1);
			return "1";
		});

		// POST ActiviesJoin {guid: activityGuid, userGuid, roleType, schGuid, content, imgs}: {code,
		// guid}; code 1 signed up, -1 already signed up, -2 sign-up is closed, 0 no such activity.
		s.on("ActivityInfo/AddSignV2", r -> {
			JSONObject a = st.row("activities", r.field("guid"));
			JSONObject o = new JSONObject(true);
			if (a == null) {
				o.put("code", 0);
			} else if (mySign(st, a.getString("guid"), r.field("userGuid")) != null) {
				o.put("code", -1);
			} else if (a.getIntValue("state") != 1) {
				o.put("code", -2);
			} else {
				JSONObject sign = new JSONObject(true);
				sign.put("activityGuid", a.getString("guid"));
				sign.put("userGuid", r.field("userGuid"));
				sign.put("content", r.field("content"));
				sign.put("imgs", r.field("imgs"));
				sign.put("votes", 0);
				sign.put("checkState", a.getIntValue("signupNeedCheck") == 1 ? 0 : 1);
				sign.put("createTimeStr", Store.now());
				o.put("code", 1);
				o.put("guid", st.insert("activitySigns", sign).getString("guid"));
			}
			return o;
		});

		// ActivityInfo/GetActivityPrize/{activityGuid}: the prizes [{prizeItemName, number, prizeList:
		// the prizes as JSON text}].
		s.on("ActivityInfo/GetActivityPrize", r -> {
			JSONObject a = st.row("activities", r.param(0));
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (a != null && a.getJSONArray("prizes") != null) {
				for (Object p : a.getJSONArray("prizes")) {
					JSONObject o = ((JSONObject) p).clone();
					o.put("prizeList", o.getJSONArray("prizeList").toJSONString());
					list.add(o);
				}
			}
			return list;
		});

		// ActivityInfo/GetInviteSignPerson/{userGuid}: the people of the user's classes to invite,
		// [{userName, headurl, userGuid}].
		s.on("ActivityInfo/GetInviteSignPerson", r -> {
			JSONObject me = st.account(r.param(0));
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (me != null) {
				List<String> mine = st.classGuidsOf(me);
				for (JSONObject a : st.accounts()) {
					if (a != me && !java.util.Collections.disjoint(mine, st.classGuidsOf(a))) {
						JSONObject o = new JSONObject(true);
						o.put("userName", a.getString("name"));
						o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
						o.put("userGuid", a.getString("guid"));
						list.add(o);
					}
				}
			}
			return list;
		});

		// POST {content, userGuid, guid: activityGuid, targetUserList: "g1,g2"} (InviteSign: invite to
		// sign up) or {content, guid, userGuid, roleType} (InviteVote: ask for votes): "true", or
		// "false" for no such activity.
		for (String path : new String[] { "ActivityInfo/InviteSign", "ActivityInfo/InviteVote" }) {
			s.on(path, r -> {
				if (st.row("activities", r.field("guid")) == null) {
					return "false";
				}
				JSONObject o = new JSONObject(true);
				o.put("kind", r.route.substring(r.route.indexOf('/') + 1));
				o.put("activityGuid", r.field("guid"));
				o.put("userGuid", r.field("userGuid"));
				o.put("targetUserList", r.field("targetUserList"));
				o.put("content", r.field("content"));
				o.put("createTimeStr", Store.now());
				st.insert("activityInvites", o);
				return "true";
			});
		}

		// ActivityInfo/GetInviteSign/{inviteGuid} and GetInviteVote/{inviteGuid}: the invitation that
		// a push (16, 17) names, as a Message of the staff message home: the inviter, the activity's
		// guid, the activity's name before the words sent, and unReadTotal 1 (the new invitation).
		for (String path : new String[] { "ActivityInfo/GetInviteSign", "ActivityInfo/GetInviteVote" }) {
			s.on(path, r -> {
				JSONObject i = st.row("activityInvites", r.param(0));
				JSONObject a = i == null ? null : st.row("activities", i.getString("activityGuid"));
				if (a == null) {
					return new StubServer.Reply(404, StubServer.failure(1, "邀请不存在"));
				}
				JSONObject o = withUser(st, i);
				o.put("bodyguid", i.getString("guid"));
				o.put("content", a.getString("name") + "：" + Store.text(i, "content"));
				o.put("sendTimeStr", i.getString("createTimeStr"));
				o.put("unReadTotal", 1);
				return o;
			});
		}

		// ActivityInfo/GetActivityMyPager/{userGuid}/{pageIndex}/{pageSize}: the user's sign-ups with
		// their activities (ActiviesYoujiangMy), {Total, Rows}.
		s.on("ActivityInfo/GetActivityMyPager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject sign : st.rows("activitySigns", x -> r.param(0).equals(x.getString("userGuid")))) {
				JSONObject a = st.row("activities", sign.getString("activityGuid"));
				if (a != null) {
					JSONObject o = a.clone();
					o.remove("prizes");
					o.put("signGuid", sign.getString("guid"));
					o.put("signContent", Store.text(sign, "content"));
					o.put("signImgs", ClassHandlers.urls(Store.text(sign, "imgs")));
					o.put("createTimeStr", sign.getString("createTimeStr"));
					for (String k : new String[] { "checkState", "praisetimes", "reviewtimes", "votes" }) {
						o.put(k, sign.getIntValue(k));
					}
					o.put("prizeItem", Store.text(sign, "prizeItem"));
					o.put("invalidReson", Store.text(sign, "invalidReson"));
					list.add(o);
				}
			}
			return Store.page(Store.newestFirst(list, "createTimeStr"), r.intParam(1, 1), r.intParam(2, 10));
		});

		// ActivityInfo/GetActivitySignUserModel/{signGuid}/{schGuid}/{userGuid}/{role}: one sign-up.
		s.on("ActivityInfo/GetActivitySignUserModel", r -> {
			JSONObject sign = st.row("activitySigns", r.param(0));
			if (sign == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "报名不存在"));
			}
			sign.put("readtimes", sign.getIntValue("readtimes") + 1);
			return joinPerson(st, sign, st.row("activities", sign.getString("activityGuid")));
		});

		// POST {content, guid: signGuid, imgs}: UpdateSign changes a sign-up, which is reviewed again
		// where the activity reviews sign-ups; AddSignAward adds the winner's testimonial. "true", or
		// "false" for no such sign-up.
		s.on("ActivityInfo/UpdateSign", r -> {
			JSONObject sign = st.row("activitySigns", r.field("guid"));
			if (sign == null) {
				return "false";
			}
			JSONObject a = st.row("activities", sign.getString("activityGuid"));
			sign.put("content", r.field("content"));
			sign.put("imgs", r.field("imgs"));
			sign.put("checkState", a != null && a.getIntValue("signupNeedCheck") == 1 ? 0 : 1);
			sign.put("invalidReson", "");
			return "true";
		});
		s.on("ActivityInfo/AddSignAward", r -> {
			JSONObject sign = st.row("activitySigns", r.field("guid"));
			if (sign == null) {
				return "false";
			}
			sign.put("awardspeech", r.field("content"));
			sign.put("awardspeech_imgs", r.field("imgs"));
			sign.put("awardspeech_thumbImgs", r.field("imgs"));
			sign.put("awardspee_timeStr", Store.now());
			return "true";
		});

		// ActivityInfo/PraiseSignUp/{userGuid}/{activityGuid}/{signGuid}: 1 praised, -1 already, 0 no
		// such sign-up.
		s.on("ActivityInfo/PraiseSignUp", r -> once(st, "activitySigns", r.param(2), r.param(0), "praisetimes"));

		// ActivityInfo/GetSignUpReview/{signGuid}/{pageIndex}/{pageSize}: the comments on a sign-up.
		s.on("ActivityInfo/GetSignUpReview", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));

		// POST SendReview {userGuid, articleGuid: signGuid, targetUserGuid, pGuid, content, imgs}.
		s.on("ActivityInfo/AddSignUpReview", r -> addReview(st, r, "activitySigns"));

		// Edu/GetEduIndexPager/{userGuid}/{pageIndex}/{pageSize}: the parent-child hub, newest first:
		// the school's shared speaks (type 1), parenting topics (2), questions (3) and wishes (4), as
		// ActiviesQinzi rows, {Total, Rows}.
		s.on("Edu/GetEduIndexPager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : shares(st)) {
				list.add(hubRow(st, d, 1));
			}
			String[] tables = { "eduTopics", "eduQas", "wishes" };
			for (int i = 0; i < tables.length; i++) {
				for (JSONObject row : st.rows(tables[i])) {
					list.add(hubRow(st, row, i + 2));
				}
			}
			return Store.page(Store.newestFirst(list, "createTimeStr"), r.intParam(1, 1), r.intParam(2, 10));
		});

		// ActivityInfo/GetSharePager/{userGuid: the zero guid for everyone's}/{isEssence}/{pageIndex}/
		// {pageSize}: the hobby shares (ActiviesQuwei), newest first; isEssence 1 only the chosen.
		s.on("ActivityInfo/GetSharePager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : shares(st)) {
				if ((Store.ZERO_GUID.equals(r.param(0)) || r.param(0).equals(d.getString("userGuid")))
						&& (r.intParam(1, 0) == 0 || d.getIntValue("isEssence") == 1)) {
					list.add(hubRow(st, d, 1));
				}
			}
			return Store.page(list, r.intParam(2, 1), r.intParam(3, 10));
		});

		// POST {title: words to find, userGuid, isEssence, pageIndex, pageSize}: the parenting topics
		// (ActiviesYuer), pinned first, then newest; isEssence 1 only the chosen. {Total, Rows}.
		s.on("Edu/GetEduTopicPager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : Store.newestFirst(st.rows("eduTopics"), "createTimeStr")) {
				if (Store.text(t, "title").contains(r.field("title")) && (!"1".equals(r.field("isEssence")) || t.getIntValue("isEssence") == 1)) {
					list.add(topic(st, t));
				}
			}
			list.sort((a, b) -> b.getIntValue("isTop") - a.getIntValue("isTop"));
			return Store.page(list, Integer.parseInt(r.field("pageIndex")), Integer.parseInt(r.field("pageSize")));
		});

		// Edu/GetMyEduTopicPager/{userGuid}/{pageIndex}/{pageSize}: the user's topics.
		s.on("Edu/GetMyEduTopicPager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : Store.newestFirst(st.rows("eduTopics", t -> r.param(0).equals(t.getString("userGuid"))), "createTimeStr")) {
				list.add(topic(st, t));
			}
			return Store.page(list, r.intParam(1, 1), r.intParam(2, 10));
		});

		// POST {title, content, guid: userGuid, isVote, imgs}: a new topic; {code, points}.
		s.on("Edu/AddEduTopic", r -> {
			JSONObject o = new JSONObject(true);
			JSONObject a = st.account(r.field("guid"));
			o.put("code", a == null ? 0 : 1);
			o.put("points", 0);
			if (a != null) {
				JSONObject t = new JSONObject(true);
				t.put("userGuid", a.getString("guid"));
				t.put("title", r.field("title"));
				t.put("content", r.field("content"));
				t.put("imgs", r.field("imgs"));
				t.put("isVote", "1".equals(r.field("isVote")) ? 1 : 0);
				t.put("createTimeStr", Store.now());
				o.put("guid", st.insert("eduTopics", t).getString("guid"));
			}
			return o;
		});

		// POST {guid: topicGuid, userGuid, title, content, isVote, imgs}: the author edits the topic;
		// {code, points}, code 0 when there is no such topic of that user.
		s.on("Edu/UpdateEduTopic", r -> {
			JSONObject o = new JSONObject(true);
			JSONObject t = st.row("eduTopics", r.field("guid"));
			boolean own = t != null && r.field("userGuid").equals(t.getString("userGuid"));
			o.put("code", own ? 1 : 0);
			o.put("points", 0);
			if (own) {
				t.put("title", r.field("title"));
				t.put("content", r.field("content"));
				t.put("imgs", r.field("imgs"));
				t.put("isVote", "1".equals(r.field("isVote")) ? 1 : 0);
			}
			return o;
		});

		// Edu/GetEduTopicModel/{topicGuid}/{userGuid}: a topic, read once more, with whether the
		// user has voted on it.
		s.on("Edu/GetEduTopicModel", r -> {
			JSONObject t = st.row("eduTopics", r.param(0));
			if (t == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "话题不存在"));
			}
			t.put("readtimes", t.getIntValue("readtimes") + 1);
			JSONObject o = topic(st, t);
			o.put("isVoteAlready", st.rows("eduTopicVotes", v -> r.param(0).equals(v.getString("topicGuid"))
					&& r.param(1).equals(v.getString("userGuid"))).isEmpty() ? 0 : 1);
			return o;
		});

		// Edu/VoteEduTopic/{userGuid}/{topicGuid}/{1 support, 2 oppose, 3 pass by}: 1, -1 voted
		// before, 0 no such topic.
		s.on("Edu/VoteEduTopic", r -> {
			JSONObject t = st.row("eduTopics", r.param(1));
			if (t == null || r.intParam(2, 0) < 1 || r.intParam(2, 0) > 3) {
				return "0";
			}
			if (!st.rows("eduTopicVotes", v -> r.param(1).equals(v.getString("topicGuid")) && r.param(0).equals(v.getString("userGuid"))).isEmpty()) {
				return "-1";
			}
			JSONObject v = new JSONObject(true);
			v.put("topicGuid", r.param(1));
			v.put("userGuid", r.param(0));
			v.put("voteType", r.intParam(2, 0));
			st.insert("eduTopicVotes", v);
			String field = new String[] { "supports", "notSupports", "passbys" }[r.intParam(2, 0) - 1];
			t.put(field, t.getIntValue(field) + 1);
			return "1";
		});

		// Edu/DelEduTopic/{topicGuid}: the caller deletes their own topic; "true" or "false".
		s.on("Edu/DelEduTopic", r -> String.valueOf(st.remove("eduTopics",
				t -> r.param(0).equals(t.getString("guid")) && r.callerGuid().equals(t.getString("userGuid"))) > 0));

		// Edu/GetEduTopicReview/{topicGuid}/{pageIndex}/{pageSize}; POST AddEduTopicReview SendReview;
		// Edu/PraiseEduTopicReview and UnPraiseEduTopicReview/{userGuid}/{topicGuid}/{reviewGuid}: one
		// opinion per comment, 1, -1 given before, 0 no such comment.
		s.on("Edu/GetEduTopicReview", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("Edu/AddEduTopicReview", r -> addReview(st, r, "eduTopics"));
		s.on("Edu/PraiseEduTopicReview", r -> once(st, "actReviews", r.param(2), r.param(0), "praisetimes"));
		s.on("Edu/UnPraiseEduTopicReview", r -> once(st, "actReviews", r.param(2), r.param(0), "rePraisetimes"));

		// POST {title: words to find, userGuid, isMy: 1 only the user's, pageIndex, pageSize}: the
		// questions (ActiviesEduQues, with the adopted answer), newest first. {Total, Rows}.
		s.on("Edu/GetEduQaPager", r -> qaPage(st, q -> Store.text(q, "title").contains(r.field("title"))
				&& (!"1".equals(r.field("isMy")) || r.field("userGuid").equals(q.getString("userGuid"))),
				Integer.parseInt(r.field("pageIndex")), Integer.parseInt(r.field("pageSize"))));

		// Edu/GetMyEduQaPager and GetNotAdoptedEduQaPager/{userGuid}/{pageIndex}/{pageSize}: the
		// questions the user answered; the others' questions still waiting for an adopted answer.
		s.on("Edu/GetMyEduQaPager", r -> qaPage(st, q -> !st.rows("actReviews", v -> q.getString("guid").equals(v.getString("articleGuid"))
				&& r.param(0).equals(v.getString("userGuid"))).isEmpty(), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("Edu/GetNotAdoptedEduQaPager", r -> qaPage(st, q -> q.getIntValue("hasAcceptAnswer") == 0
				&& !r.param(0).equals(q.getString("userGuid")), r.intParam(1, 1), r.intParam(2, 10)));

		// POST {title, content, guid: userGuid, points: the bounty, imgs}: a question; the bounty
		// leaves the asker's points until an answer is adopted. {code, points, guid}; code 0 for a
		// bounty above the asker's points.
		s.on("Edu/AddEduQa", r -> {
			JSONObject a = st.account(r.field("guid"));
			int bounty = r.json().getIntValue("points");
			JSONObject o = new JSONObject(true);
			o.put("points", 0);
			if (a == null || bounty < 0 || bounty > a.getIntValue("points")) {
				o.put("code", 0);
				o.put("guid", "");
				return o;
			}
			a.put("points", a.getIntValue("points") - bounty);
			JSONObject q = new JSONObject(true);
			q.put("userGuid", a.getString("guid"));
			for (String k : new String[] { "title", "content", "imgs" }) {
				q.put(k, r.field(k));
			}
			q.put("points", bounty);
			q.put("projectGuid", r.json().getString("projectGuid"));
			q.put("hasAcceptAnswer", 0);
			q.put("createTimeStr", Store.now());
			q.put("updateTimeStr", Store.now());
			o.put("code", 1);
			o.put("guid", st.insert("eduQas", q).getString("guid"));
			return o;
		});

		// Edu/GetEduQaModel/{qaGuid}: a question, read once more.
		s.on("Edu/GetEduQaModel", r -> {
			JSONObject q = st.row("eduQas", r.param(0));
			if (q == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "问题不存在"));
			}
			q.put("readtimes", q.getIntValue("readtimes") + 1);
			return qaRow(st, q);
		});

		// Edu/GetEduQaReview/{qaGuid}/{pageIndex}/{pageSize}: the answers, newest first.
		s.on("Edu/GetEduQaReview", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : st.rows("actReviews", v -> r.param(0).equals(v.getString("articleGuid")))) {
				JSONObject o = withUser(st, v);
				o.put("thumbImgs", Store.text(o, "imgs"));
				o.put("createTimeStr", v.getString("updateTimeStr"));
				list.add(o);
			}
			return Store.page(Store.newestFirst(list, "updateTimeStr"), r.intParam(1, 1), r.intParam(2, 10));
		});

		// POST {content, imgs, userGuid, qaGuid}: an answer; {code, points, wisdoms, guid}.
		s.on("Edu/AddEduQaAnswer", r -> {
			JSONObject body = new JSONObject(true);
			body.put("articleGuid", r.field("qaGuid"));
			body.put("userGuid", r.field("userGuid"));
			body.put("content", r.field("content"));
			body.put("imgs", r.field("imgs"));
			JSONObject o = addReview(st, body, "eduQas");
			o.put("wisdoms", 0);
			return o;
		});

		// Edu/PraiseEduQaReview/{userGuid}/{qaGuid}/{answerGuid}: 1, -1 praised before, 0 no answer.
		s.on("Edu/PraiseEduQaReview", r -> once(st, "actReviews", r.param(2), r.param(0), "praisetimes"));

		// Edu/AdoptAnswer/{answerGuid}: the asker adopts an answer, whose author gets the bounty. 1,
		// -1 no such answer, not the caller's question or one already adopted.
		s.on("Edu/AdoptAnswer", r -> {
			JSONObject v = st.row("actReviews", r.param(0));
			JSONObject q = v == null ? null : st.row("eduQas", v.getString("articleGuid"));
			if (q == null || q.getIntValue("hasAcceptAnswer") == 1 || !r.callerGuid().equals(q.getString("userGuid"))) {
				return "-1";
			}
			v.put("isAccepted", 1);
			q.put("hasAcceptAnswer", 1);
			JSONObject answerer = st.account(v.getString("userGuid"));
			if (answerer != null) {
				answerer.put("points", answerer.getIntValue("points") + q.getIntValue("points"));
			}
			return "1";
		});

		// Wish/GetWishPager/{userGuid: the zero guid for everyone's}/{isAchieve: 1 only come true}/
		// {pageIndex}/{pageSize}: the wishes (ActiviesWish), newest first.
		s.on("Wish/GetWishPager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject w : Store.newestFirst(st.rows("wishes"), "createTimeStr")) {
				if ((Store.ZERO_GUID.equals(r.param(0)) || r.param(0).equals(w.getString("userGuid")))
						&& (r.intParam(1, 0) == 0 || w.getIntValue("isAchieve") == 1)) {
					list.add(withUser(st, w));
				}
			}
			return Store.page(list, r.intParam(2, 1), r.intParam(3, 10));
		});

		// POST {content, userGuid}: a wish; {result: "true", guid}, or "false" for no such user.
		s.on("Wish/AddWishV2", r -> {
			JSONObject o = new JSONObject(true);
			JSONObject a = st.account(r.field("userGuid"));
			o.put("result", String.valueOf(a != null && !r.field("content").isEmpty()));
			if (a != null && !r.field("content").isEmpty()) {
				JSONObject w = new JSONObject(true);
				w.put("userGuid", a.getString("guid"));
				w.put("content", r.field("content"));
				w.put("isAchieve", 0);
				w.put("createTimeStr", Store.now());
				o.put("guid", st.insert("wishes", w).getString("guid"));
			}
			return o;
		});

		// Wish/GetWishModel/{wishGuid}; Wish/GetWishReview/{wishGuid}/{pageIndex}/{pageSize}; POST
		// AddWishReview SendReview; Wish/PraiseWish/{userGuid}/{wishGuid}: a rose, once per user.
		s.on("Wish/GetWishModel", r -> {
			JSONObject w = st.row("wishes", r.param(0));
			return w != null ? withUser(st, w) : new StubServer.Reply(404, StubServer.failure(1, "愿望不存在"));
		});
		s.on("Wish/GetWishReview", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("Wish/AddWishReview", r -> addReview(st, r, "wishes"));
		s.on("Wish/PraiseWish", r -> once(st, "wishes", r.param(1), r.param(0), "praisetimes"));

		// The courses of "courses" by kind: child care (ChildInfo/...ChildCare...), growth (ChildInfo/
		// ...ChildGrow...), the parent school (StudyInfo/...StudyParent...) and the teacher college
		// (StudyInfo/...StudyTeacher...). Get*Page/{pageIndex}/{pageSize} lists them (ZoneArtic),
		// Get*Model/{guid} reads one (MyArticle), Get*Review/{guid}/{pageIndex}/{pageSize} and POST
		// Pub*Review are its comments, Praise*/{userGuid}/{guid} and Praise*Review/{userGuid}/{guid}/
		// {reviewGuid} like it or a comment once (1, -1 before, 0 none), Reward*/{userGuid}/{guid}
		// gives the author REWARD_POINTS of the user's points ({code}: 1, -1 too few points, 0 none),
		// Share*/{guid} counts a share ({code, points}) and Get*ModelForPush/{guid} is a pushed
		// course for the message home's header (its content as plain text, not counted as read).
		String[][] kinds = { { "ChildInfo", "ChildCare", "care" }, { "ChildInfo", "ChildGrow", "grow" },
				{ "StudyInfo", "StudyParent", "parent" }, { "StudyInfo", "StudyTeacher", "teacher" } };
		for (String[] k : kinds) {
			final String kind = k[2];
			final String p = k[0] + "/";
			s.on(p + "Get" + k[1] + "Page", r -> Store.page(Store.newestFirst(st.rows("courses", c -> kind.equals(c.getString("kind"))), "updateTimeStr"),
					r.intParam(0, 1), r.intParam(1, 10)));
			s.on(p + "Get" + k[1] + "Model", r -> {
				JSONObject c = st.row("courses", r.param(0));
				if (c == null) {
					return new StubServer.Reply(404, StubServer.failure(1, "文章不存在"));
				}
				c.put("readtimes", c.getIntValue("readtimes") + 1);
				return c;
			});
			s.on(p + "Get" + k[1] + "ModelForPush", r -> {
				JSONObject c = st.row("courses", r.param(0));
				if (c == null) {
					return new StubServer.Reply(404, StubServer.failure(1, "文章不存在"));
				}
				JSONObject o = c.clone();
				o.put("content", ClassHandlers.plain(c.getString("content")));
				o.put("imgUrl", Store.fileUrl(Store.text(c, "imgUrl")));
				return o;
			});
			s.on(p + "Get" + k[1] + "Review", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));
			s.on(p + "Pub" + k[1] + "Review", r -> addReview(st, r, "courses"));
			s.on(p + "Praise" + k[1], r -> once(st, "courses", r.param(1), r.param(0), "praisetimes"));
			s.on(p + "Praise" + k[1] + "Review", r -> once(st, "actReviews", r.param(2), r.param(0), "praisetimes"));
			s.on(p + "Reward" + k[1], r -> {
				JSONObject c = st.row("courses", r.param(1));
				JSONObject a = st.account(r.param(0));
				JSONObject o = new JSONObject(true);
				if (c == null || a == null) {
					o.put("code", 0);
				} else if (a.getIntValue("points") < REWARD_POINTS) {
					o.put("code", -1);
				} else {
					a.put("points", a.getIntValue("points") - REWARD_POINTS);
					JSONObject author = st.account(Store.text(c, "userGuid"));
					if (author != null) {
						author.put("points", author.getIntValue("points") + REWARD_POINTS);
					}
					JSONObject w = new JSONObject(true);
					w.put("guid", c.getString("guid"));
					w.put("userGuid", a.getString("guid"));
					w.put("points", REWARD_POINTS);
					w.put("createTimeStr", Store.now());
					st.insert("rewards", w);
					o.put("code", 1);
				}
				return o;
			});
			s.on(p + "Share" + k[1], r -> {
				JSONObject c = st.row("courses", r.param(0));
				JSONObject o = new JSONObject(true);
				o.put("code", c == null ? 0 : 1);
				o.put("points", 0);
				if (c != null) {
					c.put("sharetimes", c.getIntValue("sharetimes") + 1);
				}
				return o;
			});
		}

		// MsgInfo/GetSpaceArticCategoryList and GetSpaceArticTagList/{role}/{categoryGuid or tagGuid}/
		// {pageIndex}/{pageSize}: the courses of a category, or with a tag (parents see no teacher
		// courses).
		s.on("MsgInfo/GetSpaceArticCategoryList", r -> Store.page(Store.newestFirst(st.rows("courses",
				c -> r.param(1).equals(c.getString("categoryGuid")) && forRole(c, r.param(0))), "updateTimeStr"), r.intParam(2, 1), r.intParam(3, 10)));
		s.on("MsgInfo/GetSpaceArticTagList", r -> Store.page(Store.newestFirst(st.rows("courses",
				c -> Store.text(c, "tags").contains(r.param(1)) && forRole(c, r.param(0))), "updateTimeStr"), r.intParam(2, 1), r.intParam(3, 10)));

		// ArticInfo/GetArticPage/{categoryGuid, or "" for all}/{pageIndex}/{pageSize}: the parent-child
		// stories (ParentChildStory), newest first; GetAllArticCategory: their categories [{guid,
		// name}]; GetArticModel/{guid}: one, read once more; GetArticReviewInfoPage/{guid}/{pageIndex}/
		// {pageSize} and POST AddArticReview: its comments; ArticPraise/{userGuid}/{guid}: a like, once.
		s.on("ArticInfo/GetArticPage", r -> Store.page(Store.newestFirst(st.rows("stories",
				a -> r.param(0).isEmpty() || r.param(0).equals(a.getString("categoryGuid"))), "pubTimeStr"), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("ArticInfo/GetAllArticCategory", r -> {
			java.util.Map<String, JSONObject> categories = new java.util.LinkedHashMap<String, JSONObject>();
			for (JSONObject a : st.rows("stories")) {
				JSONObject c = new JSONObject(true);
				c.put("guid", a.getString("categoryGuid"));
				c.put("name", a.getString("categoryName"));
				categories.put(a.getString("categoryGuid"), c);
			}
			return new ArrayList<JSONObject>(categories.values());
		});
		s.on("ArticInfo/GetArticModel", r -> {
			JSONObject a = st.row("stories", r.param(0));
			if (a == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "故事不存在"));
			}
			a.put("readtimes", a.getIntValue("readtimes") + 1);
			return a;
		});
		s.on("ArticInfo/GetArticReviewInfoPage", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("ArticInfo/AddArticReview", r -> addReview(st, r, "stories"));
		s.on("ArticInfo/ArticPraise", r -> once(st, "stories", r.param(1), r.param(0), "praisetimes"));

		// ActivityInfo/GetBabyShowProject/{pageIndex}/{pageSize}: the projects that take the parents'
		// posts (diary, album, speak and question categories); GetCategoryProjectPager/{categoryGuid}/
		// {pageIndex}/{pageSize}: a category's projects. {Total, Rows} of ZoneArtic rows.
		s.on("ActivityInfo/GetBabyShowProject", r -> Store.page(projects(st, p -> p.getString("categoryGuid").startsWith("00000000-0000-0000-0000-00000000000")),
				r.intParam(0, 1), r.intParam(1, 10)));
		s.on("ActivityInfo/GetCategoryProjectPager", r -> Store.page(projects(st, p -> r.param(0).equals(p.getString("categoryGuid"))),
				r.intParam(1, 1), r.intParam(2, 10)));

		// ActivityInfo/GetProjectContent/{userGuid}/{projectGuid}/{categoryGuid}/{pageIndex}/{pageSize}:
		// the speaks and questions posted to the project (ProjectContent), newest first.
		s.on("ActivityInfo/GetProjectContent", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String table : new String[] { "dynamics", "eduQas" }) {
				for (JSONObject d : st.rows(table, d -> r.param(1).equals(d.getString("projectGuid")))) {
					JSONObject o = withUser(st, d);
					o.put("thumbImgs", Store.text(o, "imgs"));
					o.put("updateTimeStr", d.getString("createTimeStr"));
					list.add(o);
				}
			}
			return Store.page(Store.newestFirst(list, "updateTimeStr"), r.intParam(3, 1), r.intParam(4, 10));
		});

		// ActivityInfo/GetProjectReview/{projectGuid}/{pageIndex}/{pageSize}; POST AddProjectReview.
		s.on("ActivityInfo/GetProjectReview", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("ActivityInfo/AddProjectReview", r -> addReview(st, r, "projects"));

		// The product feedback forum: posts are rows of "bbs" (BBS/AddBBSTitle, the account area's,
		// adds them). POST {typeGuid, title: words to find, userGuid, pageIndex, pageSize}
		// BBS/GetBBSPager lists them (Feedback), newest first; BBS/GetBBSDetail/{guid} reads one;
		// BBS/GetBBSReview/{guid}/{pageIndex}/{pageSize} and POST AddBBSReview are its comments;
		// SystemInfo/PraiseTopic/{guid}/{userGuid} likes it once: "OK", "HAS" liked before, "ERR".
		s.on("BBS/GetBBSPager", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : Store.newestFirst(st.rows("bbs", b -> Store.text(b, "title").contains(r.field("title"))), "createTime")) {
				list.add(feedback(st, b));
			}
			return Store.page(list, r.json().getIntValue("pageIndex"), r.json().getIntValue("pageSize"));
		});
		s.on("BBS/GetBBSDetail", r -> {
			JSONObject b = st.row("bbs", r.param(0));
			if (b == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "反馈不存在"));
			}
			b.put("readtimes", b.getIntValue("readtimes") + 1);
			return feedback(st, b);
		});
		s.on("BBS/GetBBSReview", r -> reviews(st, r.param(0), r.intParam(1, 1), r.intParam(2, 10)));
		s.on("BBS/AddBBSReview", r -> addReview(st, r, "bbs"));
		s.on("SystemInfo/PraiseTopic", r -> {
			String done = once(st, "bbs", r.param(0), r.param(1), "praisetimes");
			return "1".equals(done) ? "OK" : "-1".equals(done) ? "HAS" : "ERR";
		});

		// AdInfo/GetContent/{materialGuid}: a material ad's page {title, content}.
		s.on("AdInfo/GetContent", r -> {
			for (JSONObject ad : st.rows("ads", a -> r.param(0).equals(a.getString("materialGuid")))) {
				JSONObject o = new JSONObject(true);
				o.put("title", Store.text(ad, "title"));
				o.put("content", Store.text(ad, "content"));
				return o;
			}
			return new StubServer.Reply(404, StubServer.failure(1, "内容不存在"));
		});
	}

	/** The feed rows of every table the feed shows, newest first; isTop is kept for the recommendations. */
	static List<JSONObject> feed(Store st) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.rows("activities", a -> a.getIntValue("state") < 4)) {
			list.add(feedRow(a, "name", 0, "有奖活动"));
		}
		for (JSONObject p : st.rows("projects")) {
			list.add(feedRow(p, "title", 7, Store.text(p, "categoryName")));
		}
		for (JSONObject a : st.rows("stories")) {
			JSONObject o = feedRow(a, "name", 8, Store.text(a, "categoryName"));
			o.put("imgs", Store.text(a, "firstImg"));
			o.put("updateTimeStr", a.getString("pubTimeStr"));
			list.add(o);
		}
		String[] kinds = { "care", "grow", "parent", "teacher" };
		for (int i = 0; i < kinds.length; i++) {
			final String kind = kinds[i];
			for (JSONObject c : st.rows("courses", c -> kind.equals(c.getString("kind")))) {
				JSONObject o = feedRow(c, "title", 12 + i, Store.text(c, "categoryName"));
				o.put("imgs", Store.text(c, "imgUrl"));
				list.add(o);
			}
		}
		return Store.newestFirst(list, "updateTimeStr");
	}

	private static JSONObject feedRow(JSONObject row, String titleField, int type, String typeString) {
		JSONObject o = new JSONObject(true);
		o.put("guid", row.getString("guid"));
		o.put("title", Store.text(row, titleField));
		o.put("type", type);
		o.put("typeString", typeString);
		String imgs = Store.text(row, "imgs");
		o.put("imgs", imgs.isEmpty() ? "" : Store.fileUrl(imgs.split(",")[0]));
		o.put("updateTimeStr", row.containsKey("updateTimeStr") ? row.getString("updateTimeStr") : row.getString("createTimeStr"));
		o.put("isTop", row.getIntValue("isTop"));
		return o;
	}

	/**
	 * A user's one-time action on a row (a praise): recorded in "actPraises", counted in the row's
	 * field. "1" done, "-1" done before, "0" no such row.
	 */
	static String once(Store st, String table, final String guid, final String userGuid, String countField) {
		JSONObject row = st.row(table, guid);
		if (row == null) {
			return "0";
		}
		if (!st.rows("actPraises", p -> guid.equals(p.getString("guid")) && userGuid.equals(p.getString("userGuid"))).isEmpty()) {
			return "-1";
		}
		JSONObject p = new JSONObject(true);
		p.put("guid", guid);
		p.put("userGuid", userGuid);
		p.put("createTimeStr", Store.now());
		st.insert("actPraises", p);
		row.put(countField, row.getIntValue(countField) + 1);
		return "1";
	}

	/**
	 * Adds a comment (SendReview: userGuid, articleGuid, targetUserGuid, pGuid, content, imgs) to
	 * "actReviews"; a reply names its comment in pGuid. Counts it in the row's reviewtimes (a
	 * project's reviewTimes). {code 1, points, guid}, or code 0 for no such row or no content.
	 */
	static JSONObject addReview(Store st, Request r, String table) {
		return addReview(st, r.json(), table);
	}

	static JSONObject addReview(Store st, JSONObject b, String table) {
		JSONObject row = st.row(table, Store.text(b, "articleGuid"));
		JSONObject user = st.account(Store.text(b, "userGuid"));
		JSONObject o = new JSONObject(true);
		if (row == null || user == null || Store.text(b, "content").isEmpty() && Store.text(b, "imgs").isEmpty()) {
			o.put("code", 0);
			return o;
		}
		JSONObject v = new JSONObject(true);
		v.put("articleGuid", row.getString("guid"));
		v.put("userGuid", user.getString("guid"));
		v.put("pGuid", b.containsKey("pGuid") ? b.getString("pGuid") : Store.ZERO_GUID);
		v.put("targetUserGuid", b.containsKey("targetUserGuid") ? b.getString("targetUserGuid") : Store.ZERO_GUID);
		v.put("content", Store.text(b, "content"));
		v.put("imgs", Store.text(b, "imgs"));
		v.put("updateTimeStr", Store.now());
		st.insert("actReviews", v);
		String count = "projects".equals(table) ? "reviewTimes" : "reviewtimes";
		row.put(count, row.getIntValue(count) + 1);
		o.put("code", 1);
		o.put("points", 0);
		o.put("guid", v.getString("guid"));
		return o;
	}

	/** A row's comments, newest first, each with its replies (AlbumReview), {Total, Rows}. */
	static JSONObject reviews(Store st, final String guid, int pageIndex, int pageSize) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : st.rows("actReviews", x -> guid.equals(x.getString("articleGuid")) && Store.ZERO_GUID.equals(x.getString("pGuid")))) {
			JSONObject o = withUser(st, v);
			o.put("thumbImgs", Store.text(o, "imgs"));
			List<JSONObject> second = new ArrayList<JSONObject>();
			for (JSONObject x : st.rows("actReviews", y -> v.getString("guid").equals(y.getString("pGuid")))) {
				JSONObject y = withUser(st, x);
				JSONObject target = st.account(Store.text(x, "targetUserGuid"));
				y.put("targetUserName", target == null ? "" : target.getString("name"));
				second.add(y);
			}
			o.put("SecondReview", second);
			list.add(o);
		}
		return Store.page(Store.newestFirst(list, "updateTimeStr"), pageIndex, pageSize);
	}

	/** The projects passing the filter as ZoneArtic rows, newest first; shareTimes: the people who posted to it. */
	static List<JSONObject> projects(Store st, java.util.function.Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : Store.newestFirst(st.rows("projects", filter), "updateTimeStr")) {
			JSONObject o = p.clone();
			o.put("imgUrl", Store.text(p, "imgs"));
			java.util.Set<String> people = new java.util.HashSet<String>();
			for (String table : new String[] { "dynamics", "eduQas" }) {
				for (JSONObject d : st.rows(table, d -> p.getString("guid").equals(d.getString("projectGuid")))) {
					people.add(d.getString("userGuid"));
				}
			}
			o.put("shareTimes", people.size());
			list.add(o);
		}
		return list;
	}

	/** A feedback post as the app's Feedback: the row with its author, files as URLs. */
	static JSONObject feedback(Store st, JSONObject b) {
		JSONObject o = withUser(st, b);
		for (String k : new String[] { "imgs", "videos" }) {
			o.put(k, ClassHandlers.urls(Store.text(b, k)));
		}
		o.put("thumbImgs", o.getString("imgs"));
		o.put("createTimeStr", b.getString("createTime"));
		return o;
	}

	/** A parenting topic as the app's ActiviesYuer: the row with its author, pictures as URLs. */
	static JSONObject topic(Store st, JSONObject t) {
		JSONObject o = withUser(st, t);
		o.put("thumbImgs", Store.text(o, "imgs"));
		return o;
	}

	/** A page of the questions passing the filter, newest first. */
	static JSONObject qaPage(Store st, java.util.function.Predicate<JSONObject> filter, int pageIndex, int pageSize) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject q : Store.newestFirst(st.rows("eduQas", filter), "createTimeStr")) {
			list.add(qaRow(st, q));
		}
		return Store.page(list, pageIndex, pageSize);
	}

	/** A question with its author and its adopted answer's fields (review*). */
	static JSONObject qaRow(Store st, JSONObject q) {
		JSONObject o = withUser(st, q);
		o.put("thumbImgs", Store.text(o, "imgs"));
		for (JSONObject v : st.rows("actReviews", v -> q.getString("guid").equals(v.getString("articleGuid")) && v.getIntValue("isAccepted") == 1)) {
			JSONObject a = withUser(st, v);
			o.put("reviewGuid", v.getString("guid"));
			o.put("reviewContent", Store.text(v, "content"));
			o.put("reviewImgs", Store.text(a, "imgs"));
			o.put("reviewThumbImgs", Store.text(a, "imgs"));
			o.put("reviewPraisetimes", v.getIntValue("praisetimes"));
			o.put("reviewUpdateTimeStr", v.getString("updateTimeStr"));
			o.put("reviewUserGuid", v.getString("userGuid"));
			o.put("reviewUserName", a.getString("userName"));
			o.put("reviewUserHeadurl", a.getString("headurl"));
			o.put("reviewUserActive", a.getIntValue("active"));
			o.put("reviewUserAttractive", a.getIntValue("attractive"));
			o.put("reviewUserWisdom", a.getIntValue("wisdom"));
		}
		return o;
	}

	/** Whether a course is for the role: parents (6) see no teacher-college course. */
	static boolean forRole(JSONObject course, String role) {
		return !"6".equals(role) || !"teacher".equals(course.getString("kind"));
	}

	/** The school's speaks that everyone may see (limit 4), newest first: the hobby shares. */
	static List<JSONObject> shares(Store st) {
		final String sch = st.school().getString("guid");
		return Store.newestFirst(st.rows("dynamics", d -> d.getIntValue("type") == 2 && d.getIntValue("limit") == 4
				&& sch.equals(d.getString("schGuid"))), "createTimeStr");
	}

	/** A row of the hub or the share list: the row with its author and the hub's type. */
	static JSONObject hubRow(Store st, JSONObject row, int type) {
		JSONObject o = withUser(st, row);
		o.put("type", type);
		o.put("thumbImgs", Store.text(o, "imgs"));
		return o;
	}

	/** A copy of the row with its author's userName, headurl and grades, its pictures as URLs on the file host. */
	static JSONObject withUser(Store st, JSONObject row) {
		JSONObject o = row.clone();
		for (String k : new String[] { "imgs", "thumbImgs", "awardspeech_imgs", "awardspeech_thumbImgs" }) {
			if (row.containsKey(k)) {
				o.put(k, ClassHandlers.urls(row.getString(k)));
			}
		}
		JSONObject user = st.account(Store.text(row, "userGuid"));
		o.put("userName", user == null ? "" : user.getString("name"));
		o.put("headurl", user == null ? "" : Store.fileUrl(Store.text(user, "headImg")));
		for (String k : new String[] { "active", "attractive", "wisdom" }) {
			o.put(k, user == null ? 0 : user.getIntValue(k));
		}
		return o;
	}

	static JSONObject mySign(Store st, final String activityGuid, final String userGuid) {
		List<JSONObject> l = st.rows("activitySigns", x -> activityGuid.equals(x.getString("activityGuid")) && userGuid.equals(x.getString("userGuid")));
		return l.isEmpty() ? null : l.get(0);
	}

	/** A sign-up as the app's ActiviesYoujiangJoinPerson: the row, its author and its activity. */
	static JSONObject joinPerson(Store st, JSONObject sign, JSONObject activity) {
		JSONObject o = withUser(st, sign);
		o.put("thumbImgs", Store.text(o, "imgs"));
		if (activity != null) {
			o.put("activityName", activity.getString("name"));
			o.put("isVoteType", activity.getIntValue("isVoteType"));
			o.put("state", activity.getIntValue("state"));
			o.put("isCanVote", activity.getIntValue("state") <= 2 ? 1 : 0);
		}
		return o;
	}

	/** The prize activities of a school for a role (a row without roles is for every role). */
	static List<JSONObject> activities(Store st, final String schGuid, final String role) {
		return Store.newestFirst(st.rows("activities", a -> (Store.text(a, "schGuid").isEmpty() || schGuid.equals(a.getString("schGuid")))
				&& (a.getJSONArray("roles") == null || a.getJSONArray("roles").toString().contains(role))), "createTimeStr");
	}
}

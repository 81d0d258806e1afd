package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Points paradise and rewards: speeches and their reviews, prize receipt (晒单),
 * the lucky wheel, red packets, the quiz, "play together", gift exchange, my prizes and prize
 * addresses, the wallet (money and points, recharge cards), rankings and the daily check-in.
 *
 * An account's points are its "points" field, its money its "money" field; every change made here
 * is written to "pointsRecords" or "accountRecords" {userGuid, discription, change, surplus, time}.
 * Prizes won or exchanged are rows of "myPrizes" (the app's ReviseMyPrize shape plus userGuid, no,
 * prizeGuid, prizeImg, confirmed). Draws, red packets and quizzes use the server's own random source;
 * a quiz issue's answer is drawn the first time the issue is read and kept in its row.
 *
 * Tables: speeches, speechReviews; lotteries (with their ten prizes: type 0 nothing, 1 a thing to
 * send, 2 points; weight), lotteryDraws; redPackets (with their envelopes), redPacketTakes; guesses
 * (six materials, prizes by level and places right), guessEntries; plays, playEntries; gifts;
 * myPrizes; mallAddresses; rechargeCards {cardPwd, value, usedBy}; signs {userGuid, day, red};
 * pointsRecords, accountRecords.
 */
public final class PointsHandlers {

	private static final Random RANDOM = new SecureRandom();
	/** The check-in red packet (MyInfo/SignRed) gives 1 to SIGN_RED_MAX points. */
	private static final int SIGN_RED_MAX = 10;
	/** Lucky-wheel draws and quiz guesses allowed per user: per day and per issue. */
	private static final int TIMES = 3;

	private PointsHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ---------------------------------------------------------------- speeches

		// ActivityInfo/GetSpeechPager/{pageIndex}/{pageSize}: {Total, Rows} of Speech, newest first.
		s.on("ActivityInfo/GetSpeechPager", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject sp : Store.newestFirst(st.rows("speeches"), "createTimeStr")) {
				rows.add(speech(st, sp));
			}
			return Store.page(rows, r.intParam(0, 1), r.intParam(1, 10));
		});

		// ActivityInfo/GetSpeechModelDetail/{guid}: SpeakDetail; each reading counts.
		s.on("ActivityInfo/GetSpeechModelDetail", r -> {
			JSONObject sp = st.row("speeches", r.param(0));
			if (sp == null) {
				return new StubServer.Reply(404, StubServer.failure(1, "感言不存在"));
			}
			sp.put("readtimes", sp.getIntValue("readtimes") + 1);
			JSONObject o = speech(st, sp);
			List<Object> praise = new ArrayList<Object>();
			for (Object g : praises(sp)) {
				JSONObject p = new JSONObject(true);
				p.put("guid", g);
				p.put("name", name(st, g.toString()));
				praise.add(p);
			}
			o.put("praiseList", praise);
			o.put("admireList", new ArrayList<Object>());
			o.put("praisetimes", praise.size());
			o.put("reviewtimes", st.rows("speechReviews", v -> sp.getString("guid").equals(v.getString("speechGuid"))).size());
			o.put("updateTimeStr", sp.getString("createTimeStr"));
			return o;
		});

		// ActivityInfo/GetPointsSpeechReview/{speechGuid}/{pageIndex}/{pageSize}: {Total, Rows} of
		// the first-level reviews (AlbumReview), each with its replies in SecondReview.
		s.on("ActivityInfo/GetPointsSpeechReview", r -> {
			final String guid = r.param(0);
			List<JSONObject> all = st.rows("speechReviews", v -> guid.equals(v.getString("speechGuid")));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject v : Store.newestFirst(all, "updateTimeStr")) {
				if (!Store.ZERO_GUID.equals(v.getString("pGuid"))) {
					continue;
				}
				JSONObject o = review(st, v);
				List<Object> second = new ArrayList<Object>();
				for (JSONObject w : all) {
					if (v.getString("guid").equals(w.getString("pGuid"))) {
						second.add(review(st, w));
					}
				}
				o.put("SecondReview", second);
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// POST SendReview {userGuid, articleGuid, targetUserGuid, targetUserName, content, imgs, pGuid}:
		// {code, points, guid}; code 0 for an empty review or a missing speech.
		s.on("ActivityInfo/AddPointsSpeechReview", r -> {
			JSONObject b = r.json();
			JSONObject o = new JSONObject(true);
			if (st.row("speeches", b.getString("articleGuid") == null ? "" : b.getString("articleGuid")) == null
					|| Store.text(b, "content").trim().isEmpty() && !Store.text(b, "imgs").contains(",")) {
				o.put("code", 0);
				return o;
			}
			JSONObject v = new JSONObject(true);
			v.put("speechGuid", b.getString("articleGuid"));
			for (String k : new String[] { "userGuid", "content", "imgs", "targetUserGuid", "targetUserName" }) {
				v.put(k, Store.text(b, k));
			}
			v.put("pGuid", b.getString("pGuid") == null ? Store.ZERO_GUID : b.getString("pGuid"));
			v.put("updateTimeStr", Store.now());
			st.insert("speechReviews", v);
			o.put("code", 1);
			o.put("points", 0);
			o.put("guid", v.getString("guid"));
			return o;
		});

		// ActivityInfo/PraisePointsSpeech/{userGuid}/{speechGuid}: 1 liked, -1 liked before, 0 no speech.
		s.on("ActivityInfo/PraisePointsSpeech", r -> {
			JSONObject sp = st.row("speeches", r.param(1));
			if (sp == null) {
				return "0";
			}
			synchronized (st) {
				JSONArray p = praises(sp);
				if (p.contains(r.param(0))) {
					return "-1";
				}
				p.add(r.param(0));
			}
			return "1";
		});

		// ActivityInfo/DeleteSpeech/{guid}: only the author (the caller) may delete.
		s.on("ActivityInfo/DeleteSpeech", r -> {
			final String guid = r.param(0);
			JSONObject sp = st.row("speeches", guid);
			if (sp == null || !sp.getString("userGuid").equals(r.callerGuid())) {
				return "false";
			}
			st.remove("speeches", x -> guid.equals(x.getString("guid")));
			st.remove("speechReviews", x -> guid.equals(x.getString("speechGuid")));
			return "true";
		});

		// POST {userGuid, content, imgs, videos, guid}: a new speech, {result, guid}. A guid naming
		// the caller's delivered prize confirms its receipt and shares it as the speech.
		s.on("ActivityInfo/AddPointsSpeechV2", r -> {
			JSONObject b = r.json();
			String user = Store.text(b, "userGuid");
			JSONObject o = new JSONObject(true);
			if (st.account(user) == null
					|| Store.text(b, "content").trim().isEmpty() && !Store.text(b, "imgs").contains("http")
							&& !Store.text(b, "imgs").contains(",") && Store.text(b, "videos").isEmpty()) {
				o.put("result", "false");
				return o;
			}
			JSONObject prize = st.row("myPrizes", Store.text(b, "guid"));
			if (prize != null) {
				if (!user.equals(prize.getString("userGuid")) || !delivered(prize)) {
					o.put("result", "false");
					return o;
				}
				prize.put("confirmed", 1);
				prize.put("dealState", 10);
			}
			JSONObject sp = new JSONObject(true);
			sp.put("userGuid", user);
			for (String k : new String[] { "content", "imgs", "videos" }) {
				sp.put(k, Store.text(b, k));
			}
			sp.put("createTimeStr", Store.now());
			sp.put("readtimes", 0);
			st.insert("speeches", sp);
			o.put("result", "true");
			o.put("guid", sp.getString("guid"));
			return o;
		});

		// PersonInfo/GetMySuccessDelivery/{userGuid}: the newest prize delivered to the user and not
		// yet confirmed {guid, prizeGuid, prizeImg, prizeName, type}; {} when none.
		s.on("PersonInfo/GetMySuccessDelivery", r -> {
			final String user = r.param(0);
			JSONObject o = new JSONObject(true);
			for (JSONObject p : Store.newestFirst(st.rows("myPrizes", x -> user.equals(x.getString("userGuid"))
					&& delivered(x)), "prizeTimeStr")) {
				o.put("guid", p.getString("guid"));
				o.put("prizeGuid", Store.text(p, "prizeGuid"));
				o.put("prizeImg", Store.fileUrl(Store.text(p, "prizeImg")));
				o.put("prizeName", p.getString("name"));
				o.put("type", p.getIntValue("type"));
				break;
			}
			return o;
		});

		// ---------------------------------------------------------------- lucky wheel

		// PersonInfo/GetLottery/{schGuid}/{userGuid}/{role}: the school's wheel with ten prizes and
		// the user's state (num: draws today; state 0 may draw, 1 no draws left, 3 too few points,
		// 4 not for this role); "" when the school has none.
		s.on("PersonInfo/GetLottery", r -> {
			JSONObject l = latest(st, "lotteries", r.param(0));
			JSONObject a = st.account(r.param(1));
			if (l == null || a == null) {
				return "";
			}
			int num = draws(st, l, a).size();
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "guid", "no", "name", "begTime", "endTime" }) {
				o.put(k, Store.text(l, k));
			}
			o.put("isOnline", online(l) ? 1 : 0);
			o.put("num", num);
			o.put("points", l.getIntValue("points"));
			o.put("zePoints", l.getIntValue("points"));
			o.put("state", !forRole(l, a) ? 4 : num >= TIMES ? 1 : a.getIntValue("points") < l.getIntValue("points") ? 3 : 0);
			List<Object> prizes = new ArrayList<Object>();
			for (Object x : l.getJSONArray("prizes")) {
				JSONObject p = (JSONObject) x;
				JSONObject q = new JSONObject(true);
				q.put("guid", p.getString("prizeGuid"));
				q.put("prizeGuid", p.getString("prizeGuid"));
				q.put("name", p.getString("name"));
				q.put("imgUrl", Store.fileUrl(Store.text(p, "imgUrl")));
				q.put("isHead", 0);
				q.put("number", p.getIntValue("number"));
				q.put("numberExchange", p.getIntValue("numberExchange"));
				q.put("seralNumber", prizes.size() + 1);
				prizes.add(q);
			}
			o.put("prizes", prizes);
			return o;
		});

		// PersonInfo/GoinLotteryUser/{userGuid}/{lotteryGuid}: one draw. Spends the wheel's points,
		// then picks a prize at random by its weight among those left. {"Result":"OK","Prize":{...}},
		// or {"Result": 1 no draws left | 2 ended | 3 too few points | 4 not for this role}.
		s.on("PersonInfo/GoinLotteryUser", r -> {
			JSONObject a = st.account(r.param(0));
			JSONObject l = st.row("lotteries", r.param(1));
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				String refuse = a == null || l == null || !online(l) ? "2" : !forRole(l, a) ? "4"
						: draws(st, l, a).size() >= TIMES ? "1" : a.getIntValue("points") < l.getIntValue("points") ? "3" : null;
				if (refuse != null) {
					o.put("Result", refuse);
					return o;
				}
				addPoints(st, a, -l.getIntValue("points"), l.getString("name") + "抽奖");
				JSONObject p = pick(l.getJSONArray("prizes"));
				p.put("numberExchange", p.getIntValue("numberExchange") + 1);
				JSONObject d = new JSONObject(true);
				d.put("lotteryGuid", l.getString("guid"));
				d.put("userGuid", a.getString("guid"));
				d.put("day", Store.today());
				d.put("prizeGuid", p.getString("prizeGuid"));
				st.insert("lotteryDraws", d);
				win(st, a, p, 1, Store.text(l, "no"));
				JSONObject q = new JSONObject(true);
				q.put("IsHead", 0);
				q.put("Points", p.getIntValue("points"));
				q.put("PrizeGuid", p.getString("prizeGuid"));
				q.put("PrizeImg", Store.fileUrl(Store.text(p, "imgUrl")));
				q.put("PrizeName", p.getString("name"));
				q.put("TurnPrizeGuid", d.getString("guid"));
				q.put("Type", p.getIntValue("type"));
				o.put("Result", "OK");
				o.put("Prize", q);
			}
			return o;
		});

		// PersonInfo/GetMyWinRecord/{userGuid or zero guid for all}/{1 wheel | 2 play together}/
		// {pageIndex}/{pageSize}: {Total, Rows: {no, prizeTime, prizeImg, prizeName, userName}}.
		s.on("PersonInfo/GetMyWinRecord", r -> {
			final String user = r.param(0);
			final int type = r.intParam(1, 1);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : Store.newestFirst(st.rows("myPrizes", x -> x.getIntValue("type") == type
					&& (Store.ZERO_GUID.equals(user) || user.equals(x.getString("userGuid")))), "prizeTimeStr")) {
				JSONObject o = new JSONObject(true);
				o.put("no", Store.text(p, "no"));
				o.put("prizeTime", p.getString("prizeTimeStr"));
				o.put("prizeImg", Store.fileUrl(Store.text(p, "prizeImg")));
				o.put("prizeName", p.getString("name"));
				o.put("userName", name(st, p.getString("userGuid")));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(2, 1), r.intParam(3, 10));
		});

		// ---------------------------------------------------------------- red packets

		// PersonInfo/GetRedActivitiesUser/{userGuid}/{pageIndex}/{pageSize}: the red-packet activities;
		// isOver 1 once the user has taken one (today, for a daily one) or the activity has ended.
		s.on("PersonInfo/GetRedActivitiesUser", r -> {
			final JSONObject a = st.account(r.param(0));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (a != null) {
				for (JSONObject p : Store.newestFirst(st.rows("redPackets"), "begTime")) {
					JSONObject o = new JSONObject(true);
					for (String k : new String[] { "guid", "name", "begTime", "endTime", "actionType", "remark" }) {
						o.put(k, Store.text(p, k));
					}
					o.put("eGuids", join(p.getJSONArray("envelopes"), "guid"));
					o.put("ePoints", join(p.getJSONArray("envelopes"), "points"));
					o.put("eNames", join(p.getJSONArray("envelopes"), "name"));
					o.put("isOver", taken(st, p, a) != null || !online(p) ? 1 : 0);
					o.put("reciveType", p.getIntValue("reciveType"));
					o.put("envelopsType", p.getIntValue("envelopsType"));
					rows.add(o);
				}
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// POST {loginName, guid, name, eGuids, eNames, ePoints, userGuid}: takes one envelope of the
		// activity, chosen at random; {result: true, msg: "points,envelopeGuid,takeGuid"}, or
		// result false with msg "has" (taken already), "no" (not for this role) or "over".
		s.on("PersonInfo/RecevieRed", r -> {
			JSONObject a = st.account(r.field("userGuid"));
			JSONObject p = st.row("redPackets", r.field("guid"));
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				String refuse = a == null || p == null || !online(p) ? "over" : taken(st, p, a) != null ? "has"
						: !forRole(p, a) ? "no" : null;
				if (refuse != null) {
					o.put("result", false);
					o.put("msg", refuse);
					return o;
				}
				JSONArray env = p.getJSONArray("envelopes");
				JSONObject e = env.getJSONObject(RANDOM.nextInt(env.size()));
				JSONObject t = new JSONObject(true);
				t.put("packetGuid", p.getString("guid"));
				t.put("userGuid", a.getString("guid"));
				t.put("envelopeGuid", e.getString("guid"));
				t.put("envelopeName", e.getString("name"));
				t.put("points", e.getIntValue("points"));
				t.put("createTime", Store.now());
				t.put("openTime", "");
				t.put("isOpen", 0);
				st.insert("redPacketTakes", t);
				o.put("result", true);
				o.put("msg", e.getIntValue("points") + "," + e.getString("guid") + "," + t.getString("guid"));
			}
			return o;
		});

		// POST {userGuid, aGuid, msg}: opens the envelope taken (msg's third field) and adds its points.
		s.on("PersonInfo/OpenRed", r -> {
			String[] msg = r.field("msg").split(",");
			JSONObject t = msg.length < 3 ? null : st.row("redPacketTakes", msg[2]);
			JSONObject a = st.account(r.field("userGuid"));
			synchronized (st) {
				if (t == null || a == null || !a.getString("guid").equals(t.getString("userGuid")) || t.getIntValue("isOpen") == 1) {
					return "{\"result\":\"ERR\"}";
				}
				t.put("isOpen", 1);
				t.put("openTime", Store.now());
				addPoints(st, a, t.getIntValue("points"), "红包:" + t.getString("envelopeName"));
			}
			return "{\"result\":\"OK\"}";
		});

		// PersonInfo/GetMyRedRecord/{userGuid}/{pageIndex}/{pageSize}: the envelopes the user took.
		s.on("PersonInfo/GetMyRedRecord", r -> {
			final String user = r.param(0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : Store.newestFirst(st.rows("redPacketTakes", x -> user.equals(x.getString("userGuid"))), "createTime")) {
				JSONObject p = st.row("redPackets", t.getString("packetGuid"));
				JSONObject o = new JSONObject(true);
				o.put("guid", t.getString("guid"));
				o.put("activityGuid", t.getString("packetGuid"));
				o.put("activityName", p == null ? "" : p.getString("name"));
				o.put("envelopesGuid", t.getString("envelopeGuid"));
				o.put("envelopesName", t.getString("envelopeName"));
				o.put("envelopesPoints", t.getString("points"));
				o.put("createTime", t.getString("createTime"));
				o.put("openTime", t.getString("openTime"));
				o.put("isOpen", t.getIntValue("isOpen"));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// ---------------------------------------------------------------- quiz

		// PersonInfo/GetGuess/{schGuid}/{userGuid}/{role}: the running issue (else the last) with
		// its six materials and the user's guesses so far (num); "" when the school has none.
		s.on("PersonInfo/GetGuess", r -> {
			settleGuesses(st);
			JSONObject g = latest(st, "guesses", r.param(0));
			JSONObject a = st.account(r.param(1));
			if (g == null || a == null) {
				return "";
			}
			answer(g);
			int num = guesses(st, g, a).size();
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "guid", "no", "endTime" }) {
				o.put(k, Store.text(g, k));
			}
			o.put("isOnline", online(g) ? 1 : 0);
			o.put("num", num);
			o.put("points", g.getIntValue("points"));
			o.put("zePoints", String.valueOf(g.getIntValue("points")));
			o.put("state", !forRole(g, a) ? 4 : num >= TIMES ? 1 : 0);
			List<Object> materials = new ArrayList<Object>();
			for (Object x : g.getJSONArray("materials")) {
				JSONObject m = new JSONObject(true);
				m.putAll((JSONObject) x);
				m.put("imgUrl", Store.fileUrl(Store.text(m, "imgUrl")));
				m.put("rmk", Store.text(m, "rmk"));
				materials.add(m);
			}
			o.put("materials", materials);
			return o;
		});

		// POST {loginName, guid, m1..m6, userGuid}: one guess of the order, paid with the issue's
		// points: "0" taken, "1" no guesses left, "2" ended, "3" too few points, "4" not for this role.
		s.on("PersonInfo/GoinGuess", r -> {
			JSONObject a = st.account(r.field("userGuid"));
			JSONObject g = st.row("guesses", r.field("guid"));
			synchronized (st) {
				if (a == null || g == null || !online(g)) {
					return "2";
				}
				if (!forRole(g, a)) {
					return "4";
				}
				if (guesses(st, g, a).size() >= TIMES) {
					return "1";
				}
				if (a.getIntValue("points") < g.getIntValue("points")) {
					return "3";
				}
				addPoints(st, a, -g.getIntValue("points"), "趣味竞猜第" + g.getString("no") + "期");
				JSONObject e = new JSONObject(true);
				e.put("guessGuid", g.getString("guid"));
				e.put("userGuid", a.getString("guid"));
				JSONArray order = new JSONArray();
				for (int i = 1; i <= 6; i++) {
					order.add(r.field("m" + i));
				}
				e.put("order", order);
				e.put("time", Store.now());
				st.insert("guessEntries", e);
			}
			return "0";
		});

		// PersonInfo/GetGuessPrize/{guessGuid}: the prizes [{prizeImg, prizeName, level}].
		s.on("PersonInfo/GetGuessPrize", r -> {
			JSONObject g = st.row("guesses", r.param(0));
			List<Object> list = new ArrayList<Object>();
			if (g != null) {
				for (Object x : g.getJSONArray("prizes")) {
					JSONObject p = (JSONObject) x;
					JSONObject o = new JSONObject(true);
					o.put("prizeImg", Store.fileUrl(Store.text(p, "prizeImg")));
					o.put("prizeName", p.getString("prizeName"));
					o.put("level", p.getIntValue("level"));
					list.add(o);
				}
			}
			return list;
		});

		// ---------------------------------------------------------------- play together

		// PersonInfo/GetPlay/{schGuid}/{userGuid}/{role}: the open game (else the last) with the
		// user's state: 0 may join, 1 joined, 2 too few points, 3 not for this role; isOnline 2 once
		// drawn or ended.
		s.on("PersonInfo/GetPlay", r -> {
			JSONObject a = st.account(r.param(1));
			JSONObject p = latest(st, "plays", r.param(0));
			if (p == null || a == null) {
				return "";
			}
			final String guid = p.getString("guid");
			JSONObject o = new JSONObject(true);
			o.put("guid", guid);
			o.put("name", p.getString("name"));
			o.put("imgUrl", Store.fileUrl(Store.text(p, "imgUrl")));
			o.put("isOnline", online(p) && Store.text(p, "winnerGuid").isEmpty() ? 1 : 2);
			o.put("personCount", st.rows("playEntries", e -> guid.equals(e.getString("playGuid"))).size());
			o.put("personNumber", p.getIntValue("personNumber"));
			o.put("points", p.getIntValue("points"));
			o.put("zePoints", p.getIntValue("points"));
			o.put("needPoints", String.valueOf(p.getIntValue("needPoints")));
			o.put("state", joined(st, p, a) ? 1 : !forRole(p, a) ? 3 : a.getIntValue("points") < p.getIntValue("points") ? 2 : 0);
			return o;
		});

		// PersonInfo/GoinPlayUser/{userGuid}/{playGuid}: joins, paying the game's points. The join
		// that fills the last place draws the winner at random: {"Result":"-1"}; else "0" joined,
		// "1" joined before, "2" too few points, "3" not for this role, "-2" full or ended.
		s.on("PersonInfo/GoinPlayUser", r -> {
			JSONObject a = st.account(r.param(0));
			final JSONObject p = st.row("plays", r.param(1));
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				String refuse = a == null || p == null || !online(p) || !Store.text(p, "winnerGuid").isEmpty() ? "-2"
						: joined(st, p, a) ? "1" : !forRole(p, a) ? "3" : a.getIntValue("points") < p.getIntValue("points") ? "2" : null;
				if (refuse != null) {
					o.put("Result", refuse);
					return o;
				}
				addPoints(st, a, -p.getIntValue("points"), "一起来玩:" + p.getString("name"));
				JSONObject e = new JSONObject(true);
				e.put("playGuid", p.getString("guid"));
				e.put("userGuid", a.getString("guid"));
				st.insert("playEntries", e);
				List<JSONObject> all = st.rows("playEntries", x -> p.getString("guid").equals(x.getString("playGuid")));
				if (all.size() < p.getIntValue("personNumber")) {
					o.put("Result", "0");
					return o;
				}
				JSONObject winner = st.account(all.get(RANDOM.nextInt(all.size())).getString("userGuid"));
				p.put("winnerGuid", winner.getString("guid"));
				JSONObject prize = new JSONObject(true);
				prize.put("prizeGuid", p.getString("guid"));
				prize.put("name", p.getString("name"));
				prize.put("imgUrl", Store.text(p, "imgUrl"));
				prize.put("type", 1);
				win(st, winner, prize, 2, Store.text(p, "no"));
				o.put("Result", "-1");
			}
			return o;
		});

		// ---------------------------------------------------------------- gifts and prizes

		// ActivityInfo/GetExchangePrizePagerMyV2/{userGuid}/{schGuid}/{pageIndex}/{pageSize}: the
		// school's gifts (ExchangeGift); state 1 when the user may exchange one now.
		s.on("ActivityInfo/GetExchangePrizePagerMyV2", r -> {
			JSONObject a = st.account(r.param(0));
			final String sch = r.param(1);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject gift : Store.newestFirst(st.rows("gifts", x -> Store.text(x, "schGuid").isEmpty()
					|| sch.equals(x.getString("schGuid"))), "begTimeStr")) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "guid", "name", "begTimeStr" }) {
					o.put(k, Store.text(gift, k));
				}
				for (String k : new String[] { "type", "points", "number", "exNumber" }) {
					o.put(k, gift.getIntValue(k));
				}
				o.put("zePoints", gift.getIntValue("points"));
				o.put("imgUrl", Store.fileUrl(Store.text(gift, "imgUrl")));
				o.put("state", a != null && giftRefusal(gift, a) > -2 ? 1 : 0);
				rows.add(o);
			}
			return Store.page(rows, r.intParam(2, 1), r.intParam(3, 10));
		});

		// ActivityInfo/ExchangePrize/{userGuid}/{giftGuid}: {code, points, guid}: 1 exchanged (points
		// left, guid of the prize in my prizes), -1 too few points (points held), -2 not yet open,
		// -3 none left or not for this role, 0 no such gift.
		s.on("ActivityInfo/ExchangePrize", r -> {
			JSONObject a = st.account(r.param(0));
			JSONObject gift = st.row("gifts", r.param(1));
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				int code = a == null || gift == null ? 0 : giftRefusal(gift, a);
				if (code == 1) {
					addPoints(st, a, -gift.getIntValue("points"), "兑换礼品:" + gift.getString("name"));
					gift.put("exNumber", gift.getIntValue("exNumber") + 1);
					JSONObject prize = new JSONObject(true);
					prize.put("prizeGuid", gift.getString("guid"));
					prize.put("name", gift.getString("name"));
					prize.put("imgUrl", Store.text(gift, "imgUrl"));
					prize.put("type", 1);
					o.put("guid", win(st, a, prize, 0, "").getString("guid"));
				}
				o.put("code", code);
				o.put("points", a == null ? 0 : a.getIntValue("points"));
			}
			return o;
		});

		// ActivityInfo/GetMyPrizePager/{userGuid}/{pageIndex}/{pageSize}: {Total, Rows} of ReviseMyPrize.
		s.on("ActivityInfo/GetMyPrizePager", r -> {
			settleGuesses(st);
			final String user = r.param(0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : Store.newestFirst(st.rows("myPrizes", x -> user.equals(x.getString("userGuid"))), "prizeTimeStr")) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "guid", "name", "prizeTimeStr", "courier", "userName", "phone", "address" }) {
					o.put(k, Store.text(p, k));
				}
				o.put("type", p.getIntValue("type"));
				o.put("dealState", p.getIntValue("dealState"));
				JSONObject c = new JSONObject(true);
				c.put("prizeName", p.getString("name"));
				c.put("prizeImg", Store.fileUrl(Store.text(p, "prizeImg")));
				c.put("prizeImgUrl", Store.fileUrl(Store.text(p, "prizeImg")));
				c.put("prizeNumber", 1);
				o.put("prizeList", Collections.singletonList(c));
				rows.add(o);
			}
			return Store.page(rows, r.intParam(1, 1), r.intParam(2, 10));
		});

		// ActivityInfo/UpdateMyPrizeAddress/{addressGuid}/{prizeGuid}: sends the prize to the
		// address: "true", or "false" when either is missing or not the caller's.
		s.on("ActivityInfo/UpdateMyPrizeAddress", r -> {
			JSONObject ad = st.row("mallAddresses", r.param(0));
			JSONObject p = st.row("myPrizes", r.param(1));
			if (ad == null || p == null || !ad.getString("userGuid").equals(p.getString("userGuid"))) {
				return "false";
			}
			p.put("userName", ad.getString("name"));
			p.put("phone", ad.getString("tel"));
			p.put("address", ad.getString("address"));
			return "true";
		});

		// POST {guid: userGuid, name, tel, address, isDefault}: "true". (The other address paths are
		// the mall's, in MallHandlers.)
		s.on("Mall/AddMallAddress", r -> {
			JSONObject b = r.json();
			if (st.account(Store.text(b, "guid")) == null) {
				return "false";
			}
			JSONObject ad = new JSONObject(true);
			ad.put("userGuid", b.getString("guid"));
			saveAddress(st, ad, b);
			st.insert("mallAddresses", ad);
			return "true";
		});

		// ---------------------------------------------------------------- wallet and points

		// PersonInfo/GetMoneyOrPoints/{userGuid}/{0 money | 1 points}/{role}: {moneyOrPoints,
		// totalPoints, frozenPoints, akState}; for the principal the school's points (available and
		// given), for a head teacher the class's.
		s.on("PersonInfo/GetMoneyOrPoints", r -> {
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			JSONObject pool = a.getIntValue("role") == 3 ? st.school()
					: a.getIntValue("role") == 4 && !st.classGuidsOf(a).isEmpty() ? st.classByGuid(st.classGuidsOf(a).get(0)) : new JSONObject();
			JSONObject o = new JSONObject(true);
			o.put("moneyOrPoints", r.intParam(1, 0) == 1 ? String.valueOf(a.getIntValue("points"))
					: String.format("%.2f", a.getDoubleValue("money")));
			o.put("totalPoints", String.valueOf(pool.getIntValue("points")));
			o.put("frozenPoints", String.valueOf(pool.getIntValue("givenPoints")));
			o.put("akState", 1);
			return o;
		});

		// PersonInfo/GetAccountRecords and GetPointsRecords/{userGuid}/{pageIndex}/{pageSize}: the
		// money or points changes, newest first.
		for (final String[] t : new String[][] { { "PersonInfo/GetAccountRecords", "accountRecords" },
				{ "PersonInfo/GetPointsRecords", "pointsRecords" } }) {
			s.on(t[0], r -> Store.page(Store.newestFirst(st.rows(t[1], x -> r.param(0).equals(x.getString("userGuid"))), "time"),
					r.intParam(1, 1), r.intParam(2, 10)));
		}

		// PersonInfo/RechargeAccount/{userGuid}/{userName}/{cardPassword}: a card of the store adds
		// its value to the money once: "OK"; "NO" for an unknown card, "ERR" for a used one.
		s.on("PersonInfo/RechargeAccount", r -> {
			JSONObject a = st.account(r.param(0));
			final String pwd = r.param(2).trim();
			synchronized (st) {
				List<JSONObject> cards = st.rows("rechargeCards", c -> pwd.equals(c.getString("cardPwd")));
				if (a == null || cards.isEmpty()) {
					return "NO";
				}
				JSONObject c = cards.get(0);
				if (!Store.text(c, "usedBy").isEmpty()) {
					return "ERR";
				}
				c.put("usedBy", a.getString("guid"));
				c.put("usedTime", Store.now());
				double money = a.getDoubleValue("money") + c.getDoubleValue("value");
				a.put("money", money);
				JSONObject rec = new JSONObject(true);
				rec.put("userGuid", a.getString("guid"));
				rec.put("discription", "充值卡充值");
				rec.put("change", "+" + c.getString("value"));
				rec.put("surplus", String.format("%.2f", money));
				rec.put("time", Store.now());
				st.insert("accountRecords", rec);
			}
			return "OK";
		});

		// ---------------------------------------------------------------- rankings

		// MyInfo/GetRankList/{userGuid}/{schGuid or zero guid for all}/{1 wisdom | 2 charm | 3 active
		// | 5 points}: the accounts by that value [{headurl, userGuid, userName, type, points, rank}];
		// type 0 marks a child (parent account).
		s.on("MyInfo/GetRankList", r -> {
			List<Object> list = new ArrayList<Object>();
			if (!Store.ZERO_GUID.equals(r.param(1)) && st.school(r.param(1)) == null) {
				return list;
			}
			final String field = r.intParam(2, 1) == 1 ? "wisdom" : r.intParam(2, 1) == 2 ? "attractive"
					: r.intParam(2, 1) == 3 ? "active" : "points";
			List<JSONObject> accounts = st.accounts();
			accounts.sort((x, y) -> y.getIntValue(field) - x.getIntValue(field));
			for (JSONObject a : accounts) {
				JSONObject o = new JSONObject(true);
				o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
				o.put("userGuid", a.getString("guid"));
				o.put("userName", a.getString("name"));
				o.put("type", a.getIntValue("role") == 6 ? 0 : a.getIntValue("role"));
				o.put("points", a.getIntValue(field));
				o.put("rank", list.size() + 1);
				list.add(o);
			}
			return list;
		});

		// ---------------------------------------------------------------- daily check-in

		// MyInfo/GetSign/{userGuid}: {active, signtimes, isCanSign (0 may sign today, 1 signed),
		// points, isCanRed (0 when signed today and the day's red packet is not taken)}.
		s.on("MyInfo/GetSign", r -> {
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return StubServer.failure(1, "用户不存在");
			}
			JSONObject today = signToday(st, a);
			JSONObject o = new JSONObject(true);
			o.put("active", a.getIntValue("active"));
			o.put("signtimes", st.rows("signs", x -> a.getString("guid").equals(x.getString("userGuid"))).size());
			o.put("isCanSign", today == null ? 0 : 1);
			o.put("points", a.getIntValue("points"));
			o.put("isCanRed", today != null && today.getIntValue("red") == 0 ? 0 : 1);
			return o;
		});

		// MyInfo/SignRed/{userGuid}: the check-in red packet of the day, a random number of points:
		// {code 1, points}; code 0 before signing or when taken.
		s.on("MyInfo/SignRed", r -> {
			JSONObject a = st.account(r.param(0));
			JSONObject o = new JSONObject(true);
			synchronized (st) {
				JSONObject today = a == null ? null : signToday(st, a);
				if (today == null || today.getIntValue("red") > 0) {
					o.put("code", 0);
					return o;
				}
				int points = 1 + RANDOM.nextInt(SIGN_RED_MAX);
				today.put("red", points);
				addPoints(st, a, points, "签到积分红包");
				o.put("code", 1);
				o.put("points", points);
			}
			return o;
		});
	}

	// ---------------------------------------------------------------- helpers

	/** A speech row in the app's Speech shape, with its author's name, head and values. */
	private static JSONObject speech(Store st, JSONObject sp) {
		JSONObject a = st.account(sp.getString("userGuid"));
		JSONObject o = new JSONObject(true);
		o.put("guid", sp.getString("guid"));
		o.put("userGuid", sp.getString("userGuid"));
		o.put("userName", a == null ? "" : a.getString("name"));
		o.put("headurl", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
		for (String k : new String[] { "attractive", "active", "wisdom" }) {
			o.put(k, a == null ? 0 : a.getIntValue(k));
		}
		o.put("content", Store.text(sp, "content"));
		o.put("imgs", urls(Store.text(sp, "imgs")));
		o.put("thumbImgs", urls(Store.text(sp, "imgs")));
		o.put("videos", urls(Store.text(sp, "videos")));
		o.put("createTimeStr", sp.getString("createTimeStr"));
		o.put("readtimes", sp.getIntValue("readtimes"));
		return o;
	}

	private static JSONObject review(Store st, JSONObject v) {
		JSONObject a = st.account(v.getString("userGuid"));
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "guid", "userGuid", "content", "targetUserGuid", "targetUserName", "updateTimeStr" }) {
			o.put(k, Store.text(v, k));
		}
		o.put("userName", a == null ? "" : a.getString("name"));
		o.put("headurl", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
		o.put("imgs", urls(Store.text(v, "imgs")));
		o.put("thumbImgs", urls(Store.text(v, "imgs")));
		return o;
	}

	private static JSONArray praises(JSONObject sp) {
		if (sp.getJSONArray("praiseGuids") == null) {
			sp.put("praiseGuids", new JSONArray());
		}
		return sp.getJSONArray("praiseGuids");
	}

	/** A comma list of stored file paths as URLs on the file host. */
	private static String urls(String list) {
		StringBuilder sb = new StringBuilder();
		for (String p : list.split(",")) {
			if (!p.trim().isEmpty()) {
				sb.append(sb.length() > 0 ? "," : "").append(Store.fileUrl(p.trim()));
			}
		}
		return sb.toString();
	}

	private static String name(Store st, String guid) {
		JSONObject a = st.account(guid);
		return a == null ? "" : a.getString("name");
	}

	private static String join(JSONArray list, String key) {
		StringBuilder sb = new StringBuilder();
		for (Object x : list) {
			sb.append(sb.length() > 0 ? "," : "").append(((JSONObject) x).getString(key));
		}
		return sb.toString();
	}

	/** Whether now lies between the row's begTime and endTime (either may be absent). */
	private static boolean online(JSONObject row) {
		String now = Store.now();
		return Store.text(row, "begTime").compareTo(now) <= 0
				&& (Store.text(row, "endTime").isEmpty() || Store.text(row, "endTime").compareTo(now) >= 0);
	}

	/** Whether the row's "roles" list (absent: every role) takes the account's role. */
	private static boolean forRole(JSONObject row, JSONObject a) {
		JSONArray roles = row.getJSONArray("roles");
		return roles == null || roles.contains(a.getIntValue("role"));
	}

	/** The school's last running row of a table (schGuid absent: every school), else its last row. */
	private static JSONObject latest(Store st, String table, String sch) {
		JSONObject last = null, running = null;
		for (JSONObject x : st.rows(table, x -> Store.text(x, "schGuid").isEmpty() || sch.equals(x.getString("schGuid")))) {
			running = online(x) && Store.text(x, "winnerGuid").isEmpty() ? x : running;
			last = x;
		}
		return running != null ? running : last;
	}

	private static List<JSONObject> draws(Store st, final JSONObject l, final JSONObject a) {
		return st.rows("lotteryDraws", d -> l.getString("guid").equals(d.getString("lotteryGuid"))
				&& a.getString("guid").equals(d.getString("userGuid")) && Store.today().equals(d.getString("day")));
	}

	private static List<JSONObject> guesses(Store st, final JSONObject g, final JSONObject a) {
		return st.rows("guessEntries", e -> g.getString("guid").equals(e.getString("guessGuid"))
				&& a.getString("guid").equals(e.getString("userGuid")));
	}

	private static boolean joined(Store st, final JSONObject p, final JSONObject a) {
		return !st.rows("playEntries", e -> p.getString("guid").equals(e.getString("playGuid"))
				&& a.getString("guid").equals(e.getString("userGuid"))).isEmpty();
	}

	/** The account's take of the packet: ever, or today for a daily packet (reciveType 1). */
	private static JSONObject taken(Store st, final JSONObject p, final JSONObject a) {
		List<JSONObject> t = st.rows("redPacketTakes", x -> p.getString("guid").equals(x.getString("packetGuid"))
				&& a.getString("guid").equals(x.getString("userGuid"))
				&& (p.getIntValue("reciveType") == 0 || x.getString("createTime").startsWith(Store.today())));
		return t.isEmpty() ? null : t.get(0);
	}

	static JSONObject signToday(Store st, final JSONObject a) {
		List<JSONObject> t = st.rows("signs", x -> a.getString("guid").equals(x.getString("userGuid"))
				&& Store.today().equals(x.getString("day")));
		return t.isEmpty() ? null : t.get(0);
	}

	/** A wheel prize picked at random by "weight" among those with stock left (number 0: no limit). */
	private static JSONObject pick(JSONArray prizes) {
		List<JSONObject> left = new ArrayList<JSONObject>();
		int total = 0;
		for (Object x : prizes) {
			JSONObject p = (JSONObject) x;
			if (p.getIntValue("number") == 0 || p.getIntValue("numberExchange") < p.getIntValue("number")) {
				left.add(p);
				total += Math.max(p.getIntValue("weight"), 0);
			}
		}
		int n = RANDOM.nextInt(Math.max(total, 1));
		for (JSONObject p : left) {
			n -= Math.max(p.getIntValue("weight"), 0);
			if (n < 0) {
				return p;
			}
		}
		return left.isEmpty() ? prizes.getJSONObject(0) : left.get(left.size() - 1);
	}

	/**
	 * Gives a prize {prizeGuid, name, imgUrl, type, points} to the account: type 0 is nothing, 2
	 * adds its points; any other lands in my prizes (from: 0 exchange, 1 wheel, 2 play together,
	 * 3 quiz), to be sent. Returns the my-prizes row, or null.
	 */
	private static JSONObject win(Store st, JSONObject a, JSONObject prize, int from, String no) {
		int type = prize.getIntValue("type");
		if (type == 0) {
			return null;
		}
		if (type == 2) {
			addPoints(st, a, prize.getIntValue("points"), "中奖:" + prize.getString("name"));
		}
		JSONObject p = new JSONObject(true);
		p.put("userGuid", a.getString("guid"));
		p.put("name", prize.getString("name"));
		p.put("type", from);
		p.put("no", no);
		p.put("prizeGuid", Store.text(prize, "prizeGuid"));
		p.put("prizeImg", Store.text(prize, "imgUrl"));
		p.put("prizeTimeStr", Store.now());
		p.put("dealState", type == 2 ? 10 : 0);
		p.put("courier", "");
		return st.insert("myPrizes", p);
	}

	/** Delivered (by courier, pick-up or hand) and not yet confirmed by the winner. */
	private static boolean delivered(JSONObject p) {
		int d = p.getIntValue("dealState");
		return (d == 2 || d == 5 || d == 9) && p.getIntValue("confirmed") == 0;
	}

	/** 1 when the account may exchange the gift now, else the refusal code of ExchangePrize. */
	private static int giftRefusal(JSONObject gift, JSONObject a) {
		if (!forRole(gift, a) || gift.getIntValue("exNumber") >= gift.getIntValue("number")) {
			return -3;
		}
		if (Store.text(gift, "begTimeStr").compareTo(Store.now()) > 0) {
			return -2;
		}
		return a.getIntValue("points") < gift.getIntValue("points") ? -1 : 1;
	}

	/** Changes the account's points and writes the change to its points records. */
	static void addPoints(Store st, JSONObject a, int change, String why) {
		synchronized (st) {
			a.put("points", a.getIntValue("points") + change);
			JSONObject rec = new JSONObject(true);
			rec.put("userGuid", a.getString("guid"));
			rec.put("discription", why);
			rec.put("change", (change > 0 ? "+" : "") + change);
			rec.put("surplus", String.valueOf(a.getIntValue("points")));
			rec.put("time", Store.now());
			st.insert("pointsRecords", rec);
		}
	}

	private static void saveAddress(Store st, JSONObject ad, JSONObject b) {
		synchronized (st) {
			for (String k : new String[] { "name", "tel", "address" }) {
				ad.put(k, Store.text(b, k));
			}
			ad.put("isDefault", b.getIntValue("isDefault"));
			if (ad.getIntValue("isDefault") == 1) {
				for (JSONObject x : st.rows("mallAddresses", x -> ad.getString("userGuid").equals(x.getString("userGuid")))) {
					if (x != ad) {
						x.put("isDefault", 0);
					}
				}
			}
		}
	}

	/** The answer, the order of its six material guids, drawn when first needed. */
	private static JSONArray answer(JSONObject g) {
		synchronized (g) {
			if (g.getJSONArray("answer") == null) {
				List<String> order = new ArrayList<String>();
				for (Object x : g.getJSONArray("materials")) {
					order.add(((JSONObject) x).getString("guid"));
				}
				Collections.shuffle(order, RANDOM);
				g.put("answer", new JSONArray(new ArrayList<Object>(order)));
			}
			return g.getJSONArray("answer");
		}
	}

	/**
	 * Opens every ended quiz issue not yet opened: each player's best guess wins the prize of the
	 * highest level whose "right" (places guessed right) it reaches.
	 */
	private static void settleGuesses(Store st) {
		synchronized (st) {
			for (JSONObject g : st.rows("guesses", x -> x.getIntValue("settled") == 0 && Store.text(x, "endTime").compareTo(Store.now()) < 0)) {
				JSONArray answer = answer(g);
				List<String> players = new ArrayList<String>();
				for (JSONObject e : st.rows("guessEntries", x -> g.getString("guid").equals(x.getString("guessGuid")))) {
					if (!players.contains(e.getString("userGuid"))) {
						players.add(e.getString("userGuid"));
					}
				}
				for (String user : players) {
					int best = 0;
					for (JSONObject e : guesses(st, g, st.account(user))) {
						int right = 0;
						for (int i = 0; i < answer.size(); i++) {
							right += answer.getString(i).equals(e.getJSONArray("order").getString(i)) ? 1 : 0;
						}
						best = Math.max(best, right);
					}
					JSONObject level = null;
					for (Object x : g.getJSONArray("prizes")) {
						JSONObject p = (JSONObject) x;
						if (best >= p.getIntValue("right") && (level == null || p.getIntValue("level") < level.getIntValue("level"))) {
							level = p;
						}
					}
					if (level != null) {
						JSONObject prize = new JSONObject(true);
						prize.put("prizeGuid", g.getString("guid"));
						prize.put("name", level.getString("prizeName"));
						prize.put("imgUrl", Store.text(level, "prizeImg"));
						prize.put("type", 1);
						win(st, st.account(user), prize, 3, Store.text(g, "no"));
					}
				}
				g.put("settled", 1);
			}
		}
	}
}

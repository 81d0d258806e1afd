/*
 * Robolectric tests of the points features, run through the app's own screens: speeches, prize
 * receipts, the lucky wheel, red packets, the quiz, group draws, gift exchange with shipping
 * addresses, the wallet, rankings and daily check-in. Each test seeds any extra rows it needs in
 * the Store before logging in, reaches its screen through helpers, and waits for a given screen
 * with app.runUntil. It then checks toasts, dialogs and visible texts against store rows. Account
 * and prize objects read before an action are read again after it, so the checks depend on the
 * store changing those same objects in place.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.row;
import static com.oblenix.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.IntegralParadiseEarnIntegralActivity;
import com.oblenix.app.activity.IntegralParadiseLuckDrawActivity;
import com.oblenix.app.activity.IntegralParadiseMyRedPacketActivity;
import com.oblenix.app.activity.IntegralParadisePlayTogetherActivity;
import com.oblenix.app.activity.IntegralParadiseQuizActivity;
import com.oblenix.app.activity.IntegralParadiseRedPacketActivity;
import com.oblenix.app.activity.IntegralParadiseWinRecordActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMalAddressAddModifyActivity;
import com.oblenix.app.activity.ShopMallMyAddressActivity;
import com.oblenix.app.activity.ShowPrizeActivity;
import com.oblenix.app.activity.revise.ReviseAddSpeechActivity;
import com.oblenix.app.activity.revise.ReviseGetGiftActivity;
import com.oblenix.app.activity.revise.ReviseIntegralParadiseActivity;
import com.oblenix.app.activity.revise.ReviseMyPrizeActivity;
import com.oblenix.app.activity.revise.ReviseMyWealthActivity;
import com.oblenix.app.activity.revise.ReviseRankingActivity;
import com.oblenix.app.activity.revise.ReviseSignActivity;
import com.oblenix.app.activity.revise.ReviseSpeechDetailActivity;
import com.oblenix.app.model.revise.Rank;
import com.oblenix.app.model.revise.Speech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Points paradise and rewards, through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {
	private final AppDriver app = new AppDriver();
	/**
	 * Read once for each test instance, so the helpers and the tests share one store.
	 */
	private final Store store = AppDriver.store();

	/** Logs in and opens the points paradise from the [Act] tab. */
	private Activity paradise(String user, String password) {
		// Logs in, opens the [Act] tab, and presses the points-paradise entry on it.
		Activity frame = app.login(user, password);
		Activity act = AppDriver.tab(frame, R.id.activityBtn);
		app.run(300);
		act.findViewById(R.id.btn_jifen).performClick();
		// Waits up to 3 s for the paradise screen, then 300 ms more so its lists can load.
		Activity paradise = app.runUntil(ReviseIntegralParadiseActivity.class, 3000);
		app.run(300);
		return paradise;
	}

	private JSONObject account(String login) {
		// Looks an account up by its login name, such as "parent", rather than by its guid.
		return store.accountByLogin(login);
	}

	/** The texts of the speeches the paradise lists. */
	private static List<String> speeches(Activity paradise) {
		// Walks the whole adapter, headers included, but keeps only Speech items, in list order.
		ListView list = (ListView) paradise.findViewById(R.id.listView);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Speech) {
				out.add(((Speech) list.getItemAtPosition(i)).content);
			}
		}
		return out;
	}

	/** Hands the picker's answer to the screen that asked for pictures: one photo. */
	private static void pickPicture(Activity screen) {
		// The picker's launch request, which receiveResult needs to match the answer to the
		// request.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The same launch is also taken off the application's queue of started screens, so a later
		// read of that queue does not find the picker.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ArrayList<String> files = new ArrayList<String>();
		// One picture made by AppDriver.photo with the value 60.
		files.add(AppDriver.photo("prize.png", 60));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
	}

	@Test
	public void postSpeechThenReviewLikeAndDeleteIt() {
		Activity paradise = paradise("parent", "parent123");
		assertTrue(speeches(paradise).contains("抽中了儿童绘本，谢谢积分乐园！"));

		paradise.findViewById(R.id.addSpeech).performClick();
		Activity add = app.runUntil(ReviseAddSpeechActivity.class, 2000);
		((EditText) add.findViewById(R.id.content)).setText("转盘抽到了彩色蜡笔");
		add.findViewById(R.id.right).performClick();
		app.run(800);
		// The add screen closes once the speech is saved.
		assertTrue(add.isFinishing());
		List<JSONObject> mine = store.rows("speeches", s -> "转盘抽到了彩色蜡笔".equals(s.getString("content")));
		assertEquals(1, mine.size());
		assertEquals(account("parent").getString("guid"), mine.get(0).getString("userGuid"));
		// The newest speech heads the paradise's list, because speeches keeps list order.
		assertEquals("转盘抽到了彩色蜡笔", speeches(paradise).get(0));

		// the newest speech is the list's first row, after its two headers
		((ListView) paradise.findViewById(R.id.listView)).performItemClick(null, 2, 0);
		Activity detail = app.runUntil(ReviseSpeechDetailActivity.class, 2000);
		app.run(500);
		((EditText) detail.findViewById(R.id.contentET)).setText("恭喜！");
		detail.findViewById(R.id.btn_send).performClick();
		// The like is tapped before running the looper, so the comment request and the like
		// request are both pending at once.
		detail.findViewById(R.id.likeLayout).performClick();
		app.run(500);
		String speech = mine.get(0).getString("guid");
		assertEquals(1, store.rows("speechReviews", r -> speech.equals(r.getString("speechGuid")) && "恭喜！".equals(r.getString("content"))).size());
		// mine.get(0) is the stored row read before the like, so the new liker shows in its
		// praiseGuids.
		assertTrue(mine.get(0).getJSONArray("praiseGuids").contains(account("parent").getString("guid")));
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("恭喜！"));

		detail.findViewById(R.id.delTV).performClick();
		// The delete control opens a confirm dialog, whose positive button deletes the speech.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		app.run(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(store.row("speeches", speech) == null);
		// The right-hand button on the paradise opens the earn-points page, which is checked by
		// its HTML title.
		paradise.findViewById(R.id.right).performClick();
		assertTrue(AppDriver.page(app.runUntil(IntegralParadiseEarnIntegralActivity.class, 2000)).contains("<title>赚取积分</title>"));
	}

	@Test
	public void confirmDeliveredPrizeWithPhoto() throws Exception {
		JSONObject prize = new JSONObject();
		prize.put("userGuid", account("parent2").getString("guid"));
		prize.put("name", "儿童画板");
		prize.put("type", 1);
		prize.put("dealState", 2);
		prize.put("prizeTimeStr", Store.now());
		// The row is inserted before login, so the paradise finds it when it first loads.
		store.insert("myPrizes", prize);
		Activity paradise = paradise("parent2", "parent2123");
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("您的奖品\"儿童画板\"已发放成功，请确认收货"));

		((EditText) paradise.findViewById(R.id.commentPrizeET)).setText("画板收到啦");
		paradise.findViewById(R.id.btn_img).performClick();
		pickPicture(paradise);
		paradise.findViewById(R.id.okBtn).performClick();
		// runServices lets the upload service send the picture and the receipt.
		app.runServices(500);
		assertFalse(paradise.findViewById(R.id.addPrizeReviewLayout).isShown());
		// dealState on the inserted object moves from 2 to 10.
		assertEquals(10, prize.getIntValue("dealState"));
		List<JSONObject> shared = store.rows("speeches", s -> "画板收到啦".equals(s.getString("content")));
		// The receipt's words become a speech whose picture path lies under "/upload/".
		assertTrue(shared.get(0).getString("imgs").startsWith("/upload/"));
	}

	/** The dialog shown last: its text of the given view. */
	private static String dialogText(int id) {
		// Reads a text view of the newest dialog. If no dialog has shown, or the id is missing,
		// the call throws and the test fails.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void luckyWheelSpendsPointsAndGivesTheDrawnPrize() {
		JSONObject parent = account("parent");
		paradise("parent", "parent123").findViewById(R.id.luckDrawBtn).performClick();
		Activity wheel = app.runUntil(IntegralParadiseLuckDrawActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("拼图玩具"));
		int before = parent.getIntValue("points");
		int prizes = store.rows("myPrizes").size();
		GridView grid = (GridView) wheel.findViewById(R.id.gv);
		// Taps grid cell 5, passing 5 as both the position and the id.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		// Three seconds cover the draw and the dialog that follows it.
		app.run(3000);

		List<JSONObject> draws = store.rows("lotteryDraws", d -> parent.getString("guid").equals(d.getString("userGuid")));
		// The parent's last draw is today's, and its prizeGuid says what was drawn.
		String won = draws.get(draws.size() - 1).getString("prizeGuid");
		JSONObject prize = null;
		// Searches the prizes of the first lottery for the drawn guid, keeping the last match. If
		// none matches, prize stays null and the next line throws.
		for (Object p : store.rows("lotteries").get(0).getJSONArray("prizes")) {
			prize = won.equals(((JSONObject) p).getString("prizeGuid")) ? (JSONObject) p : prize;
		}
		int type = prize.getIntValue("type");
		// Each draw costs 10 points, and a type 2 prize adds its own points. Example: 100 points
		// before and a 20-point prize leave 110; a type 0 draw leaves 90.
		assertEquals(before - 10 + (type == 2 ? prize.getIntValue("points") : 0), parent.getIntValue("points"));
		// Type 0 means nothing was won, so the dialog has a consolation text and no prize row is
		// added.
		assertEquals(type == 0 ? "谢谢参与，继续努力哦" : "恭喜您获得了由3A幼教助手提供的" + prize.getString("name"),
				dialogText(R.id.lucky_dialog_content));
		assertEquals(prizes + (type == 0 ? 0 : 1), store.rows("myPrizes").size());

		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		wheel.findViewById(R.id.WinlistBtn).performClick();
		Activity winners = app.runUntil(IntegralParadiseWinRecordActivity.class, 2000);
		app.run(300);
		// The oldest win, below today's draw when it won a prize.
		ListView all = (ListView) winners.findViewById(R.id.winRecordListView);
		while (!app.visibleTexts().contains("王小红") && all.canScrollVertically(1)) {
			all.scrollListBy(all.getHeight() / 2);
			app.run(50);
		}
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("王小红"));
		// The "my" filter leaves only the parent's own wins, so the other parent's name disappears
		// and the parent's seeded prize shows.
		winners.findViewById(R.id.btn_my).performClick();
		app.run(500);
		assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("王小红"));
		assertTrue(app.visibleTexts().contains("儿童绘本套装"));
	}

	private static boolean holds(View v, String text) {
		return texts(v).contains(text);
	}

	@Test
	public void redPacketGivesRandomPointsOnceAndOnlyToItsRoles() {
		JSONObject parent = account("parent");
		paradise("parent", "parent123").findViewById(R.id.redPacketBtn).performClick();
		Activity packets = app.runUntil(IntegralParadiseRedPacketActivity.class, 2000);
		app.run(300);
		ListView list = (ListView) packets.findViewById(R.id.redPacketListView);
		int before = parent.getIntValue("points");
		row(list, "六一儿童节红包").findViewById(R.id.receive).performClick();
		app.run(800);
		List<JSONObject> takes = store.rows("redPacketTakes", t -> parent.getString("guid").equals(t.getString("userGuid")));
		assertEquals(1, takes.size());
		// The amount is random, so it is read from the take row instead of being fixed.
		int won = takes.get(0).getIntValue("points");
		assertEquals(1, takes.get(0).getIntValue("isOpen"));
		assertEquals(before + won, parent.getIntValue("points"));
		assertEquals("成功领取" + won + "积分的红包哦", ShadowToast.getTextOfLatestToast());
		// The claimed packet's row now shows it as ended.
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("已结束"));

		row(list, "教师节红包").findViewById(R.id.receive).performClick();
		app.run(500);
		// The teachers' packet is refused for a parent, and the points stay as they were after the
		// first claim.
		assertEquals("未参与该红包上的活动,不能领取红包哦", ShadowToast.getTextOfLatestToast());
		assertEquals(before + won, parent.getIntValue("points"));

		// The parent's own packet list now holds the claimed packet.
		packets.findViewById(R.id.myRedPacket).performClick();
		app.runUntil(IntegralParadiseMyRedPacketActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("六一儿童节红包"));
	}

	@Test
	public void redPacketTappedThenAnotherWhileClaimingGivesTheFirst() {
		JSONObject parent = account("parent");
		paradise("parent", "parent123").findViewById(R.id.redPacketBtn).performClick();
		Activity packets = app.runUntil(IntegralParadiseRedPacketActivity.class, 2000);
		app.run(300);
		ListView list = (ListView) packets.findViewById(R.id.redPacketListView);
		int before = parent.getIntValue("points");
		row(list, "六一儿童节红包").findViewById(R.id.receive).performClick();
		row(list, "教师节红包").findViewById(R.id.receive).performClick(); // before the first claim has answered
		app.run(800);
		List<JSONObject> takes = store.rows("redPacketTakes", t -> parent.getString("guid").equals(t.getString("userGuid")));
		assertEquals(1, takes.size());
		assertEquals(1, takes.get(0).getIntValue("isOpen"));
		assertEquals(before + takes.get(0).getIntValue("points"), parent.getIntValue("points"));
		assertTrue(texts(row(list, "六一儿童节红包")).contains("已结束"));
		assertTrue(texts(row(list, "教师节红包")).contains("立即领取"));
	}

	@Test
	public void quizGuessPaysAndTheRightOrderWinsWhenTheIssueEnds() {
		JSONObject parent = account("parent");
		// a new issue of the quiz, like the seeded one
		JSONObject issue = JSON.parseObject(store.rows("guesses").get(0).toJSONString());
		issue.remove("guid");
		// Issue number 36 is shown on the prize screen as "第36期奖品".
		issue.put("no", "36");
		store.insert("guesses", issue);
		Activity paradise = paradise("parent", "parent123");
		paradise.findViewById(R.id.quizBtn).performClick();
		Activity quiz = app.runUntil(IntegralParadiseQuizActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("小熊"));

		quiz.findViewById(R.id.showPrizeBtn).performClick();
		app.runUntil(ShowPrizeActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("第36期奖品", "儿童自行车")));

		// the pictures in the order the server drew
		List<Object> materials = issue.getJSONArray("materials");
		int before = parent.getIntValue("points");
		View questions = quiz.findViewById(R.id.questionLayout);
		// For each answer guid in order, clicks the picture whose id is 2000 plus its index in
		// materials. Example: an answer of [third, first] clicks 2002 and then 2000.
		for (Object guid : issue.getJSONArray("answer")) {
			for (int j = 0; j < materials.size(); j++) {
				if (guid.equals(((JSONObject) materials.get(j)).getString("guid"))) {
					questions.findViewById(2000 + j).performClick();
				}
			}
		}
		// Choosing the pictures raises a confirm dialog, and its positive button sends the guess.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		app.run(500);
		assertEquals("竞猜成功，等待开奖", ShadowToast.getTextOfLatestToast());
		// A guess costs 5 points.
		assertEquals(before - 5, parent.getIntValue("points"));
		assertEquals(1, store.rows("guessEntries", e -> issue.getString("guid").equals(e.getString("guessGuid"))).size());

		// the issue ends: my prizes show the first prize
		issue.put("endTime", "2000-01-01 20:00:00");
		paradise.findViewById(R.id.getGift).performClick();
		// The gift screen's right-hand button opens the parent's prizes, where the quiz prize must
		// be listed.
		app.runUntil(ReviseGetGiftActivity.class, 2000).findViewById(R.id.right).performClick();
		app.runUntil(ReviseMyPrizeActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("儿童自行车", "趣味竞猜")));
	}

	@Test
	public void playTogetherJoinFillingTheLastPlaceDrawsTheWinner() {
		JSONObject parent = account("parent");
		JSONObject play = new JSONObject();
		play.put("no", "14");
		play.put("name", "儿童帐篷");
		play.put("begTime", "2024-05-01 00:00:00");
		play.put("points", 20);
		play.put("needPoints", 120);
		play.put("personNumber", 2);
		// Inserting the play gives it a guid, and the entry on the next lines uses that guid.
		store.insert("plays", play);
		JSONObject other = new JSONObject();
		other.put("playGuid", play.getString("guid"));
		other.put("userGuid", account("parent3").getString("guid"));
		store.insert("playEntries", other);
		paradise("parent", "parent123").findViewById(R.id.playTogetherBtn).performClick();
		Activity game = app.runUntil(IntegralParadisePlayTogetherActivity.class, 2000);
		app.run(300);
		// The screen shows one person already entered and a join button.
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("儿童帐篷", "1人", "马上参与")));

		int before = parent.getIntValue("points");
		game.findViewById(R.id.joinBtn).performClick();
		app.run(500);
		assertEquals("开奖啦，去查看中奖记录吧", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 20, parent.getIntValue("points"));
		// The play row itself records the winner's guid.
		String winner = play.getString("winnerGuid");
		assertTrue(winner.equals(parent.getString("guid")) || winner.equals(account("parent3").getString("guid")));
		// The winner gets exactly one type 2 prize row named after the play.
		assertEquals(1, store.rows("myPrizes", p -> "儿童帐篷".equals(p.getString("name")) && winner.equals(p.getString("userGuid"))
				&& p.getIntValue("type") == 2).size());

		game.findViewById(R.id.WinlistBtn).performClick();
		app.runUntil(IntegralParadiseWinRecordActivity.class, 2000);
		app.run(300);
		// The win records show the play and the winner's account name.
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("儿童帐篷", store.account(winner).getString("name"))));
	}

	@Test
	public void exchangeGiftThenSendItToANewAddress() {
		JSONObject parent = account("parent");
		paradise("parent", "parent123").findViewById(R.id.getGift).performClick();
		Activity gifts = app.runUntil(ReviseGetGiftActivity.class, 2000);
		app.run(300);
		JSONObject cup = store.rows("gifts", g -> "儿童保温水杯".equals(g.getString("name"))).get(0);
		int exchanged = cup.getIntValue("exNumber");
		int before = parent.getIntValue("points");
		row((ListView) gifts.findViewById(R.id.listView), "儿童保温水杯").findViewById(R.id.exchange).performClick();
		Activity addresses = app.runUntil(ShopMallMyAddressActivity.class, 2000);
		// The toast shows the points left. Example: 100 before leaves "剩余70积分".
		assertEquals("兑换奖品成功,剩余" + (before - 30) + "积分", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 30, parent.getIntValue("points"));
		// The gift's exchange count rises by one.
		assertEquals(exchanged + 1, cup.getIntValue("exNumber"));
		JSONObject prize = store.rows("myPrizes", p -> parent.getString("guid").equals(p.getString("userGuid"))
				&& "儿童保温水杯".equals(p.getString("name"))).get(0);
		app.run(300);
		// The parent's default address is the one the address list shows first.
		String shown = store.rows("mallAddresses", a -> parent.getString("guid").equals(a.getString("userGuid"))
				&& a.getIntValue("isDefault") == 1).get(0).getString("address");
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(shown));

		addresses.findViewById(R.id.addAddress).performClick();
		// Peeking leaves the launch in the queue for runUntil, and the intent is kept to return a
		// result to this screen later.
		Intent add = shadowOf(addresses).peekNextStartedActivityForResult().intent;
		Activity edit = app.runUntil(ShopMalAddressAddModifyActivity.class, 2000);
		((EditText) edit.findViewById(R.id.name)).setText("刘建国");
		((EditText) edit.findViewById(R.id.tel)).setText("13912345678");
		((EditText) edit.findViewById(R.id.address)).setText("幸福路9号");
		((CheckBox) edit.findViewById(R.id.defaultCK)).setChecked(true);
		edit.findViewById(R.id.btn_add).performClick();
		app.run(500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// Result code 1 tells the address list to reload, so the new address appears.
		shadowOf(addresses).receiveResult(add, 1, null);
		app.until(() -> app.visibleTexts().contains("幸福路9号"));
		addresses.findViewById(R.id.btn_ok).performClick();
		// The address screen finishes while its request is still open, and answered lets that
		// request be answered.
		app.answered(); // the screen closes as it sends; its answer is the toast
		app.until(() -> "地址设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("地址设置成功", ShadowToast.getTextOfLatestToast());
		// The prize takes the new default address and phone.
		assertEquals("幸福路9号", prize.getString("address"));
		assertEquals("13912345678", prize.getString("phone"));
	}

	/** Logs in and opens an entry of the [My] tab. */
	private Activity my(String user, String password, int entry) {
		// Logs in, opens the [My] tab and clicks the given entry. The caller waits for the screen
		// it opens.
		Activity frame = app.login(user, password);
		Activity my = AppDriver.tab(frame, R.id.myBtn);
		app.run(300);
		my.findViewById(entry).performClick();
		return my;
	}

	@Test
	public void myPrizesListThemAndTakeAnAddress() {
		JSONObject parent = account("parent");
		JSONObject prize = new JSONObject();
		prize.put("userGuid", parent.getString("guid"));
		prize.put("name", "儿童雨伞");
		prize.put("type", 1);
		prize.put("dealState", 0);
		prize.put("prizeTimeStr", Store.now());
		store.insert("myPrizes", prize);
		my("parent", "parent123", R.id.myPrize);
		Activity prizes = app.runUntil(ReviseMyPrizeActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("儿童雨伞", "幸运转盘", "暂无收货地址")));

		row((ListView) prizes.findViewById(R.id.listView), "儿童雨伞").findViewById(R.id.edit).performClick();
		// Peeked so that runUntil still finds the address screen and the result can go back to the
		// prizes screen.
		Intent choose = shadowOf(prizes).peekNextStartedActivityForResult().intent;
		Activity addresses = app.runUntil(ShopMallMyAddressActivity.class, 2000);
		app.run(500);
		addresses.findViewById(R.id.btn_ok).performClick();
		app.answered(); // the screen closes as it sends, as after a gift exchange
		app.run(500);
		// The default address is the one that confirming picks.
		JSONObject chosen = store.rows("mallAddresses", a -> parent.getString("guid").equals(a.getString("userGuid"))
				&& a.getIntValue("isDefault") == 1).get(0);
		assertEquals(chosen.getString("address"), prize.getString("address"));
		// The address screen's result intent is passed on with result code 1, as the real return
		// would pass it.
		shadowOf(prizes).receiveResult(choose, 1, shadowOf(addresses).getResultIntent());
		app.run(200);
		assertTrue(texts(row((ListView) prizes.findViewById(R.id.listView), "儿童雨伞")).contains(chosen.getString("address")));
	}

	/** Types a card password into the wallet's recharge dialog and confirms it. */
	private void recharge(Activity wealth, String card) {
		// Opens the recharge dialog, types the card password, confirms it, and gives the request
		// 500 ms.
		wealth.findViewById(R.id.rechargeLayout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_message)).setText(card);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_positive).performClick();
		app.run(500);
	}

	@Test
	public void walletShowsPointsAndMoneyAndTakesARechargeCardOnce() {
		JSONObject parent = account("parent");
		my("parent", "parent123", R.id.myWealth);
		Activity wealth = app.runUntil(ReviseMyWealthActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("个人可用积分:" + parent.getIntValue("points")));
		// Sorted by "time", newest first, the first record is the one the screen shows at the top.
		JSONObject newest = Store.newestFirst(store.rows("pointsRecords", r -> parent.getString("guid").equals(r.getString("userGuid"))), "time").get(0);
		assertTrue(app.visibleTexts().contains(newest.getString("discription")));

		wealth.findViewById(R.id.wallet).performClick();
		app.run(500);
		double money = parent.getDoubleValue("money");
		// The balance is shown with two decimals, so 12.5 shows as "12.50".
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(String.format("当前账户状态:正常;  余额:%.2f元", money)));
		recharge(wealth, "CZ20240601");
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// The delta allows for rounding of the double balance.
		assertEquals(money + 50, parent.getDoubleValue("money"), 0.001);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList(
				String.format("当前账户状态:正常;  余额:%.2f元", money + 50), "充值卡充值")));

		// the card is used now; a card the store does not hold does not exist
		recharge(wealth, "CZ20240601");
		// A card that was already used fails, while an unknown card gets the not-found toast. The
		// balance stays at +50.
		assertEquals("充值失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		recharge(wealth, "CZ00000000");
		assertEquals("充值密码不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(money + 50, parent.getDoubleValue("money"), 0.001);
	}

	@Test
	public void walletLeftBeforeTheRechargeIsAnswered() {
		JSONObject parent = account("parent");
		my("parent", "parent123", R.id.myWealth);
		Activity wealth = app.runUntil(ReviseMyWealthActivity.class, 2000);
		app.run(500);
		wealth.findViewById(R.id.wallet).performClick();
		app.run(500);
		double money = parent.getDoubleValue("money");
		wealth.findViewById(R.id.rechargeLayout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_message)).setText("CZ20240601");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_positive).performClick();
		wealth.finish();
		app.run(1000);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(money + 50, parent.getDoubleValue("money"), 0.001);
	}

	/** Logs in and opens an entry of the [+] shortcut panel by its label. */
	private Activity shortcut(String user, String password, String label) {
		// Logs in, opens the [+] panel, and clicks the entry that holds the label. The frame is
		// returned, so callers can open more screens from it.
		Activity frame = app.login(user, password);
		frame.findViewById(R.id.fastBtn).performClick();
		app.run(300);
		find(frame.getWindow().getDecorView(), label).performClick();
		return frame;
	}

	/** The view holding the TextView with this text (the entry of a panel). */
	private static View find(View v, String text) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = ((ViewGroup) v).getChildAt(i);
			if (c instanceof TextView && text.equals(((TextView) c).getText().toString())) {
				return v;
			}
			View found = find(c, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void rankingsOrderTheAccountsByTheChosenValue() {
		JSONObject parent = account("parent");
		shortcut("parent", "parent123", "排行榜");
		Activity ranking = app.runUntil(ReviseRankingActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("园排行榜", "刘小明", "[幼儿]")));

		ranking.findViewById(R.id.rankingLayout).performClick();
		app.settled();
		ListView list = (ListView) ranking.findViewById(R.id.container).findViewById(R.id.listView);
		// Position 0 is the parent's own rank.
		Rank own = (Rank) list.getItemAtPosition(0);
		assertEquals(parent.getString("guid"), own.userGuid);
		assertEquals(parent.getIntValue("points"), own.points);
		// the others follow by points, the most first
		for (int i = 2; i < list.getCount(); i++) {
			assertTrue(((Rank) list.getItemAtPosition(i - 1)).points >= ((Rank) list.getItemAtPosition(i)).points);
		}
		// The list holds as many rows as the store has accounts.
		assertEquals(store.accounts().size(), list.getCount());
	}

	@Test
	public void checkInOnceADayAndTakeItsRedPacket() {
		JSONObject parent = account("parent");
		Activity frame = shortcut("parent", "parent123", "签到");
		Activity sign = app.runUntil(ReviseSignActivity.class, 2000);
		app.run(300);
		int before = parent.getIntValue("points");
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("我的积分：" + before, "签到")));
		// a second check-in screen, opened before the first one checks in
		Activity again = app.open(new Intent(frame, ReviseSignActivity.class));
		app.run(300);

		sign.findViewById(R.id.signBtn).performClick();
		app.run(500);
		assertEquals("签到奖励：5积分", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 5, parent.getIntValue("points"));
		assertEquals("今日已签到", ((TextView) sign.findViewById(R.id.signBtn)).getText().toString());

		again.findViewById(R.id.signBtn).performClick();
		app.run(500);
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 5, parent.getIntValue("points"));

		sign.findViewById(R.id.redBtn).performClick();
		app.run(500);
		// Today's sign row for the parent holds the packet's random amount.
		int red = store.rows("signs", r -> parent.getString("guid").equals(r.getString("userGuid")) && Store.today().equals(r.getString("day")))
				.get(0).getIntValue("red");
		assertEquals("积分红包：" + red + "积分", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 5 + red, parent.getIntValue("points"));
		assertFalse(sign.findViewById(R.id.redBtn).isShown());
	}

	@Test
	public void tooFewPointsAreRefusedWithTheServersMessage() {
		JSONObject family = account("parent3");
		Activity paradise = paradise("parent3", "parent3123");
		// Set after the paradise has loaded, on the same account object the store holds.
		family.put("points", 3);
		paradise.findViewById(R.id.luckDrawBtn).performClick();
		Activity wheel = app.runUntil(IntegralParadiseLuckDrawActivity.class, 2000);
		app.run(300);
		GridView grid = (GridView) wheel.findViewById(R.id.gv);
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		// No run comes between the tap and this check, so the refusal toast appears as soon as the
		// grid is tapped.
		assertEquals("亲，积分不足哦，快去赚积分吧", ShadowToast.getTextOfLatestToast());

		paradise.findViewById(R.id.getGift).performClick();
		Activity gifts = app.runUntil(ReviseGetGiftActivity.class, 2000);
		app.run(300);
		row((ListView) gifts.findViewById(R.id.listView), "儿童保温水杯").findViewById(R.id.exchange).performClick();
		app.run(300);
		assertEquals("当前仅剩3积分,无法兑换该奖品", ShadowToast.getTextOfLatestToast());
		// A gift with no stock left shows "库存不足" on its exchange button instead.
		assertEquals("库存不足", ((TextView) row((ListView) gifts.findViewById(R.id.listView), "亲子乐园门票")
				.findViewById(R.id.exchange)).getText().toString());

		paradise.findViewById(R.id.quizBtn).performClick();
		Activity quiz = app.runUntil(IntegralParadiseQuizActivity.class, 2000);
		app.run(300);
		// Clicks the first six pictures, ids 2000 to 2005, to fill the guess.
		for (int j = 0; j < 6; j++) {
			quiz.findViewById(R.id.questionLayout).findViewById(2000 + j).performClick();
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		app.run(300);
		assertEquals("很遗憾，您的积分不足，快去赚积分吧", ShadowToast.getTextOfLatestToast());
		assertEquals(3, family.getIntValue("points"));
	}

	@Test
	public void speechAndPrizeReceiptNeedWordsWithinTheLimit() {
		JSONObject prize = new JSONObject();
		prize.put("userGuid", account("parent3").getString("guid"));
		prize.put("name", "儿童水彩笔");
		prize.put("type", 0);
		prize.put("dealState", 5);
		prize.put("prizeTimeStr", Store.now());
		store.insert("myPrizes", prize);
		Activity paradise = paradise("parent3", "parent3123");
		int speeches = store.rows("speeches").size();
		// no words and no picture: the server refuses the receipt
		paradise.findViewById(R.id.okBtn).performClick();
		app.run(300);
		assertEquals("确认失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// The refused receipt leaves the prize's state unchanged.
		assertEquals(5, prize.getIntValue("dealState"));

		paradise.findViewById(R.id.addSpeech).performClick();
		Activity add = app.runUntil(ReviseAddSpeechActivity.class, 2000);
		// The save button stays disabled while the content is empty.
		assertFalse(add.findViewById(R.id.right).isEnabled());
		// 201 characters, one over the limit of 200.
		char[] words = new char[201];
		Arrays.fill(words, '好');
		((EditText) add.findViewById(R.id.content)).setText(new String(words));
		add.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("内容限制200字以内", ShadowToast.getTextOfLatestToast());
		assertEquals(speeches, store.rows("speeches").size());
	}
}

/*
 * Robolectric tests drive the parents' community screens through AppDriver and check both what the
 * screens show and the rows the stub Store holds. Each test logs in as a seeded parent, opens the
 * community index from the activity tab, and enters a board, a note or the message list. Expected
 * counts are read from the same Store the app is served from, so they follow the seed data rather
 * than fixed numbers. After each click the helpers wait with app.run or runUntil, because loads,
 * posts and toasts finish on later looper turns.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.PARENT3;
import static com.oblenix.app.AppDriver.row;
import static com.oblenix.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.community.ClockEditActivity;
import com.oblenix.app.activity.revise.community.CommunityDetailActivity;
import com.oblenix.app.activity.revise.community.CommunityDetailNewActivity;
import com.oblenix.app.activity.revise.community.CommunityIndexActivity;
import com.oblenix.app.activity.revise.community.CommunityMessageActivity;
import com.oblenix.app.activity.revise.community.CommunityNoteDetailActivity;
import com.oblenix.app.activity.revise.community.NoteContentEditActivity;
import com.oblenix.app.model.CommunityCategoryData;
import com.oblenix.app.model.CommunityIndexTopData;
import com.oblenix.app.model.ShareUtilModel;
import com.oblenix.app.util.SoftInputHelper;
import com.oblenix.app.view.swipeLayout.SwipeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The parents' community, from [Act] ▸ 许愿墙. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
	/**
	 * Store keys of the two boards; communityNotes rows name their board in categoryGuid, and the
	 * tests open this one as CommunityDetailNewActivity and NOTE_BOARD as CommunityDetailActivity.
	 */
	private static final String CHECK_IN_BOARD = "2ef15588-fac2-4cd8-b613-79b70ad349b1";
	private static final String NOTE_BOARD = "306d0c6f-c17b-40ef-a3bd-75e41ac6caba";
	/** parent2's check-in, and parent2's review of parent's check-in. */
	private static final String PARENT2_NOTE = "b7c33be4-67e4-4a4c-8d37-0d8ee12058f4";
	/**
	 * A reply to this review is stored with it as pGuid, and the message it sent to PARENT carries
	 * it as pGuid too.
	 */
	private static final String PARENT2_REVIEW = "0ce922a9-2139-4c86-9a18-7ef76b44b00d";

	/**
	 * AppDriver.store() is the Store the app's requests are answered from, so rows inserted before
	 * a screen opens appear on it.
	 */
	private final AppDriver app = new AppDriver();
	private final Store store = AppDriver.store();

	/** Logs in and opens [Act] ▸ 许愿墙. */
	private Activity index(String user, String password) {
		// The extra run(300) lets the activity tab settle before its button is clicked.
		Activity act = AppDriver.tab(app.login(user, password), R.id.activityBtn);
		app.run(300);
		act.findViewById(R.id.btn_xuyuan).performClick();
		// runUntil waits up to 5000 ms for the index to come up; the further 300 ms lets its board
		// list load, and the activity app.run then returns is used as the index.
		app.runUntil(CommunityIndexActivity.class, 5000);
		return app.run(300);
	}

	/** Taps the board of that name on the index. */
	private Activity board(Activity index, String name, Class<? extends Activity> screen) {
		ListView list = (ListView) index.findViewById(R.id.listView);
		// Every item whose name matches is clicked. getChildAt(i) hands over the i-th visible
		// child, which is row i only while the list starts at its first item.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((CommunityCategoryData) list.getItemAtPosition(i)).name)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		app.runUntil(screen, 5000);
		return app.run(500);
	}

	/** Taps the row of the list that shows the text. */
	private static void open(ListView list, String text) {
		View row = row(list, text);
		// ListView children are only the visible rows, so the row's child index is offset by the
		// first visible position: first visible 3 and child 2 give position 5.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Opens the note's ••• menu and taps the item of that name; returns the menu's names. */
	private List<String> menu(Activity detail, String item) {
		// The ••• button opens a popup window, and Robolectric's shadow application hands back the
		// latest one shown.
		detail.findViewById(R.id.right).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView grid = (GridView) content.findViewById(R.id.gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((ShareUtilModel) grid.getItemAtPosition(i)).name);
		}
		// With a null item the menu is only read, not tapped; after a tap, 800 ms lets the
		// action's request and toast finish.
		if (item != null) {
			grid.performItemClick(null, names.indexOf(item), 0);
			app.run(800);
		}
		return names;
	}

	/** A finger drag over the view from y to y. */
	private static void drag(View v, float fromY, float toY) {
		// All events share one down time t; the ten moves are 10 ms apart and evenly spaced. From
		// 790 to 10, move 5 lands at 790 + (10 − 790) · 5 / 10 = 400. Dragging from bottom to top
		// pulls up for the next page; from top to bottom pulls down to refresh.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Adds n older notes by parent2 to the board, so that it has more than a page. */
	private void addOlderNotes(String board, int n) {
		// Each note is written straight into the Store, so the app first sees it on its next load.
		for (int i = 0; i < n; i++) {
			JSONObject note = new JSONObject();
			note.put("categoryGuid", board);
			note.put("userGuid", PARENT2);
			note.put("title", "旧帖" + i);
			note.put("content", "以前的打卡" + i);
			// The day digit cycles 1 to 9 through i % 9 + 1, so the string always has one digit
			// there; i = 10 gives day 2.
			note.put("pubTimeStr", "2024-01-0" + (i % 9 + 1) + " 10:00:00");
			store.insert("communityNotes", note);
		}
	}

	private List<JSONObject> notes(final String board) {
		// Counts seeded rows together with any the test added.
		return store.rows("communityNotes", n -> board.equals(n.getString("categoryGuid")));
	}

	/**
	 * Hands the screen a picture from its picker (SelectImgsActivityRevise), as the picker returns
	 * it; the picker itself is not opened.
	 */
	private void pickPicture(Activity screen, String name) {
		// Started-for-result intents are drained until the picker's one is reached. The matching
		// entry is then drained from the application's started-activity queue with filterEquals,
		// so the picker never actually starts.
		Intent pick;
		do {
			pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		} while (!pick.getComponent().getClassName().endsWith("SelectImgsActivityRevise"));
		while (!shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().filterEquals(pick)) {
		}
		ArrayList<String> files = new ArrayList<String>();
		// AppDriver.photo(name, 60) makes the picture file, whose path goes back under the "files"
		// extra with RESULT_OK.
		files.add(AppDriver.photo(name, 60));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
	}

	private int essence(String board) {
		int n = 0;
		for (JSONObject note : notes(board)) {
			// fastjson's getIntValue gives 0 when isEssence is absent, so notes without the field
			// count as not essence.
			n += note.getIntValue("isEssence");
		}
		return n;
	}

	@Test
	public void indexListsBoardsAndOpensEachKind() {
		Activity index = index("parent", "parent123");
		// Counted after the index has loaded. The label is "消息(n)" when n > 0 and plain "消息"
		// otherwise.
		long unread = store.rows("communityMsgs", m -> PARENT.equals(m.getString("toUserGuid")) && m.getIntValue("isRead") == 0).size();
		List<String> texts = app.visibleTexts();
		assertTrue(texts.contains(unread > 0 ? "消息(" + unread + ")" : "消息"));
		assertTrue(texts.contains("亲子打卡"));
		// The header line joins the note and essence counts with the exact spacing the screen
		// uses.
		assertTrue(texts.contains("帖子 " + notes(NOTE_BOARD).size() + "   精华 " + essence(NOTE_BOARD)));
		// Each board kind opens its own activity, and each shows its own description.
		assertTrue(board(index, "亲子打卡", CommunityDetailNewActivity.class) instanceof CommunityDetailNewActivity);
		assertTrue(app.visibleTexts().contains("和孩子一起坚持每日打卡"));
		assertTrue(board(index, "育儿心得", CommunityDetailActivity.class) instanceof CommunityDetailActivity);
		assertTrue(app.visibleTexts().contains("分享育儿经验和心得"));
	}

	@Test
	public void checkInBoardPagesAndPraises() {
		addOlderNotes(CHECK_IN_BOARD, 11);
		Activity board = board(index("parent", "parent123"), "亲子打卡", CommunityDetailNewActivity.class);
		ListView list = (ListView) board.findViewById(R.id.listView);
		// The ListView's adapter counts three rows besides the notes, so subtracting 3 leaves the
		// first page of 10. The 11 added notes make sure a second page exists.
		assertEquals(10, list.getAdapter().getCount() - 3);
		// Pulling up at the end loads the next page.
		list.setSelection(list.getCount() - 2);
		app.run(200);
		drag(list, list.getHeight() - 10, 10);
		app.run(800);
		// After one pull the adapter holds every note on the board.
		assertEquals(notes(CHECK_IN_BOARD).size(), list.getAdapter().getCount() - 3);

		list.setSelection(0);
		app.run(200);
		// PARENT has not praised PARENT2_NOTE in the seed, so the count starts at "0".
		TextView praise = (TextView) row(list, "今天和小红一起读了三本绘本，她最喜欢《好饿的毛毛虫》。").findViewById(R.id.praise);
		assertEquals("0", praise.getText().toString());
		praise.performClick();
		app.run(500);
		assertEquals("1", praise.getText().toString());
		// One tap makes exactly one praise row keyed by user and target.
		assertEquals(1, store.rows("communityPraises",
				p -> PARENT.equals(p.getString("userGuid")) && PARENT2_NOTE.equals(p.getString("targetGuid"))).size());
		// A second tap by the same user is refused with a toast; no second row is expected.
		praise.performClick();
		app.run(500);
		assertEquals("已点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noteBoardTabsPageThroughStoreByPulling() {
		addOlderNotes(NOTE_BOARD, 11);
		Activity board = board(index("parent", "parent123"), "育儿心得", CommunityDetailActivity.class);
		TabLayout tabs = (TabLayout) board.findViewById(R.id.tabs);
		// Both tab labels carry counts taken from the Store: all notes, and those marked essence.
		assertEquals("全部内容(" + notes(NOTE_BOARD).size() + ")", tabs.getTabAt(0).getText().toString());
		assertEquals("精彩内容(" + essence(NOTE_BOARD) + ")", tabs.getTabAt(1).getText().toString());
		// The first ViewPager child is the 全部内容 page; its RecyclerView first loads 10 notes.
		View page = ((ViewPager) board.findViewById(R.id.viewpager)).getChildAt(0);
		RecyclerView rows = (RecyclerView) page.findViewById(R.id.listView);
		assertEquals(10, rows.getAdapter().getItemCount());
		rows.scrollToPosition(9);
		app.run(200);
		drag(page, page.getHeight() - 10, 10);
		app.run(800);
		assertEquals(notes(NOTE_BOARD).size(), rows.getAdapter().getItemCount());
		rows.scrollToPosition(0);
		app.run(200);
		// Pulling down at the top reloads from the start, which drops the list back to the first
		// page of 10.
		drag(page, 10, page.getHeight() - 10);
		app.run(800);
		assertEquals(10, rows.getAdapter().getItemCount());
		row(rows, "如何培养孩子的阅读习惯").performClick();
		assertTrue(app.runUntil(CommunityNoteDetailActivity.class, 3000) instanceof CommunityNoteDetailActivity);
		assertTrue(app.visibleTexts().contains("每天固定半小时亲子共读，让孩子自己挑书，读完聊一聊书里的故事。"));
	}

	@Test
	public void readNoteReviewPraiseCollectShare() {
		Activity board = board(index("parent3", "parent3123"), "亲子打卡", CommunityDetailNewActivity.class);
		ListView list = (ListView) board.findViewById(R.id.listView);
		open(list, "今天和小红一起读了三本绘本，她最喜欢《好饿的毛毛虫》。");
		Activity detail = app.runUntil(CommunityNoteDetailActivity.class, 5000);
		app.run(500);
		TextView praise = (TextView) detail.findViewById(R.id.praise);
		// The count is read from the screen, so the check holds whatever the seed's praise count
		// is.
		int before = Integer.parseInt(praise.getText().toString());
		praise.performClick();
		app.run(500);
		assertEquals(String.valueOf(before + 1), praise.getText().toString());

		detail.findViewById(R.id.reviewNum).performClick();
		((SoftInputHelper.SoftInputListener) detail).show();
		((EditText) detail.findViewById(R.id.contentET)).setText("小红真爱读书");
		detail.findViewById(R.id.btn_send).performClick();
		app.run(800);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.visibleTexts().contains("小红真爱读书"));
		// The review is linked to the note through articleGuid, and the note's author gets one
		// message pointing at the review's guid.
		JSONObject review = store.rows("communityReviews", v -> "小红真爱读书".equals(v.getString("content"))).get(0);
		assertEquals(PARENT2_NOTE, review.getString("articleGuid"));
		assertEquals(1, store.rows("communityMsgs", m -> PARENT2.equals(m.getString("toUserGuid"))
				&& review.getString("guid").equals(m.getString("reviewUserReviewGuid"))).size());

		// A note by someone else has no delete entry. Collecting stores a collections row of type
		// 10 for this user and note.
		assertFalse(menu(detail, "收藏").contains("删除"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.rows("collections", c -> PARENT3.equals(c.getString("userGuid"))
				&& PARENT2_NOTE.equals(c.getString("targetGuid")) && c.getIntValue("type") == 10).size());
		// Collecting again only gives a toast.
		menu(detail, "收藏");
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		// No QQ client is installed under Robolectric, so sharing to QQ ends in a toast.
		menu(detail, "QQ好友");
		assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authorDeletesOwnNote() {
		JSONObject mine = new JSONObject();
		mine.put("categoryGuid", CHECK_IN_BOARD);
		mine.put("userGuid", PARENT);
		mine.put("content", "今天去公园放风筝啦");
		// Store.now() keeps the inserted note among the newest, so it is on the board's first
		// page. insert returns the stored row, including its generated guid.
		mine.put("pubTimeStr", Store.now());
		final String guid = store.insert("communityNotes", mine).getString("guid");
		Activity board = board(index("parent", "parent123"), "亲子打卡", CommunityDetailNewActivity.class);
		open((ListView) board.findViewById(R.id.listView), "今天去公园放风筝啦");
		Activity detail = app.runUntil(CommunityNoteDetailActivity.class, 5000);
		app.run(500);
		assertTrue(app.visibleTexts().contains("今天去公园放风筝啦"));
		// The author's menu offers delete; it removes the Store row and finishes the detail
		// screen.
		menu(detail, "删除");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertNull(store.row("communityNotes", guid));
	}

	@Test
	public void checkInWithPictureIsUploadedAndShowsOnBoard() throws Exception {
		Activity board = board(index("parent", "parent123"), "亲子打卡", CommunityDetailNewActivity.class);
		board.findViewById(R.id.editBtn).performClick();
		Activity edit = app.runUntil(ClockEditActivity.class, 5000);
		app.run(300);
		((EditText) edit.findViewById(R.id.edit)).setText("今天一起种了向日葵");
		GridView grid = (GridView) edit.findViewById(R.id.photoGrid);
		// Tapping the first photo cell opens a popup whose selectPhoto entry starts the picker
		// that pickPicture answers.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.selectPhoto).performClick();
		pickPicture(edit, "sunflower.jpg");
		// Once the picture is handed back, the photo grid's adapter holds 2 cells.
		assertEquals(2, grid.getAdapter().getCount());

		edit.findViewById(R.id.right).performClick();
		// This post is driven for 500 ms with runServices rather than run.
		app.runServices(500);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		JSONObject note = store.rows("communityNotes", n -> "今天一起种了向日葵".equals(n.getString("content"))).get(0);
		assertEquals(CHECK_IN_BOARD, note.getString("categoryGuid"));
		assertEquals(PARENT, note.getString("userGuid"));
		// The stored imgs value begins with the server's upload path, so the picture went up with
		// the note.
		assertTrue(note.getString("imgs").startsWith("/upload/smsImg/"));
		// Position 2 of the board list holds the newest note, so the new check-in shows there
		// without reopening the board.
		CommunityIndexTopData top = (CommunityIndexTopData) ((ListView) board.findViewById(R.id.listView)).getItemAtPosition(2);
		assertEquals("今天一起种了向日葵", top.content);
	}

	@Test
	public void richNoteIsStoredAndListedOnRefresh() throws Exception {
		Activity board = board(index("parent", "parent123"), "育儿心得", CommunityDetailActivity.class);
		board.findViewById(R.id.edit).performClick();
		Activity edit = app.runUntil(NoteContentEditActivity.class, 5000);
		((EditText) edit.findViewById(R.id.noteTitle)).setText("睡前故事推荐");
		// The editor is a WebView, so the note body is set through its JavaScript bridge instead
		// of an EditText.
		type(edit, "<p>每晚给孩子讲一个睡前故事，孩子很快就能安静入睡了。</p>");
		edit.findViewById(R.id.right).performClick();
		app.run(800);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		JSONObject note = store.rows("communityNotes", n -> "睡前故事推荐".equals(n.getString("title"))).get(0);
		assertEquals(NOTE_BOARD, note.getString("categoryGuid"));
		assertEquals(PARENT, note.getString("userGuid"));

		View page = ((ViewPager) board.findViewById(R.id.viewpager)).getChildAt(0);
		// The new note is only listed once the page is pulled down to refresh.
		drag(page, 10, page.getHeight() - 10);
		app.run(800);
		assertNotNull(row((RecyclerView) page.findViewById(R.id.listView), "睡前故事推荐"));
	}

	/** Types into the rich editor: its page hands each change of its HTML to the app. */
	private void type(Activity edit, String html) throws Exception {
		// Robolectric's WebView shadow returns the object registered as "RichBridge". onTextChange
		// is invoked by reflection with the HTML, as the page's script would hand it over.
		Object bridge = shadowOf((android.webkit.WebView) edit.findViewById(R.id.content)).getJavascriptInterface("RichBridge");
		Method m = bridge.getClass().getMethod("onTextChange", String.class);
		// setAccessible lets the call go through even if the bridge's class is not public.
		m.setAccessible(true);
		m.invoke(bridge, html);
		app.run(100);
	}

	@Test
	public void editorsCheckTheirFields() throws Exception {
		Activity index = index("parent", "parent123");
		Activity board = board(index, "育儿心得", CommunityDetailActivity.class);
		board.findViewById(R.id.edit).performClick();
		Activity edit = app.runUntil(NoteContentEditActivity.class, 5000);
		// The note count taken here is compared at the end, to show that none of the refused posts
		// was stored.
		int before = store.rows("communityNotes").size();
		((EditText) edit.findViewById(R.id.noteTitle)).setText("好书");
		edit.findViewById(R.id.right).performClick();
		// The checks run on click with no wait: a 2-character title fails the 4-character minimum.
		assertEquals("标题不能少于4个字", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.noteTitle)).setText("推荐几本好书");
		type(edit, "<p>都很好看</p>");
		edit.findViewById(R.id.right).performClick();
		// With a valid title, a body shorter than 15 characters is refused next.
		assertEquals("正文内容不能少于15个字", ShadowToast.getTextOfLatestToast());

		Activity checkIn = board(index, "亲子打卡", CommunityDetailNewActivity.class);
		checkIn.findViewById(R.id.editBtn).performClick();
		Activity clock = app.runUntil(ClockEditActivity.class, 5000);
		app.run(300);
		clock.findViewById(R.id.right).performClick();
		// An empty check-in is refused before anything is sent.
		assertEquals("请添加内容", ShadowToast.getTextOfLatestToast());
		app.run(300);
		assertEquals(before, store.rows("communityNotes").size());
	}

	@Test
	public void serverRefusesUserWhosePostingRightEnded() {
		// parent3's posting right has ended, so the server refuses the edit screen. A toast shows
		// the allowed time on two lines, and the board stays the current screen.
		Activity board = board(index("parent3", "parent3123"), "育儿心得", CommunityDetailActivity.class);
		app.run(300);
		board.findViewById(R.id.edit).performClick();
		app.run(300);
		assertEquals("允许发布时间为\n2020-01-01 00:00:00", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof CommunityDetailActivity);
	}

	@Test
	public void repliesToMeReplyAndDelete() {
		Activity index = index("parent", "parent123");
		// The index's right button opens the message list.
		index.findViewById(R.id.right).performClick();
		Activity messages = app.runUntil(CommunityMessageActivity.class, 5000);
		app.run(500);
		ListView list = (ListView) messages.findViewById(R.id.listView);
		View fromParent2 = row(list, "王小红");
		assertTrue(texts(fromParent2).contains("坚持得真好，向你们学习！"));
		// Opening the list marks every message to PARENT as read.
		assertEquals(0, store.rows("communityMsgs", m -> PARENT.equals(m.getString("toUserGuid")) && m.getIntValue("isRead") == 0).size());

		fromParent2.findViewById(R.id.reply).performClick();
		// Sending an empty reply only raises a toast.
		messages.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入您要回复的内容", ShadowToast.getTextOfLatestToast());
		app.run(100);
		((EditText) messages.findViewById(R.id.contentET)).setText("谢谢鼓励，一起加油");
		messages.findViewById(R.id.btn_send).performClick();
		app.run(800);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		JSONObject reply = store.rows("communityReviews", v -> "谢谢鼓励，一起加油".equals(v.getString("content"))).get(0);
		// The reply is stored as a review whose pGuid is the review it answers, and PARENT2 gets
		// one message pointing at it.
		assertEquals(PARENT2_REVIEW, reply.getString("pGuid"));
		assertEquals(1, store.rows("communityMsgs", m -> PARENT2.equals(m.getString("toUserGuid"))
				&& reply.getString("guid").equals(m.getString("reviewUserReviewGuid"))).size());

		// The row count and the message's guid are taken before the delete, so both effects can be
		// checked after it.
		int rows = list.getAdapter().getCount();
		final String guid = store.rows("communityMsgs", m -> PARENT.equals(m.getString("toUserGuid"))
				&& PARENT2_REVIEW.equals(m.getString("pGuid"))).get(0).getString("guid");
		((SwipeLayout) fromParent2.findViewById(R.id.swipeLayout)).getDeleteView().performClick();
		app.run(800);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(rows - 1, list.getAdapter().getCount());
		assertNull(store.row("communityMsgs", guid));
	}
}

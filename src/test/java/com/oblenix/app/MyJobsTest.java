/*
 * Robolectric tests that log in through AppDriver, work the [My] tab and the screens it opens by
 * clicks and taps, and then compare what those screens show and toast with rows in the Store from
 * AppDriver.store(). Each action is followed by app.run(ms), so the app's requests can be answered
 * before anything is asserted. myTab has to come first in a test: it sets frame and loaded, which
 * refreshMyTab then reads. tapRow, tapIn, tap, popup and dialog find a row, text, popup window or
 * dialog on the screen in front. The helpers collectAndShare and photoComment repeat steps that
 * two tests share.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.CLASS1;
import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.TEACHER;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseChangeThemeActivity;
import com.oblenix.app.activity.revise.ReviseMyDiaryActivity;
import com.oblenix.app.activity.revise.ReviseMyDiaryDetailActivity;
import com.oblenix.app.activity.revise.ReviseMyCollectActivity;
import com.oblenix.app.activity.revise.ReviseMyGradeActivity;
import com.oblenix.app.activity.revise.ReviseMyLifeActivity;
import com.oblenix.app.activity.revise.ReviseMySpeakDetailActivity;
import com.oblenix.app.activity.revise.ReviseOtherPersonSpaceActivity;
import com.oblenix.app.activity.revise.ReviseRelatedMeActivity;
import com.oblenix.app.activity.revise.ReviseRewardDetailActivity;
import com.oblenix.app.activity.revise.ReviseTeacherRankingActivity;
import com.oblenix.app.classes.view.TeachPlanDetailActivity;
import com.oblenix.app.model.revise.ClassDynamic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The [My] tab and the personal space, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyJobsTest {
	/** The parent's diary 春游日记, which 王小红 rewarded and 李老师 commented on. */
	private static final String SPRING_DIARY = "5887ecbc-95f0-410d-859e-530fab294ed7";
	/** The head teacher's diary 班级读书角, in the parent's collections. */
	private static final String READING_DIARY = "b290af9b-6425-40c6-9f8d-f2bb56c0bfd5";
	/** The parent's speaks 宝宝今天学会了骑自行车！ and 周末一起做了手工风筝。, and 王小红's 今天去图书馆借了绘本。. */
	private static final String BIKE_SPEAK = "f2edc616-9a91-4c2f-8616-a266db229ff2";
	private static final String KITE_SPEAK = "202e1bdd-9cb4-46fe-a696-2975b2df8ba7";
	private static final String LIBRARY_SPEAK = "2e7e4b93-dd94-407d-8d63-fc5e7e39b16d";
	/** The parent's collection of 王小红's diary 亲子阅读. */
	private static final String READING_COLLECTION = "8a289d46-8588-4246-ae17-27acde8bc312";
	/** The head teacher's plan 五月第三周教学计划 for 大一班. */
	private static final String WEEK3_PLAN = "222d3bc1-b463-4ba3-b3a0-ec64bf5e628a";
	/** This area's parent with no points (my_parent, 马小跳), who has collected 今天去图书馆借了绘本。. */
	private static final String POOR_PARENT = "a30a09f4-88cb-4c64-9894-3f00341f1981";
	/**
	 * JUnit builds a new instance for each test method, so every test has its own driver and
	 * starts from login.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * Wall-clock milliseconds at the last load of the [My] tab. Both myTab and refreshMyTab set
	 * it, and refreshMyTab uses it to work out how long to wait.
	 */
	private long loaded;
	/**
	 * The screen returned by login, which holds the tab bar. Only myTab sets it, so calling
	 * refreshMyTab without myTab fails with a NullPointerException.
	 */
	private Activity frame;

	/** Logs in and opens the [My] tab, letting its statistics and feed load. */
	private Activity myTab(String user, String password) {
		frame = app.login(user, password);
		Activity my = AppDriver.tab(frame, R.id.myBtn);
		// The time is taken before the 1500 ms run, so the wait in refreshMyTab counts from the
		// moment the tab was opened.
		loaded = System.currentTimeMillis();
		// Gives the statistics and feed requests time to be answered before the caller reads the
		// counters.
		app.run(1500);
		return my;
	}

	/**
	 * Double-taps the [我的] tab, which reloads the statistics and the feed. The app keeps an answer
	 * for 3 s, so this first lets that time pass since the tab loaded.
	 */
	private void refreshMyTab() {
		// Waits until 3.1 s have passed since the load, and never less than 100 ms. For example,
		// 1000 ms after loading this waits 3100 - 1000 = 2100 ms; 5000 ms after loading, 3100 -
		// 5000 is negative, so the floor of 100 applies.
		app.run(Math.max(100, 3100 - (System.currentTimeMillis() - loaded)));
		View tab = frame.findViewById(R.id.myBtn);
		// Every event shares this down time. Only the event time steps forward.
		long t = android.os.SystemClock.uptimeMillis();
		// Four events: DOWN at t, UP at t+60, DOWN at t+120, UP at t+180. That makes two taps 60
		// ms apart, which the tab reads as a double tap.
		for (int i = 0; i < 4; i++) {
			tab.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60 * i, i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN
					: android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		}
		// Resetting the load time means that a second refresh in the same test also waits out the
		// 3 s.
		loaded = System.currentTimeMillis();
		app.run(1500);
	}

	/**
	 * Reads a counter on the [My] tab as an int after trimming it. A blank or non-numeric text
	 * throws NumberFormatException and fails the test.
	 */
	private static int number(Activity my, int id) {
		return Integer.parseInt(((TextView) my.findViewById(id)).getText().toString().trim());
	}

	/** Taps the list row that shows the text and returns the screen in front. */
	private Activity tapRow(ListView list, String text) {
		View v = row(list, text);
		// The child's index is only among the visible rows, so the first visible position is added
		// to get the adapter position. Header views count in that position.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
		// The item id comes from the adapter at the same position, as a real tap on the row would
		// pass it.
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		return app.run(700);
	}

	/** Taps the text in the dialog or popup window in front. */
	private void tapIn(View root, String text) {
		// tap returns false only when no view under root matched. In that case the failure message
		// lists every text that was found.
		if (!tap(root, text)) {
			throw new AssertionError("no " + text + " in " + texts(root));
		}
		// Gives the dialog or popup action half a second to take effect before the caller checks
		// its result.
		app.run(500);
	}

	/**
	 * Searches depth first and taps the first match. An AdapterView matches when a visible child
	 * contains the text among its texts. Any other TextView matches only when its whole text
	 * equals the given text. Other ViewGroups are searched child by child. An AdapterView's
	 * children are searched only through this item branch, never by the ViewGroup recursion.
	 */
	private static boolean tap(View v, String text) {
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				// Adapter position of the visible child i, including list headers.
				int position = list.getFirstVisiblePosition() + i;
				if (texts(list.getChildAt(i)).contains(text)) {
					// A list header is no item: the tap goes to the view in it.
					return list instanceof ListView && position < ((ListView) list).getHeaderViewsCount() ? tap(list.getChildAt(i), text)
							: list.performItemClick(list.getChildAt(i), position, 0) || true;
				}
			}
		} else if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// As a finger on the text: the tap goes to the text or the nearest clickable view around it.
			while (!v.isClickable() && v.getParent() instanceof View) {
				// Climbs until it finds a clickable view or reaches the top of the tree, where the
				// parent is no longer a View. If nothing on the way is clickable, the topmost view
				// gets the click.
				v = (View) v.getParent();
			}
			// The '|| true' counts a found text as tapped even when performClick reports that no
			// listener ran, so the search stops at the first match.
			return v.performClick() || true;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// Nothing in this subtree holds the text.
		return false;
	}

	private View popup() {
		// Lets the popup window open before it is read. Without it, the latest popup could still
		// be an older one or null.
		app.run(300);
		// The content view of the newest popup window the application has shown. If none has been
		// shown yet, getContentView is called on null.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private View dialog() {
		// Lets the dialog show first. The decor view covers the dialog's whole window, so tapIn
		// can find its buttons by their text.
		app.run(300);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Checks the [My] tab's five counters against the store, then filters the feed, collects a
	 * classmate's speak, and changes the cover, which the space screen must then show.
	 */
	@Test
	public void parentSeesMyCountsFeedAndRankingAndCollectsAndChangesTheCover() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		JSONObject parent = st.account(PARENT);
		// Type 1 rows of the parent's dynamics are matched against the article counter, and type 2
		// rows against the baby-show counter on the next line.
		assertEquals(st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid")) && d.getIntValue("type") == 1).size(), number(my, R.id.articleNum));
		assertEquals(st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid")) && d.getIntValue("type") == 2).size(), number(my, R.id.babyShowNum));
		// Only albums whose kind is "my" count toward the album counter.
		assertEquals(st.rows("albums", a -> PARENT.equals(a.getString("userGuid")) && "my".equals(a.getString("kind"))).size(), number(my, R.id.albumsNum));
		assertEquals(parent.getIntValue("points"), number(my, R.id.pointNum));
		int collected = st.rows("collections", c -> PARENT.equals(c.getString("userGuid"))).size();
		assertEquals(collected, number(my, R.id.collectionNum));
		// The three names are read from every text visible on the tab.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("王园长", "李老师", "张老师")));

		// The filter shows the class's posts only.
		ListView feed = (ListView) my.findViewById(R.id.listView);
		// The filter layout opens a popup window, and tapIn then picks the class-only option in
		// it.
		my.findViewById(R.id.filterLayout).performClick();
		tapIn(popup(), "显示本班的");
		assertTrue(app.visibleTexts().contains("显示本班的"));
		int shown = 0;
		// getCount includes headers and footers. The instanceof check skips them, and the store
		// lookup skips items the store does not hold.
		for (int i = 0; i < feed.getCount(); i++) {
			if (feed.getItemAtPosition(i) instanceof ClassDynamic && st.row("dynamics", ((ClassDynamic) feed.getItemAtPosition(i)).guid) != null) {
				assertEquals(CLASS1, st.row("dynamics", ((ClassDynamic) feed.getItemAtPosition(i)).guid).getString("classGuid"));
				shown++;
			}
		}
		// Makes sure that at least one item was checked, so the class check cannot pass on an
		// empty feed.
		assertTrue(shown > 0);

		// Collecting a classmate's speak from its row adds to the store and, once reloaded, to 收藏.
		ClassDynamic post = null;
		for (int i = 0; i < feed.getChildCount() && post == null; i++) {
			Object item = feed.getItemAtPosition(feed.getFirstVisiblePosition() + i);
			if (item instanceof ClassDynamic && ((ClassDynamic) item).type == 2 && !PARENT.equals(((ClassDynamic) item).userGuid)) {
				String guid = ((ClassDynamic) item).guid;
				// A fresh effectively-final copy of the guid, so the lambda can capture it.
				if (st.rows("collections", c -> PARENT.equals(c.getString("userGuid")) && guid.equals(c.getString("targetGuid"))).isEmpty()) {
					post = (ClassDynamic) item;
					feed.getChildAt(i).findViewById(R.id.collectLayout).performClick();
				}
			}
		}
		// Lets the collect request be answered before its toast and row are checked.
		app.run(500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		String guid = post.guid;
		// Exactly one row: collecting once must neither fail nor create a duplicate.
		assertEquals(1, st.rows("collections", c -> PARENT.equals(c.getString("userGuid")) && guid.equals(c.getString("targetGuid"))).size());
		// The counter changes only after a reload, which refreshMyTab forces after the 3 s have
		// passed.
		refreshMyTab();
		assertEquals(collected + 1, number(my, R.id.collectionNum));

		// A new cover is kept and shows on the space's screens from then on.
		my.findViewById(R.id.myTopLayout).performClick();
		Activity theme = app.run(500);
		assertTrue(theme instanceof ReviseChangeThemeActivity);
		AdapterView<?> grid = (AdapterView<?>) theme.findViewById(R.id.gridView);
		// Picks grid cell 3, passing 3 as both its position and its id.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		app.run(500);
		assertTrue(theme.isFinishing());
		// The choice is kept under "position" in the "saveUser" preferences. The default of 1
		// differs from 3, so a missing key fails the check.
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("saveUser", 0).getInt("position", 1));
		// The tab's cover now comes from skin_3.
		assertEquals(R.drawable.skin_3, shadowOf(my.findViewById(R.id.myTopLayout).getBackground()).getCreatedFromResId());
		my.findViewById(R.id.relatedMe).performClick();
		Activity life = app.run(500);
		// The space screen opened afterwards must pick up the same kept cover.
		assertTrue(life instanceof ReviseMyLifeActivity);
		assertEquals(R.drawable.skin_3, shadowOf(life.findViewById(R.id.headImgBg).getBackground()).getCreatedFromResId());
	}

	/**
	 * Opens the list of what others did to the parent's posts, checks a reward row and a comment
	 * row, and follows the reward row to the diary it concerns.
	 */
	@Test
	public void parentSeesWhatOthersDidToHerPostsAndOpensThem() {
		Activity my = myTab("parent", "parent123");
		my.findViewById(R.id.clickMe).performClick();
		Activity related = app.run(1500);
		assertTrue(related instanceof ReviseRelatedMeActivity);
		ListView list = (ListView) related.findViewById(R.id.listView);
		// row finds the list row whose texts hold the given text, so the checks below read that
		// one row.
		View rewarded = row(list, "打赏了我");
		assertTrue(texts(rewarded).contains("王小红"));
		// The row names the post as well as who rewarded it.
		assertTrue(texts(rewarded).contains("我：发表的日志:《春游日记》"));
		assertTrue(texts(row(list, "写得真好，春天很美！")).contains("李老师"));
		Activity detail = tapRow(list, "打赏了我");
		assertTrue(detail instanceof ReviseMyDiaryDetailActivity);
		// The detail screen receives the diary's guid in the "diaryGuid" extra.
		assertEquals(SPRING_DIARY, detail.getIntent().getStringExtra("diaryGuid"));
		assertTrue(app.visibleTexts().contains("春游日记"));
		assertTrue(app.visibleTexts().contains("写得真好，春天很美！"));
	}

	/**
	 * Writes a diary, comments on it with and without a photo, deletes it, and then likes and
	 * rewards another user's diary from the collections.
	 */
	@Test
	public void parentWritesCommentsAndDeletesADiaryAndLikesAndRewardsATeachersDiary() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		my.findViewById(R.id.myLog).performClick();
		Activity diaries = app.run(1000);
		assertTrue(diaries instanceof ReviseMyDiaryActivity);
		assertTrue(app.visibleTexts().contains("春游日记"));
		// The screen's right-hand title button opens the writer.
		diaries.findViewById(R.id.right).performClick();
		Activity write = app.run(500);
		((EditText) write.findViewById(R.id.dailyTitle)).setText("学骑车");
		((EditText) write.findViewById(R.id.dailyContent)).setText("今天在小区里练习骑车，摔了两次也没有哭。");
		// The same right-hand button on the writer saves the diary, and the writer finishes once
		// the store holds it.
		write.findViewById(R.id.right).performClick();
		app.run(1000);
		assertTrue(write.isFinishing());
		// Looks the row up by its unique title. Exactly one row means the save went through once.
		List<JSONObject> saved = st.rows("dynamics", d -> "学骑车".equals(d.getString("title")));
		assertEquals(1, saved.size());
		assertEquals(PARENT, saved.get(0).getString("userGuid"));
		// Type 1 marks a diary, the same value the article counter counts.
		assertEquals(1, saved.get(0).getIntValue("type"));
		String guid = saved.get(0).getString("guid");
		// The diary list screen stays alive under the writer, so its ListView can be used again
		// after the writer closes.
		ListView list = (ListView) diaries.findViewById(R.id.listView);

		// Read it and comment on it.
		Activity detail = tapRow(list, "学骑车");
		assertTrue(detail instanceof ReviseMyDiaryDetailActivity);
		assertTrue(app.visibleTexts().contains("学骑车"));
		// The review layout opens the comment box with its send button.
		detail.findViewById(R.id.reviewLayout).performClick();
		((EditText) detail.findViewById(R.id.contentET)).setText("明天继续加油");
		detail.findViewById(R.id.btn_send).performClick();
		app.run(500);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The stored review is matched by both its target and its text, so other comments on the
		// diary cannot satisfy the check.
		assertEquals(1, st.rows("reviews", v -> guid.equals(v.getString("targetGuid")) && "明天继续加油".equals(v.getString("content"))).size());
		assertTrue(app.visibleTexts().contains("明天继续加油"));

		// A comment with a photo goes up through the upload service: the count rises once, as the store's.
		photoComment(detail, "摔倒了也不怕", "ride.png");
		// The count is read back from the diary's row as a string, just as the screen shows it.
		String reviews = st.row("dynamics", guid).getString("reviewtimes");
		// The new diary had no comments, so one text comment plus one photo comment gives "2". A
		// photo comment counted twice would give "3".
		assertEquals("2", reviews);
		assertEquals(reviews, ((TextView) detail.findViewById(R.id.reviewNum)).getText().toString());
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("摔倒了也不怕", "已有" + reviews + "人评论噢...")));
		// No upload-failure toast for the first picture means the photo reached the upload
		// service.
		assertFalse(ShadowToast.showedToast("第1张图片上传失败"));
		// Closing the detail screen brings the diary list back to the front for the long press.
		detail.finish();
		app.run(300);

		// Delete it with a long press in the list.
		View v = row(list, "学骑车");
		int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
		// Calls the list's long-click listener directly, passing the position as the id, which
		// opens the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, v, position, position);
		tapIn(dialog(), "确定");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The row is removed from the store, and the next line checks that the list no longer
		// shows it.
		assertTrue(st.rows("dynamics", d -> guid.equals(d.getString("guid"))).isEmpty());
		assertFalse(texts(list).contains("学骑车"));
		diaries.finish();
		app.run(300);

		// Another's diary, from the collections: like it and reward its author.
		JSONObject parent = st.account(PARENT), teacher = st.account(TEACHER);
		int points = parent.getIntValue("points"), teacherPoints = teacher.getIntValue("points");
		my.findViewById(R.id.myCollect).performClick();
		// The collections screen lists the diary by its content text, and tapping that row opens
		// its detail.
		Activity other = tapRow((ListView) app.run(1000).findViewById(R.id.listView), "大一班的读书角开张了，欢迎家长捐赠绘本。");
		assertTrue(other instanceof ReviseMyDiaryDetailActivity);
		assertTrue(app.visibleTexts().contains("班级读书角"));
		// Like count before the tap, so the test needs no fixed seed value.
		int likes = st.row("dynamics", READING_DIARY).getIntValue("praisetimes");
		other.findViewById(R.id.btn_praise).performClick();
		app.run(500);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, st.row("dynamics", READING_DIARY).getIntValue("praisetimes"));
		// The screen's like count must match the store's new value.
		assertEquals(String.valueOf(likes + 1), ((TextView) other.findViewById(R.id.likeNum)).getText().toString());
		// The reward button moves 10 points from the reader to the author.
		other.findViewById(R.id.shangIV).performClick();
		app.run(500);
		assertEquals("打赏成功,您挥霍了10积分", ShadowToast.getTextOfLatestToast());
		// Example: a reader with 50 points is left with 40, and the author on the next line gains
		// 10.
		assertEquals(points - 10, parent.getIntValue("points"));
		assertEquals(teacherPoints + 10, teacher.getIntValue("points"));
		// Only a reward row dated today counts, so seeded rewards for the same diary are not
		// enough.
		assertEquals(1, st.rows("rewards", w -> PARENT.equals(w.getString("userGuid")) && READING_DIARY.equals(w.getString("targetGuid"))
				&& w.getString("createTimeStr").startsWith(Store.today())).size());

		collectAndShare(other, READING_DIARY);
	}

	/**
	 * Collects the open post anew from its ••• menu (her seeded collection of it goes first; the
	 * parent's message tab keeps its account), then shares it to WeChat, which this phone lacks.
	 */
	private void collectAndShare(Activity post, String guid) {
		Store st = AppDriver.store();
		st.remove("collections", c -> PARENT.equals(c.getString("userGuid")) && guid.equals(c.getString("targetGuid")));
		post.findViewById(R.id.right).performClick();
		tapIn(popup(), "收藏");
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Exactly one row after removing and collecting again.
		assertEquals(1, st.rows("collections", c -> PARENT.equals(c.getString("userGuid")) && guid.equals(c.getString("targetGuid"))).size());
		post.findViewById(R.id.right).performClick();
		tapIn(popup(), "分享");
		popup().findViewById(R.id.rl_weixin).performClick();
		app.run(1000);
		// The share target is not installed on the test device, so the app only answers with this
		// toast.
		assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * On the parent's own speak: a comment, a photo comment and a text comment, then a like and a
	 * delete. After that it rewards and shares another parent's speak from the collections.
	 */
	@Test
	public void parentCommentsLikesAndDeletesHerSpeakAndRewardsAndSharesAnothers() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		my.findViewById(R.id.relatedMe).performClick();
		Activity life = app.run(1000);
		ListView posts = (ListView) life.findViewById(R.id.listView);
		Activity speak = tapRow(posts, "宝宝今天学会了骑自行车！");
		assertTrue(speak instanceof ReviseMySpeakDetailActivity);
		// The detail must show the speak, its like line, a comment, and a reply in the form "name
		// 回复name:text".
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("宝宝今天学会了骑自行车！", "王小红等1人赞了", "好厉害！", "刘小明 回复王小红:谢谢！")));

		speak.findViewById(R.id.reviewLayout).performClick();
		((EditText) speak.findViewById(R.id.contentET)).setText("骑得真稳");
		speak.findViewById(R.id.btn_send).performClick();
		app.run(500);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, st.rows("reviews", v -> BIKE_SPEAK.equals(v.getString("targetGuid")) && "骑得真稳".equals(v.getString("content"))).size());
		assertTrue(app.visibleTexts().contains("骑得真稳"));

		// A comment with a photo goes up through the upload service: the count rises once, as the store's.
		photoComment(speak, "车骑得真好", "bike.png");
		String reviews = st.row("dynamics", BIKE_SPEAK).getString("reviewtimes");
		// The count after the text comment and the photo comment. It is checked against the
		// screen's count on the next line.
		assertEquals("4", reviews);
		assertEquals(reviews, ((TextView) speak.findViewById(R.id.reviewTimes)).getText().toString());
		EditText box = (EditText) speak.findViewById(R.id.contentET);
		// After sending, the box is emptied and shows its hint again.
		assertEquals("", box.getText().toString());
		assertEquals("我也要说！", box.getHint().toString());
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("车骑得真好", "已有" + reviews + "人评论喽...")));

		// A text comment after it is stored without that comment's pictures.
		speak.findViewById(R.id.reviewLayout).performClick();
		box.setText("下次骑远一点");
		speak.findViewById(R.id.btn_send).performClick();
		// settled waits until the app has nothing left to run, so the stored review can be read.
		app.settled();
		List<JSONObject> text = st.rows("reviews", v -> BIKE_SPEAK.equals(v.getString("targetGuid")) && "下次骑远一点".equals(v.getString("content")));
		assertEquals(1, text.size());
		// An empty "imgs" string means no picture was attached to the text comment.
		assertEquals("", text.get(0).getString("imgs"));

		// Likes before the tap, so the check works whatever count the store was seeded with.
		int likes = st.row("dynamics", BIKE_SPEAK).getIntValue("praisetimes");
		speak.findViewById(R.id.likeLayout).performClick();
		app.run(500);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, st.row("dynamics", BIKE_SPEAK).getIntValue("praisetimes"));

		// The delete text on the detail opens a confirm dialog. Confirming removes the speak,
		// closes the screen and takes the speak out of the list behind it.
		speak.findViewById(R.id.delTV).performClick();
		tapIn(dialog(), "确定");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(speak.isFinishing());
		assertEquals(null, st.row("dynamics", BIKE_SPEAK));
		assertFalse(texts(posts).contains("宝宝今天学会了骑自行车！"));
		life.finish();
		app.run(300);

		// 王小红's speak, from the collections: thanks her with points, and share it.
		JSONObject parent = st.account(PARENT), author = st.account(PARENT2);
		int points = parent.getIntValue("points"), authorPoints = author.getIntValue("points");
		my.findViewById(R.id.myCollect).performClick();
		Activity other = tapRow((ListView) app.run(1000).findViewById(R.id.listView), "今天去图书馆借了绘本。");
		assertTrue(other instanceof ReviseMySpeakDetailActivity);
		// A speak's reward control is the text view shangTV, where a diary's is the image view
		// shangIV. Here, too, 10 points move from reader to author.
		other.findViewById(R.id.shangTV).performClick();
		app.run(500);
		assertEquals("感谢您的赞赏!", ShadowToast.getTextOfLatestToast());
		assertEquals(points - 10, parent.getIntValue("points"));
		assertEquals(authorPoints + 10, author.getIntValue("points"));
		// The reward list under the speak names the users who rewarded it.
		assertTrue(texts(other.findViewById(R.id.listView)).toString().contains("刘小明等打赏了"));
		collectAndShare(other, LIBRARY_SPEAK);
	}

	/** Comments on a post's detail with one photo: it goes up through the upload service. */
	private void photoComment(Activity detail, String text, String photo) {
		detail.findViewById(R.id.reviewLayout).performClick();
		((EditText) detail.findViewById(R.id.contentET)).setText(text);
		detail.findViewById(R.id.btn_img).performClick();
		// The intent of the picker's launch is taken from the application's queue and returned
		// with RESULT_OK and a "files" list.
		shadowOf(detail).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("files", new ArrayList<>(java.util.Arrays.asList(AppDriver.photo(photo, 100)))));
		detail.findViewById(R.id.btn_send).performClick();
		app.runServices(500);
	}

	/**
	 * Lists the parent's speaks on her space screen, makes sure another parent's speak is not
	 * among them, and deletes one speak through the long-press popup.
	 */
	@Test
	public void parentListsHerSpeaksAndDeletesOneWithALongPress() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		my.findViewById(R.id.relatedMe).performClick();
		Activity life = app.run(1000);
		assertTrue(life instanceof ReviseMyLifeActivity);
		ListView posts = (ListView) life.findViewById(R.id.listView);
		// Looks up a row for every speak (type 2) of the parent. The result is unused, so the
		// check lies in whatever row does when a text is missing.
		for (JSONObject d : st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid")) && d.getIntValue("type") == 2)) {
			row(posts, d.getString("content"));
		}
		assertFalse(texts(posts).contains("今天去图书馆借了绘本。"));
		View kite = row(posts, "周末一起做了手工风筝。");
		int position = posts.getFirstVisiblePosition() + posts.indexOfChild(kite);
		// The long press opens a popup whose delete text then opens the confirm dialog.
		posts.getOnItemLongClickListener().onItemLongClick(posts, kite, position, position);
		popup().findViewById(R.id.delTV).performClick();
		tapIn(dialog(), "确定");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, st.row("dynamics", KITE_SPEAK));
		assertFalse(texts(posts).contains("周末一起做了手工风筝。"));
	}

	/**
	 * Opens the collections and checks that each collected post shows its author. It then opens
	 * one collected diary and deletes that collection with a long press.
	 */
	@Test
	public void parentOpensAndDeletesHerCollections() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		my.findViewById(R.id.myCollect).performClick();
		Activity collections = app.run(1000);
		assertTrue(collections instanceof ReviseMyCollectActivity);
		ListView list = (ListView) collections.findViewById(R.id.listView);
		for (String guid : new String[] { READING_DIARY, LIBRARY_SPEAK }) {
			// The stored content may hold HTML tags, and the regex removes them so the text
			// matches the row's plain text. The row must also show the post author's userName.
			assertTrue(texts(row(list, st.row("dynamics", guid).getString("content").replaceAll("<[^>]*>", ""))).contains(st.row("dynamics", guid).getString("userName")));
		}
		// Tapping the collected diary opens the diary detail with its title and author.
		Activity diary = tapRow(list, "每天睡前和孩子读一本绘本。");
		assertTrue(diary instanceof ReviseMyDiaryDetailActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("亲子阅读", "王小红")));
		diary.finish();
		app.run(300);

		View v = row(list, "每天睡前和孩子读一本绘本。");
		int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
		list.getOnItemLongClickListener().onItemLongClick(list, v, position, position);
		tapIn(dialog(), "确定");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The collection row is gone from the store by its guid. The diary itself is not checked.
		assertTrue(st.rows("collections", c -> READING_COLLECTION.equals(c.getString("guid"))).isEmpty());
		assertFalse(texts(list).contains("每天睡前和孩子读一本绘本。"));
	}

	/**
	 * Works out the three level values from the store and compares them with the grade screen.
	 * Charm counts the rewards on any of the parent's dynamics or albums. Activity counts her
	 * dynamics. Wisdom counts her reviews plus her album reviews.
	 */
	@Test
	public void parentSeesHerLevelsFromTheStoreAndTheirRules() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		List<String> mine = new ArrayList<>();
		for (JSONObject p : st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid")))) {
			mine.add(p.getString("guid"));
		}
		for (JSONObject p : st.rows("albums", a -> PARENT.equals(a.getString("userGuid")))) {
			mine.add(p.getString("guid"));
		}
		// Example: two rewards on one diary and one on an album give a charm of 3, shown as
		// "目前魅力值:3分".
		int charm = st.rows("rewards", w -> mine.contains(w.getString("targetGuid"))).size();
		int wisdom = st.rows("reviews", v -> PARENT.equals(v.getString("userGuid"))).size()
				+ st.rows("albumReviews", v -> PARENT.equals(v.getString("userGuid"))).size();
		my.findViewById(R.id.gradeLayout).performClick();
		Activity grade = app.run(500);
		assertTrue(grade instanceof ReviseMyGradeActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("目前魅力值:" + charm + "分",
				"目前活跃值:" + st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid"))).size() + "分", "目前智慧值:" + wisdom + "分")));
		// The right-hand button opens the level rules page.
		grade.findViewById(R.id.right).performClick();
		Activity rules = app.run(500);
		assertTrue(app.visibleTexts().contains("等级说明"));
		// AppDriver.page gives the page's content, which must state the rule for level two.
		assertTrue(AppDriver.page(rules).contains("积分达到100升为二级"));
	}

	/**
	 * The head teacher opens the charm ranking, sees the hearts two parents gave her, and opens
	 * the top teacher's space from the ranking.
	 */
	@Test
	public void headTeacherSeesTheCharmRankingAndWhoRewardedHer() {
		Activity my = myTab("teacher", "teacher123");
		Store st = AppDriver.store();
		my.findViewById(R.id.rankLayout).performClick();
		Activity ranking = app.run(1000);
		assertTrue(ranking instanceof ReviseTeacherRankingActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("王园长", "李老师", "张老师")));
		// The right-hand button of the ranking leads to the screen of who rewarded her.
		ranking.findViewById(R.id.right).performClick();
		Activity hearts = app.run(1000);
		assertTrue(hearts instanceof ReviseRewardDetailActivity);
		List<String> mine = new ArrayList<>();
		for (JSONObject p : st.rows("dynamics", d -> TEACHER.equals(d.getString("userGuid")))) {
			mine.add(p.getString("guid"));
		}
		for (String giver : new String[] { PARENT, PARENT2 }) {
			// Counts only the rewards each giver put on this teacher's dynamics.
			int given = st.rows("rewards", w -> giver.equals(w.getString("userGuid")) && mine.contains(w.getString("targetGuid"))).size();
			String name = st.account(giver).getString("name");
			// The visible texts are passed as the failure message, so a failure shows what the
			// screen held.
			assertTrue(app.visibleTexts().toString(), app.visibleTexts().toString().contains(name + "本月") && app.visibleTexts().toString().contains("一共送了" + given + "颗爱心"));
		}
		hearts.finish();
		app.run(300);

		// The top teacher's picture opens that teacher's space.
		ranking.findViewById(R.id.headpic).performClick();
		Activity space = app.run(1000);
		assertTrue(space instanceof ReviseOtherPersonSpaceActivity);
		assertTrue(app.visibleTexts().contains(((TextView) ranking.findViewById(R.id.name)).getText() + "的空间"));
	}

	/**
	 * From a collected speak, opens its author's space, checks that the space lists only that
	 * author's posts, and opens one of them.
	 */
	@Test
	public void parentOpensAnotherParentsSpaceFromHerPostAndReadsHerPosts() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		my.findViewById(R.id.myCollect).performClick();
		Activity speak = tapRow((ListView) app.run(1000).findViewById(R.id.listView), "今天去图书馆借了绘本。");
		speak.findViewById(R.id.headpic).performClick();
		Activity space = app.run(1500);
		assertTrue(space instanceof ReviseOtherPersonSpaceActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("王小红的空间", "今天去图书馆借了绘本。")));
		ListView posts = (ListView) space.findViewById(R.id.listView);
		int shown = 0;
		// Only ClassDynamic items are counted, which skips headers and footers, and each one must
		// belong to the space's owner.
		for (int i = 0; i < posts.getCount(); i++) {
			if (posts.getItemAtPosition(i) instanceof ClassDynamic) {
				assertEquals(PARENT2, ((ClassDynamic) posts.getItemAtPosition(i)).userGuid);
				shown++;
			}
		}
		// The first page holds at most 10 posts. The store count leaves out rows with limit 1 and
		// rows whose isVisible is "0". For example, 12 such rows show 10, while 4 rows show 4.
		assertEquals(Math.min(10, st.rows("dynamics", d -> PARENT2.equals(d.getString("userGuid")) && d.getIntValue("limit") != 1
				&& !"0".equals(d.getString("isVisible"))).size()), shown);
		Activity other = tapRow(posts, "今天去图书馆借了绘本。");
		assertTrue(other instanceof ReviseMySpeakDetailActivity);
		// The detail screen receives the post owner's guid in the "ownerGuid" extra.
		assertEquals(PARENT2, other.getIntent().getStringExtra("ownerGuid"));
	}

	/**
	 * The diary writer and the comment box refuse bad input on the screen with a toast, and the
	 * store stays unchanged.
	 */
	@Test
	public void diaryAndCommentTextIsCheckedOnScreen() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		int diaries = st.rows("dynamics", d -> d.getIntValue("type") == 1).size();
		my.findViewById(R.id.myLog).performClick();
		Activity list = app.run(1000);
		list.findViewById(R.id.right).performClick();
		Activity write = app.run(500);
		EditText title = (EditText) write.findViewById(R.id.dailyTitle), content = (EditText) write.findViewById(R.id.dailyContent);
		// Each case is title, content and expected toast: both empty; content under 10 characters;
		// and a title over 20 characters with valid content.
		String[][] cases = { { "", "", "标题或内容不能为空" }, { "周末", "天气很好", "日志内容不能少于10字" },
				{ "这是一个超过二十个字的日志标题，写得太长了一点", "今天在小区里练习骑车，摔了两次也没有哭。", "日志标题限制20字" } };
		for (String[] c : cases) {
			title.setText(c[0]);
			content.setText(c[1]);
			// Every case presses the same save button on the same writer, whose fields are
			// overwritten before each press.
			write.findViewById(R.id.right).performClick();
			app.run(300);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The writer stays open after all three refusals.
		assertFalse(write.isFinishing());
		assertEquals(diaries, st.rows("dynamics", d -> d.getIntValue("type") == 1).size());
		write.finish();
		app.run(300);

		Activity detail = tapRow((ListView) list.findViewById(R.id.listView), "第一次自己吃饭");
		int reviews = st.rows("reviews").size();
		detail.findViewById(R.id.reviewLayout).performClick();
		((EditText) detail.findViewById(R.id.contentET)).setText("  ");
		detail.findViewById(R.id.btn_send).performClick();
		app.run(300);
		assertEquals("请输入评论内容..", ShadowToast.getTextOfLatestToast());
		assertEquals(reviews, st.rows("reviews").size());
	}

	/**
	 * The account with no points tries to reward a collected speak and to collect it again, and
	 * the parent's ranking screen hides the list of who rewarded her.
	 */
	@Test
	public void theStandInRefusesRewardsWithoutPointsAndASecondCollection() {
		Activity my = myTab("my_parent", "myparent123");
		Store st = AppDriver.store();
		my.findViewById(R.id.myCollect).performClick();
		Activity speak = tapRow((ListView) app.run(1000).findViewById(R.id.listView), "今天去图书馆借了绘本。");
		assertTrue(speak instanceof ReviseMySpeakDetailActivity);
		// The delete control is hidden because the speak belongs to another user.
		assertEquals(View.GONE, speak.findViewById(R.id.delTV).getVisibility());
		speak.findViewById(R.id.shangTV).performClick();
		app.run(500);
		// The refusal toast shows the points the store holds for this account.
		assertEquals("积分不足,剩余" + st.account(POOR_PARENT).getIntValue("points") + "积分", ShadowToast.getTextOfLatestToast());
		assertTrue(st.rows("rewards", w -> POOR_PARENT.equals(w.getString("userGuid"))).isEmpty());
		// This account has collected the speak already, so the toast is "已收藏" and the count stays
		// at one.
		speak.findViewById(R.id.collectLayout).performClick();
		app.run(500);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, st.rows("collections", c -> POOR_PARENT.equals(c.getString("userGuid"))).size());
		speak.finish();
		app.run(300);

		// Parents see the charm ranking without the list of who rewarded them.
		app.current().finish();
		app.run(300);
		my.findViewById(R.id.rankLayout).performClick();
		Activity ranking = app.run(1000);
		assertTrue(ranking instanceof ReviseTeacherRankingActivity);
		// The right-hand button that opens the reward list is gone for a parent.
		assertEquals(View.GONE, ranking.findViewById(R.id.right).getVisibility());
	}

	/**
	 * A teaching plan opened from the class tab shows in the article detail, and a comment on it
	 * is stored against the plan.
	 */
	@Test
	public void aTeachingPlanOpensInTheArticleDetailAndTakesComments() {
		Activity classTab = AppDriver.tab(app.login("parent", "parent123"), R.id.classBtn);
		app.run(1000);
		// The class tab's entry is found by its text anywhere in the window, not in a list.
		tapIn(classTab.getWindow().getDecorView(), "教学计划");
		// app.current is the plan list screen opened by that entry.
		Activity plan = tapRow((ListView) app.current().findViewById(R.id.listView), "五月第三周教学计划");
		assertTrue(plan instanceof TeachPlanDetailActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("教学计划详情", "五月第三周教学计划", "李老师")));
		plan.findViewById(R.id.reviewLayout).performClick();
		((EditText) plan.findViewById(R.id.contentET)).setText("孩子很喜欢折纸小船");
		plan.findViewById(R.id.btn_send).performClick();
		app.run(500);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// One review whose target is the plan and whose author is the parent.
		assertEquals(1, AppDriver.store().rows("reviews", v -> WEEK3_PLAN.equals(v.getString("targetGuid")) && PARENT.equals(v.getString("userGuid"))).size());
	}
}

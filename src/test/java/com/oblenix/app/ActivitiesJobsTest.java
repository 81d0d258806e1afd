/*
 * Drives the app's activities tab end to end through an AppDriver that logs in, advances the main
 * looper by fixed steps and exposes a store of server-side rows. Each test reaches a screen by
 * tapping real views or list rows, types into its fields, taps a send button, then checks both the
 * toast text and the rows in the store. Helpers locate list rows by serialising each adapter item
 * to JSON and searching for a text, so tests never depend on row positions. After a tap, a helper
 * usually runs the app for STEP milliseconds, and screens that load in several answers are waited
 * on with settled() or until().
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.PARENT3;
import static com.oblenix.app.AppDriver.findShown;
import static com.oblenix.app.AppDriver.texts;
import static com.oblenix.app.AppDriver.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.AdWithinChainActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseActiviesEduQuesActivity;
import com.oblenix.app.activity.revise.ReviseActiviesJoinDetailActivity;
import com.oblenix.app.activity.revise.ReviseActiviesQuweiActivity;
import com.oblenix.app.activity.revise.ReviseActiviesRuleActivity;
import com.oblenix.app.activity.revise.ReviseActiviesWishDetailActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYoujiangActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYoujiangMyActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYuerActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYuerDetailActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYuerUpdateActivity;
import com.oblenix.app.activity.revise.ReviseActivitiesQinziActivity;
import com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity;
import com.oblenix.app.activity.revise.ReviseAddSpeakActivity;
import com.oblenix.app.activity.revise.ReviseBabyShowActivity;
import com.oblenix.app.activity.revise.ReviseBabyShowDetailActivity;
import com.oblenix.app.activity.revise.ReviseChildCareAndGrassListActivity;
import com.oblenix.app.activity.revise.ReviseFeedbackActivity;
import com.oblenix.app.activity.revise.ReviseFeedbackDetailActivity;
import com.oblenix.app.activity.revise.ReviseParentChildStoryActivity;
import com.oblenix.app.activity.revise.ReviseParentChildStoryDetailActivity;
import com.oblenix.app.activity.revise.ReviseRecomendActivity;
import com.oblenix.app.activity.revise.ReviseRecomendListActivity;
import com.oblenix.app.activity.revise.ReviseTeacherParentStudyActivity;
import com.oblenix.app.activity.revise.ReviseTeacherParentStudyDetailActivity;
import com.oblenix.app.activity.revise.ReviseWishActivity;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.model.revise.ActiviesMain;
import com.oblenix.app.model.revise.ActiviesYuer;
import com.oblenix.app.model.revise.ParentChildStory;
import com.oblenix.app.util.DynamicListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The activities tab, from the login screen through the tab's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {
	/** How long the app runs after each step: enough for its calls to the stand-in to come back. */
	private static final int STEP = 400;
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own driver
	 * from this initialiser.
	 */
	private final AppDriver app = new AppDriver();

	/** Chooses the photos in the picker in front and hands them back to the screen that opened it. */
	private void pick(Activity screen, String... paths) {
		// The picker must already be the front screen, opened by tapping the caller's picture
		// button, or the assertion below fails.
		Activity picker = app.current();
		assertTrue(picker instanceof SelectImgsActivityRevise);
		// The caller reads the chosen paths from the "files" string-list extra, so the list is
		// built in the order the paths are given.
		Intent data = new Intent().putStringArrayListExtra("files", new ArrayList<>(Arrays.asList(paths)));
		picker.setResult(Activity.RESULT_OK, data);
		picker.finish();
		// Finishing the picker does not deliver its result here, so the result is handed to the
		// opening screen's shadow, which calls its onActivityResult with the same intent and data.
		shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, data);
		// A shorter run than STEP, enough for the screen to add the picked photos before the
		// caller taps send.
		app.run(300);
	}

	/** Logs in and opens the activities tab once the main frame has stored the ads. */
	private Activity activitiesTab(String user, String password) {
		// login returns the main frame; the run that follows lets it finish its own start-up
		// requests before the tab is opened.
		Activity frame = app.login(user, password);
		app.run(STEP);
		// Switching tabs before those requests return would leave the tab without the stored ads
		// that the banner tests rely on.
		Activity tab = AppDriver.tab(frame, R.id.activityBtn);
		app.run(STEP);
		app.settled(); // the feed comes in several answers
		return tab;
	}

	/** Shows the banner at the index and taps the feed list, as a finger does. */
	private Activity tapBanner(Activity tab, int index) {
		((ViewFlipper) tab.findViewById(R.id.ViewFlipper01)).setDisplayedChild(index);
		// The touch goes to the feed list rather than to the flipper, so whichever banner the
		// flipper is showing decides what the tap opens.
		View list = tab.findViewById(R.id.listView);
		// Down and up land on the same point 50 ms apart, well inside the long-press timeout, so
		// gesture handling reads them as a single tap and not a press or fling.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		// Returns the screen in front after the step, which is the screen the banner opened.
		return app.run(STEP);
	}

	/** The titles of the feed list's rows, as its adapter holds them. */
	private static List<String> titles(Activity tab) {
		// Only ActiviesMain items give a title; header, footer or other item types are skipped, so
		// indexes in this list need not match list positions.
		List<String> out = new ArrayList<>();
		for (Object item : items(tab, R.id.listView)) {
			if (item instanceof ActiviesMain) {
				out.add(((ActiviesMain) item).getTitle());
			}
		}
		return out;
	}

	/** The items of a list's adapter (headers and footers included, as list positions count them). */
	private static List<Object> items(Activity a, int listId) {
		// Positions start at the adapter's first item, so when a header is counted, row 0 is that
		// header and not the first feed entry.
		ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			out.add(ad.getItem(i));
		}
		return out;
	}

	/** The list position of the first item whose fields hold the text. */
	private static int position(Activity a, int listId, String text) {
		// The items are read fresh on every call, so a list that has reloaded since the last
		// lookup is searched as it is now.
		List<Object> all = items(a, listId);
		for (int i = 0; i < all.size(); i++) {
			// Matching the serialised item finds the text in any field, nested ones included; null
			// items are skipped, and the first match wins when two rows hold the same text.
			if (all.get(i) != null && JSON.toJSONString(all.get(i)).contains(text)) {
				return i;
			}
		}
		// The message lists every item as JSON, so a failing lookup shows what the list actually
		// held.
		throw new AssertionError("no row with " + text + " in " + JSON.toJSONString(all));
	}

	/** Clicks the list row whose item holds the text. */
	private Activity clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		int i = position(a, listId, text);
		// A fresh row view is made for the click, and the position doubles as the id; listeners
		// that use only the position behave as they would for a real tap.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		app.run(STEP);
		// settled waits until the new screen's loads have answered, and its result is the screen
		// then in front.
		return app.settled(); // the screen it opens loads from the server
	}

	/** The row view the list's adapter makes for the item holding the text. */
	private static View rowView(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		// Tests also call this only to assert that a row exists, because position throws when no
		// item holds the text.
		return list.getAdapter().getView(position(a, listId, text), null, list);
	}

	/**
	 * Clicks through the view's own listener, then returns the screen in front after one step,
	 * which may be a newly opened screen.
	 */
	private Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return app.run(STEP);
	}

	/** Whether the front screen shows every text, each within one of its views. */
	private boolean shown(String... texts) {
		// Joining with newlines means a searched text without a newline can only match inside one
		// view's text, never across two neighbouring views.
		String all = String.join("\n", app.visibleTexts());
		for (String t : texts) {
			if (!all.contains(t)) {
				// Prints the first missing text and what was visible, so a failed
				// assertTrue(shown(...)) can be diagnosed from the log.
				System.out.println("not shown: " + t + " in " + app.visibleTexts());
				return false;
			}
		}
		return true;
	}

	private static String toast() {
		// Only the most recent toast is returned, so tests read it straight after the step that
		// should raise it, before a later step can replace it.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedAndBannersOpenTheirLinks() {
		Activity tab = activitiesTab("parent", "parent123");
		List<String> titles = titles(tab);
		// The first five titles are checked in order; the entries further down are only checked
		// for presence, so their order may change freely.
		assertEquals(Arrays.asList("小小画家绘画比赛", "春季运动会摄影展", "六一儿童节才艺秀", "亲子手工大赛", "如何培养孩子的阅读习惯"), titles.subList(0, 5));
		assertTrue(titles.containsAll(Arrays.asList("宝宝秀：我会自己穿衣服", "小熊找妈妈", "如何组织户外游戏")));
		// Rows open their own screens: a story, a teacher-college course.
		assertTrue(clickRow(tab, R.id.listView, "小熊找妈妈") instanceof ReviseParentChildStoryDetailActivity);
		// The tab stays usable after a row has opened another screen, because clickRow works on
		// the tab's own views and not on the front screen.
		assertTrue(clickRow(tab, R.id.listView, "如何组织户外游戏") instanceof ReviseTeacherParentStudyDetailActivity);
		assertTrue(tapBanner(tab, 0) instanceof ReviseActiviesYoujiangActivity);
		Activity web = tapBanner(tab, 1);
		assertTrue(web.getIntent().getStringExtra("linkUrl").startsWith("http://www.school-app.example/"));
		// The banner's page must carry the title of a feed article, which shows that this banner
		// links to that article's web page.
		assertTrue(AppDriver.page(web).contains("<title>如何培养孩子的阅读习惯</title>"));
		assertTrue(tapBanner(tab, 2) instanceof AdWithinChainActivity);
		assertTrue(app.visibleTexts().contains("家园共育月"));
	}

	@Test
	public void joinInviteAndVoteInPrizeActivities() {
		Activity tab = activitiesTab("parent", "parent123");
		Activity detail = clickRow(tab, R.id.listView, "小小画家绘画比赛");
		assertTrue(detail instanceof ReviseActivitiesYoujiangDetailNewActivity);
		assertTrue(click(detail, R.id.rule) instanceof ReviseActiviesRuleActivity);
		// shown reads the rule screen, which is now in front, while detail keeps its own views for
		// the next checks.
		assertTrue(shown("一等奖  [获奖人数:1]", "儿童画板", "水彩笔套装"));
		assertEquals("我要报名", ((TextView) detail.findViewById(R.id.add)).getText().toString());
		Activity join = click(detail, R.id.add);
		((EditText) join.findViewById(R.id.content)).setText("我画了一棵开花的树");
		click(join, R.id.right);
		assertEquals("报名成功，等待审核", toast());
		assertTrue(join.isFinishing());
		// Exactly one stored sign-up must pair the typed content with the logged-in parent, so a
		// double submit would fail this check.
		assertEquals(1, AppDriver.store().rows("activitySigns", x -> "我画了一棵开花的树".equals(x.getString("content"))
				&& PARENT.equals(x.getString("userGuid"))).size());
		// After the join screen closes, the detail list must already hold the new entry, or the
		// lookup throws.
		rowView(detail, R.id.listView, "我画了一棵开花的树");

		// In a running activity one has joined, the button invites the class's people instead.
		detail = clickRow(tab, R.id.listView, "亲子手工大赛");
		// The same button reads differently here than on the drawing contest, because this user
		// has already joined this running activity.
		assertEquals("我要邀请", ((TextView) detail.findViewById(R.id.add)).getText().toString());
		Activity invite = click(detail, R.id.add);
		clickRow(invite, R.id.mListView, "王小红");
		click(invite, R.id.btn_send);
		assertEquals("邀请成功", toast());
		// Reads the first invite row, so the check relies on this invite being the first one in
		// the store.
		assertEquals(PARENT2, AppDriver.store().rows("activityInvites").get(0).getString("targetUserList"));

		// A vote for someone else's entry.
		rowView(detail, R.id.listView, "用纸箱").findViewById(R.id.vote).performClick();
		app.run(STEP);
		assertEquals("投票成功", toast());
		// The vote is counted on the stored entry looked up by its guid, not through the screen.
		assertEquals(4, AppDriver.store().row("activitySigns", "590a81df-5268-4e6a-a23b-ff8e2404db10").getIntValue("votes"));
	}

	@Test
	public void prizeActivityEntryPhotoGoesUpAtMost980PxWide() throws Exception {
		// Opens the drawing contest from the feed and taps its join button, leaving the join
		// screen in front.
		Activity join = click(clickRow(activitiesTab("parent", "parent123"), R.id.listView, "小小画家绘画比赛"), R.id.add);
		((EditText) join.findViewById(R.id.content)).setText("我画了一片大海");
		click(join, R.id.picture);
		// The photo is made 1100 px wide, wider than the 980 px limit, so a picture that goes up
		// unscaled fails the final check.
		pick(join, AppDriver.photo("sea.png", 1100));
		click(join, R.id.right);
		// Sending uploads the photo before the sign-up is saved, so the test waits for the screen
		// to finish rather than for a fixed step.
		app.until(join::isFinishing);
		JSONObject sign = AppDriver.store().rows("activitySigns", x -> "我画了一片大海".equals(x.getString("content"))).get(0);
		// imgs holds comma-separated file names; the first is turned into a file URL, and only its
		// path is fetched back.
		byte[] sent = AppDriver.fetch(new URL(Store.fileUrl(sign.getString("imgs").split(",")[0])).getPath());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Decoding bounds only fills outWidth and outHeight without building the bitmap, which is
		// all the width check needs.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
		// A decode failure leaves outWidth non-positive, so the first half of the check also
		// catches bytes that are not an image.
		assertTrue(size.outWidth + " px", size.outWidth > 0 && size.outWidth <= 980);
	}

	@Test
	public void myEntriesEditCommentPraiseAndTestimonial() {
		Activity tab = activitiesTab("parent2", "parent2123");
		// The right button of the activity detail opens the user's own entries for that activity.
		Activity my = click(clickRow(tab, R.id.listView, "亲子手工大赛"), R.id.right);
		assertTrue(my instanceof ReviseActiviesYoujiangMyActivity);

		// A refused entry is changed and goes back to review.
		rowView(my, R.id.listView, "我的画").findViewById(R.id.changeBtn).performClick();
		Activity update = app.run(STEP);
		((EditText) update.findViewById(R.id.content)).setText("我的画：春天的小河");
		click(update, R.id.right);
		assertEquals("修改成功，期待好运吧", toast());
		JSONObject refused = AppDriver.store().row("activitySigns", "b3280082-8053-4094-99ea-798acf8659fe");
		assertEquals("我的画：春天的小河", refused.getString("content"));
		// A saved edit must reset the entry's review state to 0 besides storing the new content.
		assertEquals(0, refused.getIntValue("checkState"));

		// The running entry takes a praise and a comment.
		Activity entry = clickRow(my, R.id.listView, "用纸箱");
		assertTrue(entry instanceof ReviseActiviesJoinDetailActivity);
		// A praise is counted on the stored entry, not on a separate row.
		click(entry, R.id.praiseLayout);
		assertEquals(1, AppDriver.store().row("activitySigns", "590a81df-5268-4e6a-a23b-ff8e2404db10").getIntValue("praisetimes"));
		((EditText) entry.findViewById(R.id.contentET)).setText("谢谢大家投票");
		click(entry, R.id.btn_send);
		assertEquals("评论成功", toast());
		// The comment is tied to the entry through articleGuid, so exactly one review must carry
		// both that guid and the typed text.
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "谢谢大家投票".equals(v.getString("content"))
				&& "590a81df-5268-4e6a-a23b-ff8e2404db10".equals(v.getString("articleGuid"))).size());

		// The prize winner writes a testimonial, which is also posted as a speak.
		Activity won = clickRow(my, R.id.listView, "接力赛");
		// The second operation button offers a testimonial only on the entry that won a prize.
		assertEquals("发表感言", ((TextView) won.findViewById(R.id.btn_opera2)).getText().toString());
		Activity speech = click(won, R.id.btn_opera2);
		((EditText) speech.findViewById(R.id.content)).setText("感谢老师，感谢评委");
		click(speech, R.id.right);
		assertEquals("发表成功", toast());
		assertEquals("感谢老师，感谢评委", AppDriver.store().row("activitySigns", "c7e703db-6923-4976-a60f-b911b1c4dc8f").getString("awardspeech"));
		// Store.text reads the post's content field; a prefix match allows text the app adds after
		// the testimonial when it posts it.
		assertEquals(1, AppDriver.store().rows("dynamics", d -> Store.text(d, "content").startsWith("感谢老师，感谢评委")).size());
	}

	/** Logs in and opens the parent-child hub from the activities tab. */
	private Activity hub(String user, String password) {
		Activity tab = activitiesTab(user, password);
		// The hub button is on the activities tab, so the hub opens from there.
		tab.findViewById(R.id.btn_qinzi).performClick();
		return app.run(STEP);
	}

	@Test
	public void parentChildHubListsSharesTopicsQuestionsAndWishes() {
		Activity hub = hub("parent", "parent123");
		assertTrue(hub instanceof ReviseActivitiesQinziActivity);
		// All hub items are serialised once, so each expected text may sit in any kind of row.
		String rows = JSON.toJSONString(items(hub, R.id.listView));
		for (String t : new String[] { "周末带孩子做了水果沙拉", "大家家里的孩子挑食吗", "每天早上都哭", "希望今年能去看大海" }) {
			assertTrue(t, rows.contains(t));
		}
		// Clicking the row view itself runs the row's own listener, where clickRow would go
		// through the list's item click.
		rowView(hub, R.id.listView, "大家家里的孩子挑食吗").performClick();
		assertTrue(app.run(STEP) instanceof ReviseActiviesYuerDetailActivity);
		assertTrue(shown("孩子挑食怎么办"));
	}

	@Test
	public void hobbySharesListAndPost() {
		Activity hub = hub("parent3", "parent3123");
		// The hub's hobby button opens the shares list.
		Activity shares = click(hub, R.id.btn_quwei);
		assertTrue(shares instanceof ReviseActiviesQuweiActivity);
		rowView(shares, R.id.listView, "分享一个手指游戏");
		rowView(shares, R.id.listView, "周末带孩子做了水果沙拉");
		// Points are read before posting, so the sign-in reward can be checked as a difference.
		int points = AppDriver.store().accountByLogin("parent3").getIntValue("points");
		Activity add = click(shares, R.id.btn_share);
		((EditText) add.findViewById(R.id.content)).setText("今天一起种了向日葵");
		click(add, R.id.right);
		assertTrue(add.isFinishing());
		// The post is found in the dynamics rows by its content; get(0) fails if none was saved.
		JSONObject post = AppDriver.store().rows("dynamics", d -> "今天一起种了向日葵".equals(d.getString("content"))).get(0);
		assertEquals(4, post.getIntValue("limit"));
		assertEquals(PARENT3, post.getString("userGuid"));
		// The share is followed by the day's sign-in; its reward goes to the points.
		String sign = toast();
		// The toast read here is the sign-in toast, raised after the share's own reply.
		assertTrue(sign, sign.matches("签到奖励：\\d+积分"));
		// Deleting every non-digit leaves the reward; for example, a toast with 5 points gives
		// "5", and the account must then grow by exactly 5.
		int reward = Integer.parseInt(sign.replaceAll("\\D", ""));
		assertEquals(points + reward, AppDriver.store().accountByLogin("parent3").getIntValue("points"));
	}

	@Test
	public void parentingTopicsPostVoteCommentDelete() throws Exception {
		// Goes from the hub to the parenting topics list.
		Activity topics = click(hub("parent2", "parent2123"), R.id.btn_yuer);
		assertTrue(topics instanceof ReviseActiviesYuerActivity);
		rowView(topics, R.id.listView, "睡前要不要讲故事");

		// A topic with a photo: the photo reaches the file server, the topic the store.
		Activity add = click(topics, R.id.btn_join);
		((EditText) add.findViewById(R.id.titleET)).setText("带娃去露营");
		((EditText) add.findViewById(R.id.content)).setText("第一次搭帐篷，孩子特别兴奋。");
		click(add, R.id.picture);
		pick(add, AppDriver.photo("tent.png", 100));
		click(add, R.id.right);
		// Runs background services besides the looper, since the photo upload does not finish on
		// the main looper alone.
		app.runServices(STEP);
		assertTrue(add.isFinishing());
		JSONObject topic = AppDriver.store().rows("eduTopics", t -> "带娃去露营".equals(t.getString("title"))).get(0);
		assertEquals(PARENT2, topic.getString("userGuid"));
		// The first image name goes through Store.fileUrl, and more than 1024 from uploaded means
		// the photo itself reached the file server.
		assertTrue(uploaded(Store.fileUrl(topic.getString("imgs").split(",")[0])) > 1024);
		// Its row and its detail show its picture, as the file server serves it.
		assertEquals(1, ((ViewGroup) rowView(topics, R.id.listView, "带娃去露营").findViewById(R.id.imgLayout)).getChildCount());
		assertEquals(1, ((ViewGroup) clickRow(topics, R.id.listView, "带娃去露营").findViewById(R.id.imgLayout)).getChildCount());
		// The item is read back from the list's adapter, so its thumbnail name is the one the
		// screen uses to show the photo.
		ActiviesYuer shownTopic = (ActiviesYuer) items(topics, R.id.listView).get(position(topics, R.id.listView, "带娃去露营"));
		assertTrue(uploaded(shownTopic.thumbImgs.split(",")[0]) > 1024);

		// Someone else's topic: vote once, comment.
		Activity detail = clickRow(topics, R.id.listView, "孩子挑食怎么办");
		app.pastAnswerCache(); // the user reads the topic first, so the reload after the vote is answered afresh
		((RadioButton) detail.findViewById(R.id.supportRB)).setChecked(true);
		// Checking the radio button sends the vote at once; no separate send button is tapped.
		app.run(STEP);
		assertEquals("投票成功", toast());
		// The stored support count must read 3 after this single vote.
		assertEquals(3, AppDriver.store().row("eduTopics", "530b011e-a1d7-4b05-90a7-de12e92ee02a").getIntValue("supports"));
		// The detail reloads: the buttons hide with their group, and the result rows read 支持, 反对, 路过 with their counts.
		app.until(() -> detail.findViewById(R.id.voteRadioGroup).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.voteResultLayout).getVisibility());
		// texts returns the layout's texts in view order, so labels and counts must alternate
		// exactly as listed.
		assertEquals(Arrays.asList("支持", "3人", "反对", "1人", "路过", "0人"), texts(detail.findViewById(R.id.voteResultLayout)));
		((RadioButton) detail.findViewById(R.id.noSupportRB)).setChecked(true);
		app.run(STEP);
		// A second vote on the same topic is refused with its own toast.
		assertEquals("您已投过票啦", toast());
		((EditText) detail.findViewById(R.id.contentET)).setText("少吃零食，多带孩子运动");
		click(detail, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "少吃零食，多带孩子运动".equals(v.getString("content"))
				&& "530b011e-a1d7-4b05-90a7-de12e92ee02a".equals(v.getString("articleGuid"))).size());

		// The author deletes their own topic.
		Activity own = clickRow(topics, R.id.listView, "睡前要不要讲故事");
		// The delete button is visible only because this topic belongs to the logged-in user.
		assertEquals(View.VISIBLE, own.findViewById(R.id.delBtn).getVisibility());
		click(own, R.id.delBtn);
		assertEquals("删除成功", toast());
		// row returns null once the topic is gone from the store.
		assertEquals(null, AppDriver.store().row("eduTopics", "aa72a57f-f5cd-40db-80f3-17a9767a79e2"));
	}

	@Test
	public void topicReviewTakesOneLikeFromEachUser() {
		// Someone else's review that another user has disliked.
		JSONObject review = AppDriver.store().insert("actReviews", JSONObject.parseObject("{articleGuid:'530b011e-a1d7-4b05-90a7-de12e92ee02a',"
				+ "userGuid:'0e500000-0000-4000-8000-000000000004',pGuid:'" + Store.ZERO_GUID + "',targetUserGuid:'" + Store.ZERO_GUID + "',"
				+ "content:'多带孩子去户外跑跑',imgs:'',praisetimes:0,rePraisetimes:1,updateTimeStr:'2024-05-06 08:00:00'}"));
		// Goes from the hub to the topics list and opens the topic that holds the inserted review.
		Activity detail = clickRow(click(hub("parent2", "parent2123"), R.id.btn_yuer), R.id.listView, "孩子挑食怎么办");
		// The user likes it, then taps like again: one like counts and shows.
		for (int tap = 0; tap < 2; tap++) {
			// The row is fetched anew each time, since the list may rebuild its rows after the
			// first like.
			rowView(detail, R.id.listView, "多带孩子去户外跑跑").findViewById(R.id.praiseLayout).performClick();
			app.settled();
		}
		assertEquals("您已对该评论发表过看法", toast());
		// The count is read from the object insert returned, which the test expects to follow the
		// stored review.
		assertEquals(1, review.getIntValue("praisetimes"));
		// The row rebuilt from the list after the taps must show the single like.
		assertEquals("1", ((TextView) rowView(detail, R.id.listView, "多带孩子去户外跑跑").findViewById(R.id.praiseNum)).getText().toString());
	}

	@Test
	public void topicEditScreenSavesIntoTheSameTopic() {
		final String guid = "aa72a57f-f5cd-40db-80f3-17a9767a79e2";
		// Logging in is enough here; the edit screen is opened straight from the frame rather than
		// through the lists.
		Activity frame = app.login("parent2", "parent2123");
		// The topic count is taken before saving, so an edit that inserted a new topic instead of
		// updating would show as one extra row.
		int topics = AppDriver.store().rows("eduTopics").size();
		// The topicGuid extra tells the edit screen which stored topic to load and overwrite.
		Activity edit = app.open(new Intent(frame, ReviseActiviesYuerUpdateActivity.class).putExtra("topicGuid", guid));
		((EditText) edit.findViewById(R.id.titleET)).setText("睡前讲几个故事合适");
		((EditText) edit.findViewById(R.id.content)).setText("讲两个就关灯。");
		click(edit, R.id.right);
		// Waits for the saved title, since the save reply may take longer than one step.
		app.until(() -> "睡前讲几个故事合适".equals(AppDriver.store().row("eduTopics", guid).getString("title")));
		assertEquals("睡前讲几个故事合适", AppDriver.store().row("eduTopics", guid).getString("title"));
		assertEquals("讲两个就关灯。", AppDriver.store().row("eduTopics", guid).getString("content"));
		// The same guid now holds the new text, and the row count is unchanged, so the save
		// updated and did not insert.
		assertEquals(topics, AppDriver.store().rows("eduTopics").size());
	}

	@Test
	public void educationQuestionsAskAnswerAdopt() {
		// This user reaches the education questions through the hub.
		Activity questions = click(hub("activities_mom", "activities123"), R.id.btn_jiaoyu);
		assertTrue(questions instanceof ReviseActiviesEduQuesActivity);
		rowView(questions, R.id.listView, "几岁开始学写字合适");

		// Asking puts the bounty aside from the asker's points.
		Activity ask = click(questions, R.id.btn_join);
		((EditText) ask.findViewById(R.id.titleET)).setText("怎样让孩子爱上刷牙");
		((EditText) ask.findViewById(R.id.content)).setText("每次刷牙都要哄很久。");
		((EditText) ask.findViewById(R.id.numEdt)).setText("10");
		// Points are read after the bounty is typed but before sending, so the drop can be checked
		// exactly.
		int points = AppDriver.store().accountByLogin("activities_mom").getIntValue("points");
		click(ask, R.id.picture);
		pick(ask, AppDriver.photo("brush.png", 100));
		click(ask, R.id.right);
		app.runServices(STEP);
		assertEquals("提问成功", toast());
		assertEquals(10, AppDriver.store().rows("eduQas", q -> "怎样让孩子爱上刷牙".equals(q.getString("title"))).get(0).getIntValue("points"));
		// The bounty of 10 is both stored on the question and taken from the asker's points.
		assertEquals(points - 10, AppDriver.store().accountByLogin("activities_mom").getIntValue("points"));
		// Once that photo has gone up, a question without photos shows once, also when the list reloads.
		ask = click(questions, R.id.btn_join);
		((EditText) ask.findViewById(R.id.titleET)).setText("孩子不爱喝水怎么办");
		((EditText) ask.findViewById(R.id.content)).setText("一天只喝半杯水。");
		click(ask, R.id.right);
		((DynamicListView) questions.findViewById(R.id.listView)).doRefresh();
		app.run(STEP);
		// Exactly one list item may hold the title, so a duplicate row from the reload would fail
		// this check.
		assertEquals(1, items(questions, R.id.listView).stream().filter(i -> JSON.toJSONString(i).contains("孩子不爱喝水怎么办")).count());

		Activity other = clickRow(questions, R.id.listView, "几岁开始学写字合适");
		// The other user's question starts with no answers on its counter.
		assertEquals("0", ((TextView) other.findViewById(R.id.answerNum)).getText().toString());
		((EditText) other.findViewById(R.id.contentET)).setText("先练握笔和涂鸦就好");
		click(other, R.id.btn_send);
		assertEquals("回答成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "先练握笔和涂鸦就好".equals(v.getString("content"))
				&& "4c8c71e1-357f-4c25-a33c-59cb3cb9e16c".equals(v.getString("articleGuid"))).size());
		// One answer counts once, on the screen and when the question is opened again.
		assertEquals("1", ((TextView) other.findViewById(R.id.answerNum)).getText().toString());
		// The answer line must agree with the counter above it.
		assertTrue(shown("已有1人回答喽..."));
		// The question screen is closed and the answer cache passed, so reopening it loads the
		// count afresh instead of from a kept answer.
		other.finish();
		app.pastAnswerCache();
		other = clickRow(questions, R.id.listView, "几岁开始学写字合适");
		assertEquals("1", ((TextView) other.findViewById(R.id.answerNum)).getText().toString());

		// Adopting an answer on one's own question hands its author the bounty.
		int teacherPoints = AppDriver.store().accountByLogin("teacher").getIntValue("points");
		Activity mine = clickRow(questions, R.id.listView, "孩子晚上总踢被子");
		// The operation button in the answer's row adopts it, since this question belongs to the
		// logged-in user.
		rowView(mine, R.id.listView, "睡袋").findViewById(R.id.operaBtn).performClick();
		app.run(STEP);
		assertEquals("采纳成功", toast());
		assertEquals(1, AppDriver.store().row("actReviews", "f61f0a27-5da1-4f61-8adc-974bfe696170").getIntValue("isAccepted"));
		// Adopting must raise the answer author's points by exactly 20 and mark the answer as
		// accepted.
		assertEquals(teacherPoints + 20, AppDriver.store().accountByLogin("teacher").getIntValue("points"));
	}

	@Test
	public void educationQuestionOddBountyGoesAsTheEvenAmount() {
		// Opens the question form from the hub's education list, with two clicks chained.
		Activity ask = click(click(hub("activities_mom", "activities123"), R.id.btn_jiaoyu), R.id.btn_join);
		((EditText) ask.findViewById(R.id.titleET)).setText("孩子怕黑怎么办");
		((EditText) ask.findViewById(R.id.content)).setText("晚上不敢一个人睡。");
		((EditText) ask.findViewById(R.id.numEdt)).setText("7");
		int points = AppDriver.store().accountByLogin("activities_mom").getIntValue("points");
		click(ask, R.id.right);
		assertEquals("提问成功", toast());
		// An odd bounty of 7 is stored as 6, and 6 is what leaves the points, so an odd amount
		// goes down to the even number below it.
		assertEquals(6, AppDriver.store().rows("eduQas", q -> "孩子怕黑怎么办".equals(q.getString("title"))).get(0).getIntValue("points"));
		assertEquals(points - 6, AppDriver.store().accountByLogin("activities_mom").getIntValue("points"));
	}

	@Test
	public void wishWallMakeCommentAndSendRoses() {
		Activity wall = click(hub("parent3", "parent3123"), R.id.btn_xuyuan);
		assertTrue(wall instanceof ReviseWishActivity);
		rowView(wall, R.id.listView, "想要一辆红色的自行车");

		// The wish button on the wall opens the form for a new wish.
		Activity make = click(wall, R.id.btn_wish);
		((EditText) make.findViewById(R.id.content)).setText("希望学会游泳");
		click(make, R.id.right);
		assertEquals("许愿成功喽，祝愿望成真哦！", toast());
		assertEquals(1, AppDriver.store().rows("wishes", w -> "希望学会游泳".equals(w.getString("content"))
				&& PARENT3.equals(w.getString("userGuid"))).size());

		// The row's item layout carries the click that opens the wish, not the whole row view.
		rowView(wall, R.id.listView, "希望今年能去看大海").findViewById(R.id.itemLayout).performClick();
		Activity wish = app.run(STEP);
		assertTrue(wish instanceof ReviseActiviesWishDetailActivity);
		assertTrue(shown("希望今年能去看大海"));
		click(wish, R.id.praiseLayout);
		// The stored praise count must read 4 after this one praise.
		assertEquals(4, AppDriver.store().row("wishes", "e855fd48-c344-409e-8613-44c4b31fa691").getIntValue("praisetimes"));
		((EditText) wish.findViewById(R.id.contentET)).setText("一定会实现的");
		click(wish, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "一定会实现的".equals(v.getString("content"))
				&& "e855fd48-c344-409e-8613-44c4b31fa691".equals(v.getString("articleGuid"))).size());
	}

	@Test
	public void wishCommentIsAddressedToTheWishAuthor() {
		Activity wall = click(hub("parent3", "parent3123"), R.id.btn_xuyuan);
		rowView(wall, R.id.listView, "希望今年能去看大海").findViewById(R.id.itemLayout).performClick();
		Activity wish = app.run(STEP);
		// Tapping the review layout first sets the comment's target before the text is typed.
		click(wish, R.id.reviewLayout);
		((EditText) wish.findViewById(R.id.contentET)).setText("祝你梦想成真");
		click(wish, R.id.btn_send);
		assertEquals("评论成功", toast());
		// The stored comment must name the wish's author as its target user, not the commenter.
		assertEquals(PARENT2, AppDriver.store().rows("actReviews", v -> "祝你梦想成真".equals(v.getString("content"))).get(0)
				.getString("targetUserGuid"));
	}

	@Test
	public void freeCoursesOfChildCareAndGrowth() {
		Activity tab = activitiesTab("parent", "parent123");
		// Parents have the parent school but not the teacher college.
		assertEquals(View.GONE, tab.findViewById(R.id.btn_teacherCollege).getVisibility());
		// On the tab itself this button opens the child-care course list, while on the hub the
		// same id opens the shares list.
		Activity care = click(tab, R.id.btn_quwei);
		assertTrue(care instanceof ReviseChildCareAndGrassListActivity);
		rowView(care, R.id.mListView, "换季如何预防感冒");
		// Opening a course article counts a read, so its stored readtimes must be 1 afterwards.
		Activity article = clickRow(care, R.id.mListView, "宝宝发烧了怎么办");
		assertTrue(article instanceof ReviseTeacherParentStudyDetailActivity);
		assertTrue(shown("宝宝发烧了怎么办", "健康护理", "发烧"));
		assertEquals(1, AppDriver.store().row("courses", "30ec158b-b334-4cf9-9dec-65b449386a45").getIntValue("readtimes"));
		// The tab is still usable after the article opens, so the growth list opens from the same
		// tab.
		Activity grow = click(tab, R.id.btn_jiaoyu);
		rowView(grow, R.id.mListView, "适合三岁孩子的绘本");
		rowView(grow, R.id.mListView, "孩子的第一双运动鞋");
	}

	@Test
	public void parentSchoolAndTeacherCollegeWithTheirTags() {
		// A teacher login shows the teacher-college button that parents do not get.
		Activity tab = activitiesTab("teacher", "teacher123");
		Activity college = click(tab, R.id.btn_teacherCollege);
		assertTrue(college instanceof ReviseTeacherParentStudyActivity);
		assertTrue(shown("教师学院"));
		rowView(college, R.id.mListView, "和家长沟通的三个技巧");
		Activity school = click(tab, R.id.btn_teaParentStudy);
		assertTrue(shown("家长课堂"));
		Activity article = clickRow(school, R.id.mListView, "怎样和孩子好好说话");
		// findShown finds the visible view with this tag text; clicking it opens the course list
		// filtered by that tag.
		findShown(article.getWindow().getDecorView(), "亲子沟通").performClick();
		Activity category = app.run(STEP);
		assertTrue(category instanceof ReviseTeacherParentStudyActivity);
		// The list opened from the tag shows the tag's name as its title.
		assertTrue(shown("亲子沟通"));
		rowView(category, R.id.mListView, "帮孩子度过入园焦虑");
	}

	/** Opens the share menu and picks the entry of the given position; returns the toast it gives. */
	private String share(Activity screen, int position) {
		// The right button opens the share popup; the menu is found in the latest popup window the
		// application has shown.
		click(screen, R.id.right);
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
		// Positions count grid cells from 0, and as with list rows a fresh view is made for the
		// click.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		app.run(STEP);
		// Returns the latest toast, which the chosen share entry raises.
		return toast();
	}

	@Test
	public void courseArticleLikeCommentRewardShareCollect() {
		// Opens the parent-school list straight from the tab.
		Activity school = click(activitiesTab("activities_mom", "activities123"), R.id.btn_teaParentStudy);
		Activity article = clickRow(school, R.id.mListView, "怎样和孩子好好说话");
		assertTrue(article instanceof ReviseTeacherParentStudyDetailActivity);
		final String guid = "f950e5e9-98c1-48db-b766-9db8b14cf3b6";

		// A praise is counted on the stored course by its guid.
		click(article, R.id.praiseLayout);
		assertEquals(1, AppDriver.store().row("courses", guid).getIntValue("praisetimes"));
		((EditText) article.findViewById(R.id.contentET)).setText("蹲下来说话很有用");
		click(article, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "蹲下来说话很有用".equals(v.getString("content")) && guid.equals(v.getString("articleGuid"))).size());

		// A reward is paid from the reader's points.
		int points = AppDriver.store().accountByLogin("activities_mom").getIntValue("points");
		// Points are read before the reward, which must take exactly 2 from the reader.
		click(article, R.id.praise_btn);
		assertEquals("感谢您的赞赏!", toast());
		assertEquals(points - 2, AppDriver.store().accountByLogin("activities_mom").getIntValue("points"));

		// The first two checked share entries only report that their client app is missing, and
		// save nothing.
		assertEquals("未安装微信客户端", share(article, 0));
		assertEquals("未安装QQ客户端", share(article, 2));
		assertEquals("收藏成功", share(article, 4));
		// The collection row is matched when any of its values equals the guid, together with the
		// collecting user's guid.
		assertEquals(1, AppDriver.store().rows("collections", c -> c.containsValue(guid)
				&& "e505e8e0-ceb1-4a80-971f-c6ed81a3f1a5".equals(c.getString("userGuid"))).size());
	}

	@Test
	public void parentChildStoriesByCategoryLikeCommentCollect() {
		// The fourth banner opens the story list.
		Activity stories = tapBanner(activitiesTab("parent3", "parent3123"), 3);
		assertTrue(stories instanceof ReviseParentChildStoryActivity);
		rowView(stories, R.id.listView, "勇敢的小兔子");
		// The right button opens the category list, and choosing a category opens its story list.
		Activity sort = click(stories, R.id.right);
		Activity bedtime = clickRow(sort, R.id.sortListView, "睡前故事");
		assertTrue(shown("睡前故事"));
		// Counting only ParentChildStory items leaves out header and footer items the list may
		// hold.
		assertEquals(2, items(bedtime, R.id.listView).stream().filter(i -> i instanceof ParentChildStory).count());

		Activity story = clickRow(bedtime, R.id.listView, "小熊找妈妈");
		assertTrue(story instanceof ReviseParentChildStoryDetailActivity);
		final String guid = "35c093b2-eeb8-403b-9267-a9347549d3d9";
		// The praise button raises a toast and counts the like on the stored story.
		click(story, R.id.btn_praise);
		assertEquals("点赞成功", toast());
		assertEquals(1, AppDriver.store().row("stories", guid).getIntValue("praisetimes"));
		((EditText) story.findViewById(R.id.contentET)).setText("孩子听完就睡着了");
		click(story, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "孩子听完就睡着了".equals(v.getString("content")) && guid.equals(v.getString("articleGuid"))).size());
		// Collecting the story adds one collection row holding its guid.
		click(story, R.id.btn_shoucang);
		assertEquals("收藏成功", toast());
		assertEquals(1, AppDriver.store().rows("collections", c -> c.containsValue(guid)).size());
	}

	@Test
	public void babyShowProjectsAndRecommendedProjects() {
		Activity tab = activitiesTab("parent2", "parent2123");
		// The fifth banner opens the baby-show list.
		Activity shows = tapBanner(tab, 4);
		assertTrue(shows instanceof ReviseBabyShowActivity);
		rowView(shows, R.id.listView, "宝宝秀：我的拿手菜");
		// "N人已参与": the people who posted to the show (parent3 so far).
		assertTrue(texts(rowView(shows, R.id.listView, "宝宝秀：我会自己穿衣服")).contains("1人已参与"));
		Activity show = clickRow(shows, R.id.listView, "宝宝秀：我会自己穿衣服");
		assertTrue(show instanceof ReviseBabyShowDetailActivity);
		rowView(show, R.id.listView, "我家宝宝自己穿好了外套");
		// "发表" hands the project to the speak screen (class life's post screen). A post with a photo
		// shows once in the show's list, also when the list reloads after the upload.
		Activity speak = click(show, R.id.add);
		assertTrue(speak instanceof ReviseAddSpeakActivity);
		// The speak screen gets the show's projectGuid extra, so the post is tied to this project.
		assertEquals("0fc883b8-b257-4634-8ac8-8b9d6cd254e0", speak.getIntent().getStringExtra("projectGuid"));
		((EditText) speak.findViewById(R.id.content)).setText("宝宝自己系好了鞋带");
		click(speak, R.id.picture);
		pick(speak, AppDriver.photo("shoe.png", 100));
		click(speak, R.id.right);
		// Runs background services so that the photo upload and the post both finish before the
		// lists reload.
		app.runServices(STEP);
		((DynamicListView) show.findViewById(R.id.listView)).doRefresh();
		app.run(STEP);
		// Exactly one item in the reloaded show list may hold the post, so a duplicate after the
		// upload would fail this check.
		assertEquals(1, items(show, R.id.listView).stream().filter(i -> JSON.toJSONString(i).contains("宝宝自己系好了鞋带")).count());
		((DynamicListView) shows.findViewById(R.id.listView)).doRefresh();
		// Waits until the reloaded show list counts the new participant, since that answer may
		// arrive after one step.
		app.until(() -> texts(rowView(shows, R.id.listView, "宝宝秀：我会自己穿衣服")).contains("2人已参与"));
		assertTrue(texts(rowView(shows, R.id.listView, "宝宝秀：我会自己穿衣服")).contains("2人已参与"));

		// A recommended project from the feed: comment, collect, and its category's list.
		Activity project = clickRow(tab, R.id.listView, "如何培养孩子的阅读习惯");
		assertTrue(project instanceof ReviseRecomendActivity);
		final String guid = "97000f63-c8da-46d6-b3d6-8023d9bf38ec";
		// It takes comments: its comment bar and 更多 show, its posting button does not.
		assertTrue(shown("如何培养孩子的阅读习惯", "收藏", "分享", "已有0人评论噢...", "更多"));
		// A recommended project takes comments, so its posting button is hidden.
		assertEquals(View.GONE, project.findViewById(R.id.add).getVisibility());
		EditText box = (EditText) project.findViewById(R.id.contentET);
		assertTrue(box.isShown());
		// Focusing the box and clicking it brings up the send button before any text is typed.
		box.requestFocus();
		click(project, R.id.contentET);
		box.setText("每天读一本绘本");
		// The send button must be on screen before it is clicked, which this check proves.
		assertTrue(project.findViewById(R.id.btn_send).isShown());
		click(project, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "每天读一本绘本".equals(v.getString("content")) && guid.equals(v.getString("articleGuid"))).size());
		// The new comment must already be in the project's own list after sending.
		rowView(project, R.id.listView, "每天读一本绘本");
		// The count holds when the project is opened again.
		project.finish();
		// Reopening the project reloads its comment count, which must now read one.
		project = clickRow(tab, R.id.listView, "如何培养孩子的阅读习惯");
		assertTrue(shown("已有1人评论噢..."));
		click(project, R.id.collectLayout);
		assertEquals("收藏成功", toast());
		assertEquals(1, AppDriver.store().rows("collections", c -> c.containsValue(guid)).size());
		// The right button opens the list of the project's category.
		Activity category = click(project, R.id.right);
		assertTrue(category instanceof ReviseRecomendListActivity);
		rowView(category, R.id.listView, "培养专注力的小游戏");
	}

	@Test
	public void feedbackForumLikeAndComment() {
		// The sixth banner opens the feedback forum.
		Activity forum = tapBanner(activitiesTab("parent", "parent123"), 5);
		assertTrue(forum instanceof ReviseFeedbackActivity);
		rowView(forum, R.id.listView, "通知能否定时发送");
		Activity post = clickRow(forum, R.id.listView, "希望相册能按月份查看");
		assertTrue(post instanceof ReviseFeedbackDetailActivity);
		assertTrue(shown("希望相册能按月份查看", "王小红"));
		final String guid = "00a36b7c-b094-4f61-abbc-555a33819130";
		click(post, R.id.likeLayout);
		assertEquals("点赞成功", toast());
		// A like is counted on the stored forum post by its guid.
		assertEquals(1, AppDriver.store().row("bbs", guid).getIntValue("praisetimes"));
		((EditText) post.findViewById(R.id.contentET)).setText("这个建议好");
		click(post, R.id.btn_send);
		assertEquals("评论成功", toast());
		assertEquals(1, AppDriver.store().rows("actReviews", v -> "这个建议好".equals(v.getString("content")) && guid.equals(v.getString("articleGuid"))).size());
	}

	@Test
	public void composeScreensCheckTheirFields() {
		Activity tab = activitiesTab("parent3", "parent3123");
		// The sign-up count is taken first, so a rejected empty entry can be shown to add no row.
		int signs = AppDriver.store().rows("activitySigns").size();
		// Sending the join form with no text must only raise a toast and save nothing.
		click(click(clickRow(tab, R.id.listView, "小小画家绘画比赛"), R.id.add), R.id.right);
		assertEquals("请先说点什么哦", toast());
		assertEquals(signs, AppDriver.store().rows("activitySigns").size());

		tab.findViewById(R.id.btn_qinzi).performClick();
		Activity hub = app.run(STEP);
		Activity topic = click(click(hub, R.id.btn_yuer), R.id.btn_join);
		((EditText) topic.findViewById(R.id.content)).setText("没有标题的话题");
		click(topic, R.id.right);
		// A topic with content but no title is refused.
		assertEquals("主题标题及内容不能为空", toast());
		Activity question = click(click(hub, R.id.btn_jiaoyu), R.id.btn_join);
		((EditText) question.findViewById(R.id.titleET)).setText("太短");
		((EditText) question.findViewById(R.id.content)).setText("太短了");
		click(question, R.id.right);
		// Title and content both present but too short are refused by the length check.
		assertEquals("内容不少于5个字哦", toast());
		// Sending an empty wish is refused with its own toast.
		click(click(click(hub, R.id.btn_xuyuan), R.id.btn_wish), R.id.right);
		assertEquals("请先写下愿望哦！", toast());
	}

	@Test
	public void serverRefusesASecondVoteAndABountyAboveThePoints() {
		Activity tab = activitiesTab("parent3", "parent3123");
		// The entry object is read again later to prove that the refused vote changed nothing.
		JSONObject entry = AppDriver.store().row("activitySigns", "590a81df-5268-4e6a-a23b-ff8e2404db10");
		int votes = entry.getIntValue("votes");
		Activity detail = clickRow(tab, R.id.listView, "亲子手工大赛");
		// This user has already voted for the entry, so the server refuses the second vote.
		rowView(detail, R.id.listView, "用纸箱").findViewById(R.id.vote).performClick();
		app.run(STEP);
		assertEquals("您已投过票了", toast());
		assertEquals(votes, entry.getIntValue("votes"));

		tab.findViewById(R.id.btn_qinzi).performClick();
		// The hub opens from the tab, then the question form from its education list.
		Activity ask = click(click(app.run(STEP), R.id.btn_jiaoyu), R.id.btn_join);
		int points = AppDriver.store().accountByLogin("parent3").getIntValue("points");
		((EditText) ask.findViewById(R.id.titleET)).setText("悬赏太多的问题");
		((EditText) ask.findViewById(R.id.content)).setText("我的积分不够这么多悬赏。");
		((EditText) ask.findViewById(R.id.numEdt)).setText(String.valueOf(points + 10 + points % 2));
		click(ask, R.id.right);
		assertEquals("提问失败,待会儿再试试吧", toast());
		// No question may be saved, and the asker's points must stay as they were.
		assertTrue(AppDriver.store().rows("eduQas", q -> "悬赏太多的问题".equals(q.getString("title"))).isEmpty());
		assertEquals(points, AppDriver.store().accountByLogin("parent3").getIntValue("points"));
	}
}

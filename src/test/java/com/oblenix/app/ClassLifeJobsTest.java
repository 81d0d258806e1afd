/*
 * Drives the app's class-life screens under Robolectric, logging in through AppDriver as a parent,
 * head teacher or principal, clicking real views and then checking both the visible text and the
 * rows in the server's Store. Each test follows the same order: log in, open a tab or screen, act,
 * advance the main looper with app.run (or runServices when posting involves uploads), then
 * assert. Helpers find function cards, list rows and dialog or popup items by their shown text.
 * Pictures reach the photo picker through cameraPhoto, which writes a PNG and lists it in
 * PhoneGallery. Several tests read a Store row before acting and expect that same object to change
 * afterwards.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.ASSISTANT;
import static com.oblenix.app.AppDriver.CLASS1;
import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.TEACHER;
import static com.oblenix.app.AppDriver.row;
import static com.oblenix.app.AppDriver.texts;
import static com.oblenix.app.AppDriver.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.ContactSendMsgActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.MyPictureNewAlbumRevise;
import com.oblenix.app.activity.revise.ReviseCardRecordActivity;
import com.oblenix.app.activity.revise.ReviseClassActivity;
import com.oblenix.app.activity.revise.ReviseClassSpeakActivity;
import com.oblenix.app.activity.revise.ReviseMediaRecorderActivity;
import com.oblenix.app.activity.revise.ReviseMEditNutritionActivity;
import com.oblenix.app.activity.revise.ReviseMNutritionalActivity;
import com.oblenix.app.activity.revise.ReviseMyAlbumDetailActivity;
import com.oblenix.app.activity.revise.ReviseMyAlbumsActivity;
import com.oblenix.app.activity.revise.ReviseMyAlbumsCommentActivity;
import com.oblenix.app.activity.revise.RevisePersionalDynamicActivity;
import com.oblenix.app.activity.revise.ReviseSchoolDynamicActivity;
import com.oblenix.app.activity.revise.ReviseSchoolDynamicDetailActivity;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.activity.revise.UpLoadImageActivityReviseNew;
import com.oblenix.app.activity.revise.noticemanage.UnInstallListActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMNutritionSettingActivity;
import com.oblenix.app.classes.view.AddTeachPlanActivity;
import com.oblenix.app.classes.view.HomeGuideDetailActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.classes.view.HomeWorkDetailActivity;
import com.oblenix.app.classes.view.TeachPlanActivity;
import com.oblenix.app.db.FileInfoDB;
import com.oblenix.app.util.Constant;
import com.oblenix.app.view.revise.CardLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

/** Class life: the parent's [Class] tab and the screens it shares with staff, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClassLifeJobsTest {
	/**
	 * Keys of seeded Store rows. Tests pass them to store().row(table, key) to reach the homework,
	 * notice, albums and post they act on.
	 */
	private static final String HOMEWORK_LEAVES = "ddfe8555-a587-40b2-9eaa-e204c011e207";
	private static final String CLASS1_NOTICE = "6547a982-184f-45b2-8146-b6962a97dd31";
	private static final String CHILDREN_DAY_ALBUM = "58cfe591-68bc-4034-be1f-a5a3ed2c15f3";
	private static final String SPRING_ALBUM = "a7112817-bdd2-4152-8d8c-f3e813bdd9cc";
	private static final String OLD_ALBUM = "e8765c45-3a03-46e4-8a9a-438e4d86e170";
	private static final String TEACHER_POST = "1445c327-21d0-4f98-865a-8db309e461f2";
	/**
	 * JUnit 4 builds a new test instance for each test method, so every test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();

	@Before
	public void phoneGallery() {
		PhoneGallery.PICTURES.clear();
		org.robolectric.Robolectric.buildContentProvider(PhoneGallery.class).create("media");
	}

	/** Logs in and opens the [Class] tab, letting its lists load. */
	private Activity classTab(String user, String password) {
		// The 800 ms run gives the tab's lists time to arrive from the server before callers read
		// them.
		Activity tab = AppDriver.tab(app.login(user, password), R.id.classBtn);
		app.run(800);
		return tab;
	}

	/** Clicks the [Class] tab's function card of the given label and returns the screen it opens. */
	private Activity card(Activity classTab, String label) {
		// Checks the eight card slots in order, and the first whose text equals the label is
		// clicked. Each slot must exist and be a CardLinearLayout, or the cast or the getText call
		// fails. When no slot matches, the test fails with the label in the message.
		for (int id : new int[] { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6, R.id.layout7, R.id.layout8 }) {
			CardLinearLayout card = (CardLinearLayout) classTab.findViewById(id);
			if (label.equals(card.getText())) {
				card.performClick();
				app.run(500);
				return app.settled(); // the screen's lists come from the server
			}
		}
		throw new AssertionError("no card " + label);
	}

	/** Taps the list row that shows the given text, as a user would, and returns the screen in front. */
	private Activity tapRow(ListView list, String text) {
		View v = row(list, text);
		// The adapter position is the first visible position plus the row's index among the
		// laid-out children. For example, if the first visible position is 3 and the row is child
		// 2, the position is 5. The row id is read from the adapter at that position, so the
		// list's item-click listener receives the same values a real tap would give.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		// Returns the activity in front after 500 ms, which is the detail screen when the tap
		// opens one.
		return app.run(500);
	}

	/** Taps the text in the dialog in front: an item of its list, or a button. */
	private void tapInDialog(String text) {
		// Searches the decor view of the most recently shown dialog, so the dialog has to be
		// showing before the call.
		tapIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Taps the text in the popup menu in front. */
	private void tapInPopup(String text) {
		// Searches the content view of the most recent popup window that Robolectric recorded for
		// the application.
		tapIn(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
	}

	/**
	 * Fails the test when no matching view is found. After a successful tap it runs 300 ms so that
	 * any dialog or screen the tap opens can appear.
	 */
	private void tapIn(View root, String text) {
		if (!tapText(root, text)) {
			throw new AssertionError("no " + text + " to tap");
		}
		app.run(300);
	}

	/**
	 * Searches depth-first. A ListView matches when any text inside one of its laid-out rows
	 * equals the target, and then that row is item-clicked. A TextView, which includes buttons and
	 * edit fields, matches only on its whole text. Any other ViewGroup is searched child by child.
	 * Because the ListView case comes first, a list is never searched view by view, and a list
	 * with no matching row returns false.
	 */
	private static boolean tapText(View v, String text) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					int position = list.getFirstVisiblePosition() + i;
					// The "|| true" makes a found row count as tapped even when no listener
					// handled the click, so the search stops at the first match.
					return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position)) || true;
				}
			}
		} else if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// As with list rows, a matching text view ends the search whether or not its click was
			// handled.
			return v.performClick() || true;
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (tapText(((android.view.ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * The phone's media store (content://media) as the photo picker queries it: the pictures the
	 * test took with cameraPhoto, newest first.
	 */
	public static class PhoneGallery extends android.content.ContentProvider {
		/**
		 * Holds absolute paths in the order cameraPhoto added them. It is read by the provider
		 * that Robolectric builds, and cleared before each test.
		 */
		static final List<String> PICTURES = new java.util.ArrayList<>();

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes its columns from the caller's projection. Each row below supplies
			// two values, so the projection must have exactly two columns, the path and then the
			// date.
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			// Only image queries get rows. Any other media path gets an empty cursor with the same
			// columns.
			if (uri.getPath().contains("images")) {
				// Iterates backwards so the latest picture comes first. For example, adding a then
				// b gives the rows b, a.
				for (int i = PICTURES.size() - 1; i >= 0; i--) {
					// lastModified is in milliseconds and is divided down to seconds. A missing
					// file reports 0.
					c.addRow(new Object[] { PICTURES.get(i), new java.io.File(PICTURES.get(i)).lastModified() / 1000 });
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only query is used. The remaining provider operations do nothing and report no type, no
		 * row and zero rows changed.
		 */
		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture taken with the phone's camera: a noise PNG in DCIM/Camera, listed in the media store. */
	private static String cameraPhoto(String name, int size) {
		// mkdirs is needed because DCIM/Camera need not exist yet. The picture is made by
		// AppDriver.photo with the given size, then moved here. The result of renameTo is not
		// checked.
		java.io.File dir = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		java.io.File f = new java.io.File(dir, name);
		new java.io.File(AppDriver.photo(name, size)).renameTo(f);
		// Listing the path is what lets the picker's query see the picture. Without it the picture
		// exists on disk but the picker never offers it.
		PhoneGallery.PICTURES.add(f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	/** In the photo picker in front, taps the given pictures in its grid and confirms. */
	private void choose(String... paths) {
		// The picker has to be in front already, which is why callers click their picture button
		// just before calling choose.
		Activity picker = app.run(500);
		assertTrue(picker instanceof SelectImgsActivityRevise);
		android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gridView1);
		for (String path : paths) {
			// For each requested path, scans the whole adapter and clicks every item whose path
			// equals it. getChildAt only returns laid-out items, so an item outside the visible
			// part of the grid would get a null view.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (path.equals(((com.oblenix.app.model.FileTraversal.FileItem) grid.getAdapter().getItem(i)).path)) {
					grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
				}
			}
		}
		// Confirming hands the selection back to the screen that opened the picker. The 500 ms run
		// lets that screen take the pictures in.
		picker.findViewById(R.id.confirm).performClick();
		app.run(500);
	}

	@Test
	public void parentSeesClassFeedAndCardsAndLikesAndCollectsAPost() {
		// As a parent, checks the cards shown, which posts the feed includes, and that liking and
		// collecting a teacher's post update the Store.
		Activity tab = classTab("parent", "parent123");
		assertTrue(tab instanceof ReviseClassActivity);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.containsAll(java.util.Arrays.asList("作业", "出勤记录", "老师点评", "通知公告", "班级相册")));
		ListView list = (ListView) tab.findViewById(R.id.listView);
		// Called only for its lookup, because the test needs this parent's own post to be in the
		// feed.
		row(list, "周末带孩子去了植物园。");
		assertTrue(!texts(list).contains("中一班今天进行了户外活动。"));
		View post = row(list, "今天小朋友们学习了折纸，大家都很棒！");
		// The row is read before the clicks, and the same object is checked afterwards. For
		// example, 4 likes are expected to become 5.
		JSONObject stored = AppDriver.store().row("dynamics", TEACHER_POST);
		int likes = stored.getIntValue("praisetimes"), collected = stored.getIntValue("collectiontimes");
		post.findViewById(R.id.likeLayout).performClick();
		app.run(500);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, stored.getIntValue("praisetimes"));
		post.findViewById(R.id.collectLayout).performClick();
		app.run(500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(collected + 1, stored.getIntValue("collectiontimes"));
		// Collecting once must add exactly one collection row that targets this post.
		assertEquals(1, AppDriver.store().rows("collections", c -> TEACHER_POST.equals(c.getString("targetGuid"))).size());
	}

	@Test
	public void classFeedShowsTheFirstCommentsUnderAPost() {
		// Seeds one review into the stored post before login, so the feed's first load already
		// carries it.
		JSONObject review = new JSONObject();
		review.put("userName", "王小红妈妈");
		review.put("content", "折得真好看");
		// Set before the class tab loads, because the feed reads the post's review list only when
		// it loads.
		AppDriver.store().row("dynamics", TEACHER_POST).put("reviewList", java.util.Collections.singletonList(review));
		Activity tab = classTab("parent", "parent123");
		View post = row((ListView) tab.findViewById(R.id.listView), "今天小朋友们学习了折纸，大家都很棒！");
		assertEquals(View.VISIBLE, post.findViewById(R.id.reviewLayout1).getVisibility());
		assertEquals("折得真好看", ((TextView) post.findViewById(R.id.review1)).getText().toString());
	}

	@Test
	public void parentPostsASpeakWithPhotosToTheClassCircle() throws Exception {
		// The compose screen is reached from the My tab's dynamic entry.
		Activity my = AppDriver.tab(app.login("parent", "parent123"), R.id.myBtn);
		app.run(300);
		my.findViewById(R.id.dynamic).performClick();
		Activity speak = app.run(300);
		((EditText) speak.findViewById(R.id.content)).setText("今天学会了系鞋带");
		// whoLayout opens the visibility choices, and classLayout picks the class. That choice is
		// stored as limit 2, checked below.
		speak.findViewById(R.id.whoLayout).performClick();
		speak.findViewById(R.id.classLayout).performClick();
		speak.findViewById(R.id.picture).performClick();
		choose(cameraPhoto("shoe1.png", 120), cameraPhoto("shoe2.png", 100));
		speak.findViewById(R.id.right).performClick();
		// Posting is awaited with runServices, as in every test here that uploads a picture or a
		// video.
		app.runServices(500);
		assertTrue(speak.isFinishing());
		assertTrue(app.visibleTexts().contains("今天学会了系鞋带"));

		JSONObject post = AppDriver.store().rows("dynamics", d -> "今天学会了系鞋带".equals(d.getString("content"))).get(0);
		assertEquals(2, post.getIntValue("limit"));
		assertEquals(CLASS1, post.getString("classGuid"));
		// imgs holds comma-separated addresses. Each one must serve more than 1024 bytes, which
		// shows that the picture's bytes reached the file host.
		String[] imgs = post.getString("imgs").split(",");
		assertEquals(2, imgs.length);
		for (String img : imgs) {
			assertTrue(uploaded(img) > 1024);
		}
		// Switching the current activity to the class tab reloads the feed, where the new post
		// must appear.
		AppDriver.tab(app.current(), R.id.classBtn);
		app.run(500);
		assertTrue(app.visibleTexts().contains("今天学会了系鞋带"));
	}

	@Test
	public void speakScreenOpensTheVideoRecorder() {
		Activity my = AppDriver.tab(app.login("parent", "parent123"), R.id.myBtn);
		app.run(300);
		my.findViewById(R.id.dynamic).performClick();
		// takeVideo on the compose screen reached from the My tab must open the recorder.
		app.run(300).findViewById(R.id.takeVideo).performClick();
		assertTrue(app.run(300) instanceof ReviseMediaRecorderActivity);
	}

	@Test
	public void olderSpeakScreenPostsItsPhoto() throws Exception {
		// Opens the compose screen directly, using the activity returned by login as the intent's
		// context.
		Activity speak = app.open(new Intent(app.login("parent", "parent123"), ReviseClassSpeakActivity.class));
		((EditText) speak.findViewById(R.id.content)).setText("今天学会了扣扣子");
		speak.findViewById(R.id.picture).performClick();
		choose(cameraPhoto("button.png", 120));
		speak.findViewById(R.id.right).performClick();
		app.runServices(500);
		List<JSONObject> posts = AppDriver.store().rows("dynamics", d -> "今天学会了扣扣子".equals(d.getString("content")));
		assertEquals(1, posts.size());
		// Checks only the first address in imgs, since a single picture was chosen.
		assertTrue(uploaded(posts.get(0).getString("imgs").split(",")[0]) > 1024);
	}

	/**
	 * On the compose screen, records a video, types the text and posts; returns the address of the
	 * video the post holds.
	 */
	private String postRecordedVideo(Class<? extends Activity> screen, String text) throws Exception {
		// Logs in as the parent and opens the given screen class directly.
		Activity speak = app.open(new Intent(app.login("parent", "parent123"), screen));
		((EditText) speak.findViewById(R.id.content)).setText(text);
		speak.findViewById(R.id.takeVideo).performClick();
		Activity recorder = app.run(300);
		assertTrue(recorder instanceof ReviseMediaRecorderActivity);
		// The recorder leaves its clip at the path it records to and answers that one was saved.
		java.io.File clip = new java.io.File(Constant.VIDEO_PATH);
		clip.getParentFile().mkdirs();
		java.nio.file.Files.write(clip.toPath(), new byte[4096]);
		recorder.setResult(ReviseMediaRecorderActivity.MEDIA_RESULTCODE);
		recorder.finish();
		app.run(300);
		speak.findViewById(R.id.right).performClick();
		app.runServices(500);
		List<JSONObject> posts = AppDriver.store().rows("dynamics", d -> text.equals(d.getString("content")));
		assertEquals(1, posts.size());
		// Takes the first address in videos. It must lie under the file host's upload/smsVideo/
		// path.
		String video = posts.get(0).getString("videos").split(",")[0];
		assertTrue(video.startsWith(Store.FILE_HOST + "/upload/smsVideo/"));
		return video;
	}

	@Test
	public void olderSpeakScreenPostsTheRecordedVideo() throws Exception {
		assertEquals(4096, uploaded(postRecordedVideo(ReviseClassSpeakActivity.class, "看我跳绳")));
	}

	@Test
	public void personalDynamicScreenPostsTheRecordedVideo() throws Exception {
		assertEquals(4096, uploaded(postRecordedVideo(RevisePersionalDynamicActivity.class, "看我拍皮球")));
	}

	/**
	 * On the compose screen, types the text, picks who may see it and posts; returns the limit the
	 * post holds.
	 */
	private int limitPosted(Class<? extends Activity> screen, int choice, String text) {
		// Uses the same login and direct opening as postRecordedVideo.
		Activity speak = app.open(new Intent(app.login("parent", "parent123"), screen));
		((EditText) speak.findViewById(R.id.content)).setText(text);
		speak.findViewById(R.id.whoLayout).performClick();
		// choice is the view id of one visibility option on the screen, such as classLayout or
		// selfLayout.
		speak.findViewById(choice).performClick();
		speak.findViewById(R.id.right).performClick();
		app.answered(); // the personal dynamic screen closes as it sends; its answer is a toast
		// Polls until the post's row exists, because its arrival is not tied to a fixed run time.
		app.until(() -> !AppDriver.store().rows("dynamics", d -> text.equals(d.getString("content"))).isEmpty());
		// Returns the stored limit. The tests below expect class only to be stored as 2 and only
		// me as 1.
		return AppDriver.store().rows("dynamics", d -> text.equals(d.getString("content"))).get(0).getIntValue("limit");
	}

	@Test
	public void olderSpeakScreenKeepsTheClassOnlyChoice() {
		assertEquals(2, limitPosted(ReviseClassSpeakActivity.class, R.id.classLayout, "班里的小秘密"));
	}

	@Test
	public void personalDynamicScreenKeepsTheOnlyMeChoice() {
		assertEquals(1, limitPosted(RevisePersionalDynamicActivity.class, R.id.selfLayout, "只给自己看的日记"));
	}

	@Test
	public void parentReadsHomeworkAndThanksTheTeacher() {
		// The list row's text is the homework text followed by the teacher's name in parentheses.
		// The detail shows the text without that suffix.
		Activity list = card(classTab("parent", "parent123"), "作业");
		assertTrue(list instanceof HomeWorkActivity);
		assertTrue(app.visibleTexts().contains("回家和爸爸妈妈一起读绘本《小熊过河》。(李老师)"));
		Activity detail = tapRow((ListView) list.findViewById(R.id.listView), "准备三片不同形状的树叶，明天带到幼儿园。(张老师)");
		assertTrue(detail instanceof HomeWorkDetailActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("准备三片不同形状的树叶，明天带到幼儿园。", "刘小明", "共1位家长看了")));
		// Opening the detail must record this parent in the homework's readers.
		assertTrue(AppDriver.store().row("homeworks", HOMEWORK_LEAVES).getJSONArray("readers").contains(PARENT));

		Store st = AppDriver.store();
		// Sets the parent's points to 15, so one thanks costing 10 leaves 5. The teacher credited
		// is the ASSISTANT account, whose points rise by 10.
		st.account(PARENT).put("points", 15);
		int teacherPoints = st.account(ASSISTANT).getIntValue("points");
		detail.findViewById(R.id.praise_btn).performClick();
		app.run(300);
		assertEquals("感谢您的赞赏!", ShadowToast.getTextOfLatestToast());
		assertEquals("已赞赏", ((TextView) detail.findViewById(R.id.praise_btn)).getText().toString());
		assertEquals(5, st.account(PARENT).getIntValue("points"));
		assertEquals(teacherPoints + 10, st.account(ASSISTANT).getIntValue("points"));
	}

	@Test
	public void parentSeesAttendanceAndAsksTheHeadTeacherForLeave() {
		Activity record = card(classTab("parent", "parent123"), "出勤记录");
		assertTrue(record instanceof ReviseCardRecordActivity);
		// Today's date is formatted in the default time zone, yyyy-MM-dd, which is how the record
		// screen and the stored chkTimeStr show it.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(app.visibleTexts().contains(today));
		// The record screen's right button opens the leave request form.
		record.findViewById(R.id.right).performClick();
		Activity leave = app.run(300);
		assertTrue(leave instanceof ContactSendMsgActivity);
		((EditText) leave.findViewById(R.id.content)).setText("发烧在家休息");
		leave.findViewById(R.id.btn_submit).performClick();
		// A longer run of 1500 ms is used here before the toast and the closing screen are
		// checked.
		app.run(1500);
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
		assertTrue(leave.isFinishing());
		// Logging in as the head teacher shows whether the request arrived in the message tab.
		AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		app.run(800);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("刘小明", "发烧在家休息")));

		Store st = AppDriver.store();
		// A leave is stored as an attendance row with chkType 3 for today, carrying the reason. A
		// message from the parent to the TEACHER account is stored as well.
		assertEquals(1, st.rows("attendance", m -> PARENT.equals(m.getString("userGuid")) && m.getIntValue("chkType") == 3
				&& m.getString("chkTimeStr").startsWith(today) && "发烧在家休息".equals(m.getString("reason"))).size());
		assertEquals(1, st.rows("messages", m -> PARENT.equals(m.getString("userGuid")) && TEACHER.equals(m.getString("reciveUserGuid"))
				&& "发烧在家休息".equals(m.getString("content"))).size());
	}

	@Test
	public void parentReadsTeachersCommentsRepliesAndThanks() {
		// Reads the teacher's comments, replies to them, and thanks the teacher for one comment.
		Activity comments = card(classTab("parent", "parent123"), "老师点评");
		assertTrue(comments instanceof HomeGuideDetailActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("小明这周午睡很安静，吃饭也不挑食了。", "小明在美术课上画了一幅很漂亮的春天。")));

		((EditText) comments.findViewById(R.id.review)).setText("谢谢老师，在家也会鼓励他。");
		comments.findViewById(R.id.save).performClick();
		app.run(500);
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.visibleTexts().contains("谢谢老师，在家也会鼓励他。"));
		JSONObject reply = AppDriver.store().rows("homeGuideReviews", v -> "谢谢老师，在家也会鼓励他。".equals(v.getString("content"))).get(0);
		assertEquals(PARENT, reply.getString("userGuid"));
		// The Store records the reply's stuGuid as the parent's own guid, as this assertion
		// expects.
		assertEquals(PARENT, reply.getString("stuGuid"));

		Store st = AppDriver.store();
		// With exactly 10 points, one thanks must leave 0, and the TEACHER account gains 10.
		st.account(PARENT).put("points", 10);
		int teacherPoints = st.account(TEACHER).getIntValue("points");
		// The thanks button (shan) sits inside the comment's list row, not on the screen itself.
		row((ListView) comments.findViewById(R.id.listView), "小明这周午睡很安静，吃饭也不挑食了。").findViewById(R.id.shan).performClick();
		app.run(300);
		assertEquals("感谢成功，消耗10积分", ShadowToast.getTextOfLatestToast());
		assertEquals(0, st.account(PARENT).getIntValue("points"));
		assertEquals(teacherPoints + 10, st.account(TEACHER).getIntValue("points"));
	}

	@Test
	public void parentReadsClassAndSchoolNotices() {
		// The parent's notice list must hold the class notice and the school notice. It must not
		// hold a notice that this parent's list leaves out, and it must not offer the write
		// button.
		Activity notices = card(classTab("parent", "parent123"), "通知公告");
		assertTrue(notices instanceof ReviseSchoolDynamicActivity);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.containsAll(java.util.Arrays.asList("端午节放假通知", "本周五召开家长会")));
		assertTrue(!shown.contains("中一班秋游报名") && !shown.contains("写公告"));
		Activity detail = tapRow((ListView) notices.findViewById(R.id.schoolDynamicLV), "本周五召开家长会");
		assertTrue(detail instanceof ReviseSchoolDynamicDetailActivity);
		assertTrue(app.visibleTexts().contains("本周五召开家长会"));
		// Opening the detail must record the parent as a reader of the class notice.
		assertTrue(AppDriver.store().row("notices", CLASS1_NOTICE).getJSONArray("readers").contains(PARENT));

		// The read receipts' 未安装 list shows the notice's parents who have not installed the app:
		// the head teacher's for the class notice, the principal's for the school's.
		classTab("teacher", "teacher123").findViewById(R.id.notice).performClick();
		app.run(500);
		assertEquals(java.util.Arrays.asList("周小军", "吴小雨"), notInstalled(app.settled(), "本周五召开家长会"));
		AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn).findViewById(R.id.schoolDynamic).performClick();
		app.run(500);
		assertEquals(java.util.Arrays.asList("周小军", "吴小雨"), notInstalled(app.settled(), "端午节放假通知"));
	}

	/** Opens the notice row's read receipts (还有N人未读), then their 未安装 list; the names it shows. */
	private List<String> notInstalled(Activity notices, String title) {
		row((ListView) notices.findViewById(R.id.schoolDynamicLV), title).findViewById(R.id.btn_borwse).performClick();
		app.run(500);
		app.settled().findViewById(R.id.right).performClick();
		app.run(300);
		Activity list = app.settled();
		assertTrue(list instanceof UnInstallListActivity);
		List<String> names = new java.util.ArrayList<>();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.userName)).getText().toString());
		}
		return names;
	}

	@Test
	public void headTeacherPublishesANoticeWithAPictureThatParentsSee() throws Exception {
		// The head teacher reaches the write screen through the notice list's right button.
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.notice).performClick();
		Activity notices = app.run(500);
		notices.findViewById(R.id.right).performClick();
		Activity write = app.run(300);
		((EditText) write.findViewById(R.id.titleET)).setText("下周一体检");
		((EditText) write.findViewById(R.id.contentET)).setText("请家长下周一早上让孩子空腹入园。");
		write.findViewById(R.id.picture).performClick();
		choose(cameraPhoto("notice.png", 120));
		write.findViewById(R.id.right).performClick();
		app.runServices(500);
		assertTrue(write.isFinishing());
		assertTrue(app.visibleTexts().contains("下周一体检"));
		JSONObject notice = AppDriver.store().rows("notices", n -> "下周一体检".equals(n.getString("title"))).get(0);
		assertEquals(CLASS1, notice.getString("classGuid"));
		// The stored content is HTML. The first src attribute holds a path relative to the file
		// host, so it is prefixed with FILE_HOST before the size check.
		java.util.regex.Matcher img = java.util.regex.Pattern.compile("src=\"([^\"]+)\"").matcher(notice.getString("content"));
		assertTrue(img.find());
		assertTrue(uploaded(Store.FILE_HOST + img.group(1)) > 1024);

		// Logs in as the parent again; the new notice's title and body must appear in the notice
		// list.
		card(classTab("parent", "parent123"), "通知公告");
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("下周一体检", "请家长下周一早上让孩子空腹入园。")));
	}

	@Test
	public void parentReadsTheMonthsRecipes() {
		// The parent's recipe list must show today's stored recipe.
		Activity recipes = card(classTab("parent", "parent123"), "营养食谱");
		assertTrue(recipes instanceof ReviseMNutritionalActivity);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		JSONObject stored = AppDriver.store().rows("recipes", f -> today.equals(f.getString("time"))).get(0);
		// Collects every text in today's row.
		List<String> shown = texts(row((ListView) recipes.findViewById(R.id.listView), today));
		// Removes line breaks and turns ASCII colons into full-width ones, so the shown text
		// matches the stored content. For example, "午餐:饭" becomes "午餐：饭".
		assertTrue(shown.toString().replace("\n", "").replace(":", "：").contains(stored.getString("content")));
	}

	@Test
	public void principalEditsADaysRecipeWithAPictureAndTheRecipeSettings() throws Exception {
		// The principal reaches recipes from the class tab's nutrition entry.
		Activity manage = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(300);
		manage.findViewById(R.id.nutrition).performClick();
		Activity recipes = app.run(500);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// On Wi-Fi the editor fetches the school's word limit and shows it in its note.
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) recipes.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Marks the active network as connected Wi-Fi before the editor opens, so the editor sees
		// that state when it starts.
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		// Tapping today's row opens the editor for that day.
		Activity edit = tapRow((ListView) recipes.findViewById(R.id.listView), today);
		app.settled();
		assertTrue(edit instanceof ReviseMEditNutritionActivity);
		assertEquals("食谱内容请控制在200个字以内", ((TextView) edit.findViewById(R.id.desc)).getText().toString());
		((EditText) edit.findViewById(R.id.content)).setText("午餐：咖喱鸡饭、蔬菜汤");
		edit.findViewById(R.id.picture).performClick();
		choose(cameraPhoto("lunch.png", 120));
		// The app's HTTP cache answers a repeated GET within 3 s, so the list's reload after the save
		// reaches the server only once that time has passed, as it has for a user.
		app.pastAnswerCache();
		edit.findViewById(R.id.right).performClick();
		app.runServices(500);
		assertTrue(edit.isFinishing());
		// Checks the adapter's models, not the shown text. The "|=" keeps the result true once any
		// item has today's date and the new content.
		android.widget.Adapter shown = ((ListView) recipes.findViewById(R.id.listView)).getAdapter();
		boolean updated = false;
		for (int i = 0; i < shown.getCount(); i++) {
			com.oblenix.app.model.NutritionalDiet d = (com.oblenix.app.model.NutritionalDiet) shown.getItem(i);
			updated |= today.equals(d.getTime()) && "午餐：咖喱鸡饭、蔬菜汤".equals(d.getContent());
		}
		assertTrue(updated);
		JSONObject stored = AppDriver.store().rows("recipes", f -> today.equals(f.getString("time"))).get(0);
		assertEquals("午餐：咖喱鸡饭、蔬菜汤", stored.getString("content"));
		assertTrue(uploaded(stored.getString("imgs").split(",")[0]) > 1024);

		// The recipe list's right button opens the recipe settings.
		recipes.findViewById(R.id.right).performClick();
		Activity settings = app.run(500);
		assertTrue(settings instanceof ReviseMNutritionSettingActivity);
		// yxt_food_s is read before the tap. Tapping stateLayout must flip it, so 1 - sending
		// expects 0 to become 1 or 1 to become 0.
		int sending = AppDriver.store().rows("foodSets").get(0).getIntValue("yxt_food_s");
		settings.findViewById(R.id.stateLayout).performClick();
		app.run(500);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		JSONObject set = AppDriver.store().rows("foodSets").get(0);
		assertEquals(1 - sending, set.getIntValue("yxt_food_s"));
	}

	@Test
	public void parentReadsTheClassTeachingPlans() {
		// The parent's plan list must show this class's plans, not one that this list leaves out,
		// and must not offer the write button.
		Activity plans = card(classTab("parent", "parent123"), "教学计划");
		assertTrue(plans instanceof TeachPlanActivity);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.containsAll(java.util.Arrays.asList("五月第三周教学计划", "语言：学习儿歌《小燕子》；数学：认识1到10；美术：折纸小船。", "五月第二周教学计划")));
		assertTrue(!shown.contains("中一班五月教学计划") && !shown.contains("写计划"));
	}

	@Test
	public void headTeacherWritesATeachingPlanWithAPictureThatParentsSee() throws Exception {
		// The head teacher reaches the add screen through the plan list's right button.
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.plan).performClick();
		Activity plans = app.run(500);
		plans.findViewById(R.id.right).performClick();
		Activity add = app.run(300);
		assertTrue(add instanceof AddTeachPlanActivity);
		((EditText) add.findViewById(R.id.planTitle)).setText("六月第一周计划");
		((EditText) add.findViewById(R.id.planContent)).setText("语言：讲故事《三只小猪》；科学：认识影子。");
		add.findViewById(R.id.picture).performClick();
		choose(cameraPhoto("plan.png", 120));
		add.findViewById(R.id.right).performClick();
		app.runServices(500);
		assertTrue(add.isFinishing());
		assertTrue(app.visibleTexts().contains("六月第一周计划"));
		// A teaching plan is stored among dynamics with type 4, tied to the class, with the typed
		// text inside its content.
		JSONObject plan = AppDriver.store().rows("dynamics", d -> "六月第一周计划".equals(d.getString("title"))).get(0);
		assertEquals(4, plan.getIntValue("type"));
		assertEquals(CLASS1, plan.getString("classGuid"));
		assertTrue(plan.getString("content").contains("语言：讲故事《三只小猪》；科学：认识影子。"));
		assertTrue(uploaded(plan.getString("imgs").split(",")[0]) > 1024);

		card(classTab("parent", "parent123"), "教学计划");
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("六月第一周计划", "语言：讲故事《三只小猪》；科学：认识影子。")));
	}

	@Test
	public void parentBrowsesClassAndSchoolAlbumsAndHeadTeacherDeletesAnEmptyOne() {
		// Both the class album list and the school album list come from cards on the same class
		// tab.
		Activity classTab = classTab("parent", "parent123");
		Activity albums = card(classTab, "班级相册");
		assertTrue(albums instanceof ReviseMyAlbumsActivity);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.containsAll(java.util.Arrays.asList("春游", "六一儿童节")));
		assertTrue(!shown.contains("中一班手工课") && !shown.contains("园所风采"));
		// Finishing the album list returns to the class tab, so the next card can be clicked.
		albums.finish();
		app.run(300);
		card(classTab, "园所相册");
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("园所风采", "春季运动会")));

		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.classAlbum).performClick();
		Activity classAlbums = app.run(500);
		ListView list = (ListView) classAlbums.findViewById(R.id.listView);
		// Long-press is sent by calling the list's long-click listener directly, with the position
		// worked out as in tapRow.
		View old = row(list, "旧相册");
		int position = list.getFirstVisiblePosition() + list.indexOfChild(old);
		list.getOnItemLongClickListener().onItemLongClick(list, old, position, list.getItemIdAtPosition(position));
		app.run(300);
		// Deleting takes two taps: the dialog item, then the confirmation.
		tapInDialog("删除相册");
		tapInDialog("确定");
		app.run(500);
		// The Store returns null for a row that no longer exists.
		assertEquals(null, AppDriver.store().row("albums", OLD_ALBUM));
		assertTrue(!app.visibleTexts().contains("旧相册"));
	}

	@Test
	public void headTeacherCreatesAClassAlbumAndRenamesIt() {
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.classAlbum).performClick();
		Activity albums = app.run(500);
		albums.findViewById(R.id.createAlbum).performClick();
		Activity create = app.run(300);
		assertTrue(create instanceof MyPictureNewAlbumRevise);
		((EditText) create.findViewById(R.id.AlbumName_txt)).setText("秋天的树叶");
		((EditText) create.findViewById(R.id.AlbumDesc_txt)).setText("户外观察课");
		create.findViewById(R.id.right).performClick();
		app.run(500);
		assertTrue(create.isFinishing());
		assertTrue(app.visibleTexts().contains("秋天的树叶"));
		// This row object is kept and checked again after the rename, so the rename must update
		// this same object.
		JSONObject album = AppDriver.store().rows("albums", a -> "秋天的树叶".equals(a.getString("title"))).get(0);
		assertEquals("class", album.getString("kind"));
		assertEquals(CLASS1, album.getString("classGuid"));
		assertEquals("户外观察课", album.getString("content"));

		ListView list = (ListView) albums.findViewById(R.id.listView);
		View row = row(list, "秋天的树叶");
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		app.run(300);
		tapInDialog("编辑相册");
		// tapInDialog has already run 300 ms, so the edit screen is in front.
		Activity edit = app.current();
		assertTrue(edit instanceof MyPictureNewAlbumRevise);
		((EditText) edit.findViewById(R.id.AlbumName_txt)).setText("秋天的落叶");
		// The app answers a repeated POST to the same path from its cache for 3 s.
		app.pastAnswerCache();
		edit.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// After the rename only the title changes, and the description stays as it was.
		assertEquals("秋天的落叶", album.getString("title"));
		assertEquals("户外观察课", album.getString("content"));
	}

	@Test
	public void headTeacherUploadsPhotosToAClassAlbum() throws Exception {
		// The pictures are listed before the upload screen opens, so the picker's query includes
		// both of them.
		String a = cameraPhoto("party1.png", 120), b = cameraPhoto("party2.png", 110);
		// Counts the album's stored pictures before the upload; the end state must be this number
		// plus 2.
		int before = AppDriver.store().rows("albumImgs", i -> CHILDREN_DAY_ALBUM.equals(i.getString("albumGuid"))).size();
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.classAlbum).performClick();
		Activity albums = app.run(500);
		Activity detail = tapRow((ListView) albums.findViewById(R.id.listView), "六一儿童节");
		assertTrue(detail instanceof ReviseMyAlbumDetailActivity);
		detail.findViewById(R.id.upload).performClick();
		choose(a, b);
		Activity upload = app.current();
		assertTrue(upload instanceof UpLoadImageActivityReviseNew);
		// The album list of the upload screen arrives, and the user looks over the pictures; the
		// app's HTTP cache answers a repeated GET within 3 s, so the detail's reload after the
		// upload reaches the server only once that time has passed.
		app.pastAnswerCache();
		assertTrue(app.visibleTexts().contains("六一儿童节"));
		upload.findViewById(R.id.UploadPic_UpLoad).performClick();
		app.runServices(500);
		assertTrue(upload.isFinishing());
		List<JSONObject> stored = AppDriver.store().rows("albumImgs", i -> CHILDREN_DAY_ALBUM.equals(i.getString("albumGuid")));
		assertEquals(before + 2, stored.size());
		// Checks the last two rows, which assumes rows() returns new pictures after the older
		// ones.
		for (JSONObject i : stored.subList(stored.size() - 2, stored.size())) {
			assertTrue(uploaded(i.getString("img")) > 1024);
		}
		ListView shown = (ListView) detail.findViewById(R.id.listView);
		// Waits until the detail's list shows both new pictures.
		app.until(() -> pictures(shown) == before + 2);
		assertEquals(before + 2, pictures(shown));
		// The FileInfoDB file table must be empty once the upload is done.
		assertTrue(new FileInfoDB(detail).selectFiles().isEmpty());
	}

	/** The pictures that an album detail's list shows. */
	private static int pictures(ListView list) {
		// Sums the listImgs sizes of every AlbumDetail item. Items of other types add nothing, and
		// an empty adapter gives 0.
		android.widget.Adapter shown = list.getAdapter();
		int pictures = 0;
		for (int i = 0; i < shown.getCount(); i++) {
			if (shown.getItem(i) instanceof com.oblenix.app.model.revise.AlbumDetail) {
				pictures += ((com.oblenix.app.model.revise.AlbumDetail) shown.getItem(i)).listImgs.size();
			}
		}
		return pictures;
	}

	@Test
	public void headTeacherSetsACoverMovesAndDeletesAlbumPhotos() throws Exception {
		// Works on the spring album: sets a cover, moves one photo, then deletes another.
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.classAlbum).performClick();
		Activity albums = app.run(500);
		Activity detail = tapRow((ListView) albums.findViewById(R.id.listView), "春游");
		Store st = AppDriver.store();
		List<JSONObject> photos = st.rows("albumImgs", i -> SPRING_ALBUM.equals(i.getString("albumGuid")));
		android.widget.GridView grid = photoGrid((ListView) detail.findViewById(R.id.listView));
		// Each stored photo must appear once in the grid, and the loop below checks that each one
		// is served with more than 1024 bytes.
		assertEquals(photos.size(), grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) { // the seeded pictures are served
			assertTrue(uploaded(((com.oblenix.app.model.revise.AlbumModel) grid.getAdapter().getItem(i)).img) > 1024);
		}
		// Long-pressing the second grid item and choosing the cover option must set that item's
		// img as the album's bookface.
		com.oblenix.app.model.revise.AlbumModel cover = (com.oblenix.app.model.revise.AlbumModel) grid.getAdapter().getItem(1);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		app.run(300);
		tapInDialog("设为封面");
		assertEquals("设置封面成功", ShadowToast.getTextOfLatestToast());
		assertEquals(cover.img, st.row("albums", SPRING_ALBUM).getString("bookface"));

		detail.findViewById(R.id.right).performClick();
		app.run(300);
		// The popup's manage option switches the grid into selection, so the item clicks below
		// select photos.
		tapInPopup("管理相册");
		com.oblenix.app.model.revise.AlbumModel moved = (com.oblenix.app.model.revise.AlbumModel) grid.getAdapter().getItem(0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		detail.findViewById(R.id.move).performClick();
		app.run(300);
		// The move dialog lists target albums by title.
		tapInDialog("六一儿童节");
		assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
		// The moved photo's row must now point at the target album.
		assertEquals(CHILDREN_DAY_ALBUM, st.row("albumImgs", moved.guid).getString("albumGuid"));

		// Item 0 is read again after the move, and this photo is the one the delete must remove.
		com.oblenix.app.model.revise.AlbumModel deleted = (com.oblenix.app.model.revise.AlbumModel) grid.getAdapter().getItem(0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		detail.findViewById(R.id.delete).performClick();
		app.run(300);
		tapInDialog("确定");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, st.row("albumImgs", deleted.guid));
		// One photo was moved and one deleted, so the album holds two fewer than at the start.
		assertEquals(photos.size() - 2, st.rows("albumImgs", i -> SPRING_ALBUM.equals(i.getString("albumGuid"))).size());
	}

	@Test
	public void parentCommentsWithAPhotoLikesAndThanksForAClassAlbum() throws Exception {
		// Made before the album screens open, so the picker can offer it later.
		String shot = cameraPhoto("comment.png", 100);
		Activity albums = card(classTab("parent", "parent123"), "班级相册");
		Activity detail = tapRow((ListView) albums.findViewById(R.id.listView), "春游");
		detail.findViewById(R.id.commentLayout).performClick();
		Activity comments = app.run(500);
		assertTrue(comments instanceof ReviseMyAlbumsCommentActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("春游", "孩子们玩得真开心！", "谢谢老师拍的照片。")));

		// The shown comment count is read before sending, and it must rise by exactly one.
		int reviews = Integer.parseInt(((TextView) comments.findViewById(R.id.reviewTimes)).getText().toString());
		// reviewLayout reveals the input row that holds contentET, btn_img and btn_send.
		comments.findViewById(R.id.reviewLayout).performClick();
		((EditText) comments.findViewById(R.id.contentET)).setText("照片拍得真好");
		comments.findViewById(R.id.btn_img).performClick();
		choose(shot);
		comments.findViewById(R.id.btn_send).performClick();
		app.runServices(500);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.visibleTexts().contains("照片拍得真好"));
		assertEquals(String.valueOf(reviews + 1), ((TextView) comments.findViewById(R.id.reviewTimes)).getText().toString());
		// After a successful send the input is emptied.
		assertEquals("", ((EditText) comments.findViewById(R.id.contentET)).getText().toString());
		JSONObject review = AppDriver.store().rows("albumReviews", v -> "照片拍得真好".equals(v.getString("content"))).get(0);
		assertEquals(SPRING_ALBUM, review.getString("albumGuid"));
		assertEquals(PARENT, review.getString("userGuid"));
		assertTrue(uploaded(review.getString("imgs").split(",")[0]) > 1024);

		Store st = AppDriver.store();
		int likes = st.row("albums", SPRING_ALBUM).getIntValue("praisetimes");
		comments.findViewById(R.id.likeLayout).performClick();
		app.run(300);
		assertEquals(likes + 1, st.row("albums", SPRING_ALBUM).getIntValue("praisetimes"));
		// With 12 points, one thanks costing 10 leaves 2.
		st.account(PARENT).put("points", 12);
		comments.findViewById(R.id.shangTeacher).performClick();
		app.run(300);
		assertEquals("感谢成功，消耗10积分", ShadowToast.getTextOfLatestToast());
		assertEquals(2, st.account(PARENT).getIntValue("points"));
	}

	@Test
	public void leaveRequestIsCheckedOnScreenAndRefusedTwiceADay() {
		// Uses the second parent. Both validation toasts appear without any looper run.
		Activity record = card(classTab("parent2", "parent2123"), "出勤记录");
		record.findViewById(R.id.right).performClick();
		Activity leave = app.run(300);
		leave.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.content)).setText("孩子感冒了需要在家休息两天，请老师批准，谢谢老师");
		leave.findViewById(R.id.btn_submit).performClick();
		// The long reason is more than 20 characters, so it is refused before anything is sent.
		assertEquals("字数限20字以内", ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.content)).setText("感冒在家休息");
		leave.findViewById(R.id.btn_submit).performClick();
		app.run(1000);
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());

		record.findViewById(R.id.right).performClick();
		leave = app.run(300);
		((EditText) leave.findViewById(R.id.content)).setText("还要再请一天");
		leave.findViewById(R.id.btn_submit).performClick();
		app.run(1000);
		// A second leave for the same child on the same day is refused by the server.
		assertEquals("该幼儿已请假", ShadowToast.getTextOfLatestToast());
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Only the first request is stored: one attendance row and one message.
		assertEquals(1, AppDriver.store().rows("attendance", m -> PARENT2.equals(m.getString("userGuid"))
				&& m.getString("chkTimeStr").startsWith(today)).size());
		assertEquals(1, AppDriver.store().rows("messages", m -> PARENT2.equals(m.getString("userGuid"))
				&& m.getString("content").endsWith("休息")).size());
	}

	@Test
	public void commentsAreCheckedOnScreenAndThanksNeedPoints() {
		Activity classTab = classTab("parent", "parent123");
		Activity comments = card(classTab, "老师点评");
		// Counts stored replies first, so the test can show that neither refused reply adds a row.
		int stored = AppDriver.store().rows("homeGuideReviews").size();
		comments.findViewById(R.id.save).performClick();
		assertEquals("点评内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.review)).setText(new String(new char[201]).replace('\0', '好'));
		comments.findViewById(R.id.save).performClick();
		assertEquals("点评内容限制200字以内", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, AppDriver.store().rows("homeGuideReviews").size());
		// Finishing the comments screen returns to the class tab, so the homework card can be
		// clicked.
		comments.finish();
		app.run(300);

		// Five points is less than the 10 that a thanks costs in the tests above, so the thanks
		// must fail and the points stay at 5.
		AppDriver.store().account(PARENT).put("points", 5);
		Activity homework = tapRow((ListView) card(classTab, "作业").findViewById(R.id.listView), "回家和爸爸妈妈一起读绘本《小熊过河》。(李老师)");
		homework.findViewById(R.id.praise_btn).performClick();
		app.settled();
		assertEquals("积分不足，感谢失败", ShadowToast.getTextOfLatestToast());
		assertEquals(5, AppDriver.store().account(PARENT).getIntValue("points"));
	}

	@Test
	public void parentUploadsToAPersonalAlbumAndMakesThePhotoItsCover() throws Exception {
		// Uploads one photo to a personal album, then makes that photo the album's cover.
		String mine = cameraPhoto("mine.png", 120);
		Activity my = AppDriver.tab(app.login("parent", "parent123"), R.id.myBtn);
		app.run(500);
		my.findViewById(R.id.myAlbums).performClick();
		Activity albums = app.run(500);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("我的相册", "周末出游")));
		Activity detail = tapRow((ListView) albums.findViewById(R.id.listView), "周末出游");
		app.pastAnswerCache(); // before the detail reloads after the upload
		detail.findViewById(R.id.upload).performClick();
		choose(mine);
		// The picker's confirm leaves the upload screen in front, whose upload button is clicked
		// here.
		app.current().findViewById(R.id.UploadPic_UpLoad).performClick();
		app.runServices(500);
		ListView list = (ListView) detail.findViewById(R.id.listView);
		// Waits until the reloaded detail shows a photo grid.
		app.until(() -> photoGrid(list) != null);
		android.widget.GridView grid = photoGrid(list);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		app.run(300);
		tapInDialog("设为封面");
		assertEquals("设置封面成功", ShadowToast.getTextOfLatestToast());
		JSONObject album = AppDriver.store().rows("albums", a -> "周末出游".equals(a.getString("title"))).get(0);
		// The first stored photo of the album must be the one now used as its cover.
		JSONObject photo = AppDriver.store().rows("albumImgs", i -> album.getString("guid").equals(i.getString("albumGuid"))).get(0);
		assertEquals(photo.getString("img"), album.getString("bookface"));
		assertTrue(uploaded(photo.getString("img")) > 1024);
	}

	/** The first photo grid that an album detail's list shows, or null. */
	private static android.widget.GridView photoGrid(ListView list) {
		// Goes through the laid-out rows in order and stops at the first that contains
		// imagesLayout. findViewById returns null for rows without it, which keeps the loop going.
		// When no row has a grid, the result is null.
		android.widget.GridView grid = null;
		for (int i = 0; i < list.getChildCount() && grid == null; i++) {
			grid = (android.widget.GridView) list.getChildAt(i).findViewById(R.id.imagesLayout);
		}
		return grid;
	}
}

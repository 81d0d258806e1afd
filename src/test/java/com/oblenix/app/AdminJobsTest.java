/*
 * Runs the principal's 管理 console from end to end on Robolectric. Each test logs in through
 * AppDriver and opens one console entry. It then works the screens it reaches by clicking views
 * found by their shown text, and checks both what is on screen and the rows left in
 * AppDriver.store(). The private helpers pair each user action with an app.run call, so posted
 * work has a chance to finish before the next assertion. Rows inserted or changed in the store
 * before console() is called are what those screens then load. Tests that check a saved value
 * finish the screen, call app.pastAnswerCache(), and open it again from the same console.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.ASSISTANT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.click;
import static com.oblenix.app.AppDriver.find;
import static com.oblenix.app.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ContactTeacherAddActivity;
import com.oblenix.app.activity.ContactTeacherEditActivity;
import com.oblenix.app.activity.revise.ReviseMContentCheckNewActivity;
import com.oblenix.app.activity.revise.ReviseMFunctionManagerActivity;
import com.oblenix.app.activity.revise.ReviseMRemindActivity;
import com.oblenix.app.activity.revise.ReviseMTerminalManagerActivity;
import com.oblenix.app.activity.revise.ReviseManagerActivity;
import com.oblenix.app.activity.revise.ReviseSelectTeaDepartActivity;
import com.oblenix.app.activity.revise.ReviseSelectTeaStateActivity;
import com.oblenix.app.activity.revise.teacher.ReviseBillingRecordsActivity;
import com.oblenix.app.activity.revise.teacher.ReviseBillingRecordsDetailActivity;
import com.oblenix.app.activity.revise.teacher.ReviseBillingRecordsListActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMCheckMsgDetailActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMClassDynamicActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMContentCheckParentsSetActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMContentCheckSettingActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMNoticePreviewActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMNoticeRecordActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMSelectRemindObjActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMTerminalTaskActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMTipRecordActivity;
import com.oblenix.app.activity.revise.teacher.ReviseTeacherCardRecordActivity;
import com.oblenix.app.classes.view.ReviseTeacherArchivesActivity;
import com.oblenix.app.view.revise.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** School administration, from the principal's [Class] tab 管理 (ReviseManagerActivity). */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
	/**
	 * JUnit makes a new instance of the class for each test method, so this driver is never shared
	 * between tests. The store, though, is reached through the static AppDriver.store().
	 */
	private final AppDriver app = new AppDriver();

	/** Logs the principal in and opens the 管理 tab once its settings and class list have loaded. */
	private Activity console() {
		// tab is given the activity that login returns, so logging in must come first. For the
		// principal account, the class button's tab is the console every test starts from.
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		// Without this run, assertions on the console's entries could run before its settings and
		// class list arrive. consoleShowsEntriesByFlags calls console() twice and depends on each
		// call waiting.
		app.run(500);
		return manager;
	}

	/** Clicks an entry of the console and runs until the screen it starts is in front. */
	private Activity open(Activity console, int entry, Class<? extends Activity> screen) {
		console.findViewById(entry).performClick();
		// Callers use the result directly as the requested screen type, so the click must really
		// start that activity within the wait.
		return app.runUntil(screen, 3000);
	}

	/** Clicks the row of a list or grid that shows this text. */
	private void clickItem(Activity screen, int list, String text) {
		android.widget.AdapterView<?> v = (android.widget.AdapterView<?>) screen.findViewById(list);
		// The row is looked up by its shown text rather than by index, so tests keep working when
		// the fixture order changes.
		View row = row(v, text);
		// getPositionForView only resolves views that are current children of the AdapterView, so
		// the row must be laid out on screen. Tests scroll with setSelection first where a row
		// could be off screen.
		int position = v.getPositionForView(row);
		// The position and item id are passed as a real tap would pass them, so the list's
		// OnItemClickListener gets the same arguments it gets on a device.
		v.performItemClick(row, position, v.getItemIdAtPosition(position));
		app.run(300);
	}

	/** Clicks the view with text button in the row of list that shows rowText. */
	private void clickInRow(Activity screen, int list, String rowText, String button) {
		// Used for buttons such as 通过 and 不通过 that live inside a row and have their own click
		// listeners, not for row clicks.
		click(row((android.widget.AdapterView<?>) screen.findViewById(list), rowText), button);
		app.run(300);
	}

	/** Long-presses the row of a list that shows this text, then clicks a view of the popup it opens. */
	private void longPressThen(Activity screen, int list, String text, String popupButton) {
		View row = row((android.widget.AdapterView<?>) screen.findViewById(list), text);
		// performLongClick fires the row's long-click listener. Depending on the screen, that
		// opens a popup menu or, as in terminalTaskRunAgain, a confirm dialog.
		row.performLongClick();
		app.run(200);
		// A null popupButton means the long press opened no popup. The caller then answers the
		// dialog itself with answer.
		if (popupButton != null) {
			// The popup is taken from Robolectric's record of the latest PopupWindow shown in the
			// application, so it must be the one the long press just opened.
			click(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), popupButton);
			app.run(200);
		}
	}

	/** Clicks a button of the dialog in front. */
	private void answer(String button) {
		// Robolectric's ShadowDialog.getLatestDialog gives the most recently shown dialog. If an
		// earlier dialog was left open and no new one appeared, the click would land on the old
		// one.
		Dialog d = ShadowDialog.getLatestDialog();
		// The decor view holds the whole dialog window, so the button is found wherever the layout
		// places it.
		click(d.getWindow().getDecorView(), button);
		app.run(300);
	}

	private static JSONObject settings() {
		// Tests read these settings right after a confirmed switch, to prove the change reached
		// the server side and not only the widget.
		return AppDriver.store().school().getJSONObject("settings");
	}

	@Test
	public void consoleShowsEntriesByFlags() {
		// Only the first console() is checked for the default flags. The second call logs in again
		// after the flag change.
		console();
		java.util.List<String> texts = app.visibleTexts();
		// With this school's default flags, these five entries are expected and the two below are
		// hidden.
		assertTrue(texts.containsAll(java.util.Arrays.asList("功能管理", "内容审核", "终端管理", "收费管理", "教职工档案")));
		assertFalse(texts.contains("幼教人才"));
		assertFalse(texts.contains("场景秀"));
		// The first-visit guide points at 幼教人才: none while the entry is hidden; on a first visit
		// with the school's talent service on (read at login), on the entry, scrolled into view.
		assertFalse(texts.contains("点击进入幼教人才"));
		// The flag is written into the school's flags before logging in again. Per the comment
		// above, it is read at login.
		AppDriver.store().school().getJSONObject("flags").put("rencaiLoginState", 1);
		// console() logs in afresh, so the console built here reflects the flag just set.
		View entry = console().findViewById(R.id.recruit);
		View guide = AppDriver.findShown(app.current().getWindow().getDecorView(), "点击进入幼教人才");
		assertNotNull(guide);
		android.graphics.Rect entrySeen = new android.graphics.Rect();
		android.graphics.Rect guideSeen = new android.graphics.Rect();
		// getGlobalVisibleRect returns false when no part of the view shows. A visible height
		// equal to the view's full height means it is not clipped by scrolling, so the entry and
		// its guide are fully in view.
		assertTrue(entry.getGlobalVisibleRect(entrySeen) && entrySeen.height() == entry.getHeight());
		assertTrue(guide.getGlobalVisibleRect(guideSeen) && guideSeen.height() == guide.getHeight());
		// The guide must sit next to the entry, either above it or below it, within two entry
		// heights. Example: an entry whose top is 800 and height is 100 accepts a guide whose
		// bottom is at most 800 and above 600.
		assertTrue(guideSeen.bottom <= entrySeen.top && guideSeen.bottom > entrySeen.top - 2 * entry.getHeight()
				|| guideSeen.top >= entrySeen.bottom && guideSeen.top < entrySeen.bottom + 2 * entry.getHeight());
	}

	@Test
	public void featureSwitchIsSavedAndShownAgain() {
		Activity console = console();
		Activity screen = open(console, R.id.functionManager, ReviseMFunctionManagerActivity.class);
		ToggleButton homework = (ToggleButton) screen.findViewById(R.id.homework);
		app.settled(); // the switches come from the server
		// The homework switch starts on for this school.
		assertTrue(homework.isChecked());
		homework.performClick();
		// Turning a feature off asks for confirmation, and only the 确定 answer saves it.
		answer("确定");
		// 0 in isEnableClsHomeWork is the stored form of the switch being off.
		assertEquals(0, settings().getIntValue("isEnableClsHomeWork"));
		// The same console is kept, so the reopened screen is a new activity that loads its
		// switches again.
		screen.finish();
		app.pastAnswerCache();
		screen = open(console, R.id.functionManager, ReviseMFunctionManagerActivity.class);
		app.settled(); // the switches come from the server
		// The new screen shows the switch off, so the state came back from the saved settings.
		assertFalse(((ToggleButton) screen.findViewById(R.id.homework)).isChecked());
	}

	@Test
	public void classActivityPerClassShowsEachTab() {
		Activity screen = open(console(), R.id.classDynamic, ReviseMClassDynamicActivity.class);
		app.run(500);
		// The screen opens on 大一班, whose albums are listed next.
		assertTrue(app.visibleTexts().contains("大一班"));
		android.widget.AdapterView<?> albums = (android.widget.AdapterView<?>) screen.findViewById(R.id.listView);
		assertNotNull(row(albums, "春游植物园"));
		assertNotNull(row(albums, "六一汇演"));
		// Scrolls back to the top before the tab row is clicked.
		albums.setSelection(0);
		String[] shown = { "王小红", "用树叶拼一幅画，明天带到幼儿园。(李老师)", "六月教学计划" };
		int[] tabs = { R.id.layout2, R.id.layout3, R.id.layout4 };
		// shown[i] is the text expected after clicking tabs[i]. The text is passed as the
		// assertion message, so a failure names the tab whose content was missing.
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			app.run(500);
			assertTrue(shown[i], app.visibleTexts().contains(shown[i]));
		}
		// Returns to the first tab, the album list, before changing class, so the album check
		// after the switch reads that list.
		screen.findViewById(R.id.layout1).performClick();
		app.run(300);
		// The title opens the class picker grid that is read next.
		screen.findViewById(R.id.titleLayout).performClick();
		GridView classes = (GridView) screen.findViewById(R.id.gridView);
		// Position 1 is the second class in the grid, which the assertions below expect to be 中一班.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("中一班", "中一班运动会")));
		// The albums of the first class are gone, so the list was replaced for the new class and
		// not appended to.
		assertFalse(app.visibleTexts().contains("春游植物园"));
	}

	/**
	 * Linear search over the staff rows that returns the first row whose name matches, or null
	 * when none does.
	 */
	private static JSONObject staff(String name) {
		for (JSONObject t : AppDriver.store().rows("staff")) {
			if (name.equals(t.getString("name"))) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void staffRecordsByDepartmentAndDeparted() {
		Activity screen = open(console(), R.id.teacherArchives, ReviseTeacherArchivesActivity.class);
		app.run(500);
		// The expected count is taken from the store, not written in the test, so the header check
		// follows whatever serving staff the fixture holds. A quit value of 0 marks a serving
		// member.
		int serving = AppDriver.store().rows("staff", t -> t.getIntValue("quit") == 0).size();
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("全园" + serving + "人", "王园长", "李老师")));
		// Choosing a department narrows the roster to its members and changes the header count to
		// match.
		clickItem(screen, R.id.itemList, "园务办公室");
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("园务办公室1人", "王园长")));
		assertFalse(app.visibleTexts().contains("李老师"));
		// The 离职 entry lists the rows with quit equal to 1, counted the same way.
		clickItem(screen, R.id.itemList, "离职");
		int departed = AppDriver.store().rows("staff", t -> t.getIntValue("quit") == 1).size();
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("离职" + departed + "人", "陈老师", "周老师")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded as on a device
	public void staffRecordsShowEachMembersPicture() {
		// The head picture is set on the account before the roster opens, so the roster loads that
		// picture and not the default one.
		AppDriver.store().account("0e500000-0000-4000-8000-000000000004").put("headImg", "/upload/smsImg/7ed8b41271ae46dabe862b61fb580e7c.jpg");
		Activity screen = open(console(), R.id.teacherArchives, ReviseTeacherArchivesActivity.class);
		app.settled();
		ImageView head = (ImageView) row((GridView) screen.findViewById(R.id.rosterGridView), "李老师").findViewById(R.id.headImg);
		// Once Glide has loaded the image with its crossfade, the ImageView holds a
		// TransitionDrawable whose layer 1 is the loaded bitmap.
		app.until(() -> head.getDrawable() instanceof TransitionDrawable);
		// One pixel near the corner is enough to tell the member's picture from any placeholder.
		int pixel = ((GlideBitmapDrawable) ((TransitionDrawable) head.getDrawable()).getDrawable(1).getCurrent()).getBitmap().getPixel(5, 5);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60); // the pink picture
	}

	@Test
	public void addedStaffMemberShowsInRecords() {
		Activity archives = open(console(), R.id.teacherArchives, ReviseTeacherArchivesActivity.class);
		app.run(500);
		Activity add = open(archives, R.id.guanli_btn, ContactTeacherAddActivity.class);
		app.run(500);
		// An empty form is checked first, and the name is the first field it checks.
		add.findViewById(R.id.Save).performClick();
		assertEquals("姓名不为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("孙老师");
		((EditText) add.findViewById(R.id.Tel)).setText("13800000005");
		((Spinner) add.findViewById(R.id.departSp)).setSelection(1);
		((Spinner) add.findViewById(R.id.roleSp)).setSelection(2);
		app.run(200);
		add.findViewById(R.id.Save).performClick();
		app.run(800);
		// A phone number already held by another member is refused, and the toast names that
		// member.
		assertEquals("新增失败，手机号码已被张老师使用", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.Tel)).setText("13800000201");
		add.findViewById(R.id.Save).performClick();
		app.run(800);
		// The member is saved once the number is free.
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		JSONObject added = staff("孙老师");
		assertEquals("aea5bd27-13e7-4759-923a-f3818cb2cc0c", added.getString("depGuid"));
		// A new member starts out serving.
		assertEquals(0, added.getIntValue("quit"));
		// The archives screen is in front again after Back and lists the new member, so it reloads
		// its roster when returned to.
		add.findViewById(R.id.Back).performClick();
		app.run(300);
		assertTrue(app.current() instanceof ReviseTeacherArchivesActivity);
		assertTrue(app.visibleTexts().contains("孙老师"));
	}

	@Test
	public void staffMemberEditedLeavesAndReturns() {
		Activity archives = open(console(), R.id.teacherArchives, ReviseTeacherArchivesActivity.class);
		app.run(500);
		// Clicking a member in the roster grid opens the edit screen for that member.
		clickItem(archives, R.id.rosterGridView, "张老师");
		Activity edit = app.runUntil(ContactTeacherEditActivity.class, 2000);
		app.run(500);
		// The member's current department is shown before it is changed.
		assertTrue(app.visibleTexts().contains("中班组"));
		edit.findViewById(R.id.departLayout).performClick();
		Activity departs = app.runUntil(ReviseSelectTeaDepartActivity.class, 2000);
		app.settled(); // the departments come from the server
		// Picking a department returns straight to the same edit activity, which now shows the
		// choice.
		clickItem(departs, R.id.listView, "大班组");
		assertTrue(app.current() == edit);
		assertTrue(app.visibleTexts().contains("大班组"));
		edit.findViewById(R.id.Save).performClick();
		app.run(800);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The saved guid is the one expected for 大班组.
		assertEquals("aea5bd27-13e7-4759-923a-f3818cb2cc0c", staff("张老师").getString("depGuid"));

		clickItem(archives, R.id.rosterGridView, "刘阿姨");
		edit = app.runUntil(ContactTeacherEditActivity.class, 2000);
		edit.findViewById(R.id.stateLayout).performClick();
		// Choosing 离职 asks for confirmation before the member is marked as left.
		clickItem(app.runUntil(ReviseSelectTeaStateActivity.class, 2000), R.id.listView, "离职");
		answer("确定");
		app.run(500);
		assertEquals(1, staff("刘阿姨").getIntValue("quit"));
		// Once the member has left, the app returns to the archives screen itself, not to the edit
		// screen.
		assertTrue(app.current() == archives);
		// The member is now found only under the 离职 entry.
		clickItem(archives, R.id.itemList, "离职");
		assertTrue(app.visibleTexts().contains("刘阿姨"));
		clickItem(archives, R.id.rosterGridView, "刘阿姨");
		edit = app.runUntil(ContactTeacherEditActivity.class, 2000);
		// changeToServing is the way back, and it too is confirmed before quit returns to 0.
		edit.findViewById(R.id.changeToServing).performClick();
		answer("确定");
		app.run(500);
		assertEquals(0, staff("刘阿姨").getIntValue("quit"));
	}

	@Test
	public void staffAttendanceByDay() {
		Activity screen = open(console(), R.id.teacherCard, ReviseTeacherCardRecordActivity.class);
		app.run(500);
		// The header date is formatted in the JVM's default time zone, the same clock the screen
		// is expected to use for today.
		String today = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date());
		// Each member's row shows both the morning and afternoon punches of today.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("教工考勤", today, "李老师", "上午 07:45", "下午 17:10", "张老师", "上午 08:02")));
		// 07:50 is a punch from another day, so it must not show on the first page.
		assertFalse(app.visibleTexts().contains("上午 07:50"));
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listView);
		// Scrolls near the end so the load-more footer is laid out and can be found by its text.
		list.setSelection(list.getCount() - 2);
		app.run(200);
		click(list, "上拉或点击加载更多");
		app.run(500);
		// After loading more, the top of the list no longer shows today's date or today's 07:45
		// punch, and the other day's times show instead. Loading more switches the list to that
		// day rather than adding it below today.
		list.setSelection(0);
		app.run(200);
		assertFalse(app.visibleTexts().contains(today));
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("上午 07:50", "上午 07:30")));
		assertFalse(app.visibleTexts().contains("上午 07:45"));
	}

	/** The held post with this text, as the check screens keep it. */
	private static JSONObject audit(String content) {
		// First held post whose content matches, or null when none does.
		for (JSONObject a : AppDriver.store().rows("audits")) {
			if (content.equals(a.getString("content"))) {
				return a;
			}
		}
		return null;
	}

	/** Whether the class feed that parents read holds the post. */
	private static boolean inFeed(String guid) {
		// A post counts as published when a dynamics row with its guid exists.
		return AppDriver.store().row("dynamics", guid) != null;
	}

	@Test
	public void contentAndMessagesPassedOrRefused() {
		Activity screen = open(console(), R.id.contentCheck, ReviseMContentCheckNewActivity.class);
		// Both held posts are listed, and the pass-all button counts them.
		app.run(2000);
		String kept = "宝贝今天自己穿好了衣服，真棒！", refused = "周末去公园放风筝啦。";
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList(kept, refused, "全部通过(2)")));
		// Before it is passed, the held post is not in the feed.
		assertFalse(inFeed(audit(kept).getString("guid")));
		// Passing stores auditState 2 and copies the post into the feed.
		clickInRow(screen, R.id.listView, kept, "通过");
		assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
		assertEquals(2, audit(kept).getIntValue("auditState"));
		assertTrue(inFeed(audit(kept).getString("guid")));
		// Refusing stores auditState 1 and keeps the post out of the feed.
		clickInRow(screen, R.id.listView, refused, "不通过");
		assertEquals("审核不通过", ShadowToast.getTextOfLatestToast());
		assertEquals(1, audit(refused).getIntValue("auditState"));
		assertFalse(inFeed(audit(refused).getString("guid")));
		// The refused filter lists only refused posts, so the passed one drops out.
		screen.findViewById(R.id.checkFailTv).performClick();
		app.run(2000);
		assertTrue(app.visibleTexts().contains(refused));
		assertFalse(app.visibleTexts().contains(kept));
		// A refused post can still be passed from the refused list, and it then reaches the feed.
		clickInRow(screen, R.id.listView, refused, "通过");
		assertTrue(inFeed(audit(refused).getString("guid")));

		// The key list switches the same screen from post checks to message checks.
		clickItem(screen, R.id.keyListView, "消息审核");
		app.run(2000);
		clickItem(screen, R.id.listView, "明天上午九点开家长会，请准时参加。");
		Activity detail = app.runUntil(ReviseMCheckMsgDetailActivity.class, 2000);
		// The detail counts the message's receivers.
		assertTrue(app.visibleTexts().contains("接收人数2人"));
		((EditText) detail.findViewById(R.id.content)).setText("明天上午九点开家长会。");
		detail.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The edited text is stored once per receiver: two receivers give two message rows.
		assertEquals(2, AppDriver.store().rows("messages", m -> "明天上午九点开家长会。".equals(m.getString("content"))).size());
		// After saving, the app returns to the check list.
		assertTrue(app.current() == screen);
	}

	@Test
	public void pictureOnlyMessagePassedFromItsDetail() {
		// The held message carries a picture and no content, which is the case this test checks.
		final String picture = stubserver.Store.fileUrl("/upload/album/20240420/67f91f6a916d4e58b9a806dcc64ba7dd.jpg");
		JSONObject held = new JSONObject();
		held.put("sendUserGuid", AppDriver.TEACHER);
		held.put("createTimeStr", "2024-05-23 09:00:00");
		held.put("chanelName", "家校互动");
		held.put("imgs", picture);
		held.put("thumbImgs", picture);
		held.put("clsDepName", "大一班");
		held.put("qianminglength", 5);
		// Two receivers, so passing should store two messages.
		held.put("receivers", java.util.Arrays.asList(AppDriver.PARENT, PARENT2));
		// The message is inserted before the console opens, so the check list loads it.
		AppDriver.store().insert("checkSms", held);
		Activity screen = open(console(), R.id.contentCheck, ReviseMContentCheckNewActivity.class);
		app.run(2000);
		clickItem(screen, R.id.keyListView, "消息审核");
		app.run(2000);
		clickItem(screen, R.id.listView, "李老师"); // the newest held message: the picture
		Activity detail = app.runUntil(ReviseMCheckMsgDetailActivity.class, 2000);
		// With no text to edit, the detail hides the content box.
		assertFalse(detail.findViewById(R.id.content).isShown());
		detail.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Each receiver gets a message row carrying the picture.
		assertEquals(2, AppDriver.store().rows("messages", m -> picture.equals(m.getString("imgs"))).size());
	}

	private static boolean keyword(String word) {
		// True when any keywords row holds exactly this word.
		return !AppDriver.store().rows("keywords", k -> word.equals(k.getString("keyword"))).isEmpty();
	}

	@Test
	public void checkRulesKeywordsAndSwitchesAreSaved() {
		Activity check = open(console(), R.id.contentCheck, ReviseMContentCheckNewActivity.class);
		Activity screen = open(check, R.id.right, ReviseMContentCheckSettingActivity.class);
		app.run(500);
		// The default keywords are listed before any change.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("广告", "代购", "赌博", "诈骗")));
		// The add chip's text includes its spaces, so it must be matched exactly as shown.
		click(screen.findViewById(R.id.keyWordLayout), "    +    ");
		// An empty keyword is refused before any request is sent.
		screen.findViewById(R.id.save).performClick();
		app.run(100);
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.addKeyword)).setText("广告");
		// A keyword that already exists is refused.
		screen.findViewById(R.id.save).performClick();
		app.run(500);
		assertEquals("已存在此关键字", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.addKeyword)).setText("团购");
		screen.findViewById(R.id.save).performClick();
		app.run(500);
		assertEquals("添加关键字成功", ShadowToast.getTextOfLatestToast());
		assertTrue(keyword("团购"));
		// operate switches the chips into delete mode. Each chip's delete view sits in the same
		// parent as its text, which is why the parent is searched.
		screen.findViewById(R.id.operate).performClick();
		View chip = find(screen.findViewById(R.id.keyWordLayout), "代购");
		((View) chip.getParent()).findViewById(R.id.delete).performClick();
		app.run(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(keyword("代购"));

		Activity parents = open(screen, R.id.parentsSetting, ReviseMContentCheckParentsSetActivity.class);
		app.run(500);
		ToggleButton diary = (ToggleButton) parents.findViewById(R.id.detailToggle);
		// The parents' diary check starts off.
		assertFalse(diary.isChecked());
		diary.performClick();
		// Turning it on is confirmed, and isCheckSpaceArticleStu becomes 1.
		answer("确定");
		assertEquals(1, settings().getIntValue("isCheckSpaceArticleStu"));
		// Both screens are finished so the settings screen can be opened again from the check
		// screen and reload the keywords.
		parents.finish();
		screen.finish();
		app.pastAnswerCache();
		open(check, R.id.right, ReviseMContentCheckSettingActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().contains("团购"));
		assertFalse(app.visibleTexts().contains("代购"));
	}

	/** A parent posts a text to the class circle the way its post screen sends it (that screen is class life's). */
	private void post(Activity screen, String text) {
		// Builds the same request body that the class-life post screen sends and posts it
		// directly, so no screen of that flow is driven.
		com.oblenix.app.model.revise.Speak speak = new com.oblenix.app.model.revise.Speak();
		speak.userGuid = PARENT2;
		speak.content = text;
		speak.limit = 2;
		com.oblenix.app.util.net.revise.NetAPIManager.requestReturnStrPostNoCache(screen, "MyInfo/AddMySpeak", speak,
				(code, tag, obj) -> assertEquals(1, code));
		app.run(500);
	}

	@Test
	public void keywordHoldsBackParentPost() {
		Activity classTab = AppDriver.tab(app.login("parent2", "parent2123"), R.id.classBtn);
		post(classTab, "今天和宝宝一起做了手工。");
		// A post with no keyword goes straight into the feed.
		assertEquals(1, AppDriver.store().rows("dynamics", d -> "今天和宝宝一起做了手工。".equals(d.getString("content"))).size());
		// This text contains 广告, one of the default keywords listed in
		// checkRulesKeywordsAndSwitchesAreSaved.
		post(classTab, "低价广告位出租");
		assertTrue(AppDriver.store().rows("dynamics", d -> "低价广告位出租".equals(d.getString("content"))).isEmpty());
		// The held post is stored with auditState 1, the same value that a refused post gets in
		// contentAndMessagesPassedOrRefused.
		assertEquals(1, audit("低价广告位出租").getIntValue("auditState"));
	}

	private static JSONObject reminder(String kind) {
		// First reminder of the kind. get(0) throws IndexOutOfBoundsException when the store holds
		// none.
		return AppDriver.store().rows("smsReminders", k -> kind.equals(k.getString("kind"))).get(0);
	}

	@Test
	public void smsRemindersAreSavedAndShownAgain() {
		Activity console = console();
		Activity screen = open(console, R.id.noticeSetting, ReviseMRemindActivity.class);
		app.run(500);
		// The attendance reminder starts with its time and recipients.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("出勤提醒", "08:30", "王园长", "李老师")));
		screen.findViewById(R.id.add).performClick();
		Activity pick = app.runUntil(ReviseMSelectRemindObjActivity.class, 2000);
		app.run(300);
		// The picker toggles each member it is given: 李老师, already chosen, is removed, and 张老师 is
		// added, as the checks below show.
		clickItem(pick, R.id.listView, "李老师");
		clickItem(pick, R.id.listView, "张老师");
		pick.findViewById(R.id.right).performClick();
		app.run(300);
		assertTrue(app.current() == screen);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("王园长", "张老师")));
		assertFalse(app.visibleTexts().contains("李老师"));
		// Flipping the switch turns the reminder off, which is stored as akState 0.
		screen.findViewById(R.id.toggleButton).performClick();
		screen.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, reminder("sktx").getIntValue("akState"));
		// Recipients are saved as a list of account guids, in the order checked here.
		assertEquals(java.util.Arrays.asList("0e500000-0000-4000-8000-000000000003", ASSISTANT),
				reminder("sktx").getJSONArray("users"));

		// The birthday section shows its default wish before the edit.
		screen.findViewById(R.id.birthdayLayout).performClick();
		app.run(300);
		assertTrue(app.visibleTexts().contains("祝宝贝生日快乐，健康成长！"));
		((EditText) screen.findViewById(R.id.studentWish)).setText("小寿星生日快乐！");
		screen.findViewById(R.id.right).performClick();
		app.run(300);
		// The student wish is saved as stContent of the birthday reminder.
		assertEquals("小寿星生日快乐！", reminder("birthday").getString("stContent"));

		screen.finish();
		app.pastAnswerCache();
		open(console, R.id.noticeSetting, ReviseMRemindActivity.class);
		app.run(500);
		// The reopened screen shows the saved recipients and the switch left off.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("王园长", "张老师")));
		assertFalse(app.visibleTexts().contains("李老师"));
		assertFalse(((ToggleButton) app.current().findViewById(R.id.toggleButton)).isChecked());
	}

	private static int tasks(int type) {
		// Counts stored terminal tasks of one type. Tests take a count before an action and
		// compare it after, so fixture tasks do not matter.
		return AppDriver.store().rows("terminalTasks", k -> k.getIntValue("type") == type).size();
	}

	/** Opens the terminal manager (its entry shows as the school has terminals switched on). */
	private Activity terminals() {
		Activity screen = open(console(), R.id.terminalManager, ReviseMTerminalManagerActivity.class);
		app.run(500);
		return screen;
	}

	@Test
	public void terminalStatesAndConfiguration() {
		Activity screen = terminals();
		// Each terminal shows its online state.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("大门展示终端", "在线", "中一班展示终端", "离线")));
		int staffLists = tasks(1000);
		// update sends one task of type 1000 to each stored terminal, so the count grows by the
		// number of terminals.
		screen.findViewById(R.id.update).performClick();
		app.run(500);
		// The result dialog reports the outcome for each terminal by name.
		assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "大门展示终端发送成功,") != null);
		assertEquals(staffLists + AppDriver.store().rows("terminals").size(), tasks(1000));
		// The dialog is dismissed so it is not the latest dialog later in the test.
		ShadowDialog.getLatestDialog().dismiss();
		screen.findViewById(R.id.publishContent).performClick();
		app.run(200);
		View sheet = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		android.widget.ListView items = (android.widget.ListView) sheet.findViewById(R.id.bottom_view);
		// The second item of the bottom sheet opens the notice screen in its standby form.
		items.performItemClick(items.getChildAt(1), 1, 1);
		assertTrue(app.runUntil(com.oblenix.app.activity.revise.ReviseTerminalNoticeActivity.class, 2000)
				instanceof com.oblenix.app.activity.revise.ReviseTerminalNoticeActivity);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("待机通知", "预览并发布")));
		app.current().finish();
		app.run(300);

		// The second tab is the terminal configuration, where each terminal's block expands when
		// its name is clicked.
		screen.findViewById(R.id.layout2).performClick();
		app.run(500);
		click(screen.findViewById(R.id.container), "大门展示终端");
		app.run(500);
		// The expanded block shows the terminal's times and its read text.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("07:00", "18:30", "小朋友早上好！")));
		View block = find(screen.findViewById(R.id.container), "小朋友早上好！");
		((EditText) block).setText("小朋友早上好，欢迎入园！");
		click(screen.findViewById(R.id.container), "保存");
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject gate = AppDriver.store().rows("terminals", t -> "大门展示终端".equals(t.getString("terminalName"))).get(0);
		// The edited text replaces the first read stored on that terminal.
		assertEquals("小朋友早上好，欢迎入园！", gate.getJSONArray("reads").getJSONObject(0).getString("content"));
		int configs = tasks(3000);
		// Sending the configuration adds three tasks of type 3000.
		screen.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("应用配置下发成功", ShadowToast.getTextOfLatestToast());
		assertEquals(configs + 3, tasks(3000));
	}

	@Test
	public void terminalReadAddedWithoutItsTimesIsNotSaved() {
		Activity screen = terminals();
		screen.findViewById(R.id.layout2).performClick();
		app.run(500);
		click(screen.findViewById(R.id.container), "大门展示终端");
		app.run(500);
		// The block is the grandparent of the terminal name's view, so this lookup depends on that
		// layout nesting.
		View block = (View) find(screen.findViewById(R.id.container), "大门展示终端").getParent().getParent();
		// Adds a new read row. Only its content is filled in, so its times stay empty.
		block.findViewById(R.id.stuAddImg).performClick();
		android.view.ViewGroup reads = (android.view.ViewGroup) block.findViewById(R.id.stuReadLayout);
		((EditText) reads.getChildAt(reads.getChildCount() - 1).findViewById(R.id.content)).setText("请家长刷卡入园。");
		click(block, "保存");
		app.run(500);
		// A read without times is refused at save.
		assertEquals("幼儿报读时间输入有误", ShadowToast.getTextOfLatestToast());
		JSONObject gate = AppDriver.store().rows("terminals", t -> "大门展示终端".equals(t.getString("terminalName"))).get(0);
		// The store still holds the terminal's two reads, so a refused save changes nothing.
		assertEquals(2, gate.getJSONArray("reads").size());
	}

	@Test
	public void standbyNoticePublishedListedAndDeleted() {
		Activity screen = terminals();
		screen.findViewById(R.id.layout3).performClick();
		app.run(300);
		View form = screen.findViewById(R.id.container);
		// An empty form is stopped before the preview opens.
		click(form, "预览并发布");
		assertEquals("请先输入标题和内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.title)).setText("开放日通知");
		((EditText) form.findViewById(R.id.content)).setText("本周六上午家长开放日，欢迎参加。");
		click(form, "预览并发布");
		Activity preview = app.runUntil(ReviseMNoticePreviewActivity.class, 2000);
		// Counted before publishing, to measure how many standby tasks one publish adds.
		int standby = tasks(7000);
		preview.findViewById(R.id.right).performClick();
		app.run(1500);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = AppDriver.store().rows("standbys", n -> "开放日通知".equals(n.getString("title"))).get(0);
		// The saved notice points to a file under /upload/ads/.
		assertTrue(saved.getString("url").startsWith("/upload/ads/"));
		// Publishing adds three tasks of type 7000.
		assertEquals(standby + 3, tasks(7000));
		// After publishing, the app returns to the terminal screen, which then opens the record.
		assertTrue(app.current() == screen);

		screen.findViewById(R.id.right).performClick();
		Activity record = app.runUntil(ReviseMNoticeRecordActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("开放日通知", "[置顶] 端午节放假通知")));
		// Deleting from the record asks for confirmation, and the row leaves both the store and
		// the list.
		longPressThen(record, R.id.listView, "开放日通知", "删除");
		answer("确定");
		app.run(300);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.store().rows("standbys", n -> "开放日通知".equals(n.getString("title"))).isEmpty());
		assertFalse(app.visibleTexts().contains("开放日通知"));
	}

	/** A notice taken from the record into the picture form keeps the new picture it is given. */
	@Test
	public void editedPictureNoticeGetsTheNewPicture() {
		Activity screen = terminals();
		screen.findViewById(R.id.publishContent).performClick();
		app.run(200);
		android.widget.ListView items = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.bottom_view);
		// The first bottom-sheet item opens the picture form of the notice screen.
		items.performItemClick(items.getChildAt(0), 0, 0);
		Activity notice = app.runUntil(com.oblenix.app.activity.revise.ReviseTerminalNoticeActivity.class, 2000);
		// From the notice screen, right opens the notice record.
		notice.findViewById(R.id.right).performClick();
		Activity record = app.runUntil(ReviseMNoticeRecordActivity.class, 2000);
		app.run(500);
		longPressThen(record, R.id.listView, "[置顶] 端午节放假通知", "编辑");
		// Choosing 编辑 returns to the same notice activity instead of starting a new one.
		assertTrue(app.run(300) == notice);
		notice.findViewById(R.id.photoImage).performClick();
		Activity picker = app.runUntil(com.oblenix.app.activity.SelectPicNewActivity.class, 2000);
		// The picker's result is set before it finishes, so Android delivers the photo path to the
		// notice screen's onActivityResult.
		picker.setResult(Activity.RESULT_OK, new android.content.Intent()
				.putExtra(com.oblenix.app.activity.SelectPicNewActivity.KEY_PHOTO_PATH, AppDriver.photo("holiday.png", 60)));
		picker.finish();
		assertTrue(app.run(300) == notice);
		notice.findViewById(R.id.operate).performClick();
		Activity preview = app.runUntil(ReviseMNoticePreviewActivity.class, 2000);
		assertTrue(String.valueOf(preview), preview instanceof ReviseMNoticePreviewActivity);
		preview.findViewById(R.id.right).performClick();
		// The row is fetched before publishing so the wait below can watch its url change.
		final JSONObject saved = AppDriver.store().row("standbys", "07661454-2282-4409-b1f3-5949c57c0606");
		// The upload finishes asynchronously, so the test waits until the url points under
		// /upload/ads/ before asserting it.
		app.until(() -> saved.getString("url").startsWith("/upload/ads/"));
		assertTrue(saved.getString("url"), saved.getString("url").startsWith("/upload/ads/"));
	}

	@Test
	public void scrollingTipSavedListedAndDeleted() {
		Activity screen = terminals();
		screen.findViewById(R.id.layout4).performClick();
		app.run(300);
		View form = screen.findViewById(R.id.container);
		click(form, "保存");
		assertEquals("请先输入提示内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.content)).setText("明天降温，注意添衣。");
		int tips = tasks(4001);
		click(form, "保存");
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Saving stores exactly one tip with this text.
		assertEquals(1, AppDriver.store().rows("warmTips", t -> "明天降温，注意添衣。".equals(t.getString("content"))).size());
		// Each saved tip adds three tasks of type 4001.
		assertEquals(tips + 3, tasks(4001));
		screen.findViewById(R.id.right).performClick();
		Activity record = app.runUntil(ReviseMTipRecordActivity.class, 2000);
		app.run(500);
		// The record lists the new tip together with the existing fixture tip.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("明天降温，注意添衣。", "入园请刷卡，离园请家长接送。")));
		longPressThen(record, R.id.listView, "明天降温，注意添衣。", "删除");
		answer("确定");
		app.run(300);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.store().rows("warmTips", t -> "明天降温，注意添衣。".equals(t.getString("content"))).isEmpty());
	}

	@Test
	public void tipRecordLoadsOlderTipsBelowNewer() {
		// Adds nine tips whose numbers match the order they were added, so tip 9 is the newest.
		// The day part is made by appending i to a fixed prefix, which gives a valid day only for
		// i from 1 to 9.
		for (int i = 1; i <= 9; i++) {
			JSONObject tip = new JSONObject();
			tip.put("content", "本周提示" + i);
			tip.put("beginTimeStr", "2024-06-0" + i);
			tip.put("endTimeStr", "2024-06-30");
			tip.put("addTimeStr", "2024-06-0" + i + " 09:00:00");
			AppDriver.store().insert("warmTips", tip);
		}
		Activity screen = terminals();
		screen.findViewById(R.id.layout4).performClick();
		app.run(300);
		screen.findViewById(R.id.right).performClick();
		Activity record = app.runUntil(ReviseMTipRecordActivity.class, 2000);
		app.run(500);
		android.widget.ListView list = (android.widget.ListView) record.findViewById(R.id.listView);
		// Pulling up at the end loads the next page, the oldest tip.
		list.setSelection(list.getCount() - 2);
		app.run(200);
		// Dragging from near the bottom to near the top is the pull-up that loads the next page.
		drag(list, list.getHeight() - 10, 10);
		app.run(800);
		// The older fixture tip shows only once the next page has loaded below the newer ones.
		assertNotNull(row(list, "入园请刷卡，离园请家长接送。"));
		list.setSelection(0);
		app.run(200);
		// The newest tip is still at the top, so the page was added below the newer tips rather
		// than replacing them.
		assertNotNull(row(list, "本周提示9"));
	}

	private static void drag(View v, float fromY, float toY) {
		// Every event uses the same down time, as one gesture requires, and later event times step
		// forward from it.
		long t = android.os.SystemClock.uptimeMillis();
		// The drag runs down the horizontal middle of the view.
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten move events go from fromY to toY in equal steps, 10 ms apart. Example: for fromY
			// 990 and toY 10, the fifth move is at y 500.
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		// The up event closes the gesture at toY, 120 ms after the down event.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void terminalTaskRunAgain() {
		Activity screen = terminals();
		screen.findViewById(R.id.right).performClick();
		Activity tasks = app.runUntil(ReviseMTerminalTaskActivity.class, 2000);
		app.run(500);
		// Long-pressing a failed task opens a confirm dialog, not a popup, so no popup button is
		// given.
		longPressThen(tasks, R.id.listView, "待机1050x1680下发失败", null);
		answer("确定");
		app.run(300);
		// After confirming, the failed task's status is 1.
		assertEquals(1, AppDriver.store().row("terminalTasks", "f4f02e09-0c86-4cbd-a9e6-832e7c6605c9").getIntValue("status"));
	}

	@Test
	public void feeFiguresChartRecordsAndBill() {
		Activity screen = open(console(), R.id.moneyManager, ReviseBillingRecordsActivity.class);
		app.run(500);
		// Income is cash plus WeChat less refunds: 1500.0 + 2000.0 - 300.0 = 3200.0.
		assertEquals("3200.0", ((TextView) screen.findViewById(R.id.income)).getText().toString());
		com.github.mikephil.charting.data.PieData pie = ((com.github.mikephil.charting.charts.PieChart) screen.findViewById(R.id.chart)).getData();
		// Each slice is labelled with its amount and name on two lines, in the order checked here.
		assertEquals(java.util.Arrays.asList("-300.0\n退费", "1500.0\n现金", "2000.0\n微信支付"), pie.getXVals());
		screen.findViewById(R.id.billRetail).performClick();
		Activity list = app.runUntil(ReviseBillingRecordsListActivity.class, 2000);
		app.run(500);
		// Each record row shows the child with their class and the amount paid by each method.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("刘小明[大一班]", "现金:￥1500.00", "王小红[大一班]", "微信:￥2000.00")));
		// Not every stored fee record is in this list: 赵小华's record is left out.
		assertFalse(app.visibleTexts().contains("赵小华[中一班]"));
		clickItem(list, R.id.listView, "王小红[大一班]");
		app.runUntil(ReviseBillingRecordsDetailActivity.class, 2000);
		app.run(500);
		// The bill shows the school, the bill number, the child, the item count and each item's
		// amount.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("阳光幼儿园", "W00001022", "王小红[大一班]", "3项", "校服费", "2000.0")));
	}

	@Test
	public void feeWithCentsShownAsPaid() {
		// A paid record whose cash amount has cents and whose two fee items add up to it: 1200.15
		// + 300.20 = 1500.35.
		JSONObject fee = JSONObject.parseObject("{\"serialNum\":1023,\"year\":\"2024-2025\",\"semester\":0,\"isPay\":1,\"origin\":0,"
				+ "\"cashMoney\":1500.35,\"weixinMoney\":0,\"posMoney\":0,\"zhifubaoMoney\":0,\"bankMoney\":0,\"refundMoney\":0,"
				+ "\"feeList\":[{\"feeName\":\"保教费\",\"totalMoney\":\"1200.15\",\"realMoney\":\"1200.15\"},"
				+ "{\"feeName\":\"伙食费\",\"totalMoney\":\"300.20\",\"realMoney\":\"300.20\"}]}");
		fee.put("userGuid", AppDriver.PARENT);
		// The record is paid now, so it falls in the period the chart shows.
		fee.put("payTimeStr", stubserver.Store.now());
		AppDriver.store().insert("feeRecords", fee);
		Activity screen = open(console(), R.id.moneyManager, ReviseBillingRecordsActivity.class);
		app.run(500);
		com.github.mikephil.charting.data.PieData pie = ((com.github.mikephil.charting.charts.PieChart) screen.findViewById(R.id.chart)).getData();
		// The new cash is added to the cash slice: 1500.0 + 1500.35 = 3000.35.
		assertEquals(java.util.Arrays.asList("-300.0\n退费", "3000.35\n现金", "2000.0\n微信支付"), pie.getXVals());
		screen.findViewById(R.id.billRetail).performClick();
		Activity list = app.runUntil(ReviseBillingRecordsListActivity.class, 2000);
		app.run(500);
		// The row is found by its cash text, which must show the cents.
		clickItem(list, R.id.listView, "现金:￥1500.35");
		app.runUntil(ReviseBillingRecordsDetailActivity.class, 2000);
		app.run(500);
		// The bill counts two items and shows each amount and the total with their cents kept.
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("2项", "1200.15", "300.20", "1500.35")));
	}
}

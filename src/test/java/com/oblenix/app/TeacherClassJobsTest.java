/*
 * Robolectric tests of staff work on a class: homework, attendance, comments, rosters, child
 * accounts and cards, registrations, birthdays, parents' posts and class settings. A test logs in
 * through AppDriver, reaches a screen by clicking the way a user would (open, classTwoRoster,
 * principalRoster, signUpForm), and acts through views, popups and dialogs found by their shown
 * text. It then checks three things: the latest toast, the screen in front, and the rows in
 * AppDriver.store(). Many tests then log in again on the same driver as a parent, to see the
 * change from that side. Since the store is read and written directly, a test that changes fixture
 * rows does so before the screens that load them open.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.CLASS1;
import static com.oblenix.app.AppDriver.CLASS2;
import static com.oblenix.app.AppDriver.find;
import static com.oblenix.app.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.activity.QuitSchoolActivity;
import com.oblenix.app.activity.revise.ReviseCardInfoEditActivity;
import com.oblenix.app.activity.revise.ReviseCardInfoListActivity;
import com.oblenix.app.activity.revise.ReviseCardRecordActivity;
import com.oblenix.app.activity.revise.ReviseQuitSchoolStudentEditActivity;
import com.oblenix.app.activity.revise.ReviseRegCountActivity;
import com.oblenix.app.activity.revise.ReviseRegProgressRecordActivity;
import com.oblenix.app.activity.revise.ReviseRegProgressRecordAddActivity;
import com.oblenix.app.activity.revise.ReviseSelectClassActivity;
import com.oblenix.app.activity.revise.teacher.ReviseSignUpActivity;
import com.oblenix.app.adapter.revise.ReviseRegStudentDetailActivity;
import com.oblenix.app.activity.revise.ReviseCardStatisticsActivity;
import com.oblenix.app.activity.revise.ReviseEditHomeWorkActivity;
import com.oblenix.app.activity.revise.ReviseLeaveActivity;
import com.oblenix.app.activity.revise.ReviseStudentAddActivity;
import com.oblenix.app.activity.revise.ReviseStudentAddNextNewActivity;
import com.oblenix.app.activity.revise.ReviseStudentCardRecordActivity;
import com.oblenix.app.activity.revise.ReviseStudentEditNewActivity;
import com.oblenix.app.activity.revise.ReviseStudentNameSameActivity;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.classes.view.BirthdayListActivity;
import com.oblenix.app.classes.view.ChildrenRosterNewActivity;
import com.oblenix.app.classes.view.ClassSettingActivity;
import com.oblenix.app.classes.view.ClassSettingAddTeacherActivity;
import com.oblenix.app.classes.view.ClassSettingSelectTeacherActivity;
import com.oblenix.app.classes.view.FinalCommentActivity;
import com.oblenix.app.classes.view.HomeGuideActivity;
import com.oblenix.app.classes.view.HomeGuideDetailActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.classes.view.HomeWorkAddActivity;
import com.oblenix.app.classes.view.ParentsWordsActivity;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.view.revise.CardLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

/** Class management for teachers, from the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassJobsTest {
	/**
	 * Account guids of fixture children, matched against store rows: the attendance test shows the
	 * first two as the children it signs in and marks on leave, the edit test edits the third, and
	 * the class-move test moves the fourth.
	 */
	private static final String CHILD1 = "0e500000-0000-4000-8000-000000000006";
	private static final String CHILD2 = "0e500000-0000-4000-8000-000000000007";
	private static final String CHILD3 = "2d24c603-0e7e-4683-b46a-8ff3eab8b6dd";
	private static final String CHILD4 = "bf615e25-f5bf-4741-90ce-01673ba56686";
	/**
	 * JUnit makes a new instance per test method, so each test drives its own app.
	 */
	private final AppDriver app = new AppDriver();

	/** The picker screen in front closes with this result, which goes to the screen that opened it. */
	private void pickerReturns(Intent result) {
		// The result must be set before finish for the opener to receive it. The 200 ms run lets
		// the opener handle it. This path fits screens opened by a plain activity; a tab's result
		// needs the frame, as headTeacherChangesClassCover shows.
		app.current().setResult(Activity.RESULT_OK, result);
		app.current().finish();
		app.run(200);
	}

	/** Opens an entry of the staff class home and runs until the screen of the given class shows. */
	private <T extends Activity> T open(String user, String password, int entry, Class<T> screen) {
		// login returns the main frame, and tab opens the class tab, whose views hold the entry
		// ids passed in.
		Activity cls = AppDriver.tab(app.login(user, password), R.id.classBtn);
		// The class home is given time to load before its entry is clicked.
		app.run(300);
		cls.findViewById(entry).performClick();
		// screen.cast makes a different screen in front fail right here with a ClassCastException,
		// rather than in a later findViewById.
		return screen.cast(app.runUntil(screen, 3000));
	}

	/** A parent, on their own phone, opens a card of their class screen. */
	private Activity parentCard(String user, String password, String label, Class<? extends Activity> screen) {
		// A second login on the same driver replaces the staff session with the parent's, so later
		// steps in the test act as that parent.
		Activity cls = AppDriver.tab(app.login(user, password), R.id.classBtn);
		app.run(500);
		// Cards carry no id to click, so one is found by its label; if no card has that label,
		// card returns null and the click throws.
		card(cls.getWindow().getDecorView(), label).performClick();
		return app.runUntil(screen, 3000);
	}

	/**
	 * Walks the view tree depth first and returns the first CardLinearLayout whose text equals the
	 * label, or null.
	 */
	private static CardLinearLayout card(View v, String label) {
		if (v instanceof CardLinearLayout && label.equals(((CardLinearLayout) v).getText())) {
			return (CardLinearLayout) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CardLinearLayout c = card(((ViewGroup) v).getChildAt(i), label);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/** Long-presses the list row that shows this text. */
	private void longPress(ListView list, String text) {
		// The row's adapter position is used both as the position and as the id passed to the
		// listener.
		View row = row(list, text);
		int position = list.getPositionForView(row);
		// Calls the list's long-click listener directly instead of simulating a touch, so the list
		// must have one set or this throws.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
	}

	/** Clicks the view showing this text in the latest popup window or dialog. */
	private void tapIn(View root, String text) {
		View v = find(root, text);
		// The text itself is the failure message, so a missing popup or dialog item names what was
		// looked for.
		assertNotNull(text, v);
		v.performClick();
		app.run(300);
	}

	private void tapInPopup(String text) {
		// The latest popup window the application shadow knows of, for example the edit/delete
		// menu opened by a long press.
		tapIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
	}

	private void tapInDialog(String text) {
		// The latest dialog's decor view, so buttons such as the confirm button are found by their
		// text.
		tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	@Test
	public void classHomeShowsClassAndSwitchesClass() {
		Activity cls = AppDriver.tab(app.login("assistant", "assistant123"), R.id.classBtn);
		app.run(500);
		// The header joins the school name and the class name with two spaces.
		assertTrue(app.visibleTexts().contains("阳光幼儿园  大一班"));
		cls.findViewById(R.id.changeClass).performClick();
		app.run(200);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("大一班", "中一班")));
		GridView grid = (GridView) cls.findViewById(R.id.gridView);
		// Position 1 of the class grid is the second class; the header and the saved class guid
		// both follow the pick.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		app.run(500);
		assertTrue(app.visibleTexts().contains("阳光幼儿园  中一班"));
		assertEquals(CLASS2, BaseApplication.getSP().getClassGuid());
	}

	@Test
	public void headTeacherChangesClassCover() throws Exception {
		Activity frame = app.login("teacher", "teacher123");
		Activity cls = AppDriver.tab(frame, R.id.classBtn);
		app.run(300);
		cls.findViewById(R.id.facePic).performClick();
		Activity picker = app.runUntil(SelectPicNewActivity.class, 2000);
		assertTrue(picker instanceof SelectPicNewActivity);
		// The class home is a tab of the main frame: the picker's answer goes to it through the frame.
		picker.finish();
		app.run(200);
		// receiveResult reuses the picker's own intent so that the class home matches the answer
		// to its request.
		shadowOf(cls).receiveResult(picker.getIntent(), Activity.RESULT_OK,
				new Intent().putExtra(SelectPicNewActivity.KEY_PHOTO_PATH, AppDriver.photo("pick.png", 200)));
		// runServices, not run, is what this test lets proceed before the toast and store are
		// checked.
		app.runServices(200);
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		String img = AppDriver.store().classByGuid(CLASS1).getString("img");
		// The img value is a path on the server, which Store.fileUrl turns into the URL the app
		// saves.
		assertTrue(img, img.startsWith("/upload/smsImg/"));
		// The class home shows the new cover when it opens next (after the app's 3 s answer cache).
		app.pastAnswerCache();
		// A relaunch with the saved login reaches the main frame by itself; opening the class tab
		// then reloads the class home.
		app.launch();
		AppDriver.tab(app.runUntil(ReviseMainFrameActivity.class, 8000), R.id.classBtn);
		app.run(500);
		// The saved header image is the full file URL of the uploaded path, which shows the reload
		// used the new server data.
		assertEquals(Store.fileUrl(img), BaseApplication.getSP().getClassHeadImg());
	}

	@Test
	public void teacherPublishesHomeworkWithPhotoForParents() throws Exception {
		HomeWorkActivity list = open("teacher", "teacher123", R.id.homework, HomeWorkActivity.class);
		app.run(300);
		// The title bar's right button opens the add screen, both here and on the edit screens
		// below.
		list.findViewById(R.id.right).performClick();
		HomeWorkAddActivity add = (HomeWorkAddActivity) app.runUntil(HomeWorkAddActivity.class, 2000);
		((EditText) add.findViewById(R.id.homeworkContent)).setText("背诵古诗《春晓》");
		add.findViewById(R.id.picture).performClick();
		// The picture button opens the multi-image picker, which pickerReturns closes with a
		// "files" list of one photo.
		assertTrue(app.run(200) instanceof SelectImgsActivityRevise);
		pickerReturns(new Intent().putStringArrayListExtra("files", new ArrayList<>(Arrays.asList(AppDriver.photo("pick.png", 200)))));
		add.findViewById(R.id.right).performClick();
		// The save with a photo is let to finish through runServices before the list is checked.
		app.runServices(200);
		assertTrue(app.current() instanceof HomeWorkActivity);
		// List rows show the content followed by the posting teacher's name in parentheses.
		assertTrue(app.visibleTexts().contains("背诵古诗《春晓》(李老师)"));
		// Exactly one store row with this content: the save produced no duplicate, and it is tied
		// to the teacher's current class.
		List<JSONObject> rows = AppDriver.store().rows("homeworks", h -> "背诵古诗《春晓》".equals(h.getString("content")));
		assertEquals(1, rows.size());
		assertEquals(CLASS1, rows.get(0).getString("clsGuid"));
		assertTrue(rows.get(0).getString("imgs").startsWith("/upload/smsImg/"));
		// Once that upload has ended, a homework without photos shows once, also after the list reloads.
		list.findViewById(R.id.right).performClick();
		add = (HomeWorkAddActivity) app.runUntil(HomeWorkAddActivity.class, 2000);
		((EditText) add.findViewById(R.id.homeworkContent)).setText("给家里的花浇水");
		add.findViewById(R.id.right).performClick();
		app.run(500);
		((DynamicListView) list.findViewById(R.id.listView)).doRefresh();
		app.run(500);
		// A count of exactly 1 means the second homework was neither posted twice nor shown twice
		// after the reload.
		assertEquals(1, Collections.frequency(app.visibleTexts(), "给家里的花浇水(李老师)"));
		// The class's parent finds it in their homework list.
		parentCard("parent2", "parent2123", "作业", HomeWorkActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().contains("背诵古诗《春晓》(李老师)"));
	}

	@Test
	public void teacherEditsAndDeletesHomework() {
		HomeWorkActivity list = open("teacher", "teacher123", R.id.homework, HomeWorkActivity.class);
		app.run(500);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The row text is content plus the author in parentheses; this row was written by another
		// teacher of the class.
		longPress(rows, "画一幅春天的画，周五带到幼儿园(张老师)");
		tapInPopup("编辑");
		ReviseEditHomeWorkActivity edit = (ReviseEditHomeWorkActivity) app.runUntil(ReviseEditHomeWorkActivity.class, 2000);
		// The edit screen opens with the bare content, without the author's name.
		assertEquals("画一幅春天的画，周五带到幼儿园", ((EditText) edit.findViewById(R.id.content)).getText().toString());
		((EditText) edit.findViewById(R.id.content)).setText("画一幅春天的画，周四带到幼儿园");
		edit.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof HomeWorkActivity);
		// The store row is looked up by its fixture guid to check that the edit, and not a new
		// row, was saved.
		assertEquals("画一幅春天的画，周四带到幼儿园", AppDriver.store().row("homeworks", "57b76d87-559d-4ba9-8a93-c323c4a6f101").getString("content"));

		longPress(rows, "和爸爸妈妈一起数一数家里有几把椅子(李老师)");
		// Delete asks for confirmation in a dialog; only after its confirm button is the row
		// removed.
		tapInPopup("删除");
		tapInDialog("确定");
		app.run(300);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The deleted homework's row is gone from the store, so row returns null.
		assertEquals(null, AppDriver.store().row("homeworks", "893f09a8-a175-4e0e-af05-754b93f6442a"));
		assertFalse(app.visibleTexts().contains("和爸爸妈妈一起数一数家里有几把椅子(李老师)"));
		// The parent sees the edit and not the deleted homework.
		parentCard("parent", "parent123", "作业", HomeWorkActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().contains("画一幅春天的画，周四带到幼儿园(张老师)"));
		assertFalse(app.visibleTexts().contains("和爸爸妈妈一起数一数家里有几把椅子(李老师)"));
	}

	@Test
	public void teacherEditsHomeworkBlankLinesAreSavedCollapsed() {
		HomeWorkActivity list = open("teacher", "teacher123", R.id.homework, HomeWorkActivity.class);
		app.run(500);
		longPress((ListView) list.findViewById(R.id.listView), "画一幅春天的画，周五带到幼儿园(张老师)");
		tapInPopup("编辑");
		ReviseEditHomeWorkActivity edit = (ReviseEditHomeWorkActivity) app.runUntil(ReviseEditHomeWorkActivity.class, 2000);
		((EditText) edit.findViewById(R.id.content)).setText("画一幅春天的画\n\n\n周四带到幼儿园");
		edit.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Three newlines in a row are saved as one, for example "A\n\n\nB" becomes "A\nB".
		assertEquals("画一幅春天的画\n周四带到幼儿园", AppDriver.store().row("homeworks", "57b76d87-559d-4ba9-8a93-c323c4a6f101").getString("content"));
	}

	@Test
	public void teacherTakesAttendanceSeenInStatisticsAndByParent() {
		ReviseStudentCardRecordActivity rec = open("teacher", "teacher123", R.id.cardRecord, ReviseStudentCardRecordActivity.class);
		app.run(500);
		// The expected count is the number of store accounts with role 6 and stuState at most 1 in
		// the first class. It is worked out from the store rather than fixed, so the header check
		// holds whatever fixture children exist.
		String due = "今天应出勤" + AppDriver.store().accounts().stream().filter(a -> a.getIntValue("role") == 6
				&& a.getIntValue("stuState") <= 1 && AppDriver.store().classGuidsOf(a).contains(CLASS1)).count() + "人，";
		assertTrue(app.visibleTexts().contains(due + "实出勤0人，请假0人"));
		ListView rows = (ListView) rec.findViewById(R.id.listView);
		// Each child's row has its own sign-in and leave buttons, found by text within that row.
		find(row(rows, "刘小明"), "签到").performClick();
		app.run(200);
		// The sign-in waits on a confirm dialog.
		tapInDialog("确定");
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// waitFor is used because the header counts change only after the reload that follows the
		// sign-in.
		waitFor(due + "实出勤1人，请假0人");
		JSONObject signed = AppDriver.store().rows("attendance", a -> CHILD1.equals(a.getString("userGuid"))).get(0);
		// The sign-in made by a teacher is stored with chkType 2.
		assertEquals(2, signed.getIntValue("chkType"));
		// The row shows the stored sign-in time followed by who signed the child in.
		assertTrue(app.visibleTexts().contains(signed.getString("chkTimeStr") + " (李老师签到)"));
		app.run(500);
		find(row(rows, "王小红"), "请假").performClick();
		ReviseLeaveActivity leave = (ReviseLeaveActivity) app.runUntil(ReviseLeaveActivity.class, 2000);
		((EditText) leave.findViewById(R.id.content)).setText("发烧");
		leave.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ReviseStudentCardRecordActivity);
		// The leave counts in the header while the attendance count stays at 1.
		waitFor(due + "实出勤1人，请假1人");
		assertEquals("发烧", AppDriver.store().rows("attendance", a -> CHILD2.equals(a.getString("userGuid"))).get(0).getString("reason"));
		// The month's statistics count the day.
		rec.findViewById(R.id.right).performClick();
		app.run(800);
		assertTrue(app.current() instanceof ReviseCardStatisticsActivity);
		List<String> texts = app.visibleTexts();
		// In the statistics, the attendance count comes right after a child's name, and the leave
		// count comes second after the name.
		assertEquals("出勤1天", texts.get(texts.indexOf("刘小明") + 1));
		assertEquals("请假1天", texts.get(texts.indexOf("王小红") + 2));
		// Closing the statistics brings the attendance screen back in front for the calendar step.
		app.current().finish();
		// A day of last week, picked in the calendar, has no records.
		Fragment lastWeek = ((FragmentStatePagerAdapter) ((ViewPager) rec.findViewById(R.id.datePager)).getAdapter()).getItem(0);
		lastWeek.getView().findViewById(R.id.monday).performClick();
		app.run(800);
		// On a day without records the header counts fall back to zero attended and zero on leave.
		assertTrue(app.visibleTexts().contains(due + "实出勤0人，请假0人"));
		// The child's parent sees the sign-in in their attendance.
		parentCard("parent", "parent123", "出勤记录", ReviseCardRecordActivity.class);
		app.run(500);
		// The parent's attendance shows the same stored sign-in time the teacher's row showed.
		assertTrue(app.visibleTexts().contains(signed.getString("chkTimeStr")));
	}

	/** Lets the app run until the front screen shows this text. */
	private void waitFor(String text) {
		// until lets the app run while the check fails; the assert then reports the visible texts
		// if the text never showed.
		app.until(() -> app.visibleTexts().contains(text));
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(text));
	}

	/** Sets the wheels of the picker dialog in front and presses its OK. */
	private void pickWheels(int... values) {
		// The latest dialog must be an AlertDialog, since its positive button is what confirms the
		// wheels.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<NumberPicker> wheels = new ArrayList<>();
		// Wheels are collected in view-tree order, so values map to them left to right:
		// fillSignUp's (year, month, day) sets the first three, and pickWheels(1) sets only the
		// first.
		wheels(dialog.getWindow().getDecorView(), wheels);
		for (int i = 0; i < values.length; i++) {
			// Passing more values than there are visible wheels throws IndexOutOfBoundsException.
			wheels.get(i).setValue(values[i]);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.run(200);
	}

	private static void wheels(View v, List<NumberPicker> out) {
		// Hidden pickers are skipped so that indexes count only the visible wheels. The else
		// branch does not look inside a NumberPicker's own children.
		if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				wheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void teacherCommentsOnChildAndWritesTermSummaryForParent() {
		HomeGuideActivity children = open("teacher", "teacher123", R.id.teacherComment, HomeGuideActivity.class);
		app.run(500);
		ListView rows = (ListView) children.findViewById(R.id.listView);
		View child = row(rows, "王小红");
		// The child's position comes from its row view, and the id passed is 0.
		rows.performItemClick(child, rows.getPositionForView(child), 0);
		HomeGuideDetailActivity detail = (HomeGuideDetailActivity) app.runUntil(HomeGuideDetailActivity.class, 2000);
		app.run(800);
		ListView reviews = (ListView) detail.findViewById(R.id.listView);
		// An earlier review of this child is located in the review list before the new one is
		// written.
		row(reviews, "小红午睡很安静，吃饭也很棒");
		((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(3);
		((EditText) detail.findViewById(R.id.review)).setText("今天画画很认真");
		// The same comment goes to a classmate too.
		detail.findViewById(R.id.sync).performClick();
		app.run(300);
		GridView classmates = (GridView) detail.findViewById(R.id.stuGridView);
		// The classmate grid's first item is the other child of the class, so the picked child is
		// known.
		assertEquals("刘小明", classmates.getAdapter().getItem(0));
		classmates.performItemClick(classmates.getChildAt(0), 0, 0);
		detail.findViewById(R.id.save).performClick();
		app.run(500);
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		row(reviews, "今天画画很认真");
		// Two store rows with this text show the comment went to both the opened child and the
		// picked classmate.
		assertEquals(2, AppDriver.store().rows("homeGuideReviews", v -> "今天画画很认真".equals(v.getString("content"))).size());
		// The term summary.
		detail.findViewById(R.id.right).performClick();
		// The title bar's right button of the detail opens the term summary screen.
		FinalCommentActivity summary = (FinalCommentActivity) app.runUntil(FinalCommentActivity.class, 2000);
		app.run(300);
		((EditText) summary.findViewById(R.id.review)).setText("本学期进步很大");
		summary.findViewById(R.id.save).performClick();
		app.run(300);
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof HomeGuideDetailActivity);
		// The child's parent reads both, with the week's flowers.
		parentCard("parent2", "parent2123", "老师点评", HomeGuideDetailActivity.class);
		app.run(800);
		// The rating of 3 set above shows to the parent as the week's flower count of 3.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("今天画画很认真", "小朋友本周共获得3朵小红花")));
		app.current().findViewById(R.id.right).performClick();
		app.runUntil(FinalCommentActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().contains("本学期进步很大"));
	}

	@Test
	public void commentNeedsFlowersAndText() {
		HomeGuideActivity children = open("teacher", "teacher123", R.id.teacherComment, HomeGuideActivity.class);
		app.run(500);
		ListView rows = (ListView) children.findViewById(R.id.listView);
		View child = row(rows, "刘小明");
		rows.performItemClick(child, rows.getPositionForView(child), 0);
		HomeGuideDetailActivity detail = (HomeGuideDetailActivity) app.runUntil(HomeGuideDetailActivity.class, 2000);
		app.run(800);
		// Last week, which has no flowers yet.
		detail.findViewById(R.id.week).performClick();
		GridView weeks = (GridView) detail.findViewById(R.id.gridView);
		weeks.performItemClick(weeks.getChildAt(1), 1, 1);
		app.run(500);
		// The review count is taken before the refused saves, to prove none of them reaches the
		// store.
		int before = AppDriver.store().rows("homeGuideReviews").size();
		((EditText) detail.findViewById(R.id.review)).setText("很好");
		detail.findViewById(R.id.save).performClick();
		app.run(100);
		// With no rating set, the save is refused for zero flowers before the text is checked.
		assertEquals("小红花数不能为0", ShadowToast.getTextOfLatestToast());
		((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(2);
		((EditText) detail.findViewById(R.id.review)).setText("  ");
		detail.findViewById(R.id.save).performClick();
		app.run(100);
		assertEquals("点评内容不能为空", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.right).performClick();
		FinalCommentActivity summary = (FinalCommentActivity) app.runUntil(FinalCommentActivity.class, 2000);
		// An empty term summary is refused with its own message.
		summary.findViewById(R.id.save).performClick();
		app.run(100);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The extra 200 ms lets any late request land before the count is compared.
		app.run(200);
		assertEquals(before, AppDriver.store().rows("homeGuideReviews").size());
	}

	@Test
	public void rosterShowsChildrenAndAdminTabs() {
		open("teacher", "teacher123", R.id.childRoser, ChildrenRosterNewActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("刘小明", "王小红")));
		// The principal's roster: a class list, and the withdrawn and graduated children.
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(500);
		manager.findViewById(R.id.childArchives).performClick();
		ChildrenRosterNewActivity roster = (ChildrenRosterNewActivity) app.runUntil(ChildrenRosterNewActivity.class, 3000);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("大一班", "中一班", "刘小明")));
		ListView classes = (ListView) roster.findViewById(R.id.itemList);
		// Position 1 of the class list is the second class, whose roster holds a child the first
		// class's does not.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		app.run(500);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("赵小华"));
		rosterMode(roster, "退学幼儿");
		// The withdrawn view shows each child with the stored leave reason.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("孙小雨", "家庭地址变更")));
		rosterMode(roster, "毕业幼儿");
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("2025-07", "吴小天", "郑小月")));
	}

	/** Picks a view of the roster from its title-bar menu. */
	private void rosterMode(Activity roster, String mode) {
		// The title bar's right button opens a popup list of roster views.
		roster.findViewById(R.id.right).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		int i = 0;
		// The scan has no bound, so the mode must be one of the popup's items; the items are
		// compared through String.valueOf.
		while (!mode.equals(String.valueOf(items.getAdapter().getItem(i)))) {
			i++;
		}
		// A null view is passed: the item listener is driven by position alone.
		items.performItemClick(null, i, i);
		// Switching views reloads the roster, hence the longer 800 ms run.
		app.run(800);
	}

	/** From class two's roster, a new child 陈小米 with no namesake: the add-child form. */
	private ReviseStudentAddNextNewActivity addChildForm() {
		ChildrenRosterNewActivity roster = classTwoRoster();
		roster.findViewById(R.id.guanli_btn).performClick();
		// The add screen's only field is the name; pressing next with a new name goes on to the
		// full form.
		ReviseStudentAddActivity add = (ReviseStudentAddActivity) app.runUntil(ReviseStudentAddActivity.class, 2000);
		((EditText) add.findViewById(R.id.name)).setText("陈小米");
		// A name with no namesake in the school goes on to the full form;
		// sameNameShowsTheChildThereInsteadOfAddingAnother shows the other path.
		add.findViewById(R.id.right).performClick();
		ReviseStudentAddNextNewActivity form = (ReviseStudentAddNextNewActivity) app.runUntil(ReviseStudentAddNextNewActivity.class, 2000);
		return form;
	}

	@Test
	public void teacherAddsChildWithPhotoAndCardWhoseParentLogsIn() throws Exception {
		ReviseStudentAddNextNewActivity form = addChildForm();
		app.run(300);
		((EditText) form.findViewById(R.id.tel)).setText("13900000011");
		((EditText) form.findViewById(R.id.num)).setText("1000000004");
		app.run(300);
		// After 300 ms the typed card number shows in cardNum in another form, so the form must
		// have read the field.
		assertEquals("0A1B2C3D04", ((TextView) form.findViewById(R.id.cardNum)).getText().toString());
		form.findViewById(R.id.headpic).performClick();
		assertTrue(app.run(200) instanceof SelectPicNewActivity);
		// The head photo comes back through the single-photo picker's result extra.
		pickerReturns(new Intent().putExtra(SelectPicNewActivity.KEY_PHOTO_PATH, AppDriver.photo("pick.png", 200)));
		app.run(500);
		form.findViewById(R.id.save).performClick();
		app.run(500);
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		// The new child's account is found by the phone number, which became its login name.
		JSONObject child = AppDriver.store().accountByLogin("13900000011");
		assertEquals("陈小米", child.getString("name"));
		assertEquals(CLASS2, child.getJSONArray("classGuids").getString(0));
		// The head photo is uploaded and stored as a server path, and the card row's prtGuid is
		// the new child's guid.
		assertTrue(child.getString("headImg").startsWith("/upload/teaHead/"));
		assertEquals(child.getString("guid"), AppDriver.store().rows("cards", c -> "1000000004".equals(c.getString("No"))).get(0).getString("prtGuid"));
		// Going back from the form returns to the roster, which now lists the new child.
		app.current().findViewById(R.id.left).performClick();
		app.run(200);
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertTrue(app.visibleTexts().contains("陈小米"));
		// The new child's parent logs in with the phone number and the first password.
		app.login("13900000011", "123456");
		assertEquals(CLASS2, BaseApplication.getSP().getClassGuid());
		assertEquals("陈小米", BaseApplication.getSP().getName());
	}

	@Test
	public void addChildFormShowsTheClassOfTheRosterItCameFrom() {
		ReviseStudentAddNextNewActivity form = addChildForm();
		// settled lets the app run until nothing is left to do, so the class name field has been
		// filled by the time it is read.
		app.settled();
		// The form shows the class of the roster it was opened from, the second class, and not the
		// user's current class.
		assertEquals("中一班", ((TextView) form.findViewById(R.id.className)).getText().toString());
	}

	@Test
	public void sameNameShowsTheChildThereInsteadOfAddingAnother() {
		ChildrenRosterNewActivity roster = open("teacher", "teacher123", R.id.childRoser, ChildrenRosterNewActivity.class);
		app.run(300);
		roster.findViewById(R.id.guanli_btn).performClick();
		ReviseStudentAddActivity add = (ReviseStudentAddActivity) app.runUntil(ReviseStudentAddActivity.class, 2000);
		// An empty name is refused before any lookup.
		add.findViewById(R.id.right).performClick();
		app.run(100);
		assertEquals("请输入幼儿姓名", ShadowToast.getTextOfLatestToast());
		// The account count is taken to prove the namesake path creates nothing.
		int accounts = AppDriver.store().accounts().size();
		((EditText) add.findViewById(R.id.name)).setText("刘小明");
		add.findViewById(R.id.right).performClick();
		assertTrue(app.runUntil(ReviseStudentNameSameActivity.class, 2000) instanceof ReviseStudentNameSameActivity);
		// A namesake opens a screen with the existing child, its state, its class and an edit
		// button instead of the form.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("刘小明", "(在读)", "大一班", "编辑")));
		tapIn(app.current().getWindow().getDecorView(), "编辑");
		ReviseStudentEditNewActivity edit = (ReviseStudentEditNewActivity) app.runUntil(ReviseStudentEditNewActivity.class, 2000);
		assertEquals("刘小明", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		// The same number of accounts as before.
		assertEquals(accounts, AppDriver.store().accounts().size());
	}

	@Test
	public void teacherEditsChildInfoLoginAndCard() {
		ChildrenRosterNewActivity roster = classTwoRoster();
		ReviseStudentEditNewActivity edit = openChild(roster, "钱小多");
		((EditText) edit.findViewById(R.id.name)).setText("钱多多");
		// The phone number becomes the parent's login name.
		edit.findViewById(R.id.asyncLayout).performClick();
		app.run(200);
		tapInDialog("确定");
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A pick-up card for the grandmother.
		edit.findViewById(R.id.cardInfoLayout).performClick();
		Activity cards = app.runUntil(ReviseCardInfoListActivity.class, 2000);
		app.run(300);
		cards.findViewById(R.id.right).performClick();
		ReviseCardInfoEditActivity card = (ReviseCardInfoEditActivity) app.runUntil(ReviseCardInfoEditActivity.class, 2000);
		((EditText) card.findViewById(R.id.num)).setText("1000000005");
		// As with the add form, the card screen is let to read the typed number before the
		// holder's name is filled.
		app.run(300);
		((EditText) card.findViewById(R.id.fname)).setText("奶奶");
		card.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("1000000005", "奶奶")));
		// Closing the card list returns to the edit screen, whose own save is then pressed.
		cards.finish();
		app.run(200);
		edit.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertTrue(app.visibleTexts().contains("钱多多"));
		JSONObject child = AppDriver.store().account(CHILD3);
		// The account's login name is now the phone number, and the new card row's prtGuid links
		// the card to this child.
		assertEquals("13800000009", child.getString("loginName"));
		assertEquals(CHILD3, AppDriver.store().rows("cards", c -> "1000000005".equals(c.getString("No"))).get(0).getString("prtGuid"));
		// The parent logs in with the phone number and is shown the new name.
		app.login("13800000009", "teacherclass_child123");
		assertEquals("钱多多", BaseApplication.getSP().getName());
	}

	@Test
	public void childMovesClassThenLeavesSchool() {
		// The principal, whose class list offers every class.
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(500);
		manager.findViewById(R.id.childArchives).performClick();
		ChildrenRosterNewActivity roster = (ChildrenRosterNewActivity) app.runUntil(ChildrenRosterNewActivity.class, 3000);
		app.run(500);
		ListView rosterClasses = (ListView) roster.findViewById(R.id.itemList);
		rosterClasses.performItemClick(rosterClasses.getChildAt(1), 1, 1);
		app.run(500);
		TextView count = (TextView) roster.findViewById(R.id.classNameAndNum);
		// Every non-digit is stripped to read the count, for example "X班5人" gives 5; a class name
		// holding digits would spoil it.
		int children = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		ReviseStudentEditNewActivity edit = openChild(roster, "冯小安");
		edit.findViewById(R.id.changeClass).performClick();
		ReviseSelectClassActivity select = (ReviseSelectClassActivity) app.runUntil(ReviseSelectClassActivity.class, 2000);
		app.run(300);
		ListView classes = (ListView) select.findViewById(R.id.listView);
		View big = row(classes, "大一班");
		// Choosing a class asks for confirmation in a dialog before the child is moved.
		classes.performItemClick(big, classes.getPositionForView(big), 0);
		tapInDialog("确定");
		assertEquals("调班成功", ShadowToast.getTextOfLatestToast());
		// The child's first class guid is now the first class.
		assertEquals(CLASS1, AppDriver.store().account(CHILD4).getJSONArray("classGuids").getString(0));
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertFalse(app.visibleTexts().contains("冯小安"));
		// The header count drops by one, for example from 5 to 4, without a full screen reload
		// being needed in the test.
		assertEquals("中一班" + (children - 1) + "人", count.getText().toString());
		// In the other class's roster now, and from there out of school.
		rosterClasses.performItemClick(rosterClasses.getChildAt(0), 0, 0);
		app.run(500);
		edit = openChild(roster, "冯小安");
		edit.findViewById(R.id.quitSchool).performClick();
		QuitSchoolActivity quit = (QuitSchoolActivity) app.runUntil(QuitSchoolActivity.class, 2000);
		quit.findViewById(R.id.postReason).performClick();
		app.run(100);
		// Without a reason picked, withdrawal is refused.
		assertEquals("请输入退学原因", ShadowToast.getTextOfLatestToast());
		((RadioButton) quit.findViewById(R.id.btn3)).setChecked(true);
		quit.findViewById(R.id.postReason).performClick();
		app.run(200);
		tapInDialog("确定");
		assertEquals("退学成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertFalse(app.visibleTexts().contains("冯小安"));
		JSONObject child = AppDriver.store().account(CHILD4);
		// A withdrawn child has stuState 3, outside the stuState <= 1 that the attendance test
		// counts as due.
		assertEquals(3, child.getIntValue("stuState"));
		assertEquals("家庭地址变更", child.getString("leaveReason"));
	}

	@Test
	public void withdrawnChildComesBackToSchool() {
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(500);
		manager.findViewById(R.id.childArchives).performClick();
		ChildrenRosterNewActivity roster = (ChildrenRosterNewActivity) app.runUntil(ChildrenRosterNewActivity.class, 3000);
		app.run(500);
		rosterMode(roster, "退学幼儿");
		// In the withdrawn view the rows are in manageLayout, not in the class grid.
		ListView rows = (ListView) roster.findViewById(R.id.manageLayout);
		View child = row(rows, "周小乐");
		rows.performItemClick(child, rows.getPositionForView(child), 0);
		ReviseQuitSchoolStudentEditActivity former = (ReviseQuitSchoolStudentEditActivity) app.runUntil(ReviseQuitSchoolStudentEditActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("周小乐", "中一班", "不适应环境")));
		former.findViewById(R.id.changeToReading).performClick();
		ReviseSelectClassActivity select = (ReviseSelectClassActivity) app.runUntil(ReviseSelectClassActivity.class, 2000);
		app.run(300);
		ListView classes = (ListView) select.findViewById(R.id.listView);
		View small = row(classes, "中一班");
		classes.performItemClick(small, classes.getPositionForView(small), 0);
		// Here the class pick is confirmed by the title bar's right button, not a dialog as in the
		// class move.
		select.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("调入成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertFalse(app.visibleTexts().contains("周小乐"));
		// The returning child is found by their fixture login name, now with the second class.
		JSONObject back = AppDriver.store().accountByLogin("teacherclass_quit2");
		assertEquals(CLASS2, back.getJSONArray("classGuids").getString(0));
		// Back in the enrolled view, the second class's roster lists the child again.
		rosterMode(roster, "在读幼儿");
		ListView rosterClasses = (ListView) roster.findViewById(R.id.itemList);
		rosterClasses.performItemClick(rosterClasses.getChildAt(1), 1, 1);
		app.run(500);
		assertTrue(app.visibleTexts().contains("周小乐"));
	}

	/** The assistant's roster showing the second class. */
	private ChildrenRosterNewActivity classTwoRoster() {
		// The assistant's roster first shows one class; position 1 switches it to the second
		// class.
		ChildrenRosterNewActivity roster = open("assistant", "assistant123", R.id.childRoser, ChildrenRosterNewActivity.class);
		app.run(500);
		ListView classes = (ListView) roster.findViewById(R.id.itemList);
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		app.run(500);
		return roster;
	}

	/** Taps a child in the roster and returns the edit screen, loaded. */
	private ReviseStudentEditNewActivity openChild(ChildrenRosterNewActivity roster, String name) {
		GridView grid = (GridView) roster.findViewById(R.id.rosterGridView);
		// row finds the grid item showing the name, and its position is worked out from that view.
		View child = row(grid, name);
		grid.performItemClick(child, grid.getPositionForView(child), 0);
		ReviseStudentEditNewActivity edit = (ReviseStudentEditNewActivity) app.runUntil(ReviseStudentEditNewActivity.class, 2000);
		app.run(500);
		return edit;
	}

	/** Fills the registration form's name and phone, and picks the birthday on its wheels. */
	private void fillSignUp(ReviseSignUpActivity form, String name, String phone, int year, int month, int day) {
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.phone)).setText(phone);
		// The birthday is picked on the wheel dialog, not typed.
		form.findViewById(R.id.birthday).performClick();
		app.run(200);
		pickWheels(year, month, day);
	}

	@Test
	public void teacherRegistersChildSeenInFollowUp() {
		ReviseSignUpActivity form = signUpForm(app.login("teacher", "teacher123"), "报名登记");
		fillSignUp(form, "唐小果", "13911112222", 2022, 3, 15);
		// The more button shows the optional fields, such as the class name and the recommender.
		form.findViewById(R.id.more).performClick();
		app.run(100);
		((EditText) form.findViewById(R.id.className)).setText("小班");
		form.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject reg = AppDriver.store().rows("registrations", g -> "唐小果".equals(g.getString("name"))).get(0);
		// The picked wheels 2022, 3, 15 are saved as "2022-03-15", zero-padded.
		assertEquals("2022-03-15", reg.getString("birthdayTimeStr"));
		// A registration from staff is stored with comeFrom 1 and regPerson set to the teacher's
		// name; a parent's recommendation gets comeFrom 2.
		assertEquals(1, reg.getIntValue("comeFrom"));
		assertEquals("李老师", reg.getString("regPerson"));
		// The principal's registrations list shows it, following up.
		ChildrenRosterNewActivity roster = principalRoster();
		rosterMode(roster, "报名管理");
		List<String> texts = app.visibleTexts();
		// In the registrations list the follow-up state comes right after the child's name.
		assertEquals("跟进中", texts.get(texts.indexOf("唐小果") + 1));
		assertTrue(texts.contains("13911112222"));
	}

	@Test
	public void registrationKeepsTheRecommender() {
		ReviseSignUpActivity form = signUpForm(app.login("teacher", "teacher123"), "报名登记");
		fillSignUp(form, "秦小满", "13911115555", 2022, 4, 2);
		form.findViewById(R.id.more).performClick();
		app.run(100);
		((EditText) form.findViewById(R.id.recommender)).setText("周阿姨");
		form.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject reg = AppDriver.store().rows("registrations", g -> "秦小满".equals(g.getString("name"))).get(0);
		// A filled recommender replaces the teacher's name in regPerson.
		assertEquals("周阿姨", reg.getString("regPerson"));
	}

	@Test
	public void registrationAddedFromTheRosterShowsInItsListOnReturn() {
		ChildrenRosterNewActivity roster = principalRoster();
		rosterMode(roster, "报名管理");
		roster.findViewById(R.id.guanli_btn).performClick();
		ReviseSignUpActivity form = (ReviseSignUpActivity) app.runUntil(ReviseSignUpActivity.class, 2000);
		fillSignUp(form, "江小禾", "13911114444", 2022, 5, 1);
		form.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Back from the form, the registrations view reloads and shows the new entry.
		form.findViewById(R.id.left).performClick();
		app.run(800);
		assertTrue(app.visibleTexts().contains("江小禾"));
	}

	@Test
	public void registrationFormChecksItsFieldsAndParentRecommends() {
		ReviseSignUpActivity form = signUpForm(app.login("assistant", "assistant123"), "报名登记");
		// The registration count is taken before the refused saves.
		int before = AppDriver.store().rows("registrations").size();
		form.findViewById(R.id.right).performClick();
		app.run(100);
		assertEquals("请输入幼儿姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.name)).setText("方小圆");
		((EditText) form.findViewById(R.id.phone)).setText("12345");
		form.findViewById(R.id.right).performClick();
		app.run(100);
		assertEquals("联系方式不合法", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.phone)).setText("13911113333");
		form.findViewById(R.id.right).performClick();
		app.run(100);
		// Staff must give a birthday; the parent's recommendation below succeeds without one.
		assertEquals("请输入出生日期", ShadowToast.getTextOfLatestToast());
		assertEquals(before, AppDriver.store().rows("registrations").size());
		// A parent recommends a child without a birthday.
		form = signUpForm(app.login("parent", "parent123"), "新生推荐");
		assertTrue(app.visibleTexts().contains("新生推荐"));
		((EditText) form.findViewById(R.id.name)).setText("方小圆");
		((EditText) form.findViewById(R.id.phone)).setText("13911113333");
		form.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject reg = AppDriver.store().rows("registrations", g -> "方小圆".equals(g.getString("name"))).get(0);
		assertEquals(2, reg.getIntValue("comeFrom"));
		// A parent's recommendation stores comeFrom 2 and, as regPerson, the name saved for the
		// logged-in parent account.
		assertEquals("刘小明", reg.getString("regPerson"));
	}

	@Test
	public void principalFollowsUpRegistration() {
		ChildrenRosterNewActivity roster = principalRoster();
		rosterMode(roster, "报名管理");
		ListView rows = (ListView) roster.findViewById(R.id.manageLayout);
		// The progress notes of a registration, and a new one.
		row(rows, "林小朵").findViewById(R.id.intentLayout).performClick();
		ReviseRegProgressRecordActivity notes = (ReviseRegProgressRecordActivity) app.runUntil(ReviseRegProgressRecordActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("家长来园参观，很满意", "电话回访，还在比较", "跟进人: 李老师")));
		notes.findViewById(R.id.right).performClick();
		ReviseRegProgressRecordAddActivity add = (ReviseRegProgressRecordAddActivity) app.runUntil(ReviseRegProgressRecordAddActivity.class, 2000);
		add.findViewById(R.id.stateLayout).performClick();
		app.run(100);
		// The state picker has a single wheel, set to 1, which the list shows by its label and the
		// store keeps as state 1.
		pickWheels(1);
		((EditText) add.findViewById(R.id.note)).setText("已交报名费");
		add.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ReviseRegProgressRecordActivity);
		// The new note shows at once, with the logged-in principal as the follow-up person.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("已交报名费", "成功报名", "跟进人: 王园长")));
		notes.finish();
		app.run(100);
		// Next time the list comes from the server with the note.
		row(rows, "林小朵").findViewById(R.id.intentLayout).performClick();
		app.runUntil(ReviseRegProgressRecordActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().contains("已交报名费"));
		app.current().finish();
		app.run(100);
		// The counts: the registrations the teacher made, by state.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ReviseRegCountActivity counts = (ReviseRegCountActivity) app.runUntil(ReviseRegCountActivity.class, 2000);
		counts.findViewById(R.id.startLayout).performClick();
		app.run(100);
		// The start date wheels are set; the counts then list the teacher who made registrations.
		pickWheels(2026, 1, 1);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("李老师"));
		// The detail, edited.
		counts.finish();
		app.run(100);
		View row = row(rows, "林小朵");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		ReviseRegStudentDetailActivity detail = (ReviseRegStudentDetailActivity) app.runUntil(ReviseRegStudentDetailActivity.class, 2000);
		app.run(300);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("林小朵", "阳光路1号", "来访登记", "李老师")));
		((EditText) detail.findViewById(R.id.note)).setText("九月入小一班");
		detail.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject reg = AppDriver.store().rows("registrations", g -> "林小朵".equals(g.getString("name"))).get(0);
		assertEquals("九月入小一班", reg.getString("regRmk"));
		// state 1 is the value picked on the wheel when the note was added, kept through the
		// detail's save.
		assertEquals(1, reg.getIntValue("state"));
	}

	@Test
	public void registeredChildComesToSchoolOrRegistrationIsDeleted() {
		ChildrenRosterNewActivity roster = principalRoster();
		rosterMode(roster, "报名管理");
		ListView rows = (ListView) roster.findViewById(R.id.manageLayout);
		View row = row(rows, "高小帅");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		ReviseRegStudentDetailActivity detail = (ReviseRegStudentDetailActivity) app.runUntil(ReviseRegStudentDetailActivity.class, 2000);
		app.run(300);
		// This button starts the move of a registration into a class, through the same class
		// picker as a returning child.
		detail.findViewById(R.id.changeReading).performClick();
		ReviseSelectClassActivity select = (ReviseSelectClassActivity) app.runUntil(ReviseSelectClassActivity.class, 2000);
		app.run(300);
		ListView classes = (ListView) select.findViewById(R.id.listView);
		View small = row(classes, "中一班");
		classes.performItemClick(small, classes.getPositionForView(small), 0);
		select.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("调入成功！", ShadowToast.getTextOfLatestToast());
		// Joining a class creates a child account whose login name is the registration's phone
		// number.
		JSONObject child = AppDriver.store().accountByLogin("13911110002");
		assertEquals("高小帅", child.getString("name"));
		assertEquals(CLASS2, child.getJSONArray("classGuids").getString(0));
		// The registration is then kept with state 4 and leaves the registrations list.
		assertEquals(4, AppDriver.store().rows("registrations", g -> "高小帅".equals(g.getString("name"))).get(0).getIntValue("state"));
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertFalse(app.visibleTexts().contains("高小帅"));
		// Another registration is deleted.
		row = row(rows, "曹小雪");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		detail = (ReviseRegStudentDetailActivity) app.runUntil(ReviseRegStudentDetailActivity.class, 2000);
		app.run(300);
		// Deleting asks for confirmation in a dialog, and then removes the row from the store.
		detail.findViewById(R.id.delete).performClick();
		app.run(100);
		tapInDialog("确定");
		assertEquals("删除报名成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ChildrenRosterNewActivity);
		assertFalse(app.visibleTexts().contains("曹小雪"));
		assertTrue(AppDriver.store().rows("registrations", g -> "曹小雪".equals(g.getString("name"))).isEmpty());
	}

	@Test
	public void birthdaysOfTheMonthAndAGreeting() {
		// Two children whose birthdays fall in the month the test runs: one today.
		String today = Store.today();
		JSONObject child1 = AppDriver.store().account(CHILD1), child2 = AppDriver.store().account(CHILD2);
		// The other child's day differs from today's: day 01, or 02 when today is the 1st.
		String otherDay = today.endsWith("-01") ? "02" : "01";
		// The first child gets today's month and day, the second the same month on the other day,
		// both in a fixed past year.
		child1.put("birthday", "2019" + today.substring(4));
		child2.put("birthday", "2019" + today.substring(4, 8) + otherDay);
		BirthdayListActivity birthdays = open("teacher", "teacher123", R.id.birthdayRemind, BirthdayListActivity.class);
		app.run(500);
		List<String> texts = app.visibleTexts();
		// The list header joins the class name and today's MM-DD with two spaces.
		assertTrue(texts.toString(), texts.contains("大一班  " + today.substring(5)));
		// The child whose birthday is today is listed before the one on the other day.
		assertTrue(texts.indexOf("刘小明") < texts.indexOf("王小红"));
		ListView rows = (ListView) birthdays.findViewById(R.id.listView);
		row(rows, "刘小明").findViewById(R.id.action).performClick();
		ReviseSessionNew2Activity chat = (ReviseSessionNew2Activity) app.runUntil(ReviseSessionNew2Activity.class, 2000);
		// The greeting opens a chat aimed at the child's account with the birthday flag set.
		assertEquals(CHILD1, chat.getIntent().getStringExtra("targetUserGuid"));
		assertEquals("birthday", chat.getIntent().getStringExtra("birthFlag"));
		// The principal's list is the whole school's.
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(500);
		manager.findViewById(R.id.birdayNotice).performClick();
		app.runUntil(BirthdayListActivity.class, 2000);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("刘小明", "王小红")));
	}

	@Test
	public void teacherHidesAndShowsParentsPosts() {
		ParentsWordsActivity posts = open("teacher", "teacher123", R.id.talkCheck, ParentsWordsActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("周末带小明去了植物园，认识了好多花", "小红在家学会了自己叠衣服")));
		// A post stored as hidden is not in the default list.
		assertFalse(app.visibleTexts().contains("有没有家长周末一起拼车去郊游？"));
		ListView rows = (ListView) posts.findViewById(R.id.listView);
		row(rows, "小红在家学会了自己叠衣服").findViewById(R.id.hide).performClick();
		app.run(300);
		assertEquals("隐藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(app.visibleTexts().contains("小红在家学会了自己叠衣服"));
		// Hiding sets the post's isVisible to 0 in the store.
		assertEquals(0, post("小红在家学会了自己叠衣服").getIntValue("isVisible"));
		// The hidden ones, and one shown to the parents again.
		posts.findViewById(R.id.hide).performClick();
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("小红在家学会了自己叠衣服", "有没有家长周末一起拼车去郊游？")));
		row(rows, "有没有家长周末一起拼车去郊游？").findViewById(R.id.show).performClick();
		app.run(300);
		assertEquals("显示成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, post("有没有家长周末一起拼车去郊游？").getIntValue("isVisible"));
	}

	private static JSONObject post(String content) {
		// The first dynamics row with this content; with no match, get(0) throws.
		return AppDriver.store().rows("dynamics", d -> content.equals(d.getString("content"))).get(0);
	}

	@Test
	public void classSettingsRenameClassAndAddTeacher() {
		ClassSettingActivity settings = open("teacher", "teacher123", R.id.classSetting, ClassSettingActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("大一班", "李老师", "班主任", "张老师")));
		// A teacher joins the class.
		settings.findViewById(R.id.right).performClick();
		ClassSettingSelectTeacherActivity pick = (ClassSettingSelectTeacherActivity) app.runUntil(ClassSettingSelectTeacherActivity.class, 2000);
		app.run(300);
		// A teacher already in the class is not offered again.
		assertFalse(app.visibleTexts().contains("张老师"));
		ListView teachers = (ListView) pick.findViewById(R.id.teaListView);
		View zhao = row(teachers, "赵老师");
		teachers.performItemClick(zhao, teachers.getPositionForView(zhao), 0);
		ClassSettingAddTeacherActivity add = (ClassSettingAddTeacherActivity) app.runUntil(ClassSettingAddTeacherActivity.class, 2000);
		((EditText) add.findViewById(R.id.teaPost)).setText("班主任");
		add.findViewById(R.id.right).performClick();
		app.run(100);
		// The head teacher post cannot be given through this form.
		assertEquals("不能设置班主任", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.teaPost)).setText("保育员");
		add.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ClassSettingActivity);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("赵老师", "保育员")));
		JSONObject zhaoAccount = AppDriver.store().accountByLogin("teacherclass_staff");
		// The added teacher's account now lists the first class; the same object is checked again
		// after removal.
		assertTrue(zhaoAccount.getJSONArray("classGuids").contains(CLASS1));
		// The class is renamed; another class's name is refused.
		EditText alias = (EditText) settings.findViewById(R.id.claName);
		// The alias field takes a click before editing, and then a name already used by another
		// class is refused.
		alias.performClick();
		alias.setText("中一班");
		settings.findViewById(R.id.saveBtn).performClick();
		app.run(300);
		assertEquals("该别名已存在,保存失败", ShadowToast.getTextOfLatestToast());
		// (The app keeps a posted answer for 3 s; the user types the next name after that.)
		app.pastAnswerCache();
		alias.setText("向日葵班");
		settings.findViewById(R.id.saveBtn).performClick();
		app.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The new name on the class home, and the class on the added teacher's.
		app.launch();
		AppDriver.tab(app.runUntil(ReviseMainFrameActivity.class, 8000), R.id.classBtn);
		app.run(500);
		assertTrue(app.visibleTexts().contains("阳光幼儿园  向日葵班"));
		// The added teacher's class switcher shows the new name, so the rename reached that
		// teacher's class list.
		Activity home = AppDriver.tab(app.login("teacherclass_staff", "teacherclass_staff123"), R.id.classBtn);
		app.run(500);
		home.findViewById(R.id.changeClass).performClick();
		app.run(200);
		assertTrue(app.visibleTexts().contains("向日葵班"));
		// The teacher leaves the class again, from the settings screen still open.
		ListView classTeachers = (ListView) settings.findViewById(R.id.teaListView);
		// The settings screen is still open under the later screens, so its list is used directly;
		// the long press on the item layout opens the delete popup.
		row(classTeachers, "赵老师").findViewById(R.id.itemLayout).performLongClick();
		tapInPopup("删除");
		app.run(300);
		// The teacher row is gone from the list, and the class is removed from that teacher's
		// account.
		assertNull(find(classTeachers, "赵老师"));
		assertFalse(zhaoAccount.getJSONArray("classGuids").contains(CLASS1));
	}

	@Test
	public void teacherPickedAgainByNameIsTheOneListed() {
		ClassSettingActivity settings = open("teacher", "teacher123", R.id.classSetting, ClassSettingActivity.class);
		app.run(500);
		settings.findViewById(R.id.right).performClick();
		ClassSettingSelectTeacherActivity pick = (ClassSettingSelectTeacherActivity) app.runUntil(ClassSettingSelectTeacherActivity.class, 2000);
		app.run(300);
		ListView teachers = (ListView) pick.findViewById(R.id.teaListView);
		View zhao = row(teachers, "赵老师");
		teachers.performItemClick(zhao, teachers.getPositionForView(zhao), 0);
		ClassSettingAddTeacherActivity add = (ClassSettingAddTeacherActivity) app.runUntil(ClassSettingAddTeacherActivity.class, 2000);
		// Another teacher, picked through the name field.
		add.findViewById(R.id.teaName).performClick();
		pick = (ClassSettingSelectTeacherActivity) app.runUntil(ClassSettingSelectTeacherActivity.class, 2000);
		app.run(300);
		teachers = (ListView) pick.findViewById(R.id.teaListView);
		View zheng = row(teachers, "郑老师");
		teachers.performItemClick(zheng, teachers.getPositionForView(zheng), 0);
		// The same add screen comes back with the second teacher, so add is still the right
		// reference.
		app.runUntil(ClassSettingAddTeacherActivity.class, 2000);
		((EditText) add.findViewById(R.id.teaPost)).setText("保育员");
		add.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(app.current() instanceof ClassSettingActivity);
		// The saved teacher is the second pick, shown with the phone number, and the first pick is
		// absent.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("郑老师", "13800000106")));
		assertFalse(app.visibleTexts().contains("赵老师"));
	}

	/** Opens the registration form from the [+] panel's entry (its first tap after start is a guarded double tap). */
	private ReviseSignUpActivity signUpForm(Activity frame, String entry) {
		frame.findViewById(R.id.fastBtn).performClick();
		app.run(300);
		// The text view's parent is taken as the clickable panel item.
		View item = (View) find(frame.getWindow().getDecorView(), entry).getParent();
		item.performClick();
		// The 900 ms run keeps the two taps apart, so the second one is not dropped with the
		// first.
		app.run(900);
		item.performClick();
		return (ReviseSignUpActivity) app.runUntil(ReviseSignUpActivity.class, 2000);
	}

	/** The principal's roster (管理 ▸ 幼儿档案). */
	private ChildrenRosterNewActivity principalRoster() {
		// The roster is reached as the admin, through the manager screen's archives entry.
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(500);
		manager.findViewById(R.id.childArchives).performClick();
		ChildrenRosterNewActivity roster = (ChildrenRosterNewActivity) app.runUntil(ChildrenRosterNewActivity.class, 3000);
		app.run(500);
		return roster;
	}
}

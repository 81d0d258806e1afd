/*
 * Robolectric tests that start the app and log in, either by stepping through the launcher, the
 * guide pages and the login screen or by calling app.login. Each test gets a fresh AppDriver and
 * checks what the user would see: the front activity, the visible texts, the latest toast, and the
 * activity behind a bottom tab, reached through AppDriver.tab. The role tests compare what the
 * parent, head teacher and admin accounts get in the main frame. Changes written straight into
 * AppDriver.store() or the saved preferences take effect only at the next app.launch in the same
 * test.
 */
package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.oblenix.app.activity.IndexSecondActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.WelcomeActivity;
import com.oblenix.app.activity.revise.ReviseActivitiesActivity;
import com.oblenix.app.activity.revise.ReviseMClassActivity;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.ReviseManagerActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMsgMainTeacherActivity;
import com.oblenix.app.message.view.MessageStuMainActivity;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch and login, through the launcher, the guide pages and the login screen's own fields. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	/**
	 * JUnit builds a new instance for each test method, so each test starts from its own driver.
	 */
	private final AppDriver app = new AppDriver();

	/** Opens the [+] shortcut panel and returns the texts then showing. */
	private List<String> shortcuts(Activity frame) {
		// The panel is opened on the frame itself, so its entries join the frame's visible texts
		// once the 300 ms run has let them show.
		frame.findViewById(R.id.fastBtn).performClick();
		app.run(300);
		return app.visibleTexts();
	}

	@Test
	public void freshInstallShowsGuideThenLogin() {
		app.launch();
		// With no saved login, a first start reaches the guide pages, and their skip button leads
		// to the login screen.
		assertTrue(app.runUntil(IndexSecondActivity.class, 5000) instanceof IndexSecondActivity);
		app.current().findViewById(R.id.skip).performClick();
		Activity login = app.runUntil(LoginActivity.class, 5000);
		assertTrue(login instanceof LoginActivity);
		assertTrue(app.visibleTexts().contains("登录"));
		// The login screen's version check answers through its own thread; its answer must not reach
		// the next test's fresh app (it saves the version's description when the app is up to date)
		app.until(() -> login.getSharedPreferences("saveUser", Context.MODE_PRIVATE).contains("versionDescription"));
	}

	@Test
	public void parentLogsInToParentTabs() {
		Activity frame = app.login("parent", "parent123");
		assertTrue(frame instanceof ReviseMainFrameActivity);
		// The parent's message tab opens the student message screen, while the head teacher's
		// opens the staff one. The activity tab's label also differs by role.
		assertTrue(AppDriver.tab(frame, R.id.messageBtn) instanceof MessageStuMainActivity);
		assertEquals("活动", ((RadioButton) frame.findViewById(R.id.activityBtn)).getText().toString());
		assertTrue(AppDriver.tab(frame, R.id.activityBtn) instanceof ReviseActivitiesActivity);
		List<String> shortcuts = shortcuts(frame);
		// Parents get the recommend entry but not the registration entry;
		// headTeacherGetsStaffMessagesAndClass checks the reverse.
		assertTrue(shortcuts.containsAll(Arrays.asList("签到", "排行榜", "新生推荐")));
		assertFalse(shortcuts.contains("报名登记"));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		Activity front = app.login("parent", "wrong");
		// A rejected password leaves the login screen in front, and the latest toast carries the
		// rejection text.
		assertTrue(front instanceof LoginActivity);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returningUserIsLoggedInFromWelcome() {
		assertTrue(app.login("parent", "parent123") instanceof ReviseMainFrameActivity);
		app.launch();
		// With a login saved by the first call, a new launch opens the welcome screen first, and
		// that screen then reaches the main frame on its own within 8 s.
		assertTrue(app.current() instanceof WelcomeActivity);
		assertTrue(app.runUntil(ReviseMainFrameActivity.class, 8000) instanceof ReviseMainFrameActivity);
	}

	@Test
	public void returningUserWhosePasswordChangedElsewhereIsAskedToLogInAtEachStart() {
		assertTrue(app.login("parent", "parent123") instanceof ReviseMainFrameActivity);
		// two days later, the password having been changed on another phone meanwhile
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "saveUser").setLastLoginTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		AppDriver.store().accountByLogin("parent").put("password", "parent456");
		app.launch();
		assertTrue(app.runUntil(LoginActivity.class, 8000) instanceof LoginActivity);
		// A second start lands on login again with the rejection toast, so the stale saved login
		// is not cleared into a silent pass; it is tried and refused at each start.
		app.launch();
		assertTrue(app.runUntil(LoginActivity.class, 8000) instanceof LoginActivity);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginChecksInputAndNetworkFirst() {
		app.launch();
		app.runUntil(IndexSecondActivity.class, 5000).findViewById(R.id.skip).performClick();
		Activity login = app.runUntil(LoginActivity.class, 5000);
		login.findViewById(R.id.btnlogin).performClick();
		// Empty fields are refused before the network state is looked at.
		assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_account)).setText("parent");
		((EditText) login.findViewById(R.id.login_pwd)).setText("parent123");
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With valid fields but no active network, the click now fails on connectivity instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
		// One second later the login screen is still in front, so no login went ahead without a
		// network.
		assertTrue(app.run(1000) instanceof LoginActivity);
	}

	@Test
	public void headTeacherGetsStaffMessagesAndClass() {
		Activity frame = app.login("teacher", "teacher123");
		// The head teacher gets the staff message screen, a different activity tab label than the
		// parent's, and a class tab that opens the class screen.
		assertTrue(AppDriver.tab(frame, R.id.messageBtn) instanceof ReviseMsgMainTeacherActivity);
		assertEquals("教育", ((RadioButton) frame.findViewById(R.id.activityBtn)).getText().toString());
		assertTrue(AppDriver.tab(frame, R.id.classBtn) instanceof ReviseMClassActivity);
		List<String> shortcuts = shortcuts(frame);
		assertTrue(shortcuts.contains("报名登记"));
		assertFalse(shortcuts.contains("新生推荐"));
	}

	@Test
	public void adminGetsManagementTab() {
		Activity frame = app.login("admin", "admin123");
		// For the admin, the class tab carries the management label and opens the manager screen
		// instead of a class screen.
		assertEquals("管理", ((RadioButton) frame.findViewById(R.id.classBtn)).getText().toString());
		assertTrue(AppDriver.tab(frame, R.id.classBtn) instanceof ReviseManagerActivity);
	}
}

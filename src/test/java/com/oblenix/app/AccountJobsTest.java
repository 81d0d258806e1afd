/*
 * Drives the app end to end under Robolectric through an AppDriver, clicking views, typing text
 * and waiting for screens, then checks both what the screens show and the rows the server keeps in
 * AppDriver.store(). Helpers build on each other: loginScreen feeds logIn and the registration and
 * password-reset chains, and my() feeds settings and childProfile while keeping the opened [My]
 * tab in a field that later steps reuse. Each test either waits for the screen it expects with
 * runUntil or polls a condition with until before it asserts, because server replies arrive after
 * the click that asked for them. Activity results and started services are handed on by
 * returnResult and runService, the way the system would hand them on.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.QuareTo.integrate.SDK_WebApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.ChangeAccountActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.IndexSecondActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.LoginHelpAutoFindActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.activity.StudentCardInfoActivity;
import com.oblenix.app.activity.StudentPersonalInfoActivity;
import com.oblenix.app.activity.TeacherCardInfoActivity;
import com.oblenix.app.activity.TeacherPersonalInfoActivity;
import com.oblenix.app.activity.UpdateAccountActivity;
import com.oblenix.app.activity.UpdatePwdActivity;
import com.oblenix.app.activity.revise.ReviseAboutUsActivity;
import com.oblenix.app.activity.revise.ReviseAccountManageActivity;
import com.oblenix.app.activity.revise.ReviseActiviesIntroduceActivity;
import com.oblenix.app.activity.revise.ReviseAddFeedbackActivity;
import com.oblenix.app.activity.revise.ReviseContactUsActivity;
import com.oblenix.app.activity.revise.ReviseFeedbackActivity;
import com.oblenix.app.activity.revise.ReviseLoginQuessionMessage;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.ReviseRegisterActivity;
import com.oblenix.app.activity.revise.ReviseSelectClassActivity;
import com.oblenix.app.activity.revise.ReviseSettingPasswordActivity;
import com.oblenix.app.activity.revise.ReviseSettingsActivity;
import com.oblenix.app.activity.revise.ReviseStatementActivity;
import com.oblenix.app.activity.revise.ReviseVersionUpdateActivity;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.activity.revise.findpassword.FindPasswordWihtoutPhoneActivity;
import com.oblenix.app.activity.revise.findpassword.ReceiveVerifyCodeActivity;
import com.oblenix.app.activity.revise.findpassword.SendVerifyCodeActivity;
import com.oblenix.app.activity.revise.findpassword.SettingPasswordActivity;
import com.oblenix.app.activity.revise.findpassword.VerifyLoginNameActivity;
import com.oblenix.app.activity.revise.findpassword.VerifyPhoneNumberActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.model.revise.Feedback;
import com.oblenix.app.model.revise.LinkModel;
import com.oblenix.app.service.UpdateService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.FileUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.DataCleanManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The account: registering, password resets, phone, password, name, accounts, profiles, cards and settings, from the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Set as the device id on the TelephonyManager shadow in leaveLoginProblemForSupport, then
	 * expected in the deviceId of the stored login message.
	 */
	private static final String DEVICE = "860000000000001";
	/**
	 * Store key of the account that acctkid logs into; the profile, avatar and feedback tests read
	 * its row.
	 */
	private static final String KID_GUID = "0b6c3f8e-5d27-4f4a-9c1e-7a2d9e4b3c10";
	/**
	 * Store key of the account reached both as acctreset and as the card number 1000000103; sent
	 * verification codes are filtered by it.
	 */
	private static final String RESET_GUID = "3060bd9d-ac29-4bdb-9ed2-1747e16b78db";
	/**
	 * Store key of parent2's account, read to prove that refused password and name changes leave
	 * its row as it was.
	 */
	private static final String PARENT2_GUID = "0e500000-0000-4000-8000-000000000007";

	/**
	 * JUnit 4 creates a new instance of the class for each test method, so each test gets its own
	 * driver.
	 */
	private final AppDriver app = new AppDriver();
	/** The [My] tab that my() opened. */
	private Activity my;

	// ---------------------------------------------------------------- helpers

	/** Launches, skips the guide pages and returns the login screen. */
	private Activity loginScreen() {
		// Every wait in this class passes the same limit of 8000 to runUntil.
		app.launch();
		app.runUntil(IndexSecondActivity.class, 8000).findViewById(R.id.skip).performClick();
		return app.runUntil(LoginActivity.class, 8000);
	}

	/** Types the account on the login screen and logs in, for a login that leads elsewhere than the main frame. */
	private void logIn(String user, String password) {
		Activity login = loginScreen();
		type(login, R.id.login_account, user);
		type(login, R.id.login_pwd, password);
		// Clicks without waiting, so the caller must runUntil whichever screen this login should
		// lead to.
		login.findViewById(R.id.btnlogin).performClick();
	}

	/** Logs in and opens the [My] tab. */
	private Activity my(String user, String password) {
		// AppDriver.tab switches the main frame returned by login to the [My] tab.
		my = AppDriver.tab(app.login(user, password), R.id.myBtn);
		// The tab's content is not shown straight after the switch, so the settings row is waited
		// for before anyone clicks it.
		app.until(() -> my.findViewById(R.id.settings).isShown());
		return my;
	}

	/** Logs in and opens [My] ▸ 设置. */
	private Activity settings(String user, String password) {
		my(user, password).findViewById(R.id.settings).performClick();
		return app.runUntil(ReviseSettingsActivity.class, 8000);
	}

	/** Types a button's click and lets the app take it (ButterKnife takes one click per frame). */
	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Running the app between clicks lets each click be taken; a second click in the same
		// frame would not be.
		app.run(100);
	}

	/**
	 * setText fires the field's TextWatchers, so fields that react while text is typed, such as
	 * the school search, respond without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Looks the id up from the window's decor view, so views anywhere in the screen are found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		// Works for EditText and Button views as well as plain labels, since both are TextView
		// subclasses; btn_update's caption is read this way.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Types 阳光 in the school field and picks the school the list offers. */
	private void pickSchool(Activity a, int field) {
		type(a, field, "阳光");
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The list is only usable once the search reply has filled it and made it visible.
		app.until(() -> list.isShown() && list.getAdapter() != null);
		// Builds the first row with the adapter's own getView and clicks position 0 with id 0,
		// which picks the first school offered even if the row is not on screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** The text in the dialog in front, or null. */
	private static View inDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the most recently created dialog is looked at; a dismissed or missing one gives
		// null, so callers keep waiting.
		return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
	}

	/** Clicks the button of the dialog in front that shows the text. */
	private void dialogClick(String text) {
		// The lookup is repeated after the wait because the value found inside the wait is not
		// kept.
		app.until(() -> inDialog(text) != null);
		inDialog(text).performClick();
		// Gives the app time to act on the dialog button before the next step.
		app.run(200);
	}

	private static JSONObject account(String guid) {
		return AppDriver.store().account(guid);
	}

	private static List<JSONObject> codes(String guid) {
		// Returns every verification code row sent for the account; the tests take the last
		// element as the newest.
		return AppDriver.store().rows("verifyCodes", c -> guid.equals(c.getString("userGuid")));
	}

	/** Hands the photo back from the picker the app opened, the way SelectPicNewActivity returns it. */
	private void pickPhoto(Activity caller, File photo) {
		Activity picker = app.runUntil(SelectPicNewActivity.class, 8000);
		// Copies the picker's own intent so any extras the caller set come back, and adds the
		// chosen file's path.
		Intent data = new Intent(picker.getIntent()).putExtra(SelectPicNewActivity.KEY_PHOTO_PATH, photo.getPath());
		// When the picker was opened with headFlag stuParentHead, the path is handed over through
		// Constant.stuParentHeadPath and the result carries no data, which matches what the
		// helper's Javadoc says SelectPicNewActivity does.
		if ("stuParentHead".equals(picker.getIntent().getStringExtra("headFlag"))) {
			Constant.stuParentHeadPath = photo.getPath();
			data = null;
		}
		picker.setResult(Activity.RESULT_OK, data);
		picker.finish();
		// Finishing alone does not deliver the result, so it is handed to the caller here.
		returnResult(caller, picker);
	}

	/**
	 * Hands the finished screen's result to the screen that started it for one, as the system does,
	 * where the driver has not brought the caller back with it already.
	 */
	private void returnResult(Activity caller, Activity callee) {
		// run returns the screen in front; if that is still the finished callee, the caller was
		// not brought back, so the callee's request intent, result code and data are delivered
		// through the caller's shadow.
		if (app.run(200) == callee) {
			shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		}
		// Lets the caller's onActivityResult handling finish its work before the test goes on.
		app.run(200);
	}

	/** Runs the service the app asked to start, as the system would. */
	private void runService(Class<? extends Service> cls) {
		Intent i;
		// Takes started-service requests in order until one names this class; requests ahead of it
		// are consumed and dropped. The loop expects such a request to exist.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!i.getComponent().getClassName().equals(cls.getName()));
		// Creates the service with the app's own intent and runs onStartCommand with flags 0 and
		// start id 1 on the test thread.
		Robolectric.buildService(cls, i).create().startCommand(0, 1);
	}

	// ---------------------------------------------------------------- before login

	/** Registering up to the account screen: 陈小乐 is found by name and phone at the seeded school. */
	private Activity accountScreenOfRegisteredChild() {
		// The versonTV view on the login screen opens registration.
		loginScreen().findViewById(R.id.versonTV).performClick();
		Activity reg = app.runUntil(ReviseRegisterActivity.class, 8000);
		pickSchool(reg, R.id.schoolName);
		type(reg, R.id.name, "陈小乐");
		click(reg, R.id.submit);
		// The phone field only appears once the school and name have matched a child on record.
		app.until(() -> reg.findViewById(R.id.phoneNum).isShown());
		type(reg, R.id.phoneNum, "13800000101");
		// No click is needed here: entering the matching phone is enough for the app to move on to
		// the account and password screen.
		return app.runUntil(ReviseSettingPasswordActivity.class, 8000);
	}

	@Test
	public void registerByChildNameThenLogIn() {
		Activity set = accountScreenOfRegisteredChild();
		// The account screen proposes the login name already on record for this child.
		assertEquals("acctnew", text(set, R.id.account));
		set.findViewById(R.id.account).requestFocus();
		// Typing a name that is already taken and moving focus away is what makes the app check
		// it; the xLabel mark and the toast show the refusal.
		type(set, R.id.account, "parent");
		set.findViewById(R.id.password).requestFocus();
		app.until(() -> set.findViewById(R.id.xLabel).isShown());
		assertEquals("此帐号已被注册 ", ShadowToast.getTextOfLatestToast());
		// While the name stays refused, submitting only repeats the request for a correct account.
		click(set, R.id.submit);
		assertEquals("请输入正确账号", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.account).requestFocus();
		type(set, R.id.account, "acctchen");
		type(set, R.id.password, "chen2024");
		type(set, R.id.confirm, "chen2024");
		// No run follows the click because runUntil below waits for the login screen.
		set.findViewById(R.id.submit).performClick();
		Activity login = app.runUntil(LoginActivity.class, 8000);
		JSONObject a = account("753039b2-40b4-4796-ba3f-0801ecaf7c5c");
		assertEquals("acctchen", a.getString("loginName"));
		assertEquals("chen2024", a.getString("password"));
		assertEquals("acctchen", text(login, R.id.login_account));
		// A successful registration leaves the new login name filled in, so tapping login must
		// reach the main frame.
		assertTrue(app.tapLogin(login) instanceof ReviseMainFrameActivity);
	}

	@Test
	public void registerRefusesTenCharacterAccountOnSubmit() {
		Activity set = accountScreenOfRegisteredChild();
		set.findViewById(R.id.account).requestFocus();
		// chen123456 has exactly 10 characters, the one length inside 2 to 16 that the rule shuts
		// out; the password pair is valid, so only the length is refused.
		type(set, R.id.account, "chen123456");
		type(set, R.id.password, "chen2024");
		type(set, R.id.confirm, "chen2024");
		click(set, R.id.submit);
		app.run(500);
		assertEquals("个性账号为数字或字母组成的2-16位字符，但不能为10位字符", ShadowToast.getTextOfLatestToast());
		// A refused submit keeps the same screen, and the stored login name is still the one
		// proposed.
		assertTrue(app.current() == set);
		assertEquals("acctnew", account("753039b2-40b4-4796-ba3f-0801ecaf7c5c").getString("loginName"));
	}

	@Test
	public void registerFindsNoUnknownSchool() {
		loginScreen().findViewById(R.id.versonTV).performClick();
		Activity a = app.runUntil(ReviseRegisterActivity.class, 8000);
		type(a, R.id.schoolName, "星星");
		// A school name that matches nothing shows noDataTV and hides the result list entirely.
		app.until(() -> a.findViewById(R.id.noDataTV).isShown());
		assertTrue(a.findViewById(R.id.noDataTV).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void registerRefusesPhoneNotOnRecord() {
		loginScreen().findViewById(R.id.versonTV).performClick();
		Activity a = app.runUntil(ReviseRegisterActivity.class, 8000);
		pickSchool(a, R.id.schoolName);
		type(a, R.id.name, "陈小乐");
		click(a, R.id.submit);
		app.until(() -> a.findViewById(R.id.phoneNum).isShown());
		// The number typed differs from the one on record, which ends in 01, so the dialog shows
		// the last two digits as a hint.
		type(a, R.id.phoneNum, "13900000000");
		app.until(() -> inDialog("您输入的手机号码与系统不一致，请重新输入!小提示:尾号01") != null);
		assertTrue(inDialog("您输入的手机号码与系统不一致，请重新输入!小提示:尾号01") != null);
		assertTrue(app.current() == a);
	}

	/** Login ▸ 登录遇到问题 up to the choice whether the phone gets SMS, for the account and its phone. */
	private Activity sendCodeScreen(String loginName, String tel) {
		// loginHelp starts the reset chain: login name, then the phone on record, then the choice
		// between an SMS code and the way without a phone.
		loginScreen().findViewById(R.id.loginHelp).performClick();
		Activity a = app.runUntil(VerifyLoginNameActivity.class, 8000);
		type(a, R.id.account, loginName);
		click(a, R.id.next_step);
		a = app.runUntil(VerifyPhoneNumberActivity.class, 8000);
		type(a, R.id.account, tel);
		click(a, R.id.next_step);
		return app.runUntil(SendVerifyCodeActivity.class, 8000);
	}

	/** The password reset by SMS code up to the new-password screen: the code sent to acctreset's phone is typed in. */
	private Activity newPasswordScreenBySmsCode() {
		// The count taken before sending lets the wait below notice the new code row rather than
		// an older one.
		int sent = codes(RESET_GUID).size();
		sendCodeScreen("acctreset", "13800000103").findViewById(R.id.send_btn).performClick();
		Activity a = app.runUntil(ReceiveVerifyCodeActivity.class, 8000);
		app.until(() -> codes(RESET_GUID).size() > sent);
		List<JSONObject> codes = codes(RESET_GUID);
		// The newest row's code is typed, the way a user would copy it from the SMS.
		type(a, R.id.account, codes.get(codes.size() - 1).getString("code"));
		click(a, R.id.next_step);
		return app.runUntil(SettingPasswordActivity.class, 8000);
	}

	@Test
	public void resetPasswordWithSmsCode() {
		Activity a = newPasswordScreenBySmsCode();
		type(a, R.id.password_edit, "sms12345");
		type(a, R.id.repeat_password_edit, "sms12345");
		a.findViewById(R.id.next_step).performClick();
		Activity login = app.runUntil(LoginActivity.class, 8000);
		assertEquals("sms12345", account(RESET_GUID).getString("password"));
		assertEquals("acctreset", text(login, R.id.login_account));
		assertTrue(app.tapLogin(login) instanceof ReviseMainFrameActivity);
	}

	@Test
	public void resetPasswordTellsOfDifferentPasswordsAfterRepeatWasCleared() {
		// Read before the flow so the end can prove the password was not changed.
		String before = account(RESET_GUID).getString("password");
		Activity set = newPasswordScreenBySmsCode();
		type(set, R.id.password_edit, "sms12345");
		type(set, R.id.repeat_password_edit, "sms1");
		// Typing a short repeat, clearing it and then typing a different one covers a repeat field
		// that was emptied on the way.
		type(set, R.id.repeat_password_edit, "");
		type(set, R.id.repeat_password_edit, "sms54321");
		click(set, R.id.next_step);
		// The mismatch is shown in the repeat field's own tip, and the screen stays.
		assertTrue(set.findViewById(R.id.repeat_password_error_tip_tv).isShown());
		assertEquals("您两次输入的密码不一致，请重新输入", text(set, R.id.repeat_password_error_tip_tv));
		assertTrue(app.current() == set);
		assertEquals(before, account(RESET_GUID).getString("password"));
	}

	@Test
	public void resetPasswordWithoutPhoneBySchoolNameAndCard() {
		// The card number is accepted as a login name here, and not_send_btn takes the way without
		// the phone.
		sendCodeScreen("1000000103", "13800000103").findViewById(R.id.not_send_btn).performClick();
		Activity a = app.runUntil(FindPasswordWihtoutPhoneActivity.class, 8000);
		pickSchool(a, R.id.school_name_edit);
		type(a, R.id.user_name_edit, "孙小美");
		type(a, R.id.card_number_edit, "1000000103");
		click(a, R.id.next_step);
		a = app.runUntil(SettingPasswordActivity.class, 8000);
		type(a, R.id.password_edit, "card1234");
		type(a, R.id.repeat_password_edit, "card1234");
		a.findViewById(R.id.next_step).performClick();
		Activity login = app.runUntil(LoginActivity.class, 8000);
		assertEquals("card1234", account(RESET_GUID).getString("password"));
		// After this reset the login screen is filled with the login name the reset was started
		// with.
		assertEquals("1000000103", text(login, R.id.login_account));
		assertTrue(app.tapLogin(login) instanceof ReviseMainFrameActivity);
	}

	@Test
	public void passwordResetRefusesUnknownAccountAndOffersHelp() {
		loginScreen().findViewById(R.id.loginHelp).performClick();
		Activity a = app.runUntil(VerifyLoginNameActivity.class, 8000);
		type(a, R.id.account, "nosuchuser");
		click(a, R.id.next_step);
		app.until(() -> a.findViewById(R.id.error_tip_tv).isShown());
		// The error appears on the same screen; the title bar's right view then leads to help.
		assertEquals("账号不存在,请重新输入！", text(a, R.id.error_tip_tv));
		assertTrue(app.current() == a);
		a.findViewById(R.id.right).performClick();
		Activity help = app.runUntil(HelpActivity.class, 8000);
		// HelpActivity loads the FAQ address from DataConstant; AppDriver.page gives the page
		// content served for it.
		assertEquals(DataConstant.FAQUESTION, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(AppDriver.page(help).contains("<title>帮助中心</title>"));
	}

	@Test
	public void passwordResetChecksPhoneNameCardAndCode() {
		loginScreen().findViewById(R.id.loginHelp).performClick();
		Activity a = app.runUntil(VerifyLoginNameActivity.class, 8000);
		type(a, R.id.account, "acctreset");
		click(a, R.id.next_step);
		a = app.runUntil(VerifyPhoneNumberActivity.class, 8000);
		type(a, R.id.account, "13800000000");
		click(a, R.id.next_step);
		// The phone mismatch is asserted straight after the click, so that check is done before
		// the screen waits on anything.
		assertEquals("您输入的手机号码与预留号码不符，请重新输入！", text(a, R.id.error_tip_tv));
		type(a, R.id.account, "13800000103");
		click(a, R.id.next_step);
		Activity send = app.runUntil(SendVerifyCodeActivity.class, 8000);
		click(send, R.id.not_send_btn);
		Activity find = app.runUntil(FindPasswordWihtoutPhoneActivity.class, 8000);
		pickSchool(find, R.id.school_name_edit);
		type(find, R.id.user_name_edit, "孙大美");
		type(find, R.id.card_number_edit, "1000000999");
		click(find, R.id.next_step);
		// The wrong name is reported straight after the click; the wrong card number below is only
		// waited for, after the name is corrected.
		assertEquals("姓名输入错误", text(find, R.id.user_name_error_tip_tv));
		type(find, R.id.user_name_edit, "孙小美");
		click(find, R.id.next_step);
		app.until(() -> find.findViewById(R.id.card_number_error_tip_tv).isShown());
		assertEquals("接送卡号输入错误", text(find, R.id.card_number_error_tip_tv));
		// left closes the screen without a phone and returns to the send screen kept in send.
		click(find, R.id.left);
		int sent = codes(RESET_GUID).size();
		send.findViewById(R.id.send_btn).performClick();
		Activity receive = app.runUntil(ReceiveVerifyCodeActivity.class, 8000);
		app.until(() -> codes(RESET_GUID).size() > sent);
		// A five-digit code is refused with a message that ends in 错误，请重新输入.
		type(receive, R.id.account, "12345");
		click(receive, R.id.next_step);
		assertEquals("您输入的验证码错误，请重新输入", text(receive, R.id.error_tip_tv));
		List<JSONObject> codes = codes(RESET_GUID);
		// Picks a six-digit code sure to differ from the one sent: 111111 when the real code is
		// 000000, otherwise 000000, so the server rather than the length check refuses it.
		type(receive, R.id.account, codes.get(codes.size() - 1).getString("code").equals("000000") ? "111111" : "000000");
		click(receive, R.id.next_step);
		// the server's check replaces the first message, which is still shown
		app.until(() -> !text(receive, R.id.error_tip_tv).endsWith("错误，请重新输入"));
		assertEquals("您输入的验证码不正确，请重新输入", text(receive, R.id.error_tip_tv));
		assertTrue(app.current() == receive);
	}

	@Test
	public void leaveLoginProblemForSupport() {
		Activity login = loginScreen();
		// The device id is set before any screen of the flow reads it.
		shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		login.findViewById(R.id.versonTV).performClick();
		Activity reg = app.runUntil(ReviseRegisterActivity.class, 8000);
		pickSchool(reg, R.id.schoolName);
		type(reg, R.id.name, "林小雨");
		click(reg, R.id.submit);
		// A name with no child on record offers to leave a message for support.
		dialogClick("去留言");
		Activity a = app.runUntil(ReviseLoginQuessionMessage.class, 8000);
		// The support label only appears once the message screen has loaded.
		app.until(() -> app.visibleTexts().contains("3A客服:"));
		assertEquals("林小雨", text(a, R.id.name));
		type(a, R.id.content, "找不到孩子的账号");
		type(a, R.id.phone, "13900000001");
		a.findViewById(R.id.submit).performClick();
		// The screen finishing is the sign that the message was sent.
		app.until(a::isFinishing);
		// The stored text is the school name in parentheses, two spaces, then what was typed.
		List<JSONObject> rows = AppDriver.store().rows("loginMessages",
				m -> "(阳光幼儿园)  找不到孩子的账号".equals(m.getString("sendContent")));
		assertEquals(DEVICE, rows.get(0).getString("deviceId"));
		login.findViewById(R.id.loginHelp).performClick();
		Activity verify = app.runUntil(VerifyLoginNameActivity.class, 8000);
		app.until(() -> verify.findViewById(R.id.messageLayout).isShown());
		// The sent message is shown again on the reset screen, prefixed with the name given.
		assertTrue(text(verify, R.id.question).startsWith("林小雨:(阳光幼儿园)  找不到孩子的账号"));
		verify.findViewById(R.id.delete).performClick();
		app.until(() -> !verify.findViewById(R.id.messageLayout).isShown());
		// Deleting it there hides the layout and removes the row from the store.
		assertNull(AppDriver.store().row("loginMessages", rows.get(0).getString("guid")));
	}

	@Test
	public void selfServiceLookupShowsLoginName() {
		Activity login = loginScreen();
		// autoFind opens the account lookup screen.
		login.findViewById(R.id.autoFind).performClick();
		Activity a = app.runUntil(LoginHelpAutoFindActivity.class, 8000);
		assertEquals("查找账号", text(a, R.id.title));
		pickSchool(a, R.id.schoolName);
		type(a, R.id.name, "刘小明");
		click(a, R.id.submit);
		app.until(() -> a.findViewById(R.id.phoneNum).isShown());
		type(a, R.id.phoneNum, "13800000006");
		// The dialog names the login name found for the school, child and phone.
		assertTrue(inDialog("您的账号为parent,请返回登录；如忘记密码，请点击找回密码") != null);
		dialogClick("返回登录");
		assertTrue(app.current() == login);
		// Going back fills the login screen with the found account.
		assertEquals("parent", text(login, R.id.login_account));
	}

	// ---------------------------------------------------------------- phone, password, name, accounts

	@Test
	public void staffWithoutPhoneBindsOneThenGoesToTalentWebApp() {
		logIn("acctstaff", "staff123");
		// A staff account with no phone on record is sent to bind one before anything else.
		Activity a = app.runUntil(SubmitPhoneNumberActivity.class, 8000);
		type(a, R.id.account, "13812345678");
		a.findViewById(R.id.next_step).performClick();
		// After binding, the app opens SDK_WebApp and finishes the phone screen; the number is
		// then in the account row.
		assertTrue(app.runUntil(SDK_WebApp.class, 8000) instanceof SDK_WebApp);
		assertTrue(a.isFinishing());
		assertEquals("13812345678", account("dc8c22b6-2b93-466e-9dde-c9d0935e88d3").getString("tel"));
	}

	@Test
	public void defaultPasswordMustBeChangedAfterLogin() {
		logIn("acctinit", "888888");
		// Logging in with the password 888888 sends the user to the change-password screen before
		// the main frame.
		Activity a = app.runUntil(UpdatePwdActivity.class, 8000);
		type(a, R.id.originalPwd, "888888");
		type(a, R.id.newPwd, "zhou2024");
		type(a, R.id.confirmatNewPwd, "zhou2024");
		a.findViewById(R.id.btn_uppwd).performClick();
		Activity login = app.runUntil(LoginActivity.class, 8000);
		assertEquals("zhou2024", account("5a81c2b1-6e98-4cdb-9363-c86b4e53b79f").getString("password"));
		// After the change the login screen is filled with the new password and goes on to the
		// main frame by itself; run(500) checks it stays there.
		assertEquals("zhou2024", text(login, R.id.login_pwd));
		assertTrue(app.runUntil(ReviseMainFrameActivity.class, 8000) instanceof ReviseMainFrameActivity);
		assertTrue(app.run(500) instanceof ReviseMainFrameActivity);
	}

	@Test
	public void changeLoginNameThenLogInWithIt() {
		settings("acctrename", "rename123").findViewById(R.id.account_setting_layout).performClick();
		app.runUntil(ReviseAccountManageActivity.class, 8000).findViewById(R.id.updateAccount).performClick();
		Activity a = app.runUntil(UpdateAccountActivity.class, 8000);
		assertEquals("acctrename", text(a, R.id.account));
		type(a, R.id.account, "acctqian");
		a.findViewById(R.id.btn_upaccount).performClick();
		Activity login = app.runUntil(LoginActivity.class, 8000);
		// The new name is stored, filled into the login screen, and the app logs in again with it.
		assertEquals("acctqian", account("1e314c79-f349-46b3-8f2d-a53f65af09b8").getString("loginName"));
		assertEquals("acctqian", text(login, R.id.login_account));
		assertTrue(app.runUntil(ReviseMainFrameActivity.class, 8000) instanceof ReviseMainFrameActivity);
	}

	@Test
	public void accountSettingsRefuseWrongPasswordAndTakenName() {
		settings("parent2", "parent2123").findViewById(R.id.account_setting_layout).performClick();
		Activity manage = app.runUntil(ReviseAccountManageActivity.class, 8000);
		manage.findViewById(R.id.updatePwd).performClick();
		Activity a = app.runUntil(UpdatePwdActivity.class, 8000);
		type(a, R.id.originalPwd, "wrong123");
		type(a, R.id.newPwd, "newpw123");
		type(a, R.id.confirmatNewPwd, "newpw124");
		a.findViewById(R.id.btn_uppwd).performClick();
		// A new password that differs from its confirmation is refused locally, before the
		// original password is checked.
		assertEquals("新密码与确认密码须一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.confirmatNewPwd, "newpw123");
		a.findViewById(R.id.btn_uppwd).performClick();
		// The wrong original password is only reported by the server, hence the wait; the stored
		// password is unchanged.
		app.until(() -> "原始密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("原始密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("parent2123", account(PARENT2_GUID).getString("password"));
		manage.findViewById(R.id.updateAccount).performClick();
		Activity b = app.runUntil(UpdateAccountActivity.class, 8000);
		b.findViewById(R.id.btn_upaccount).performClick();
		// Saving the name unchanged is refused at once; a name another account holds is refused
		// only after the server answers.
		assertEquals("您未更改账号，无需保存", ShadowToast.getTextOfLatestToast());
		type(b, R.id.account, "parent3");
		b.findViewById(R.id.btn_upaccount).performClick();
		app.until(() -> "该账号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该账号已被使用", ShadowToast.getTextOfLatestToast());
		assertEquals("parent2", account(PARENT2_GUID).getString("loginName"));
	}

	/** [My] ▸ 设置 ▸ 退出登录: the saved accounts. */
	private Activity changeAccount(Activity settings) {
		settings.findViewById(R.id.exit).performClick();
		return app.runUntil(ChangeAccountActivity.class, 8000);
	}

	@Test
	public void exitThenSwitchBetweenSavedAccounts() {
		// exitCurAccount returns to the login screen with the account just left filled in.
		changeAccount(settings("acctkid", "kid12345")).findViewById(R.id.exitCurAccount).performClick();
		Activity login = app.runUntil(LoginActivity.class, 8000);
		assertEquals("acctkid", text(login, R.id.login_account));
		type(login, R.id.login_account, "parent3");
		type(login, R.id.login_pwd, "parent3123");
		login.findViewById(R.id.btnlogin).performClick();
		Activity my = AppDriver.tab(app.runUntil(ReviseMainFrameActivity.class, 8000), R.id.myBtn);
		app.until(() -> my.findViewById(R.id.settings).isShown());
		my.findViewById(R.id.settings).performClick();
		ListView list = (ListView) changeAccount(app.runUntil(ReviseSettingsActivity.class, 8000)).findViewById(R.id.accountList);
		app.run(200);
		// Finds acctkid's row among the saved accounts while checking that the current account,
		// parent3, carries the checked mark.
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), "acctkid") != null) {
				row = list.getChildAt(i);
			} else if (find(list.getChildAt(i), "parent3") != null) {
				assertTrue(list.getChildAt(i).findViewById(R.id.checkedBtn).isShown());
			}
		}
		// Clicking a saved account logs in with it directly, and the saveUser preferences then
		// hold its name.
		row.performClick();
		assertTrue(app.runUntil(ReviseMainFrameActivity.class, 8000) instanceof ReviseMainFrameActivity);
		assertEquals("acctkid", new SharePreferenceUtil(app.current(), "saveUser").getAccount());
	}

	// ---------------------------------------------------------------- profiles and cards

	/** Logs in as the parent of the seed and opens [My] ▸ avatar: the child profile. */
	private Activity childProfile() {
		my("acctkid", "kid12345").findViewById(R.id.headpic).performClick();
		Activity a = app.runUntil(StudentPersonalInfoActivity.class, 8000);
		// The class label being filled shows that the profile reply has arrived.
		app.until(() -> text(a, R.id.Class).length() > 0);
		return a;
	}

	@Test
	public void parentEditsChildProfileAndAvatar() throws Exception {
		Activity a = childProfile();
		assertEquals("中一班", text(a, R.id.Class));
		assertEquals("13800000105", text(a, R.id.Tel));
		// The first btn_update click makes the fields editable, the second saves, and its caption
		// returning to 编辑 marks the save as done.
		a.findViewById(R.id.btn_update).performClick();
		type(a, R.id.CurrentAddress, "幸福路8号");
		type(a, R.id.FacherName, "吕大强");
		a.findViewById(R.id.btn_update).performClick();
		app.until(() -> "编辑".equals(text(a, R.id.btn_update)));
		JSONObject kid = account(KID_GUID);
		assertEquals("幸福路8号", kid.getString("nowaddress"));
		a.findViewById(R.id.headpic).performClick();
		pickPhoto(a, new File(AppDriver.photo("picked.png", 48)));
		// The avatar path in the store starts with /upload/teaHead/ once the upload and profile
		// update have gone through.
		app.until(() -> kid.containsKey("headImg") && kid.getString("headImg").startsWith("/upload/teaHead/"));
		assertTrue(kid.getString("headImg").startsWith("/upload/teaHead/"));
		a.findViewById(R.id.btn_back).performClick();
		// The [My] tab kept by my() opens the profile afresh, and the fields are filled again from
		// the store.
		my.findViewById(R.id.headpic).performClick();
		Activity b = app.run(200);
		assertTrue(b instanceof StudentPersonalInfoActivity && !b.isFinishing());
		app.until(() -> text(b, R.id.CurrentAddress).length() > 0);
		assertEquals("幸福路8号", text(b, R.id.CurrentAddress));
		assertEquals("吕大强", text(b, R.id.FacherName));
	}

	@Test
	public void childProfileWithoutBirthDateOnRecordShowsTheRest() {
		// the school has no birth date on record for the child
		account(KID_GUID).put("birthday", "");
		Activity a = childProfile();
		assertEquals("中一班", text(a, R.id.Class));
		assertEquals("13800000105", text(a, R.id.Tel));
		assertEquals("", text(a, R.id.Birthday));
	}

	/** Picks a picture file with nothing in it, which the file server refuses: the profile says so and ends its wait. */
	private void refusedAvatarIsTold(Activity a, String message) throws Exception {
		// A zero-byte file in the app's files directory is the picture the file server refuses.
		File empty = new File(a.getFilesDir(), "empty.jpg");
		empty.createNewFile();
		a.findViewById(R.id.headpic).performClick();
		pickPhoto(a, empty);
		app.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		// The latest dialog, the upload's wait, must be closed after the failure.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void childAvatarThatTheFileServerRefusesIsToldAndEndsTheWait() throws Exception {
		refusedAvatarIsTold(childProfile(), "头像上传失败");
		// The refused upload leaves the stored avatar empty.
		assertEquals("", account(KID_GUID).getString("headImg"));
	}

	@Test
	public void parentRenamesPhotographsAndStopsChildCards() throws Exception {
		childProfile().findViewById(R.id.cardInfoLayout).performClick();
		Activity a = app.runUntil(StudentCardInfoActivity.class, 8000);
		ViewGroup cards = (ViewGroup) a.findViewById(R.id.cardLayout);
		app.until(() -> cards.getChildCount() > 0);
		// The child has two cards; the first is the one numbered 1000000105.
		assertEquals(2, cards.getChildCount());
		assertEquals("1000000105", text(cards.getChildAt(0), R.id.No));
		((EditText) cards.getChildAt(0).findViewById(R.id.fname)).setText("爷爷");
		cards.getChildAt(0).findViewById(R.id.cardImg).performClick();
		pickPhoto(a, new File(AppDriver.photo("picked.png", 48)));
		// One save sends both the new name and the new photo of the first card; the photo path
		// starts with /upload/teaHead/.
		cards.getChildAt(0).findViewById(R.id.saveCardInfo).performClick();
		JSONObject card = AppDriver.store().row("cards", "d88547e0-e24f-4502-9e4b-a189d49ae46c");
		app.until(() -> card.getString("url").startsWith("/upload/teaHead/"));
		assertEquals("爷爷", card.getString("fname"));
		assertTrue(card.getString("url").startsWith("/upload/teaHead/"));
		cards.getChildAt(1).findViewById(R.id.akStateOff).performClick();
		// Stopping the second card asks for confirmation; afterwards its akState is 0 and the off
		// button stays checked.
		dialogClick("确定");
		JSONObject other = AppDriver.store().row("cards", "d6987ba1-8b0b-437c-8ff0-04d9d2a5e6e5");
		app.until(() -> other.getIntValue("akState") == 0);
		assertEquals(0, other.getIntValue("akState"));
		app.run(200);
		assertTrue(((RadioButton) cards.getChildAt(1).findViewById(R.id.akStateOff)).isChecked());
	}

	@Test
	public void parentPhotographsOneCardThenRenamesAnotherKeepingItsPhoto() throws Exception {
		childProfile().findViewById(R.id.cardInfoLayout).performClick();
		Activity a = app.runUntil(StudentCardInfoActivity.class, 8000);
		ViewGroup cards = (ViewGroup) a.findViewById(R.id.cardLayout);
		app.until(() -> cards.getChildCount() > 0);
		cards.getChildAt(0).findViewById(R.id.cardImg).performClick();
		pickPhoto(a, new File(AppDriver.photo("picked.png", 48)));
		cards.getChildAt(0).findViewById(R.id.saveCardInfo).performClick();
		JSONObject card = AppDriver.store().row("cards", "d88547e0-e24f-4502-9e4b-a189d49ae46c");
		app.until(() -> card.getString("url").startsWith("/upload/teaHead/"));
		// Lets the first card's save settle before the second card is touched.
		app.run(200);
		((EditText) cards.getChildAt(1).findViewById(R.id.fname)).setText("外婆");
		cards.getChildAt(1).findViewById(R.id.saveCardInfo).performClick();
		JSONObject other = AppDriver.store().row("cards", "d6987ba1-8b0b-437c-8ff0-04d9d2a5e6e5");
		app.until(() -> "外婆".equals(other.getString("fname")));
		// Saving the second card with only a new name keeps its photo path empty; the first card's
		// photo does not carry over.
		assertEquals("", other.getString("url"));
	}

	@Test
	public void staffEditsOwnProfileAvatarAndSeesOwnCards() throws Exception {
		my("acctteach", "teach123").findViewById(R.id.headpic).performClick();
		Activity a = app.runUntil(TeacherPersonalInfoActivity.class, 8000);
		app.until(() -> text(a, R.id.Tel).length() > 0);
		assertEquals("13800000106", text(a, R.id.Tel));
		assertEquals("专科", text(a, R.id.EducationalBackground));
		a.findViewById(R.id.btn_update).performClick();
		type(a, R.id.email, "zheng@school-app.example");
		a.findViewById(R.id.educationalBackgroundClassLayout).performClick();
		Activity choose = app.runUntil(ReviseSelectClassActivity.class, 8000);
		ListView list = (ListView) choose.findViewById(R.id.listView);
		// Clicks the eighth item, position 7, which shows 本科; the store then records education 6.
		list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
		choose.findViewById(R.id.right).performClick();
		// The chooser returns its choice as an activity result, which is handed back here.
		returnResult(a, choose);
		assertEquals("本科", text(a, R.id.EducationalBackground));
		a.findViewById(R.id.btn_update).performClick();
		JSONObject teacher = account("2a09e3d7-3712-4002-8d01-53bdce61026e");
		app.until(() -> teacher.getIntValue("education") == 6);
		assertEquals("zheng@school-app.example", teacher.getString("email"));
		a.findViewById(R.id.headpic).performClick();
		pickPhoto(a, new File(AppDriver.photo("picked.png", 48)));
		app.until(() -> teacher.getString("headImg").startsWith("/upload/teaHead/"));
		assertTrue(teacher.getString("headImg").startsWith("/upload/teaHead/"));
		a.findViewById(R.id.cardInfoLayout).performClick();
		Activity cards = app.runUntil(TeacherCardInfoActivity.class, 8000);
		ViewGroup cardLayout = (ViewGroup) cards.findViewById(R.id.cardLayout);
		app.until(() -> cardLayout.getChildCount() > 0);
		assertEquals("我的卡片", text(cards, R.id.stuCardInfoTitle));
		assertEquals("1000000107", text(cardLayout.getChildAt(0), R.id.No));
		// The staff card screen has its own title and hides addCard.
		assertEquals(View.GONE, cards.findViewById(R.id.addCard).getVisibility());
		cards.findViewById(R.id.btn_back).performClick();
		a.findViewById(R.id.btn_back).performClick();
		// Reopening from the kept [My] tab must show the saved email and education from the store.
		my.findViewById(R.id.headpic).performClick();
		Activity b = app.run(200);
		assertTrue(b instanceof TeacherPersonalInfoActivity && !b.isFinishing());
		app.until(() -> text(b, R.id.email).length() > 0);
		assertEquals("zheng@school-app.example", text(b, R.id.email));
		assertEquals("本科", text(b, R.id.EducationalBackground));
	}

	@Test
	public void staffAvatarThatTheFileServerRefusesIsToldAndEndsTheWait() throws Exception {
		my("acctteach", "teach123").findViewById(R.id.headpic).performClick();
		Activity a = app.runUntil(TeacherPersonalInfoActivity.class, 8000);
		app.until(() -> text(a, R.id.Tel).length() > 0);
		refusedAvatarIsTold(a, "上传头像失败，请重试");
		assertEquals("", account("2a09e3d7-3712-4002-8d01-53bdce61026e").getString("headImg"));
	}

	// ---------------------------------------------------------------- settings, about, update, feedback

	private static void fill(File dir, String name, int bytes) throws Exception {
		// The directory is created first; the file is filled with the given number of zero bytes.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	public void settingsClearCacheAndOpenHelp() throws Exception {
		Activity frame = app.login("parent2", "parent2123");
		// Emptying the media directory first means the size shown comes only from the two files
		// below: 300 KB + 200 KB = 500 KB, shown as 500.00KB.
		DataCleanManager.cleanCustomCache(Constant.BASE_MEDIA_PATH);
		fill(frame.getCacheDir(), "pictures.tmp", 300 * 1024);
		fill(new File(Constant.BASE_MEDIA_PATH), "voice.mp3", 200 * 1024);
		Activity my = AppDriver.tab(frame, R.id.myBtn);
		app.until(() -> my.findViewById(R.id.settings).isShown());
		my.findViewById(R.id.settings).performClick();
		Activity a = app.runUntil(ReviseSettingsActivity.class, 8000);
		app.until(() -> text(a, R.id.cacheText).contains("("));
		assertEquals("清理缓存(500.00KB)", text(a, R.id.cacheText));
		a.findViewById(R.id.clear_cache_layout).performClick();
		dialogClick("确认");
		app.until(() -> "清除完成!".equals(ShadowToast.getTextOfLatestToast()));
		// After clearing, both the cache directory and the media directory are empty and the label
		// shows 0K.
		assertEquals("清理缓存(0K)", text(a, R.id.cacheText));
		assertEquals(0, frame.getCacheDir().list().length);
		assertEquals(0, new File(Constant.BASE_MEDIA_PATH).list().length);
		a.findViewById(R.id.help_center_layout).performClick();
		Activity help = app.runUntil(HelpActivity.class, 8000);
		assertEquals(DataConstant.FAQUESTION, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(AppDriver.page(help).contains("<title>帮助中心</title>"));
	}

	@Test
	public void aboutUsShowsVersionContactsStatementAndFaq() {
		settings("parent2", "parent2123").findViewById(R.id.about_layout).performClick();
		Activity a = app.runUntil(ReviseAboutUsActivity.class, 8000);
		// Opening about checks for a newer version; with none published it toasts and keeps
		// updateIcon hidden.
		app.until(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("版本号 1.0", text(a, R.id.versionNum));
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.updateIcon).getVisibility());
		a.findViewById(R.id.contactusLayout).performClick();
		app.runUntil(ReviseContactUsActivity.class, 8000);
		app.until(() -> app.visibleTexts().contains("客服中心"));
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("客服中心", "星光大道88号", "4000000001")));
		a.findViewById(R.id.statementLayout).performClick();
		app.runUntil(ReviseStatementActivity.class, 8000);
		assertTrue(app.visibleTexts().contains("免责声明"));
		a.findViewById(R.id.quetionLayout).performClick();
		Activity faq = app.runUntil(ReviseActiviesIntroduceActivity.class, 8000);
		// The FAQ screen is ReviseActiviesIntroduceActivity opened with flag 8.
		assertEquals(8, faq.getIntent().getIntExtra("flag", 0));
		assertTrue(AppDriver.page(faq).contains("<title>APP推荐</title>"));
	}

	/** Publishes a newer version as the operator would: its APK on the file server, a row in versions. */
	private static JSONObject publishVersion(String version, byte[] apk) throws Exception {
		// Posts the APK bytes to the file host's upload handler; its JSON reply holds the stored
		// file's url.
		HttpURLConnection c = (HttpURLConnection) new URL(Store.FILE_HOST
				+ "/ashx/FileAPPAlbumHandler.ashx?filetype=apk&filename=app.apk").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(apk);
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			// Reads the reply until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
		}
		JSONObject row = new JSONObject();
		row.put("version", version);
		row.put("fileUrl", JSON.parseObject(answer.toString("UTF-8")).getString("url"));
		row.put("description", "新增成长档案");
		// The new row in versions is what the app's version check finds.
		return AppDriver.store().insert("versions", row);
	}

	@Test
	public void newVersionIsDownloadedAndOfferedForInstall() throws Exception {
		byte[] apk = newVersionDownloaded();
		inDialog("立即安装").performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The install intent names the APK type, a content URI and read permission on it; reading
		// that URI must give back the exact bytes published.
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer reads the downloaded APK through the app's FileProvider, as API 24 and later require.
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			assertTrue(Arrays.equals(apk, in.readAllBytes()));
		}
	}

	/** A put-off install is offered again from 版本更新, over the APK already downloaded. */
	@Test
	public void putOffInstallIsOfferedAgainFromTheUpdateRow() throws Exception {
		newVersionDownloaded();
		// Putting the install off closes the dialog; the update row then offers the install again
		// without another download.
		inDialog("稍后安装").performClick();
		app.runUntil(ReviseVersionUpdateActivity.class, 8000).findViewById(R.id.updateLayout).performClick();
		app.until(() -> inDialog("立即安装") != null);
		inDialog("立即安装").performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** Publishes 1.1, downloads it from 版本更新 and waits for the install prompt; returns the APK. */
	private byte[] newVersionDownloaded() throws Exception {
		// A 50 KB array beginning with the bytes P and K, the signature every zip file, and so
		// every APK, starts with; the rest are zeros.
		byte[] apk = new byte[50 * 1024];
		apk[0] = 'P';
		apk[1] = 'K';
		my("parent2", "parent2123");
		publishVersion("1.1", apk);
		my.findViewById(R.id.settings).performClick();
		app.runUntil(ReviseSettingsActivity.class, 8000).findViewById(R.id.about_layout).performClick();
		Activity a = app.runUntil(ReviseAboutUsActivity.class, 8000);
		// With version 1.1 published, opening about must show updateIcon.
		app.until(() -> a.findViewById(R.id.updateIcon).isShown());
		assertEquals(View.VISIBLE, a.findViewById(R.id.updateIcon).getVisibility());
		a.findViewById(R.id.introduceLayout).performClick();
		app.runUntil(ReviseVersionUpdateActivity.class, 8000).findViewById(R.id.updateLayout).performClick();
		dialogClick("立即升级");
		// The download runs in UpdateService, which is only started once runService runs it.
		runService(UpdateService.class);
		app.until(() -> inDialog("3A幼教助手有新版本，是否立即安装?") != null);
		// The downloaded file at FileUtil.updateFile must hold exactly the published bytes.
		assertTrue(Arrays.equals(apk, Files.readAllBytes(FileUtil.updateFile.toPath())));
		return apk;
	}

	@Test
	public void feedbackWithTextAndPhotoReachesTheForum() throws Exception {
		settings("acctkid", "kid12345").findViewById(R.id.feedback_layout).performClick();
		Activity a = app.runUntil(ReviseAddFeedbackActivity.class, 8000);
		type(a, R.id.contentTitle, "相册希望能批量下载");
		type(a, R.id.content, "班级相册的照片一张张保存太慢");
		a.findViewById(R.id.picture).performClick();
		Activity picker = app.runUntil(SelectImgsActivityRevise.class, 8000);
		ArrayList<String> files = new ArrayList<String>();
		files.add(AppDriver.photo("picked.png", 48));
		// The image picker returns the chosen paths as a string list under files.
		picker.setResult(Activity.RESULT_OK, new Intent().putExtra("files", files));
		picker.finish();
		returnResult(a, picker);
		a.findViewById(R.id.right).performClick();
		// Lets the started upload work run before the post is looked for.
		app.runServices(0);
		app.until(() -> !AppDriver.store().rows("bbs", b -> "相册希望能批量下载".equals(b.getString("title"))).isEmpty());
		JSONObject post = AppDriver.store().rows("bbs", b -> "相册希望能批量下载".equals(b.getString("title"))).get(0);
		assertEquals("班级相册的照片一张张保存太慢", post.getString("content"));
		assertEquals(KID_GUID, post.getString("userGuid"));
		// The post keeps the author's account key and an image path starting with /upload/smsImg/.
		assertTrue(post.getString("imgs").startsWith("/upload/smsImg/"));
		// The forum is opened through an in-app link, the way a link inside the app would open it.
		LinkModel.insidePage(a, "ak://cpfk@产品反馈");
		ListView forum = (ListView) app.runUntil(ReviseFeedbackActivity.class, 8000).findViewById(R.id.listView);
		List<String> titles = new ArrayList<String>();
		// Each poll rebuilds the title list from scratch and counts only Feedback items; it waits
		// for one of the posts already on record.
		app.until(() -> {
			titles.clear();
			for (int i = 0; i < forum.getAdapter().getCount(); i++) {
				if (forum.getAdapter().getItem(i) instanceof Feedback) {
					titles.add(((Feedback) forum.getAdapter().getItem(i)).title);
				}
			}
			return titles.contains("希望增加夜间模式");
		});
		// The new post must be listed with the earlier posts and shown on screen.
		assertTrue(titles.containsAll(Arrays.asList("相册希望能批量下载", "希望增加夜间模式", "发布作业能否定时")));
		assertTrue(app.visibleTexts().contains("相册希望能批量下载"));
	}
}

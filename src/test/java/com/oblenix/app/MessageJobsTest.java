package com.oblenix.app;

import static com.oblenix.app.AppDriver.ASSISTANT;
import static com.oblenix.app.AppDriver.CLASS1;
import static com.oblenix.app.AppDriver.CLASS2;
import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.TEACHER;
import static com.oblenix.app.AppDriver.fetch;
import static com.oblenix.app.AppDriver.row;
import static com.oblenix.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.DialogActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.TempConversationActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseSystemMsgActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMyReceiveMsgTeacherActivity;
import com.oblenix.app.activity.revise.teacher.ReviseReceiveMsgNewActivity;
import com.oblenix.app.activity.revise.teacher.ReviseSendMsgActivity;
import com.oblenix.app.activity.revise.teacher.ReviseSendMsgActivitynew;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.revise.FileUtil;

import stubserver.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** Messages, from the login screen through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MessageJobsTest {

	private final AppDriver app = new AppDriver();

	// ---- helpers ----

	/** Taps the shown row of a list that holds the text, and lets the app run. */
	Activity tapRow(Activity screen, int list, String text) {
		return app.tapRow((ListView) screen.findViewById(list), text);
	}

	/** Logs out through My ▸ settings ▸ 退出登录 ▸ 退出当前账号 and logs in as another user on the login screen. */
	Activity switchUser(Activity frame, String user, String password) {
		Activity my = AppDriver.tab(frame, R.id.myBtn);
		app.run(300);
		View settings = my.findViewById(R.id.settingNew);
		(settings != null && settings.isShown() ? settings : my.findViewById(R.id.settings)).performClick();
		app.run(300).findViewById(R.id.exit).performClick();
		app.run(300).findViewById(R.id.exitCurAccount).performClick();
		Activity login = app.runUntil(LoginActivity.class, 3000);
		((EditText) login.findViewById(R.id.login_account)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.btnlogin).performClick();
		return app.runUntil(ReviseMainFrameActivity.class, 8000);
	}

	/** Picks the photo in the gallery the screen opened (the gallery itself reads the device's media store). */
	void pickPhoto(Activity screen, String path) {
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent data = new Intent().putExtra("files", new ArrayList<String>(Arrays.asList(path)));
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, data);
	}

	/** Holds the record button for about 1.5 s and lets go. */
	void holdToRecord(View record) throws Exception {
		record.performLongClick();
		Thread.sleep(1500);
		app.run(100);
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		app.run(300);
	}

	/** Hands a push to MessageService the way the push receiver does: type, receiver, then key and value pairs. */
	void push(int type, String recGuid, String... fields) {
		Robolectric.buildService(MessageService.class, new Intent().putExtra("message", AppDriver.pushPayload(type, recGuid, fields)))
				.create().startCommand(0, 1);
		app.run(500);
	}

	static List<JSONObject> messages(final String from, final String to) {
		return AppDriver.store().rows("messages", m -> from.equals(m.getString("userGuid")) && to.equals(m.getString("reciveUserGuid")));
	}

	/** The row added last. */
	static JSONObject newest(List<JSONObject> rows) {
		return rows.get(rows.size() - 1);
	}

	/** How many accounts of the store have a role from..to and, for a class guid, are in that class. */
	static long people(int from, int to, String cls) {
		return AppDriver.store().accounts().stream().filter(a -> a.getIntValue("role") >= from && a.getIntValue("role") <= to
				&& (cls == null || AppDriver.store().classGuidsOf(a).contains(cls))).count();
	}

	/**
	 * As teacher, with ten older sends so that the list holds more than a page, opens this sent list and
	 * loads more once while the server is out of reach and once again after: the oldest send shows.
	 */
	void loadsFailedPageAgain(Class<? extends Activity> list) {
		app.login("teacher", "teacher123");
		for (int i = 1; i <= 10; i++) {
			JSONObject send = new JSONObject();
			send.put("userGuid", TEACHER);
			send.put("content", "旧通知" + i);
			send.put("sendTimeStr", "2024-04-" + (10 + i) + " 16:00:00");
			AppDriver.store().insert("sendings", send);
		}
		Activity sent = app.open(new Intent(RuntimeEnvironment.getApplication(), list));
		app.settled();
		ListView lv = (ListView) sent.findViewById(R.id.listView);
		String server = DataConstant.HttpUrl;
		DataConstant.HttpUrl = "http://127.0.0.1:1/";
		row(lv, "上拉或点击加载更多").performClick();
		app.settled();
		DataConstant.HttpUrl = server;
		row(lv, "上拉或点击加载更多").performClick();
		app.settled();
		assertTrue(row(lv, "旧通知1").isShown());
	}

	// ---- jobs ----

	/** The staff home lists the inbox, a session per person, the system messages and the 3A notice; each row opens what it names. */
	@Test
	public void staffHomeListsSessionsAndNotices() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		app.run(1000);
		List<String> rows = texts(home.findViewById(R.id.msgMainLV));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("收件箱", "王小红", "刘小明", "系统消息", "3A公告", "新增班级相册批量上传功能")));
		// A pushed invitation (16) is a row of its stored activity; a pushed course (37) fills the header.
		String invite = AppDriver.store().insert("activityInvites", JSONObject.parseObject("{activityGuid:'1cb25dd3-5fce-4030-b409-85e6dac9ef6c',"
				+ "userGuid:'e505e8e0-ceb1-4a80-971f-c6ed81a3f1a5',content:'快来参加吧！',createTimeStr:'2024-04-02 09:00:00'}")).getString("guid");
		int before = Constant.unReadMsgNum;
		push(16, TEACHER, "headGuid", invite);
		// The new invitation row shows unread and raises the tab's count by one.
		assertTrue(row((ListView) home.findViewById(R.id.msgMainLV), "小小画家绘画比赛：快来参加吧！").findViewById(R.id.unreadTip).isShown());
		assertEquals(before + 1, Constant.unReadMsgNum);
		push(37, TEACHER, "headGuid", "7f6722ab-bd26-4ea1-9249-6778bd21c30c");
		assertTrue(texts(row((ListView) home.findViewById(R.id.msgMainLV), "小小画家绘画比赛：快来参加吧！")).contains("孙小美"));
		// Opening it and coming back lowers the count by one, and the row shows read.
		int unread = Constant.unReadMsgNum;
		assertTrue(tapRow(home, R.id.msgMainLV, "小小画家绘画比赛：快来参加吧！") instanceof ReviseActivitiesYoujiangDetailNewActivity);
		app.current().finish();
		app.run(1000);
		assertEquals(unread - 1, Constant.unReadMsgNum);
		assertFalse(row((ListView) home.findViewById(R.id.msgMainLV), "小小画家绘画比赛：快来参加吧！").findViewById(R.id.unreadTip).isShown());
		assertEquals("如何组织户外游戏", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
		assertTrue(home.findViewById(R.id.headLayout).isShown());
		// The face in the principal's message shows as its picture from the assets.
		TextView face = (TextView) row((ListView) home.findViewById(R.id.msgMainLV), "王园长").findViewById(R.id.content);
		assertEquals(1, ((Spanned) face.getText()).getSpans(0, face.length(), ImageSpan.class).length);
		assertTrue(tapRow(home, R.id.msgMainLV, "刘小明") instanceof ReviseSessionNew2Activity);
		app.current().finish();
		assertTrue(tapRow(home, R.id.msgMainLV, "3A公告") instanceof ReviseSystemMsgActivity);
		app.current().finish();
		assertTrue(tapRow(home, R.id.msgMainLV, "系统消息") instanceof ReviseSystemMsgActivity);
		app.current().finish();
		assertTrue(tapRow(home, R.id.msgMainLV, "收件箱") instanceof ReviseMyReceiveMsgTeacherActivity);
	}

	/** A staff member with no messages yet, in a school with no 3A notice yet, gets one pushed while the home is open; it shows as a row. */
	@Test
	public void staffHomeWithNoRowsShowsPushedNotice() {
		AppDriver.store().remove("sysNotices", n -> true);
		Activity home = AppDriver.tab(app.login("acctteach", "teach123"), R.id.messageBtn);
		app.run(1000);
		push(5, AppDriver.store().accountByLogin("acctteach").getString("guid"), "content", "明天全园消毒，停课一天");
		assertTrue(texts(home.findViewById(R.id.msgMainLV)).contains("明天全园消毒，停课一天"));
	}

	/** A staff member whose home was empty the last time sees the 3A notice published since, the next time. */
	@Test
	public void staffHomeEmptyLastTimeListsNewNotice() {
		AppDriver.store().remove("sysNotices", n -> true);
		AppDriver.tab(app.login("acctteach", "teach123"), R.id.messageBtn);
		app.run(1000);
		AppDriver.store().insert("sysNotices", JSONObject.parseObject("{title:'通知',content:'下周一开学典礼',updateTimeStr:'2024-05-06 08:00:00'}"));
		Activity home = AppDriver.tab(app.login("acctteach", "teach123"), R.id.messageBtn);
		app.run(1000);
		assertTrue(texts(home.findViewById(R.id.msgMainLV)).contains("下周一开学典礼"));
	}

	/** The parent's home lists who wrote from the store; a row opens that chat and the messages are read. */
	@Test
	public void parentHomeOpensChatAndReads() {
		Activity home = AppDriver.tab(app.login("parent", "parent123"), R.id.messageBtn);
		app.run(1000);
		List<String> rows = texts(home.findViewById(R.id.listView));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("李老师", "张老师", "明天带一件外套")));
		assertTrue(tapRow(home, R.id.listView, "张老师") instanceof ReviseSessionNew2Activity);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("张老师", "明天带一件外套")));
		assertEquals(0, unread(ASSISTANT, PARENT));
	}

	/** The other inbox screen shows the senders it kept from its last load. */
	@Test
	public void receivedListShowsKeptSenders() {
		app.login("parent", "parent123");
		// Nothing in the app opens this inbox: it is opened here directly, over the list it saved.
		FileUtil.writeFile(RuntimeEnvironment.getApplication(), "[{\"userGuid\":\"" + ASSISTANT + "\",\"userName\":\"张老师\",\"headurl\":\"\","
				+ "\"reciveUserGuid\":\"" + PARENT + "\",\"content\":\"明天带一件外套\",\"sendTimeStr\":\"2024-05-06 10:00:00\",\"unReadTotal\":1}]",
				PARENT + "/GetAllReciveMsg");
		Activity inbox = app.open(new Intent(RuntimeEnvironment.getApplication(), ReviseReceiveMsgNewActivity.class));
		app.run(800);
		List<String> rows = texts(inbox.findViewById(R.id.listView));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("张老师", "明天带一件外套")));
	}

	static int unread(String from, String to) {
		int n = 0;
		for (JSONObject m : messages(from, to)) {
			n += m.getIntValue("isRead") == 0 ? 1 : 0;
		}
		return n;
	}

	/** The teacher sends a text, a picture and a voice note in a chat; the parent's home and chat show them. */
	@Test
	public void chatSendsTextPictureAndVoice() throws Exception {
		Activity frame = app.login("teacher", "teacher123");
		Activity teacherHome = AppDriver.tab(frame, R.id.messageBtn);
		app.settled(); // the sessions come from the server
		Activity chat = tapRow(teacherHome, R.id.msgMainLV, "刘小明");
		app.run(500);
		assertTrue(app.visibleTexts().contains("李老师好，小明今天有点咳嗽，麻烦多照看"));
		((EditText) chat.findViewById(R.id.contentET)).setText("今天体温正常");
		chat.findViewById(R.id.btn_send).performClick();
		app.run(500);
		assertEquals("今天体温正常", newest(messages(TEACHER, PARENT)).getString("content"));

		chat.findViewById(R.id.btn_img).performClick();
		pickPhoto(chat, AppDriver.photo("photo.png", 120));
		((EditText) chat.findViewById(R.id.contentET)).setText("午睡照片");
		chat.findViewById(R.id.btn_send).performClick();
		app.runServices(500);
		JSONObject pic = newest(messages(TEACHER, PARENT));
		assertEquals("午睡照片", pic.getString("content"));
		assertTrue(pic.getString("imgs"), pic.getString("imgs").startsWith("/upload/smsImg/"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.btn_yuyin).performClick();
		holdToRecord(chat.findViewById(R.id.yuyinRecord));
		app.runServices(500);
		String voice = newest(messages(TEACHER, PARENT)).getString("voices");
		assertTrue(voice, voice.startsWith("/upload/smsAudio/"));
		byte[] recorded = fetch(voice);
		assertTrue(recorded.length > 8000 && new String(recorded, 0, 4, "ISO-8859-1").equals("RIFF"));

		chat.finish();
		Activity home = AppDriver.tab(switchUser(frame, "parent", "parent123"), R.id.messageBtn);
		app.run(1000);
		assertTrue(texts(home.findViewById(R.id.listView)).containsAll(Arrays.asList("李老师", "[语音]")));
		Activity parentChat = tapRow(home, R.id.listView, "李老师");
		app.run(500);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("今天体温正常", "午睡照片")));
		assertTrue(shownVoice(parentChat));
		// The picture and its thumbnail come as addresses on the file host; a tap opens it full-screen.
		ViewGroup cells = (ViewGroup) row((ListView) parentChat.findViewById(R.id.sessionLV), "午睡照片").findViewById(R.id.imgLayout);
		((ViewGroup) cells.getChildAt(0)).getChildAt(0).performClick();
		Activity viewer = app.run(300);
		assertTrue(viewer instanceof ReviseViewPictureActivity);
		assertTrue(AppDriver.uploaded(viewer.getIntent().getStringArrayListExtra("Urls").get(0)) > 0);
		assertTrue(AppDriver.uploaded(viewer.getIntent().getStringArrayListExtra("ThumbUrls").get(0)) > 0);
	}

	/** The chat goes to the background while the record button is held: the touch is cancelled and the recording stops. */
	@Test
	public void heldRecordingStopsWhenItsTouchIsCancelled() throws Exception {
		Activity teacherHome = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		app.settled();
		Activity chat = tapRow(teacherHome, R.id.msgMainLV, "刘小明");
		app.run(500);
		chat.findViewById(R.id.btn_yuyin).performClick();
		View record = chat.findViewById(R.id.yuyinRecord);
		record.performLongClick();
		Thread.sleep(1000);
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		app.run(300);
		// The recorder's thread may take a moment to close the file: the length must settle, and stay.
		java.io.File voice = new java.io.File(Constant.VOICE_PATH);
		long recorded;
		int waits = 0;
		do {
			recorded = voice.length();
			Thread.sleep(200);
		} while (voice.length() != recorded && ++waits < 20);
		Thread.sleep(1000);
		assertEquals(recorded, voice.length());
	}

	/** A parent's message pushed while the teacher chats with a colleague stays out of that chat. */
	@Test
	public void chatWithColleagueShowsNoOtherSendersPush() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		home.findViewById(R.id.contactBtn).performClick();
		app.run(800);
		ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.persionEx);
		app.tapRow(groups, "教职工(" + people(3, 5, null) + ")");
		assertTrue(app.tapRow(groups, "张老师") instanceof ReviseSessionNew2Activity);
		app.run(500);
		push(0, TEACHER, "sendGuid", PARENT2, "sendName", "王小红", "sendObj", "6", "content", "王小红明天请假一天",
				"smsGuid", "b90390b9-2c67-4ed6-85b0-5dc2718b80d1");
		assertFalse(app.visibleTexts().toString(), app.visibleTexts().contains("王小红明天请假一天"));
	}

	static boolean shownVoice(Activity chat) {
		ListView lv = (ListView) chat.findViewById(R.id.sessionLV);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i).findViewById(R.id.chatContentVoice);
			if (v != null && v.isShown()) {
				return true;
			}
		}
		return false;
	}

	/** The staff's contacts list the staff and the parents of the class from the store; a contact opens a chat, the search finds contacts. */
	@Test
	public void contactsOpenChatAndSearch() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		home.findViewById(R.id.contactBtn).performClick();
		app.run(800);
		ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.persionEx);
		String class1 = "大一班(" + people(6, 6, CLASS1) + ")";
		assertTrue(texts(groups).containsAll(Arrays.asList("教职工(" + people(3, 5, null) + ")", class1)));
		app.tapRow(groups, class1);
		assertTrue(texts(groups).containsAll(Arrays.asList("刘小明", "王小红", "13800000007")));
		assertTrue(app.tapRow(groups, "王小红") instanceof ReviseSessionNew2Activity);
		assertTrue(app.visibleTexts().contains("王小红明天请假一天"));
		app.current().finish();
		home.findViewById(R.id.findET).performClick();
		Activity search = app.run(500);
		((EditText) search.findViewById(R.id.findET)).setText("王");
		app.run(200);
		assertTrue(texts(search.findViewById(R.id.listView)).containsAll(Arrays.asList("王园长(园长)", "王小红(家长)")));
	}

	/** The contact search turned with the phone (the screen made again) still finds contacts. */
	@Test
	public void contactSearchAfterTurnSearches() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		home.findViewById(R.id.contactBtn).performClick();
		app.run(800);
		home.findViewById(R.id.findET).performClick();
		app.run(500).recreate();
		app.run(200);
		List<Activity> live = ExitApplication.getInstance().getActivityList();
		Activity search = live.get(live.size() - 1);
		((EditText) search.findViewById(R.id.findET)).setText("王");
		app.run(200);
		assertTrue(texts(search.findViewById(R.id.listView)).containsAll(Arrays.asList("王园长(园长)", "王小红(家长)")));
	}

	/** The class's parents without the app are listed from the store; the invitation SMS is recorded for the ticked ones. */
	@Test
	public void inviteParentsWithoutAppBySms() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		home.findViewById(R.id.contactBtn).performClick();
		app.run(800);
		row((ListView) home.findViewById(R.id.persionEx), "大一班(" + people(6, 6, CLASS1) + ")").findViewById(R.id.unInstall).performClick();
		Activity list = app.run(800);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertTrue(texts(lv).containsAll(Arrays.asList("周小军(家长)", "吴小雨(家长)")));
		row(lv, "吴小雨(家长)").findViewById(R.id.check).performClick();
		EditText content = (EditText) list.findViewById(R.id.sendLayout).findViewById(R.id.content);
		content.setText("请下载幼儿园APP接收通知");
		list.findViewById(R.id.send).performClick();
		app.run(500);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		JSONObject sms = newest(AppDriver.store().rows("messages", m -> "1c577c01-df23-48b1-a242-5526fdc91c14".equals(m.getString("reciveUserGuid"))));
		assertEquals("请下载幼儿园APP接收通知", sms.getString("content"));
		assertEquals(1, sms.getIntValue("sms"));

		content.setText("");
		row(lv, "周小军(家长)").findViewById(R.id.check).performClick();
		list.findViewById(R.id.send).performClick();
		assertEquals("请输入短信内容!", ShadowToast.getTextOfLatestToast());
	}

	/** The cached parent contacts list the class's parents from the store and open a chat. */
	@Test
	public void parentContactsOpenChat() {
		Activity home = AppDriver.tab(app.login("assistant", "assistant123"), R.id.messageBtn);
		// The button sits in the message list's own title bar, which the list hides under the tab's bar.
		home.findViewById(R.id.btn_contact).performClick();
		Activity contacts = app.run(800);
		List<String> rows = texts(contacts.findViewById(R.id.contactLV));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("刘小明", "赵小华")));
		assertTrue(tapRow(contacts, R.id.contactLV, "赵小华") instanceof ReviseSessionNew2Activity);
	}

	/** A group message to the whole class is recorded for each of its parents; without recipients the screen refuses. */
	@Test
	public void groupMessageToClass() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		home.findViewById(R.id.sendMsgBtn).performClick();
		Activity send = app.run(500);
		((EditText) send.findViewById(R.id.etMsgContent)).setText("明天春游，请穿运动鞋");
		send.findViewById(R.id.right).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		send.findViewById(R.id.msgReceiverLayout).performClick();
		send.findViewById(R.id.AllStudent).performClick();
		send.findViewById(R.id.right).performClick();
		app.run(500);
		assertEquals("发送成功，已发送" + people(6, 6, CLASS1) + "人", ShadowToast.getTextOfLatestToast());
		JSONObject sent = newest(AppDriver.store().rows("sendings", x -> TEACHER.equals(x.getString("userGuid"))));
		assertEquals("明天春游，请穿运动鞋", sent.getString("content"));
		assertEquals(people(6, 6, CLASS1), AppDriver.store().rows("messages", m -> sent.getString("guid").equals(m.getString("headGuid"))).size());
	}

	/** The staff inbox lists what the user received; a row opens the chat with its sender; 全部标为已读 marks everything read in the store. */
	@Test
	public void staffInboxOpensChatAndMarksAllRead() {
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		app.run(800);
		Activity inbox = tapRow(home, R.id.msgMainLV, "收件箱");
		List<String> rows = texts(inbox.findViewById(R.id.myReceivedMsgList));
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("王小红明天请假一天", "李老师好，小明今天有点咳嗽，麻烦多照看", "系统消息", "您的账号已开通群发消息")));
		assertTrue(tapRow(inbox, R.id.myReceivedMsgList, "王小红明天请假一天") instanceof ReviseSessionNew2Activity);
		assertEquals("王小红", ((TextView) app.current().findViewById(R.id.title)).getText().toString());
		app.current().finish();
		assertTrue(inbox.findViewById(R.id.markRead).isShown());
		inbox.findViewById(R.id.markRead).performClick();
		app.run(800);
		assertEquals(0, AppDriver.store().rows("messages", m -> TEACHER.equals(m.getString("reciveUserGuid")) && m.getIntValue("isRead") == 0).size());
	}

	/** System messages and the 3A notices come from the store; reading the system messages marks them read. */
	@Test
	public void systemMessagesAndNotices() {
		Activity home = AppDriver.tab(app.login("assistant", "assistant123"), R.id.messageBtn);
		app.run(800);
		tapRow(home, R.id.msgMainLV, "3A公告");
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("3A公告", "新增班级相册批量上传功能")));
		app.current().finish();
		tapRow(home, R.id.msgMainLV, "系统消息");
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("系统消息", "请核对本班幼儿名单", "本周教研活动改到周四")));
		assertEquals(0, unread(Store.ZERO_GUID, ASSISTANT));
	}

	/** The class-change push adds 邀请调班 to the head teacher's home; its invitations come from the store; agreeing moves the child into the class, refusing drops the invitation. */
	@Test
	public void classChangeInvitationAgreeAndRefuse() {
		JSONObject child = AppDriver.store().account("69a6517b-c80d-4c05-9207-993cb8c595d9");
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		app.run(800);
		push(19, TEACHER, "headGuid", "1ef7eca4-8af1-41b2-b79c-9617803fac02", "content", "张老师邀请郑小龙调入您班");
		Activity invites = tapRow(home, R.id.msgMainLV, "邀请调班");
		ListView lv = (ListView) invites.findViewById(R.id.listView);
		assertTrue(texts(lv).containsAll(Arrays.asList("郑小龙", "孙小丽", "中一班", "张老师")));
		row(lv, "郑小龙").findViewById(R.id.okBtn).performClick();
		app.run(500);
		assertEquals("调班成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(CLASS1), AppDriver.store().classGuidsOf(child));
		row(lv, "孙小丽").findViewById(R.id.noBtn).performClick();
		app.run(500);
		assertTrue(AppDriver.store().rows("classInvites").isEmpty());
		assertEquals(Arrays.asList(CLASS2), AppDriver.store().classGuidsOf(AppDriver.store().account("6402a676-d98d-4823-958f-493b992d7c0e")));
	}

	/** With the screen off, a new-message push (type 0) opens the popup over the app; the quick reply reaches the sender through the stand-in; an empty reply is refused. */
	@Test
	public void quickReplyToIncomingPopup() {
		app.login("teacher", "teacher123");
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		push(0, TEACHER, "sendGuid", PARENT2, "sendName", "王小红", "sendObj", "6", "content", "王小红明天请假一天",
				"smsGuid", "b90390b9-2c67-4ed6-85b0-5dc2718b80d1");
		Activity popup = app.current();
		assertTrue(popup instanceof TempConversationActivity);
		assertTrue(app.visibleTexts().contains("王小红：王小红明天请假一天"));
		popup.findViewById(R.id.sendBtn).performClick();
		assertEquals("回复内容不为空", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.replyContent)).setText("好的，已准假");
		popup.findViewById(R.id.sendBtn).performClick();
		app.run(800);
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isFinishing());
		JSONObject reply = newest(messages(TEACHER, PARENT2));
		assertEquals("好的，已准假", reply.getString("content"));
		assertEquals("b90390b9-2c67-4ed6-85b0-5dc2718b80d1", reply.getString("replyGuid"));
	}

	/** A "logged in on another device" push (type 13) shows the conflict dialog; 重新登录 logs the account in again. */
	@Test
	public void loggedInElsewhereDialogLogsInAgain() {
		app.login("teacher", "teacher123");
		push(13, TEACHER, "content", "");
		Activity dialog = app.current();
		assertTrue(dialog instanceof DialogActivity);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("提示", "重新登录", "取消", "更改密码")));
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("请重新登录确认身份"));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(app.runUntil(LoginActivity.class, 2000) instanceof LoginActivity);
		assertTrue(app.runUntil(ReviseMainFrameActivity.class, 5000) instanceof ReviseMainFrameActivity);
	}

	/** The sent list shows the user's group messages and SMS from the store with their read counts; a message lists who read it and who has not; 推送 reminds an unread parent. */
	@Test
	public void sentMessagesReadStateAndReminder() {
		app.login("teacher", "teacher123");
		// Nothing in the app opens the sent list: it is opened here directly.
		Activity sent = app.open(new Intent(RuntimeEnvironment.getApplication(), ReviseSendMsgActivitynew.class));
		app.run(800);
		ListView lv = (ListView) sent.findViewById(R.id.listView);
		assertTrue(texts(lv).containsAll(Arrays.asList("本周五下午开家长会", "发送:2人   已读:1人   未读:1人",
				"请安装幼儿园APP，及时接收通知", "发送:1人   已读:0人   未读:1人")));
		Activity state = app.tapRow(lv, "本周五下午开家长会");
		assertTrue(texts(state.findViewById(R.id.listView)).containsAll(Arrays.asList("刘小明(家长)", "大一班")));
		state.findViewById(R.id.unRead).performClick();
		app.run(500);
		ListView unread = (ListView) state.findViewById(R.id.listView);
		row(unread, "王小红(家长)").findViewById(R.id.send).performClick();
		app.run(500);
		assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppDriver.store().row("messages", "2e5a744a-8e89-4c50-9908-f1214c5229a1").getIntValue("reminded"));
	}

	/** A load-more of the sent list that fails while the server is out of reach is asked for again by the next one, whose rows then show. */
	@Test
	public void sentListLoadsFailedPageAgain() {
		loadsFailedPageAgain(ReviseSendMsgActivitynew.class);
	}

	/** The older sent list opens, shows the user's group messages with their read counts, and a message lists its receivers. */
	@Test
	public void olderSentListShowsSentMessages() {
		app.login("teacher", "teacher123");
		// Nothing in the app opens this list either: it is opened here directly.
		Activity sent = app.open(new Intent(RuntimeEnvironment.getApplication(), ReviseSendMsgActivity.class));
		app.run(800);
		ListView lv = (ListView) sent.findViewById(R.id.listView);
		assertTrue(texts(lv).containsAll(Arrays.asList("本周五下午开家长会", "发送:2人   已读:1人   未读:1人", "请安装幼儿园APP，及时接收通知")));
		Activity state = app.tapRow(lv, "本周五下午开家长会");
		assertTrue(texts(state.findViewById(R.id.listView)).containsAll(Arrays.asList("刘小明(家长)", "大一班")));
	}

	/** Searching the older sent list shows only the messages holding the words typed. */
	@Test
	public void olderSentListSearchesTypedWords() {
		app.login("teacher", "teacher123");
		Activity sent = app.open(new Intent(RuntimeEnvironment.getApplication(), ReviseSendMsgActivity.class));
		app.run(800);
		((EditText) sent.findViewById(R.id.findET)).setText("家长会");
		sent.findViewById(R.id.findBtn).performClick();
		app.run(800);
		List<String> rows = texts(sent.findViewById(R.id.listView));
		assertTrue(rows.toString(), rows.contains("本周五下午开家长会") && !rows.contains("请安装幼儿园APP，及时接收通知"));
	}

	/** A load-more of the older sent list that fails while the server is out of reach is asked for again by the next one, whose rows then show. */
	@Test
	public void olderSentListLoadsFailedPageAgain() {
		loadsFailedPageAgain(ReviseSendMsgActivity.class);
	}
}

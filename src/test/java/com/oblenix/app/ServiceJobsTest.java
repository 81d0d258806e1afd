package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.oblenix.app.activity.TempConversationActivity;
import com.oblenix.app.activity.revise.ReviseMyPrizeActivity;
import com.oblenix.app.activity.revise.ReviseSOrderActivity;
import com.oblenix.app.activity.revise.ReviseSchoolDynamicActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.service.revise.DemoIntentService;
import com.oblenix.app.util.Constant;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

/** Non-screen jobs S01-S17: push delivery, services, receivers and the main frame's background work, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	static final String TEACHER = "0e500000-0000-4000-8000-000000000004";
	static final String PARENT = "0e500000-0000-4000-8000-000000000006";
	static final String PARENT2 = "0e500000-0000-4000-8000-000000000007";

	private final AppDriver app = new AppDriver();
	/** The services the system keeps running, by class. */
	private final Map<String, Service> running = new HashMap<String, Service>();

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void dialogsClosed() {
		Constant.isMsgDialogClosed = 0;
		Constant.isOfflineDialogClosed = 0;
	}

	/** As the system does: hands each started MessageService intent to the running service, creating it first. */
	void runServices() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String cls = i.getComponent().getClassName();
			if (cls.equals(MessageService.class.getName())) {
				Service s = running.get(cls);
				if (s == null) {
					s = Robolectric.buildService(MessageService.class, i).create().get();
					running.put(cls, s);
				}
				s.onStartCommand(i, 0, 1);
			}
		}
	}

	/** A push as the push service delivers it: its payload handed to DemoIntentService, then the services it starts run. */
	void push(int type, String recGuid, String... fields) {
		JSONObject p = new JSONObject();
		p.put("type", type);
		p.put("recGuid", recGuid);
		p.put("smsGuid", Store.newGuid());
		for (int i = 0; i < fields.length; i += 2) {
			p.put(fields[i], fields[i + 1]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoIntentService.class)
				.putExtra(GTIntentService.EXTRA_TASK_ID, "task-" + type).putExtra(GTIntentService.EXTRA_MESSAGE_ID, Store.newGuid())
				.putExtra(GTIntentService.EXTRA_PAYLOAD, p.toJSONString().getBytes(StandardCharsets.UTF_8));
		Robolectric.buildIntentService(DemoIntentService.class, intent).create().handleIntent();
		runServices();
		app.run(500);
	}

	/** S01, S02: a new-message push from the push service reaches MessageService through DemoIntentService, which opens the quick-reply popup over the app. */
	@Test
	public void pushReachesMessageServiceThroughPushService() {
		app.login("teacher", "teacher123");
		runServices();
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		push(0, TEACHER, "sendGuid", PARENT2, "sendName", "王小红", "sendObj", "6", "content", "明天六一活动几点开始？");
		Activity popup = app.current();
		assertTrue(String.valueOf(popup), popup instanceof TempConversationActivity);
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("王小红：明天六一活动几点开始？"));
	}

	/** Taps the notification the push left and returns the screen it opens. */
	Activity tapNotification(String text) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(text, shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		return app.run(1000);
	}

	/** S01: the prize, homework, class-notice and order pushes each notify, and the notification opens their screen. */
	@Test
	public void pushNotificationsOpenTheirScreens() throws Exception {
		app.login("parent", "parent123");
		runServices();
		push(9, PARENT, "content", "您的奖品已发货");
		assertTrue(String.valueOf(app.current()), tapNotification("您的奖品已发货") instanceof ReviseMyPrizeActivity);
		push(22, PARENT, "content", "李老师布置了新作业");
		assertTrue(String.valueOf(app.current()), tapNotification("李老师布置了新作业") instanceof HomeWorkActivity);
		push(24, PARENT, "content", "大一班发布了班级通知");
		assertTrue(String.valueOf(app.current()), tapNotification("大一班发布了班级通知") instanceof ReviseSchoolDynamicActivity);
		push(28, PARENT, "content", "您的订单已交易成功");
		assertTrue(String.valueOf(app.current()), tapNotification("您的订单已交易成功") instanceof ReviseSOrderActivity);
	}
}

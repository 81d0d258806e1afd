package com.oblenix.app;

import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT2;
import static com.oblenix.app.AppDriver.TEACHER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TempConversationActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYoujiangActivity;
import com.oblenix.app.activity.revise.ReviseIntegralParadiseActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseSpeechDetailActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.activity.revise.UpLoadImageActivityReviseNew;
import com.oblenix.app.activity.revise.ReviseMyPrizeActivity;
import com.oblenix.app.activity.revise.ReviseSOrderActivity;
import com.oblenix.app.activity.revise.ReviseSchoolDynamicActivity;
import com.oblenix.app.classes.view.HomeWorkActivity;
import com.oblenix.app.db.AdDB;
import com.oblenix.app.db.AdOperaDB;
import com.oblenix.app.db.FileInfoDB;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.model.AD;
import com.oblenix.app.model.ADOpera;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.revise.Speech;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.service.revise.DemoIntentService;
import com.oblenix.app.service.revise.DownloadFileServiceRevise;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.service.revise.FileUploadServiceNew;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DownloadFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** What runs without a screen: push delivery, services, receivers and the main frame's background work, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceJobsTest.DecodingMedia.class)
public class ServiceJobsTest {

	private final AppDriver app = new AppDriver();

	/**
	 * Robolectric's ImageDecoder reads no picture that its stand-in Bitmap.compress wrote, so a gallery
	 * entry made from a saved file decodes it with BitmapFactory first, as Android did before 10.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class DecodingMedia {
		@Implementation
		protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
				throws FileNotFoundException {
			if (!new File(imagePath).exists()) {
				throw new FileNotFoundException(imagePath);
			}
			return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(imagePath), name, description);
		}
	}
	/** The services the system keeps running, by class. */
	private final Map<String, Service> running = new HashMap<String, Service>();

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a new app process: the [+] panel is closed
		Constant.isFastShow = false;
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

	/** The next start of a service of the class, the others passed over. */
	static Intent started(Class<?> cls) {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (i != null && !i.getComponent().getClassName().equals(cls.getName()));
		assertTrue(cls + " not started", i != null);
		return i;
	}

	/** A push as the push service delivers it: its payload handed to DemoIntentService, then the services it starts run. */
	String push(int type, String recGuid, String... fields) {
		String payload = AppDriver.pushPayload(type, recGuid, fields);
		deliver(payload);
		return payload;
	}

	void deliver(String payload) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoIntentService.class)
				.putExtra(GTIntentService.EXTRA_TASK_ID, "task").putExtra(GTIntentService.EXTRA_MESSAGE_ID, Store.newGuid())
				.putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
		Robolectric.buildIntentService(DemoIntentService.class, intent).create().handleIntent();
		runServices();
		app.run(500);
	}

	/** A new-message push from the push service reaches MessageService through DemoIntentService, which opens the quick-reply popup over the app. */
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

	/** A homework push that comes while the app is closed leaves its mark, and the next start's main frame opens the homework; a profile push makes the open main frame log in again and keep the name the server now has. */
	@Test
	public void pushWhileClosedOpensAtNextStartAndProfilePushRefreshes() {
		Activity frame = app.login("parent", "parent123");
		runServices();
		AppDriver.store().account(PARENT).put("name", "刘小明爸爸");
		push(3, PARENT);
		app.run(500);
		assertEquals("刘小明爸爸", new SharePreferenceUtil(frame, "saveUser").getName());
		Activity act = AppDriver.tab(frame, R.id.activityBtn);
		app.run(300);
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.run(300);
		assertTrue(frame.isFinishing());
		push(22, PARENT, "content", "李老师布置了新作业");
		assertTrue(frame.isFinishing());
		app.launch();
		assertTrue(String.valueOf(app.current()), app.runUntil(HomeWorkActivity.class, 6000) instanceof HomeWorkActivity);
	}

	/** A push is handled once even when the push service delivers it twice, and a homework push reaches parents only. */
	@Test
	public void pushHandledOnceAndHomeworkForParentsOnly() {
		app.login("teacher", "teacher123");
		runServices();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		push(22, TEACHER, "content", "李老师布置了新作业");
		assertEquals(0, shadowOf(nm).size());
		String prize = push(9, TEACHER, "content", "您的奖品已发货");
		assertEquals(1, shadowOf(nm).size());
		nm.cancelAll();
		deliver(prize);
		assertEquals(0, shadowOf(nm).size());
	}

	/** Taps the notification the push left and returns the screen it opens. */
	Activity tapNotification(String text) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(text, shadowOf(n).getContentText().toString());
		n.contentIntent.send();
		return app.run(1000);
	}

	/** The prize, homework, class-notice and order pushes each notify, and the notification opens their screen. */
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

	/** A picture as a device would send it to the file server: a PNG of noise, posted the way the app's uploaders post. Returns its path there. */
	static String upload(String fileType, String name, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.startServer()
				+ "/ashx/FileAPPAlbumHandler.ashx?filetype=" + fileType + "&filename=" + name).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(data);
		try (InputStream in = c.getInputStream()) {
			return JSONObject.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).getString("url");
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] png() {
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		Random r = new Random(2);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 60; y++) {
				b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A speech's picture, opened in the picture viewer, is saved by 保存 through DownloadFileServiceRevise into the album folder. */
	@Test
	public void savePictureFromViewer() throws Exception {
		String path = upload("album", "cup.png", png());
		Activity viewer = viewerOfSpeechPicture(path, "保温杯收到了，附上照片");
		viewer.findViewById(R.id.save).performClick();
		assertEquals("正在下载..", ShadowToast.getTextOfLatestToast());
		Robolectric.buildIntentService(DownloadFileServiceRevise.class, started(DownloadFileServiceRevise.class)).create().handleIntent();
		app.run(300);
		File saved = new File(DownloadFileUtil.ALBUM_PATH, path.substring(path.lastIndexOf('/') + 1));
		assertTrue(saved.length() > 0);
		assertEquals("下载成功,保存在目录:" + DownloadFileUtil.ALBUM_PATH, ShadowToast.getTextOfLatestToast());
		// saved once already: the service says so and fetches nothing
		viewer.findViewById(R.id.save).performClick();
		Robolectric.buildIntentService(DownloadFileServiceRevise.class, started(DownloadFileServiceRevise.class)).create().handleIntent();
		app.run(300);
		assertEquals("该文件已存在此目录 下:" + DownloadFileUtil.ALBUM_PATH, ShadowToast.getTextOfLatestToast());
	}

	/** A picture whose file is no image is not reported as saved. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the file is decoded as on a device, so a broken one gives no picture
	public void savingAnUnreadablePictureSaysItFailed() throws Exception {
		String path = upload("album", "torn.jpg", "not a picture".getBytes(StandardCharsets.UTF_8));
		viewerOfSpeechPicture(path, "照片好像坏了").findViewById(R.id.save).performClick();
		Robolectric.buildIntentService(DownloadFileServiceRevise.class, started(DownloadFileServiceRevise.class)).create().handleIntent();
		app.run(300);
		assertFalse(new File(DownloadFileUtil.ALBUM_PATH, path.substring(path.lastIndexOf('/') + 1)).exists());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	/** Another parent posts a speech with the picture; the parent opens it from 积分乐园 and taps the picture, which opens the picture viewer. */
	private Activity viewerOfSpeechPicture(String path, String content) {
		JSONObject speech = new JSONObject();
		speech.put("userGuid", PARENT2);
		speech.put("content", content);
		speech.put("imgs", path);
		speech.put("createTimeStr", Store.now());
		AppDriver.store().insert("speeches", speech);
		Activity frame = app.login("parent", "parent123");
		Activity act = AppDriver.tab(frame, R.id.activityBtn);
		app.run(300);
		act.findViewById(R.id.btn_jifen).performClick();
		Activity paradise = app.runUntil(ReviseIntegralParadiseActivity.class, 3000);
		app.run(300);
		ListView speeches = (ListView) paradise.findViewById(R.id.listView);
		for (int i = 0; i < speeches.getCount(); i++) {
			if (speeches.getItemAtPosition(i) instanceof Speech && speech.getString("guid").equals(((Speech) speeches.getItemAtPosition(i)).guid)) {
				speeches.performItemClick(null, i, 0);
			}
		}
		Activity detail = app.runUntil(ReviseSpeechDetailActivity.class, 2000);
		app.run(500);
		ViewGroup imgs = (ViewGroup) detail.findViewById(R.id.imgLayout);
		((ViewGroup) imgs.getChildAt(0)).getChildAt(0).performClick();
		return app.runUntil(ReviseViewPictureActivity.class, 2000);
	}

	/** A voice note in a chat is fetched by DownloadMediaService from the stand-in file server into the media folder when the chat opens. */
	@Test
	public void chatFetchesVoiceNotes() throws Exception {
		byte[] voice = new byte[6000];
		new Random(3).nextBytes(voice);
		String path = upload("smsAudio", "note.amr", voice);
		JSONObject m = new JSONObject();
		m.put("userGuid", PARENT2);
		m.put("reciveUserGuid", TEACHER);
		m.put("content", "");
		m.put("voices", path);
		m.put("sendTimeStr", Store.now());
		m.put("isRead", 0);
		AppDriver.store().insert("messages", m);
		Activity home = AppDriver.tab(app.login("teacher", "teacher123"), R.id.messageBtn);
		app.run(800);
		Activity chat = app.tapRow((ListView) home.findViewById(R.id.msgMainLV), "王小红");
		assertTrue(String.valueOf(chat), chat instanceof ReviseSessionNew2Activity);
		Robolectric.buildIntentService(DownloadMediaService.class, started(DownloadMediaService.class)).create().handleIntent();
		File saved = new File(Constant.MEDIA_PATH, path.substring(path.lastIndexOf('/') + 1));
		assertArrayEquals(voice, Files.readAllBytes(saved.toPath()));
	}

	/** After a reboot the next day the saved account logs in again and MessageService starts; removing a package deletes the downloaded update APK. */
	@Test
	public void bootLogsInAndRemovalDeletesApk() throws Exception {
		app.login("parent", "parent123");
		JSONObject parent = AppDriver.store().account(PARENT);
		parent.put("lastLoginDay", "2000-01-01");
		int points = parent.getIntValue("points");
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "saveUser").setLastLoginTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (int i = 0; i < 20 && !Store.today().equals(parent.getString("lastLoginDay")); i++) {
			app.run(100);
		}
		app.run(300);
		assertEquals(points + AppDriver.store().config().getIntValue("dailyLoginPoints"), parent.getIntValue("points"));
		started(MessageService.class);

		File apk = new File(Environment.getExternalStorageDirectory(), "AnkeApp/AnkeApp1.0.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[100]);
		// Robolectric files a manifest receiver's actions under one filter without their data scheme,
		// so the system's "package:" data is left off here.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
		app.run(100);
		assertFalse(apk.exists());
	}

	/** What the main frame fetches at start is kept where the app reads it: the term's weeks, the school's ads (the [Act] banner shows both), the customer-service contacts and the messaging flags. */
	@Test
	public void mainFrameKeepsWhatItFetchesAtStart() throws Exception {
		Activity frame = app.login("parent", "parent123");
		app.run(500);
		SharePreferenceUtil sp = new SharePreferenceUtil(frame, "saveUser");
		com.alibaba.fastjson.JSONArray weeks = JSONObject.parseArray(new String(readAll(new URL(DataConstant.HttpUrl
				+ "FoodTempInfo/GetSchCalendar/" + sp.getSchGuid()).openStream()), StandardCharsets.UTF_8));
		List<SchoolCalendar> kept = new SchoolCalendarDB(frame).getSchCalendars();
		assertEquals(weeks.size(), kept.size());
		assertEquals(weeks.getJSONObject(4).getString("CldS"), new SchoolCalendarDB(frame).getSchCalendar(5).getCldS());
		List<String> ads = new ArrayList<String>();
		for (AD ad : new AdDB(frame).getADByType("3")) {
			ads.add(ad.getGuid());
		}
		List<String> seeded = new ArrayList<String>();
		for (JSONObject ad : AppDriver.store().rows("ads", a -> "3".equals(a.getString("type")))) {
			seeded.add(ad.getString("guid"));
		}
		assertEquals(seeded, ads);
		Activity act = AppDriver.tab(frame, R.id.activityBtn);
		app.run(300);
		assertEquals(ads.size(), ((ViewGroup) act.findViewById(R.id.ViewFlipper01)).getChildCount());
		String kefu = new String(Files.readAllBytes(new File(frame.getFilesDir(), sp.getAgentGuid() + "/GetKeFuContacts").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(kefu, kefu.contains("3A客服"));
		assertEquals(AppDriver.store().school().getJSONObject("business").getString("yxt_sign"), sp.getYxtSign());
	}

	/** Tapping the [Act] banner's ad (a link) opens it and is recorded on the device; once ten records wait they go to the server with AdInfo/AddAdRecord and are cleared there. */
	@Test
	public void adClicksAreUploaded() {
		Activity frame = app.login("parent", "parent123");
		// the banner shows the ads the main frame fetched and kept, read when the tab opens
		app.settled();
		Activity act = AppDriver.tab(frame, R.id.activityBtn);
		app.run(300);
		app.settled(); // and the tab's own feed
		int[] at = new int[2];
		act.findViewById(R.id.ViewFlipper01).getLocationInWindow(at);
		ListView list = (ListView) act.findViewById(R.id.listView);
		// The device's database may hold records from before; ten taps in a row reach ten at the latest.
		for (int i = 0; i < 10; i++) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
		}
		assertTrue(String.valueOf(app.current()), app.run(800) instanceof ReviseActiviesYoujiangActivity);
		final String first = new AdDB(act).getADByType("3").get(0).getGuid();
		// link taps are type 2
		assertTrue(AppDriver.store().rows("adRecords", r -> PARENT.equals(r.getString("userGuid"))
				&& first.equals(r.getString("adGuid")) && "2".equals(r.getString("type"))).size() >= 10);
		for (ADOpera left : new AdOperaDB(act).getADOpera()) {
			assertFalse(first.equals(left.adGuid));
		}
	}

	/** As teacher, uploads these photos into the class album from its detail screen: the upload service's start. */
	private Intent albumUploadStarted(ArrayList<String> photos, String album) {
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.classAlbum).performClick();
		Activity detail = app.tapRow((ListView) app.run(500).findViewById(R.id.listView), "六一儿童节");
		detail.findViewById(R.id.upload).performClick();
		Activity picker = app.run(300);
		// The picker lists the device's media store; confirming hands the chosen photos on like this.
		Activity upload = app.open(new Intent(picker, UpLoadImageActivityReviseNew.class).putExtra("files", photos)
				.putExtra("albumType", "class").putExtra("albumGuid", album));
		app.run(300);
		upload.findViewById(R.id.UploadPic_UpLoad).performClick();
		return started(FileUploadServiceNew.class);
	}

	/** An album upload cut off by a lost network is kept on the device, and when the network comes back the main frame has FileUploadServiceNew send it into the album. */
	@Test
	public void albumUploadCutOffIsSentWhenNetworkReturns() throws Exception {
		final String album = "58cfe591-68bc-4034-be1f-a5a3ed2c15f3";
		ArrayList<String> photos = new ArrayList<String>();
		for (String name : new String[] { "slide.png", "swing.png" }) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			Files.write(f.toPath(), png());
			photos.add(f.getPath());
		}
		int before = AppDriver.store().rows("albumImgs", i -> album.equals(i.getString("albumGuid"))).size();
		Intent started = albumUploadStarted(photos, album);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildIntentService(FileUploadServiceNew.class, started).create().handleIntent();
		app.run(300);
		assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
		assertEquals(before, AppDriver.store().rows("albumImgs", i -> album.equals(i.getString("albumGuid"))).size());

		shadowOf(cm).setActiveNetworkInfo(network);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.run(100);
		started = started(FileUploadServiceNew.class);
		assertEquals("failure", started.getStringExtra("type"));
		Robolectric.buildIntentService(FileUploadServiceNew.class, started).create().handleIntent();
		app.run(800);
		List<JSONObject> imgs = AppDriver.store().rows("albumImgs", i -> album.equals(i.getString("albumGuid")));
		assertEquals(before + 2, imgs.size());
		for (JSONObject i : imgs.subList(before, before + 2)) {
			String path = Store.fileUrl(i.getString("img")).substring(Store.FILE_HOST.length());
			assertTrue(readAll(new URL("http://127.0.0.1:" + AppDriver.startServer() + path).openStream()).length > 1024);
		}
		assertTrue(new FileInfoDB(RuntimeEnvironment.getApplication()).selectFiles().isEmpty());
	}

	/** Photos that reach the file server while the album's server is out of reach stay queued, and go into the album when the network comes back. */
	@Test
	public void albumUploadNotTakenByTheAlbumIsSentWhenNetworkReturns() throws Exception {
		final String album = "58cfe591-68bc-4034-be1f-a5a3ed2c15f3";
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "slide.png");
		Files.write(photo.toPath(), png());
		int before = AppDriver.store().rows("albumImgs", i -> album.equals(i.getString("albumGuid"))).size();
		Intent started = albumUploadStarted(new ArrayList<String>(Arrays.asList(photo.getPath())), album);

		// the file server takes the photo, the API server is out of reach for the album's answer
		String api = DataConstant.HttpUrl;
		DataConstant.HttpUrl = "http://127.0.0.1:1/";
		Robolectric.buildIntentService(FileUploadServiceNew.class, started).create().handleIntent();
		app.settled();
		DataConstant.HttpUrl = api;
		assertEquals(before, AppDriver.store().rows("albumImgs", i -> album.equals(i.getString("albumGuid"))).size());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.run(100);
		started = started(FileUploadServiceNew.class);
		Robolectric.buildIntentService(FileUploadServiceNew.class, started).create().handleIntent();
		app.settled();
		assertEquals(before + 1, AppDriver.store().rows("albumImgs", i -> album.equals(i.getString("albumGuid"))).size());
		assertTrue(new FileInfoDB(RuntimeEnvironment.getApplication()).selectFiles().isEmpty());
	}

	/** An album upload that comes while the service still runs an earlier one is reported done as well. */
	@Test
	public void albumUploadQueuedBehindAnotherIsReportedDone() throws Exception {
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.classAlbum).performClick();
		Activity detail = app.tapRow((ListView) app.run(500).findViewById(R.id.listView), "六一儿童节");
		IntentServiceController<FileUploadServiceNew> service = null;
		for (String name : new String[] { "slide.png", "swing.png" }) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			Files.write(f.toPath(), png());
			detail.findViewById(R.id.upload).performClick();
			Activity upload = app.open(new Intent(app.run(300), UpLoadImageActivityReviseNew.class)
					.putExtra("files", new ArrayList<String>(Arrays.asList(f.getPath())))
					.putExtra("albumType", "class").putExtra("albumGuid", "58cfe591-68bc-4034-be1f-a5a3ed2c15f3"));
			app.run(300);
			upload.findViewById(R.id.UploadPic_UpLoad).performClick();
			Intent started = started(FileUploadServiceNew.class);
			ShadowToast.reset();
			// The service lives on while intents are queued, so one instance handles both uploads
			// (their intents are alike: the tasks wait in the database).
			if (service == null) {
				service = Robolectric.buildIntentService(FileUploadServiceNew.class, started).create();
			}
			service.handleIntent();
			app.run(800);
			assertEquals("照片全部上传完成", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A notice with a picture waits in the upload queue and as a draft on the device, shown first in the list; UploadFileServieRevise sends the picture and the notice, and the draft goes. */
	@Test
	public void noticeWaitsAsDraftUntilUploadServiceSendsIt() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "checkup.png");
		Files.write(photo.toPath(), png());
		Activity teacherClass = AppDriver.tab(app.login("teacher", "teacher123"), R.id.classBtn);
		app.run(500);
		teacherClass.findViewById(R.id.notice).performClick();
		Activity notices = app.run(500);
		notices.findViewById(R.id.right).performClick();
		Activity write = app.run(300);
		((EditText) write.findViewById(R.id.titleET)).setText("周三消防演练");
		((EditText) write.findViewById(R.id.contentET)).setText("周三上午十点全园消防演练。");
		write.findViewById(R.id.picture).performClick();
		Activity picker = app.run(300);
		picker.setResult(Activity.RESULT_OK, new Intent().putExtra("files", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		picker.finish();
		app.run(300);
		int queued = Constant.uploadList.size();
		write.findViewById(R.id.right).performClick();
		assertTrue(app.run(300) == notices);
		assertEquals("周三消防演练", firstNotice(notices).title);
		assertTrue(drafted(notices, "周三消防演练"));
		assertEquals(queued + 1, Constant.uploadList.size());

		Robolectric.buildIntentService(UploadFileServieRevise.class, started(UploadFileServieRevise.class)).create().handleIntent();
		app.run(800);
		JSONObject notice = AppDriver.store().rows("notices", n -> "周三消防演练".equals(n.getString("title"))).get(0);
		assertTrue(notice.getString("content"), notice.getString("content").contains("/upload/"));
		assertFalse(drafted(notices, "周三消防演练"));
	}

	/** Whether the device holds a notice draft with the title. */
	static boolean drafted(Context c, String title) {
		for (TempPublish p : new TempPublishDB(c).getAllByModelId(7)) {
			if (title.equals(JSONObject.parseObject(p.data).getString("title"))) {
				return true;
			}
		}
		return false;
	}

	static ZoneArtic firstNotice(Activity notices) {
		ListView list = (ListView) notices.findViewById(R.id.schoolDynamicLV);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof ZoneArtic) {
				return (ZoneArtic) list.getItemAtPosition(i);
			}
		}
		throw new AssertionError("no notices");
	}
}

package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.activity.revise.community.CommunityDetailNewActivity;
import com.oblenix.app.activity.revise.community.CommunityIndexActivity;
import com.oblenix.app.service.revise.DownloadFileServiceRevise;
import com.oblenix.app.util.net.revise.DownloadFileUtil;
import java.io.File;
import org.robolectric.Robolectric;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SchoolBusMoreActivity;
import com.oblenix.app.activity.SchoolBusOnlyMapActivity;
import com.oblenix.app.activity.WelcomeActivity;
import com.oblenix.app.activity.revise.ReviseActiviesIntroduceActivity;
import com.oblenix.app.activity.revise.ReviseRankingActivity;
import com.oblenix.app.activity.revise.ReviseSignActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Shortcut and media jobs J131-J138: the [+] panel, deep links, and the shared media screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded and saved as on a device
public class ShortcutJobsTest {
	private final AppDriver app = new AppDriver();

	/** Clicks the shown view with this text, or the nearest clickable view holding it. */
	static void click(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Logs in and lets the main frame load its shortcuts. */
	private Activity frame(String user, String password) {
		Activity frame = app.login(user, password);
		app.run(500);
		return frame;
	}

	/** Opens the [+] panel of the main frame and clicks one of its shortcuts; returns the screen it opens. */
	private Activity shortcut(Activity frame, String name, Class<? extends Activity> screen) {
		frame.findViewById(R.id.fastBtn).performClick();
		app.run(200);
		click(frame.getWindow().getDecorView(), name);
		return app.runUntil(screen, 3000);
	}

	/** A page as a browser on this machine gets it: hosts other than 127.0.0.1 go through http.proxyHost. */
	static String fetch(String url) {
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void j131BusRouteStationsPhonesAndReminder() {
		Activity frame = frame("parent", "parent123");
		Activity map = shortcut(frame, "校车定位", SchoolBusOnlyMapActivity.class);
		app.run(500);
		assertEquals("一号线", text(map, R.id.routeName));
		String page = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(page.endsWith("SbusLocation.html?routeGuid=affc69aa-321e-4b46-af30-9735a21496e9"));
		assertTrue(fetch(page).contains("07:40 人民公园"));

		map.findViewById(R.id.btn_more).performClick();
		Activity more = app.runUntil(SchoolBusMoreActivity.class, 2000);
		more.findViewById(R.id.BusTelReLayout).performClick();
		app.run(500);
		assertEquals("一号线    王师傅    13900000001", text(more, R.id.BusTel));
		((EditText) more.findViewById(R.id.RemindNum)).setText("2");
		more.findViewById(R.id.SaveRemind).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.routeStationSpinner).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView stations = (ListView) d.findViewById(R.id.formcustomspinner_list);
		stations.performItemClick(stations.getChildAt(2), 2, 2);
		app.run(500);
		assertEquals("接送点更改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("8435efb6-5b02-4a7b-9951-733e76627cf4", AppDriver.store().rows("busRiders",
				b -> b.getString("userGuid").equals("0e500000-0000-4000-8000-000000000006")).get(0).getString("stationId"));

		more.findViewById(R.id.btn_back).performClick();
		app.run(200);
		map.findViewById(R.id.btn_back).performClick();
		app.run(200);
		shortcut(frame, "校车定位", SchoolBusOnlyMapActivity.class).findViewById(R.id.btn_more).performClick();
		more = app.runUntil(SchoolBusMoreActivity.class, 2000);
		assertEquals("2", ((EditText) more.findViewById(R.id.RemindNum)).getText().toString());
		assertEquals(2, ((Spinner) more.findViewById(R.id.routeStationSpinner)).getSelectedItemPosition());
	}

	/** The page the screen's WebView was last asked to load, as the stand-in serves it. */
	private static String shownPage(Activity screen) {
		return fetch(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void j132SchoolSiteAndRulePagesComeFromTheStandIn() {
		Activity frame = frame("teacher", "teacher123");
		Activity site = shortcut(frame, "园所官网", ReviseActiviesIntroduceActivity.class);
		assertEquals("园所官网", text(site, R.id.title));
		assertTrue(shownPage(site).contains("阳光幼儿园创办于2010年"));
		site.findViewById(R.id.left).performClick();
		app.run(800); // the panel takes one click per 800 ms

		Activity ranking = shortcut(frame, "排行榜", ReviseRankingActivity.class);
		ranking.findViewById(R.id.right).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		Activity rules = app.runUntil(ReviseActiviesIntroduceActivity.class, 2000);
		assertEquals("等级说明", text(rules, R.id.title));
		assertTrue(shownPage(rules).contains("积分达到100升为二级"));
	}

	@Test
	public void j133TalentShortcutOpensTheWebAppStandIn() {
		assertTrue(shortcut(frame("teacher", "teacher123"), "3A幼教人才库", SDK_WebApp.class) instanceof SDK_WebApp);
		assertTrue(app.visibleTexts().contains("网页应用在此不可用"));
	}

	@Test
	public void talentShortcutAsksStaffWithoutPhoneForOneFirst() {
		Activity gate = shortcut(frame("shortcuts_assistant", "shortcuts123"), "3A幼教人才库", SubmitPhoneNumberActivity.class);
		assertTrue(gate instanceof SubmitPhoneNumberActivity);
		((EditText) gate.findViewById(R.id.account)).setText("2380000000");
		gate.findViewById(R.id.next_step).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(app.run(300) instanceof SubmitPhoneNumberActivity);
	}

	@Test
	public void j134StartAdLinkOpensTheScreenItNames() {
		frame("parent", "parent123");
		app.launch();
		assertTrue(app.current() instanceof WelcomeActivity);
		app.run(300);
		app.current().findViewById(R.id.iv).performClick();
		assertTrue(app.runUntil(ReviseSignActivity.class, 5000) instanceof ReviseSignActivity);
	}

	/** Logs in and opens [Act] ▸ 许愿墙 ▸ 亲子打卡, the check-in board whose posts show pictures and videos. */
	private Activity checkInBoard(String user, String password) {
		Activity act = AppDriver.tab(frame(user, password), R.id.activityBtn);
		act.findViewById(R.id.btn_xuyuan).performClick();
		Activity index = app.runUntil(CommunityIndexActivity.class, 3000);
		app.run(300);
		View board = row(index, "亲子打卡");
		ListView boards = (ListView) board.getParent();
		boards.performItemClick(board, boards.getPositionForView(board), 0);
		app.runUntil(CommunityDetailNewActivity.class, 3000);
		return app.run(500);
	}

	/** The row of the screen's list (R.id.listView) that shows this text, scrolled into view as a user would. */
	private View row(Activity screen, String text) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		View row = find(list, text);
		for (int i = 1; row == null && i < list.getCount(); i++) {
			list.setSelection(i);
			app.run(100);
			row = find(list, text);
		}
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the i-th picture (or the video) of the board's post that shows this text. */
	private void tapMedia(Activity board, String post, int i) {
		GridView grid = (GridView) row(board, post).findViewById(R.id.blankGridView);
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** Runs the app's requests to start this service, as the system would, then lets the app go on. */
	private void runService(Class<? extends IntentService> service) {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (next.getComponent().getClassName().equals(service.getName())) {
				Robolectric.buildIntentService(service, next).create().startCommand(0, 1).destroy();
			}
		}
		app.run(300);
	}

	@Test
	public void j135ViewerShowsAndSavesPictureFromFileServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapMedia(checkInBoard("parent", "parent123"), "周末和小红去公园放风筝，拍了两张照片。", 1);
		Activity viewer = app.runUntil(ReviseViewPictureActivity.class, 3000);
		app.run(500);
		assertEquals("2/2", text(viewer, R.id.pagerNum));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		TransitionDrawable shown = (TransitionDrawable) ((ImageView) page.findViewById(R.id.imageView)).getDrawable();
		int pixel = ((GlideBitmapDrawable) shown.getDrawable(1)).getBitmap().getPixel(5, 5);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60); // the pink seeded picture
		viewer.findViewById(R.id.save).performClick();
		assertEquals("正在下载..", ShadowToast.getTextOfLatestToast());
		runService(DownloadFileServiceRevise.class);
		File saved = new File(DownloadFileUtil.ALBUM_PATH, "7ed8b41271ae46dabe862b61fb580e7c.jpg");
		assertTrue(saved.length() > 0);
		assertEquals("下载成功,保存在目录:" + DownloadFileUtil.ALBUM_PATH, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j136VideoPlaysAndSavesFromFileServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapMedia(checkInBoard("parent", "parent123"), "小华第一次自己系鞋带，录了一段视频。", 0);
		Activity player = app.runUntil(ReviseVideoPlayActivity.class, 3000);
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.videoplayer)).getChildAt(0);
		assertEquals("http://file.school-app.example/upload/smsVideo/d0974c210c754d2a90b68f58c81e5fbb.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		player.findViewById(R.id.ankeSave).performClick();
		runService(DownloadFileServiceRevise.class);
		assertEquals(2048, new File(DownloadFileUtil.ALBUM_PATH, "d0974c210c754d2a90b68f58c81e5fbb.mp4").length());
		assertEquals("下载成功,保存在目录:" + DownloadFileUtil.ALBUM_PATH, ShadowToast.getTextOfLatestToast());
	}
}

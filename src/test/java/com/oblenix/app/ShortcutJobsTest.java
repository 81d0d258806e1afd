/*
 * Robolectric tests that drive the app through an AppDriver: each logs a seeded account in, walks
 * from the main frame to a shortcut, link or media screen, and asserts on the visible views,
 * toasts, WebView URLs and the driver's shared data store. The private helpers build on each
 * other: frame logs in, shortcut and checkInBoard navigate from it, and row and tapMedia act on
 * lists inside the screens they reach. Background work such as downloads and uploads is run
 * explicitly by runService, so a test must trigger the request before calling it. Device photos
 * come from a DeviceMedia provider that deviceMedia registers, and the talent flag written into
 * the store is reset after every test.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.oblenix.app.activity.MaskCameraActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.community.ClockEditActivity;
import com.oblenix.app.activity.revise.community.CommunityDetailActivity;
import com.oblenix.app.activity.revise.community.CommunityDetailNewActivity;
import com.oblenix.app.activity.revise.community.CommunityIndexActivity;
import com.oblenix.app.activity.revise.community.NoteContentEditActivity;
import com.oblenix.app.activity.revise.ImgFileListActivityRevise;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.activity.revise.ReviseActiviesIntroduceActivity;
import com.oblenix.app.activity.revise.ReviseMTerminalManagerActivity;
import com.oblenix.app.activity.revise.ReviseMyAlbumDetailActivity;
import com.oblenix.app.activity.revise.ReviseMyAlbumsActivity;
import com.oblenix.app.activity.revise.ReviseRankingActivity;
import com.oblenix.app.activity.revise.ReviseSignActivity;
import com.oblenix.app.activity.revise.ReviseTerminalNoticeActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.activity.revise.UploadFileDetailSecondActivity;
import com.oblenix.app.activity.revise.UpLoadImageActivityReviseNew;
import com.oblenix.app.activity.SchoolBusMoreActivity;
import com.oblenix.app.activity.SchoolBusOnlyMapActivity;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.activity.WelcomeActivity;
import com.oblenix.app.service.revise.DownloadFileServiceRevise;
import com.oblenix.app.service.revise.FileUploadServiceNew;
import com.oblenix.app.util.net.revise.DownloadFileUtil;
import com.QuareTo.integrate.SDK_WebApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Shortcuts and media: the [+] panel, deep links, and the shared media screens. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {
	/**
	 * One driver per test instance; JUnit builds a new instance for each test method, so every
	 * test starts with its own driver.
	 */
	private final AppDriver app = new AppDriver();

	/** Logs in and lets the main frame load its shortcuts. */
	private Activity frame(String user, String password) {
		// Logging in returns the main frame, and the 500 ms run then gives its shortcut data time
		// to arrive before any panel is opened.
		Activity frame = app.login(user, password);
		app.run(500);
		return frame;
	}

	/** Opens the [+] panel of the main frame and clicks one of its shortcuts; returns the screen it opens. */
	private Activity shortcut(Activity frame, String name, Class<? extends Activity> screen) {
		// The panel needs 200 ms to show its items before a click by text can find one; the screen
		// is then awaited for up to 3 s, and runUntil's result is what the caller gets.
		frame.findViewById(R.id.fastBtn).performClick();
		app.run(200);
		click(frame.getWindow().getDecorView(), name);
		return app.runUntil(screen, 3000);
	}

	/**
	 * The panel is opened by hand here, not through shortcut, because the bus entry must be absent
	 * and so cannot be clicked.
	 */
	@Test
	public void busShortcutNeedsTheFamilysServiceUnexpired() {
		Activity frame = frame("parent3", "parent3123"); // the family's bus service ended in 2020
		frame.findViewById(R.id.fastBtn).performClick();
		app.run(200);
		// This check proves the panel really opened, so the next assertion fails only because the
		// bus entry is missing, not because nothing is shown.
		assertTrue(app.visibleTexts().contains("新生推荐"));
		assertFalse(app.visibleTexts().contains("校车定位"));
	}

	/** A page as a browser on this machine gets it: hosts other than 127.0.0.1 go through http.proxyHost. */
	static String fetch(String url) {
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token; an empty body makes next() throw NoSuchElementException, which is not caught
		// here.
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			// On an IOException the exception's text is returned instead of a page, so a contains
			// check on the result fails with that text in view rather than the test erroring.
			return e.toString();
		}
	}

	private static String text(Activity a, int id) {
		// Assumes the view with this id is a TextView; any other view type raises a
		// ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void busRouteStationsPhonesAndReminder() {
		Activity frame = frame("parent", "parent123");
		Activity map = shortcut(frame, "校车定位", SchoolBusOnlyMapActivity.class);
		// The route name starts empty and is filled in asynchronously, so waiting for it keeps the
		// equality check below from racing the request.
		app.until(() -> !text(map, R.id.routeName).isEmpty()); // the route comes from the server
		assertEquals("一号线", text(map, R.id.routeName));
		String page = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
		// Only the suffix is checked, so the assertion holds whatever host and path prefix the
		// page is served from, provided the route id parameter matches.
		assertTrue(page.endsWith("SbusLocation.html?routeGuid=affc69aa-321e-4b46-af30-9735a21496e9"));
		assertTrue(fetch(page).contains("07:40 人民公园"));

		// 更多 hands on the route's stations, which the map loads from the server after the route
		app.until(() -> !((List<?>) org.robolectric.util.ReflectionHelpers.getField(map, "stationList")).isEmpty());
		// stationList is a private field read by reflection; waiting until it is non-empty makes
		// sure the 更多 screen receives the stations.
		map.findViewById(R.id.btn_more).performClick();
		Activity more = app.runUntil(SchoolBusMoreActivity.class, 2000);
		// Tapping the phone row and waiting 500 ms fills BusTel with the route, driver and number
		// line that is compared next.
		more.findViewById(R.id.BusTelReLayout).performClick();
		app.run(500);
		assertEquals("一号线    王师傅    13900000001", text(more, R.id.BusTel));
		((EditText) more.findViewById(R.id.RemindNum)).setText("2");
		more.findViewById(R.id.SaveRemind).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// The spinner opens a custom dialog rather than a dropdown, so the station list is found
		// in the latest dialog.
		more.findViewById(R.id.routeStationSpinner).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView stations = (ListView) d.findViewById(R.id.formcustomspinner_list);
		// Picks the third station, index 2; this same index must come back from
		// getSelectedItemPosition after the screen is reopened below.
		stations.performItemClick(stations.getChildAt(2), 2, 2);
		app.run(500);
		assertEquals("接送点更改成功", ShadowToast.getTextOfLatestToast());
		// The store row filtered by userGuid equal to AppDriver.PARENT must now hold the id of the
		// third station.
		assertEquals("8435efb6-5b02-4a7b-9951-733e76627cf4", AppDriver.store().rows("busRiders",
				b -> b.getString("userGuid").equals(PARENT)).get(0).getString("stationId"));

		// Both screens are closed before the shortcut is used again, so the reopened 更多 screen
		// reads the saved reminder and station rather than reusing the old instance.
		more.findViewById(R.id.btn_back).performClick();
		app.run(200);
		map.findViewById(R.id.btn_back).performClick();
		app.run(200);
		Activity again = shortcut(frame, "校车定位", SchoolBusOnlyMapActivity.class);
		// 更多 hands on the route and its stations, which the map loads from the server first, as above
		app.until(() -> !((List<?>) org.robolectric.util.ReflectionHelpers.getField(again, "stationList")).isEmpty());
		again.findViewById(R.id.btn_more).performClick();
		more = app.runUntil(SchoolBusMoreActivity.class, 2000);
		// "2" is the reminder count saved earlier, and position 2 is the station index clicked
		// earlier; both show that the saved values persisted.
		assertEquals("2", ((EditText) more.findViewById(R.id.RemindNum)).getText().toString());
		assertEquals(2, ((Spinner) more.findViewById(R.id.routeStationSpinner)).getSelectedItemPosition());
	}

	/** The page the screen's WebView was last asked to load, as the stand-in serves it. */
	private static String shownPage(Activity screen) {
		// The page is fetched over HTTP from the URL the WebView was last told to load, so the
		// assertions check served content rather than the URL.
		return fetch(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void schoolSiteAndRulePagesComeFromTheStandIn() {
		Activity frame = frame("teacher", "teacher123");
		Activity site = shortcut(frame, "园所官网", ReviseActiviesIntroduceActivity.class);
		assertEquals("园所官网", text(site, R.id.title));
		assertTrue(shownPage(site).contains("阳光幼儿园创办于2010年"));
		site.findViewById(R.id.left).performClick();
		app.run(800); // the panel takes one click per 800 ms

		// The panel is reused from the same frame, which works only because the 800 ms wait above
		// has passed.
		Activity ranking = shortcut(frame, "排行榜", ReviseRankingActivity.class);
		ranking.findViewById(R.id.right).performClick();
		// The ranking menu is a PopupWindow, so its list is found in the application's latest
		// popup rather than in the activity.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// Item index 2 of the menu is the one that opens the level rules page.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		Activity rules = app.runUntil(ReviseActiviesIntroduceActivity.class, 2000);
		assertEquals("等级说明", text(rules, R.id.title));
		assertTrue(shownPage(rules).contains("积分达到100升为二级"));

		// A parent's feedback forum: its menu's 版块说明 (the parent's message tab keeps its account).
		rules.finish();
		ranking.finish();
		app.run(300);
		// The feedback screen is opened through an in-app link string rather than the panel, with
		// the new parent frame as the context.
		com.oblenix.app.model.revise.LinkModel.insidePage(frame("parent", "parent123"), "ak://cpfk@产品反馈");
		app.runUntil(com.oblenix.app.activity.revise.ReviseFeedbackActivity.class, 3000).findViewById(R.id.rightImage).performClick();
		menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// In the feedback menu the forum description sits at index 3, one place later than the
		// rules entry in the ranking menu.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		rules = app.runUntil(ReviseActiviesIntroduceActivity.class, 2000);
		assertEquals("版块说明", text(rules, R.id.title));
		assertTrue(shownPage(rules).contains("上传宝宝作品"));
	}

	/** Switches the school's talent service (rencaiLoginState, read at login) on or off in the store. */
	private static void talentService(int state) {
		// The value lives in the school's flags object in the store, and because the store is
		// reached statically the change outlives the test unless it is reset.
		AppDriver.store().school().getJSONObject("flags").put("rencaiLoginState", state);
	}

	@After
	public void schoolWithoutTalentServiceAsSeeded() {
		// Runs after every test, pass or fail, so a test that set the flag to 1 does not leak it
		// into the next one.
		talentService(0);
	}

	@Test
	public void talentShortcutOpensTheWebAppStandIn() {
		// The flag is read at login, so it has to be set before frame logs in.
		talentService(1);
		assertTrue(shortcut(frame("teacher", "teacher123"), "3A幼教人才库", SDK_WebApp.class) instanceof SDK_WebApp);
		// The web app screen shows an unavailable notice in place of live content, and this
		// assertion checks that notice is what appears.
		assertTrue(app.visibleTexts().contains("网页应用在此不可用"));
	}

	@Test
	public void talentShortcutAsksStaffWithoutPhoneForOneFirst() {
		talentService(1);
		// This staff account has no phone number on file, so the shortcut opens the phone gate
		// instead of the web app.
		Activity gate = shortcut(frame("shortcuts_assistant", "shortcuts123"), "3A幼教人才库", SubmitPhoneNumberActivity.class);
		assertTrue(gate instanceof SubmitPhoneNumberActivity);
		((EditText) gate.findViewById(R.id.account)).setText("2380000000");
		gate.findViewById(R.id.next_step).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// After the rejection toast, 300 ms later the gate is still the current screen, so no
		// navigation followed.
		assertTrue(app.run(300) instanceof SubmitPhoneNumberActivity);
	}

	@Test
	public void startAdLinkOpensTheScreenItNames() {
		// Logging in first leaves a session behind, so the relaunch below starts with the welcome
		// screen showing its start image.
		frame("parent", "parent123");
		app.launch();
		assertTrue(app.current() instanceof WelcomeActivity);
		app.run(300);
		// The start image carries a link, and tapping it must open the sign screen within 5 s.
		app.current().findViewById(R.id.iv).performClick();
		assertTrue(app.runUntil(ReviseSignActivity.class, 5000) instanceof ReviseSignActivity);
	}

	/** Logs in and opens [Act] ▸ 许愿墙 ▸ 亲子打卡, the check-in board whose posts show pictures and videos. */
	private Activity checkInBoard(String user, String password) {
		// The activity tab is reached from a fresh login, and the 300 ms run after the index opens
		// lets its board list load before a row is searched for.
		Activity act = AppDriver.tab(frame(user, password), R.id.activityBtn);
		act.findViewById(R.id.btn_xuyuan).performClick();
		Activity index = app.runUntil(CommunityIndexActivity.class, 3000);
		app.run(300);
		View board = row(index, "亲子打卡");
		ListView boards = (ListView) board.getParent();
		// The position comes from the row view itself, so the click matches the row actually shown
		// even after scrolling; the id argument is not used by this path.
		boards.performItemClick(board, boards.getPositionForView(board), 0);
		app.runUntil(CommunityDetailNewActivity.class, 3000);
		// app.run returns the activity that is current after the wait, which here is the check-in
		// board.
		return app.run(500);
	}

	/** The row of the screen's list (R.id.listView) that shows this text, scrolled into view as a user would. */
	private View row(Activity screen, String text) {
		return AppDriver.row((ListView) screen.findViewById(R.id.listView), text);
	}

	/** Taps the i-th picture (or the video) of the board's post that shows this text. */
	private void tapMedia(Activity board, String post, int i) {
		GridView grid = (GridView) row(board, post).findViewById(R.id.blankGridView);
		// Position and id are both i; getChildAt(i) needs the i-th cell to be laid out, so i must
		// be within the visible cells of the post's grid.
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** Runs the app's requests to start this service, as the system would, then lets the app go on. */
	private void runService(Class<? extends IntentService> service) {
		Intent next;
		// getNextStartedService removes each intent it returns, so the loop drains the queue and
		// drops requests for other services.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (next.getComponent().getClassName().equals(service.getName())) {
				// Every matching request gets its own service instance, which is created, started
				// once with flags 0 and start id 1, and then destroyed.
				Robolectric.buildIntentService(service, next).create().startCommand(0, 1).destroy();
			}
		}
		// The 300 ms run lets results posted back to the main thread, such as toasts and list
		// refreshes, take effect.
		app.run(300);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded, saved and added to the gallery as on a device
	public void viewerShowsAndSavesPictureFromFileServer() throws Exception {
		// External storage must report as mounted before the save, since the picture is written to
		// the album folder there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Index 1 is the second of the post's two pictures, which is why the viewer's counter
		// reads 2/2.
		tapMedia(checkInBoard("parent", "parent123"), "周末和小红去公园放风筝，拍了两张照片。", 1);
		Activity viewer = app.runUntil(ReviseViewPictureActivity.class, 3000);
		app.run(500);
		assertEquals("2/2", text(viewer, R.id.pagerNum));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// The fragment for page 1 is taken through the adapter so its view can be inspected
		// without swiping.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		// The shown drawable is a two-layer transition; layer 1 is the loaded bitmap that fades in
		// over the placeholder.
		TransitionDrawable shown = (TransitionDrawable) ((ImageView) page.findViewById(R.id.imageView)).getDrawable();
		int pixel = ((GlideBitmapDrawable) shown.getDrawable(1)).getBitmap().getPixel(5, 5);
		// A pixel with red above 200 and green below 60 is read as the pink picture, so the check
		// fails on a gray placeholder.
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60); // the pink seeded picture
		viewer.findViewById(R.id.save).performClick();
		assertEquals("正在下载..", ShadowToast.getTextOfLatestToast());
		// The save only queues the download service, so the file exists only after runService has
		// run it.
		runService(DownloadFileServiceRevise.class);
		File saved = new File(DownloadFileUtil.ALBUM_PATH, "7ed8b41271ae46dabe862b61fb580e7c.jpg");
		assertTrue(saved.length() > 0);
		assertEquals("下载成功,保存在目录:" + DownloadFileUtil.ALBUM_PATH, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPlaysAndSavesFromFileServer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tapMedia(checkInBoard("parent", "parent123"), "小华第一次自己系鞋带，录了一段视频。", 0);
		Activity player = app.runUntil(ReviseVideoPlayActivity.class, 3000);
		// The player wraps its VideoView, so the video is taken from child 0 of the player
		// container.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.videoplayer)).getChildAt(0);
		assertEquals("http://file.school-app.example/upload/smsVideo/d0974c210c754d2a90b68f58c81e5fbb.mp4", shadowOf(video).getVideoURIString());
		// START means play was requested on the view, not that any frames were decoded.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		player.findViewById(R.id.ankeSave).performClick();
		runService(DownloadFileServiceRevise.class);
		// The saved file must be exactly 2048 bytes, the size the test expects from the file
		// server.
		assertEquals(2048, new File(DownloadFileUtil.ALBUM_PATH, "d0974c210c754d2a90b68f58c81e5fbb.mp4").length());
		assertEquals("下载成功,保存在目录:" + DownloadFileUtil.ALBUM_PATH, ShadowToast.getTextOfLatestToast());
	}

	/** The device's media store: it lists the pictures put in the phone's Camera folder. */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * The registered provider answers queries from this list on each call, so tests can change
		 * it afterward to add or remove photos.
		 */
		final List<File> pictures = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Each row is the file path and its modification time in seconds, for example
		 * 1700000000000 ms becomes 1700000000; MatrixCursor rejects rows whose length differs from
		 * the projection, so callers must ask for two columns in that order.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Only the external images URI lists pictures; any other URI gets an empty cursor with
			// the requested columns.
			for (File f : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? pictures : new ArrayList<File>()) {
				c.addRow(new Object[] { f.getPath(), f.lastModified() / 1000 });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts pictures taken with the phone into its Camera folder and media store; returns the media store. */
	private static DeviceMedia deviceMedia(String... names) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceMedia media = new DeviceMedia();
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		for (int i = 0; i < names.length; i++) {
			File f = new File(camera, names[i]);
			// Every name gets a copy of the same image file, so all pictures are valid JPEGs and
			// differ only in name and time.
			Files.copy(Paths.get("stubs/server/files/upload/smsImg/e2122b86eab7468aa2227d4e9693cd41.jpg"), f.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			// Each picture is 60 s newer than the one before, so with three names the times are
			// base, base+60000 and base+120000 ms, and any order by date is well defined.
			f.setLastModified(1700000000000L + i * 60000L);
			media.pictures.add(f);
		}
		// Registering under the media authority sends the app's media queries to this instance,
		// which stays in place for the rest of the test.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		return media;
	}

	/** Opens the check-in editor's photo sheet (the add tile of its grid) and taps one of its items. */
	private Activity photoSheet(Activity edit, int item) {
		GridView grid = (GridView) edit.findViewById(R.id.photoGrid);
		// The add tile is the grid's last item, so with two photos and the tile the count is 3 and
		// position 2 is clicked.
		grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
		// The sheet is a PopupWindow, so the chosen item is found in the application's latest
		// popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return app.run(300);
	}

	/** Logs the principal in and opens 管理 ▸ 终端管理 ▸ 发布 ▸ 图片通知, whose picture comes from SelectPicNewActivity. */
	private Activity imageNotice() {
		Activity manager = AppDriver.tab(frame("admin", "admin123"), R.id.classBtn);
		app.run(300);
		manager.findViewById(R.id.terminalManager).performClick();
		// Publishing opens a bottom popup whose first item is the picture notice.
		app.runUntil(ReviseMTerminalManagerActivity.class, 3000).findViewById(R.id.publishContent).performClick();
		app.run(300);
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bottom_view);
		items.performItemClick(items.getChildAt(0), 0, 0);
		return app.runUntil(ReviseTerminalNoticeActivity.class, 3000);
	}

	@Test
	public void pickedPhotoIsCroppedAndReturnsToTheScreenThatAsked() throws Exception {
		File photo = deviceMedia("IMG_1.jpg").pictures.get(0);
		// The phone's crop app, which takes a picture as content:// from the app's file provider.
		ComponentName crop = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
		IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
		cropFilter.addCategory(Intent.CATEGORY_DEFAULT);
		cropFilter.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, cropFilter);

		Activity notice = imageNotice();
		notice.findViewById(R.id.photoImage).performClick();
		Activity select = app.runUntil(SelectPicNewActivity.class, 2000);
		select.findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery app is not run; its result is delivered by hand with the device photo's file
		// URI.
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		Intent cropping = shadowOf(select).getNextStartedActivityForResult().intent;
		// The file URI comes back as a content URI from the app's file provider, with the external
		// storage path mapped under external.
		assertEquals("content://com.oblenix.app.activity.fileprovider/external/DCIM/Camera/IMG_1.jpg", cropping.getDataString());
		assertEquals(1680, cropping.getIntExtra("outputY", 0));
		File cropped = new File(((Uri) cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test does the crop app's job by writing the picture to the output location the
		// intent asked for, since a missing file would leave nothing to show.
		Files.copy(photo.toPath(), cropped.toPath());
		shadowOf(select).receiveResult(cropping, Activity.RESULT_OK, new Intent());
		// Identity comparison: after the result the notice screen that asked must be current
		// again, not a new instance.
		assertTrue(app.run(300) == notice);
		ImageView picture = (ImageView) notice.findViewById(R.id.photoImage);
		// The bitmap must have been decoded from the cropped file path, not from the original
		// photo.
		assertEquals(cropped.getPath(), shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void cameraShotWithoutPictureLeavesTheScreenAsItWas() {
		// Registering a back camera under id 0 lets the camera screen find and open one.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity notice = imageNotice();
		notice.findViewById(R.id.photoImage).performClick();
		app.runUntil(SelectPicNewActivity.class, 2000).findViewById(R.id.btn_take_photo).performClick();
		Activity camera = app.runUntil(MaskCameraActivity.class, 2000);
		assertTrue(camera instanceof MaskCameraActivity);
		// With no picture data the save fails and the camera screen returns without a result.
		camera.findViewById(R.id.btn_take).performClick(); // this host's camera hands back no picture data
		assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());
		assertTrue(app.run(500) == notice);
		// The delete button stays hidden, showing that no picture was set on the notice.
		assertFalse(notice.findViewById(R.id.deleteImage).isShown());
	}

	@Test
	public void pickedPhotosReturnToTheScreenThatAsked() throws Exception {
		// Three photos are seeded, and deviceMedia spaces their times 60 s apart.
		DeviceMedia media = deviceMedia("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
		checkInBoard("parent", "parent123").findViewById(R.id.editBtn).performClick();
		Activity edit = app.runUntil(ClockEditActivity.class, 3000);
		Activity picker = photoSheet(edit, R.id.selectPhoto);
		assertTrue(picker instanceof SelectImgsActivityRevise);
		app.run(500);
		GridView photos = (GridView) picker.findViewById(R.id.gridView1);
		assertEquals(3, photos.getCount());
		// Picks the first and third grid cells, so the counter reads 2.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		photos.performItemClick(photos.getChildAt(2), 2, 2);
		assertEquals("2", text(picker, R.id.selectImgNum));
		picker.findViewById(R.id.confirm).performClick();
		assertTrue(app.run(300) == edit);
		GridView grid = (GridView) edit.findViewById(R.id.photoGrid);
		// The editor lists IMG_3 first and IMG_1 second; the assertion pins this order, not just
		// the set of paths.
		assertEquals(Arrays.asList(media.pictures.get(2).getPath(), media.pictures.get(0).getPath()),
				Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1)));
	}

	@Test
	public void pendingUploadsAreListedAndSentAgainWhenTheNetworkReturns() throws Exception {
		deviceMedia("IMG_1.jpg", "IMG_2.jpg");
		Activity manager = AppDriver.tab(frame("admin", "admin123"), R.id.classBtn);
		app.run(300);
		// 300 ms after switching to the management tab the album button is clickable; the chosen
		// album row is then found by its name.
		manager.findViewById(R.id.album).performClick();
		Activity albums = app.runUntil(ReviseMyAlbumsActivity.class, 3000);
		app.run(300);
		View row = row(albums, "开学典礼");
		((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
		Activity album = app.runUntil(ReviseMyAlbumDetailActivity.class, 3000);
		app.run(300);
		album.findViewById(R.id.upload).performClick();
		Activity picker = app.runUntil(SelectImgsActivityRevise.class, 2000);
		app.run(300);
		GridView photos = (GridView) picker.findViewById(R.id.gridView1);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		picker.findViewById(R.id.confirm).performClick();
		Activity upload = app.runUntil(UpLoadImageActivityReviseNew.class, 2000);
		// Reopening the picker from the upload screen must carry over the two pictures already
		// chosen, as the counter check shows.
		upload.findViewById(R.id.UploadIamge_SelectPic).performClick(); // 添加更多: the picker again, with both picked
		picker = app.runUntil(SelectImgsActivityRevise.class, 2000);
		app.run(300);
		assertEquals("2", text(picker, R.id.selectImgNum));
		picker.findViewById(R.id.confirm).performClick();
		assertTrue(app.run(300) == upload);
		upload.findViewById(R.id.UploadPic_UpLoad).performClick();

		// The phone loses its connection before the upload service gets to the pictures.
		ConnectivityManager cm = (ConnectivityManager) album.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before being cleared so the same instance can be restored
		// later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The upload service runs with no active network, so it reports no connection and the
		// pictures are left pending.
		runService(FileUploadServiceNew.class);
		assertEquals("网络无连接", ShadowToast.getTextOfLatestToast());
		// The upload screen has closed by now and the album detail is current again.
		assertTrue(app.current() == album);
		album.findViewById(R.id.waitUploadLayout).performClick();
		Activity pending = app.runUntil(UploadFileDetailSecondActivity.class, 2000);
		assertEquals(2, ((ListView) pending.findViewById(R.id.listView)).getCount());

		// The connection comes back: the main frame sends the pictures again.
		shadowOf(cm).setActiveNetworkInfo(network);
		// The broadcast tells receivers the connection changed, and the 200 ms run lets the main
		// frame queue the upload service again.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.run(200);
		runService(FileUploadServiceNew.class);
		app.run(500);
		// Both pictures must now be stored as rows of this album.
		assertEquals(2, AppDriver.store().rows("albumImgs", i -> "9495bba3-3c8b-4ad1-9db1-55519607ece4".equals(i.getString("albumGuid"))).size());
		assertEquals("照片全部上传完成", ShadowToast.getTextOfLatestToast());
		// The pending screen is still open, and its list must now be empty.
		assertEquals(0, ((ListView) pending.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void pickerKeepsEarlierPicksWhenThePhoneHasNoPhotosLeft() throws Exception {
		DeviceMedia media = deviceMedia("IMG_1.jpg");
		Activity act = AppDriver.tab(frame("parent", "parent123"), R.id.activityBtn);
		act.findViewById(R.id.btn_xuyuan).performClick();
		Activity index = app.runUntil(CommunityIndexActivity.class, 3000);
		app.run(300);
		// Uses the 育儿心得 board, whose detail screen has an edit button leading to the note editor
		// with an insert-picture action.
		View board = row(index, "育儿心得");
		((ListView) board.getParent()).performItemClick(board, ((ListView) board.getParent()).getPositionForView(board), 0);
		app.runUntil(CommunityDetailActivity.class, 3000).findViewById(R.id.edit).performClick();
		Activity edit = app.runUntil(NoteContentEditActivity.class, 3000);
		edit.findViewById(R.id.image).performClick(); // 插入图片
		Activity picker = app.runUntil(SelectImgsActivityRevise.class, 2000);
		app.run(300);
		GridView photos = (GridView) picker.findViewById(R.id.gridView1);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		picker.findViewById(R.id.confirm).performClick();
		assertTrue(app.run(300) == edit);

		String picked = media.pictures.get(0).getPath();
		// Because the provider reads this list on every query, clearing it empties the gallery for
		// the next picker.
		media.pictures.clear(); // the photo is gone from the phone's gallery
		edit.findViewById(R.id.image).performClick();
		picker = app.runUntil(SelectImgsActivityRevise.class, 2000);
		app.run(300);
		// The grid is empty while the counter still reads 1, so the earlier pick is kept even
		// though no photo is listed.
		assertEquals(0, ((GridView) picker.findViewById(R.id.gridView1)).getCount());
		assertEquals("1", text(picker, R.id.selectImgNum));
		picker.findViewById(R.id.left).performClick(); // 相册
		Activity albums = app.runUntil(ImgFileListActivityRevise.class, 2000);
		app.run(300);
		// The album list shows its no-data view because the media store is empty.
		assertTrue(albums.findViewById(R.id.noDataTV).isShown());
		albums.findViewById(R.id.left).performClick();
		assertTrue(app.run(300) == picker);
		picker.findViewById(R.id.confirm).performClick();
		// The result intent must carry the earlier pick's path under files, even though the
		// gallery no longer lists it.
		assertEquals(Arrays.asList(picked), shadowOf(picker).getResultIntent().getStringArrayListExtra("files"));
		assertTrue(app.run(300) == edit);
	}
}

package com.oblenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.IndexSecondActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.db.DBHelper;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Runs the app the way the launcher does, against the stand-in server: points DataConstant.HttpUrl
 * at it and the file host through http.proxyHost, starts the launcher activity, and follows each
 * activity the app starts, letting the main looper, its timers and the background threads run.
 */
public class AppDriver {
	/** Guids of seed.json: its two classes (大一班, 中一班) and the accounts teacher, assistant, parent, parent2 and parent3. */
	static final String CLASS1 = "c1a50000-0000-4000-8000-000000000001";
	static final String CLASS2 = "c1a50000-0000-4000-8000-000000000002";
	static final String TEACHER = "0e500000-0000-4000-8000-000000000004";
	static final String ASSISTANT = "0e500000-0000-4000-8000-000000000005";
	static final String PARENT = "0e500000-0000-4000-8000-000000000006";
	static final String PARENT2 = "0e500000-0000-4000-8000-000000000007";
	static final String PARENT3 = "0e500000-0000-4000-8000-000000000008";

	/**
	 * startService as on a device, where the intent crosses to the system and is parcelled: the
	 * service gets the extras as they were at the call, not as the caller changes them after
	 * (robolectric.properties puts this shadow in every test).
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ParcelledServiceIntent extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			Parcel p = Parcel.obtain();
			service.writeToParcel(p, 0);
			p.setDataPosition(0);
			Intent copy = Intent.CREATOR.createFromParcel(p);
			p.recycle();
			return super.startService(copy);
		}
	}

	private static StubServer server;
	private static int port;
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	private Activity current;

	/** Starts the stand-in server once per JVM, on the port set by stub.port (0: any free one). */
	public static synchronized int startServer() {
		if (server == null) {
			try {
				server = new StubServer();
				port = server.start(Integer.getInteger("stub.port", 0));
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		DataConstant.HttpUrl = "http://127.0.0.1:" + port + "/";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** The stand-in server's store, for a test to see what the app saved. */
	public static Store store() {
		startServer();
		return server.store;
	}

	/**
	 * Each test starts from the seed data, whatever the tests before it changed, and as a new app
	 * process would: without the static state the earlier tests' app left in this JVM (the screens
	 * ExitApplication keeps, the database helper on an earlier test's files, the popup flags, the
	 * EventBus subscribers, ButterKnife's click gate left shut by a click on a screen that closed
	 * before it opened again, FileProvider's roots under an earlier test's storage); the phone's
 * external storage is mounted.
	 */
	public AppDriver() {
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			server.reset();
			ExitApplication.getInstance().getActivityList().clear();
			Constant.isMsgDialogClosed = 0;
			Constant.isOfflineDialogClosed = 0;
			setStatic(DBHelper.class, "mInstance", null);
			setStatic(EventBus.class, "defaultInstance", null);
			setStatic(DebouncingOnClickListener.class, "enabled", true);
			setStatic(FileProvider.class, "sCache", new HashMap<>());
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server or app state did not reset", e);
		}
	}

	/** Sets a static field as a new process has it (a singleton not made yet: null). */
	private static void setStatic(Class<?> c, String field, Object value) throws ReflectiveOperationException {
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Launches the activity of the launcher intent. */
	public Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/**
	 * Launches on a phone that remembers no account (so a second login in a test is another user's
	 * phone), skips the first-start guide pages, types the account on the login screen and runs
	 * until the main frame shows. Returns the activity in front.
	 */
	public Activity login(String user, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("saveUser", Context.MODE_PRIVATE).edit().clear().commit();
		launch();
		runUntil(IndexSecondActivity.class, 5000).findViewById(R.id.skip).performClick();
		Activity login = runUntil(LoginActivity.class, 5000);
		((EditText) login.findViewById(R.id.login_account)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		return tapLogin(login);
	}

	/**
	 * Taps login on the login screen and runs until the main frame shows and its start-up loads
	 * have answered, or the login is refused. Returns the activity in front.
	 */
	public Activity tapLogin(Activity login) {
		int toasts = ShadowToast.shownToastCount();
		int ready = broadcasts(Constant.YXT_OK);
		login.findViewById(R.id.btnlogin).performClick();
		// The first main frame of a test's sandbox loads its classes cold, which a busy machine can
		// take longer than 8 s over; a refused login ends with its toast instead.
		for (long end = System.currentTimeMillis() + 30000; !(current instanceof ReviseMainFrameActivity)
				&& System.currentTimeMillis() < end && (ShadowToast.shownToastCount() == toasts
						|| ShadowToast.getTextOfLatestToast().startsWith("登录成功"));) {
			run(100);
		}
		Activity front = runUntil(ReviseMainFrameActivity.class, 8000);
		if (front instanceof ReviseMainFrameActivity) {
			// The main frame's start-up loads hand on their answers from their own threads, the last
			// with YXT_OK; a test may end here, and an answer that came later would reach the next
			// test's app while Robolectric sets it up.
			until(() -> broadcasts(Constant.YXT_OK) > ready);
		}
		return current;
	}

	private static int broadcasts(String action) {
		int n = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				n++;
			}
		}
		return n;
	}

	/** Checks a tab button of the main frame and returns the tab's activity. */
	public static Activity tab(Activity frame, int button) {
		((RadioButton) frame.findViewById(button)).setChecked(true);
		return ((TabActivity) frame).getLocalActivityManager().getCurrentActivity();
	}

	public Activity open(Intent intent) {
		ActivityController<? extends Activity> c;
		try {
			c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		started.add(c);
		c.setup();
		current = c.get();
		return current;
	}

	/**
	 * Lets the app run for about the given time: idles the main looper, moves its clock on, gives
	 * background threads and HTTP calls time, and opens each activity the app starts meanwhile.
	 * Returns the activity in front.
	 */
	public Activity run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				ComponentName cn = next.getComponent();
				if (cn != null && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
						&& isActivity(cn.getClassName()) && !reuse(next)) {
					open(next);
				}
			}
			back();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		return current;
	}

	/** Lets the app run until the condition holds, at most 8 s: a busy machine only takes longer. */
	public void until(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			run(100);
		}
	}

	/**
	 * Waits, without running the main thread, until the app's HTTP calls have their answers (at most
	 * 8 s): a screen that sends and closes at once lives on while a device animates it away, and only
	 * its destruction drops the answer (BaseActivity cancels its calls), so a busy machine must not
	 * destroy it first.
	 */
	public void answered() {
		for (long end = System.currentTimeMillis() + 8000; inFlight() > 0 && System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Runs until no HTTP call of the app is in flight (at most 8 s): each answer is handed on at the
	 * next run, which may start the next call, so that a screen that loads in steps has them all.
	 */
	public Activity settled() {
		long end = System.currentTimeMillis() + 8000;
		do {
			answered();
			run(100);
		} while (inFlight() > 0 && System.currentTimeMillis() < end);
		return current;
	}

	private static int inFlight() {
		okhttp3.Dispatcher calls = com.lzy.okhttputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
		return calls.runningCallsCount() + calls.queuedCallsCount();
	}

	/**
	 * Lets three seconds of the device clock pass, as a user takes them, so that the app's answer
	 * cache (OkHttpUtils keeps an answer 3 s) no longer answers the next request; then runs on.
	 */
	public Activity pastAnswerCache() {
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return run(300);
	}

	/**
	 * As the system does when the front activity finishes: it is destroyed, and the activity below
	 * it stops and comes back, given the result first when it had asked for one.
	 */
	private void back() {
		while (current != null && current.isFinishing() && started.size() > 1) {
			ActivityController<? extends Activity> done = started.remove(started.size() - 1);
			if (done.get() != current) {
				started.add(done);
				return;
			}
			done.pause().stop().destroy();
			ActivityController<? extends Activity> below = started.get(started.size() - 1);
			current = below.get();
			below.pause().stop();
			try {
				shadowOf(current).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
						shadowOf(done.get()).getResultIntent());
			} catch (NullPointerException notForResult) {
				// started with startActivity: no result to give; an exception of the app's own goes on
				if (!String.valueOf(notForResult.getMessage()).startsWith("No intent matches")) throw notForResult;
			}
			below.restart().resume();
		}
	}

	/**
	 * Runs until an activity of the given class is in front, or the time is up, and returns it. It
	 * looks after each step of run, so that a screen that soon starts the next one is caught too,
	 * then lets a screen it waited for load a little while that stays in front.
	 */
	public Activity runUntil(Class<? extends Activity> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		if (cls.isInstance(current)) {
			return current;
		}
		while (System.currentTimeMillis() < end && !cls.isInstance(current)) {
			run(0);
		}
		Activity found = current;
		for (long loaded = System.currentTimeMillis() + 100; cls.isInstance(found) && found == current
				&& System.currentTimeMillis() < loaded;) {
			run(0);
		}
		return found;
	}

	/**
	 * As the system does for launch mode singleTask or singleTop: a running activity of the class
	 * (for singleTop, only the one in front) gets the intent through onNewIntent; for singleTask the
	 * activities above it finish.
	 */
	private boolean reuse(Intent intent) {
		int mode;
		try {
			mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && mode != ActivityInfo.LAUNCH_SINGLE_TOP) {
			return false;
		}
		for (int i = started.size() - 1; i >= 0; i--) {
			Activity a = started.get(i).get();
			if (a.getClass().getName().equals(intent.getComponent().getClassName()) && !a.isFinishing()) {
				if (mode == ActivityInfo.LAUNCH_SINGLE_TOP && a != current) {
					return false;
				}
				for (ActivityController<? extends Activity> above : started.subList(i + 1, started.size())) {
					above.get().finish();
				}
				started.get(i).newIntent(intent);
				current = a;
				return true;
			}
		}
		return false;
	}

	private static boolean isActivity(String name) {
		try {
			return Activity.class.isAssignableFrom(Class.forName(name));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Does the work of each IntentService the app asked to start meanwhile (uploads, downloads) as
	 * the system would, here and to its end, then lets the app run; other services are left alone.
	 */
	public Activity runServices(long millis) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<?> c = Class.forName(i.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(c)) {
					Robolectric.buildIntentService(c.asSubclass(IntentService.class), i).create().handleIntent();
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return run(millis);
	}

	/** A photo on the phone: a PNG of noise, size pixels square, so that it is a few KB; returns its path. */
	public static String photo(String name, int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Random r = new Random(name.hashCode());
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				b.setPixel(x, y, 0xff000000 | r.nextInt(0xffffff));
			}
		}
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return f.getAbsolutePath();
	}

	public Activity current() {
		return current;
	}

	/** The texts of the shown TextViews (buttons and inputs included) of the front screen, in view order. */
	public List<String> visibleTexts() {
		List<String> out = new ArrayList<>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The texts of the TextViews under v (v included), shown or not, in view order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/**
	 * The row of a list (header rows included) whose views hold the text. A list with an adapter is
	 * scrolled down, as a user would, until the row shows.
	 */
	public static View row(ViewGroup list, String text) {
		for (int top = 0;;) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			top += Math.max(1, list.getChildCount() - 1);
			if (!(list instanceof AdapterView) || top >= ((AdapterView<?>) list).getCount()) {
				throw new AssertionError("no row shows " + text + " in " + texts(list));
			}
			((AdapterView<?>) list).setSelection(top);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Taps the row of a list that holds the text (its own click, else the list's item click), and lets the app run. */
	public Activity tapRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		if (!row.performClick()) {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		return run(800);
	}

	/** The view under v (v included) that shows the text, shown on the screen or not; null for none. */
	public static View find(View v, String text) {
		return find(v, text, false);
	}

	/** The view under v (v included) that shows the text and is shown on the screen; null for none. */
	public static View findShown(View v, String text) {
		return find(v, text, true);
	}

	private static View find(View v, String text, boolean shown) {
		if (v instanceof TextView && (!shown || v.isShown()) && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, shown);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view with this text under root, or the nearest clickable view holding it. */
	public static void click(View root, String text) {
		View v = findShown(root, text);
		if (v == null) {
			throw new AssertionError("no " + text + " shows in " + texts(root));
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** A push message's payload as the push service carries it: type, receiver, a new guid, then key and value pairs. */
	public static String pushPayload(int type, String recGuid, String... fields) {
		JSONObject p = new JSONObject();
		p.put("type", type);
		p.put("recGuid", recGuid);
		p.put("smsGuid", Store.newGuid());
		for (int i = 0; i < fields.length; i += 2) {
			p.put(fields[i], fields[i + 1]);
		}
		return p.toJSONString();
	}

	/** A file the stand-in file server holds, fetched by its path. */
	public static byte[] fetch(String path) throws IOException {
		try (InputStream in = new URL("http://127.0.0.1:" + startServer() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The size of a file the stand-in file server holds, fetched by its URL on the file host. */
	public static int uploaded(String url) throws IOException {
		return fetch(new URL(url).getPath()).length;
	}

	/** The page a screen's web view (R.id.webView) last loaded, fetched from its address. */
	public static String page(Activity screen) {
		try {
			return new String(fetch(new URL(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl())
					.getFile()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Draws the front screen into a PNG file. */
	public void savePng(String path) throws Exception {
		View root = current.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

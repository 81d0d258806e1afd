package com.oblenix.app;

import android.app.Activity;
import android.app.TabActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;

import com.oblenix.app.activity.IndexSecondActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

/** Scratch: first load of every main-frame tab per role. */
@RunWith(RobolectricTestRunner.class)
public class ScratchTabCheck {
	private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();
	private static PrintStream realErr;
	private AppDriver app;
	private int logMark;
	private int errMark;

	private static synchronized void tee() {
		if (realErr == null) {
			realErr = System.err;
			System.setErr(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) {
					synchronized (ERR) {
						ERR.write(b);
					}
				}

				@Override
				public void write(byte[] b, int off, int len) {
					synchronized (ERR) {
						ERR.write(b, off, len);
					}
				}
			}, true));
		}
	}

	private void mark() {
		logMark = ShadowLog.getLogs().size();
		synchronized (ERR) {
			errMark = ERR.size();
		}
	}

	private void report(String what) {
		System.out.println("===== " + what + " : " + app.current().getClass().getSimpleName());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (int i = logMark; i < logs.size(); i++) {
			ShadowLog.LogItem l = logs.get(i);
			if (l.throwable != null || l.type >= Log.WARN || (l.msg != null && (l.msg.contains("Exception") || l.msg.contains("\tat ")))) {
				System.out.println("  LOG " + l.type + " " + l.tag + ": " + l.msg);
				if (l.throwable != null) {
					System.out.println("  LOGTHROW " + Log.getStackTraceString(l.throwable).replace("\n", "\n    "));
				}
			}
		}
		String err;
		synchronized (ERR) {
			err = new String(ERR.toByteArray(), errMark, ERR.size() - errMark, java.nio.charset.StandardCharsets.UTF_8);
		}
		for (String line : err.split("\n")) {
			if (line.trim().length() > 0 && !line.matches("(?s).*(NetAPIClient|^INFO: |^userInfoKey|^Date: |^Content-|^Intent = |Invalid ID 0x0).*")) {
				System.out.println("  ERR " + line);
			}
		}
		if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
			System.out.println("  TOASTS " + org.robolectric.shadows.ShadowToast.shownToastCount() + " latest: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		org.robolectric.shadows.ShadowToast.reset();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  DIALOG " + d);
		}
		for (String t : app.visibleTexts()) {
			System.out.println("  TEXT " + t);
		}
	}

	private void run(long ms) {
		try {
			app.run(ms);
		} catch (Throwable t) {
			System.out.println("  RUN THREW");
			t.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static synchronized void wrapRoutes() {
		try {
			java.lang.reflect.Field f = AppDriver.class.getDeclaredField("server");
			f.setAccessible(true);
			stubserver.StubServer s = (stubserver.StubServer) f.get(null);
			java.lang.reflect.Field rf = stubserver.StubServer.class.getDeclaredField("routes");
			rf.setAccessible(true);
			java.util.Map<String, stubserver.StubServer.Handler> routes = (java.util.Map<String, stubserver.StubServer.Handler>) rf.get(s);
			for (java.util.Map.Entry<String, stubserver.StubServer.Handler> e : routes.entrySet()) {
				final stubserver.StubServer.Handler h = e.getValue();
				if (h.getClass().getName().contains("Scratch")) {
					return;
				}
				e.setValue(new stubserver.StubServer.Handler() {
					@Override
					public Object handle(stubserver.Request r) throws Exception {
						Object o = h.handle(r);
						String out = o instanceof String ? (String) o : com.alibaba.fastjson.JSON.toJSONString(o instanceof stubserver.StubServer.Reply ? "REPLY" : o);
						System.err.println("REQ " + r.route + " " + r.params + " " + r.json() + " -> " + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
						return o;
					}
				});
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void check(String user, String pwd) {
		tee();
		app = new AppDriver();
		wrapRoutes();
		mark();
		app.launch();
		Activity guide = app.runUntil(IndexSecondActivity.class, 5000);
		guide.findViewById(R.id.skip).performClick();
		Activity login = app.runUntil(LoginActivity.class, 5000);
		((EditText) login.findViewById(R.id.login_account)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.btnlogin).performClick();
		Activity frame = app.runUntil(ReviseMainFrameActivity.class, 8000);
		run(3000);
		report(user + " login+msg");
		String[] names = { "activity", "class", "my", "message" };
		int[] ids = { R.id.activityBtn, R.id.classBtn, R.id.myBtn, R.id.messageBtn };
		for (int i = 0; i < ids.length; i++) {
			mark();
			try {
				((RadioButton) frame.findViewById(ids[i])).setChecked(true);
			} catch (Throwable t) {
				System.out.println("  CHECK THREW");
				t.printStackTrace();
			}
			run(4000);
			Activity tab = ((TabActivity) frame).getLocalActivityManager().getCurrentActivity();
			report(user + " " + names[i] + " -> " + (tab == null ? null : tab.getClass().getName()));
		}
		mark();
		try {
			frame.findViewById(R.id.fastBtn).performClick();
		} catch (Throwable t) {
			System.out.println("  FAST THREW");
			t.printStackTrace();
		}
		run(3000);
		report(user + " fast");
	}

	@Test
	public void parent() {
		check("parent", "parent123");
	}

	@Test
	public void teacher() {
		check("teacher", "teacher123");
	}

	@Test
	public void assistant() {
		check("assistant", "assistant123");
	}

	@Test
	public void admin() {
		check("admin", "admin123");
	}
}

package com.oblenix.app;

import android.app.Activity;
import android.widget.EditText;

import com.oblenix.app.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app from its launcher activity against the stand-in
 * server, lets its own flow run (skipping the first-start guide pages), and prints the screen in front, its visible texts and a PNG of it.
 * With -Dstart.user and -Dstart.password it then logs in through the login screen's own fields.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("start.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		AppDriver app = new AppDriver();
		app.launch();
		Activity front = app.run(Long.getLong("start.millis", 4000L));
		if (front.findViewById(R.id.skip) != null) {
			// A first start shows the guide pages; skip them as a user would.
			show(app, "start-guide.png");
			front.findViewById(R.id.skip).performClick();
			front = app.run(Long.getLong("start.millis", 4000L));
		}
		String user = System.getProperty("start.user");
		if (user != null && front.findViewById(R.id.btnlogin) != null) {
			show(app, "start-login.png");
			((EditText) front.findViewById(R.id.login_account)).setText(user);
			((EditText) front.findViewById(R.id.login_pwd)).setText(System.getProperty("start.password", ""));
			front.findViewById(R.id.btnlogin).performClick();
			app.run(Long.getLong("start.millis", 4000L));
		}
		show(app, "start.png");
	}

	private static void show(AppDriver app, String name) throws Exception {
		String png = new java.io.File(System.getProperty("start.out", "target"), name).getAbsolutePath();
		app.savePng(png);
		System.out.println("SCREEN " + app.current().getClass().getName());
		for (String t : app.visibleTexts()) {
			System.out.println("  TEXT " + t);
		}
		System.out.println("  PNG " + png);
	}
}

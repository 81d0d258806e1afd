package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseChangeThemeActivity;
import com.oblenix.app.activity.revise.ReviseMyLifeActivity;
import com.oblenix.app.model.revise.ClassDynamic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The [My] tab and the personal space (J111-J119), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyJobsTest {
	private static final String PARENT = "0e500000-0000-4000-8000-000000000006";
	private final AppDriver app = new AppDriver();
	private long loaded;
	private Activity frame;

	/** Logs in and opens the [My] tab, letting its statistics and feed load. */
	private Activity myTab(String user, String password) {
		frame = app.login(user, password);
		Activity my = AppDriver.tab(frame, R.id.myBtn);
		loaded = System.currentTimeMillis();
		app.run(1500);
		return my;
	}

	/**
	 * Double-taps the [我的] tab, which reloads the statistics and the feed. The app keeps an answer
	 * for 3 s, so this first lets that time pass since the tab loaded.
	 */
	private void refreshMyTab() {
		app.run(Math.max(100, 3100 - (System.currentTimeMillis() - loaded)));
		View tab = frame.findViewById(R.id.myBtn);
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			tab.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60 * i, i % 2 == 0 ? android.view.MotionEvent.ACTION_DOWN
					: android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		}
		loaded = System.currentTimeMillis();
		app.run(1500);
	}

	private static int number(Activity my, int id) {
		return Integer.parseInt(((TextView) my.findViewById(id)).getText().toString().trim());
	}

	private static List<String> texts(View v) {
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

	/** The shown list row that holds the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	/** Taps the list row that shows the text and returns the screen in front. */
	private Activity tapRow(ListView list, String text) {
		View v = row(list, text);
		int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		return app.run(1000);
	}

	/** Taps the text in the dialog or popup window in front. */
	private void tapIn(View root, String text) {
		if (!tap(root, text)) {
			throw new AssertionError("no " + text + " in " + texts(root));
		}
		app.run(800);
	}

	private static boolean tap(View v, String text) {
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0) || true;
				}
			}
		} else if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick() || true;
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tap(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private View popup() {
		app.run(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private View dialog() {
		app.run(300);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void parentSeesMyCountsFeedAndRankingAndCollectsAndChangesTheCover() {
		Activity my = myTab("parent", "parent123");
		Store st = AppDriver.store();
		JSONObject parent = st.account(PARENT);
		assertEquals(st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid")) && d.getIntValue("type") == 1).size(), number(my, R.id.articleNum));
		assertEquals(st.rows("dynamics", d -> PARENT.equals(d.getString("userGuid")) && d.getIntValue("type") == 2).size(), number(my, R.id.babyShowNum));
		assertEquals(st.rows("albums", a -> PARENT.equals(a.getString("userGuid")) && "my".equals(a.getString("kind"))).size(), number(my, R.id.albumsNum));
		assertEquals(parent.getIntValue("points"), number(my, R.id.pointNum));
		int collected = st.rows("collections", c -> PARENT.equals(c.getString("userGuid"))).size();
		assertEquals(collected, number(my, R.id.collectionNum));
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("王园长", "李老师", "张老师")));

		// The filter shows the class's posts only: the other class's post goes.
		ListView feed = (ListView) my.findViewById(R.id.listView);
		assertTrue(texts(feed).contains("中一班今天进行了户外活动。"));
		my.findViewById(R.id.filterLayout).performClick();
		tapIn(popup(), "显示本班的");
		assertTrue(app.visibleTexts().contains("显示本班的"));
		assertFalse(texts(feed).contains("中一班今天进行了户外活动。"));

		// Collecting a classmate's speak from its row adds to the store and, once reloaded, to 收藏.
		ClassDynamic post = null;
		for (int i = 0; i < feed.getChildCount() && post == null; i++) {
			Object item = feed.getItemAtPosition(feed.getFirstVisiblePosition() + i);
			if (item instanceof ClassDynamic && ((ClassDynamic) item).type == 2 && !PARENT.equals(((ClassDynamic) item).userGuid)) {
				String guid = ((ClassDynamic) item).guid;
				if (st.rows("collections", c -> PARENT.equals(c.getString("userGuid")) && guid.equals(c.getString("targetGuid"))).isEmpty()) {
					post = (ClassDynamic) item;
					feed.getChildAt(i).findViewById(R.id.collectLayout).performClick();
				}
			}
		}
		app.run(800);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		String guid = post.guid;
		assertEquals(1, st.rows("collections", c -> PARENT.equals(c.getString("userGuid")) && guid.equals(c.getString("targetGuid"))).size());
		refreshMyTab();
		assertEquals(collected + 1, number(my, R.id.collectionNum));

		// A new cover is kept and shows on the space's screens from then on.
		my.findViewById(R.id.myTopLayout).performClick();
		Activity theme = app.run(500);
		assertTrue(theme instanceof ReviseChangeThemeActivity);
		AdapterView<?> grid = (AdapterView<?>) theme.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		app.run(500);
		assertTrue(theme.isFinishing());
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("saveUser", 0).getInt("position", 1));
		assertEquals(R.drawable.skin_3, shadowOf(my.findViewById(R.id.myTopLayout).getBackground()).getCreatedFromResId());
		my.findViewById(R.id.relatedMe).performClick();
		Activity life = app.run(800);
		assertTrue(life instanceof ReviseMyLifeActivity);
		assertEquals(R.drawable.skin_3, shadowOf(life.findViewById(R.id.headImgBg).getBackground()).getCreatedFromResId());
	}
}

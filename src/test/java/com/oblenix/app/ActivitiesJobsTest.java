package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.oblenix.app.activity.AdWithinChainActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseActiviesYoujiangActivity;
import com.oblenix.app.model.revise.ActiviesMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activities tab's jobs J80-J93, from the login screen through the tab's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {
	private final AppDriver app = new AppDriver();

	/** Logs in and opens the activities tab once the main frame has stored the ads. */
	private Activity activitiesTab(String user, String password) {
		Activity frame = app.login(user, password);
		app.run(800);
		Activity tab = AppDriver.tab(frame, R.id.activityBtn);
		app.run(800);
		return tab;
	}

	/** Shows the banner at the index and taps the feed list, as a finger does. */
	private Activity tapBanner(Activity tab, int index) {
		((ViewFlipper) tab.findViewById(R.id.ViewFlipper01)).setDisplayedChild(index);
		View list = tab.findViewById(R.id.listView);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		return app.run(800);
	}

	/** The titles of the feed list's rows, as its adapter holds them. */
	private static List<String> titles(Activity tab) {
		ListAdapter a = ((ListView) tab.findViewById(R.id.listView)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ActiviesMain) {
				out.add(((ActiviesMain) a.getItem(i)).getTitle());
			}
		}
		return out;
	}

	@Test
	public void feedAndBannersOpenTheirLinks() {
		Activity tab = activitiesTab("parent", "parent123");
		assertEquals(Arrays.asList("小小画家绘画比赛", "春季运动会摄影展", "六一儿童节才艺秀", "如何培养孩子的阅读习惯", "宝宝秀：我会自己穿衣服", "亲子手工大赛"), titles(tab));
		assertTrue(tapBanner(tab, 0) instanceof ReviseActiviesYoujiangActivity);
		Activity web = tapBanner(tab, 1);
		assertTrue(web.getIntent().getStringExtra("linkUrl").startsWith("http://www.school-app.example/"));
		assertTrue(tapBanner(tab, 2) instanceof AdWithinChainActivity);
		assertTrue(app.visibleTexts().contains("家园共育月"));
	}
}

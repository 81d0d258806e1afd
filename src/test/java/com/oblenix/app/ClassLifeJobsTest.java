package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

/** Class life (J33-J48): the parent's [Class] tab and the screens it shares with staff, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClassLifeJobsTest {
	private static final String TEACHER_POST = "1445c327-21d0-4f98-865a-8db309e461f2";
	private final AppDriver app = new AppDriver();

	/** Logs in and opens the [Class] tab, letting its lists load. */
	private Activity classTab(String user, String password) {
		Activity tab = AppDriver.tab(app.login(user, password), R.id.classBtn);
		app.run(800);
		return tab;
	}

	/** The list row (header rows excluded) whose texts include the given text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static List<String> texts(View v) {
		List<String> out = new java.util.ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void parentSeesClassFeedAndCardsAndLikesAndCollectsAPost() {
		Activity tab = classTab("parent", "parent123");
		assertTrue(tab instanceof ReviseClassActivity);
		List<String> shown = app.visibleTexts();
		assertTrue(shown.containsAll(java.util.Arrays.asList("作业", "出勤记录", "老师点评", "通知公告", "班级相册")));
		assertTrue(shown.contains("今天小朋友们学习了折纸，大家都很棒！"));
		assertTrue(shown.contains("周末带孩子去了植物园。"));
		assertTrue(!shown.contains("中一班今天进行了户外活动。"));

		ListView list = (ListView) tab.findViewById(R.id.listView);
		View post = row(list, "今天小朋友们学习了折纸，大家都很棒！");
		JSONObject stored = AppDriver.store().row("dynamics", TEACHER_POST);
		int likes = stored.getIntValue("praisetimes"), collected = stored.getIntValue("collectiontimes");
		post.findViewById(R.id.likeLayout).performClick();
		app.run(500);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, stored.getIntValue("praisetimes"));
		post.findViewById(R.id.collectLayout).performClick();
		app.run(500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(collected + 1, stored.getIntValue("collectiontimes"));
		assertEquals(1, AppDriver.store().rows("collections", c -> TEACHER_POST.equals(c.getString("targetGuid"))).size());
	}
}

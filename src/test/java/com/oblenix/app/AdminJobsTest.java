package com.oblenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMFunctionManagerActivity;
import com.oblenix.app.activity.revise.ReviseManagerActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMClassDynamicActivity;
import com.oblenix.app.view.revise.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Administration jobs J64-J79, from the principal's [Class] tab 管理 (ReviseManagerActivity). */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {
	private final AppDriver app = new AppDriver();

	/** Logs the principal in and opens the 管理 tab once its settings and class list have loaded. */
	private Activity console() {
		Activity manager = AppDriver.tab(app.login("admin", "admin123"), R.id.classBtn);
		app.run(500);
		return manager;
	}

	/** Clicks an entry of the console and runs until the screen it starts is in front. */
	private Activity open(Activity console, int entry, Class<? extends Activity> screen) {
		console.findViewById(entry).performClick();
		return app.runUntil(screen, 3000);
	}

	/** Clicks the shown view with this text, or the nearest clickable view holding it. */
	static void click(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

	/** Clicks a button of the dialog in front. */
	private void answer(String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.getWindow().getDecorView(), button);
		app.run(300);
	}

	private static JSONObject settings() {
		return AppDriver.store().school().getJSONObject("settings");
	}

	@Test
	public void consoleShowsEntriesByFlags() {
		console();
		java.util.List<String> texts = app.visibleTexts();
		assertTrue(texts.containsAll(java.util.Arrays.asList("功能管理", "内容审核", "终端管理", "收费管理", "教职工档案")));
		assertFalse(texts.contains("幼教人才"));
		assertFalse(texts.contains("场景秀"));
	}

	@Test
	public void featureSwitchIsSavedAndShownAgain() {
		Activity console = console();
		Activity screen = open(console, R.id.functionManager, ReviseMFunctionManagerActivity.class);
		app.run(300);
		ToggleButton homework = (ToggleButton) screen.findViewById(R.id.homework);
		assertTrue(homework.isChecked());
		homework.performClick();
		answer("确定");
		assertEquals(0, settings().getIntValue("isEnableClsHomeWork"));
		screen.finish();
		app.run(3000);
		screen = open(console, R.id.functionManager, ReviseMFunctionManagerActivity.class);
		assertFalse(((ToggleButton) screen.findViewById(R.id.homework)).isChecked());
	}

	@Test
	public void classActivityPerClassShowsEachTab() {
		Activity screen = open(console(), R.id.classDynamic, ReviseMClassDynamicActivity.class);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("大一班", "春游植物园", "六一汇演")));
		String[] shown = { "第十三周家园共育", "用树叶拼一幅画，明天带到幼儿园。(李老师)", "六月教学计划" };
		int[] tabs = { R.id.layout2, R.id.layout3, R.id.layout4 };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			app.run(500);
			assertTrue(shown[i], app.visibleTexts().contains(shown[i]));
		}
		screen.findViewById(R.id.layout1).performClick();
		app.run(300);
		screen.findViewById(R.id.titleLayout).performClick();
		GridView classes = (GridView) screen.findViewById(R.id.gridView);
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("中一班", "中一班运动会")));
		assertFalse(app.visibleTexts().contains("春游植物园"));
	}
}

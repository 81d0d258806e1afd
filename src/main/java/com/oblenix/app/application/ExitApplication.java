package com.oblenix.app.application;

import android.app.Activity;

import com.oblenix.app.activity.ShopMallActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the live screens (they add themselves in onCreate and remove themselves in onDestroy),
 * so leaving the app or switching accounts can finish all of them at once.
 */
public class ExitApplication {
	private static ExitApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/** Adds a screen once; adding it again has no effect. */
	public void addActivity(Activity activity) {
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/** True while a ShopMallActivity is open and not finishing. */
	public boolean hasShopActivity() {
		for (Activity activity : activityList) {
			if (activity instanceof ShopMallActivity && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/** Finishes every screen before another account logs in. */
	public void changeAccount() {
		finishAll();
	}

	/** Leaves the app: finishes every screen. */
	public void exit() {
		finishAll();
	}

	private void finishAll() {
		// A copy, because a finishing screen may remove itself from the list.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}

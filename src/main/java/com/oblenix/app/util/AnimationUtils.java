/*
 * Plays vertical scale animations that grow a view open or shrink it closed around a pivot near
 * its top edge, then makes a second view visible when the animation ends. Both methods set up an
 * ObjectAnimator with two PropertyValuesHolders and start it at once; the visibility changes
 * happen in an end listener.
 */
package com.oblenix.app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationUtils {

	private static final String TAG = "AnimationUtils";

	/**
	 * 打开动画
	 * @param view 需要添加动画的view
	 * @param lookAll 动画结束后显示的view
	 */
	public static void animateOpen(View view, final View lookAll) {
		// The view is made visible before the scale starts so the growth from zero height can be
		// seen; a hidden view would animate unseen.
		view.setVisibility(View.VISIBLE);
		// 可以用多个PropertyValuesHolder绑定多个属性
		PropertyValuesHolder pvhPivotY = PropertyValuesHolder.ofFloat("pivotY", 1f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
		// pivotY has one value, so it animates from the view's current pivot to 1 pixel, while
		// scaleY runs from 0 to full size.
		final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhPivotY, pvhY);
		// 动画监听
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 动画结束后，显示lookAll
				lookAll.setVisibility(View.VISIBLE);
			}
		});
		animator.start();
	}

	/**
	 * 关闭动画
	 * @param view 需要添加动画的view
	 * @param looKAll 动画结束后显示的view
	 */
	public static void animateClose(final View view, final View looKAll) {
		PropertyValuesHolder pvhPivotY = PropertyValuesHolder.ofFloat("pivotY", 0f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
		final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhPivotY, pvhY);
		// 动画监听
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// GONE is set only after scaleY reaches 0, so the shrink stays visible; the view
				// also gives up its layout space at that point.
				view.setVisibility(View.GONE);
				looKAll.setVisibility(View.VISIBLE);
			}
		});
		animator.start();
	}
}

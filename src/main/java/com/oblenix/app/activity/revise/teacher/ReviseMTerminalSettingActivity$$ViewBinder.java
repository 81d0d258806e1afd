/*
 * Wires the terminal-setting activity's views for ButterKnife. bind looks up the left and right
 * buttons, the title and the list by id, stores them in the activity's fields, and routes clicks
 * on both buttons to click(View). unbind clears the same four fields.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseMTerminalSettingActivity$$ViewBinder<T extends ReviseMTerminalSettingActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the given description if the layout lacks the id, so a
		// renamed view id surfaces at bind time rather than as a later null.
		view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
		target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
		// DebouncingOnClickListener filters rapid repeated taps, so one burst of taps runs click
		// at most once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.click(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
		target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.click(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
	}

	@Override
	public void unbind(T target) {
		// Nulling the fields lets the views be released once the activity unbinds in onDestroy.
		target.mLeft = null;
		target.mRight = null;
		target.mTitle = null;
		target.mListView = null;
	}
}

/*
 * Wires the terminal-task activity's views for ButterKnife. bind stores the left and right
 * buttons, the title and the list in the activity's fields and sends left-button clicks to the
 * no-argument click(). unbind nulls those fields.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseMTerminalTaskActivity$$ViewBinder<T extends ReviseMTerminalTaskActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
		target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// click() takes no argument, so the clicked view is not passed on.
				target.click();
			}
		});
		// The right button is only stored; no listener is attached to it.
		view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
		target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
		view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
	}

	@Override
	public void unbind(T target) {
		// After unbind the fields are null, which the activity's network callbacks check before
		// touching the list.
		target.mLeft = null;
		target.mRight = null;
		target.mTitle = null;
		target.mListView = null;
	}
}

/*
 * Wires the tip-record activity's views for ButterKnife. bind stores the left and right buttons,
 * the title, the noData text and the list in the activity's fields, and sends left-button clicks
 * to click(View). unbind nulls all five fields, so code running after onDestroy sees null views.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseMTipRecordActivity$$ViewBinder<T extends ReviseMTipRecordActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
		target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
		// DebouncingOnClickListener filters rapid repeated taps so click runs once per burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.click(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
		target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
		view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
		// noData is bound like the others, so the layout must contain that id or bind fails.
		view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
		target.noData = finder.castView(view, R.id.noData, "field 'noData'");
		view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
	}

	@Override
	public void unbind(T target) {
		target.mLeft = null;
		target.mRight = null;
		target.mTitle = null;
		target.noData = null;
		target.mListView = null;
	}
}

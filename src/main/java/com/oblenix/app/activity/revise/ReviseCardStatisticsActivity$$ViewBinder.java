/*
 * Binds the statistics screen's header buttons, title, list and month-navigation views to the
 * activity's fields. It routes clicks on the back button and on both month arrows to the
 * activity's onClick through ButterKnife's DebouncingOnClickListener, which ignores a click
 * arriving while a previous one is still pending. Each lookup is required, so a layout missing any
 * of these ids makes bind throw. unbind only nulls the fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseCardStatisticsActivity$$ViewBinder<T extends ReviseCardStatisticsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'onClick'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // The listener captures the final target, so every click lands in the activity's single
        // onClick, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The right button, title and list get no listeners here; the activity hides the right
        // button and sets the list's item clicks itself.
        view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.lastMonth, "field 'mLastMonth' and method 'onClick'");
        target.mLastMonth = finder.castView(view, R.id.lastMonth, "field 'mLastMonth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.nextMonth, "field 'mNextMonth' and method 'onClick'");
        target.mNextMonth = finder.castView(view, R.id.nextMonth, "field 'mNextMonth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.curMonth, "field 'mCurMonth'");
        target.mCurMonth = finder.castView(view, R.id.curMonth, "field 'mCurMonth'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners set in bind stay attached to
        // the views.
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.mListView = null;
        target.mLastMonth = null;
        target.mNextMonth = null;
        target.mCurMonth = null;
    }
}

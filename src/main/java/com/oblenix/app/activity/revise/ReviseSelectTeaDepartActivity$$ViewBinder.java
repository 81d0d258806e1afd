/*
 * Connects the department picker's views to its fields. bind looks up the left and right buttons,
 * the title and the list by id, stores each in the target's field, and sends clicks on both
 * buttons to the target's OnClick. unbind sets the same four fields back to null. bind has to run
 * after the layout is set, because every lookup is required.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSelectTeaDepartActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSelectTeaDepartActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the layout has no view with this id, findRequiredView fails with an error that names
        // this field and method, so a layout mismatch breaks at bind time rather than on first
        // use.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // The debouncing wrapper forwards the click to OnClick and filters out repeated rapid
        // clicks on the same view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'OnClick'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.mListView = null;
    }
}

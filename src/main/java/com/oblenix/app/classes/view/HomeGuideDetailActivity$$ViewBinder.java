/*
 * Connects the activity's annotated fields to views found by id and wires their clicks. bind looks
 * up each of thirteen views in source through the Finder, casts it to the field's type and stores
 * it on target. Four of them (right, left, week, gridLayout) also get a debouncing listener that
 * forwards each click to the activity's single OnClick method, which switches on the view id.
 * unbind sets the same thirteen fields back to null, so code that reads them after unbind has to
 * test for null.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

/**
 * The fields are package-private, so this binder must stay in the activity's package to assign
 * them directly.
 */
public class HomeGuideDetailActivity$$ViewBinder<T extends com.oblenix.app.classes.view.HomeGuideDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is missing from the layout, and the quoted text names the
     * field in that error. Each lookup stays in view, so the listener below goes on the widget
     * that was just cast.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'OnClick'");
        target.right = finder.castView(view, R.id.right, "field 'right'");
        // The debouncing listener drops a click that follows another one too quickly, so a fast
        // double tap calls OnClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rightArrow, "field 'rightArrow'");
        target.rightArrow = finder.castView(view, R.id.rightArrow, "field 'rightArrow'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'OnClick'");
        target.left = finder.castView(view, R.id.left, "field 'left'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.titleImage, "field 'titleImage'");
        target.titleImage = finder.castView(view, R.id.titleImage, "field 'titleImage'");
        view = finder.findRequiredView(source, R.id.head, "field 'head'");
        target.head = finder.castView(view, R.id.head, "field 'head'");
        view = finder.findRequiredView(source, R.id.week, "field 'week' and method 'OnClick'");
        target.week = finder.castView(view, R.id.week, "field 'week'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.weekNum, "field 'weekNum'");
        target.weekNum = finder.castView(view, R.id.weekNum, "field 'weekNum'");
        view = finder.findRequiredView(source, R.id.rightImage, "field 'rightImage'");
        target.rightImage = finder.castView(view, R.id.rightImage, "field 'rightImage'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        // The layout id gridView is stored in mGridView, so renaming either side means changing
        // both the id and the field text here.
        view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.gridLayout, "field 'mGridLayout' and method 'OnClick'");
        target.mGridLayout = finder.castView(view, R.id.gridLayout, "field 'mGridLayout'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * The activity's network callbacks check listView and weekNum for null because their responses
     * can arrive after this has run.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.right = null;
        target.rightArrow = null;
        target.title = null;
        target.left = null;
        target.titleImage = null;
        target.head = null;
        target.week = null;
        target.weekNum = null;
        target.rightImage = null;
        target.listView = null;
        target.mGridView = null;
        target.mGridLayout = null;
    }
}

/*
 * Looks up the activity's header, tab, divider, fragment-container and class-grid views in the
 * given source and stores each in the matching field of the target activity. Seven of them (left,
 * titleLayout, the four tab layouts and gridLayout) also get a click listener that forwards to the
 * activity's single click(View) method, which tells them apart by view id. unbind later sets every
 * one of the same 21 fields back to null.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;

import com.oblenix.app.activity.R;

public class ReviseMClassDynamicActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.teacher.ReviseMClassDynamicActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Binding runs in a fixed order: each view is first fetched and assigned to its field, and
     * only then, where needed, given a listener. findRequiredView throws when an id is absent from
     * the source, and castView throws when the view does not fit the field's type. So a layout
     * missing any of these 21 ids, or declaring a different widget class, fails here rather than
     * later with a null field.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The local variable view is reused for every lookup, so each setOnClickListener call
        // below applies to the view fetched just above it.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // Butter Knife's DebouncingOnClickListener ignores repeat clicks that arrive in quick
        // succession. Every listener here calls the same target.click, so adding a clickable view
        // means adding both a listener here and a case for its id in click.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
        // The right button is only bound, with no listener; the activity hides it in initView.
        view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view = finder.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout' and method 'click'");
        target.mTitleLayout = finder.castView(view, R.id.titleLayout, "field 'mTitleLayout'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.titleImage, "field 'mTitleImage'");
        target.mTitleImage = finder.castView(view, R.id.titleImage, "field 'mTitleImage'");
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.layout1, "field 'layout' and method 'click'");
        target.layout = finder.castView(view, R.id.layout1, "field 'layout'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
        target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
        view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
        // The divider fields are declared as plain View, so the found view is assigned directly
        // without a cast.
        target.line1 = view;
        view = finder.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'click'");
        target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
        target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
        view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
        target.line2 = view;
        view = finder.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'click'");
        target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
        target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
        view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
        target.line3 = view;
        view = finder.findRequiredView(source, R.id.layout4, "field 'layout4' and method 'click'");
        target.layout4 = finder.castView(view, R.id.layout4, "field 'layout4'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.text4, "field 'text4'");
        target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
        view = finder.findRequiredView(source, R.id.line4, "field 'line4'");
        target.line4 = view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        // The container is the FrameLayout that the activity's fragment transactions replace by
        // R.id.container, not through this field.
        target.container = finder.castView(view, R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.gridLayout, "field 'mGridLayout' and method 'click'");
        // gridLayout wraps the class grid, and its click handler in the activity only closes the
        // drop-down.
        target.mGridLayout = finder.castView(view, R.id.gridLayout, "field 'mGridLayout'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.click(p0);
                }
            });
    }

    /**
     * Clears the same 21 fields that bind set; the listeners attached in bind are not detached
     * here.
     */
    @Override public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitleLayout = null;
        target.mTitle = null;
        target.mTitleImage = null;
        target.titleBar = null;
        target.layout = null;
        target.text1 = null;
        target.line1 = null;
        target.layout2 = null;
        target.text2 = null;
        target.line2 = null;
        target.layout3 = null;
        target.text3 = null;
        target.line3 = null;
        target.layout4 = null;
        target.text4 = null;
        target.line4 = null;
        target.container = null;
        target.mGridView = null;
        target.mGridLayout = null;
    }
}

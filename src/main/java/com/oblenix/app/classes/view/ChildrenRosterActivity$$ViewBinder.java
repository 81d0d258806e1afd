/*
 * Connects the nine view fields of ChildrenRosterActivity to views in its inflated layout, and
 * disconnects them again. bind looks up each id with findRequiredView, which fails when the layout
 * lacks that id, and then casts the view to the field's declared type. unbind nulls the same nine
 * fields so the activity no longer holds the views. ButterKnife.bind and ButterKnife.unbind in the
 * activity reach these two methods.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ChildrenRosterActivity$$ViewBinder<T extends com.oblenix.app.classes.view.ChildrenRosterActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name only labels the error raised when this id is missing or its view
        // has the wrong type.
        view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.titleBar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout'");
        target.mTitleLayout = finder.castView(view, R.id.titleLayout, "field 'mTitleLayout'");
        view = finder.findRequiredView(source, R.id.titleImage, "field 'mTitleImage'");
        target.mTitleImage = finder.castView(view, R.id.titleImage, "field 'mTitleImage'");
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.rosterGridView, "field 'rosterGridView'");
        target.rosterGridView = finder.castView(view, R.id.rosterGridView, "field 'rosterGridView'");
        view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.gridLayout, "field 'mGridLayout'");
        target.mGridLayout = finder.castView(view, R.id.gridLayout, "field 'mGridLayout'");
    }

    /**
     * This must clear exactly the fields that bind assigns, so a field added to one method needs
     * the same change in the other.
     */
    @Override public void unbind(T target) {
        target.mTitleBar = null;
        target.mTitleLayout = null;
        target.mTitleImage = null;
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.rosterGridView = null;
        target.mGridView = null;
        target.mGridLayout = null;
    }
}

/*
 * Connects the roster activity's view fields to the views in its inflated layout, and later
 * releases them. bind looks up each required view by resource id through the finder and casts it
 * to the field's declared type. unbind sets the same eleven fields back to null, so the activity
 * stops holding the views.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ChildrenRosterNewActivity$$ViewBinder<T extends ChildrenRosterNewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is used as the description when the lookup reports a failure. A
        // layout without this id makes findRequiredView fail instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.titleBar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.titleBar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout'");
        target.mTitleLayout = finder.castView(view, R.id.titleLayout, "field 'mTitleLayout'");
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        view = finder.findRequiredView(source, R.id.guanli_btn, "field 'manageButton'");
        target.manageButton = finder.castView(view, R.id.guanli_btn, "field 'manageButton'");
        view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.rosterGridView, "field 'rosterGridView'");
        target.rosterGridView = finder.castView(view, R.id.rosterGridView, "field 'rosterGridView'");
        view = finder.findRequiredView(source, R.id.itemList, "field 'itemListView'");
        target.itemListView = finder.castView(view, R.id.itemList, "field 'itemListView'");
        view = finder.findRequiredView(source, R.id.manageLayout, "field 'manageLayout'");
        target.manageLayout = finder.castView(view, R.id.manageLayout, "field 'manageLayout'");
        view = finder.findRequiredView(source, R.id.readingChildrenLayout, "field 'readingChildrenLayout'");
        target.readingChildrenLayout = finder.castView(view, R.id.readingChildrenLayout, "field 'readingChildrenLayout'");
        view = finder.findRequiredView(source, R.id.gradeTimeTv, "field 'gradeTimeTv'");
        target.gradeTimeTv = finder.castView(view, R.id.gradeTimeTv, "field 'gradeTimeTv'");
    }

    @Override
    public void unbind(T target) {
        // The activity's onDestroy runs this through ButterKnife.unbind. From then on, every bound
        // field is null, which is why the activity's network callbacks test mTitle or manageLayout
        // before they touch the UI.
        target.mTitleBar = null;
        target.mTitleLayout = null;
        target.mLeft = null;
        target.manageButton = null;
        target.mRight = null;
        target.mTitle = null;
        target.rosterGridView = null;
        target.itemListView = null;
        target.manageLayout = null;
        target.readingChildrenLayout = null;
        target.gradeTimeTv = null;
    }

}

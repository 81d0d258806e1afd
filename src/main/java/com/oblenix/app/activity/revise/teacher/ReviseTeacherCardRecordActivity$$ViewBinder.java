/*
 * Connects the activity's fields to its layout. Each of the eight widgets is found by its id, cast
 * to the field's type and stored on the activity. The left and right buttons also get click
 * listeners that call the activity's left() and right() methods. unbind sets the same eight fields
 * back to null.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseTeacherCardRecordActivity$$ViewBinder<T extends ReviseTeacherCardRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time if the layout has no view with this id. The view is
        // then kept in the local so the click listener below can be attached to it.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'left'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // A DebouncingOnClickListener ignores further clicks that arrive right after one it has
        // just handled, so a quick double tap calls left() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.left();
            }
        });
        view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'right'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.right();
            }
        });
        // The remaining six views are only assigned to fields and get no listeners.
        view = finder.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout'");
        target.mTitleLayout = finder.castView(view, R.id.titleLayout, "field 'mTitleLayout'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.titleImage, "field 'mTitleImage'");
        target.mTitleImage = finder.castView(view, R.id.titleImage, "field 'mTitleImage'");
        view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
        target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    }

    /**
     * unbind clears exactly the fields that bind set, so that the activity stops holding the
     * widgets.
     */
    @Override public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitleLayout = null;
        target.mTitle = null;
        target.mTitleImage = null;
        target.mGridView = null;
        target.mListView = null;
        target.mDate = null;
    }
}

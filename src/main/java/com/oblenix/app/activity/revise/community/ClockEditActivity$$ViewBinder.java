/*
 * Binds the activity's views: each required view is looked up by id in the source, cast to its
 * widget type and stored in the matching field of the target. The left, title and right controls
 * also get a debouncing click listener that forwards to onViewClicked. bind must run before the
 * activity reads any of these fields, and unbind sets the same seven fields back to null.
 */
package com.oblenix.app.activity.revise.community;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ClockEditActivity$$ViewBinder<T extends ClockEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout; the description string
        // only names, in that error, the field and method the view was wanted for.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'onViewClicked'");
        target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap on the right button does not call publish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // onViewClicked's switch has no case for the title id, so a title click reaches it and
        // does nothing.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onViewClicked'");
        target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'onViewClicked'");
        target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The last four views are bound without listeners; the activity wires the grid and the
        // cancel buttons itself.
        view = finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
        target.mEdit = (EditText) finder.castView(view, R.id.edit, "field 'mEdit'");
        view = finder.findRequiredView(source, R.id.photoGrid, "field 'mPhotoGrid'");
        target.mPhotoGrid = (GridView) finder.castView(view, R.id.photoGrid, "field 'mPhotoGrid'");
        view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'mWaitUploadNum'");
        target.mWaitUploadNum = (TextView) finder.castView(view, R.id.waitUploadNum, "field 'mWaitUploadNum'");
        view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'mWaitUploadLayout'");
        target.mWaitUploadLayout = (LinearLayout) finder.castView(view, R.id.waitUploadLayout,
                "field 'mWaitUploadLayout'");
    }
    @Override
    public void unbind(T target) {
        // Only the fields are cleared; listeners set on the views in bind stay attached to them.
        target.mLeft = null;
        target.mTitle = null;
        target.mRight = null;
        target.mEdit = null;
        target.mPhotoGrid = null;
        target.mWaitUploadNum = null;
        target.mWaitUploadLayout = null;
    }
}

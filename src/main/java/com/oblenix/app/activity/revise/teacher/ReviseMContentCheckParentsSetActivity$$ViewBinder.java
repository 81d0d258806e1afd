/*
 * Connects the settings screen's nine views to fields of the activity and releases them again.
 * bind looks up each required view by id in source, casts it to the field's type and stores it on
 * target. The left button also gets a click listener that forwards to target.click. unbind nulls
 * the same nine fields, so a destroyed activity no longer holds its views.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.revise.ToggleButton;

public class ReviseMContentCheckParentsSetActivity$$ViewBinder<T extends ReviseMContentCheckParentsSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is only used in the error ButterKnife raises when the layout has
        // no view with this id. Binding therefore fails at once rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // DebouncingOnClickListener ignores a click that follows another one too closely, so a
        // fast double tap on the left button runs click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.speakToggle, "field 'speakToggle'");
        target.speakToggle = finder.castView(view, R.id.speakToggle, "field 'speakToggle'");
        view = finder.findRequiredView(source, R.id.detailToggle, "field 'detailToggle'");
        target.detailToggle = finder.castView(view, R.id.detailToggle, "field 'detailToggle'");
        view = finder.findRequiredView(source, R.id.albumToggle, "field 'albumToggle'");
        target.albumToggle = finder.castView(view, R.id.albumToggle, "field 'albumToggle'");
        view = finder.findRequiredView(source, R.id.teacherCommentToggle, "field 'teacherCommentToggle'");
        target.teacherCommentToggle = finder.castView(view, R.id.teacherCommentToggle, "field 'teacherCommentToggle'");
        view = finder.findRequiredView(source, R.id.commentToggle, "field 'commentToggle'");
        target.commentToggle = finder.castView(view, R.id.commentToggle, "field 'commentToggle'");
        view = finder.findRequiredView(source, R.id.studentMsgToggle, "field 'studentMsgToggle'");
        target.studentMsgToggle = finder.castView(view, R.id.studentMsgToggle, "field 'studentMsgToggle'");
    }

    /**
     * Nulls exactly the fields that bind assigned. Code elsewhere that tests these fields for null
     * relies on unbind having run.
     */
    @Override public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.speakToggle = null;
        target.detailToggle = null;
        target.albumToggle = null;
        target.teacherCommentToggle = null;
        target.commentToggle = null;
        target.studentMsgToggle = null;
    }
}

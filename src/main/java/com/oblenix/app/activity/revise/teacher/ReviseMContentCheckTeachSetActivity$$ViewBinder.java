/*
 * Connects the activity's view fields to the views in its layout, and later detaches them. bind
 * finds each required view by id in the source, casts it to the field's type and stores it on the
 * target. unbind sets the same fields back to null so the views can be released. The activity's
 * click method is reached only through the listener attached to the left button here.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.revise.ToggleButton;

public class ReviseMContentCheckTeachSetActivity$$ViewBinder<T extends ReviseMContentCheckTeachSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the mLeft field and the click binding, which is why its
        // description names both the field and the method.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // The debouncing listener drops a click that comes too soon after another, so a quick
        // double tap on the back button reaches click only once.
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
        // All eleven toggles are bound the same way and get no listener here. The activity
        // attaches their change listeners itself in initView, after binding.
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
        view = finder.findRequiredView(source, R.id.planToggle, "field 'planToggle'");
        target.planToggle = finder.castView(view, R.id.planToggle, "field 'planToggle'");
        view = finder.findRequiredView(source, R.id.homeWorkToggle, "field 'homeWorkToggle'");
        target.homeWorkToggle = finder.castView(view, R.id.homeWorkToggle, "field 'homeWorkToggle'");
        view = finder.findRequiredView(source, R.id.classNoticeToggle, "field 'classNoticeToggle'");
        target.classNoticeToggle = finder.castView(view, R.id.classNoticeToggle, "field 'classNoticeToggle'");
        view = finder.findRequiredView(source, R.id.classAlbumToggle, "field 'classAlbumToggle'");
        target.classAlbumToggle = finder.castView(view, R.id.classAlbumToggle, "field 'classAlbumToggle'");
        view = finder.findRequiredView(source, R.id.teacherMsgToggle, "field 'teacherMsgToggle'");
        target.teacherMsgToggle = finder.castView(view, R.id.teacherMsgToggle, "field 'teacherMsgToggle'");
        view = finder.findRequiredView(source, R.id.adminMsgToggle, "field 'adminMsgToggle'");
        target.adminMsgToggle = finder.castView(view, R.id.adminMsgToggle, "field 'adminMsgToggle'");
    }

    @Override
    public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.speakToggle = null;
        target.detailToggle = null;
        target.albumToggle = null;
        target.teacherCommentToggle = null;
        target.commentToggle = null;
        target.planToggle = null;
        target.homeWorkToggle = null;
        target.classNoticeToggle = null;
        target.classAlbumToggle = null;
        target.teacherMsgToggle = null;
        target.adminMsgToggle = null;
    }
}

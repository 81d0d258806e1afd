/*
 * Binds the add-student screen's views. bind looks up each required view in source by id and casts
 * it into the matching field of target. The back, save, head-photo and card-photo views also get a
 * debouncing click listener that forwards to target.OnClick. unbind clears the same thirteen
 * fields, so the activity no longer holds the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * T is the activity type whose package-visible fields receive the views, so target can be any
 * subclass of ReviseStudentAddNextActivity.
 */
public class ReviseStudentAddNextActivity$$ViewBinder<T extends ReviseStudentAddNextActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each listener must be attached to the view just
        // found, before view is reassigned to the next id.
        View view;
        // findRequiredView fails when the id is absent from source. The text names the field and
        // method that needed it, which makes a layout mismatch show up at bind time rather than as
        // a later null.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        // The debouncing listener drops a repeat tap that arrives before its re-enable has run, so
        // a fast double tap on back or save calls OnClick once.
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
        // From here, views other than headLayout and cardHeadLayout are only stored, with no
        // listener. Their clicks are never routed to OnClick.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.SexWoman, "field 'sexWoman'");
        target.sexWoman = finder.castView(view, R.id.SexWoman, "field 'sexWoman'");
        view = finder.findRequiredView(source, R.id.SexMan, "field 'sexMan'");
        target.sexMan = finder.castView(view, R.id.SexMan, "field 'sexMan'");
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = finder.castView(view, R.id.phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.headPic, "field 'headPic'");
        target.headPic = finder.castView(view, R.id.headPic, "field 'headPic'");
        view = finder.findRequiredView(source, R.id.headLayout, "field 'headLayout' and method 'OnClick'");
        target.headLayout = finder.castView(view, R.id.headLayout, "field 'headLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.cardId, "field 'cardId'");
        target.cardId = finder.castView(view, R.id.cardId, "field 'cardId'");
        view = finder.findRequiredView(source, R.id.cardNum, "field 'cardNum'");
        target.cardNum = finder.castView(view, R.id.cardNum, "field 'cardNum'");
        view = finder.findRequiredView(source, R.id.cardHeadPic, "field 'cardHeadPic'");
        target.cardHeadPic = finder.castView(view, R.id.cardHeadPic, "field 'cardHeadPic'");
        view = finder.findRequiredView(source, R.id.cardHeadLayout, "field 'cardHeadLayout' and method 'OnClick'");
        target.cardHeadLayout = finder.castView(view, R.id.cardHeadLayout, "field 'cardHeadLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Only the fields are nulled. The listeners set in bind stay on the views, and the activity's
     * save callback treats a null mLeft as the sign that views are gone.
     */
    @Override
    public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.name = null;
        target.sexWoman = null;
        target.sexMan = null;
        target.phone = null;
        target.headPic = null;
        target.headLayout = null;
        target.cardId = null;
        target.cardNum = null;
        target.cardHeadPic = null;
        target.cardHeadLayout = null;
    }
}

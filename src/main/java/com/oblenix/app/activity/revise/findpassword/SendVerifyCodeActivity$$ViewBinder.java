/*
 * Connects SendVerifyCodeActivity's view fields to the views in its layout and sends clicks on
 * four of them to its onViewClicked method. bind finds each view by id on the source, casts it and
 * stores it on the target. unbind clears the same six fields. bind must run after the layout is
 * set, because every lookup here is required.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class SendVerifyCodeActivity$$ViewBinder<T extends SendVerifyCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the layout; the third argument only
        // describes the field and method in that error message.
        view = (View) finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
        target.left = (Button) finder.castView(view, R.id.left, "field 'left'");
        // The debouncing listener drops further clicks until the main thread has handled the first
        // one, so a quick double tap does not start a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // title and tipTv are display-only, so they are bound without a click listener.
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
        target.right = (Button) finder.castView(view, R.id.right, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tip_tv, "field 'tipTv'");
        target.tipTv = (TextView) finder.castView(view, R.id.tip_tv, "field 'tipTv'");
        view = (View) finder.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onViewClicked'");
        target.sendBtn = (AppCompatButton) finder.castView(view, R.id.send_btn, "field 'sendBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.not_send_btn, "field 'notSendBtn' and method 'onViewClicked'");
        target.notSendBtn = (AppCompatButton) finder.castView(view, R.id.not_send_btn, "field 'notSendBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views themselves.
        target.left = null;
        target.title = null;
        target.right = null;
        target.tipTv = null;
        target.sendBtn = null;
        target.notSendBtn = null;
    }
}

/*
 * Binds the pay-way screen's views by id into the fields of RevisePayWayActivity and routes clicks
 * on the left button and both payment rows to its OnClick method; bind must run before those
 * fields are used, and unbind clears them again.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class RevisePayWayActivity$$ViewBinder<T extends RevisePayWayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the layout, and the description
        // string names the field in that error.
        view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        ((View) view).setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.OnClick(p0);
                    }
                });
        // The right button and the title are bound without listeners.
        view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.money, "field 'money'");
        target.money = finder.castView(view, R.id.money, "field 'money'");
        view = finder.findRequiredView(source, R.id.weChatPay, "field 'weChatPay' and method 'OnClick'");
        target.weChatPay = finder.castView(view, R.id.weChatPay, "field 'weChatPay'");
        ((View) view).setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.OnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.aliPay, "field 'aliPay' and method 'OnClick'");
        target.aliPay = finder.castView(view, R.id.aliPay, "field 'aliPay'");
        ((View) view).setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.OnClick(p0);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners set in bind stay on the
        // views.
        target.titleBar = null;
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.money = null;
        target.weChatPay = null;
        target.aliPay = null;
    }
}

/*
 * Binds the four views of ReviseMSelectRemindObjActivity by id into its fields and routes clicks
 * on the left and right buttons to its onClick. unbind nulls the same four fields. Each lookup is
 * required, so a missing id fails inside bind.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMSelectRemindObjActivity$$ViewBinder<T extends ReviseMSelectRemindObjActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both buttons share onClick, which separates them by view id.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'onClick'");
        target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'onClick'");
        target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
        ((View) view).setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        // The title and list get no click listener here; list item clicks are attached by the
        // activity itself in initData.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.mLeft = null;
        target.mRight = null;
        target.mTitle = null;
        target.listView = null;
    }
}

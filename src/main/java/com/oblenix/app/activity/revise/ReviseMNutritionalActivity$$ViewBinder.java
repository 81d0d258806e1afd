/*
 * Finds the three month-navigation TextViews in the source view by id, assigns them to the
 * activity's fields, and clears those fields again on unbind.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseMNutritionalActivity$$ViewBinder<T extends ReviseMNutritionalActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is required: findRequiredView throws when the id is missing from the source, and
     * the quoted field name is what that error reports.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lastMonth, "field 'mLastMonth'");
        target.mLastMonth = finder.castView(view, R.id.lastMonth, "field 'mLastMonth'");
        view = finder.findRequiredView(source, R.id.nextMonth, "field 'mNextMonth'");
        target.mNextMonth = finder.castView(view, R.id.nextMonth, "field 'mNextMonth'");
        view = finder.findRequiredView(source, R.id.curMonth, "field 'mCurMonth'");
        target.mCurMonth = finder.castView(view, R.id.curMonth, "field 'mCurMonth'");
    }

    @Override public void unbind(T target) {
        target.mLastMonth = null;
        target.mNextMonth = null;
        target.mCurMonth = null;
    }
}

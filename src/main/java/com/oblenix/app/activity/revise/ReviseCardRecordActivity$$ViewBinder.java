/*
 * Binds the card record screen's three month-navigation TextViews to the activity's fields and
 * clears them on unbind. Each lookup uses findRequiredView, so if the layout lacks one of these
 * ids, bind throws instead of leaving a null field. Only the fields are set here; the activity
 * attaches its own click listeners to them.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseCardRecordActivity$$ViewBinder<T extends ReviseCardRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lastMonth, "field 'mLastMonth'");
        target.mLastMonth = finder.castView(view, R.id.lastMonth, "field 'mLastMonth'");
        view = finder.findRequiredView(source, R.id.nextMonth, "field 'mNextMonth'");
        target.mNextMonth = finder.castView(view, R.id.nextMonth, "field 'mNextMonth'");
        view = finder.findRequiredView(source, R.id.curMonth, "field 'mCurMonth'");
        target.mCurMonth = finder.castView(view, R.id.curMonth, "field 'mCurMonth'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the three fields that bind assigned, so the activity keeps no references
        // to these views after unbinding.
        target.mLastMonth = null;
        target.mNextMonth = null;
        target.mCurMonth = null;
    }
}

/*
 * Binds the activity's two weekday TextViews through ButterKnife. bind looks up each required view
 * by id and casts it into its target field. unbind sets both fields back to null so the target no
 * longer holds the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseNutritionalDietActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseNutritionalDietActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lastWeek, "field 'mLastWeek'");
    target.mLastWeek = finder.castView(view, R.id.lastWeek, "field 'mLastWeek'");
    view = finder.findRequiredView(source, R.id.nextWeek, "field 'mNextWeek'");
    target.mNextWeek = finder.castView(view, R.id.nextWeek, "field 'mNextWeek'");
  }

  @Override public void unbind(T target) {
    target.mLastWeek = null;
    target.mNextWeek = null;
  }
}

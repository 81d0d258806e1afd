/*
 * Fills a ReviseCardRecordAdapter.ViewHolder from a row view. bind looks up the grid, date, week
 * and content views by id and casts each into its holder field, failing with the named field when
 * a view is missing. unbind sets those same four fields back to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.BlankGridView;

public class ReviseCardRecordAdapter$ViewHolder$$ViewBinder<T extends ReviseCardRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.week, "field 'mWeek'");
    target.mWeek = finder.castView(view, R.id.week, "field 'mWeek'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mDate = null;
    target.mWeek = null;
    target.mContent = null;
  }
}

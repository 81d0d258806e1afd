/*
 * Binds the four row views of the nutrition list adapter's holder by id, then clears them again.
 * bind looks up each required view in source and casts it into the matching holder field. unbind
 * nulls the same four fields so the holder stops referencing the row.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.BlankGridView;

public class ReviseMNutritionalAdapter$ViewHolder$$ViewBinder<T extends ReviseMNutritionalAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting this field description, when the id is absent from the
    // inflated row layout.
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

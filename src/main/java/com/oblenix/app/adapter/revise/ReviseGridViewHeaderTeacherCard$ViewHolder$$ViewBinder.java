/*
 * Fills a card holder by looking up the title text view and the background layout by id in the
 * source and casting each one to its field's type. unbind clears both fields, so the holder no
 * longer points at the views.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseGridViewHeaderTeacherCard$ViewHolder$$ViewBinder<T extends ReviseGridViewHeaderTeacherCard.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.bgLayout, "field 'mBgLayout'");
    target.mBgLayout = finder.castView(view, R.id.bgLayout, "field 'mBgLayout'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mBgLayout = null;
  }
}

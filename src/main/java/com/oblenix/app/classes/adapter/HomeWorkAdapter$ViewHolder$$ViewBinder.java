/*
 * Connects a HomeWorkAdapter.ViewHolder to one inflated homework row. bind looks up five views by
 * resource id, casts each to its field's widget type and stores it on the holder. unbind sets the
 * same five fields back to null.
 */
package com.oblenix.app.classes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.AutoLinerLayout;

public class HomeWorkAdapter$ViewHolder$$ViewBinder<T extends HomeWorkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is missing from the bound
    // layout, so every id used here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.week, "field 'week'");
    target.week = finder.<TextView>castView(view, R.id.week, "field 'week'");
    view = finder.findRequiredView(source, R.id.msgTip, "field 'msgTip'");
    target.msgTip = finder.<ImageView>castView(view, R.id.msgTip, "field 'msgTip'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.<TextView>castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.<TextView>castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.imgLayout, "field 'imgLayout'");
    target.imgLayout = finder.<AutoLinerLayout>castView(view, R.id.imgLayout, "field 'imgLayout'");
  }

  /**
   * Clears only the fields that bind filled, so the holder no longer keeps references to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.week = null;
    target.msgTip = null;
    target.date = null;
    target.content = null;
    target.imgLayout = null;
  }
}

/*
 * Connects a TeachPlanAdapter.ViewHolder to one teaching-plan row. bind looks up the time, title,
 * read-count, first-image and content views by resource id and casts each to its field type;
 * unbind sets all five fields to null.
 */
package com.oblenix.app.classes.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.RoundCornerImage;

public class TeachPlanAdapter$ViewHolder$$ViewBinder<T extends TeachPlanAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent, so all five
    // ids must be in the row layout.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.<TextView>castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.<TextView>castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.borwseNum, "field 'borwseNum'");
    target.borwseNum = finder.<TextView>castView(view, R.id.borwseNum, "field 'borwseNum'");
    view = finder.findRequiredView(source, R.id.firstImg, "field 'firstImg'");
    target.firstImg = finder.<RoundCornerImage>castView(view, R.id.firstImg, "field 'firstImg'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.<TextView>castView(view, R.id.content, "field 'content'");
  }

  /**
   * Clears every field set in bind, releasing the row's views from the holder.
   */
  @Override public void unbind(T target) {
    target.time = null;
    target.title = null;
    target.borwseNum = null;
    target.firstImg = null;
    target.content = null;
  }
}

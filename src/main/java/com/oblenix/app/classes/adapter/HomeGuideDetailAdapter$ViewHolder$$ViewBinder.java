/*
 * Fills the five view fields of a HomeGuideDetailAdapter.ViewHolder from a row view by id, and
 * clears them again. bind looks up each id with findRequiredView, which fails when the id is
 * absent, then casts the view to the field's type. unbind sets every field back to null.
 */
package com.oblenix.app.classes.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class HomeGuideDetailAdapter$ViewHolder$$ViewBinder<T extends HomeGuideDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is found and then cast in two steps, with the field's name passed along to
    // describe it if either step fails.
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.headpic, "field 'headpic'");
    target.headpic = finder.castView(view, R.id.headpic, "field 'headpic'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.shan, "field 'shan'");
    target.shan = finder.castView(view, R.id.shan, "field 'shan'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.headpic = null;
    target.name = null;
    target.content = null;
    target.shan = null;
  }
}

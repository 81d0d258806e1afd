/*
 * Binds ShopMallTopicActivity's views. bind finds five views by id in source, casts each one into
 * its target field, and sends debounced clicks on the back view to onViewClicked. unbind clears
 * the same fields. The iv id is stored in the field refreshImageView, so the id and the field name
 * differ here.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ShopMallTopicActivity$$ViewBinder<T extends ShopMallTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.iv, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.recycleView, "field 'recycleView'");
    target.recycleView = finder.castView(view, R.id.recycleView, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The quoted text names both the field and the click method, so a missing back view is
    // reported against both.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.backLayout, "field 'backLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released once unbind runs; any later read sees null.
    target.refreshImageView = null;
    target.recycleView = null;
    target.refreshLayout = null;
    target.back = null;
    target.backLayout = null;
  }
}

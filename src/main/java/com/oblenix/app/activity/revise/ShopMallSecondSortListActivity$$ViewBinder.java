/*
 * Binds ShopMallSecondSortListActivity's views. bind finds six views by id in source, casts each
 * one into the matching field of target, and sends clicks on the left button to onViewClicked.
 * unbind clears the same fields. bind has to run before the activity reads any bound field.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ShopMallSecondSortListActivity$$ViewBinder<T extends ShopMallSecondSortListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing, and the quoted text names the field in that
    // failure, so each lookup pairs one id with one field.
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.recycleView, "field 'recycleView'");
    target.recycleView = finder.castView(view, R.id.recycleView, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // The debouncing listener drops clicks that come in quick succession, so a rapid double tap
    // does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field lets the views be released after unbind, and any later read of
    // these fields sees null.
    target.iv = null;
    target.recycleView = null;
    target.refreshLayout = null;
    target.left = null;
    target.title = null;
    target.right = null;
  }
}

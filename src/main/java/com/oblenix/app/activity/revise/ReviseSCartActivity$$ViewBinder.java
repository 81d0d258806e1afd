/*
 * Binds nine views of the cart screen into the target activity's fields. Clicks on left, right,
 * checkBox and operate are routed to the target's single click(View) method, which tells them
 * apart by view id. unbind nulls every bound field, so the target's late callbacks can test a
 * field for null to detect a torn-down screen.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSCartActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSCartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener has to be attached right after its
    // cast and before the next findRequiredView overwrites the local.
    View view;
    // The description string names the field and method for ButterKnife's error when a required
    // view is absent from the layout.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, so fast double taps reach click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.noDataLayout, "field 'noDataLayout'");
    view = finder.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottomLayout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox' and method 'click'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.totalMoney, "field 'totalMoney'");
    target.totalMoney = finder.castView(view, R.id.totalMoney, "field 'totalMoney'");
    view = finder.findRequiredView(source, R.id.operate, "field 'operate' and method 'click'");
    target.operate = finder.castView(view, R.id.operate, "field 'operate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * The views keep their click listeners after this; only the target's references are cleared.
   */
  @Override
  public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.listView = null;
    target.noDataLayout = null;
    target.bottomLayout = null;
    target.checkBox = null;
    target.totalMoney = null;
    target.operate = null;
  }
}

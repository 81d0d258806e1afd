/*
 * Looks up ten views in the given source by resource id, casts each into the matching field of the
 * target activity, and wires the three clickable ones (left, clean, findBtn) to the activity's
 * single click(View) handler. bind must run before the activity touches any of these fields.
 * unbind clears every field again, which is why the activity's network callbacks test
 * refreshLayout and keyWordLayout for null once the screen is torn down.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseSSearchNewActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSSearchNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with the quoted description, instead of returning null when the id
    // is missing from the layout, so every bound field is non-null after bind returns.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'click'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // cannot run click twice; all three listeners call one target method, which tells the views
    // apart by id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.findET, "field 'findET'");
    target.findET = finder.castView(view, R.id.findET, "field 'findET'");
    view = finder.findRequiredView(source, R.id.clean, "field 'clean' and method 'click'");
    target.clean = finder.castView(view, R.id.clean, "field 'clean'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.searchLayout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.findBtn, "field 'findBtn' and method 'click'");
    target.findBtn = finder.castView(view, R.id.findBtn, "field 'findBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.recycleView, "field 'recycleView'");
    target.recycleView = finder.castView(view, R.id.recycleView, "field 'recycleView'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.keyWordLayout, "field 'keyWordLayout'");
    target.keyWordLayout = finder.castView(view, R.id.keyWordLayout, "field 'keyWordLayout'");
    view = finder.findRequiredView(source, R.id.hotSearchLayout, "field 'hotSearchLayout'");
    target.hotSearchLayout = finder.castView(view, R.id.hotSearchLayout, "field 'hotSearchLayout'");
  }

  /**
   * Nulls the same ten fields that bind filled, dropping the activity's references to its views;
   * the listeners set on left, clean and findBtn are not removed here.
   */
  @Override public void unbind(T target) {
    target.left = null;
    target.findET = null;
    target.clean = null;
    target.searchLayout = null;
    target.findBtn = null;
    target.iv = null;
    target.recycleView = null;
    target.refreshLayout = null;
    target.keyWordLayout = null;
    target.hotSearchLayout = null;
  }
}

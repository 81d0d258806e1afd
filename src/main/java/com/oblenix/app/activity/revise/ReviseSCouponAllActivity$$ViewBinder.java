/*
 * Copies the three-tab coupon screen's views into its fields and sends taps on the back button and
 * the three tab layouts to its click handler. bind resolves each id against source, casts it to
 * the field type and assigns it on target. The right button, title, tab labels, underlines, list
 * and empty view are bound without listeners. unbind nulls all fourteen fields set by bind and
 * leaves the listeners on the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSCouponAllActivity$$ViewBinder<T extends ReviseSCouponAllActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the layout lacks the id, so each id here
    // must be present.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // Debouncing keeps a fast double tap from reaching click twice.
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Unlike the tabs, right gets no listener, so taps on it are not routed to click by this
    // binder.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout' and method 'click'");
    // R.id.layout1 feeds the field named layout, not one named layout1.
    target.layout = finder.castView(view, R.id.layout1, "field 'layout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // The underline fields are declared as plain View, so the found view is stored without
    // castView.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'click'");
    target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'click'");
    target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.noDataLayout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.noDataLayout, "field 'noDataLayout'");
  }

  /**
   * Follows the order of bind; each field written there is cleared here.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.layout = null;
    target.text1 = null;
    target.line1 = null;
    target.layout2 = null;
    target.text2 = null;
    target.line2 = null;
    target.layout3 = null;
    target.text3 = null;
    target.line3 = null;
    target.listView = null;
    target.noDataLayout = null;
  }
}

/*
 * Finds each view of the help screen by resource id in the source and stores it in the target
 * activity's field, failing with the quoted name if a view is absent. The back button and the four
 * topic rows get a debouncing click listener that passes the tapped view to the target's click
 * method. The right button and the title are bound without a listener. unbind clears all seven
 * fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSHelpActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    // These two views get no listener, since the activity only sets text and visibility on them.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // All four rows share one click method, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.SPLayout, "field 'SPLayout' and method 'click'");
    target.SPLayout = finder.castView(view, R.id.SPLayout, "field 'SPLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.QYLayout, "field 'QYLayout' and method 'click'");
    target.QYLayout = finder.castView(view, R.id.QYLayout, "field 'QYLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.FLLayout, "field 'FLLayout' and method 'click'");
    target.FLLayout = finder.castView(view, R.id.FLLayout, "field 'FLLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.XSLayout, "field 'XSLayout' and method 'click'");
    target.XSLayout = finder.castView(view, R.id.XSLayout, "field 'XSLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * After this runs, the activity's view fields are null and must not be touched.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.SPLayout = null;
    target.QYLayout = null;
    target.FLLayout = null;
    target.XSLayout = null;
  }
}

/*
 * Looks up each view of the goods-detail screen by its resource id in the given source and stores
 * it in the matching field of the target activity, failing with the quoted field name when a view
 * is missing. The back button, the right image and the three tab rows also get a debouncing click
 * listener that hands the tapped view to the target's click method, which then switches on the
 * view id. unbind clears every field that bind set, so code that runs after it sees null views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSGoodDetailActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSGoodDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    // One lookup serves both the field and the listener, and the debouncing listener drops a tap
    // that follows too closely on the previous one.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rightImage, "field 'rightImage' and method 'click'");
    target.rightImage = finder.castView(view, R.id.rightImage, "field 'rightImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout1' and method 'click'");
    target.layout1 = finder.castView(view, R.id.layout1, "field 'layout1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    // Each tab divider is stored as a plain View with no cast, since the activity only changes its
    // visibility.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'click'");
    target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'click'");
    target.layout3 = finder.castView(view, R.id.layout3, "field 'layout3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    // The activity swaps the detail and comment fragments in and out of this container.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Nulls the same thirteen fields that bind filled; the activity's network callbacks test
   * container and mLeft for null to tell that this has run.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mLeft = null;
    target.rightImage = null;
    target.layout1 = null;
    target.text1 = null;
    target.line1 = null;
    target.layout2 = null;
    target.text2 = null;
    target.line2 = null;
    target.layout3 = null;
    target.text3 = null;
    target.line3 = null;
    target.container = null;
  }
}

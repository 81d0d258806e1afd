/*
 * Connects the terminal management activity's layout to its fields and click handler. bind finds
 * each view by id in source, casts it to the field's type and stores it on the target. For the two
 * title buttons and the four tab layouts, it also attaches a listener that forwards the click to
 * target.click. unbind sets every field bind filled back to null, so the activity drops its view
 * references. The quoted labels are only used in the error message when a view is missing or has
 * the wrong type.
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

/**
 * Typed on T so that any subclass of the activity can be bound with the same field assignments.
 */
public class ReviseMTerminalManagerActivity$$ViewBinder<T extends ReviseMTerminalManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source must already hold the inflated layout; the activity calls bind right after
   * setContentView. Each lookup is required, so a missing id stops binding with an exception
   * instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view variable is reused: each step casts and stores it, then, where a click method
    // is named, sets the listener before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener filters rapid repeat taps before handing the view to click, which
    // then branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = (RelativeLayout) finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout' and method 'click'");
    target.layout = (LinearLayout) finder.castView(view, R.id.layout1, "field 'layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = (TextView) finder.castView(view, R.id.text1, "field 'text1'");
    // line1 to line4 are declared as plain View, so they are stored without a castView check.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'click'");
    target.layout2 = (LinearLayout) finder.castView(view, R.id.layout2, "field 'layout2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = (TextView) finder.castView(view, R.id.text2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    view = finder.findRequiredView(source, R.id.layout3, "field 'layout3' and method 'click'");
    target.layout3 = (LinearLayout) finder.castView(view, R.id.layout3, "field 'layout3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
    target.text3 = (TextView) finder.castView(view, R.id.text3, "field 'text3'");
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.layout4, "field 'layout4' and method 'click'");
    target.layout4 = (LinearLayout) finder.castView(view, R.id.layout4, "field 'layout4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4'");
    target.text4 = (TextView) finder.castView(view, R.id.text4, "field 'text4'");
    view = finder.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line4 = view;
    // container is bound but gets no listener; the activity uses its id as the target for fragment
    // replacement.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (FrameLayout) finder.castView(view, R.id.container, "field 'container'");
  }

  /**
   * Clears exactly the seventeen fields assigned in bind. Listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.titleBar = null;
    target.layout = null;
    target.text1 = null;
    target.line1 = null;
    target.layout2 = null;
    target.text2 = null;
    target.line2 = null;
    target.layout3 = null;
    target.text3 = null;
    target.line3 = null;
    target.layout4 = null;
    target.text4 = null;
    target.line4 = null;
    target.container = null;
  }
}

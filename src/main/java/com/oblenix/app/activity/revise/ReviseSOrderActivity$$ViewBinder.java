/*
 * Connects ReviseSOrderActivity to its layout. bind finds twenty views by id, stores each in the
 * matching target field and attaches a debouncing click listener to seven of them, all forwarding
 * to target.click. The tappable views are the left and right buttons and the five tab rows layout1
 * to layout5; the five line views are stored as plain View without a cast. unbind nulls the same
 * twenty fields so the activity no longer references the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSOrderActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with an error naming the field from the description string when
    // the id is missing, so the layout must contain all twenty ids.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops a tap that follows another too quickly, then hands the view
    // to target.click, which picks the action from the view's id.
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
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    // The field is named layout although it holds the view with id layout1; click still switches
    // on R.id.layout1.
    view = finder.findRequiredView(source, R.id.layout1, "field 'layout' and method 'click'");
    target.layout = finder.castView(view, R.id.layout1, "field 'layout'");
    // Each tab row gets its own listener instance, but every one of them calls the same
    // target.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    // Line views are assigned without castView because their field type is plain View.
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.layout2, "field 'layout2' and method 'click'");
    target.layout2 = finder.castView(view, R.id.layout2, "field 'layout2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.text3, "field 'text3'");
    view = finder.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line3 = view;
    view = finder.findRequiredView(source, R.id.layout4, "field 'layout4' and method 'click'");
    target.layout4 = finder.castView(view, R.id.layout4, "field 'layout4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text4, "field 'text4'");
    target.text4 = finder.castView(view, R.id.text4, "field 'text4'");
    view = finder.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line4 = view;
    view = finder.findRequiredView(source, R.id.layout5, "field 'layout5' and method 'click'");
    target.layout5 = finder.castView(view, R.id.layout5, "field 'layout5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text5, "field 'text5'");
    target.text5 = finder.castView(view, R.id.text5, "field 'text5'");
    view = finder.findRequiredView(source, R.id.line5, "field 'line5'");
    target.line5 = view;
    // container is the FrameLayout whose id the activity uses as the target of its fragment
    // replace transactions.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the order they were bound. Afterwards every bound field of the
    // activity is null, so code still running must not touch them.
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
    target.layout5 = null;
    target.text5 = null;
    target.line5 = null;
    target.container = null;
  }
}

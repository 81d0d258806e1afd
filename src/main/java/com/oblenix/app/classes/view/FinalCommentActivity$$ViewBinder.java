/*
 * ButterKnife binder for the end-of-term comment screen: bind finds eight views in the source,
 * stores them in the activity's fields and routes clicks on the back and save buttons to its
 * OnClick, and unbind nulls all eight fields.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class FinalCommentActivity$$ViewBinder<T extends FinalCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    // The left button is both stored and given a click listener, which is why the error text names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'OnClick'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after the current one, so a fast double tap runs OnClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'OnClick'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.flower, "field 'flower'");
    target.flower = finder.castView(view, R.id.flower, "field 'flower'");
    view = finder.findRequiredView(source, R.id.review, "field 'review'");
    target.review = finder.castView(view, R.id.review, "field 'review'");
    view = finder.findRequiredView(source, R.id.viewReview, "field 'viewReview'");
    target.viewReview = finder.castView(view, R.id.viewReview, "field 'viewReview'");
  }

  /**
   * Nulling the fields lets callbacks that outlive the screen detect teardown, as the activity
   * does by checking viewReview for null.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.right = null;
    target.left = null;
    target.time = null;
    target.save = null;
    target.flower = null;
    target.review = null;
    target.viewReview = null;
  }
}

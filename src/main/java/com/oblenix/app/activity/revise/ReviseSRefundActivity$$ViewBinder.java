/*
 * Binds the refund screen's seven views to the activity's fields and routes taps on the back and
 * submit views to its click method. unbind nulls the same seven fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSRefundActivity$$ViewBinder<T extends ReviseSRefundActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    // goodLayout is the container the activity fills with one row per ordered item. reasonGroup
    // and note supply the refund reason.
    view = (View) finder.findRequiredView(source, R.id.goodLayout, "field 'goodLayout'");
    target.goodLayout = (LinearLayout) finder.castView(view, R.id.goodLayout, "field 'goodLayout'");
    view = (View) finder.findRequiredView(source, R.id.reasonGroup, "field 'reasonGroup'");
    target.reasonGroup = (RadioGroup) finder.castView(view, R.id.reasonGroup, "field 'reasonGroup'");
    view = (View) finder.findRequiredView(source, R.id.note, "field 'note'");
    target.note = (TextView) finder.castView(view, R.id.note, "field 'note'");
    view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'click'");
    // Here submit is cast to TextView rather than Button, matching the activity's field type. A
    // Button would also pass this cast, since Button extends TextView.
    target.submit = (TextView) finder.castView(view, R.id.submit, "field 'submit'");
    // Both listeners debounce repeated taps and pass the tapped view along, which lets click
    // branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Clears every field that bind set, so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.goodLayout = null;
    target.reasonGroup = null;
    target.note = null;
    target.submit = null;
  }
}

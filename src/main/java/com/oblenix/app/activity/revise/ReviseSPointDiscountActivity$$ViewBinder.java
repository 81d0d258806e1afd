/*
 * Binds the point-discount screen's views to the activity's fields and wires its click handling.
 * bind looks up each of nine views in source by id, casts it to the field's widget type and stores
 * it on target. unbind sets the same nine fields back to null. Only the back button and the submit
 * button get listeners, and both forward to target.click, which tells them apart by view id.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSPointDiscountActivity$$ViewBinder<T extends ReviseSPointDiscountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, so ButterKnife's error for a missing
    // required view says which binding failed.
    view = (View) finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    // The listener is attached before view is reassigned by the next lookup.
    // DebouncingOnClickListener drops taps that arrive in quick succession, so click runs once per
    // burst.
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
    view = (View) finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = (EditText) finder.castView(view, R.id.num, "field 'num'");
    view = (View) finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'click'");
    target.submit = (Button) finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.maxPoint, "field 'maxPointView'");
    target.maxPointView = (TextView) finder.castView(view, R.id.maxPoint, "field 'maxPointView'");
    view = (View) finder.findRequiredView(source, R.id.maxMoney, "field 'maxMoneyView'");
    target.maxMoneyView = (TextView) finder.castView(view, R.id.maxMoney, "field 'maxMoneyView'");
    view = (View) finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = (TextView) finder.castView(view, R.id.tip, "field 'tip'");
    view = (View) finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = (TextView) finder.castView(view, R.id.desc, "field 'desc'");
  }

  /**
   * Clears every field that bind set, so the activity stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.num = null;
    target.submit = null;
    target.maxPointView = null;
    target.maxMoneyView = null;
    target.tip = null;
    target.desc = null;
  }
}

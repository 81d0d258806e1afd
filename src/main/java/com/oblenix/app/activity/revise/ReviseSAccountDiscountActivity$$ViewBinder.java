/*
 * Connects the account-deduction screen's views to its activity. bind finds nine views by id,
 * casts each one into its field and gives the left and submit buttons debounced listeners. Both
 * listeners forward to the same click method, which tells them apart by view id. unbind clears all
 * nine fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSAccountDiscountActivity$$ViewBinder<T extends ReviseSAccountDiscountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing required view throws, with this description naming the field and the method that
    // depend on it.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // Repeat taps in quick succession reach click only once.
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    // Submit shares the click method with the left button; the activity switches on the view id.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'click'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.maxPoint, "field 'maxPointView'");
    target.maxPointView = finder.castView(view, R.id.maxPoint, "field 'maxPointView'");
    view = finder.findRequiredView(source, R.id.maxMoney, "field 'maxMoneyView'");
    target.maxMoneyView = finder.castView(view, R.id.maxMoney, "field 'maxMoneyView'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
  }

  /**
   * Clears exactly the nine fields that bind filled, so the activity holds no views afterwards.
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

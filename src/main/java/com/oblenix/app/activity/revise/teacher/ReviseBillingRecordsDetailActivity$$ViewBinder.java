/*
 * Connects a ReviseBillingRecordsDetailActivity to its layout: bind looks up each view by its id
 * in source, casts it into the matching field of target, and hooks the back button to
 * target.OnClick, while unbind clears those same fields. bind must run after the layout is set,
 * because every lookup is required. unbind undoes exactly the set of fields bind fills, so adding
 * a bound field means changing both methods.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseBillingRecordsDetailActivity$$ViewBinder<T extends ReviseBillingRecordsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source; the quoted text names the field
    // and method only for that error message.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, then forwards to OnClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.schoolName, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.schoolName, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.paid, "field 'paid'");
    target.paid = finder.castView(view, R.id.paid, "field 'paid'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = finder.findRequiredView(source, R.id.feeName, "field 'feeName'");
    target.feeName = finder.castView(view, R.id.feeName, "field 'feeName'");
    view = finder.findRequiredView(source, R.id.dataLayout, "field 'dataLayout'");
    target.dataLayout = finder.castView(view, R.id.dataLayout, "field 'dataLayout'");
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = finder.castView(view, R.id.total, "field 'total'");
    view = finder.findRequiredView(source, R.id.receivables, "field 'receivables'");
    target.receivables = finder.castView(view, R.id.receivables, "field 'receivables'");
    view = finder.findRequiredView(source, R.id.item, "field 'item'");
    target.item = finder.castView(view, R.id.item, "field 'item'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override public void unbind(T target) {
    // Nulling every field drops the activity's references to the views; the list mirrors bind
    // field for field.
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.schoolName = null;
    target.time = null;
    target.paid = null;
    target.num = null;
    target.feeName = null;
    target.dataLayout = null;
    target.total = null;
    target.receivables = null;
    target.item = null;
    target.name = null;
  }
}

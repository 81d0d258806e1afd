/*
 * Connects the six text fields of the billing record row holder to views found by id in a row.
 * bind fetches each required view, failing with the field's description when an id is missing,
 * then casts and assigns it; unbind clears the same fields to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseBillingRecordsListAdapter$ViewHolder$$ViewBinder<T extends ReviseBillingRecordsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view that the holder's constructor passes to ButterKnife.bind, and lookups
   * run in field order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.total, "field 'total'");
    target.total = finder.castView(view, R.id.total, "field 'total'");
    view = finder.findRequiredView(source, R.id.serialNum, "field 'serialNum'");
    target.serialNum = finder.castView(view, R.id.serialNum, "field 'serialNum'");
    view = finder.findRequiredView(source, R.id.cash, "field 'cash'");
    target.cash = finder.castView(view, R.id.cash, "field 'cash'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.pos, "field 'pos'");
    target.pos = finder.castView(view, R.id.pos, "field 'pos'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
  }

  @Override public void unbind(T target) {
    target.total = null;
    target.serialNum = null;
    target.cash = null;
    target.state = null;
    target.pos = null;
    target.date = null;
  }
}

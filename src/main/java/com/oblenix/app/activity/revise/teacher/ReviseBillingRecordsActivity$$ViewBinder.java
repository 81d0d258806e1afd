/*
 * Connects the billing query screen's layout views to the activity's fields and routes their taps
 * to its single click handler. bind runs once the layout is inflated: it looks up each view by id
 * in the source, casts it to the field's declared type, stores it on the target, and for eight of
 * the ids also attaches a click listener that calls target.OnClick. unbind reverses the field half
 * of that work by clearing every stored reference. The ids and the fields here must stay in step
 * with the activity's annotated fields and its click switch.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * Typed on the concrete activity, so it can write that activity's package-visible fields directly
 * and call its OnClick method.
 */
public class ReviseBillingRecordsActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.teacher.ReviseBillingRecordsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is missing from the inflated layout, the finder fails and
   * names the field or method in its message, so no field is left null silently.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the method because this view is stored and
    // also wired for clicks.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener drops a second click that arrives while the first is still being
    // handled, so a quick double tap triggers OnClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    // This button is stored but given no listener, because the activity only hides it.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.income, "field 'income'");
    target.income = finder.castView(view, R.id.income, "field 'income'");
    view = finder.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.searchLayout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.dateForm, "field 'dateForm' and method 'OnClick'");
    target.dateForm = finder.castView(view, R.id.dateForm, "field 'dateForm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dateTo, "field 'dateTo' and method 'OnClick'");
    target.dateTo = finder.castView(view, R.id.dateTo, "field 'dateTo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.monthLayout, "field 'monthLayout' and method 'OnClick'");
    target.monthLayout = finder.castView(view, R.id.monthLayout, "field 'monthLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.monthText, "field 'monthText'");
    target.monthText = finder.castView(view, R.id.monthText, "field 'monthText'");
    view = finder.findRequiredView(source, R.id.monthLine, "field 'monthLine'");
    // The three underline indicators are declared as plain View, so they are assigned with no
    // cast.
    target.monthLine = view;
    view = finder.findRequiredView(source, R.id.dateLayout, "field 'dateLayout' and method 'OnClick'");
    target.dateLayout = finder.castView(view, R.id.dateLayout, "field 'dateLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dateLine, "field 'dateLine'");
    target.dateLine = view;
    view = finder.findRequiredView(source, R.id.dateText, "field 'dateText'");
    target.dateText = finder.castView(view, R.id.dateText, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.termLayout, "field 'termLayout' and method 'OnClick'");
    target.termLayout = finder.castView(view, R.id.termLayout, "field 'termLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.termText, "field 'termText'");
    target.termText = finder.castView(view, R.id.termText, "field 'termText'");
    view = finder.findRequiredView(source, R.id.termLine, "field 'termLine'");
    target.termLine = view;
    view = finder.findRequiredView(source, R.id.billRetail, "field 'billRetail' and method 'OnClick'");
    target.billRetail = finder.castView(view, R.id.billRetail, "field 'billRetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'OnClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.searchDate, "field 'searchDate'");
    target.searchDate = finder.castView(view, R.id.searchDate, "field 'searchDate'");
    view = finder.findRequiredView(source, R.id.chartLayout, "field 'chartLayout'");
    target.chartLayout = finder.castView(view, R.id.chartLayout, "field 'chartLayout'");
    view = finder.findRequiredView(source, R.id.chart, "field 'chart'");
    target.chart = finder.castView(view, R.id.chart, "field 'chart'");
  }

  /**
   * Nulls all 21 fields that bind set, so the activity no longer holds its views once it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.income = null;
    target.searchLayout = null;
    target.dateForm = null;
    target.dateTo = null;
    target.monthLayout = null;
    target.monthText = null;
    target.monthLine = null;
    target.dateLayout = null;
    target.dateLine = null;
    target.dateText = null;
    target.termLayout = null;
    target.termText = null;
    target.termLine = null;
    target.billRetail = null;
    target.search = null;
    target.searchDate = null;
    target.chartLayout = null;
    target.chart = null;
  }
}

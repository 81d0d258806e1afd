/*
 * Connects the search screen's layout views to the activity's fields and sends its button clicks
 * to the activity. bind looks up each view by id in source, casts it into the matching field on
 * target, and gives the back, search and clear buttons a debouncing listener that calls
 * target.click. unbind sets the same eight fields back to null. bind must run before any field is
 * used, and unbind releases what bind set.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSSearchActivity$$ViewBinder<T extends ReviseSSearchActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field and method in that error.
    view = (View) finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // processed, so rapid taps reach click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.findET, "field 'findET'");
    target.findET = finder.castView(view, R.id.findET, "field 'findET'");
    view = (View) finder.findRequiredView(source, R.id.findBtn, "field 'findBtn' and method 'click'");
    target.findBtn = finder.castView(view, R.id.findBtn, "field 'findBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clean, "field 'mClean' and method 'click'");
    target.mClean = finder.castView(view, R.id.clean, "field 'mClean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.click(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = (View) finder.findRequiredView(source, R.id.hotSearchLayout, "field 'hotSearchLayout'");
    target.hotSearchLayout = finder.castView(view, R.id.hotSearchLayout, "field 'hotSearchLayout'");
    view = (View) finder.findRequiredView(source, R.id.keyWordLayout, "field 'keyWordLayout'");
    target.keyWordLayout = finder.castView(view, R.id.keyWordLayout, "field 'keyWordLayout'");
  }

  /**
   * Nulling each field lets the activity outlive its views; code that runs after this must check
   * the fields for null.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.findET = null;
    target.findBtn = null;
    target.mClean = null;
    target.listView = null;
    target.noData = null;
    target.hotSearchLayout = null;
    target.keyWordLayout = null;
  }
}

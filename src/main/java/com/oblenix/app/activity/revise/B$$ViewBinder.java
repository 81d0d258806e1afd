/*
 * Connects the views of the B screen's layout to its fields and click methods. bind looks up each
 * id in the source, casts the view and stores it on the target; for the left and title views it
 * also attaches a click listener that calls target.left() or target.title(). unbind clears the
 * same six fields so the target no longer holds the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class B$$ViewBinder<T extends com.oblenix.app.activity.revise.B> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the field and method tied to this id and goes into the error that
    // findRequiredView raises when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'left'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls left() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.left();
      }
    });
    // The right button is stored as a field only and gets no listener.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle' and method 'title'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.title();
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.lastWeek, "field 'mLastWeek'");
    target.mLastWeek = finder.castView(view, R.id.lastWeek, "field 'mLastWeek'");
    view = finder.findRequiredView(source, R.id.nextWeek, "field 'mNextWeek'");
    target.mNextWeek = finder.castView(view, R.id.nextWeek, "field 'mNextWeek'");
  }

  /**
   * Only the fields are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mListView = null;
    target.mLastWeek = null;
    target.mNextWeek = null;
  }
}

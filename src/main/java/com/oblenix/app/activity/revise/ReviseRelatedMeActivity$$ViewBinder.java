/*
 * Binds the related-me screen's title, left and right buttons, empty-state image and list to the
 * activity's fields, and routes clicks on the left button to its left() method, which goes back.
 * ButterKnife.unbind in the activity's onDestroy reaches unbind here, which clears all five
 * fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseRelatedMeActivity$$ViewBinder<T extends ReviseRelatedMeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // Only the left button gets a click listener here. The right button is bound but hidden by the
    // activity, and the list's item clicks are set up in the activity's own code.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'left'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.left();
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.left = null;
    target.right = null;
    target.noData = null;
    target.listView = null;
  }
}

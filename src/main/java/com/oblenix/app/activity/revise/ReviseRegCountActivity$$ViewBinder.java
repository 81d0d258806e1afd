/*
 * Connects ReviseRegCountActivity to its layout. bind looks up eleven views by id in the source,
 * casts each one to the type of the matching activity field and stores it there. It also attaches
 * click handling to four of those views, and every one of those listeners passes the clicked view
 * to the activity's onViewClicked, which tells them apart by id. unbind clears the same eleven
 * fields so the activity no longer holds the views, and bind must run before any of these fields
 * is read.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseRegCountActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseRegCountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the description string when the id is not in
    // the layout. A renamed or removed view therefore breaks binding as soon as the screen opens,
    // instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.from, "field 'from'");
    target.from = finder.castView(view, R.id.from, "field 'from'");
    // fromLayout, startLayout and endLayout get the same forwarding listener as left. The
    // TextViews inside them (from, start and end) are bound as plain fields with no click handling
    // of their own.
    view = finder.findRequiredView(source, R.id.fromLayout, "field 'fromLayout' and method 'onViewClicked'");
    target.fromLayout = finder.castView(view, R.id.fromLayout, "field 'fromLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.start, "field 'start'");
    target.start = finder.castView(view, R.id.start, "field 'start'");
    view = finder.findRequiredView(source, R.id.startLayout, "field 'startLayout' and method 'onViewClicked'");
    target.startLayout = finder.castView(view, R.id.startLayout, "field 'startLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.end, "field 'end'");
    target.end = finder.castView(view, R.id.end, "field 'end'");
    view = finder.findRequiredView(source, R.id.endLayout, "field 'endLayout' and method 'onViewClicked'");
    target.endLayout = finder.castView(view, R.id.endLayout, "field 'endLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.countListView, "field 'countListView'");
    target.countListView = finder.castView(view, R.id.countListView, "field 'countListView'");
    view = finder.findRequiredView(source, R.id.tipTV, "field 'tipTV'");
    target.tipTV = finder.castView(view, R.id.tipTV, "field 'tipTV'");
  }

  @Override
  public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.from = null;
    target.fromLayout = null;
    target.start = null;
    target.startLayout = null;
    target.end = null;
    target.endLayout = null;
    target.countListView = null;
    target.tipTV = null;
  }
}

/*
 * Binds ReviseUnInstallAppActivity's @Bind fields and @OnClick methods to its layout views, using
 * Butter Knife's generated-binder contract. bind runs once per ButterKnife.bind call and looks
 * each view up by id. unbind clears the same fields afterwards so the activity stops holding
 * views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseUnInstallAppActivity$$ViewBinder<T extends ReviseUnInstallAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every id listed
    // here must exist in the activity's layout; the string is used only in that error message.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'left'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The Debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls left once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.left();
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle' and method 'title'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.title();
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.sendLayout, "field 'sendLayout'");
    target.sendLayout = finder.castView(view, R.id.sendLayout, "field 'sendLayout'");
    // The send button has no field; it is looked up only to attach the sendMsg click handler.
    view = finder.findRequiredView(source, R.id.send, "method 'sendMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sendMsg();
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views, and they still point at
   * target.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mListView = null;
    target.content = null;
    target.noData = null;
    target.sendLayout = null;
  }
}

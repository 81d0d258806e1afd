/*
 * Binds ReviseLeaveActivity's four view fields from their layout ids and routes clicks on the left
 * and right buttons to the target's left() and right() methods. unbind clears the same fields. The
 * description strings passed to the finder only name the field or method for error reporting.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseLeaveActivity$$ViewBinder<T extends ReviseLeaveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'left'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive in quick
    // succession, so a fast double tap calls left() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.left();
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'right'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.right();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  /**
   * Clears exactly the fields that bind set, releasing the view references.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.content = null;
  }
}

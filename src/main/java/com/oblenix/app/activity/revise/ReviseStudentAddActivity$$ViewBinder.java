/*
 * Binds ReviseStudentAddActivity's title bar and name field. Both the left and the right button
 * send clicks to OnClick through debouncing listeners, and unbind clears all four fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseStudentAddActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseStudentAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error with the given description if the id is missing from the
    // inflated layout.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'OnClick'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // The name field gets no listener here; its text watcher is added later in the activity's
    // initView.
    view = finder.findRequiredView(source, R.id.name, "field 'nameET'");
    target.nameET = finder.castView(view, R.id.name, "field 'nameET'");
  }

  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.nameET = null;
  }
}

/*
 * Copies the changeToServing view from the activity's layout into the target's field when bound,
 * failing if the view is missing. On unbind it sets the field back to null.
 */
package com.oblenix.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ContactTeacherEditActivity$$ViewBinder<T extends ContactTeacherEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.changeToServing, "field 'changeToServing'");
    target.changeToServing = finder.castView(view, R.id.changeToServing, "field 'changeToServing'");
  }

  @Override public void unbind(T target) {
    target.changeToServing = null;
  }
}

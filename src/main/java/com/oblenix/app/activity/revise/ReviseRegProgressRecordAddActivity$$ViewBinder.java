/*
 * Connects the views of the progress-record screen to the activity's fields and its click
 * handling. bind finds each view by id in source, casts it to the field's type and stores it on
 * target. The four clickable views (left, right, intentLayout and stateLayout) all forward to the
 * single onViewClicked, which tells them apart by the view's id. unbind clears the same eight
 * fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseRegProgressRecordAddActivity$$ViewBinder<T extends ReviseRegProgressRecordAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the layout lacks this id, so a
    // renamed or removed view fails at bind time instead of leaving a null field to crash later.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener filters rapid repeat taps, then hands the tapped view to
    // onViewClicked so its id can pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.intent, "field 'intent'");
    target.intent = finder.castView(view, R.id.intent, "field 'intent'");
    view = finder.findRequiredView(source, R.id.intentLayout, "field 'intentLayout' and method 'onViewClicked'");
    target.intentLayout = finder.castView(view, R.id.intentLayout, "field 'intentLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.stateLayout, "field 'stateLayout' and method 'onViewClicked'");
    target.stateLayout = finder.castView(view, R.id.stateLayout, "field 'stateLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.note, "field 'note'");
    target.note = finder.castView(view, R.id.note, "field 'note'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to its views once it is unbound.
    target.left = null;
    target.title = null;
    target.right = null;
    target.intent = null;
    target.intentLayout = null;
    target.state = null;
    target.stateLayout = null;
    target.note = null;
  }
}

/*
 * Connects a ReviseLoginQuestionMessageAdapter.ViewHolder to one message row. bind fills the
 * question, name and answer text views by resource id, and unbind clears them.
 */
package com.oblenix.app.classes.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseLoginQuestionMessageAdapter$ViewHolder$$ViewBinder<T extends ReviseLoginQuestionMessageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each id must exist in the bound layout, because findRequiredView fails with the quoted field
    // name otherwise.
    view = finder.findRequiredView(source, R.id.question, "field 'question'");
    target.question = finder.<TextView>castView(view, R.id.question, "field 'question'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.<TextView>castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.answer, "field 'answer'");
    target.answer = finder.<TextView>castView(view, R.id.answer, "field 'answer'");
  }

  @Override public void unbind(T target) {
    target.question = null;
    target.name = null;
    target.answer = null;
  }
}

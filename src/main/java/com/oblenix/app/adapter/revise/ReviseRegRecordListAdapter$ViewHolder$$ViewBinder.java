/*
 * Looks up the five text views of a registration progress record row by their ids and stores them
 * in a holder's fields, so a row's views are found once rather than on every display. bind must
 * run before those fields are read, and unbind sets every field back to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseRegRecordListAdapter$ViewHolder$$ViewBinder<T extends ReviseRegRecordListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the quoted field description, when the id is missing from the
    // row; castView then converts the found view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.intent_tv, "field 'intentTv'");
    target.intentTv = finder.castView(view, R.id.intent_tv, "field 'intentTv'");
    view = finder.findRequiredView(source, R.id.record_person, "field 'recordPerson'");
    target.recordPerson = finder.castView(view, R.id.record_person, "field 'recordPerson'");
    view = finder.findRequiredView(source, R.id.record_time, "field 'recordTime'");
    target.recordTime = finder.castView(view, R.id.record_time, "field 'recordTime'");
    view = finder.findRequiredView(source, R.id.note_tv, "field 'noteTv'");
    target.noteTv = finder.castView(view, R.id.note_tv, "field 'noteTv'");
  }

  @Override public void unbind(T target) {
    target.stateTv = null;
    target.intentTv = null;
    target.recordPerson = null;
    target.recordTime = null;
    target.noteTv = null;
  }
}

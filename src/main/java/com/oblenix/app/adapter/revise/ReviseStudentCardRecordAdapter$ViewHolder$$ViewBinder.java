/*
 * Binds the seven view fields of the card record row holder through ButterKnife. bind looks up
 * each id in the source view and casts it to the field's type, and unbind sets the same seven
 * fields back to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.CircularImage;

public class ReviseStudentCardRecordAdapter$ViewHolder$$ViewBinder<T extends ReviseStudentCardRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so every id
    // used here must exist in the row layout.
    view = finder.findRequiredView(source, R.id.headpic, "field 'mHeadpic'");
    target.mHeadpic = finder.castView(view, R.id.headpic, "field 'mHeadpic'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.operateLayout, "field 'operateLayout'");
    target.operateLayout = finder.castView(view, R.id.operateLayout, "field 'operateLayout'");
    view = finder.findRequiredView(source, R.id.leave, "field 'leave'");
    target.leave = finder.castView(view, R.id.leave, "field 'leave'");
    view = finder.findRequiredView(source, R.id.sign, "field 'sign'");
    target.sign = finder.castView(view, R.id.sign, "field 'sign'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
  }

  /**
   * Clearing the fields releases the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mHeadpic = null;
    target.mName = null;
    target.mContent = null;
    target.operateLayout = null;
    target.leave = null;
    target.sign = null;
    target.checkbox = null;
  }
}

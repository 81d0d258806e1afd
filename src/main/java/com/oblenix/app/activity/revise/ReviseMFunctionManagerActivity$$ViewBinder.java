/*
 * Connects the activity's annotated fields to the views of its inflated layout and wires up the
 * back button. bind looks up each id through the Finder, casts the view to the field's declared
 * type and stores it in the target. The view with id left also gets a click listener that forwards
 * to target.click. unbind sets every bound field back to null; the activity calls bind after
 * setContentView and unbind in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMFunctionManagerActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseMFunctionManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, which throws when the id is absent from source and quotes
   * the description string in its message. A layout missing any of these fifteen ids therefore
   * fails at bind time instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled its next
    // posted task, so a fast double tap on the back button calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.nutrition, "field 'nutrition'");
    target.nutrition = finder.castView(view, R.id.nutrition, "field 'nutrition'");
    view = finder.findRequiredView(source, R.id.classNotice, "field 'classNotice'");
    target.classNotice = finder.castView(view, R.id.classNotice, "field 'classNotice'");
    view = finder.findRequiredView(source, R.id.schoolAlbum, "field 'schoolAlbum'");
    target.schoolAlbum = finder.castView(view, R.id.schoolAlbum, "field 'schoolAlbum'");
    view = finder.findRequiredView(source, R.id.classAlbum, "field 'classAlbum'");
    target.classAlbum = finder.castView(view, R.id.classAlbum, "field 'classAlbum'");
    view = finder.findRequiredView(source, R.id.teachPlan, "field 'teachPlan'");
    target.teachPlan = finder.castView(view, R.id.teachPlan, "field 'teachPlan'");
    view = finder.findRequiredView(source, R.id.homework, "field 'homework'");
    target.homework = finder.castView(view, R.id.homework, "field 'homework'");
    view = finder.findRequiredView(source, R.id.teacherComment, "field 'teacherComment'");
    target.teacherComment = finder.castView(view, R.id.teacherComment, "field 'teacherComment'");
    view = finder.findRequiredView(source, R.id.cardRecord, "field 'cardRecord'");
    target.cardRecord = finder.castView(view, R.id.cardRecord, "field 'cardRecord'");
    // castView casts to the field's type, so this id must be a LinearLayout in the layout, and the
    // two comment ids below must be RadioButtons.
    view = finder.findRequiredView(source, R.id.teacherCommentLayout, "field 'teacherCommentLayout'");
    target.teacherCommentLayout = finder.castView(view, R.id.teacherCommentLayout, "field 'teacherCommentLayout'");
    view = finder.findRequiredView(source, R.id.weekComment, "field 'weekComment'");
    target.weekComment = finder.castView(view, R.id.weekComment, "field 'weekComment'");
    view = finder.findRequiredView(source, R.id.monthComment, "field 'monthComment'");
    target.monthComment = finder.castView(view, R.id.monthComment, "field 'monthComment'");
    view = finder.findRequiredView(source, R.id.parentWord, "field 'parentWord'");
    target.parentWord = finder.castView(view, R.id.parentWord, "field 'parentWord'");
  }

  /**
   * Clearing the fields lets the activity's settings callback detect, through its nutrition null
   * check, that the screen was destroyed before the response arrived.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.nutrition = null;
    target.classNotice = null;
    target.schoolAlbum = null;
    target.classAlbum = null;
    target.teachPlan = null;
    target.homework = null;
    target.teacherComment = null;
    target.cardRecord = null;
    target.teacherCommentLayout = null;
    target.weekComment = null;
    target.monthComment = null;
    target.parentWord = null;
  }
}

/*
 * ButterKnife binder for the teacher-picker screen: bind finds the header buttons, title and
 * teacher list in the source and stores them in the activity's fields, and unbind nulls the same
 * four fields.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ClassSettingSelectTeacherActivity$$ViewBinder<T extends ClassSettingSelectTeacherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field text when the id is absent, so the layout must
    // hold all four ids.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.teaListView, "field 'teaListView'");
    target.teaListView = finder.castView(view, R.id.teaListView, "field 'teaListView'");
  }

  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.teaListView = null;
  }
}

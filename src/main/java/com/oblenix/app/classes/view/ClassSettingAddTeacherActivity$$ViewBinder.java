/*
 * Looks up the five views ClassSettingAddTeacherActivity uses by resource id and stores each, cast
 * to its widget type, in the matching field of the target. Each lookup carries the field name, so
 * a missing or mistyped view fails with a message naming it. unbind nulls the same five fields
 * again.
 */
package com.oblenix.app.classes.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ClassSettingAddTeacherActivity$$ViewBinder<T extends com.oblenix.app.classes.view.ClassSettingAddTeacherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The pairs are independent, with the local view variable reused for each lookup before its
   * cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.teaPost, "field 'teaPost'");
    target.teaPost = (EditText) finder.castView(view, R.id.teaPost, "field 'teaPost'");
    view = finder.findRequiredView(source, R.id.teaName, "field 'teaName'");
    target.teaName = (TextView) finder.castView(view, R.id.teaName, "field 'teaName'");
  }

  /**
   * Mirrors bind exactly, clearing each field that bind set.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.teaPost = null;
    target.teaName = null;
  }
}

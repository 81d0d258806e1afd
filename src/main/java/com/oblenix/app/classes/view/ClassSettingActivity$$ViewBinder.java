/*
 * Looks up each view that ClassSettingActivity needs in the given source by resource id and stores
 * it, cast to its widget type, in the matching field of the target. The description string passed
 * with each lookup names the field, so a missing view or a view of the wrong type fails with a
 * message pointing at that field. unbind later clears the same fields.
 */
package com.oblenix.app.classes.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ClassSettingActivity$$ViewBinder<T extends com.oblenix.app.classes.view.ClassSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup-and-cast pair is independent and reuses the local view variable, so the seven
   * assignments can run in any order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.teaListView, "field 'teaListView'");
    target.teaListView = (ListView) finder.castView(view, R.id.teaListView, "field 'teaListView'");
    view = finder.findRequiredView(source, R.id.claName, "field 'claName'");
    target.claName = (EditText) finder.castView(view, R.id.claName, "field 'claName'");
    view = finder.findRequiredView(source, R.id.saveBtn, "field 'saveBtn'");
    target.saveBtn = (TextView) finder.castView(view, R.id.saveBtn, "field 'saveBtn'");
    view = finder.findRequiredView(source, R.id.claNameLayout, "field 'claNameLayout'");
    target.claNameLayout = (LinearLayout) finder.castView(view, R.id.claNameLayout, "field 'claNameLayout'");
  }

  /**
   * Nulls exactly the seven fields set in bind, so the activity keeps no view references once
   * ClassSettingActivity.onDestroy calls ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.teaListView = null;
    target.claName = null;
    target.saveBtn = null;
    target.claNameLayout = null;
  }
}

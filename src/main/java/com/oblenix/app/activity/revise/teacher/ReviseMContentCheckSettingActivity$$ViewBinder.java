/*
 * Binds twelve views from the activity's layout into the activity's fields by id, and sends clicks
 * on six of them (left, teacherSetting, parentsSetting, operate, cancel, save) to the activity's
 * single click(View) handler. unbind clears the same twelve fields. The activity calls
 * ButterKnife.unbind from onDestroy, so the views it held can be released with the screen.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMContentCheckSettingActivity$$ViewBinder<T extends ReviseMContentCheckSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup, so each listener is attached to the view found just
    // before it.
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout. That
    // is why the text names both the field and the method that depend on it.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // cannot run click twice, for example opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // right and title are bound without a listener; they are only read or configured in initView.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.teacherSetting, "field 'teacherSetting' and method 'click'");
    target.teacherSetting = finder.castView(view, R.id.teacherSetting, "field 'teacherSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.parentsSetting, "field 'parentsSetting' and method 'click'");
    target.parentsSetting = finder.castView(view, R.id.parentsSetting, "field 'parentsSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.keyWordLayout, "field 'keyWordLayout'");
    target.keyWordLayout = finder.castView(view, R.id.keyWordLayout, "field 'keyWordLayout'");
    view = finder.findRequiredView(source, R.id.systemKeyWordLayout, "field 'systemKeyWordLayout'");
    target.systemKeyWordLayout = finder.castView(view, R.id.systemKeyWordLayout, "field 'systemKeyWordLayout'");
    view = finder.findRequiredView(source, R.id.operate, "field 'operate' and method 'click'");
    target.operate = finder.castView(view, R.id.operate, "field 'operate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addLayout, "field 'addLayout'");
    target.addLayout = finder.castView(view, R.id.addLayout, "field 'addLayout'");
    view = finder.findRequiredView(source, R.id.addKeyword, "field 'addKeyword'");
    target.addKeyword = finder.castView(view, R.id.addKeyword, "field 'addKeyword'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'click'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'click'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field after unbind lets late network callbacks in the activity see a
    // null layout and skip their work.
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.teacherSetting = null;
    target.parentsSetting = null;
    target.keyWordLayout = null;
    target.systemKeyWordLayout = null;
    target.operate = null;
    target.addLayout = null;
    target.addKeyword = null;
    target.cancel = null;
    target.save = null;
  }
}

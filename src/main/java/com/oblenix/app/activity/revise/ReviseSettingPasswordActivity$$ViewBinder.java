/*
 * Binds the password-setting screen's views to the activity's fields by resource id, and routes
 * clicks on the submit button and both eye icons to the activity's single onClick. bind must run
 * after the layout is set, because every lookup is required. unbind releases the references again.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSettingPasswordActivity$$ViewBinder<T extends ReviseSettingPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the description string names
    // the field in that error. castView then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    // A DebouncingOnClickListener ignores a second click arriving before the main thread has
    // handled the first. A fast double tap on submit therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.xLabel, "field 'xLabel'");
    target.xLabel = finder.castView(view, R.id.xLabel, "field 'xLabel'");
    view = finder.findRequiredView(source, R.id.accountLayout, "field 'accountLayout'");
    target.accountLayout = finder.castView(view, R.id.accountLayout, "field 'accountLayout'");
    view = finder.findRequiredView(source, R.id.account, "field 'accountET'");
    target.accountET = finder.castView(view, R.id.account, "field 'accountET'");
    // pwdShow1 and pwdShow2 forward to the same onClick as submit. The activity tells them apart
    // by view id.
    view = finder.findRequiredView(source, R.id.pwdShow1, "field 'pwdShow1' and method 'onClick'");
    target.pwdShow1 = finder.castView(view, R.id.pwdShow1, "field 'pwdShow1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pwdShow2, "field 'pwdShow2' and method 'onClick'");
    target.pwdShow2 = finder.castView(view, R.id.pwdShow2, "field 'pwdShow2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each bound field. The views themselves keep their click listeners.
   */
  @Override
  public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.password = null;
    target.confirm = null;
    target.submit = null;
    target.tip = null;
    target.xLabel = null;
    target.accountLayout = null;
    target.accountET = null;
    target.pwdShow1 = null;
    target.pwdShow2 = null;
  }
}

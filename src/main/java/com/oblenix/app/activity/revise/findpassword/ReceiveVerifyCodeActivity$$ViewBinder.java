/*
 * Connects the verify-code screen's views to its fields and sends its clicks to one handler. bind
 * looks up each required view in the source by id, casts it to the field's type and stores it on
 * the target. For left, right, getCodes and nextStep it also attaches a click listener that calls
 * target.onViewClicked, where the view id decides the action. unbind sets the same eight fields
 * back to null, so bind must run before they are used.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReceiveVerifyCodeActivity$$ViewBinder<T extends ReceiveVerifyCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method; the library puts it in its error if the
    // view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = (Button) finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick runs, so a double
    // tap on a button does not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = (Button) finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = (EditText) finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.edit_under_line, "field 'editUnderLine'");
    // editUnderLine is declared as a plain View, so it is stored without a cast.
    target.editUnderLine = view;
    view = finder.findRequiredView(source, R.id.error_tip_tv, "field 'errorTipTv'");
    target.errorTipTv = (TextView) finder.castView(view, R.id.error_tip_tv, "field 'errorTipTv'");
    view = finder.findRequiredView(source, R.id.getCodes, "field 'getCodes' and method 'onViewClicked'");
    target.getCodes = (Button) finder.castView(view, R.id.getCodes, "field 'getCodes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = (AppCompatButton) finder.castView(view, R.id.next_step, "field 'nextStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After unbind any of these fields read by the activity is null.
    target.left = null;
    target.title = null;
    target.right = null;
    target.account = null;
    target.editUnderLine = null;
    target.errorTipTv = null;
    target.getCodes = null;
    target.nextStep = null;
  }
}

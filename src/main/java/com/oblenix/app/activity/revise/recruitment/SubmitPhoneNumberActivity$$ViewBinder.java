/*
 * Attaches SubmitPhoneNumberActivity's seven views after setContentView, casting each required
 * view into its target field. The back button and the next-step button both route clicks to the
 * single onViewClicked(View), which tells them apart by view id. unbind nulls all seven fields.
 */
package com.oblenix.app.activity.revise.recruitment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class SubmitPhoneNumberActivity$$ViewBinder<T extends SubmitPhoneNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // The clicked view p0 is passed on so onViewClicked can switch on its id. The debouncing
    // listener ignores a click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.edit_under_line, "field 'editUnderLine'");
    // editUnderLine is declared as a plain View, so it is stored without a cast.
    target.editUnderLine = view;
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    // This is the same id-based routing as the back button, so one handler serves both buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.error_tip_tv, "field 'errorTipTv'");
    target.errorTipTv = finder.castView(view, R.id.error_tip_tv, "field 'errorTipTv'");
  }

  @Override public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.account = null;
    target.editUnderLine = null;
    target.nextStep = null;
    target.errorTipTv = null;
  }
}

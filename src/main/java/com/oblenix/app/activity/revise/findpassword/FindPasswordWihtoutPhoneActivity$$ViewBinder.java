/*
 * Binds the activity's views to its fields and routes its clicks. bind looks up each view in the
 * source by resource id, casts it to the field's type and stores it on the target. The left, right
 * and next-step views also get a click listener that forwards to target.onViewClicked, so one
 * method handles all three buttons by checking the view id. unbind clears every field that bind
 * set, so the target no longer holds the views. bind has to run before the activity reads any of
 * these fields.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class FindPasswordWihtoutPhoneActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.findpassword.FindPasswordWihtoutPhoneActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView call throws if the id is missing from the inflated layout. The quoted
   * text names the field or method in that error, so a layout that lacks any of these ids fails
   * here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // posted frame, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.school_name_edit, "field 'schoolNameEdit'");
    target.schoolNameEdit = finder.castView(view, R.id.school_name_edit, "field 'schoolNameEdit'");
    // The underline fields are declared as plain View, so they are stored without a castView call.
    view = finder.findRequiredView(source, R.id.school_name_edit_under_line, "field 'schoolNameEditUnderLine'");
    target.schoolNameEditUnderLine = view;
    view = finder.findRequiredView(source, R.id.school_name_error_tip_tv, "field 'schoolNameErrorTipTv'");
    target.schoolNameErrorTipTv = finder.castView(view, R.id.school_name_error_tip_tv, "field 'schoolNameErrorTipTv'");
    view = finder.findRequiredView(source, R.id.user_name_edit, "field 'userNameEdit'");
    target.userNameEdit = finder.castView(view, R.id.user_name_edit, "field 'userNameEdit'");
    view = finder.findRequiredView(source, R.id.user_name_edit_under_line, "field 'userNameEditUnderLine'");
    target.userNameEditUnderLine = view;
    view = finder.findRequiredView(source, R.id.user_name_error_tip_tv, "field 'userNameErrorTipTv'");
    target.userNameErrorTipTv = finder.castView(view, R.id.user_name_error_tip_tv, "field 'userNameErrorTipTv'");
    view = finder.findRequiredView(source, R.id.card_number_edit, "field 'cardNumberEdit'");
    target.cardNumberEdit = finder.castView(view, R.id.card_number_edit, "field 'cardNumberEdit'");
    view = finder.findRequiredView(source, R.id.card_number_edit_under_line, "field 'cardNumberEditUnderLine'");
    target.cardNumberEditUnderLine = view;
    view = finder.findRequiredView(source, R.id.card_number_error_tip_tv, "field 'cardNumberErrorTipTv'");
    target.cardNumberErrorTipTv = finder.castView(view, R.id.card_number_error_tip_tv, "field 'cardNumberErrorTipTv'");
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    // The next-step button starts verification through onViewClicked, so the debounce here also
    // keeps a double tap from sending two verify requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forget_tip_tv, "field 'forgetTipTv'");
    target.forgetTipTv = finder.castView(view, R.id.forget_tip_tv, "field 'forgetTipTv'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.noDataTV, "field 'noDataTV'");
    target.noDataTV = finder.castView(view, R.id.noDataTV, "field 'noDataTV'");
    view = finder.findRequiredView(source, R.id.school_name_frame_layout, "field 'schoolNameFrameLayout'");
    target.schoolNameFrameLayout = finder.castView(view, R.id.school_name_frame_layout, "field 'schoolNameFrameLayout'");
  }

  /**
   * Sets every field from bind back to null. Any code that runs after this and touches these
   * fields will get a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.schoolNameEdit = null;
    target.schoolNameEditUnderLine = null;
    target.schoolNameErrorTipTv = null;
    target.userNameEdit = null;
    target.userNameEditUnderLine = null;
    target.userNameErrorTipTv = null;
    target.cardNumberEdit = null;
    target.cardNumberEditUnderLine = null;
    target.cardNumberErrorTipTv = null;
    target.nextStep = null;
    target.forgetTipTv = null;
    target.listView = null;
    target.noDataTV = null;
    target.schoolNameFrameLayout = null;
  }
}

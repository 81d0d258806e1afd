/*
 * Connects VerifyPhoneNumberActivity's view fields to the views in its layout, and later detaches
 * them. bind looks up each id in source through the finder, casts the view to the field's type and
 * stores it on target. The left, right and next_step views also get a click listener that forwards
 * to target.onViewClicked, so that one method tells them apart by id. unbind clears every field
 * that bind set, and bind must run after the layout exists, since every lookup is required.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.CircularImage;

public class VerifyPhoneNumberActivity$$ViewBinder<T extends VerifyPhoneNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source; the
    // description string names the field and method for that error.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener drops a click that comes too soon after one it has just handled,
    // so fast double taps do not call onViewClicked twice.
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
    view = finder.findRequiredView(source, R.id.user_head_picture, "field 'userHeadPicture'");
    target.userHeadPicture = finder.castView(view, R.id.user_head_picture, "field 'userHeadPicture'");
    view = finder.findRequiredView(source, R.id.user_name_text, "field 'userNameText'");
    target.userNameText = finder.castView(view, R.id.user_name_text, "field 'userNameText'");
    view = finder.findRequiredView(source, R.id.user_account_text, "field 'userAccountText'");
    target.userAccountText = finder.castView(view, R.id.user_account_text, "field 'userAccountText'");
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.info_layout, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.edit_under_line, "field 'editUnderLine'");
    // editUnderLine is declared as a plain View, so it is stored without a cast.
    target.editUnderLine = view;
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
    target.nextStep = finder.castView(view, R.id.next_step, "field 'nextStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.error_tip_tv, "field 'errorTipTv'");
    target.errorTipTv = finder.castView(view, R.id.error_tip_tv, "field 'errorTipTv'");
    view = finder.findRequiredView(source, R.id.forget_tip_tv, "field 'forgetTipTv'");
    target.forgetTipTv = finder.castView(view, R.id.forget_tip_tv, "field 'forgetTipTv'");
  }

  /**
   * Nulls each bound field so target no longer holds the views; the click listeners attached in
   * bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.userHeadPicture = null;
    target.userNameText = null;
    target.userAccountText = null;
    target.infoLayout = null;
    target.account = null;
    target.editUnderLine = null;
    target.nextStep = null;
    target.errorTipTv = null;
    target.forgetTipTv = null;
  }
}

/*
 * Connects SettingPasswordActivity's view fields to its layout and sends clicks on left, right and
 * nextStep to its onViewClicked method. bind looks up ten required views by id, casts each one to
 * its field type, and stores it on the target. unbind clears the same ten fields. The lookups
 * throw if any id is missing, so the layout must contain all of them.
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

public class SettingPasswordActivity$$ViewBinder<T extends SettingPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only in the error thrown when the id is missing.
        view = (View) finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
        target.left = (Button) finder.castView(view, R.id.left, "field 'left'");
        // Debounced, so a second tap that arrives before the first has been handled is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
        target.right = (Button) finder.castView(view, R.id.right, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The password field and its repeat field get no click listener; their listeners are
        // attached later by the activity.
        view = (View) finder.findRequiredView(source, R.id.password_edit, "field 'passwordEdit'");
        target.passwordEdit = (EditText) finder.castView(view, R.id.password_edit, "field 'passwordEdit'");
        view = (View) finder.findRequiredView(source, R.id.password_edit_under_line, "field 'passwordEditUnderLine'");
        // The underline views are stored as plain View without a cast, because only their
        // background colour is changed.
        target.passwordEditUnderLine = view;
        view = (View) finder.findRequiredView(source, R.id.password_error_tip_tv, "field 'passwordErrorTipTv'");
        target.passwordErrorTipTv = (TextView) finder.castView(view, R.id.password_error_tip_tv, "field 'passwordErrorTipTv'");
        view = (View) finder.findRequiredView(source, R.id.repeat_password_edit, "field 'repeatPasswordEdit'");
        target.repeatPasswordEdit = (EditText) finder.castView(view, R.id.repeat_password_edit, "field 'repeatPasswordEdit'");
        view = (View) finder.findRequiredView(source, R.id.repeat_password_edit_under_line, "field 'repeatPasswordEditUnderLine'");
        target.repeatPasswordEditUnderLine = view;
        view = (View) finder.findRequiredView(source, R.id.repeat_password_error_tip_tv, "field 'repeatPasswordErrorTipTv'");
        target.repeatPasswordErrorTipTv = (TextView) finder.castView(view, R.id.repeat_password_error_tip_tv, "field 'repeatPasswordErrorTipTv'");
        // Tapping nextStep is what starts password validation and submission in the activity.
        view = (View) finder.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onViewClicked'");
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
        // Only the field references are dropped; the listeners stay on the views.
        target.left = null;
        target.title = null;
        target.right = null;
        target.passwordEdit = null;
        target.passwordEditUnderLine = null;
        target.passwordErrorTipTv = null;
        target.repeatPasswordEdit = null;
        target.repeatPasswordEditUnderLine = null;
        target.repeatPasswordErrorTipTv = null;
        target.nextStep = null;
    }
}

/*
 * Connects the views of a ReviseSignUpActivity to its fields and sends clicks on some of them to
 * its OnClick method. ButterKnife runs bind when the activity calls ButterKnife.bind(this) and
 * runs unbind when the activity calls ButterKnife.unbind(this). Each lookup passes through
 * finder.findRequiredView, and castView then casts the result to the field's declared type. The
 * left, right, birthday and more views get click listeners that all call the one OnClick method,
 * which tells them apart by view id. unbind clears the same sixteen fields that bind sets.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSignUpActivity$$ViewBinder<T extends ReviseSignUpActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup, so each listener has to be attached before
   * the next findRequiredView call replaces that variable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and for clickable views also the method, so an error
    // raised for a missing id shows which binding failed.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has
    // finished, which stops a double tap from running OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is captured as final, so the listener always calls back into the activity that
        // was bound.
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'OnClick'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The remaining views are bound to fields only and get no click listeners.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.male, "field 'male'");
    target.male = finder.castView(view, R.id.male, "field 'male'");
    view = finder.findRequiredView(source, R.id.female, "field 'female'");
    target.female = finder.castView(view, R.id.female, "field 'female'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'OnClick'");
    target.birthday = finder.castView(view, R.id.birthday, "field 'birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "field 'more' and method 'OnClick'");
    target.more = finder.castView(view, R.id.more, "field 'more'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.moreLayout, "field 'moreLayout'");
    target.moreLayout = finder.castView(view, R.id.moreLayout, "field 'moreLayout'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.className, "field 'className'");
    target.className = finder.castView(view, R.id.className, "field 'className'");
    view = finder.findRequiredView(source, R.id.recommender, "field 'recommender'");
    target.recommender = finder.castView(view, R.id.recommender, "field 'recommender'");
    view = finder.findRequiredView(source, R.id.fatherName, "field 'fatherName'");
    target.fatherName = finder.castView(view, R.id.fatherName, "field 'fatherName'");
    view = finder.findRequiredView(source, R.id.motherName, "field 'motherName'");
    target.motherName = finder.castView(view, R.id.motherName, "field 'motherName'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
  }

  /**
   * After this runs every bound field is null, so any code that touches these fields later has to
   * check for null first.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.name = null;
    target.phone = null;
    target.male = null;
    target.female = null;
    target.birthday = null;
    target.more = null;
    target.moreLayout = null;
    target.address = null;
    target.className = null;
    target.recommender = null;
    target.fatherName = null;
    target.motherName = null;
    target.remark = null;
  }
}

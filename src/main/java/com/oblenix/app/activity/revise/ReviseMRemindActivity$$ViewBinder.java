/*
 * Binds ReviseMRemindActivity's view fields to the views in its layout, and sends taps on the left
 * and right buttons and the four tab layouts to the activity's click method. bind looks up each
 * view by resource id through the Finder. When a view is missing, the Finder reports it using the
 * quoted description. Otherwise bind casts the view to the field's declared type and stores it on
 * the target. unbind clears the same eighteen fields. bind has to run before any of these fields
 * is read, and the activity calls it right after setContentView.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMRemindActivity$$ViewBinder<T extends ReviseMRemindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener captures target, not view, so
    // reassigning view later does not change which click method a listener calls.
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
    // button does not run click twice. The tapped view is passed through so click can switch on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    // The save button gets its own debounced listener, which also leads to click, where the right
    // id picks the save branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    // Each of the four tab layouts is stored as a field and also forwards taps to the same click
    // method, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.cardRecordLayout, "field 'cardRecordLayout' and method 'click'");
    target.cardRecordLayout = finder.castView(view, R.id.cardRecordLayout, "field 'cardRecordLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cardRecordText, "field 'cardRecordText'");
    target.cardRecordText = finder.castView(view, R.id.cardRecordText, "field 'cardRecordText'");
    view = finder.findRequiredView(source, R.id.cardRecordLine, "field 'cardRecordLine'");
    // The underline views are stored as plain View fields, so they are assigned without a cast.
    target.cardRecordLine = view;
    view = finder.findRequiredView(source, R.id.checkLayout, "field 'checkLayout' and method 'click'");
    target.checkLayout = finder.castView(view, R.id.checkLayout, "field 'checkLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkText, "field 'checkText'");
    target.checkText = finder.castView(view, R.id.checkText, "field 'checkText'");
    view = finder.findRequiredView(source, R.id.checkLine, "field 'checkLine'");
    target.checkLine = view;
    view = finder.findRequiredView(source, R.id.registerLayout, "field 'registerLayout' and method 'click'");
    target.registerLayout = finder.castView(view, R.id.registerLayout, "field 'registerLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.registerText, "field 'registerText'");
    target.registerText = finder.castView(view, R.id.registerText, "field 'registerText'");
    view = finder.findRequiredView(source, R.id.registerLine, "field 'registerLine'");
    target.registerLine = view;
    view = finder.findRequiredView(source, R.id.birthdayLayout, "field 'birthdayLayout' and method 'click'");
    target.birthdayLayout = finder.castView(view, R.id.birthdayLayout, "field 'birthdayLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.birthdayText, "field 'birthdayText'");
    target.birthdayText = finder.castView(view, R.id.birthdayText, "field 'birthdayText'");
    view = finder.findRequiredView(source, R.id.birthdayLine, "field 'birthdayLine'");
    target.birthdayLine = view;
    // Only the field is bound here; the activity places its fragments in this container through
    // the fragment manager.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind assigned. The click listeners set on the views are not removed
    // here.
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.titleBar = null;
    target.cardRecordLayout = null;
    target.cardRecordText = null;
    target.cardRecordLine = null;
    target.checkLayout = null;
    target.checkText = null;
    target.checkLine = null;
    target.registerLayout = null;
    target.registerText = null;
    target.registerLine = null;
    target.birthdayLayout = null;
    target.birthdayText = null;
    target.birthdayLine = null;
    target.container = null;
    target.tip = null;
  }
}

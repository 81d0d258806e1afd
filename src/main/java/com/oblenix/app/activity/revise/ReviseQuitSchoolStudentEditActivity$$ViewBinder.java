/*
 * Connects the quit-student edit screen's layout to its fields. bind looks up each required view
 * in source by resource id, casts it to the field's declared type and stores it on target. It also
 * routes clicks on the back button, the card-info row and the change-to-reading button to
 * target.onViewClicked. unbind clears the same fifteen fields so the activity stops holding its
 * views; the click listeners stay attached to the views themselves.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.CircularImage;

public class ReviseQuitSchoolStudentEditActivity$$ViewBinder<T extends ReviseQuitSchoolStudentEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception that quotes this description when the id is absent,
    // so every id bound here must exist in the layout behind source. The text names both the field
    // and the click method because this one lookup serves both.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only looked up, cast and stored.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.headpic, "field 'headpic'");
    target.headpic = finder.castView(view, R.id.headpic, "field 'headpic'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthday'");
    target.birthday = finder.castView(view, R.id.birthday, "field 'birthday'");
    view = finder.findRequiredView(source, R.id.className, "field 'className'");
    target.className = finder.castView(view, R.id.className, "field 'className'");
    // The card-info row is a LinearLayout, but it is clickable like the buttons and goes to the
    // same handler.
    view = finder.findRequiredView(source, R.id.cardInfoLayout, "field 'cardInfoLayout' and method 'onViewClicked'");
    target.cardInfoLayout = finder.castView(view, R.id.cardInfoLayout, "field 'cardInfoLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.quitTime, "field 'quitTime'");
    target.quitTime = finder.castView(view, R.id.quitTime, "field 'quitTime'");
    view = finder.findRequiredView(source, R.id.quitReason, "field 'quitReason'");
    target.quitReason = finder.castView(view, R.id.quitReason, "field 'quitReason'");
    // Last of the three clickable views; it also forwards to onViewClicked, which switches on the
    // view id.
    view = finder.findRequiredView(source, R.id.changeToReading, "field 'changeToReading' and method 'onViewClicked'");
    target.changeToReading = finder.castView(view, R.id.changeToReading, "field 'changeToReading'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvQuitTime, "field 'tvQuitTime'");
    target.tvQuitTime = finder.castView(view, R.id.tvQuitTime, "field 'tvQuitTime'");
    view = finder.findRequiredView(source, R.id.quitReasonLayout, "field 'quitReasonLayout'");
    target.quitReasonLayout = finder.castView(view, R.id.quitReasonLayout, "field 'quitReasonLayout'");
  }

  @Override
  public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.headpic = null;
    target.name = null;
    target.tel = null;
    target.sex = null;
    target.birthday = null;
    target.className = null;
    target.cardInfoLayout = null;
    target.quitTime = null;
    target.quitReason = null;
    target.changeToReading = null;
    target.tvQuitTime = null;
    target.quitReasonLayout = null;
  }
}

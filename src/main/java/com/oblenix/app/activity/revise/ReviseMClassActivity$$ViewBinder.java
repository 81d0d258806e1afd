/*
 * Puts the views of the class home screen into the activity's fields and sends their clicks to one
 * handler. bind looks up each required id in source and casts it to its field's type before
 * storing it. For clickable ids it also attaches a DebouncingOnClickListener that passes the
 * tapped view to target.click, which then branches on the view id. unbind drops the same field
 * references, and the activity's ButterKnife.bind and ButterKnife.unbind calls drive both methods.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * The type parameter lets this binder fill the fields of ReviseMClassActivity or any subclass of
 * it.
 */
public class ReviseMClassActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseMClassActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call must come right after
    // the lookup of its own id and before view is reassigned.
    View view;
    // findRequiredView throws if the id is missing from source, and the quoted description names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    // castView casts to the declared field type (FrameLayout here), so a layout that uses a
    // different widget class for this id fails at bind time.
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.changeClass, "field 'changeClass' and method 'click'");
    target.changeClass = finder.castView(view, R.id.changeClass, "field 'changeClass'");
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread has posted a reset, so a fast double tap runs click once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Passing the view itself lets click switch on getId, which is why every clickable id
          // can share one method.
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.facePic, "field 'facePic' and method 'click'");
    target.facePic = finder.castView(view, R.id.facePic, "field 'facePic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // className, changePic, konwLayout, gridView, topLayout and noClass are bound as fields only,
    // with no listener; gridView's item taps are set up in the activity's initView.
    view = finder.findRequiredView(source, R.id.className, "field 'className'");
    target.className = finder.castView(view, R.id.className, "field 'className'");
    view = finder.findRequiredView(source, R.id.changePic, "field 'changePic'");
    target.changePic = finder.castView(view, R.id.changePic, "field 'changePic'");
    view = finder.findRequiredView(source, R.id.konwLayout, "field 'konwLayout'");
    target.konwLayout = finder.castView(view, R.id.konwLayout, "field 'konwLayout'");
    view = finder.findRequiredView(source, R.id.konw, "field 'konw' and method 'click'");
    target.konw = finder.castView(view, R.id.konw, "field 'konw'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // gridLayout is the picker overlay, and a click on it goes through the same handler, which
    // closes the overlay.
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout' and method 'click'");
    target.gridLayout = finder.castView(view, R.id.gridLayout, "field 'gridLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // gridView gets no click binding here because the activity sets its OnItemClickListener in
    // initView.
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.topLayout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.childRoser, "field 'childRoser' and method 'click'");
    target.childRoser = finder.castView(view, R.id.childRoser, "field 'childRoser'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.notice, "field 'notice' and method 'click'");
    target.notice = finder.castView(view, R.id.notice, "field 'notice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.birthdayRemind, "field 'birthdayRemind' and method 'click'");
    target.birthdayRemind = finder.castView(view, R.id.birthdayRemind, "field 'birthdayRemind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.talkCheck, "field 'talkCheck' and method 'click'");
    target.talkCheck = finder.castView(view, R.id.talkCheck, "field 'talkCheck'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.classAlbum, "field 'classAlbum' and method 'click'");
    target.classAlbum = finder.castView(view, R.id.classAlbum, "field 'classAlbum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nutrition, "field 'nutrition' and method 'click'");
    target.nutrition = finder.castView(view, R.id.nutrition, "field 'nutrition'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.homework, "field 'homework' and method 'click'");
    target.homework = finder.castView(view, R.id.homework, "field 'homework'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.plan, "field 'plan' and method 'click'");
    target.plan = finder.castView(view, R.id.plan, "field 'plan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cardRecord, "field 'cardRecord' and method 'click'");
    target.cardRecord = finder.castView(view, R.id.cardRecord, "field 'cardRecord'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.teacherComment, "field 'teacherComment' and method 'click'");
    target.teacherComment = finder.castView(view, R.id.teacherComment, "field 'teacherComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.schoolAlbum, "field 'schoolAlbum' and method 'click'");
    target.schoolAlbum = finder.castView(view, R.id.schoolAlbum, "field 'schoolAlbum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.classSetting, "field 'classSetting' and method 'click'");
    target.classSetting = finder.castView(view, R.id.classSetting, "field 'classSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // noClass is the last field bound and has no listener; the activity toggles it against
    // contentLayout.
    view = finder.findRequiredView(source, R.id.noClass, "field 'noClass'");
    target.noClass = finder.castView(view, R.id.noClass, "field 'noClass'");
  }

  /**
   * Clears the same 23 fields that bind filled. Listeners stay attached to the views, and only the
   * references are dropped, so network callbacks that finish later find null fields, which the
   * activity checks before it touches views.
   */
  @Override public void unbind(T target) {
    target.contentLayout = null;
    target.changeClass = null;
    target.facePic = null;
    target.className = null;
    target.changePic = null;
    target.konwLayout = null;
    target.konw = null;
    target.gridLayout = null;
    target.gridView = null;
    target.topLayout = null;
    target.childRoser = null;
    target.notice = null;
    target.birthdayRemind = null;
    target.talkCheck = null;
    target.classAlbum = null;
    target.nutrition = null;
    target.homework = null;
    target.plan = null;
    target.cardRecord = null;
    target.teacherComment = null;
    target.schoolAlbum = null;
    target.classSetting = null;
    target.noClass = null;
  }
}

/*
 * Connects the registration-detail screen's views to the activity's fields and sends clicks to it.
 * bind looks up eighteen views by id in the source through the Finder, casts each one, and stores
 * it in the matching field of the target. It also attaches a click listener to six of them, and
 * each listener forwards to the target's onViewClicked. unbind nulls the same eighteen fields.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseRegStudentDetailActivity$$ViewBinder<T extends com.oblenix.app.adapter.revise.ReviseRegStudentDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Assigns every field in declaration order, and only the views with a handler get a listener.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for each lookup, so each setOnClickListener call must come right
    // after the lookup of the view it belongs to. Moving it would attach the listener to the wrong
    // view.
    View view;
    // findRequiredView fails with an exception if the id is absent from the source, and the quoted
    // text names the field and method in that error. Any id listed here must therefore exist in
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    // castView converts the found view to the field's declared type, here a Button, and fails if
    // the view is of another class.
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // The debouncing listener drops rapid repeat clicks, so a double tap on the back button runs
    // its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, which picks its action by switching on the
        // clicked view's id.
        target.onViewClicked(p0);
      }
    });
    // title gets no listener because onViewClicked handles no click on that id.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.studentName, "field 'studentName'");
    target.studentName = finder.castView(view, R.id.studentName, "field 'studentName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'onViewClicked'");
    target.birthday = finder.castView(view, R.id.birthday, "field 'birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.sexLayout, "field 'sexLayout' and method 'onViewClicked'");
    target.sexLayout = finder.castView(view, R.id.sexLayout, "field 'sexLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.intentClass, "field 'intentClass'");
    target.intentClass = finder.castView(view, R.id.intentClass, "field 'intentClass'");
    view = finder.findRequiredView(source, R.id.homeAddress, "field 'homeAddress'");
    target.homeAddress = finder.castView(view, R.id.homeAddress, "field 'homeAddress'");
    view = finder.findRequiredView(source, R.id.fatherName, "field 'fatherName'");
    target.fatherName = finder.castView(view, R.id.fatherName, "field 'fatherName'");
    view = finder.findRequiredView(source, R.id.motherName, "field 'motherName'");
    target.motherName = finder.castView(view, R.id.motherName, "field 'motherName'");
    view = finder.findRequiredView(source, R.id.note, "field 'note'");
    target.note = finder.castView(view, R.id.note, "field 'note'");
    view = finder.findRequiredView(source, R.id.from, "field 'from'");
    target.from = finder.castView(view, R.id.from, "field 'from'");
    view = finder.findRequiredView(source, R.id.introduce, "field 'introduce'");
    target.introduce = finder.castView(view, R.id.introduce, "field 'introduce'");
    view = finder.findRequiredView(source, R.id.regDate, "field 'regDate'");
    target.regDate = finder.castView(view, R.id.regDate, "field 'regDate'");
    view = finder.findRequiredView(source, R.id.changeReading, "field 'changeReading' and method 'onViewClicked'");
    target.changeReading = finder.castView(view, R.id.changeReading, "field 'changeReading'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the view references so the target stops holding them after unbinding. Listeners already
   * set on the views stay attached.
   */
  @Override
  public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.studentName = null;
    target.phone = null;
    target.birthday = null;
    target.sex = null;
    target.sexLayout = null;
    target.intentClass = null;
    target.homeAddress = null;
    target.fatherName = null;
    target.motherName = null;
    target.note = null;
    target.from = null;
    target.introduce = null;
    target.regDate = null;
    target.changeReading = null;
    target.delete = null;
  }
}

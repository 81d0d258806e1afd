/*
 * Connects TeachPlanActivity's fields to the views in its layout and sends clicks on four of them
 * to the activity's OnClick method. bind looks up each id with findRequiredView and casts it into
 * the matching field. For left, right, waitUploadLayout and addPlan it also attaches a
 * DebouncingOnClickListener that passes the clicked view on. unbind sets the same nine fields to
 * null so the activity stops holding views, but it leaves the listeners on the views.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class TeachPlanActivity$$ViewBinder<T extends com.oblenix.app.classes.view.TeachPlanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description if the layout lacks the id, so
   * activity_teach_plan must contain every id looked up here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener drops a second tap that comes in right after the first, so a double
    // tap on left does not run onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'OnClick'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.OnClick(p0);
      }
    });
    // title, waitUploadNum, noData, addPlanLayout and listView are only stored as fields and get
    // no click listener.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'mWaitUploadLayout' and method 'OnClick'");
    target.mWaitUploadLayout = finder.castView(view, R.id.waitUploadLayout, "field 'mWaitUploadLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    target.mWaitUploadNum = finder.castView(view, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.addPlanLayout, "field 'addPlanLayout'");
    target.addPlanLayout = finder.castView(view, R.id.addPlanLayout, "field 'addPlanLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.addPlan, "field 'addPlan' and method 'OnClick'");
    target.addPlan = finder.castView(view, R.id.addPlan, "field 'addPlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.OnClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind filled; a field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mWaitUploadLayout = null;
    target.mWaitUploadNum = null;
    target.noData = null;
    target.addPlanLayout = null;
    target.listView = null;
    target.addPlan = null;
  }
}

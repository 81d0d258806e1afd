/*
 * Connects the record screen's layout to the activity. bind looks up sixteen views by resource id,
 * stores each one in the matching field of the target, and attaches click handlers to eight of
 * them. unbind clears the same sixteen fields. Four views (left, right, titleLayout and
 * gridLayout) all forward to the target's click(View), which tells them apart by id, while leave,
 * sign, cancel and submit each call their own method. bind needs the layout already set on the
 * target, because every lookup requires its view to exist.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

/**
 * Typed on the activity so the handlers can reach its package-visible fields and methods directly
 * through target.
 */
public class ReviseStudentCardRecordActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseStudentCardRecordActivity> implements ViewBinder<T> {
  /**
   * One local view variable is reused for each lookup in turn. findRequiredView fails with the
   * given description when an id is absent, and castView converts the view to the field's declared
   * type. A layout missing any of these ids therefore stops binding at that lookup.
   */
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // re-enables clicks after the current one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titleLayout, "field 'mTitleLayout' and method 'click'");
    target.mTitleLayout = finder.castView(view, R.id.titleLayout, "field 'mTitleLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // title, titleImage, desc, gridView, listView, datePager, operateLayout and confirmLayout are
    // bound as fields only, with no listener.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.titleImage, "field 'mTitleImage'");
    target.mTitleImage = finder.castView(view, R.id.titleImage, "field 'mTitleImage'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'mGridLayout' and method 'click'");
    target.mGridLayout = finder.castView(view, R.id.gridLayout, "field 'mGridLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.datePager, "field 'datePager'");
    target.datePager = finder.castView(view, R.id.datePager, "field 'datePager'");
    // From here on, each button calls its own no-argument method instead of click, so the view
    // passed to doClick goes unused.
    view = finder.findRequiredView(source, R.id.leave, "field 'leave' and method 'leave'");
    target.leave = finder.castView(view, R.id.leave, "field 'leave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leave();
      }
    });
    view = finder.findRequiredView(source, R.id.sign, "field 'sign' and method 'sign'");
    target.sign = finder.castView(view, R.id.sign, "field 'sign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sign();
      }
    });
    view = finder.findRequiredView(source, R.id.operateLayout, "field 'operateLayout'");
    target.operateLayout = finder.castView(view, R.id.operateLayout, "field 'operateLayout'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.confirmLayout, "field 'confirmLayout'");
    target.confirmLayout = finder.castView(view, R.id.confirmLayout, "field 'confirmLayout'");
  }

  /**
   * Sets the same sixteen fields bound above back to null, so the activity drops its view
   * references. Any field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitleLayout = null;
    target.mTitle = null;
    target.mTitleImage = null;
    target.desc = null;
    target.mGridView = null;
    target.mGridLayout = null;
    target.mListView = null;
    target.datePager = null;
    target.leave = null;
    target.sign = null;
    target.operateLayout = null;
    target.cancel = null;
    target.submit = null;
    target.confirmLayout = null;
  }
}

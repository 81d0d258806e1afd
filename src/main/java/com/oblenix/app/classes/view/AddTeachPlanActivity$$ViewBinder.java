/*
 * Connects an AddTeachPlanActivity to its layout. bind looks up eleven views by id and stores each
 * in the matching activity field. On five of them it puts a debounced click listener that forwards
 * the clicked view to target.OnClick, where the view id decides the action. unbind clears the same
 * fields afterwards. Field names and R.id values here must stay in step with the activity's @Bind
 * and @OnClick annotations.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class AddTeachPlanActivity$$ViewBinder<T extends AddTeachPlanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the source, and the quoted text names the
   * field and method in that error. castView then casts to the field's declared type, so a layout
   * view of another class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, which guards publish and the other buttons against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'OnClick'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // Title, wait count, plan title, word limit, grid and content are bound without listeners; the
    // activity drives them from its own code.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'mWaitUploadLayout' and method 'OnClick'");
    target.mWaitUploadLayout = finder.castView(view, R.id.waitUploadLayout, "field 'mWaitUploadLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    target.mWaitUploadNum = finder.castView(view, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    view = finder.findRequiredView(source, R.id.picture, "field 'picture' and method 'OnClick'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera, "field 'camera' and method 'OnClick'");
    target.camera = finder.castView(view, R.id.camera, "field 'camera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.planTitle, "field 'planTitle'");
    target.planTitle = finder.castView(view, R.id.planTitle, "field 'planTitle'");
    view = finder.findRequiredView(source, R.id.wordLimit, "field 'wordLimit'");
    target.wordLimit = finder.castView(view, R.id.wordLimit, "field 'wordLimit'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.planContent, "field 'planContent'");
    target.planContent = finder.castView(view, R.id.planContent, "field 'planContent'");
  }

  /**
   * Nulls every field that bind assigned; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mWaitUploadLayout = null;
    target.mWaitUploadNum = null;
    target.picture = null;
    target.camera = null;
    target.planTitle = null;
    target.wordLimit = null;
    target.gridView = null;
    target.planContent = null;
  }
}

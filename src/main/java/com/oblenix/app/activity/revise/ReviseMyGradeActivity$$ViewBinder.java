/*
 * Wires the fifteen view fields of ReviseMyGradeActivity to the views in its layout and clears
 * them again. bind looks up each id in source through the Finder, casts the view to the field's
 * declared type and stores it on the target. The left and right buttons also get click listeners
 * that forward to the target's OnClick. unbind is meant to run after bind, once the views are no
 * longer used, and sets every field that bind filled back to null.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMyGradeActivity$$ViewBinder<T extends ReviseMyGradeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is missing from
   * source, so every field set below is non-null once bind returns. The quoted text is used only
   * for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    // castView checks the found view against the field's declared type (Button here) and fails
    // with the quoted description on a mismatch, so the layout's view types and the field types
    // must agree.
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener drops extra clicks that arrive in quick succession, so a fast double
    // tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'OnClick'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    // Same handler as the left button; OnClick tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The remaining fields get no listeners. Each stat (wisdom, attractive, active) has a
    // description text, an image, a progress image and a number text, all filled in later by the
    // activity's initView.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.wisdomDesc, "field 'wisdomDesc'");
    target.wisdomDesc = finder.castView(view, R.id.wisdomDesc, "field 'wisdomDesc'");
    view = finder.findRequiredView(source, R.id.wisdomImg, "field 'wisdomImg'");
    target.wisdomImg = finder.castView(view, R.id.wisdomImg, "field 'wisdomImg'");
    view = finder.findRequiredView(source, R.id.wisdomProgress, "field 'wisdomProgress'");
    target.wisdomProgress = finder.castView(view, R.id.wisdomProgress, "field 'wisdomProgress'");
    view = finder.findRequiredView(source, R.id.wisdomNum, "field 'wisdomNum'");
    target.wisdomNum = finder.castView(view, R.id.wisdomNum, "field 'wisdomNum'");
    view = finder.findRequiredView(source, R.id.attractiveDesc, "field 'attractiveDesc'");
    target.attractiveDesc = finder.castView(view, R.id.attractiveDesc, "field 'attractiveDesc'");
    view = finder.findRequiredView(source, R.id.attractiveImg, "field 'attractiveImg'");
    target.attractiveImg = finder.castView(view, R.id.attractiveImg, "field 'attractiveImg'");
    view = finder.findRequiredView(source, R.id.attractiveProgress, "field 'attractiveProgress'");
    target.attractiveProgress = finder.castView(view, R.id.attractiveProgress, "field 'attractiveProgress'");
    view = finder.findRequiredView(source, R.id.attractiveNum, "field 'attractiveNum'");
    target.attractiveNum = finder.castView(view, R.id.attractiveNum, "field 'attractiveNum'");
    view = finder.findRequiredView(source, R.id.activeDesc, "field 'activeDesc'");
    target.activeDesc = finder.castView(view, R.id.activeDesc, "field 'activeDesc'");
    view = finder.findRequiredView(source, R.id.activeImg, "field 'activeImg'");
    target.activeImg = finder.castView(view, R.id.activeImg, "field 'activeImg'");
    view = finder.findRequiredView(source, R.id.activeProgress, "field 'activeProgress'");
    target.activeProgress = finder.castView(view, R.id.activeProgress, "field 'activeProgress'");
    view = finder.findRequiredView(source, R.id.activeNum, "field 'activeNum'");
    target.activeNum = finder.castView(view, R.id.activeNum, "field 'activeNum'");
  }

  /**
   * Only drops the activity's references and leaves the click listeners on the views, so any field
   * access after this call sees null.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.wisdomDesc = null;
    target.wisdomImg = null;
    target.wisdomProgress = null;
    target.wisdomNum = null;
    target.attractiveDesc = null;
    target.attractiveImg = null;
    target.attractiveProgress = null;
    target.attractiveNum = null;
    target.activeDesc = null;
    target.activeImg = null;
    target.activeProgress = null;
    target.activeNum = null;
  }
}

/*
 * Connects the activity's view fields and its single click handler to the inflated layout. bind
 * looks up each view by id, casts it into the matching field on the target, and gives five of them
 * (left, right, waitUploadLayout, picture, camera) a debounced listener that forwards to the
 * target's click method, which tells them apart by view id. unbind clears the same twelve fields,
 * so the target stops holding the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMEditNutritionActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseMEditNutritionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to the view just found,
    // so each setOnClickListener must stay directly after its own findRequiredView.
    View view;
    // findRequiredView throws when no view has this id and names the field and method in its
    // message, so a layout missing any of these ids fails during bind rather than later with a
    // null field.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener drops clicks on any debounced view until its posted re-enable runs,
    // so a fast double tap on save reaches click only once.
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
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'mWaitUploadLayout' and method 'click'");
    target.mWaitUploadLayout = finder.castView(view, R.id.waitUploadLayout, "field 'mWaitUploadLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    target.mWaitUploadNum = finder.castView(view, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.picture, "field 'picture' and method 'click'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera, "field 'camera' and method 'click'");
    target.camera = finder.castView(view, R.id.camera, "field 'camera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.wordLength, "field 'wordLength'");
    target.wordLength = finder.castView(view, R.id.wordLength, "field 'wordLength'");
  }

  /**
   * Only the fields are nulled and listeners stay on the views; any later access from the target,
   * such as a network callback, then sees null.
   */
  @Override
  public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mWaitUploadLayout = null;
    target.mWaitUploadNum = null;
    target.date = null;
    target.picture = null;
    target.camera = null;
    target.content = null;
    target.gridView = null;
    target.desc = null;
    target.wordLength = null;
  }
}

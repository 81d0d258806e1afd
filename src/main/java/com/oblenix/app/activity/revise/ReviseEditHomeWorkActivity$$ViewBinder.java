/*
 * Wires the views of a ReviseEditHomeWorkActivity to its fields and sends taps to its click
 * method. bind looks up each view by id in the source and casts it into the matching target field.
 * For the two header buttons, the waiting-upload strip and the picture and camera icons, it also
 * attaches a debouncing listener that passes the tapped view to target.click. unbind nulls every
 * field that bind set, so it belongs after bind once the views are no longer needed.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseEditHomeWorkActivity$$ViewBinder<T extends ReviseEditHomeWorkActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is attached right after its cast,
    // before the variable moves on to the next view.
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // ButterKnife's DebouncingOnClickListener ignores a tap that lands before it re-enables
    // itself, so a quick double tap does not call click twice.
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
    // This view and the others below with no listener are only bound; findRequiredView makes
    // binding fail if an id is absent from the layout.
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

  @Override
  public void unbind(T target) {
    // Each field is cleared so the target no longer holds its views after unbinding.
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

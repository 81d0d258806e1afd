/*
 * Binds the post-editing screen's views to its fields and hooks up their clicks, then clears those
 * fields again. bind looks up each of the ten views by id in the given source, casts it and stores
 * it on the activity. It gives three of them (left, right and image) debouncing click listeners
 * that call the activity's onViewClicked. unbind sets the same ten fields back to null, so it must
 * only run after bind.
 */
package com.oblenix.app.activity.revise.community;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class NoteContentEditActivity$$ViewBinder<T extends NoteContentEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the layout lacks that id, so
   * the layout must hold all ten views. The single local view is reused, and each listener is set
   * right after the lookup of the view it belongs to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.noteTitle, "field 'noteTitle'");
    target.noteTitle = finder.castView(view, R.id.noteTitle, "field 'noteTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.image, "field 'image' and method 'onViewClicked'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'waitUploadNum'");
    target.waitUploadNum = finder.castView(view, R.id.waitUploadNum, "field 'waitUploadNum'");
    view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'waitUploadLayout'");
    target.waitUploadLayout = finder.castView(view, R.id.waitUploadLayout, "field 'waitUploadLayout'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.imageLayout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.imageLayout, "field 'imageLayout'");
  }

  /**
   * Clears every reference that bind set, so the activity's views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.noteTitle = null;
    target.content = null;
    target.image = null;
    target.waitUploadNum = null;
    target.waitUploadLayout = null;
    target.scrollView = null;
    target.imageLayout = null;
  }
}

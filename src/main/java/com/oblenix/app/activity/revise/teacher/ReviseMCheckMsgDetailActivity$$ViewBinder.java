/*
 * Looks up each view of ReviseMCheckMsgDetailActivity by its resource id, casts it and stores it
 * in the matching target field. Clicks on the left, right and delete views are routed to the
 * target's single click method. bind must run after the activity's layout is set so the ids can be
 * found, and unbind clears the same eleven fields when the screen is torn down.
 */
package com.oblenix.app.activity.revise.teacher;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseMCheckMsgDetailActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.teacher.ReviseMCheckMsgDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error message.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap calls click only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    // All three clickable views share target.click, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    // The remaining views are stored as fields only and get no listener here.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.num, "field 'num'");
    target.num = finder.castView(view, R.id.num, "field 'num'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'click'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.videoLayout, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.videoLayout, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.videoThumbnail, "field 'videoThumbnail'");
    target.videoThumbnail = finder.castView(view, R.id.videoThumbnail, "field 'videoThumbnail'");
    view = finder.findRequiredView(source, R.id.voiceLayout, "field 'voiceLayout'");
    target.voiceLayout = finder.castView(view, R.id.voiceLayout, "field 'voiceLayout'");
    view = finder.findRequiredView(source, R.id.voiceImage, "field 'voiceImage'");
    target.voiceImage = finder.castView(view, R.id.voiceImage, "field 'voiceImage'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; listeners set in bind stay on the views.
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.content = null;
    target.num = null;
    target.delete = null;
    target.gridView = null;
    target.videoLayout = null;
    target.videoThumbnail = null;
    target.voiceLayout = null;
    target.voiceImage = null;
  }
}

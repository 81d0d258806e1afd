/*
 * Wires the views of a ReviseSAddCommentActivity to its annotated fields using ButterKnife's
 * generated-binder contract. bind looks up each view by id in the source, casts it into the
 * matching target field, and gives five of them a click listener that forwards to the target's
 * single click(View) method. unbind clears the same thirteen fields, so after it runs none of the
 * target's view references remain set.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class ReviseSAddCommentActivity$$ViewBinder<T extends ReviseSAddCommentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The order of lookups does not matter, but every id must exist in the inflated layout.
   * findRequiredView fails with the given description if a view is missing, so renaming a layout
   * id breaks binding here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The left, right, waitUploadLayout, picture and camera views are both stored and made
    // clickable. All five route to target.click, which then switches on the view id.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled. This keeps a fast double tap from submitting or opening a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Views that are only displayed or edited (title, counts, image, name, checkbox, content,
    // grid, word counter) get no listener.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.waitUploadLayout, "field 'mWaitUploadLayout' and method 'click'");
    target.mWaitUploadLayout = finder.castView(view, R.id.waitUploadLayout, "field 'mWaitUploadLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    target.mWaitUploadNum = finder.castView(view, R.id.waitUploadNum, "field 'mWaitUploadNum'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.picture, "field 'picture' and method 'click'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera, "field 'camera' and method 'click'");
    target.camera = finder.castView(view, R.id.camera, "field 'camera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.wordLength, "field 'wordLength'");
    target.wordLength = finder.castView(view, R.id.wordLength, "field 'wordLength'");
  }

  /**
   * This must clear the same fields bind set. Code that still runs after unbind, such as a late
   * network callback, then sees null views.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mWaitUploadLayout = null;
    target.mWaitUploadNum = null;
    target.imageView = null;
    target.name = null;
    target.checkBox = null;
    target.picture = null;
    target.camera = null;
    target.content = null;
    target.gridView = null;
    target.wordLength = null;
  }
}

/*
 * Binds the views of ReviseSIndexActivity: each view is looked up by id and cast into the matching
 * target field. The left button and the right image also get a debouncing click listener that
 * forwards to the target's click method. unbind nulls the same five fields, so the activity stops
 * holding the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseSIndexActivity$$ViewBinder<T extends ReviseSIndexActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the description string, if the id is missing from the layout,
    // so the layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // Both clickable views share target.click, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.rightImage, "field 'rightImage' and method 'click'");
    target.rightImage = finder.castView(view, R.id.rightImage, "field 'rightImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Clears exactly the fields set in bind.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.rightImage = null;
    target.listView = null;
  }
}

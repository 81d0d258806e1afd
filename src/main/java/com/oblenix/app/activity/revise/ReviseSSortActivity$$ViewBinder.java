/*
 * Connects ReviseSSortActivity's views to its fields. bind looks up each required view by id in
 * the given source, casts it into the matching field, and routes clicks on the left button and the
 * search image to the activity's click method. unbind clears the same six fields.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseSSortActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseSSortActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id only labels the field or method in any error raised
   * when a view is missing. The view variable is reused for each lookup, so each listener is
   * attached right after its own lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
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
    view = finder.findRequiredView(source, R.id.itemList, "field 'itemListView'");
    target.itemListView = finder.castView(view, R.id.itemList, "field 'itemListView'");
  }

  /**
   * Nulls every field that bind set, which is why the activity's network callbacks test listView
   * for null before touching the lists.
   */
  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.rightImage = null;
    target.listView = null;
    target.itemListView = null;
  }
}

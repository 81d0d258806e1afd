/*
 * Binds the five views the my-activities screen needs (left, title, right, noData, listView) from
 * source into the target's fields by id, and makes left call onViewClicked through a debouncing
 * click listener. findRequiredView requires each id to be present in the layout. unbind clears
 * every bound field.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseActiviesYoujiangMyActivity$$ViewBinder<T extends ReviseActiviesYoujiangMyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.noData = null;
    target.mListView = null;
  }
}

/*
 * Binds the same-name student screen's views into the activity's fields through ButterKnife's
 * binder contract. bind looks up each required view by id, casts it into its field, and gives the
 * left and right buttons a debouncing listener that forwards to the activity's OnClick; unbind
 * sets all four fields to null so the activity stops holding the views.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ReviseStudentNameSameActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseStudentNameSameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given description when the id is not in the
    // layout, so a layout without any of these four ids cannot be bound.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'OnClick'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing base class lets a burst of rapid taps reach OnClick only once.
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
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mListView = null;
  }
}

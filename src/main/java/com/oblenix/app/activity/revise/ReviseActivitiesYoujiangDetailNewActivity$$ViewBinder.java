/*
 * Connects the activity's layout to its fields and click handling. Each required view is found by
 * id in the source and cast into the matching field on the target. The left, right and add buttons
 * get a debouncing listener that forwards to the target's Click method. unbind clears the same
 * five fields, so the fields are only usable between bind and unbind.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

import me.maxwin.view.XListView;

public class ReviseActivitiesYoujiangDetailNewActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method that depend on this id, and it labels
    // the failure raised when the view is absent from the layout.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'Click'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener filters out rapid repeat taps before doClick runs, so Click sees one
    // event per tap. All three buttons share the same Click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'Click'");
    target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (XListView) finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'Click'");
    target.add = (Button) finder.castView(view, R.id.add, "field 'add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing each bound field drops the target's references to views that are no longer in use.
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.mListView = null;
    target.add = null;
  }
}

/*
 * Binds the views of ReviseMContentCheckNewActivity's layout into the activity's fields and routes
 * eight of those views' clicks to its onViewClicked method. bind looks up each id in the source
 * through the supplied Finder, casts it to the field's type and stores it on the target. Views
 * that also have a click handler get a debouncing listener that forwards to the target. unbind
 * later clears every field that bind filled, so it should run only after bind.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

/**
 * Typed on the activity or a subclass, so each assignment writes the fields that the activity
 * declares with package access.
 */
public class ReviseMContentCheckNewActivity$$ViewBinder<T extends ReviseMContentCheckNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // left, right, waitCheckTV, checkSuccessTv, checkFailTv, clean, findBtn and allGo all get the
    // same kind of listener, and onViewClicked tells them apart by view id.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener suppresses rapid repeat clicks and then calls doClick with the
    // clicked view, which is passed on as the id source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onViewClicked'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookup-only views such as this one get a field but no listener.
    view = finder.findRequiredView(source, R.id.keyListView, "field 'keyListView'");
    target.keyListView = finder.castView(view, R.id.keyListView, "field 'keyListView'");
    view = finder.findRequiredView(source, R.id.waitCheckTV, "field 'waitCheckTV' and method 'onViewClicked'");
    target.waitCheckTV = finder.castView(view, R.id.waitCheckTV, "field 'waitCheckTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkSuccessTv, "field 'checkSuccessTv' and method 'onViewClicked'");
    target.checkSuccessTv = finder.castView(view, R.id.checkSuccessTv, "field 'checkSuccessTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkFailTv, "field 'checkFailTv' and method 'onViewClicked'");
    target.checkFailTv = finder.castView(view, R.id.checkFailTv, "field 'checkFailTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.findET, "field 'findET'");
    target.findET = finder.castView(view, R.id.findET, "field 'findET'");
    view = finder.findRequiredView(source, R.id.clean, "field 'clean' and method 'onViewClicked'");
    target.clean = finder.castView(view, R.id.clean, "field 'clean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.findBtn, "field 'findBtn' and method 'onViewClicked'");
    target.findBtn = finder.castView(view, R.id.findBtn, "field 'findBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.findLayout, "field 'findLayout'");
    target.findLayout = finder.castView(view, R.id.findLayout, "field 'findLayout'");
    // listView is cast to the project's DynamicListView, so the layout must use that class for
    // this id or the cast fails.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.allGo, "field 'allGo' and method 'onViewClicked'");
    target.allGo = finder.castView(view, R.id.allGo, "field 'allGo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.allGoLayout, "field 'allGoLayout'");
    target.allGoLayout = finder.castView(view, R.id.allGoLayout, "field 'allGoLayout'");
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
    view = finder.findRequiredView(source, R.id.waitCheckLine, "field 'waitCheckLine'");
    target.waitCheckLine = finder.castView(view, R.id.waitCheckLine, "field 'waitCheckLine'");
    view = finder.findRequiredView(source, R.id.checkSuccessLine, "field 'checkSuccessLine'");
    target.checkSuccessLine = finder.castView(view, R.id.checkSuccessLine, "field 'checkSuccessLine'");
    view = finder.findRequiredView(source, R.id.checkFailLine, "field 'checkFailLine'");
    target.checkFailLine = finder.castView(view, R.id.checkFailLine, "field 'checkFailLine'");
    view = finder.findRequiredView(source, R.id.stateLayout, "field 'stateLayout'");
    target.stateLayout = finder.castView(view, R.id.stateLayout, "field 'stateLayout'");
    view = finder.findRequiredView(source, R.id.lineLayout, "field 'lineLayout'");
    target.lineLayout = finder.castView(view, R.id.lineLayout, "field 'lineLayout'");
  }

  @Override
  public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.keyListView = null;
    target.waitCheckTV = null;
    target.checkSuccessTv = null;
    target.checkFailTv = null;
    target.findET = null;
    target.clean = null;
    target.findBtn = null;
    target.findLayout = null;
    target.listView = null;
    target.allGo = null;
    target.allGoLayout = null;
    target.noData = null;
    target.waitCheckLine = null;
    target.checkSuccessLine = null;
    target.checkFailLine = null;
    target.stateLayout = null;
    target.lineLayout = null;
  }
}

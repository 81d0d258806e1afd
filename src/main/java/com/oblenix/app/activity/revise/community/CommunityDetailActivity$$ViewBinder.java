/*
 * Connects CommunityDetailActivity's layout views to its fields and click handler through
 * ButterKnife. bind looks up each view by id in the source, casts it to the field's type and
 * assigns it. For edit, detailDes, editInToolbar and notification it also installs a debouncing
 * listener that passes the clicked view to target.onViewClicked. unbind clears the same fourteen
 * fields. bind needs the layout to be set first, because every lookup is required.
 */
package com.oblenix.app.activity.revise.community;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class CommunityDetailActivity$$ViewBinder<T extends com.oblenix.app.activity.revise.community.CommunityDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, so each listener has to be attached before
    // the variable is reassigned to the next view.
    View view;
    // findRequiredView throws with the given description when the id is absent from the source, so
    // a layout that lacks any of these views fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    // castView takes the target type from the field, so a layout element of an incompatible class
    // shows up here as a cast failure that names the field.
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClicked'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not call
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detailName, "field 'detailName'");
    target.detailName = finder.castView(view, R.id.detailName, "field 'detailName'");
    view = finder.findRequiredView(source, R.id.detailDes, "field 'detailDes' and method 'onViewClicked'");
    target.detailDes = finder.castView(view, R.id.detailDes, "field 'detailDes'");
    // This forwards the same way as for edit; onViewClicked tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'collapseToolbar'");
    target.collapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'collapseToolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.editInToolbar, "field 'editInToolbar' and method 'onViewClicked'");
    target.editInToolbar = finder.castView(view, R.id.editInToolbar, "field 'editInToolbar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notification, "field 'notification' and method 'onViewClicked'");
    target.notification = finder.castView(view, R.id.notification, "field 'notification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.messageCount, "field 'messageCount'");
    target.messageCount = finder.castView(view, R.id.messageCount, "field 'messageCount'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views, and those anonymous
    // classes still hold target.
    target.header = null;
    target.image = null;
    target.edit = null;
    target.detailName = null;
    target.detailDes = null;
    target.toolbar = null;
    target.collapseToolbar = null;
    target.tabs = null;
    target.viewpager = null;
    target.appBarLayout = null;
    target.toolbarTitle = null;
    target.editInToolbar = null;
    target.notification = null;
    target.messageCount = null;
  }
}

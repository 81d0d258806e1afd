/*
 * Connects TabFragment's list and refresh-layout fields to views found by id in an inflated
 * layout, casting each to its field type, and clears those fields when the binding is released.
 */
package com.oblenix.app.activity.revise.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TabFragment$$ViewBinder<T extends com.oblenix.app.activity.revise.community.TabFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup, so a layout without this id fails here instead of leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (RecyclerView) finder.castView(view, R.id.listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.refreshLayout = null;
  }
}

/*
 * Wires the category screen's views into its fields by looking each one up by id in the given
 * source, and sends clicks on the left and right buttons to the activity's click method through a
 * debouncing listener. bind has to run before the activity reads any of these fields. unbind sets
 * the same nine fields back to null.
 */
package com.oblenix.app.activity.revise;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The generic bound lets the field assignments and click calls reach the activity's
 * package-private members.
 */
public class ReviseSSortNewActivity$$ViewBinder<T extends ReviseSSortNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is the text ButterKnife puts in its error when no view with this id
    // is found, or when the view cannot be cast.
    view = (View) finder.findRequiredView(source, R.id.left, "field 'mLeft' and method 'click'");
    target.mLeft = (Button) finder.castView(view, R.id.left, "field 'mLeft'");
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // does not open the search screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.right, "field 'mRight' and method 'click'");
    target.mRight = (Button) finder.castView(view, R.id.right, "field 'mRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These views are only assigned and get no listener.
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.rightImage, "field 'rightImage'");
    target.rightImage = (ImageView) finder.castView(view, R.id.rightImage, "field 'rightImage'");
    view = (View) finder.findRequiredView(source, R.id.itemList, "field 'itemListView'");
    target.itemListView = (ListView) finder.castView(view, R.id.itemList, "field 'itemListView'");
    view = (View) finder.findRequiredView(source, R.id.iv, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.iv, "field 'imageView'");
    view = (View) finder.findRequiredView(source, R.id.recycleView, "field 'recycleView'");
    target.recycleView = (RecyclerView) finder.castView(view, R.id.recycleView, "field 'recycleView'");
    view = (View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.sortLayout, "field 'sortLayout'");
    target.sortLayout = (LinearLayout) finder.castView(view, R.id.sortLayout, "field 'sortLayout'");
  }

  @Override
  public void unbind(T target) {
    // After this, checks such as sortLayout != null in the activity see null. Delayed network
    // callbacks use that to skip UI work.
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.rightImage = null;
    target.itemListView = null;
    target.imageView = null;
    target.recycleView = null;
    target.refreshLayout = null;
    target.sortLayout = null;
  }
}

/*
 * Binds the activity's layout views into its fields and sends clicks on four of them to one shared
 * handler, then clears those fields again on unbind. bind must run after the content view is set,
 * because each required lookup fails when its id is absent from the layout. unbind nulls every
 * field it assigned, so the activity stops referencing its views once torn down.
 */
package com.oblenix.app.classes.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class ParentsWordsActivity$$ViewBinder<T extends ParentsWordsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by castView into the field's declared type; the description string is
   * only used in the error raised when the view is missing or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.titleLayout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar' and method 'OnClick'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    // titleBar, left, hide and show all get this same listener shape calling OnClick, which tells
    // them apart by view id; the debouncing listener drops a second tap arriving right after the
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'OnClick'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hide, "field 'hide' and method 'OnClick'");
    target.hide = finder.castView(view, R.id.hide, "field 'hide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.show, "field 'show' and method 'OnClick'");
    target.show = finder.castView(view, R.id.show, "field 'show'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.noData, "field 'noData'");
    target.noData = finder.castView(view, R.id.noData, "field 'noData'");
  }

  /**
   * Nulls the same eight fields that bind assigns, and in the same order.
   */
  @Override public void unbind(T target) {
    target.titleLayout = null;
    target.title = null;
    target.titleBar = null;
    target.listView = null;
    target.left = null;
    target.hide = null;
    target.show = null;
    target.noData = null;
  }
}

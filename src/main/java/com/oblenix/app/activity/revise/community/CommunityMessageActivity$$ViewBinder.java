/*
 * Connects the views of a CommunityMessageActivity to its fields and click handler through
 * ButterKnife's generated-binder pattern. bind looks up each view by id in the source, casts it to
 * the field's type and stores it on the target. The back button and the send button also get
 * listeners that forward to onViewClicked. unbind later clears the same seven fields.
 */
package com.oblenix.app.activity.revise.community;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

public class CommunityMessageActivity$$ViewBinder<T extends CommunityMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so the layout
    // must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.left, "field 'left' and method 'onViewClicked'");
    target.left = finder.castView(view, R.id.left, "field 'left'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on back or send reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.contentET, "field 'contentET'");
    target.contentET = finder.castView(view, R.id.contentET, "field 'contentET'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sendLayout, "field 'sendLayout'");
    target.sendLayout = finder.castView(view, R.id.sendLayout, "field 'sendLayout'");
  }

  /**
   * Clears every field bind set, so the target keeps no references to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.left = null;
    target.title = null;
    target.right = null;
    target.listView = null;
    target.contentET = null;
    target.btnSend = null;
    target.sendLayout = null;
  }
}

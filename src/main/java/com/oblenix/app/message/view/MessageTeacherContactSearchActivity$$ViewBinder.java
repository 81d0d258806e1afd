/*
 * Connects the search screen's five views to its fields and routes three of them to its onClick.
 * bind looks up each id with findRequiredView, which throws if the view is missing, and castView
 * converts the view to the field type. findBtn, clean and cancle also get a
 * DebouncingOnClickListener that forwards to target.onClick, matching the @OnClick ids on that
 * method. unbind nulls all five fields and leaves the click listeners on the views.
 */
package com.oblenix.app.message.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.oblenix.app.activity.R;

public class MessageTeacherContactSearchActivity$$ViewBinder<T extends MessageTeacherContactSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.findBtn, "field 'findBtn' and method 'onClick'");
    target.findBtn = finder.castView(view, R.id.findBtn, "field 'findBtn'");
    // ButterKnife's DebouncingOnClickListener ignores a repeated click that comes in quick
    // succession, so one tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clean, "field 'clean' and method 'onClick'");
    target.clean = finder.castView(view, R.id.clean, "field 'clean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findET and listView are only assigned; the activity adds their listeners itself in initView.
    view = finder.findRequiredView(source, R.id.findET, "field 'findET'");
    target.findET = finder.castView(view, R.id.findET, "field 'findET'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Called from onDestroy through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.findBtn = null;
    target.clean = null;
    target.findET = null;
    target.listView = null;
    target.cancle = null;
  }
}

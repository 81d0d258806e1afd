/*
 * Connects each field of the uninstall-app row holder to its view in an inflated row. bind looks
 * up every id through the finder, which fails with the given field description when an id is
 * missing, then casts the view to the field's type and stores it. unbind sets the same six fields
 * back to null so the holder stops referring to the row's views.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.CircularImage;

public class ReviseActivityUnInstallAppAdapter$ViewHolder$$ViewBinder<T extends ReviseActivityUnInstallAppAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view that the holder's constructor passes to ButterKnife.bind, and each pair
   * of lines handles one field on its own.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.headpic, "field 'mHeadpic'");
    target.mHeadpic = finder.castView(view, R.id.headpic, "field 'mHeadpic'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.hadSend, "field 'hadSend'");
    target.hadSend = finder.castView(view, R.id.hadSend, "field 'hadSend'");
    view = finder.findRequiredView(source, R.id.check, "field 'check'");
    target.check = finder.castView(view, R.id.check, "field 'check'");
  }

  @Override public void unbind(T target) {
    target.contentLayout = null;
    target.mHeadpic = null;
    target.mName = null;
    target.mContent = null;
    target.hadSend = null;
    target.check = null;
  }
}

/*
 * Connects five views in the contact fragment's inflated layout to that fragment's fields, and
 * releases them again. bind looks up each id with findRequiredView, which throws if the view is
 * missing and names the field in the message. castView then converts the view to the field's
 * declared type. unbind sets the same five fields to null, and the fragment's network callback
 * checks for that to skip a late response.
 */
package com.oblenix.app.message.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.revise.PinnedHeaderExpandableListView;

public class MessageTeacherContactActivity$$ViewBinder<T extends MessageTeacherContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.searchLayout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.findBtn, "field 'findBtn'");
    target.findBtn = finder.castView(view, R.id.findBtn, "field 'findBtn'");
    view = finder.findRequiredView(source, R.id.clean, "field 'clean'");
    target.clean = finder.castView(view, R.id.clean, "field 'clean'");
    view = finder.findRequiredView(source, R.id.findET, "field 'findET'");
    target.findET = finder.castView(view, R.id.findET, "field 'findET'");
    view = finder.findRequiredView(source, R.id.persionEx, "field 'persionEx'");
    target.persionEx = finder.castView(view, R.id.persionEx, "field 'persionEx'");
  }

  /**
   * Called through ButterKnife.unbind in the fragment's onDestroy; after this, every bound field
   * is null.
   */
  @Override public void unbind(T target) {
    target.searchLayout = null;
    target.findBtn = null;
    target.clean = null;
    target.findET = null;
    target.persionEx = null;
  }
}

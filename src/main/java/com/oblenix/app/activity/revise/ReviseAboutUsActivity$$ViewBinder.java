/*
 * Copies three views from the source into the about screen's fields: bind looks up each id, casts
 * the view to the field's type and assigns it, and unbind sets the same three fields back to null.
 */
package com.oblenix.app.activity.revise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseAboutUsActivity$$ViewBinder<T extends ReviseAboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Being a required lookup, it fails with the quoted field description when the layout lacks
    // the id, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.versionNum, "field 'versionNum'");
    target.versionNum = finder.castView(view, R.id.versionNum, "field 'versionNum'");
    view = finder.findRequiredView(source, R.id.updateText, "field 'updateText'");
    target.updateText = finder.castView(view, R.id.updateText, "field 'updateText'");
    view = finder.findRequiredView(source, R.id.updateIcon, "field 'updateIcon'");
    target.updateIcon = finder.castView(view, R.id.updateIcon, "field 'updateIcon'");
  }

  @Override public void unbind(T target) {
    target.versionNum = null;
    target.updateText = null;
    target.updateIcon = null;
  }
}

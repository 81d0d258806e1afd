/*
 * Binds ReviseVersionUpdateActivity's single @Bind field, mVersionDescription, to its view, and
 * clears it on unbind; the lookup fails if the layout lacks that id.
 */
package com.oblenix.app.activity.revise;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseVersionUpdateActivity$$ViewBinder<T extends ReviseVersionUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.versionDescription, "field 'mVersionDescription'");
    target.mVersionDescription = finder.castView(view, R.id.versionDescription, "field 'mVersionDescription'");
  }

  @Override public void unbind(T target) {
    target.mVersionDescription = null;
  }
}

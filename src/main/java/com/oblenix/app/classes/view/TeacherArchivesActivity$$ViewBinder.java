/*
 * Looks up TeacherArchivesActivity's left, right, title and rosterGridView views by id and casts
 * them into the matching fields. unbind sets the same four fields back to null. It attaches no
 * listeners; the activity sets its own click handlers in initView.
 */
package com.oblenix.app.classes.view;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class TeacherArchivesActivity$$ViewBinder<T extends com.oblenix.app.classes.view.TeacherArchivesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so
    // children_roster must contain all four ids.
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = finder.castView(view, R.id.left, "field 'mLeft'");
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = finder.castView(view, R.id.right, "field 'mRight'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.rosterGridView, "field 'rosterGridView'");
    target.rosterGridView = finder.castView(view, R.id.rosterGridView, "field 'rosterGridView'");
  }

  @Override public void unbind(T target) {
    target.mLeft = null;
    target.mRight = null;
    target.mTitle = null;
    target.rosterGridView = null;
  }
}

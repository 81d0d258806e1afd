/*
 * Fills the four view fields of ReviseTeacherCardRecordAdapter.ViewHolder by finding gridView,
 * headpic, name and content under the given source through ButterKnife's Finder and casting each
 * one to its field type. findRequiredView fails if an id is absent, using the quoted field name in
 * its message. unbind sets the same four fields back to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.view.CircularImage;

public class ReviseTeacherCardRecordAdapter$ViewHolder$$ViewBinder<T extends ReviseTeacherCardRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.headpic, "field 'mHeadpic'");
    target.mHeadpic = finder.castView(view, R.id.headpic, "field 'mHeadpic'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views.
    target.mGridView = null;
    target.mHeadpic = null;
    target.mName = null;
    target.mContent = null;
  }
}

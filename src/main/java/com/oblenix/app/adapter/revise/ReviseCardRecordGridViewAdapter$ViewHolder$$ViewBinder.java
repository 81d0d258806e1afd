/*
 * Fills a ReviseCardRecordGridViewAdapter.ViewHolder from a grid cell view. bind finds the image,
 * time and more-photos views by id and casts each into its holder field, failing with the named
 * field when one is absent. unbind sets the same three fields back to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.revise.ShapedImageView;

public class ReviseCardRecordGridViewAdapter$ViewHolder$$ViewBinder<T extends ReviseCardRecordGridViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.morePhotos, "field 'morePhotos'");
    target.morePhotos = finder.castView(view, R.id.morePhotos, "field 'morePhotos'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mTime = null;
    target.morePhotos = null;
  }
}

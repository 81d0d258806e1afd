/*
 * Binds the six view fields of ReviseActivitiesYoujiangAdapterNew.ViewHolder when ButterKnife.bind
 * is called on a holder. bind looks up each id as a required view in the source and casts it to
 * the field's type, naming the field in any error. unbind sets the same six fields back to null.
 */
package com.oblenix.app.adapter.revise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.view.RotateTextView;

public class ReviseActivitiesYoujiangAdapterNew$ViewHolder$$ViewBinder<T extends ReviseActivitiesYoujiangAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if an id is missing from the given row view, so every one of these
    // ids must exist in the row layout the adapter inflates.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.voteWords, "field 'voteWords'");
    target.voteWords = finder.castView(view, R.id.voteWords, "field 'voteWords'");
    view = finder.findRequiredView(source, R.id.voteNum, "field 'voteNum'");
    target.voteNum = finder.castView(view, R.id.voteNum, "field 'voteNum'");
    view = finder.findRequiredView(source, R.id.vote, "field 'vote'");
    target.vote = finder.castView(view, R.id.vote, "field 'vote'");
    view = finder.findRequiredView(source, R.id.prizeLevel, "field 'prizeLevel'");
    target.prizeLevel = finder.castView(view, R.id.prizeLevel, "field 'prizeLevel'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.name = null;
    target.voteWords = null;
    target.voteNum = null;
    target.vote = null;
    target.prizeLevel = null;
  }
}

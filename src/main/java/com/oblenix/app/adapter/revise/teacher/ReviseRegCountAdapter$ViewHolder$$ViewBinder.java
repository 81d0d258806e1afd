/*
 * Wires a ReviseRegCountAdapter.ViewHolder to the eleven views of one list row. ButterKnife.bind
 * in the holder's constructor reaches bind here, which finds each id inside the given row view and
 * casts it into the matching holder field. unbind later clears those fields so the holder no
 * longer holds the views.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.view.View;

import butterknife.ButterKnife;

import com.oblenix.app.activity.R;

public class ReviseRegCountAdapter$ViewHolder$$ViewBinder<T extends ReviseRegCountAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>
{
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source)
	{
		// Reused for every lookup; each found view is cast and stored before the next lookup
		// overwrites it.
		View view;
		// findRequiredView fails with an error naming the quoted field if the row layout lacks
		// this id, so every id below must exist in the inflated layout.
		view = finder.findRequiredView(source, R.id.headPic, "field 'headPic'");
		target.headPic = finder.castView(view, R.id.headPic, "field 'headPic'");
		view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
		target.userName = finder.castView(view, R.id.userName, "field 'userName'");
		view = finder.findRequiredView(source, R.id.regTotal, "field 'regTotal'");
		target.regTotal = finder.castView(view, R.id.regTotal, "field 'regTotal'");
		view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
		target.textView = finder.castView(view, R.id.textView, "field 'textView'");
		view = finder.findRequiredView(source, R.id.parkTotal, "field 'parkTotal'");
		target.parkTotal = finder.castView(view, R.id.parkTotal, "field 'parkTotal'");
		view = finder.findRequiredView(source, R.id.registerTotal, "field 'registerTotal'");
		target.registerTotal = finder.castView(view, R.id.registerTotal, "field 'registerTotal'");
		view = finder.findRequiredView(source, R.id.attendTotal, "field 'attendTotal'");
		target.attendTotal = finder.castView(view, R.id.attendTotal, "field 'attendTotal'");
		view = finder.findRequiredView(source, R.id.regTotalTv, "field 'regTotalTv'");
		target.regTotalTv = finder.castView(view, R.id.regTotalTv, "field 'regTotalTv'");
		view = finder.findRequiredView(source, R.id.parkTotalTv, "field 'parkTotalTv'");
		target.parkTotalTv = finder.castView(view, R.id.parkTotalTv, "field 'parkTotalTv'");
		view = finder.findRequiredView(source, R.id.registerTotalTv, "field 'registerTotalTv'");
		target.registerTotalTv = finder.castView(view, R.id.registerTotalTv, "field 'registerTotalTv'");
		view = finder.findRequiredView(source, R.id.attendTotalTv, "field 'attendTotalTv'");
		target.attendTotalTv = finder.castView(view, R.id.attendTotalTv, "field 'attendTotalTv'");
	}

	/**
	 * Nulls exactly the eleven fields set in bind, so the holder must be bound again before its
	 * views are used.
	 */
	@Override
	public void unbind(T target)
	{
		target.headPic = null;
		target.userName = null;
		target.regTotal = null;
		target.textView = null;
		target.parkTotal = null;
		target.registerTotal = null;
		target.attendTotal = null;
		target.regTotalTv = null;
		target.parkTotalTv = null;
		target.registerTotalTv = null;
		target.attendTotalTv = null;
	}
}

package com.oblenix.app.adapter.revise;

import android.content.Context;

import com.oblenix.app.model.revise.SGood;

import java.util.List;

/**
 * Goods of the chosen mall category, shown like the mall home's goods rows.
 */
public class ReviseSSortAdapter extends ReviseSIndexAdapter {

	public ReviseSSortAdapter(Context context, List<SGood> list) {
		super(context, list);
	}
}

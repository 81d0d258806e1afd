/*
 * Binds CustemObject items through the behaviour inherited from AbstractSpinerAdapter, adding only
 * the context constructor.
 */
package com.oblenix.app.adapter;

import android.content.Context;

import com.oblenix.app.view.CustemObject;

public class CustemSpinerAdapter extends AbstractSpinerAdapter<CustemObject> {
	public CustemSpinerAdapter(Context mContext) {
		super(mContext);
	}
}

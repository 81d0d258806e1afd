package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oblenix.app.adapter.AbstractSpinerAdapter;

/**
 * The login screen's drop-down of recently used accounts: a list under the account field. Picking
 * a row closes it and reports the row to the IOnItemSelectListener.
 */
public class AccountSpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private final ListView listView;
	private AbstractSpinerAdapter adapter;
	private AbstractSpinerAdapter.IOnItemSelectListener itemSelectListener;

	public AccountSpinerPopWindow(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for a touch outside to close the window.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setAdatper(AbstractSpinerAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		this.itemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		if (itemSelectListener != null) {
			itemSelectListener.onItemClick(pos);
		}
	}
}

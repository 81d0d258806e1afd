package com.oblenix.app.adapter.revise;

import android.content.Context;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ClassRosterAdapter;

import java.util.List;

/**
 * Mall category names in the side list; the chosen one is highlighted in the mall's red.
 */
public class ReviseSSortItemAdapter extends ClassRosterAdapter {

	public ReviseSSortItemAdapter(Context context, List<String> list) {
		super(context, list, R.color.MallRed);
	}
}

/*
 * Draws a side list of strings and highlights one row, the stored position. The highlighted row
 * gets a chosen text colour on white, and the rest get dark grey text on the side background. The
 * public constructor picks orange, while subclasses pass their own colour through the protected
 * constructor, as the mall category list does with red. setPosition moves the highlight and
 * redraws at once.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.List;

/**
 * Side list of names (classes, departments, check filters); the chosen one is shown orange on
 * white, the others grey.
 */
public class ClassRosterAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row. It starts at 0, so the first name is highlighted before any
	 * tap.
	 */
	private int position = 0;
	/**
	 * Colour resource id, resolved through the context's resources on every draw.
	 */
	private final int selectedColor;

	public ClassRosterAdapter(Context context, List<String> list) {
		this(context, list, R.color.font_color_Orange);
	}

	/** selectedColor: the colour resource of the chosen name's text. */
	protected ClassRosterAdapter(Context context, List<String> list, int selectedColor) {
		this.context = context;
		this.list = list;
		this.selectedColor = selectedColor;
		inflater = LayoutInflater.from(context);
	}

	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapters_text_item, parent, false);
		}
		// The row itself is cast to TextView, which works only while the inflated layout's root is
		// a TextView.
		TextView text = (TextView) convertView;
		text.setText(list.get(position));
		boolean selected = position == this.position;
		// Both colours are set on every call so a recycled row drops an old highlight.
		text.setTextColor(context.getResources().getColor(selected ? selectedColor : R.color.font_color_darkGrey));
		text.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.adapters_side_bg));
		return convertView;
	}
}

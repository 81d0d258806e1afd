/*
 * Lists names from maps and decides the checked row in two stages. At first the row whose guid
 * matches the guid from the constructor is checked; once setChecked gets an index of 0 or above,
 * that index is checked instead. setList swaps the rows and refreshes but keeps the chosen index.
 * An index picked before the swap then marks whatever row sits at that place in the new list.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Departments or roles (keys guid, name) to pick for a staff member. The row whose guid is the
 * current one is checked until another row is chosen.
 */
public class ReviseSelectTeaDepartRoleAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater inflater;
	/**
	 * Guid of the current department or role. Null leaves every row unchecked until an index is
	 * set.
	 */
	private String checkedGuid;
	/** -1: the current guid decides */
	private int checkedPosition = -1;

	public ReviseSelectTeaDepartRoleAdapter(Context context, List<Map<String, String>> list, String checkedGuid) {
		this.list = list;
		this.checkedGuid = checkedGuid;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Map<String, String>> list) {
		this.list = list;
		// Redraws at once with the new rows; the checked index and the current guid stay as they
		// were.
		notifyDataSetChanged();
	}

	public void setChecked(int checkedPosition) {
		this.checkedPosition = checkedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_check_item, parent, false);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(map.get("name"));
		// Any index of 0 or above wins over the guid. For example, with the current guid on row 2
		// and setChecked(0), only row 0 shows the mark. Setting -1 hands the choice back to the
		// guid.
		boolean checked = checkedPosition >= 0 ? position == checkedPosition
				: checkedGuid != null && checkedGuid.equals(map.get("guid"));
		convertView.findViewById(R.id.checkMark).setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}
}

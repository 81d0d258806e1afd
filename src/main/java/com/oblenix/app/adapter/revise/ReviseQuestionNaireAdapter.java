/*
 * Turns each questionnaire into a row of the shared title, content and time layout. The row holds
 * its title, a line joining the founder's name with the number of people who took part, and its
 * answering period.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.QuestionNaire;

import java.util.List;

/**
 * Questionnaires: title, who made it and how many answered, and the answering period.
 */
public class ReviseQuestionNaireAdapter extends BaseAdapter {

	private List<QuestionNaire> list;
	private LayoutInflater inflater;

	public ReviseQuestionNaireAdapter(Context context, List<QuestionNaire> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public QuestionNaire getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated. A recycled one keeps its old views, and all three texts
		// are overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.title_content_time_item, parent, false);
		}
		// With a null founderName the line starts at the count, so an actorNum of 12 gives 12人参与.
		// With a name, two spaces separate the name from the count.
		QuestionNaire item = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.content)).setText(
				(item.founderName == null ? "" : item.founderName + "  ") + item.actorNum + "人参与");
		((TextView) convertView.findViewById(R.id.time)).setText(item.startTimeStr + " 至 " + item.endTimeStr);
		return convertView;
	}
}

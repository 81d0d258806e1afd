/*
 * Shows each terminal in a dialog list as either offline or counting down to when it runs. getView
 * parses the terminal's last update time and adds its heartbeat interval in seconds to get a
 * deadline. A deadline before now marks the row offline in red; otherwise the row shows the
 * seconds left in green.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Terminal;
import com.oblenix.app.util.SharePreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReviseTerminalStateDialogAdapter extends BaseAdapter {

	//xml转变view的视图填充器
	private LayoutInflater inflater;
	private List<Terminal> list;
	private Context context;
	/**
	 * 用于存储Preference的key:value,简化读取存储数据
	 **/
	protected SharePreferenceUtil sp = null;

	public ReviseTerminalStateDialogAdapter(Context context, List<Terminal> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Opens the "saveUser" preferences, which this adapter does not read in the shown code.
		sp = new SharePreferenceUtil(context, "saveUser");
		Log.i("ReviseMTerminalStateAdapter", "===list="+list.size());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("===", ("getView"));
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_item_terminal_state,parent,false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Terminal terminal = list.get(position);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If the update time fails to parse, date stays 0, so the deadline becomes heartSpeedtime
		// seconds after the epoch and the row shows offline.
		long date = 0;
		try {
			date = format.parse(terminal.updateTimeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		long current = System.currentTimeMillis();
		// Example: updated at time T with heartSpeedtime 30 and now at T plus 10 000 ms, the
		// deadline is T plus 30 000 ms, so the row shows 20 and "S后执行"; the remaining milliseconds
		// are divided by 1000 as whole numbers, so 19 999 ms shows 19.
		if (date + terminal.heartSpeedtime * 1000 < current) {
			holder.name.setText(terminal.terminalName);
			holder.state.setText("离线");
			holder.state.setTextColor(context.getResources().getColor(R.color.red));
			holder.desc.setText(",请检查网络");
		}else {
			holder.name.setText(terminal.terminalName+"发送成功,");
			holder.state.setText((date + terminal.heartSpeedtime * 1000 - current) / 1000 + "");
			holder.state.setTextColor(context.getResources().getColor(R.color.green));
			holder.desc.setText("S后执行");
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView state;
		public TextView desc;
	}
}

/*
 * Lists terminal tasks, each row showing the terminal's name, a device icon, an online or offline
 * state, and the task type joined with its delivery status. getView reuses the row's holder
 * through the view tag and picks the icon from terminalType. It compares the parsed update time
 * plus the heartbeat interval with the clock. It then fills desc from the two switch statements on
 * type and status.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.TerminalTask;
import com.oblenix.app.util.SharePreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReviseMTerminalTaskAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private List<TerminalTask> list;
    private Context context;
    /**
     * Opened on the saveUser preferences in the constructor; getView does not read it.
     */
    protected SharePreferenceUtil sp = null;

	public ReviseMTerminalTaskAdapter(Context context, List<TerminalTask> list) {
		super();
		this.list = list;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		sp= new SharePreferenceUtil(context, "saveUser");
		// Calls size on the list, so the constructor throws when the list is null.
		Log.i("ReviseMTerminalTaskAdapter", "===list="+list.size());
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
		 Log.i("===", "getView");
		 if(convertView == null){
			 holder = new ViewHolder();
			 convertView = inflater.inflate(R.layout.revise_listview_item_terminal_task, parent, false);
			 holder.name = (TextView)convertView.findViewById(R.id.name);
			 holder.state = (TextView)convertView.findViewById(R.id.state);
			 holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			 holder.desc = (TextView)convertView.findViewById(R.id.desc);
			 convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder)convertView.getTag();
		 }
		 
		 TerminalTask task = list.get(position);		 
		 holder.name.setText(task.terminalName);
		 
		 // Types 1 and 0 each have their own icon; every other value, including negatives, gets
		 // the third icon.
		 if(task.terminalType==1){
			 holder.imageView.setImageResource(R.drawable.biguaji);
		 }else if(task.terminalType==0){
			 holder.imageView.setImageResource(R.drawable.shouchiji);
		 }else{
			 holder.imageView.setImageResource(R.drawable.chufangapp);
		 }
		 // A new formatter is created on each call and parses in the device's default time zone.
		 // updateTimeStr must match this date plus 24-hour-time pattern down to the seconds.
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 
		 long updateTime = 0l;
		try {
			// If parsing fails, updateTime stays 0, so the row reads offline unless heartSpeedtime
			// alone exceeds the current epoch milliseconds.
			updateTime = df.parse(task.updateTimeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 // offline once the heartbeat interval has passed since the last update
		 if(task.heartSpeedtime+updateTime<System.currentTimeMillis()){
			 holder.state.setText("离线");
			 holder.state.setTextColor(context.getResources().getColor(R.color.red));
		 }else{
			 holder.state.setText("在线");
			 holder.state.setTextColor(context.getResources().getColor(R.color.green));
		 }
		 
		 // A code missing from the switch leaves type empty, so desc shows only the status phrase.
		 String type = "";
		 switch (task.type) {
		 case 1000:
					type = "人员信息";
					break;
		 case 1001:
					type = "校车信息";
					break;
		 case 2001:
					type = "新闻动态";
					break;
		 case 2002:
					type = "通知公告";
					break;
		 case 2003:
					type = "教育教学";
					break;
		 case 2004:
					type = "幼儿成长";
					break;
		 case 2005:
					type = "招生公告";
					break;
		 case 2006:
					type = "招聘信息";
					break;
		 case 2007:
					type = "入园须知";
					break;
		 case 3000:
					type = "配置文件";
					break;
		 case 4000:
					type = "园所介绍";
					break;
		 case 4001:
					type = "滚动提示";
					break;
		 case 4002:
					type = "联系我们";
					break;
		 case 5001:
					type = "快乐时光";
					break;
		 case 5002:
					type = "幼儿作品";
					break;
		 case 5003:
					type = "园丁风采";
					break;
			 
		 case 5004:
					type = "园景园貌";
					break;
		 case 5005:
					type = "明星教师 ";
					break;
		 case 5006:
					type = "明星幼儿";
					break;
			 
		 case 6001:
					type = "快乐时光相片";
					break;
		 case 6002:
					type = "幼儿作品相片";
					break;
		 case 6003:
					type = "园丁风采相片";
					break;
		 case 6004:
					type = "园景园貌相片";
					break;
		 case 6005:
					type = "明星教师相片";
					break;
		 case 6006:
					type = "明星幼儿相片";
					break;
					
		 case 7000:
					type = "待机1050x1680";
					break;
		 case 7001:
					type = "待机768x640";
					break;
		 case 7002:
					type = "待机768x435";
					break;
					
		 case 7003:
					type = "待机750x90";
					break;
		 case 7004:
					type = "广告1050x1680";
					break;
		 	case 7005: 
					type = "广告1050x840";
					break;
		 case 8000:
					type = "初始化数据库";
					break;
		 case 8001:
					type = "初始化APP";
					break;
		 case 9000:
					type = "补丁文件";
					break;
		 case 9001:
					type = "老板补丁 ";
					break;
		 case 9999:
					type = "清理任务";
					break;
				default:
					break;
		 }
		 // A status outside 0 to 6 sets no text, so the recycled desc view keeps whatever it
		 // showed before.
		 switch (task.status) {
		 	case 0:
					holder.desc.setText(type+"未下发");
					break;
		 	case 1:
					holder.desc.setText(type+"已下发 ");
					break;
					
		 	case 2://执行中
					holder.desc.setText(type+"正在执行");
					break;
					
		 	case 3:
					holder.desc.setText(type+"下发成功");
					break;
					
		 	case 4:
					holder.desc.setText(type+"下发失败");
					break;
		 	case 5://下发失败5次
					holder.desc.setText(type+"下发失败5次");
					break;
		 	case 6:
					holder.desc.setText(type+"出现未知错误");
					break;
	 	    default:
					break;
		 }
			 
		 
		 return convertView;
	}
	/**
	 * Caches the four child views, which are looked up once per inflated row.
	 */
	public class ViewHolder{	
		public TextView name;
		public TextView state;
		public ImageView imageView;
		public TextView desc;
	}

}

/*
 * A Spinner whose click opens a custom dialog listing the strings given to setList under a title,
 * in place of the standard popup. Picking a row selects it, keeps its text in Msg, stores its
 * index in Constant.SpinnerItemPosition and closes the dialog. It then broadcasts
 * action_permission through the view's context. setList must come before a click or setDefault,
 * since both index the stored array.
 */
package com.oblenix.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.Constant;

public class CustomSpinnerSecond extends Spinner {
	private Dialog dialog = null;
	private String[] list;
	//弹出列表的值
	private String title, Msg;
	//弹出列表的标题、改变后的弹出列表值
	public Context context;

	public CustomSpinnerSecond(Context context) {
		super(context);
		// The context is taken from the view itself, so the dialog and broadcast work without
		// setList supplying one.
		this.context = this.getContext();
	}
	
	/**
	 * The display adapter is set only by this constructor, not by the one-argument
	 * form.
	 */
	public CustomSpinnerSecond(Context context, AttributeSet attrs) {
		super(context, attrs);
		//得到一个上下文对象
		this.context = this.getContext();
		//如果不是布局编辑器预览模式 设置适配器
		if (!this.isInEditMode()) {
			//对适配器进行赋值
			this.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					// A list that is set but empty reports zero rows; otherwise the adapter
					// reports one row, formatted from list[position].
					return (list != null && list.length == 0) ? 0 : 1;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					System.out.println("1111111111111111111111111");
					//对自定义选择框的显示内容进行格式化
					TextView tv = new TextView(getContext());
					System.out.println("===============" + list[position]);
					tv.setText("  " + list[position]);
					tv.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
					tv.setTextSize(16);
					return tv;
				}
			});
		}
	}
	
	//点击时弹出选择对话框
	public boolean performClick() {
		View titles = LayoutInflater.from(getContext()).inflate(R.layout.spinner_dialog, null);
		//titlevalue为自定义格式的Spanner选择框标题
		TextView titlevalue = (TextView) titles.findViewById(R.id.label);
		//动态赋值
		titlevalue.setText(title);
		ListView listview = (ListView) titles.findViewById(R.id.formcustomspinner_list);
		//初始化适配器
		ListviewAdapter adapter = new ListviewAdapter(context, getList());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onItemClick);
		ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog = new Dialog(context, R.style.spinnerDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.addContentView(titles, lay);
		return true;
	}
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			//点击自定义选择框里面用户选择后进行相应的处理
			setSelection(i);
			setMsg(list[i]);
			// The index is written before the broadcast is sent, so it is already set when
			// action_permission goes out.
			Constant.SpinnerItemPosition = i;
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			//通过广播发送权限设置
			Intent intent1 = new Intent();
			// There is no flag here: every selection sends this same action.
			intent1.setAction("action_permission");
			//发送广播
			context.sendBroadcast(intent1);
			
		}
	};
	
	//继承适配器,构造Listview
	class ListviewAdapter extends BaseAdapter {
		/**
		 * Times is the array returned by getList, the same one list holds.
		 */
		private String Times[];
		private Context context;
		
		public ListviewAdapter(Context context, String[] Times) {
			super();
			this.context = context;
			this.Times = Times;
		}
		
		public int getCount() {
			return Times == null ? 0 : Times.length;
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			//如果当前视图不存在且选择列表不为0
			if (null == convertView && list.length != 0) {
				viewHolder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dialog_item, null);
				
				viewHolder.SysTimes = (TextView) convertView.findViewById(R.id.itemText);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.SysTimes.setText(Times[position]);
			return convertView;
		}
		
		//每个列表项的视图
		class ViewHolder {
			public TextView SysTimes;
		}
	}
	
	public String[] getList() {
		return list;
	}
	
	//设定列表的具体值
	public void setList(String[] list, String value) {
		System.out.println("22222222222222222222222222222");
		
		System.out.println("CustomSpinnerSecond=========list:" + list.length);
		
		this.list = list;
		this.title = value;
		
	}
	
	public String getMsg() {
		return Msg;
	}
	
	public void setMsg(String msg) {
		Msg = msg;
	}
	
	// Spinner组件的赋默认值
	public void setDefault(int i) {
		setSelection(i);
		setMsg(list[i]);
		Constant.SpinnerItemPosition = i;
	}
}

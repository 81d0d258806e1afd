/*
 * Shows a list of registration progress records in a list view, one row per record, and turns each
 * record's numeric state and intent codes into text labels. getView reuses a recycled row when one
 * is offered, finding its text views through a ViewHolder kept in the row's tag, and otherwise
 * inflates a new row. The three mutators replace, overwrite or append records and then call
 * notifyDataSetChanged so the view redraws.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.RegProgressRecordData;

import java.util.List;

public class ReviseRegRecordListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater = null;
	
	private List<RegProgressRecordData> regProgressRecordDatas; 
	
	/**
	 * Intent codes 0 to 2 index this array directly, and code 99 shows index 3.
	 */
	private String[] intents = {"低","中","高","未知"};
	/**
	 * Indexed by state code, with code 4 folded onto index 3, so codes 3 and 4 show the same
	 * label.
	 */
	private String[] states = {"跟进中","成功报名","已入他园","入园"};
	
	private View.OnClickListener mlistener;
	/**
	 * Label index for the row being bound, set and read within a single getView call.
	 */
	private int statePosition ;
	
	public ReviseRegRecordListAdapter(Context context,List<RegProgressRecordData> regProgressRecordDatas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.regProgressRecordDatas = regProgressRecordDatas;
	}

	@Override
	public int getCount() {
		return regProgressRecordDatas.size();
	}

	@Override
	public RegProgressRecordData getItem(int position) {
		return regProgressRecordDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows a slot, not a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegProgressRecordData  regProgressRecordData = regProgressRecordDatas.get(position);
	    ViewHolder holder;  
        // No row to recycle: inflate one and attach its holder as the tag; otherwise the tag set
        // on an earlier call returns the holder.
        if (convertView == null) {  
        	convertView = inflater.inflate(R.layout.activity_reg_progress_record_item, null);
            holder = new ViewHolder(convertView);
           	holder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
    		holder.recordTime = (TextView) convertView.findViewById(R.id.record_time);
    		holder.recordPerson = (TextView) convertView.findViewById(R.id.record_person);
    		holder.noteTv = (TextView) convertView.findViewById(R.id.note_tv);
    		holder.intentTv = (TextView) convertView.findViewById(R.id.intent_tv);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder)convertView.getTag();  
        } 
        // Example: state 4 gives statePosition 3, and state 1 gives 1; state codes are expected to
        // be 0 to 4.
        if(regProgressRecordData.getState()==4){
        	statePosition = 3;
        }else{
        	statePosition = regProgressRecordData.getState();
        }
        holder.stateTv.setText(states[statePosition]);
        // Any intent other than 99 must be 0, 1 or 2 to index the array.
        if(regProgressRecordData.getIntent()==99){
        	holder.intentTv.setText("意向: "+intents[3]);
        }else{        	
        	holder.intentTv.setText("意向: "+intents[regProgressRecordData.getIntent()]);
        }
        holder.recordTime.setText(regProgressRecordData.getCreateTimeStr());
        holder.recordPerson.setText("跟进人: "+regProgressRecordData.getTeaName());
        holder.noteTv.setText(regProgressRecordData.getRmk());
        return convertView; 
	}
	
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to it show up on the
	 * next redraw.
	 */
	public void setRegProgressRecordDataList(List< RegProgressRecordData> RegProgressRecordDatas){
		this.regProgressRecordDatas = RegProgressRecordDatas;
		notifyDataSetChanged();
	}
	/**
	 * The position must lie within the current list size.
	 */
	public void setRegProgressRecordData(int position,RegProgressRecordData RegProgressRecordData){
		this.regProgressRecordDatas.set(position, RegProgressRecordData) ;
		notifyDataSetChanged();
	}
	public void addRegProgressRecordData(RegProgressRecordData RegProgressRecordData){
		this.regProgressRecordDatas.add(RegProgressRecordData) ;
		notifyDataSetChanged();
	}
	public void setOnClickListener(View.OnClickListener l)
	{
		mlistener=l;
	}
	
	  static class ViewHolder {
          @Bind(R.id.state_tv)
          TextView stateTv;
          @Bind(R.id.intent_tv)
          TextView intentTv;
          @Bind(R.id.record_person)
          TextView recordPerson;
          @Bind(R.id.record_time)
          TextView recordTime;
          @Bind(R.id.note_tv)
          TextView noteTv;

          ViewHolder(View view) {
              ButterKnife.bind(this, view);
          }
      }

}

/*
 * Shows the terminals whose terminalType is 1 as collapsible rows and lets the user edit and save
 * each terminal's power on/off times and reading entries. getData loads the list, and initContent
 * then builds one row per terminal. Opening a row calls getTerminalDetail, which fills that row
 * with boot rows and reading rows, split into teacher rows (readType 1) and student rows. The
 * widgets are tracked in per-position lists that line up with list. saveTerminalDetail reads them
 * back, checks the HH:mm times and the content, and posts the result, while showSelectDate fills
 * any time field.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ReviseMTerminalSettingAdapter;
import com.oblenix.app.model.revise.Terminal;
import com.oblenix.app.model.revise.TerminalBoot;
import com.oblenix.app.model.revise.TerminalDetail;
import com.oblenix.app.model.revise.TerminalRead;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MTerminalSettingFragment extends BaseFragment{
	
	DynamicListView mListView;
	private LinearLayout containerLayout;
	
	
	ReviseMTerminalSettingAdapter myAdapter;
	/**
	 * Holds the most recently opened picker; showSelectDate replaces it with a new instance on
	 * every call.
	 */
	TimePickerView tpv;
	/**
	 * Built in onCreateView before getData runs, because getData calls progressShow straight away
	 * and the dialog must already exist.
	 */
	private Dialog mDialog; 
	private SharePreferenceUtil sp;
	/**
	 * Holds the last parsed detail response and is overwritten on each fetch; saveTerminalDetail
	 * builds its own local object of the same name instead of using this one.
	 */
	TerminalDetail terminalDetail;
	private int type;
	/**
	 * Terminals left after filtering; a row's position is its index here and in every per-position
	 * widget list below.
	 */
	private ArrayList<Terminal>list=new ArrayList<Terminal>();
	/**
	 * One HH:mm pattern both writes picker results into fields and parses them on save, so
	 * comparisons cover time of day only.
	 */
	SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm"); 
	
	/**
	 * These per-terminal lists are cleared before initContent runs, and initContent adds one entry
	 * per terminal in the same order as list. Any code that removes or reorders terminals must update all of them together,
	 * or positions will point at the wrong terminal's widgets.
	 */
	private ArrayList<LinearLayout>arrContentLayout=new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout>arrBootLayout=new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout>arrStuReadLayout=new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout>arrTeaReadLayout=new ArrayList<LinearLayout>();
	private ArrayList<ImageView>arrArrowImg=new ArrayList<ImageView>();
	private ArrayList<TextView>arrTerminalName=new ArrayList<TextView>();
	/**
	 * Each inner list holds one TextView per boot row in display order; saving pairs
	 * arrBootStart.get(p).get(i) with arrBootEnd.get(p).get(i), so the start and end lists must
	 * always grow and clear together.
	 */
	private ArrayList<ArrayList<TextView>>arrBootStart=new ArrayList<ArrayList<TextView>>();
	private ArrayList<ArrayList<TextView>>arrBootEnd=new ArrayList<ArrayList<TextView>>();
	private ArrayList<ArrayList<TextView>>arrStuReadStart=new ArrayList<ArrayList<TextView>>();
	private ArrayList<ArrayList<TextView>>arrStuReadEnd=new ArrayList<ArrayList<TextView>>();
	private ArrayList<ArrayList<TextView>>arrTeaReadStart=new ArrayList<ArrayList<TextView>>();
	private ArrayList<ArrayList<TextView>>arrTeaReadEnd=new ArrayList<ArrayList<TextView>>();
	/**
	 * Content fields pair by index with the read start and end lists of the same group and
	 * position, for example arrStuContent.get(p).get(i) with arrStuReadStart.get(p).get(i).
	 */
	private ArrayList<ArrayList<EditText>>arrStuContent=new ArrayList<ArrayList<EditText>>();
	private ArrayList<ArrayList<EditText>>arrTeaContent=new ArrayList<ArrayList<EditText>>();
	
	
	
	public MTerminalSettingFragment() {
		super();
	}

	/**
	 * Stores type in the arguments Bundle so it is kept when the framework recreates the fragment;
	 * onCreateView reads it back.
	 */
	public static MTerminalSettingFragment getFragment(int type){
		MTerminalSettingFragment bf=new MTerminalSettingFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bf.setArguments(bundle);
		return bf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sp = new SharePreferenceUtil(getActivity(), "saveUser");
		mDialog = new AlertDialog.Builder(getActivity()).create();
		mDialog.setCanceledOnTouchOutside(false);
		// Falls back to 1 when the fragment was created without a type argument.
		type=getArguments().getInt("type", 1);
		View view = inflater.inflate(R.layout.fragment_m_terminal_setting,container,false);
		containerLayout=(LinearLayout) view.findViewById(R.id.containerLayout);
		// The request is asynchronous, so the returned view is empty until the callback runs
		// initContent.
		getData();
		return view;
	}
	
	
	/**
	 * Fetches one terminal's detail by its guid and rebuilds that row's boot and reading widgets
	 * from it. Every expand fetches again, so any unsaved edits in that row are replaced by the
	 * server's values.
	 */
	private void getTerminalDetail(final int position){
		String params=list.get(position).guid;
		progressShow("正在获取配置详情..");
		NetAPIManager.requestReturnStrGet(getActivity(),"Terminal/GetTerminalDetail/",params, new DataCallBack() {
			@Override
			public void processData(int code, String backDatas, Object obj) {
				progressDismiss();
				// Skips processing when the request failed, returned nothing, or the fragment is
				// no longer attached, since inflation below needs getActivity().
				if (code == 1&& null != obj && getActivity() != null){
					String backData=(String)obj;
					terminalDetail=JSON.parseObject(backData, TerminalDetail.class);
					ArrayList<TerminalBoot>boots=terminalDetail.boots;
					ArrayList<TerminalRead>reads=terminalDetail.reads;
					// Views and tracked widgets are cleared together; clearing only one would
					// leave the save lists holding stale or duplicate fields after a second
					// expand.
					arrBootLayout.get(position).removeAllViews();
					arrBootStart.get(position).clear();
					arrBootEnd.get(position).clear();
					Log.i("====", "======boots.size="+boots.size());
					for(int i=0;i<boots.size();i++){
					
						View view=getActivity().getLayoutInflater().inflate(R.layout.terminal_setting_boot_layout, null);
						TextView bootName=(TextView) view.findViewById(R.id.bootName);
						TextView bootStart=(TextView) view.findViewById(R.id.bootStart);
						TextView bootEnd=(TextView) view.findViewById(R.id.bootEnd);
						
						final TerminalBoot boot=boots.get(i);
						
						// Labels are numbered from 1, so the first boot entry shows as entry 1;
						// the save error toast uses the same numbering.
						bootName.setText("开关机时间"+(i+1));
						bootStart.setText(boot.bootStart);
						bootEnd.setText(boot.bootEnd);
						
						arrBootStart.get(position).add(bootStart);
						arrBootEnd.get(position).add(bootEnd);
						
						// Tapping a time opens the HH:mm picker, which writes the chosen time back
						// into this same TextView.
						bootStart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showSelectDate((TextView)v);
							}
						});
						bootEnd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showSelectDate((TextView)v);
							}
						});
						Log.i("====", "====开关机时间===i="+i);
						arrBootLayout.get(position).addView(view);
					}
					arrStuReadLayout.get(position).removeAllViews();
					arrTeaReadLayout.get(position).removeAllViews();
					arrStuReadStart.get(position).clear();
					arrStuReadEnd.get(position).clear();
					arrStuContent.get(position).clear();
					arrTeaReadStart.get(position).clear();
					arrTeaReadEnd.get(position).clear();
					arrTeaContent.get(position).clear();
					Log.i("====", "======reads.size="+reads.size());
					for(int i=0;i<reads.size();i++){
						View view=getActivity().getLayoutInflater().inflate(R.layout.terminal_setting_read_layout, null);
						TextView readStart=(TextView) view.findViewById(R.id.readStart);
						TextView readEnd=(TextView) view.findViewById(R.id.readEnd);
						EditText content=(EditText)view.findViewById(R.id.content);
						final TerminalRead read=reads.get(i);
						readStart.setText(read.beginTimeStr);
						readEnd.setText(read.endTimeStr);
						content.setText(read.content);
						// readType 1 goes to the teacher group and any other value goes to the
						// student group; on save, student rows are written back with readType 2.
						if(read.readType==1){
							arrTeaReadLayout.get(position).addView(view);
							
							arrTeaReadStart.get(position).add(readStart);
							arrTeaReadEnd.get(position).add(readEnd);
							arrTeaContent.get(position).add(content);
						}else{
							arrStuReadLayout.get(position).addView(view);
							arrStuReadStart.get(position).add(readStart);
							arrStuReadEnd.get(position).add(readEnd);
							arrStuContent.get(position).add(content);
						}
						readStart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showSelectDate((TextView)v);
							}
						});
						readEnd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showSelectDate((TextView)v);
							}
						});
					}
				}
			}

		});
	}

	private void getData(){
		String params="";
		progressShow("正在获取数据..");
		// Sends an empty parameter string, so the whole terminal list is requested.
		NetAPIManager.requestReturnStrGet(getActivity(),"Terminal/GetTerminalList",params, new DataCallBack() {
			@Override
			public void processData(int code, String backDatas, Object obj) {
				progressDismiss();
				if (code == 1&& null != obj && getActivity() != null){
					String backData=(String)obj;
					ArrayList<Terminal> listTemp=(ArrayList<Terminal>) JSON.parseArray(backData, Terminal.class);
					//只保留terminalType为1的终端
					for(int i=listTemp.size()-1;i>=0;i--){
						// The loop runs from the end because remove(i) shifts only elements that
						// were already checked, so none is skipped.
						if(listTemp.get(i).terminalType!=1)
							listTemp.remove(i);
					}
					list.clear();
					list.addAll(listTemp);
					arrContentLayout.clear();
					arrBootLayout.clear();
					arrStuReadLayout.clear();
					arrTeaReadLayout.clear();
					arrArrowImg.clear();
					arrTerminalName.clear();
					arrBootStart.clear();
					arrBootEnd.clear();
					arrStuReadStart.clear();
					arrStuReadEnd.clear();
					arrTeaReadStart.clear();
					arrTeaReadEnd.clear();
					arrStuContent.clear();
					arrTeaContent.clear();
					// Runs only after every per-position list is emptied, so the entries
					// initContent appends start again at index 0.
					initContent();
				}
			}
		});
	}
	/**
	 * Inflates one row per terminal and wires its handlers, stopping early if the activity is
	 * finishing. Handlers find their row through the position captured in the closure or through
	 * an Integer tag; for example, tapping save on the third row calls saveTerminalDetail(2, 0).
	 */
	private void initContent(){
		for(int i=0;i<list.size()&&!getActivity().isFinishing();i++){
			final int position=i;
			View view=getActivity().getLayoutInflater().inflate(R.layout.revise_listview_item_terminal_setting, null);
			TextView name=(TextView) view.findViewById(R.id.name);
			ImageView arrowImg=(ImageView) view.findViewById(R.id.arrowImg);
			LinearLayout nameLayout=(LinearLayout) view.findViewById(R.id.nameLayout);
			final LinearLayout contentLayout=(LinearLayout) view.findViewById(R.id.contentLayout);
			ImageView stuAddImg=(ImageView) view.findViewById(R.id.stuAddImg);
			ImageView teaAddImg=(ImageView) view.findViewById(R.id.teaAddImg);
			LinearLayout stuReadLayout=(LinearLayout) view.findViewById(R.id.stuReadLayout);
			LinearLayout teaReadLayout=(LinearLayout) view.findViewById(R.id.teaReadLayout);
			LinearLayout bootLayout=(LinearLayout) view.findViewById(R.id.bootLayout);
			Button save=(Button) view.findViewById(R.id.save);
			Button saveAll=(Button) view.findViewById(R.id.saveAll);
			EditText text=(EditText) view.findViewById(R.id.content);
			
			Terminal terminal=list.get(i);
			
			name.setText(terminal.terminalName);
			
			// The tag records whether the row is open: false means collapsed, and the click
			// handler flips it.
			nameLayout.setTag(false);
			stuAddImg.setTag(i);
			teaAddImg.setTag(i);
			saveAll.setTag(i);
			save.setTag(i);
			
			/**
			 * 点击终端名称 展开并获取详情
			 */
			nameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					//非展开状态
					if(!(Boolean)v.getTag()){
						// Opening a row shows it, highlights the name and then triggers a fresh
						// detail fetch for this position.
						contentLayout.setVisibility(View.VISIBLE);
						arrArrowImg.get(position).setImageResource(R.drawable.arrowup);
						arrTerminalName.get(position).setTextColor(Color.parseColor("#ff900d"));
						v.setTag(true);
						getTerminalDetail(position);
					}else{
						// Collapsing only hides the row; its widgets and tracked lists stay as
						// they are until the next expand rebuilds them.
						arrArrowImg.get(position).setImageResource(R.drawable.arrowdown);
						arrTerminalName.get(position).setTextColor(getResources().getColor(R.color.font_color_darkGrey));
						contentLayout.setVisibility(View.GONE);
						v.setTag(false);
					}
				}
			});
			/**
			 * 添加幼儿报读
			 */
			stuAddImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Appends an empty student reading row, adding its fields at the same index in
					// all three student lists so that save pairs them.
					View view=getActivity().getLayoutInflater().inflate(R.layout.terminal_setting_read_layout, null);
					TextView readStart=(TextView) view.findViewById(R.id.readStart);
					TextView readEnd=(TextView) view.findViewById(R.id.readEnd);
					EditText content=(EditText)view.findViewById(R.id.content);
					
					arrStuReadLayout.get((Integer)v.getTag()).addView(view);
					arrStuReadStart.get((Integer)v.getTag()).add(readStart);
					arrStuReadEnd.get((Integer)v.getTag()).add(readEnd);
					arrStuContent.get((Integer)v.getTag()).add(content);
				}
			});
			/**
			 * 添加教师报读
			 */
			teaAddImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same as the student add, but for the teacher group of the row given by the
					// tag.
					View view=getActivity().getLayoutInflater().inflate(R.layout.terminal_setting_read_layout, null);
					TextView readStart=(TextView) view.findViewById(R.id.readStart);
					TextView readEnd=(TextView) view.findViewById(R.id.readEnd);
					EditText content=(EditText)view.findViewById(R.id.content);
					
					arrTeaReadLayout.get((Integer)v.getTag()).addView(view);
					arrTeaReadStart.get((Integer)v.getTag()).add(readStart);
					arrTeaReadEnd.get((Integer)v.getTag()).add(readEnd);
					
					arrTeaContent.get((Integer)v.getTag()).add(content);
				}
			});
			
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// save passes isSync 0 and saveAll passes 1; the value is sent unchanged in
					// the request body.
					saveTerminalDetail((Integer)v.getTag(),0);
				}
			});
			saveAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveTerminalDetail((Integer)v.getTag(),1);
				}
			});
			
			// These appends run while the row is built, and the handlers above only use them on
			// later clicks, so each index is filled before it is read.
			arrTerminalName.add(name);
			arrArrowImg.add(arrowImg);
			arrStuReadLayout.add(stuReadLayout);
			arrTeaReadLayout.add(teaReadLayout);
			arrBootLayout.add(bootLayout);
			arrContentLayout.add(contentLayout);
			containerLayout.addView(view);
			
			arrBootStart.add(new ArrayList<TextView>());
			arrBootEnd.add(new ArrayList<TextView>());
			
			arrStuReadStart.add(new ArrayList<TextView>());
			arrStuReadEnd.add(new ArrayList<TextView>());
			arrTeaReadStart.add(new ArrayList<TextView>());
			arrTeaReadEnd.add(new ArrayList<TextView>());
			
			arrStuContent.add(new ArrayList<EditText>());
			arrTeaContent.add(new ArrayList<EditText>());
			
		}
	}
	
	/**
	 * Builds a new TerminalDetail from the widgets of one row, checks it, and posts it. The first
	 * invalid entry shows a toast and returns, so nothing is sent. Checks use a strict before(),
	 * so equal times fail: boot 08:00 to 08:00, or 08:00 to 07:30, gives the error for entry 1.
	 */
	private void saveTerminalDetail(int position,int isSync){
		TerminalDetail terminalDetail=new TerminalDetail();
		terminalDetail.guid=list.get(position).guid;
		terminalDetail.isSync=isSync;
		//-------------------------------------------------保存开关机时间--------------------------------------------------------------------------------------------------
		ArrayList<TerminalBoot>boots=new ArrayList<TerminalBoot>();
		ArrayList<TextView>bootStarts=arrBootStart.get(position);
		ArrayList<TextView>bootEnds=arrBootEnd.get(position);
		// Only start fields are counted; the end and content lists at the same position are read
		// at the same index.
		for(int i=0;i<bootStarts.size();i++){
			TerminalBoot terminalBoot=new TerminalBoot();
			terminalBoot.bootStart=bootStarts.get(i).getText().toString();
			terminalBoot.bootEnd=bootEnds.get(i).getText().toString();
			try {
				if(!sdfDate.parse(terminalBoot.bootStart).before(sdfDate.parse(terminalBoot.bootEnd))){
					showToast("开关机时间"+(i+1)+"输入有误");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			boots.add(terminalBoot);
		}
		//-------------------------------------------------保存学生报读--------------------------------------------------------------------------------------------------------
		ArrayList<EditText>stuContents=arrStuContent.get(position);
		ArrayList<TerminalRead>reads=new ArrayList<TerminalRead>();
		ArrayList<TextView>stuReadStarts=arrStuReadStart.get(position);
		ArrayList<TextView>stuReadEnds=arrStuReadEnd.get(position);
		for(int i=0;i<stuReadStarts.size();i++){
			TerminalRead terminalRead=new TerminalRead();
			terminalRead.beginTimeStr=stuReadStarts.get(i).getText().toString();
			terminalRead.endTimeStr=stuReadEnds.get(i).getText().toString();
			// Student readings are sent as type 2; teacher readings use type 1 further down.
			terminalRead.readType=2;
			terminalRead.content=stuContents.get(i).getText().toString();
			try {
				if(!sdfDate.parse(terminalRead.beginTimeStr).before(sdfDate.parse(terminalRead.endTimeStr))){
					showToast("幼儿报读时间输入有误");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				showToast("幼儿报读时间输入有误");
				return;
			}
			// Blank or empty content is rejected after the time check, so a row with both faults
			// reports only the time error.
			if(TextUtils.isEmpty(terminalRead.content)){
				showToast("幼儿报读内容不能为空");
				return ;
			}
			reads.add(terminalRead);
		}
		//-------------------------------------------------保存教师报读--------------------------------------------------------------------------------------------------------
		ArrayList<EditText>teaContents=arrTeaContent.get(position);
		ArrayList<TextView>teaReadStarts=arrTeaReadStart.get(position);
		ArrayList<TextView>teaReadEnds=arrTeaReadEnd.get(position);
		for(int i=0;i<teaReadStarts.size();i++){
			TerminalRead terminalRead=new TerminalRead();
			terminalRead.beginTimeStr=teaReadStarts.get(i).getText().toString();
			terminalRead.endTimeStr=teaReadEnds.get(i).getText().toString();
			terminalRead.readType=1;
			terminalRead.content=teaContents.get(i).getText().toString();
			try {
				if(!sdfDate.parse(terminalRead.beginTimeStr).before(sdfDate.parse(terminalRead.endTimeStr))){
					showToast("教师报读时间输入有误");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				showToast("教师报读时间输入有误");
				return;
			}
			if(TextUtils.isEmpty(terminalRead.content)){
				showToast("教师报读内容不能为空");
				return ;
			}
			reads.add(terminalRead);
		}
		
		terminalDetail.boots=boots;
		terminalDetail.reads=reads;
		
		// Boot entries and both reading groups go in a single request; no progress dialog is shown
		// during the save.
		NetAPIManager.requestReturnStrPost(getActivity(), "Terminal/SaveTerminalDetail", terminalDetail,new DataCallBack() {
			
			@Override
			public void processData(int code, String backDatas, Object obj) {
				
				if(code==1&&obj!=null){
					String backData=(String)obj;
					// The save counts as successful when the response body contains the text
					// "true"; when code is not 1 or obj is null, no toast is shown.
					if(backData.contains("true")){
						showToast("保存成功");
					}else{
						showToast("保存失败");
					}
				}
			}
		});
		
	}
	/**
	 * 下发配置信息
	 */
	public void downLoadConfigInfo(){
		// Sends no parameters and reports the result only as a toast: failure is shown both when
		// the body lacks "true" and when the request itself fails.
		NetAPIManager.requestReturnStrGet(getActivity(),"Terminal/DownLoadConfigInfo","", new DataCallBack() {
			
			@Override
			public void processData(int code, String backDatas, Object obj) {
				if(code==1&&obj!=null){
					String backData=(String)obj;
					if(backData.contains("true")){
						showToast("应用配置下发成功");
					}else{
						showToast("应用配置下发失败");
					}
				}else{
					showToast("应用配置下发失败");
				}
			}
		});
	}
	
	/**
	 * Each call builds a fresh hours-and-minutes picker that starts at the current time, not at
	 * the field's existing value. The chosen time is formatted as HH:mm into the given TextView.
	 */
	private void showSelectDate(final TextView textView){
		tpv = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
		tpv.setTime(new Date());
		tpv.setCyclic(false);
		tpv.setCancelable(true);
		tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				textView.setText(sdfDate.format(date));
			}
		});
		tpv.show();
	}
	
	@Override
	public void progressShow(String msg) {
		// The dialog is shown before its content is set, because an AlertDialog installs its own
		// content when first created, which would replace a view set earlier.
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView text=((TextView)mDialog.findViewById(R.id.loading_process_dialog_text));
		// A null or empty message leaves the layout's default loading text in place.
		if (msg != null && msg.length() > 0) {
		text.setText(msg);
		text.invalidate();
		}
	}
 
	@Override
	public void progressDismiss() {
		mDialog.dismiss();
	}
	

	
}

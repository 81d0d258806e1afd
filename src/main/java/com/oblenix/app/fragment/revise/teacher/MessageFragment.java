package com.oblenix.app.fragment.revise.teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TeacherPersonalInfoActivity;
import com.oblenix.app.activity.revise.ReviseContactActivity;
import com.oblenix.app.activity.revise.ReviseTeacherParentStudyDetailActivity;
import com.oblenix.app.adapter.revise.teacher.ReviseMsgMainTeacherAdapter;
import com.oblenix.app.fragment.revise.BaseFragment;
import com.oblenix.app.manager.UpdateManager;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.DrawableTextView;
import com.oblenix.app.view.RoundCornerImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements DynamicListView.DynamicListViewListener,View.OnClickListener {
	
	private RelativeLayout titleBar;
	private Button btn_contact;
	private DynamicListView msgMainLV;
	private ReviseMsgMainTeacherAdapter adapter;
	private DrawableTextView bindPhoneTip;
	private List<com.oblenix.app.model.revise.Message> totalDataList;
	private SharePreferenceUtil sp;
	
	private View view;
	private LayoutInflater layoutInflater;
	private UpdateManager updateManager;

	private String tempSysMsg = "";
	private String tempTopArticle = "";
	public static final int TOP_ARTICLE_OK = 100;
	private static final int TOP_ARTICLE_ERR = 102;
	private static final int TOP_ARTICLE_EMPTY = 103;
	private static final int UPDATE_PERSONINFO_OK = 8;
	
	private LinearLayout headLayout;
	public View headview;
	private RoundCornerImage img;
	private ImageView msgTip;
	private TextView titleTV;
	private TextView contentTV;
	private TextView timeTV;
	private CircularImage headImg;
	private volatile Map<String,Object> articleMap;
	
	public static String tempRecMsg = "";
	private String tempRecMsgTime = "";
	
	private String tempSysMsgTime = "";
	private boolean isRefreshing = false;
	
	private String inviteGuid;
	private String serviceUrl = null;
	private int inviteType = 0;
	
	
	private static final int GET_PHONE_SUCCESS = 113; 
	
	String studentGuid;
	
	public static List<com.oblenix.app.model.revise.Message> tempUnReadList = new ArrayList<com.oblenix.app.model.revise.Message>();
	
	public static String tempTransfeRecord = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.activity_revise_messagemain, container, false);
		if (tempUnReadList != null && tempUnReadList.size() > 0) {
			tempUnReadList.clear();
		}
		initView();
		initData();
		registbroadcast();
		return view;
	}
	
	public void initView(){
		titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
		headImg = (CircularImage) view.findViewById(R.id.headImg);
		btn_contact = (Button) view.findViewById(R.id.btn_contact);
		bindPhoneTip = (DrawableTextView) view.findViewById(R.id.bindPhoneTip);
		msgMainLV = (DynamicListView) view.findViewById(R.id.msgMainLV);
		msgMainLV.setDoMoreWhenBottom(false);
		msgMainLV.setOnRefreshListener(this);
		msgMainLV.setIsCanDoMore(false);
		msgMainLV.setOnMoreListener(this);
		btn_contact.setOnClickListener(this);
		
		headview = getActivity().getLayoutInflater().inflate(R.layout.activity_revise_messagemain_top, msgMainLV,false);
		msgMainLV.addHeaderView(headview);
		
		headLayout = (LinearLayout) headview.findViewById(R.id.headLayout);
		img = (RoundCornerImage) headview.findViewById(R.id.img);
		msgTip = (ImageView) headview.findViewById(R.id.msgTip);
		titleTV = (TextView) headview.findViewById(R.id.titleTV);
		contentTV = (TextView) headview.findViewById(R.id.contentTV);
		timeTV = (TextView) headview.findViewById(R.id.timeTV);
		
		titleBar.setVisibility(View.GONE);
	}
	
	public void initData(){
		sp = getSharePreferenceUtil();
		tempRecMsg = sp.getRecMsg();
		totalDataList = new ArrayList<com.oblenix.app.model.revise.Message>();
		
		adapter = new ReviseMsgMainTeacherAdapter(getActivity(), totalDataList, sp, tempRecMsg);
		msgMainLV.setAdapter(adapter);

		BaseApplication.displayPictureImage(headImg, sp.getImg());
		
		if(getActivity() != null){
			File file = new File(getActivity().getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetTeacherHomeInfo");
			if (file.exists()) {
				String data = FileUtil.readFile(getActivity().getFilesDir().getAbsolutePath() + "/"+ sp.getGuid()+"/GetTeacherHomeInfo");
				if (TextUtils.isEmpty(data) || data.length() <= 3) {
					// 缓存内容为空，不解析
				}else {
					ArrayList<com.oblenix.app.model.revise.Message> tempList = (ArrayList<com.oblenix.app.model.revise.Message>) JSON.parseArray(data, com.oblenix.app.model.revise.Message.class);
					if (tempList != null) {
						//过滤空间帖子消息
						for (int i = tempList.size() - 1; i >= 0; i--) {
							if (Integer.parseInt(tempList.get(i).getSendSource()) == 6) {
								tempList.remove(i);
							}
						}
						//消息列表加入日志、通知消息
						totalDataList = tempList;
						if (adapter == null) {
							adapter = new ReviseMsgMainTeacherAdapter(getActivity(), totalDataList, sp, tempRecMsg);
							msgMainLV.setAdapter(adapter);
						}else {
							adapter.setList(totalDataList, tempSysMsg, tempRecMsg, tempTransfeRecord);
						}
					}
				}
			}
		}

		if(getActivity() !=null && NetWorkUtil.isNetworkAvailable(getActivity())){
			getTopUnReadMsg();

			new Thread(getSpaceArticleRunnable).start();
			
			if (TextUtils.isEmpty(sp.getTel())) {
				new Thread(getInfoRunnable).start();
			}
			
		}else {
			if(!NetWorkUtil.isNetworkAvailable(getActivity()))
			showToast("网络无连接");
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			if (TextUtils.isEmpty(sp.getTel())) {
				new Thread(getInfoRunnable).start();
			}
		}else {
			showToast("网络无连接");
		}
	}
	
	@Override
	public void onResume() {
		if (sp.getIsStart()) {
			if(NetWorkUtil.isNetworkAvailable(getActivity())){
				getTopUnReadMsg();

				new Thread(getSpaceArticleRunnable).start();
			}else {
				showToast("网络无连接");
			}
		}
		super.onResume();
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PERSONINFO_OK:
				BaseApplication.displayPictureImage(headImg, sp.getImg());
				break;
			case TOP_ARTICLE_OK:
				if ((tempTopArticle != null && tempTopArticle.length() > 0 && !tempTopArticle.equals(sp.getTopArticle())) 
						|| !sp.getIsTopArticleClick()) {
					msgTip.setVisibility(View.VISIBLE);
					setHeadData();
				}else {
					msgTip.setVisibility(View.GONE);
				}
				if (getActivity() != null) {
					getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
				}
				break;
			case GET_PHONE_SUCCESS:
				bindPhoneTip.setVisibility(View.VISIBLE);
				bindPhoneTip.setDrawableRightClick(new DrawableTextView.DrawableRightClickListener (){

					@Override
					public void onDrawableRightClickListener(View view) {
						view.setVisibility(View.GONE);
					}
				});
				bindPhoneTip.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent teaIntent = new Intent(getActivity(), TeacherPersonalInfoActivity.class);
						teaIntent.putExtra("fromMessage", true);
						startActivity(teaIntent);
					}
				});
				break;
			}
		};
	};
	
	Runnable getInfoRunnable = new Runnable() {

		@Override
		public void run() {
			if (!TextUtils.isEmpty(sp.getGuid())) {
				String urlStr = DataConstant.HttpUrl + DataConstant.GetTeacherInfo + sp.getGuid();
				String resultStr = NetworkTool.getJsonData(urlStr);
				if (!resultStr.contains("NetWorkErr")) {
					try {
						JSONObject job = new JSONObject(resultStr);
						sp.setTel(job.getString("tel"));
						if (TextUtils.isEmpty(sp.getTel())) {
							handler.sendEmptyMessage(GET_PHONE_SUCCESS);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	Runnable getSpaceArticleRunnable = new Runnable() {
		
		@Override
		public void run() {
			String url = "";
			if (type == 34) {
				url = DataConstant.HttpUrl+"ChildInfo/GetChildCareModelForPush/"+studentGuid;
			}else if(type == 35){
				url = DataConstant.HttpUrl+"ChildInfo/GetChildGrowModelForPush/"+studentGuid;
			}else if(type == 36){
				url = DataConstant.HttpUrl+"StudyInfo/GetStudyParentModelForPush/"+studentGuid;
			}else if(type == 37){
				url = DataConstant.HttpUrl+"StudyInfo/GetStudyTeacherModelForPush/"+studentGuid;
			}
			
			if (!TextUtils.isEmpty(studentGuid) && !TextUtils.isEmpty(url)) {
				String result = NetworkTool.getContent(url);
				if (result != null && !result.contains("NetWorkErr")) {
					parseArticleData(result);
				}
			}else {
				handler.sendEmptyMessage(TOP_ARTICLE_ERR);
			}
		}
	};
	
	private int type = -1;
	
	public void setHeadData() {
		if (articleMap != null) {
			headLayout.setVisibility(View.VISIBLE);
			
			if (articleMap.get("imgUrl") != null && articleMap.get("imgUrl").toString().length() > 0) {
				img.setImageResource(0);
				BaseApplication.displayPictureImage(img, articleMap.get("imgUrl").toString());
			}else {
				BaseApplication.displayPictureImage(img,null);
				img.setImageResource(R.drawable.schooldynamic_default);
			}
			if (articleMap.get("title") != null) {
				titleTV.setText(articleMap.get("title").toString());
			}else {
				titleTV.setText("");
			}
			if (articleMap.get("content") != null) {
				contentTV.setText(articleMap.get("content").toString());
			}else {
				contentTV.setText("");
			}
			if (articleMap.get("time") != null) {
				timeTV.setText(articleMap.get("time").toString());
			}else {
				timeTV.setText("");
			}
			headview.invalidate();
			
			headview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constant.unReadMsgNum > 0) {
						Constant.unReadMsgNum--;
					}
					msgTip.setVisibility(View.GONE);
					tempTopArticle = sp.getTopArticle();
					sp.setIsTopArticleClick(true);
					
					Intent intent = new Intent(getActivity(), ReviseTeacherParentStudyDetailActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("articleGuid", articleMap.get("guid").toString());
					intent.putExtra("articleContent", articleMap.get("content").toString());
					intent.putExtra("articleImg", articleMap.get("imgUrl").toString());
					intent.putExtra("type", type);
					startActivityForResult(intent, 0);
				}
			});
		}else {
			headLayout.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact:
			startActivity(new Intent(getActivity(), ReviseContactActivity.class));
			break;

		default:
			break;
		}
	}

	public void getTopUnReadMsg(){
		isRefreshing = true;
		if (!TextUtils.isEmpty(sp.getSchGuid()) && !TextUtils.isEmpty(sp.getGuid())) {
			String param = sp.getSchGuid()+"/"+sp.getGuid()+"/"+sp.getRole();
			NetAPIManager.requestReturnStrGetNoCache(getActivity(), "Msg/GetTeacherHomeInfoNoInviteV2/", param, new DataCallBack() {

				@Override
				public void processData(int code, String tag, Object obj) {
					msgMainLV.doneMore();
					msgMainLV.doneRefresh();
					isRefreshing = false;
					if(code == 1 && obj!=null){
						ArrayList<com.oblenix.app.model.revise.Message> tempList = (ArrayList<com.oblenix.app.model.revise.Message>) JSON.parseArray(obj.toString(), com.oblenix.app.model.revise.Message.class);
						if(tempList!=null){
							//过滤空间帖子消息
							for (int i = tempList.size() - 1; i >= 0; i--) {
								if (Integer.parseInt(tempList.get(i).getSendSource()) == 6) {
									tempList.remove(i);
								}
							}
							//消息列表加入日志、通知消息
							if (totalDataList != null && totalDataList.size() > 0) {
								totalDataList.clear();
							}
							if(tempUnReadList != null && tempUnReadList.size() > 0){
								totalDataList.addAll(tempUnReadList);
							}
							totalDataList.addAll(tempList);
					        if (!sp.getIsChangeClaClick()) {
					        	com.oblenix.app.model.revise.Message msg = new com.oblenix.app.model.revise.Message();
								msg.setUserName("邀请调班");
								msg.setContent(sp.getChangeCla());
								msg.setSendTimeStr(sp.getChangeClaTime());
								msg.setSendSource("7");
								totalDataList.add(msg);
								Constant.unReadMsgNum++;
							}
							for (com.oblenix.app.model.revise.Message msg : tempList) {
								if (msg.getSendSource().equals("98") || msg.getSendSource().equals("99") || msg.getSendSource().equals("9")) {
									tempUnReadList.add(msg);
									Constant.unReadMsgNum++;
								}
								if (Integer.parseInt(msg.getSendSource()) == 4) {
									tempSysMsg = sp.getSysMsg();
									sp.setSysMsg(msg.getContent());
									if (!tempSysMsg.equals(sp.getSysMsg())) {
										sp.setIsSysMsgClick(false);
										Constant.unReadMsgNum++;
									}
								}
								if (Integer.parseInt(msg.getSendSource()) == 0) {
									tempRecMsg = sp.getRecMsg();
									sp.setRecMsg(msg.getContent());
									if (!TextUtils.isEmpty(tempRecMsg) && !TextUtils.isEmpty(sp.getRecMsg()) && !tempRecMsg.equals(sp.getRecMsg())) {
										sp.setIsRecMsgClick(false);
										Constant.unReadMsgNum++;
									}else {
										sp.setIsRecMsgClick(true);
									}
								}
								if (Integer.parseInt(msg.getSendSource()) == 3) {//刷卡记录未读
									tempTransfeRecord = sp.getTransfeRecord();//上次保存的刷卡记录
									sp.setTransfeRecord(msg.getContent());//刷新刷卡记录
									
									if (!TextUtils.isEmpty(tempTransfeRecord) && !TextUtils.isEmpty(sp.getTransfeRecord()) && !tempTransfeRecord.equals(sp.getTransfeRecord())) {
										if (sp.getIsTransfeRecordClick()) {
											sp.setIsTransfeRecordClick(false);
											Constant.unReadMsgNum++;
										}
									}
								}
							}
							if(adapter == null){
								adapter = new ReviseMsgMainTeacherAdapter(getActivity(), totalDataList, sp, tempRecMsg);
								msgMainLV.setAdapter(adapter);
							}else {
								adapter.setList(totalDataList, tempSysMsg, tempRecMsg, tempTransfeRecord);
							}
							if (getActivity() != null) {
								FileUtil.writeFile(getActivity(), obj.toString(), sp.getGuid()+"/GetTeacherHomeInfo");
							}
							if (getActivity() != null) {
								getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
							}
							if (sp.getInviteGuid() != null && sp.getInviteGuid().length() > 0) {
								inviteGuid = sp.getInviteGuid();
								inviteType = sp.getInviteType();
								if (sp.getInviteType() == 16) {
									serviceUrl = "ActivityInfo/GetInviteSign/";
								}else if (sp.getInviteType() == 17) {
									serviceUrl = "ActivityInfo/GetInviteVote/";
								}
								getInviteMsg();
							}
						}
					}
				}
			});
		}else {
			isRefreshing = false;
			msgMainLV.doneMore();
			msgMainLV.doneRefresh();
		}
	}
	
	public void parseArticleData(String str) {
		JSONObject job;
		try {
			job = new JSONObject(str);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("guid", job.getString("guid"));
			map.put("title", job.getString("title"));
			map.put("content", job.getString("content"));
			map.put("time", DateFormatUtil.parseDate(job.getString("updateTimeStr")));
			map.put("imgUrl", job.getString("imgUrl"));
			map.put("type", -1);
			articleMap = map;
			
			tempTopArticle = sp.getTopArticle();
			sp.setTopArticle(job.getString("title"));
			
			if (!tempTopArticle.equals(sp.getTopArticle())) {
				sp.setIsTopArticleClick(false);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Constant.unReadMsgNum++;
						if(getActivity() != null){
							getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
						}else {
							BaseApplication.getContext().sendBroadcast(new Intent("action_refresh_msgtip"));
						}
					}
				});
			}
			
			handler.sendEmptyMessage(TOP_ARTICLE_OK);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(TOP_ARTICLE_ERR);
		}
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		//刷新
		if(isRefresh){
			if(!isRefreshing){
				getTopUnReadMsg();
			}
		//加载更多
		}else{
			msgMainLV.doneMore();
		}
		return false;
	}
	
	public void getSystemNotice(){
		NetAPIManager.requestReturnStrGetNoCache(getActivity(), "MsgInfo/GetSysArticleModel/", "00000000-0000-0000-0000-000000000000", new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				JSONObject job;
				try {
					String result = obj.toString();
					if (result != null && result.length()>0) {
						job  = new JSONObject(result);
						tempSysMsgTime = sp.getSysMsgTime();
						sp.setSysMsgTime(job.getString("updateTimeStr"));
						if (tempSysMsgTime != null && tempSysMsgTime.length()>0) {
							tempRecMsgTime = totalDataList.get(0).getSendTimeStr();
							if (!TextUtils.isEmpty(tempRecMsgTime) && !TextUtils.isEmpty(sp.getSysMsgTime())) {
								if (DateFormatUtil.dateTimeDifference1(sp.getSysMsgTime(), tempSysMsgTime)>0) {//通知比上次保存的通知新
									if (DateFormatUtil.dateTimeDifference1(sp.getSysMsgTime(), tempRecMsgTime)>0) {//通知消息比当前消息新
										totalDataList.get(0).setContent(job.getString("content"));
										totalDataList.get(0).setImgs(null);
										totalDataList.get(0).setSendTimeStr(job.getString("updateTimeStr"));
										adapter.setUnRead(1);
										Constant.unReadMsgNum++;
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//广播接收者
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("action_message")){
				String smsContent = intent.getStringExtra("smsContent");
				tempRecMsg = sp.getRecMsg();
				sp.setRecMsg(smsContent);
				if (!TextUtils.isEmpty(tempRecMsg) && !TextUtils.isEmpty(sp.getRecMsg()) && !tempRecMsg.equals(sp.getRecMsg())) {
					sp.setIsRecMsgClick(false);
				}
				if (adapter.getUnRead() == 0) {
					Constant.unReadMsgNum++;
				}
				adapter.setUnRead(1);//日志消息标记未读
				if (totalDataList != null && totalDataList.size() > 0) {
					com.oblenix.app.model.revise.Message msg = totalDataList.get(0);
					msg.setSendTimeStr((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
					msg.setContent(smsContent);
					totalDataList.set(0, msg);
				}
				adapter.setList(totalDataList, tempSysMsg, tempRecMsg, tempTransfeRecord);
				getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
			}
			if(action.equals("action_teacher_parent_study")){
				System.out.println("推送文章");
				if (!sp.getIsStart()) {
					studentGuid = intent.getStringExtra("headGuid");
					type = intent.getIntExtra("type", 0);
					if (!TextUtils.isEmpty(studentGuid)) {
						new Thread(getSpaceArticleRunnable).start();
					}
				}
			}
			if(action.equals(Constant.PERSONINFO_ACTION)){
				BaseApplication.displayCircleImage(headImg, sp.getImg());
				
				bindPhoneTip.setVisibility(View.GONE);
			}
			if(action.equals(Constant.ONLINE_ACTION)){
				//当前不是刷新状态 重连会进行刷新
				if(!isRefreshing){
					msgMainLV.doRefresh();
				}
			}
			if(action.equals("action_update_version")){
				checkVersion();
			}
			if(action.equals("action_sysmsg")){    
				com.oblenix.app.model.revise.Message msg = new com.oblenix.app.model.revise.Message();
				msg.setUserName("3A公告");
				msg.setContent(intent.getStringExtra("sysMsgContent"));
				msg.setSendTimeStr(intent.getStringExtra("sysMsgTime"));
				msg.setSendSource("4");
				tempSysMsg = sp.getSysMsg();
				sp.setSysMsg(msg.getContent());
				if (!tempSysMsg.equals(sp.getSysMsg())) {
					sp.setIsSysMsgClick(false);
				}
				boolean sysMsgHas = false;
				for (int i = 0; i < totalDataList.size(); i++) {
					if (totalDataList.get(i).getSendSource().equals(msg.getSendSource())) {
						totalDataList.set(i, msg);
						sysMsgHas = true;
					}
				}
				if (!sysMsgHas && totalDataList.size() < 2) {
					totalDataList.add(msg);
				} else if (!sysMsgHas) {
					List<com.oblenix.app.model.revise.Message> tempList = new ArrayList<com.oblenix.app.model.revise.Message>();
					tempList.add(msg);
					tempList.add(totalDataList.get(totalDataList.size()-2));
					tempList.add(totalDataList.get(totalDataList.size()-1));
					totalDataList.remove(totalDataList.size()-2);
					totalDataList.remove(totalDataList.size()-1);
					totalDataList.addAll(tempList);
				}
				adapter.setList(totalDataList, tempSysMsg, tempRecMsg, tempTransfeRecord);
			}
			
			if(action.equals("action_transfeRecord")){    
				com.oblenix.app.model.revise.Message msg = new com.oblenix.app.model.revise.Message();
				msg.setUserName("刷卡记录");
				msg.setContent(intent.getStringExtra("transfeRecordContent"));
				msg.setSendTimeStr(intent.getStringExtra("transfeRecordTime"));
				msg.setSendSource("3");
				tempTransfeRecord = sp.getTransfeRecord();//上次保存的刷卡记录
				sp.setTransfeRecord(msg.getContent());
				if (!tempTransfeRecord.equals(sp.getTransfeRecord())) {
					if (sp.getIsTransfeRecordClick()) {
						sp.setIsTransfeRecordClick(false);
						Constant.unReadMsgNum++;
						getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
					}
				}
				for (int i = 0; i < totalDataList.size(); i++) {
					if (totalDataList.get(i).getSendSource().equals(msg.getSendSource())) {
						totalDataList.set(i, msg);
					}
				}
				adapter.setList(totalDataList, tempSysMsg, tempRecMsg, tempTransfeRecord);
			}
			if(action.equals(Constant.UPDATEPERSONINFO_SECOND_ACTION)){
				
				BaseApplication.displayPictureImage(headImg, sp.getImg());
			}
			if(action.equals("action_intive_sign")){
				inviteGuid = intent.getStringExtra("inviteGuid");
				inviteType = 16;
				serviceUrl = "ActivityInfo/GetInviteSign/";
				getInviteMsg();
			}
			if(action.equals("action_intive_vote")){
				inviteGuid = intent.getStringExtra("inviteGuid");
				inviteType = 17;
				serviceUrl = "ActivityInfo/GetInviteVote/";
				getInviteMsg();
			}
			if(action.equals("action_changeclass")){
				com.oblenix.app.model.revise.Message msg = new com.oblenix.app.model.revise.Message();
				msg.setUserName("邀请调班");
				msg.setContent(sp.getChangeCla());
				msg.setSendTimeStr(sp.getChangeClaTime());
				msg.setSendSource("7");
				boolean sysMsgHas = false;
				for (int i = 0; i < totalDataList.size(); i++) {
					if (totalDataList.get(i).getSendSource().equals(msg.getSendSource())) {
						totalDataList.set(i, msg);
						sysMsgHas = true;
					}
				}
				if (!sysMsgHas && totalDataList.size() < 2) {
					totalDataList.add(msg);
				} else if (!sysMsgHas) {
					List<com.oblenix.app.model.revise.Message> tempList = new ArrayList<com.oblenix.app.model.revise.Message>();
					tempList.add(msg);
					tempList.add(totalDataList.get(totalDataList.size()-2));
					tempList.add(totalDataList.get(totalDataList.size()-1));
					totalDataList.remove(totalDataList.size()-2);
					totalDataList.remove(totalDataList.size()-1);
					totalDataList.addAll(tempList);
				}
				
				if(sp.getIsChangeClaClick()){
					Constant.unReadMsgNum++;
				}
				sp.setIsChangeClaClick(false);
				getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
				adapter.setList(totalDataList);
			}
			if(action.equals("action_remove_inviteclass")){
				if(Constant.unReadMsgNum > 0)
					Constant.unReadMsgNum--;
				getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
				sp.setIsChangeClaClick(true);
				msgMainLV.doRefresh();
			}
		}
	};
	
	public void registbroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_message");
		intentFilter.addAction("action_teacher_parent_study");
		intentFilter.addAction(Constant.PERSONINFO_ACTION);
		intentFilter.addAction(Constant.ONLINE_ACTION);
		intentFilter.addAction("action_sysmsg");
		intentFilter.addAction("action_transfeRecord");
		intentFilter.addAction(Constant.UPDATEPERSONINFO_SECOND_ACTION);
		intentFilter.addAction("action_intive_sign");
		intentFilter.addAction("action_intive_vote");
		intentFilter.addAction("action_changeclass");
		intentFilter.addAction("action_remove_inviteclass");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	
	public void checkVersion(){
		Constant.downloadVersionFlag = 1;
		updateManager = new UpdateManager(getActivity(), null, 0);
		try {
			updateManager.getServerVerCode();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void getUserInfo(){
		new UserInfoThread(getActivity(), handler, sp.getAccount(), sp.getInputPassword()).start();
	}
	
	public void getInviteMsg(){
		NetAPIManager.requestReturnStrGetNoCache(getActivity(), serviceUrl, inviteGuid, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1) {
					obj.toString();
					com.oblenix.app.model.revise.Message msg = JSON.parseObject(obj.toString(), com.oblenix.app.model.revise.Message.class);
					msg.setType("7");
					msg.setUnreadNum(msg.getUnReadTotal());
					if (inviteType == 16) {
						msg.setSendSource("98");
					}else if (inviteType == 17) {
						msg.setSendSource("99");
					}
					Constant.unReadMsgNum++;
					List<com.oblenix.app.model.revise.Message> tempTotalDataList = new ArrayList<com.oblenix.app.model.revise.Message>();
					tempTotalDataList.addAll(totalDataList);
					totalDataList.clear();
					totalDataList.add(msg);
					totalDataList.addAll(tempTotalDataList);
					adapter.setList(totalDataList);
					if (getActivity() != null) {
						getActivity().sendBroadcast(new Intent("action_refresh_msgtip"));
					}
					sp.setInviteGuid(null);
					sp.setInviteType(0);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				headLayout.setVisibility(View.GONE);
				articleMap = null;
				
				BaseApplication.displayPictureImage(img,null);
				titleTV.setText("");
				contentTV.setText("");
				timeTV.setText("");
				headview.invalidate();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}

/*
 * Shows one album's detail header and its paged comment list, and lets the user like, collect or
 * reward the album and post top-level comments or replies. The albumType extra picks the endpoint
 * paths: "school", "class", or the personal-space paths for anything else. The first refresh loads
 * the detail, whose success then requests the first comment page; load-more raises PAGEINDEX until
 * the loaded rows reach the server total. Text-only comments are posted here, while comments with
 * photos go to UploadFileServieRevise, whose UpdateProgress events come back through EventBus.
 * Both success paths insert the new comment locally, and mySendReview carries the target, parent
 * and content between the reply clicks, the send and the callbacks.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Album;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @类描述：相册评论页
 */
public class ReviseMyAlbumsCommentActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener,View.OnFocusChangeListener{
	/**
	 * Compared only against "school" and "class"; any other value, null included, selects the
	 * personal-space endpoints throughout the activity.
	 */
	private String albumType;
	/**
	 * Read from the launching intent; when empty, getAlbumDetail sends no request and only stops
	 * the list's refresh and more spinners.
	 */
	private String albumGuid;
	private Button mLeft,mRight,btn_send;
	private TextView mTitle;
	private LinearLayout mWaitUploadLayout;//未上传
	private TextView mWaitUploadNum;//未上传 图片数量
	private DynamicListView mListView;
	private View mHeader,chat_face_container,mSendReviewLayout;
	private CircularImage mHeadpic;//用户头像
	private TextView mName;//用户名
	private ImageView mWisdom,mAttractive,mActive;//智慧度、吸引度、活跃度
	private TextView mCreateTime;//创建时间
	private LinearLayout mBookfaceLayout;//封面根布局
	private TextView mAlbumName;//相册名称
	private RoundCornerImage mBookface;//相册封面
	private TextView mReadTimes;//查看次数
	private TextView mLikeTimes;//点赞次数
	private TextView mCollectTimes;//收藏次数
	private TextView mRewardTimes;//打赏次数
	private LinearLayout mRewardLayout, mReadLayout, mLikeLayout, mCollectLayout, mReviewLayout;//查看、打赏、赞、收藏、评论布局，点击各自事件
	private ReviseCommentAdapter myAdapter;//评论(适配器)
	private ArrayList<AlbumReview> myAlbumReviews;//所有主评论View实体对象
	private TextView mReviewTimes;//评论次数
	private Album myAlbum;//相册实体对象（相册详情）
	private long lastLoadMoreTime = System.currentTimeMillis();
	private ImageView collectImage,likeImage;//相册详情-收藏逻辑控制，相册详情-点赞逻辑控制
	/**
	 * One-based page number: onRefreshOrMore sets it to 1 on the first refresh and increments it
	 * before each load-more request, and getAlbumReview replaces the list on page 1 but appends on
	 * later pages.
	 */
	private int PAGEINDEX = 1;//分页
	private int PAGESIZE = 10;//分页
	/**
	 * Holds the "Total" field of the most recent comment page; onRefreshOrMore stops paging once
	 * myAlbumReviews.size() reaches it, so while it is 0 the first load-more attempt ends paging.
	 */
	private int Num=0;//得到某相册下的评论总条数，用以判断是否加载更多
	private String Rows;//所有评论 json
	private LinearLayout mRewardPersonLayout, mLikePersonLayout;//打赏、点赞布局
	private TextView mRewardPerson, mLikePerson;//打赏人、点赞人
	private ImageView shangIV;//打赏图标
    private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnClickListener mListener;
	private GridView mGridView;
	private ImageButton btn_biaoqing, btn_img;//表情，添加图片
	private EditText contentET;//评论内容
	private TextView contentNumTV;
	/**
	 * One request object reused for every send: the reply handlers fill targetUserGuid,
	 * targetUserName and pGuid, btn_send fills content, and the server or upload callbacks fill
	 * guid and imgs before the comment is shown locally.
	 */
	private SendReview mySendReview;//主评论实体类对象(用于提交上传)
	private ViewPager mViewPager;//表情
	private LinearLayout mDotsLayout;//表情
	InputMethodManager imm;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	/**
	 * Photos picked for the next top-level comment and shown in mGridView; it is emptied when a
	 * reply is started and when the photos are handed to the upload service.
	 */
	private ArrayList<String> photoList;
	private ArrayList<String> tempPhotoList;
	private PhotoUtil photoUtil;
	private ImageView shangTeacher;
	/**
	 * Cleared after the first refresh, so later pull-to-refresh gestures only end the spinner and
	 * never reload the detail or the first comment page.
	 */
	private boolean canRefresh = true;
	
	
	/**
	 * Index in myAlbumReviews of the comment being replied to, taken from the tag of the clicked
	 * view; while it is -1, a successful reply is not added to the list locally.
	 */
	int reviewPosition=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initData and initView because initView looks up views by id,
		// and initData runs first because initView builds the adapters around the lists it
		// creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_albums_comment);
		AndroidBug5497Workaround.assistActivity(this);
		// Registered so that onEventMainThread receives the upload service's progress; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		initData();
		initView();
		if(NetWorkUtil.isNetworkAvailable(this)){
			// Starts the list's refresh, which reaches onRefreshOrMore because this activity is
			// registered as the refresh listener in initView.
			mListView.doRefresh();
		}else{
			showToast("网络无连接");
		}
		Log.e(TAG, "======gyq======11");
	}//end onCreate

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the pending-upload bar each time the activity returns to the front; only a new
		// progress event shows it again.
		mWaitUploadLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		myAlbumReviews = new ArrayList<AlbumReview>();
		photoList=new ArrayList<String>();
		tempPhotoList=new ArrayList<String>();
		photoUtil=new PhotoUtil(this);
		albumGuid = getIntent().getStringExtra("albumGuid");
		albumType=getIntent().getStringExtra("albumType");
		
		// The review object is made once per screen with the album guid and the guid from
		// sp.getGuid(), and the send and reply handlers then overwrite only the fields they
		// change.
		mySendReview=new SendReview();
		mySendReview.articleGuid=albumGuid;
		mySendReview.userGuid=sp.getGuid();//评论人Guid(即当前用户)
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitUploadLayout=(LinearLayout)findViewById(R.id.waitUploadLayout);//未上传
		mWaitUploadNum=(TextView)findViewById(R.id.waitUploadNum);//未上传数量
		mListView = (DynamicListView) findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
		//添加listView头部items
		mHeader = getLayoutInflater().inflate(R.layout.revise_listview_header_my_albums_comment, mListView, false);
		mListView.addHeaderView(mHeader);
		//listView头部隐藏
		mHeader.setVisibility(View.GONE);
		mHeadpic = (CircularImage) mHeader.findViewById(R.id.headpic);//用户头像
		mName = (TextView) mHeader.findViewById(R.id.name);//用户姓名
		mWisdom = (ImageView) mHeader.findViewById(R.id.wisdom);//智慧度
		mAttractive = (ImageView) mHeader.findViewById(R.id.attractive);//吸引度
		mActive = (ImageView) mHeader.findViewById(R.id.active);//活跃度
		mCreateTime = (TextView) mHeader.findViewById(R.id.createTime);//创建时间
		mBookfaceLayout = (LinearLayout) mHeader.findViewById(R.id.bookfaceLayout);//封面根布局
		mAlbumName = (TextView) mHeader.findViewById(R.id.albumName);//相册名称
		mBookface = (RoundCornerImage) mHeader.findViewById(R.id.bookface);//封面图
		mReadTimes = (TextView) mHeader.findViewById(R.id.readTimes);//查看次数
		mRewardTimes = (TextView) mHeader.findViewById(R.id.rewardTimes);	//打赏次数
		mLikeTimes = (TextView) mHeader.findViewById(R.id.likeTimes);//点赞次数
		mCollectTimes = (TextView) mHeader.findViewById(R.id.collectTimes);//收藏次数
		collectImage=(ImageView) mHeader.findViewById(R.id.collectImage);//收藏图标
		likeImage=(ImageView) mHeader.findViewById(R.id.likeImage);//点赞图标
		mReviewTimes = (TextView) mHeader.findViewById(R.id.reviewTimes);//评论次数
		mReadLayout = (LinearLayout) mHeader.findViewById(R.id.readLayout);//查看布局
		mRewardLayout = (LinearLayout) mHeader.findViewById(R.id.rewardLayout);//打赏布局
		shangIV = (ImageView) mHeader.findViewById(R.id.shangIV);  //打赏图标
		shangTeacher = (ImageView) mHeader.findViewById(R.id.shangTeacher);  //班级相册或校相册老师打赏
		mLikeLayout = (LinearLayout) mHeader.findViewById(R.id.likeLayout);//点赞布局
		mCollectLayout = (LinearLayout) mHeader.findViewById(R.id.collectLayout);//收藏布局
		mReviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);//评论布局
		mRewardPersonLayout = (LinearLayout) mHeader.findViewById(R.id.rewardPersonLayout);//打赏人布局
		mLikePersonLayout = (LinearLayout) mHeader.findViewById(R.id.likePersonLayout);//点赞人布局
		mRewardPerson = (TextView) mHeader.findViewById(R.id.rewardPerson);//打赏人
		mLikePerson = (TextView) mHeader.findViewById(R.id.likePerson);//点赞人

		mSendReviewLayout=findViewById(R.id.sendReviewLayout);
		mGridView=(GridView)findViewById(R.id.gridView);
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		contentET = (EditText) findViewById(R.id.contentET);
		contentNumTV = (TextView) findViewById(R.id.contentNumTV);
		btn_send = (Button) findViewById(R.id.btn_send);
		chat_face_container = findViewById(R.id.chat_face_container);
		//表情
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);// 表情小圆点
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);// 表情
		// Keeps the dot indicator in step with the emoticon page; ExpressionUtil is given
		// contentET so picked faces land in the comment field.
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));// 表情小圆点
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout,contentET);
		expressionUtil.initStaticFaces();// 表情
		expressionUtil.InitViewPager();// 表情初始化
		mTitle.setText("相册评论");
		mRight.setVisibility(View.GONE);

		// Any change to the text, including the clearing done by the send handler and the success
		// paths, shows the send button and hides the comment count label.
		contentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入内容变化时显示发送按钮
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");

			}
		});

		mLeft.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		mReadLayout.setOnClickListener(this);
		mRewardLayout.setOnClickListener(this);
		mLikeLayout.setOnClickListener(this);
		mCollectLayout.setOnClickListener(this);
		mReviewLayout.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		shangIV.setOnClickListener(this);
		shangTeacher.setOnClickListener(this);
        mHeadpic.setOnClickListener(this);
        mBookface.setOnClickListener(this);
        mBookfaceLayout.setOnClickListener(this);
		// Handles taps on second-level replies: the parent view of the tapped row carries the
		// index of the main comment as its tag, and position indexes that comment's SecondReview
		// list.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				reviewPosition=(Integer)((View) arg1.getParent()).getTag();
				// Replies take no images, so any picked photos are dropped and isSecondReview
				// keeps onFocusChange from showing the image button again.
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview=true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				//二级评论弹回复框
				AlbumReview albumReview=myAlbumReviews.get((Integer)((View) arg1.getParent()).getTag());
				MySecondReview mySecondReview=albumReview.SecondReview.get(position);
				Log.i(TAG, "====mySecondReview.content = " + mySecondReview.content);
				// The reply targets the author of the tapped reply, while pGuid stays the guid of
				// the main comment, so the server and addReviewCacheToListView file it under that
				// comment.
				mySendReview.targetUserGuid=mySecondReview.userGuid;
				mySendReview.targetUserName=mySecondReview.userName;
				mySendReview.pGuid = albumReview.guid;//主评论guid
				contentET.setHint("回复"+mySecondReview.userName);
			}
		};
		// Handles the reply control of a main comment; the clicked view's tag is that comment's
		// index in myAlbumReviews, and the reply targets the comment's author.
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//主评论弹回复框
				Log.i(TAG, "====点击回复");
				reviewPosition=(Integer)v.getTag();
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				isSecondReview=true;
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				AlbumReview albumReview=myAlbumReviews.get((Integer)v.getTag());
				mySendReview.targetUserGuid=albumReview.userGuid;
				mySendReview.targetUserName=albumReview.userName;
				mySendReview.pGuid = albumReview.guid;//主评论guid
				contentET.setHint("回复"+albumReview.userName);
			}
		};
		//评论 (适配器)
		myAdapter = new ReviseCommentAdapter(this, myAlbumReviews,mListener,mItemClickListener);
		mListView.setAdapter(myAdapter);

		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);
	}

	/**
	 * 显示未上传图片数量
	 */
	public void onEventMainThread(final UpdateProgress updateProgress){
		Log.i(TAG, "=====onEvent=updateProgress.state="+updateProgress.state);
		UpdateProgress temp = null;
		for(int i=0;i<Constant.uploadList.size();i++){
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = "+ i);
				temp = Constant.uploadList.get(i);
			}
		}
		if(temp!=null&&temp.type==3){//评论图片上传
			if (updateProgress.state==0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				// Remaining images counts the current one: with totalCount 3 and curCount 2, the
				// bar shows 2.
				mWaitUploadNum.setText(" "+(updateProgress.totalCount-updateProgress.curCount+1)+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if(updateProgress.state==1){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+(updateProgress.totalCount-updateProgress.curCount+1)+" ");
			} else if(updateProgress.state==2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");
			}else if(updateProgress.state==3){
				showToast("第"+ updateProgress.curCount+"张图片上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
				mWaitUploadLayout.setVisibility(View.GONE);
			}
		}
		if(updateProgress.state==-1&&updateProgress.type==3){//评论发送成功：刷新界面
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 刷新界面");
			StringBuffer sb=new StringBuffer();
			for (int i=0;i<tempPhotoList.size();i++){
				sb.append("file://"+tempPhotoList.get(i)).append(",");
			}
			mySendReview.imgs=sb.toString();
			// The guid reported by the service is stored before the local insert so the new row
			// carries it.
			mySendReview.guid=updateProgress.guid;
			addReviewCacheToListView(mySendReview);
			isSecondReview=false;
			// The new count is the header's displayed number plus one, so it relies on
			// mReviewTimes holding the number written by getAlbumDetail or by an earlier send.
			myAlbum.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString()) + 1;
			mReviewTimes.setText(String.valueOf(myAlbum.reviewtimes));
			contentNumTV.setText("已有" + myAlbum.reviewtimes + "人评论喽...");
			btn_img.setVisibility(View.GONE);
			// Clearing the text fires the TextWatcher, which shows btn_send and hides
			// contentNumTV; the visibility calls below must stay after it to undo that.
			contentET.setText("");
			contentET.setHint("我也要说！");
			contentET.clearFocus();
			chat_face_container.setVisibility(View.GONE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.VISIBLE);
		} else if(updateProgress.state==-2&&updateProgress.type==3){//上传文本内容失败
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败" );
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在评论列表本地展示自己的评论，不用重复加载接口
	 * @param mySendReview 刚发送的评论
	 */
	private void addReviewCacheToListView(SendReview mySendReview) {
		//主评论
		if("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)){
			// A top-level comment is built from mySendReview and the sp getters with zeroed scores
			// and counters, then placed first in the list. The pGuid test matches the marker
			// assigned by the review-layout click and after each successful text post; any other
			// pGuid is treated as a reply.
			AlbumReview albumReview=new AlbumReview();
			albumReview.active=0;
			albumReview.attractive=0;
			albumReview.content = mySendReview.content;
			albumReview.guid=mySendReview.guid;
			albumReview.headurl=sp.getImg();
			albumReview.imgs=mySendReview.imgs;
			albumReview.praisetimes=0;
			albumReview.rePraisetimes=0;
			albumReview.SecondReview=new ArrayList<MySecondReview>();
			albumReview.thumbImgs=mySendReview.imgs;
			albumReview.updateTimeStr=DateFormatUtil.dateFormat();
			albumReview.userGuid=sp.getGuid();
			albumReview.userName=sp.getName();
			albumReview.wisdom=0;

			// Copying, clearing and re-adding puts the new comment at index 0 while keeping the
			// list instance the adapter holds.
			ArrayList<AlbumReview> tempList=new ArrayList<AlbumReview>(myAlbumReviews);
			myAlbumReviews.clear();
			myAlbumReviews.add(albumReview);
			myAlbumReviews.addAll(tempList);
			myAdapter.notifyDataSetChanged();
		} else {//二级评论
			MySecondReview secondReview=new MySecondReview();
			secondReview.content=mySendReview.content;
			secondReview.guid="-1";
			secondReview.targetUserGuid=mySendReview.targetUserGuid;
			secondReview.targetUserName=mySendReview.targetUserName;
			secondReview.userGuid=sp.getGuid();
			secondReview.userName=sp.getName();
			// A reply is appended to the SecondReview list of the comment at reviewPosition and
			// shown at once, without reloading comments from the server.
			if(reviewPosition!=-1) {
				myAlbumReviews.get(reviewPosition).SecondReview.add(secondReview);
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取相册详情
	 */
	@SuppressLint("ResourceAsColor")
	private void getAlbumDetail(String interfaceName) {
		// With no album guid there is nothing to request, so only the list's spinners are stopped.
		if(TextUtils.isEmpty(albumGuid)){
			if(mListView != null){
				mListView.doneMore();
				mListView.doneRefresh();
			}
		}else{
			NetAPIManager.requestReturnStrGet(context, interfaceName, albumGuid, new DataCallBack() {
				@Override
				public void processData(int code, String tag, final Object obj) {
					// On a successful detail response the first comment page is requested before
					// the detail is parsed, so comments still load when the album parses to null.
					if(code == 1 && obj != null){
						if("school".equals(albumType)){
							getAlbumReview("MsgInfo/GetOwctAlbumReview/");
						}else if("class".equals(albumType)){
							getAlbumReview(DataConstant.GetClassAlbumReview);
						}else{
							getAlbumReview("MyInfo/GetSpaceAlbumReview/");
						}
						mHeader.setVisibility(View.VISIBLE);
						myAlbum = JSON.parseObject((String)obj, Album.class);
						// A null album leaves the header counters untouched and disables sending.
						if(myAlbum == null){//相册详情为空时禁止发送
							btn_send.setEnabled(false);
							return;
						}
						// The album owner, and anyone viewing a class or school album, cannot
						// reward or collect through these controls; for class and school albums a
						// viewer who is not the owner gets the teacher reward icon instead.
						if(sp.getGuid().equals(myAlbum.userGuid) || "class".equals(albumType) || "school".equals(albumType)){
							mRewardLayout.setEnabled(false);
							mCollectLayout.setEnabled(false);
							mCollectLayout.setVisibility(View.INVISIBLE);
							shangIV.setVisibility(View.GONE);
							collectImage.setImageResource(R.drawable.collect_new2);
							mRewardTimes.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
							mCollectTimes.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
							if("class".equals(albumType) || "school".equals(albumType)) {
								if (!sp.getGuid().equals(myAlbum.userGuid)) {//老师打赏
									shangTeacher.setVisibility(View.VISIBLE);
								} else {
									shangTeacher.setVisibility(View.GONE);
								}
							}
						}else{
							mRewardLayout.setEnabled(true);
							mCollectLayout.setEnabled(true);
							mCollectLayout.setVisibility(View.VISIBLE);
							shangIV.setVisibility(View.VISIBLE);
							collectImage.setImageResource(R.drawable.collect_new0);
							collectImage.setImageResource(R.drawable.collect_new0);
						}

						mAlbumName.setText(myAlbum.title);
						BaseApplication.displayCircleImage(mHeadpic, myAlbum.headurl);
						mName.setText(myAlbum.userName);//用户真名
						GradeUtil.activeGrade(myAlbum.active, mActive);//活跃度
						GradeUtil.attractiveGrade(myAlbum.attractive, mAttractive);//吸引度
						GradeUtil.wisdomGrade(myAlbum.wisdom, mWisdom);//智慧度
						mCreateTime.setText(DateFormatUtil.parseDate(myAlbum.createTimeStr));
						//加载封面图
                        BaseApplication.displayPictureImage(mBookface, myAlbum.bookface);
                        // Single-entry list of the cover URL handed to ReviseViewPictureActivity
                        // as its set of images.
                        final ArrayList<String> Urls = new ArrayList<String>();
                        Urls.add(myAlbum.bookface);
						//查看大图
                        mBookface.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ReviseViewPictureActivity.class);
                                intent.putStringArrayListExtra("Urls",Urls);
                                intent.putExtra("type", "viewNet");
                                intent.putExtra("extra_image", myAlbum.bookface);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        });
						mReadTimes.setText(""+String.valueOf(myAlbum.readtimes));//查看次数
						mRewardTimes.setText(""+String.valueOf(myAlbum.admiretimes));//打赏次数
						mLikeTimes.setText(""+String.valueOf(myAlbum.praisetimes));//点赞次数
						mCollectTimes.setText(""+String.valueOf(myAlbum.collectiontimes));//收藏次数
						mReviewTimes.setText(""+String.valueOf(myAlbum.reviewtimes));//评论次数
						contentNumTV.setText("已有" + myAlbum.reviewtimes + "人评论喽...");
						//组织打赏人的名字，逗号分隔
						StringBuffer rewardPerson = new StringBuffer();
						if (myAlbum.admireList!=null&&myAlbum.admireList.size() != 0) {
							rewardPerson.append(myAlbum.admireList.get(0).name);
							for (int i = 1; i < myAlbum.admireList.size(); i++) {
								rewardPerson.append(",").append(
										myAlbum.admireList.get(i).name);
							}
						}
						//组织点赞人的名字，逗号分隔
						StringBuffer likePerson = new StringBuffer();
						if (myAlbum.praiseList!=null&&myAlbum.praiseList.size() != 0) {
							likePerson.append(myAlbum.praiseList.get(0).name);
							for (int i = 1; i < myAlbum.praiseList.size(); i++) {
								likePerson.append(",").append(
										myAlbum.praiseList.get(i).name);
							}
						}
						//找到打赏人的名字==》设置给textview
						if (!TextUtils.isEmpty(rewardPerson.toString().trim())) {
							mRewardPersonLayout.setVisibility(View.VISIBLE);
							// Shows text such as "A,B等打赏了5次" and recolors from the last "等" to the
							// end, leaving the names in the default color.
							mRewardPerson.setText(rewardPerson.toString() + "等打赏了"
									+ (myAlbum.admiretimes) + "次");
							TextViewColorUtil.setColor(mRewardPerson, mRewardPerson.getText().toString().lastIndexOf("等"),mRewardPerson.getText().toString().length(), getResources().getColor(R.color.font_color_darkGrey));
						} else {
							mRewardPersonLayout.setVisibility(View.GONE);
						}

						//找到点赞人的名字  ==》设置给textview
						if (!TextUtils.isEmpty(likePerson.toString().trim())) {
							mLikePersonLayout.setVisibility(View.VISIBLE);
							mLikePerson.setText(likePerson.toString() + "等"
									+ (myAlbum.praisetimes) + "人赞了");
							TextViewColorUtil.setColor(mLikePerson, mLikePerson.getText().toString().lastIndexOf("等"), mLikePerson.getText().toString().length(), getResources().getColor(R.color.font_color_darkGrey));
						} else {
							mLikePersonLayout.setVisibility(View.GONE);
						}
					}else{
						// On failure the spinners are stopped here; on success getAlbumReview's
						// callback stops them.
						mListView.doneMore();
						mListView.doneRefresh();
					}
				}
			});
		}
	}

	/**
	 * 获取相册评论
	 */
	private void getAlbumReview(final String interfaceName) {
		// School albums omit the user guid: page 2 gives "albumGuid/2/10" for school albums and
		// "albumGuid/userGuid/2/10" for the others.
		String parms;
		if("school".equals(albumType)){
			parms=  albumGuid+"/"
					+PAGEINDEX+"/"+PAGESIZE;
		}else{
			parms=  albumGuid +"/"+ sp.getGuid() +"/"
					+ PAGEINDEX+"/"+PAGESIZE;
		}
		NetAPIManager.requestReturnStrGet(context, interfaceName, parms, new DataCallBack() {
			@Override
			public void processData(int code, String tag, final Object obj) {
				// The spinners are stopped before the result is checked, so every response,
				// including failures, ends them.
				if(mListView!=null) {
					mListView.doneMore();
					mListView.doneRefresh();
				}
				if (code == 1) {
					if (obj != null) {
						JSONObject jsonObject = JSON.parseObject((String)obj);
						Num = jsonObject.getIntValue("Total");
						Rows = jsonObject.getString("Rows");
						ArrayList<AlbumReview> albumReviews = (ArrayList<AlbumReview>) JSON.parseArray(Rows, AlbumReview.class);
						// Page 1 replaces the rows and later pages append, both in place on the
						// adapter's list; a null page 1 leaves the current rows as they are.
						if (PAGEINDEX == 1) {
							if (albumReviews != null) {
								if (myAlbumReviews.size() > 0) {
									myAlbumReviews.clear();
									myAlbumReviews.addAll(albumReviews);
								} else {
									myAlbumReviews.addAll(albumReviews);
								}
							}
						} else {
							myAlbumReviews.addAll(albumReviews);
						}
						myAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			onBackPressed();
			break;
		case R.id.contentET:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.btn_send:
			if(NetWorkUtil.isNetworkAvailable(this)) {
				// Every ".png" in the trimmed text becomes ".gif" before sending; the result is
				// kept in mySendReview so the callbacks can restore it into the field.
				String content = contentET.getText().toString().trim().replace(".png",".gif");
				mySendReview.content=content;
				// The field is emptied at once; addAlbumReview and the -2 upload event write the
				// content back when the post fails.
				contentET.setText("");
				// Without photos the comment goes straight to the text endpoint; otherwise it and
				// the photos are handed to the upload service, and the outcome arrives as
				// UpdateProgress events.
				if(photoList.size()==0) {
					addTextReview(content);
				} else {
					addPhotosReview();
				}
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				ToastUtil.showToast(this,"网络无连接");
			}
			break;
		case R.id.waitUploadLayout://未上传详情界面
			startActivity(new Intent(this,UploadFileDetailActivity.class));
			break;
		// Opens the album owner's space using fields of myAlbum, so it needs a loaded detail.
		case R.id.headpic:
			Intent intent = new Intent(context, ReviseOtherPersonSpaceActivity.class);
			intent.putExtra("userGuid", myAlbum.userGuid);
			intent.putExtra("userName", myAlbum.userName);
			intent.putExtra("headUrl", myAlbum.headurl);
			intent.putExtra("wisdom", myAlbum.wisdom);
			intent.putExtra("attractice", myAlbum.attractive);
			intent.putExtra("active", myAlbum.active);
			context.startActivity(intent);
			break;
		case R.id.reviewLayout://评论
			// Resets mySendReview to a top-level comment aimed at the album owner; both branches
			// below leave myAlbum.userGuid as the target.
			mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";//主评论guid为空
			if(sp.getGuid().equals(myAlbum.userGuid)){
				mySendReview.targetUserGuid=sp.getGuid();//目标guid为自己
			}else{
				mySendReview.targetUserGuid=myAlbum.userGuid;//目标guid
			}

			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			btn_img.setVisibility(View.VISIBLE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			contentET.requestFocus();
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
			contentET.setHint("请输入评论内容...");
			break;
		case R.id.btn_biaoqing:
			if(!chat_face_container.isShown()){
				chat_face_container.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			}else{
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_img:
			//多选图片
			photoUtil.pickMultiPhotos(photoList, 3);
			break;
		case R.id.likeLayout://赞
			if(NetWorkUtil.isNetworkAvailable(this)) {
				// The count is raised on screen before the request; likeAlbum's callback first
				// restores the stored count and adds one again only on success.
				mLikeTimes.setText(""+(myAlbum.praisetimes+ 1));
				likeImage.setImageResource(R.drawable.like_new1);
				if("school".equals(albumType)){
					likeAlbum("OwctAlbumInfo/PraiseOwctAlbumInfo/");
				}
				else if("class".equals(albumType)){
					likeAlbum(DataConstant.PraiseClassAlbum);
				}
				else{
					likeAlbum("MyInfo/PraiseSpaceAlbum/");
				}
			} else {
				ToastUtil.showToast(this,"网络无连接");
			}

			break;
		case R.id.collectLayout://收藏
			if(NetWorkUtil.isNetworkAvailable(this)) {
				// The same on-screen count first, settle in callback pattern as likes;
				// collectAlbum writes the stored count back before judging the response.
				mCollectTimes.setText(""+(myAlbum.collectiontimes+ 1));
				collectImage.setImageResource(R.drawable.collect_new1);
				collectAlbum();
			} else {
				ToastUtil.showToast(this,"网络无连接");
			}
			break;
		case R.id.shangIV://打赏
			if(NetWorkUtil.isNetworkAvailable(this)) {
				rewardAlbum();
			} else {
				ToastUtil.showToast(this,"网络无连接");
			}
			break;

		// Class and school albums reward through the teacher icon, which calls the same
		// rewardAlbum as the personal-space icon; rewardAlbum chooses the endpoint by albumType.
		case R.id.shangTeacher://老师打赏：班级相册或校相册
			if(NetWorkUtil.isNetworkAvailable(this)) {
				rewardAlbum();
			} else {
				ToastUtil.showToast(this,"网络无连接");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only called when photoList is non-empty, since the progress entry takes photoList.get(0).
	 * The entry is added to Constant.uploadList under a fresh uid before the service starts, so
	 * onEventMainThread can match the service's events to it by that uid.
	 */
	private void addPhotosReview() {
		UUID uid= UUID.randomUUID();
		UpdateProgress updateProgress=new UpdateProgress(0,0,photoList.size(),0,photoList.get(0),3,0);
		updateProgress.uid=uid;
		Constant.uploadList.add(updateProgress);
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type","review");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object",mySendReview);
		uploadImgIntent.putExtra("photoList",photoList);
		uploadImgIntent.putExtra("albumType",albumType);
		startService(uploadImgIntent);
		showToast("正在上传..");
		// The photos are copied before photoList is cleared, because the success and failure
		// events rebuild from tempPhotoList.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
	}

	private void addTextReview(String content){
		// Empty or whitespace-only content is rejected with a toast; otherwise imgs is cleared so
		// a text comment sends no images.
		if (!TextUtils.isEmpty(content)) {
			mySendReview.imgs="";
			if("school".equals(albumType))
				addAlbumReview("MsgInfo/AddOwctAlbumReview");
			else if("class".equals(albumType))
				addAlbumReview(DataConstant.AddClassAlbumReview);
			else
				addAlbumReview("MyInfo/AddSpaceAlbumReview"); //个人空间相册
		} else {
			ToastUtil.showToast(this,"请输入评论内容");
		}
	}

	/**
	 * 打赏
	 */
	private void rewardAlbum() {
		// The response JSON has a code field: -1 means too few points, 0 means failure, 1 means
		// success. Class and school albums only show thank-you toasts, and only personal-space
		// albums update the reward counter and names on screen.
		String parms = sp.getGuid() + "/" + albumGuid;
		String interfaceStr = "MyInfo/RewardSpaceAlbum/";
		if("school".equals(albumType))
			interfaceStr = "OwctAlbumInfo/RewardOwctAlbumInfo/";
		else if("class".equals(albumType))
			interfaceStr = "MyInfo/RewardSpaceClassAlbum/";
		Log.i(TAG,"===parms="+parms);
		NetAPIManager.requestReturnStrGet(this, interfaceStr, parms, new DataCallBack() {
			@Override
			public void processData(int code, String tag, final Object obj) {
				if(code == 1){
					if (obj != null&&mRewardTimes!=null) {
						int codes = JSON.parseObject((String)obj).getIntValue("code");
						int points=JSON.parseObject((String)obj).getIntValue("points");
						switch (codes) {
						case -1:
                            if("class".equals(albumType) || "school".equals(albumType)) {
                                ToastUtil.showToast(context, "积分不足，感谢失败");
                                break;
                            }
							ToastUtil.showToast(context, "积分不足,剩余" +points+ "积分");
							break;
						case 0:
                            if("class".equals(albumType) || "school".equals(albumType)) {
                                ToastUtil.showToast(context, "感谢失败,待会儿再试试吧");
                                break;
                            }
							ToastUtil.showToast(context,"打赏失败,待会儿再试试吧");
							break;
						case 1:
                            if("class".equals(albumType) || "school".equals(albumType)) {
                                ToastUtil.showToast(context, "感谢成功，消耗10积分");
                                break;
                            }
                            showToast("打赏成功,您挥霍了10积分");
                            // The reward count shown in the header is raised by parsing its
                            // current text, so it relies on that text being a number.
                            int rewardTimes=Integer.parseInt(mRewardTimes.getText().toString().trim());
                            mRewardTimes.setText(""+(rewardTimes+ 1));
                            StringBuffer rewardPerson = new StringBuffer();
                            if (myAlbum.admireList!=null&&myAlbum.admireList.size() != 0) {
                                rewardPerson.append(myAlbum.admireList.get(0).name);
                                for (int i = 1; i < myAlbum.admireList.size(); i++) {
                                    rewardPerson.append(",").append(
                                            myAlbum.admireList.get(i).name);
                                }
                            }
                            // If the user is already named among the rewarders, only the count in
                            // the sentence goes up: for "A,B等打赏了5次" the number sits between the
                            // last "了" and the final "次", so 5 becomes 6.
                            if(rewardPerson.toString().contains(sp.getName())||mRewardPerson.getText().toString().contains(sp.getName())){//包含，次数++；
                                String s=mRewardPerson.getText().toString();
                                int startIndex=s.lastIndexOf("了")+1;
                                int times=Integer.parseInt(mRewardPerson.getText().toString().substring(startIndex,s.length()-1));
                                mRewardPerson.setText(s.substring(0,startIndex) + ""+(times+1) + "次");
                                TextViewColorUtil.setColor(mRewardPerson, mRewardPerson.getText().toString().lastIndexOf("等"), mRewardPerson.getText().toString().length(), getResources().getColor(R.color.font_color_darkGrey));
                            }else{//不包含，打赏人追加，打赏次数++；
                                // Otherwise the user's name is appended, with no leading comma
                                // when the list was empty, and admiretimes is raised before it is
                                // shown.
                                if(rewardPerson.toString().length()==0){
                                    rewardPerson.append(sp.getName());
                                }else{
                                    rewardPerson.append(",").append(sp.getName());
                                }
                                mRewardPersonLayout.setVisibility(View.VISIBLE);
                                mRewardPerson.setText(rewardPerson.toString() + "等打赏了"
                                        + (++myAlbum.admiretimes) + "次");
                                TextViewColorUtil.setColor(mRewardPerson, mRewardPerson.getText().toString().lastIndexOf("等"), mRewardPerson.getText().toString().length(), getResources().getColor(R.color.font_color_darkGrey));
                            }
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 点赞
	 */
	private void likeAlbum(String interfaceName){
		// The like endpoint answers with a bare integer: -1 already liked, 0 failed, 1 liked; a
		// null body or a non-1 code shows the failure toast.
		String parms = sp.getGuid() + "/" + albumGuid;
		Log.i(TAG,"===parms="+parms);
		NetAPIManager.requestReturnStrGet(this, interfaceName, parms, new DataCallBack() {
			@Override
			public void processData(int code, String tag, final Object obj) {
				// Undoes the optimistic count set in onClick so only a successful response raises
				// it.
				mLikeTimes.setText(""+myAlbum.praisetimes);
				if(code == 1){
					if (obj != null) {
						switch (Integer.parseInt((String)obj)) {
						case -1:
							ToastUtil.showToast(context,"已点赞");
							break;
						case 0:
							ToastUtil.showToast(context,"点赞失败,待会儿再试试吧");
							break;
						case 1:
							// On success the user's name is added to the liker list and
							// praisetimes is increased after the text is built; with praisetimes 4
							// the label reads "…等5人赞了" and the stored count becomes 5.
							mLikeTimes.setText(""+(myAlbum.praisetimes + 1));
							likeImage.setImageResource(R.drawable.like_new1);
							//组织点赞人的名字，逗号分隔
							StringBuffer likePerson = new StringBuffer();
							if(myAlbum.praiseList!=null&&myAlbum.praiseList.size() != 0){
								likePerson.append(myAlbum.praiseList.get(0).name);
								for(int i=1;i<myAlbum.praiseList.size();i++){
									likePerson.append(",").append(myAlbum.praiseList.get(i).name);
								}
							}
							if(likePerson.toString().length()==0){
								likePerson.append(sp.getName());
							}else{
								likePerson.append(",").append(sp.getName());
							}
							mLikePersonLayout.setVisibility(View.VISIBLE);
							mLikePerson.setText(likePerson.toString() + "等"
									+ (myAlbum.praisetimes + 1) + "人赞了");
							TextViewColorUtil.setColor(mLikePerson, mLikePerson.getText().toString().lastIndexOf("等"), mLikePerson.getText().toString().length(), getResources().getColor(R.color.font_color_darkGrey));
							myAlbum.praisetimes++;
							break;
						}
					}else {
						ToastUtil.showToast(context,"点赞失败,待会儿再试试吧");
					}
				}else {
					ToastUtil.showToast(context,"点赞失败,待会儿再试试吧");
				}
			}
		});
	}

	/**
	 * 收藏
	 */
	private void collectAlbum(){
		String params = sp.getGuid() + "/" + albumGuid+"/2";//类型：相册=2
		NetAPIManager.requestReturnStrGet(context, "MsgInfo/AddCollection/", params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, final Object obj) {
				// Restores the stored count before reading the response; only code 1 raises it and
				// switches the icon to the collected image.
				mCollectTimes.setText(""+myAlbum.collectiontimes);
				if(code == 1){
					if (obj != null) {
						switch (Integer.parseInt((String)obj)) {
						case -1:
							showToast("已收藏");
							break;
						case 0:
							showToast("收藏失败,待会儿再试试吧");
							break;
						case 1:
							showToast("收藏成功");
							mCollectTimes.setText(""+(myAlbum.collectiontimes + 1));//收藏次数
							myAlbum.collectiontimes++;
							collectImage.setImageResource(R.drawable.collect_new1);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 添加评论
	 */
	private void addAlbumReview(String interfaceName) {
		//防止多次点击发送
		btn_send.setEnabled(false);
		NetAPIManager.requestReturnStrPost(context, interfaceName, mySendReview,
				new DataCallBack() {
			@Override
			public void processData(int code, String tag, final Object obj) {
				btn_send.setEnabled(true);
				// The sent text is put back into the field for every outcome; only the success
				// branch clears it again.
				contentET.setText(mySendReview.content);
				if (code == 1) {
					if (obj != null) {
						int codes = JSON.parseObject((String) obj).getIntValue("code");
						int points = JSON.parseObject((String) obj).getIntValue("points");
						String guid=JSON.parseObject((String) obj).getString("guid");
						switch (codes) {
						case 0:
							ToastUtil.showToast(context, "评论失败,待会儿再试试吧");
							contentET.setText(mySendReview.content);
							break;
						case 1:
							if(points!=0){
								ToastUtil.showToast(context, "评论成功,奖励" + points + "积分");
							}else{
								ToastUtil.showToast(context, "评论成功");
							}
							// The server's guid is stored before the local insert so the new row
							// carries it.
							mySendReview.guid=guid;
							addReviewCacheToListView(mySendReview);
							// After a successful post the state returns to a top-level comment
							// aimed at the album owner, so the next send is not a reply unless one
							// is chosen again.
							isSecondReview=false;//改回一级评论
							mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";//主评论guid为空
							if(sp.getGuid().equals(myAlbum.userGuid)){
								mySendReview.targetUserGuid=sp.getGuid();//目标guid为自己
							}else{
								mySendReview.targetUserGuid=myAlbum.userGuid;//目标guid
							}
							myAlbum.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString()) + 1;
							mReviewTimes.setText(String.valueOf(myAlbum.reviewtimes));
							contentNumTV.setText("已有" + myAlbum.reviewtimes + "人评论喽...");
							btn_img.setVisibility(View.GONE);
							// Same ordering as in the upload success path: the visibility calls
							// after setText("") undo what the TextWatcher does.
							contentET.setText("");
							contentET.setHint("我也要说！");
							contentET.clearFocus();
							chat_face_container.setVisibility(View.GONE);
							mSendReviewLayout.setVisibility(View.VISIBLE);
							btn_send.setVisibility(View.GONE);
							contentNumTV.setVisibility(View.VISIBLE);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * True while a reply is being written; it keeps the image button hidden on focus and is reset
	 * after a successful post.
	 */
	private boolean isSecondReview=false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the multi-picker's result is handed to the multi-photo helper. A null list leaves
		// the current selection as it is.
		if(requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO){
			List<String> list=photoUtil.MyOnActivityResultForMultiPhotos(requestCode,
					resultCode, data);
			if(list!=null){
				photoList.clear();
				photoList.addAll(list);
			}
		}
		// The grid is shown when photos are selected but not hidden here when none are;
		// notifyDataSetChanged still refreshes it.
		if(photoList.size()>0) {
			mGridView.setVisibility(View.VISIBLE);
		}
		myPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		if (isRefresh) {
			//仅首次刷新时加载详情
			if(canRefresh){
				PAGEINDEX = 1;
				if("school".equals(albumType))
					getAlbumDetail("OwctAlbumInfo/GetOwctAlbumDetail/");
				else if("class".equals(albumType))
					getAlbumDetail("MyInfo/GetClassAlbumDetail/");
				else
					getAlbumDetail("MyInfo/GetSpaceAlbumDetail/");
				canRefresh = false;
			}else{
				mListView.doneRefresh();
			}
			// After a refresh the "no more" footer is hidden and load-more is allowed again until
			// the server total is reached.
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else {
			// Once the loaded rows reach the server total, loading more stops. For example, with
			// Total 23 and pages of 10, it stops after page 3.
			if(Num <= myAlbumReviews.size()){//无更多
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			}else{//加载更多
				// The page number is raised before the request so getAlbumReview builds the next
				// page's parameters; its callback appends the rows.
				PAGEINDEX++;
				if("school".equals(albumType))
					getAlbumReview("MsgInfo/GetOwctAlbumReview/");
				else if("class".equals(albumType))
					getAlbumReview(DataConstant.GetClassAlbumReview);
				else
					getAlbumReview("MyInfo/GetSpaceAlbumReview/");
			}
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering mirrors the register in onCreate, so EventBus stops delivering upload
		// events to this finished activity.
		EventBus.getDefault().unregister(this);
		NetAPIManager.cancel(context);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			if(!isSecondReview)
				btn_img.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
		}
	}

}

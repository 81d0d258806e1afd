/*
 * Shows one discussion topic in a list header, with its vote panel and images, and pages its
 * reviews below. It lets the user comment, reply, vote, like or dislike a review, and delete a
 * topic they wrote. Each refresh or load-more goes through getAlbumDetail, which redraws the
 * header and then calls getAlbumReview for the page in PAGEINDEX; a failed request steps PAGEINDEX
 * back. One shared SendReview is retargeted by the click handlers at the topic, a review or a
 * second-level reply. It is sent directly by addAlbumReview or, with photos, by the upload
 * service, whose progress returns as EventBus events matched by UUID against Constant.uploadList.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ActiviesYuer;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ReviseActiviesYuerDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener
		, CompoundButton.OnCheckedChangeListener{
		
	/**
	 * Selects the request goPraiseOrNo sends: 0 likes and any other value dislikes. The row click
	 * listener sets it just before each call.
	 */
	private int praiseFlag = 0;  //0: 赞   1: 踩

	/**
	 * Guid of the review being liked or disliked; goPraiseOrNo places it last in the request path.
	 */
	private String reviewGuid;
	private Set<String> opinionGuids = new HashSet<String>();  //本用户已赞或踩过的评论guid
	/**
	 * Read from the launching Intent's "topicGuid" extra; every request here builds its path from
	 * it, and it becomes the SendReview's articleGuid.
	 */
	private String topicGuid;//话题guid
	/**
	 * Topic from the last successful detail request, null until then. addAlbumReview reads its
	 * review count, and the header click listeners read its user fields when tapped.
	 */
	private ActiviesYuer yuer;
	private View mHeader;

	InputMethodManager imm;
	private LinearLayout mWaitUploadLayout;  //等待上传
	private TextView mWaitUploadNum;


	private DynamicListView mListView;

	private CircularImage mHeadpic;
	private TextView mName;
	private ImageView mWisdom;
	private ImageView mAttractive;
	private ImageView mActive;
	private TextView mCreateTime;
	private Button delBtn;

	private TextView title;
	private TextView content;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	private AutoLinerLayout imgLayout;


	private RadioGroup voteRadioGroup;//投票radioGroup
	private RadioButton supportRB;//支持
	private RadioButton noSupportRB;//反对
	private RadioButton passbyRB;//路过

	private LinearLayout voteResultLayout;//投票结果layout
	private View supportView;//同意view
	private View opposeView;//反对view;
	private View neutralView;//中立view

	private TextView supportNum;//支持人数/百分比
	private TextView opposeNum;//反对人数/百分比
	private TextView neutralNum;//中立人数/百分比

	private TextView mReadTimes;
	private TextView mReviewTimes;
	private LinearLayout mReviewLayout;//评论layout

	private View mSendReviewLayout;
	private GridView mGridView;
	private ImageButton btn_biaoqing;//表情按钮
	private ImageButton btn_img;//照片按钮
	private EditText contentET;//评论内容
	private Button btn_send;//发布按钮
	private View chat_face_container;//表情容器layout
	private LinearLayout mDotsLayout;
	private ViewPager mViewPager;

	private ReviseCommentAdapter myAdapter;

	/**
	 * Single outgoing review reused for every send. Each reply or comment click rewrites its pGuid
	 * and targetUserGuid, so a send goes to whichever target was chosen last.
	 */
	private SendReview mySendReview; //回复
	
	private AlbumReview albumReview;
	private ArrayList<AlbumReview> myAlbumReviews;   //评论
	private ArrayList<String> photoList;
	/**
	 * Copy of the photos handed to the upload service, kept so that a failed text upload (state
	 * -2) can put them back into photoList.
	 */
	private ArrayList<String> tempPhotoList;
	/**
	 * Full-size image URLs of the topic, passed to the picture viewer together with
	 * thumbPhotoList; each detail load rebuilds both lists.
	 */
	private ArrayList<String> photoListMy = new ArrayList<String>();
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();//缩略图List
	private PhotoUtil photoUtil;

	private View.OnClickListener mListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;


	private String Rows;
	/**
	 * 1-based page of reviews to fetch. It is raised before a load-more request and lowered again
	 * if that request fails, so it stays raised only for a page that loaded.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE  = 10;
	private int Num = 0;
	/**
	 * Review count reported by the server; load-more stops once myAlbumReviews holds this many.
	 */
	private int Total;
	private long lastLoadMoreTime = System.currentTimeMillis();

	/**
	 * Index of the review whose row control was tapped last, taken from the tapped view's Integer
	 * tag.
	 */
	private int clickPosition;
	/**
	 * Review count shown in the header. It is loaded from the topic and raised by one when a photo
	 * review finishes uploading.
	 */
	private int tempReviewNum;  //评论的数量
	/**
	 * Sent as the last path segment of the vote request.
	 */
	private int voteType;       //1 同意  2 不同意  3 中立


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_albums_comment);
        AndroidBug5497Workaround.assistActivity(this);// 解决键盘覆盖输入框的问题

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// initView binds the views and list listeners that initData then uses, so these two calls
		// must run in this order.
		initView();
		initData();
		// Registered only after the views exist, because upload events update them; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		super.initData();
		myAlbumReviews = new ArrayList<AlbumReview>();
		photoList      = new ArrayList<>();
		tempPhotoList  = new ArrayList<>();
		photoUtil      = new PhotoUtil(ReviseActiviesYuerDetailActivity.this);
		
		topicGuid = getIntent().getStringExtra("topicGuid");
		// The outgoing review starts aimed at the topic itself; reply clicks later overwrite pGuid
		// and targetUserGuid.
		mySendReview = new SendReview();
		mySendReview.articleGuid = topicGuid;                                 //话题
        mySendReview.userGuid    = sp.getGuid();                           //当前用户guid
        mySendReview.pGuid       = "00000000-0000-0000-0000-000000000000";     //对话题进行评论
        mySendReview.targetUserGuid = "00000000-0000-0000-0000-000000000000";  //对该评论的人对评论
		

		// The first load starts here, before the adapter below is set. If the reviews response
		// arrives while myAdapter is still null, getAlbumReview creates the adapter itself.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			mListView.doRefresh();
		} else {
			showToast("网络无连接");
		}

		// Handles taps on second-level replies inside a review row. The row's parent view must
		// carry an Integer tag holding the review's index in myAlbumReviews; position then picks
		// the reply in that review's SecondReview list.
		mItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A reply carries no photos: the selection is dropped and the photo button hidden,
				// which leaves text and emoji only.
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				btn_img.setVisibility(View.GONE);
				contentET.requestFocus();
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
				
				AlbumReview albumReview = myAlbumReviews.get((Integer)((View)view.getParent()).getTag());
				MySecondReview mySecondReview = albumReview.SecondReview.get(position);
				Log.i(TAG, "====mySecondReview.content = " + mySecondReview.content);
				// The reply targets the author of the tapped reply but stays under the top-level
				// review, so pGuid is the review's guid, not the reply's.
				mySendReview.targetUserGuid = mySecondReview.userGuid;    //设置被评论人
				mySendReview.pGuid = albumReview.guid;    //设置评论guid
				contentET.setHint("回复" + mySecondReview.userName);
			}
		};

		// Shared listener for the reply, like and dislike controls of each review row; each
		// control's tag must be the Integer index of its review.
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickPosition and albumReview are set before the switch because goPraiseOrNo
				// reads albumReview when it is called.
				clickPosition = (Integer) v.getTag();
				albumReview = myAlbumReviews.get(clickPosition);
				switch (v.getId()) {
					case R.id.replyBtn:
						Log.i(TAG, "====点击回复");
						photoList.clear();
						mSendReviewLayout.setVisibility(View.VISIBLE);
						btn_img.setVisibility(View.GONE);
						contentET.requestFocus();
						imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
						mySendReview.targetUserGuid = albumReview.userGuid;     //设置被评论人
						mySendReview.pGuid          = albumReview.guid;         //设置评论guid
						contentET.setHint("回复" + albumReview.userName);
						break;
					case R.id.praiseLayout:    //点赞
						if (NetWorkUtil.isNetworkAvailable(context)) {
							// A like is refused when this user has already liked or disliked this
							// review (opinionGuids). The dislike branch below mirrors this.
							if (opinionGuids.contains(albumReview.guid)) {
								showToast("您已对该评论发表过看法");
							} else {
								// The count is raised when the server accepts (goPraiseOrNo).
                                reviewGuid = albumReview.guid;
								praiseFlag = 0;
								goPraiseOrNo();
							}
						} else {
							showToast("网络无连接");
						}
						break;
					case R.id.noPraiseLayout:   //踩
						if (NetWorkUtil.isNetworkAvailable(context)) {
							if (opinionGuids.contains(albumReview.guid)) {
								showToast("您已对该评论发表过看法");
							} else {
                                reviewGuid = albumReview.guid;
								praiseFlag = 1;
								goPraiseOrNo();
							}
						} else {
							showToast("网络无连接");
						}
						break;
				}
			}
		};

		// The adapter is built on myAlbumReviews itself; getAlbumReview keeps this list object and
		// only clears and refills it.
		myAdapter = new ReviseCommentAdapter(ReviseActiviesYuerDetailActivity.this, myAlbumReviews, mListener, mItemClickListener, 1);
		mListView.setAdapter(myAdapter);

		// The grid shows photoList, the current photo selection for the next send.
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(ReviseActiviesYuerDetailActivity.this, photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);

	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		super.initView();
		mLeft  = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		mWaitUploadLayout   = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum      = (TextView) findViewById(R.id.waitUploadNum);
		mListView = (DynamicListView) findViewById(R.id.listView);
		// This activity is both the refresh listener and the load-more listener; both arrive in
		// onRefreshOrMore, and isRefresh tells them apart.
		mListView.setDoMoreWhenBottom(true);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);



		// The topic header scrolls with the reviews as the list's header view. It stays hidden
		// until the first successful detail load.
		mHeader       =  getLayoutInflater().inflate(R.layout.activity_revise_activies_yuer_detail_head, mListView, false);
		mListView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);
		mHeadpic      =  (CircularImage) mHeader.findViewById(R.id.headpic);
		mName         =  (TextView) mHeader.findViewById(R.id.name);
		mWisdom       =  (ImageView) mHeader.findViewById(R.id.wisdom);
		mAttractive   =  (ImageView) mHeader.findViewById(R.id.attractive);
		mActive       =  (ImageView) mHeader.findViewById(R.id.active);
		mCreateTime   = (TextView) mHeader.findViewById(R.id.createTime);
		delBtn        = (Button) mHeader.findViewById(R.id.delBtn);
		title         = (TextView) mHeader.findViewById(R.id.title);
        content       = (TextView) mHeader.findViewById(R.id.content);
		imgLayout     = (AutoLinerLayout) mHeader.findViewById(R.id.imgLayout);
		voteRadioGroup  = (RadioGroup) mHeader.findViewById(R.id.voteRadioGroup);
		supportRB       = (RadioButton) mHeader.findViewById(R.id.supportRB);
		noSupportRB     = (RadioButton) mHeader.findViewById(R.id.noSupportRB);
		passbyRB        = (RadioButton) mHeader.findViewById(R.id.passbyRB);
		voteResultLayout = (LinearLayout) mHeader.findViewById(R.id.voteResultLayout);
		supportView = mHeader.findViewById(R.id.supportView);
		opposeView  = mHeader.findViewById(R.id.opposeView);
		neutralView = mHeader.findViewById(R.id.neutralView);

		neutralNum   = (TextView) mHeader.findViewById(R.id.neutralNum);
		opposeNum   = (TextView) mHeader.findViewById(R.id.opposeNum);
		supportNum = (TextView) mHeader.findViewById(R.id.supportNum);
		mReadTimes  = (TextView) mHeader.findViewById(R.id.liulanNum);
		mReviewTimes  = (TextView) mHeader.findViewById(R.id.reviewNum);
		mReviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);
		
		// The input bar, emoji pager and photo grid sit outside the list, so they are looked up on
		// the activity, not on mHeader.
		mSendReviewLayout = findViewById(R.id.sendReviewLayout);
		mGridView    = (GridView)findViewById(R.id.gridView);
		btn_biaoqing = (ImageButton)findViewById(R.id.btn_biaoqing);
		btn_img      = (ImageButton)findViewById(R.id.btn_img);
		contentET   = (EditText)findViewById(R.id.contentET);
		btn_send  = (Button)findViewById(R.id.btn_send);
		chat_face_container = findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager  = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		// Emoji pages insert into contentET; the dots layout follows the current page through the
		// listener set on the line above.
		ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();

		mTitle.setText("话题讨论");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
    	mReviewLayout.setOnClickListener(this);
    	btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
    	contentET.setOnClickListener(this);
		delBtn.setOnClickListener(this);

		supportRB.setOnCheckedChangeListener(this);
		noSupportRB.setOnCheckedChangeListener(this);
		passbyRB.setOnCheckedChangeListener(this);
		
		//点击发送消息输入框,不影响键盘开启
		SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container);
	}




	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching buttons also fires for the button being unchecked; only the newly checked
        // button sends a vote.
        if(!isChecked){
            return;
        }
        switch (buttonView.getId()){
            case R.id.supportRB: //同意
                // These calls run only when one of the three radio buttons becomes checked.
                voteType = 1;
                goVote();
                 break;
            case R.id.noSupportRB: //反对
                voteType = 2;
                goVote();
                break;
            case R.id.passbyRB: //路过
                voteType = 3;
                goVote();
                break;
        }
	}

	/**
	 * @function 当在主线程中接收到事件后，调用该方法，更新UI
	 * @param updateProgress
	 */
	public void onEventMainThread(UpdateProgress updateProgress){
		Log.i(TAG, "=====onEvent");
		UpdateProgress temp = null;
		// Finds the queued upload that has this event's uid; if several match, the last one wins.
		// Events for uploads that are not in Constant.uploadList skip the block below.
		for(int i = 0; i < Constant.uploadList.size(); i++){
			if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		if(temp != null){
			// 9 is also the value passed into the UpdateProgress that addPhotosReview queues, so
			// only review-photo uploads change the waiting bar.
			if(temp.type == 9){
				// States 0 and 1 show the bar with the number of queued uploads. State 2 hides it,
				// and any other state hides it and reports image curCount as failed.
				if(updateProgress.state == 0){ //开始
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
					Log.i(TAG, "=====onEvent=== 开始上传");
				}else if(updateProgress.state == 1){
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
				}else if(updateProgress.state == 2){
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传完成");
				}else{
					mWaitUploadLayout.setVisibility(View.GONE);
					showToast("第"+ updateProgress.curCount + "张图片上传失败");
					Log.i(TAG, "=====onEvent=== 上传失败");
				}
			}
		}

		// Handled whether or not a matching uid was found above. When the last image is done
		// (curCount equals totalCount), the send button is freed and the form is cleared; the list
		// is refreshed on every such event so the new review appears.
		if(updateProgress.state == -1 && updateProgress.type == 9){
			if(updateProgress.curCount == updateProgress.totalCount){
				btn_send.setClickable(true);
				tempReviewNum++;
				mReviewTimes.setText("" + tempReviewNum);
				contentET.setText("");
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				myPhotoAdapter.notifyDataSetChanged();
			}
			Log.i(TAG, "=====onEvent=== 刷新界面");
			if (NetWorkUtil.isNetworkAvailable(context)) {
				mListView.doRefresh();
			} else {
				showToast("网络无连接");
			}
		}else if(updateProgress.state == -2 && updateProgress.type == 9){
			btn_send.setClickable(true);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}
	

	private void getAlbumDetail() {
		String parms = topicGuid + "/" + sp.getGuid();
		// Every refresh and load-more goes through here, so the header is redrawn each time and
		// the reviews page is requested only after the topic loads.
		NetAPIManager.requestReturnStrGet(context, "Edu/GetEduTopicModel/", parms, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null){

					// The page in PAGEINDEX is requested before the topic is parsed; its own
					// callback fills the list independently of this one.
					getAlbumReview();
					mHeader.setVisibility(View.VISIBLE);
					yuer = JSON.parseObject((String) obj, ActiviesYuer.class);
									
					if(!TextUtils.isEmpty(yuer.getTitle())){
						title.setVisibility(View.VISIBLE);
						// Each tag is four characters long, so the colored spans are 0–4, 4–8 and
						// 8–12. For a topic that is both a vote and pinned, the text is "[投票][置顶]"
						// followed by the title, and each tag gets its own color. When no flag is
						// set, the plain title is shown.
						if(yuer.getIsVote() == 1 && yuer.getIsTop() != 1 && yuer.getIsEssence() != 1){
							title.setText("[投票]" + yuer.getTitle());
							TextViewColorUtil.setColor(title, 0, 4, Color.parseColor("#00b7ee"));
						}else if(yuer.getIsVote() != 1&& yuer.getIsTop() == 1 && yuer.getIsEssence() != 1){
							title.setText("[置顶]" + yuer.getTitle());
							TextViewColorUtil.setColor(title, 0, 4, Color.parseColor("#ff0000"));
						}else if(yuer.getIsVote() != 1&& yuer.getIsTop() != 1 && yuer.getIsEssence() == 1){
							title.setText("[精品]" + yuer.getTitle());
							TextViewColorUtil.setColor(title, 0, 4, Color.parseColor("#FF7F27"));
						}else if(yuer.getIsVote() == 1 && yuer.getIsTop() == 1 && yuer.getIsEssence() != 1){
							title.setText("[投票][置顶]" + yuer.getTitle());
							TextViewColorUtil.setMultiColor(title, 0, 4, Color.parseColor("#00b7ee"), 4, 8, Color.parseColor("#ff0000"));
						}else if(yuer.getIsVote() == 1 && yuer.getIsTop() != 1 && yuer.getIsEssence() == 1){
							title.setText("[投票][精品]" + yuer.getTitle());
							TextViewColorUtil.setMultiColor(title, 0, 4, Color.parseColor("#00b7ee"), 4, 8, Color.parseColor("#FF7F27"));
						}else if(yuer.getIsVote() != 1 && yuer.getIsTop() == 1 && yuer.getIsEssence() == 1){
							title.setText("[置顶][精品]" + yuer.getTitle());
							TextViewColorUtil.setMultiColor(title, 0, 4, Color.parseColor("#ff0000"), 4, 8, Color.parseColor("#FF7F27"));
						}else if(yuer.getIsVote() == 1 && yuer.getIsTop() == 1 && yuer.getIsEssence() == 1){
							title.setText("[投票][置顶][精品]" + yuer.getTitle());
							TextViewColorUtil.setMultiColor(title, 0, 4, Color.parseColor("#00b7ee"), 4, 8, Color.parseColor("#ff0000"), 8, 12,
									Color.parseColor("#FF7F27"));
						}else{
							title.setText(yuer.getTitle());
						}
					}else{
						title.setVisibility(View.GONE);
					}

					content.setText(ExpressionUtil.parseEmoji(context, yuer.getContent()));

					BaseApplication.displayCircleImage(mHeadpic, yuer.getHeadurl());
					mName.setText(yuer.getUserName());

					mHeadpic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,ReviseOtherPersonSpaceActivity.class);
							intent.putExtra("userGuid",yuer.getUserGuid());
							intent.putExtra("userName",yuer.getUserName());
							intent.putExtra("headUrl",yuer.getHeadurl());
							intent.putExtra("wisdom",yuer.getWisdom());
							intent.putExtra("attractice",yuer.getAttractive());
							intent.putExtra("active",yuer.getActive());
							startActivity(intent);
						}
					});

					GradeUtil.wisdomGrade(yuer.getWisdom(), mWisdom);
					GradeUtil.attractiveGrade(yuer.getAttractive(),mAttractive);
					GradeUtil.activeGrade(yuer.getActive(), mActive);
					mCreateTime.setText(DateFormatUtil.parseDate(yuer.getCreateTimeStr()));
					mReadTimes.setText("" + String.valueOf(yuer.getReadtimes()));
					// tempReviewNum keeps this count so that finished photo uploads can add to it
					// locally.
					tempReviewNum = yuer.getReviewtimes();
					mReviewTimes.setText("" + tempReviewNum);
					// Delete is offered only to the topic's author.
					if(TextUtils.equals(yuer.getUserGuid(), sp.getGuid())){
						delBtn.setVisibility(View.VISIBLE);
					}else{
						delBtn.setVisibility(View.GONE);
					}
					
					// A voting topic shows the buttons until this user has voted and the result
					// bars after that.
					if(yuer.getIsVote() == 1){//投票
						if(yuer.getIsVoteAlready() == 1){
							voteRadioGroup.setVisibility(View.GONE);
							voteResultLayout.setVisibility(View.VISIBLE);
							// Each bar gets its share of half the screen width. With width 1080
							// and votes of 3 for, 1 against and 0 neutral, total is 4 and the bars
							// are 405, 135 and 0 px. A bar that comes out 0 is drawn 5 px wide so
							// it stays visible; with no votes at all, 0.0/0.0 is NaN, which casts
							// to 0, so all three bars get 5 px.
							int total = yuer.getSupports()+yuer.getNotSupports()+yuer.getPassbys();
							double support  = (double)yuer.getSupports()/(double) total;
							double nosupport = (double)yuer.getNotSupports()/(double) total;
							double passby = (double)yuer.getPassbys()/(double) total;
							
							 int v1 = (int)((double)(ScreenUtils.getScreenWidth(context)/2)*support);
							 int v2 = (int)((double)(ScreenUtils.getScreenWidth(context)/2)*nosupport);
							 int v3 = (int)((double)(ScreenUtils.getScreenWidth(context)/2)*passby);
							 
							 if(v1 == 0){
							 	 LinearLayout.LayoutParams layoutParam1 =new LinearLayout.LayoutParams(5,LinearLayout.LayoutParams.WRAP_CONTENT); 
									supportView.setLayoutParams(layoutParam1);
							 }else{
								 LinearLayout.LayoutParams layoutParam1 =new LinearLayout.LayoutParams((int)((double)(ScreenUtils.getScreenWidth(context)/2)*support),
										 LinearLayout.LayoutParams.WRAP_CONTENT); 
									supportView.setLayoutParams(layoutParam1);
							 }
							 
							 if(v2 == 0){
								 LinearLayout.LayoutParams layoutParam2 =new LinearLayout.LayoutParams(5,LinearLayout.LayoutParams.WRAP_CONTENT); 
										opposeView.setLayoutParams(layoutParam2);
							 }else{
								 LinearLayout.LayoutParams layoutParam2 =new LinearLayout.LayoutParams((int)((double)(ScreenUtils.getScreenWidth(context)/2)*nosupport),
										 LinearLayout.LayoutParams.WRAP_CONTENT); 
									opposeView.setLayoutParams(layoutParam2);
							 }
							 
							 if(v3 == 0){
								 LinearLayout.LayoutParams layoutParam3 =new LinearLayout.LayoutParams(5,LinearLayout.LayoutParams.WRAP_CONTENT); 
										neutralView.setLayoutParams(layoutParam3);
							 }else{
								 LinearLayout.LayoutParams layoutParam3 =new LinearLayout.LayoutParams((int)((double)(ScreenUtils.getScreenWidth(context)/2)*passby),
										 LinearLayout.LayoutParams.WRAP_CONTENT); 
									neutralView.setLayoutParams(layoutParam3);
							 }
							
							 supportNum.setText(yuer.getSupports()+"人");
							 opposeNum.setText(yuer.getNotSupports()+"人");
							 neutralNum.setText(yuer.getPassbys()+"人");
						}else{
							voteRadioGroup.setVisibility(View.VISIBLE);
							voteResultLayout.setVisibility(View.GONE);
						}
					}else{
						voteRadioGroup.setVisibility(View.GONE);
						voteResultLayout.setVisibility(View.GONE);
					}
					
					// Thumbnails come from thumbImgs and full images from getImgs, both
					// comma-separated. The loop below makes one cell per thumbnail, and the viewer
					// receives both lists along with the tapped index.
					if(yuer.getImgs() != null && yuer.getImgs().length() > 0){
						String[] thumbImgs = yuer.thumbImgs.split(",");
						thumbPhotoList = new ArrayList<>();
						for( String url : thumbImgs){
							Log.i(TAG, "=====thumbImgs=" + url);
							thumbPhotoList.add(url);
						}
						String[] imgs = yuer.getImgs().split(",");
						photoListMy = new ArrayList<String>();
						for(String url : imgs){
							photoListMy.add(url);
						}
						imgLayout.removeAllViews();
						if (imgs != null && imgs.length > 0){
							imgLayout.setVisibility(View.VISIBLE);
							// Cells are a quarter of the screen width less 60 dp. For example, on
							// a 1080 px screen where 60 dp is 180 px, each cell is (1080 - 180) /
							// 4 = 225 px square.
							imgLayout.setmCellHeight((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4);
							imgLayout.setmCellWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4);
							for (int i = 0; i<thumbImgs.length; i++){
								LinearLayout layout = new LinearLayout(context);
								layout.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4,
										(ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4));
								RoundCornerImage imageView = new RoundCornerImage(context);
								imageView.setWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageView.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4,
										(ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4));
								// The index travels on a tag so the shared click code knows which
								// image the viewer should open on.
								imageView.setTag(R.id.id_common, i);
								BaseApplication.displayPictureImage(imageView, thumbImgs[i]);
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context, ReviseViewPictureActivity.class);
										// The lists are the fields as they stand at click time,
										// which the latest detail load has replaced.
										intent.putStringArrayListExtra("Urls", photoListMy);  //拷贝进大图浏览
										intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);  //缩略图List
										intent.putExtra("type", "viewNet");
										intent.putExtra("extra_image",(Integer)v.getTag(R.id.id_common));
										context.startActivity(intent);
										
									}
								});
								layout.addView(imageView);
								imgLayout.addView(layout);
							}
						}else{
							imgLayout.setVisibility(View.GONE);
						}
					}else{
						imgLayout.setVisibility(View.GONE);
					}
			
				}else{
					// On failure the spinners are stopped here, because getAlbumReview, which
					// normally stops them, is not called; a load-more page is taken back.
					mListView.doneMore();
					mListView.doneRefresh();
					if(PAGEINDEX > 1){
						PAGEINDEX--;
					}
				}
			}
		});
	}

	private void getAlbumReview() {
		// The path is topicGuid/PAGEINDEX/PAGESIZE. With Total 23 and a page size of 10, pages 1
		// to 3 bring 10, 10 and 3 reviews, and then load-more stops.
		String parms =  topicGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "Edu/GetEduTopicReview/",parms, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				// The spinners stop on every response, whether it succeeded or not.
				if(mListView != null){
					mListView.doneMore();
					mListView.doneRefresh();
				}
				if(code == 1 && obj != null){
					
					JSONObject jsonObject = JSON.parseObject((String) obj);
					Total = jsonObject.getIntValue("Total");
					Rows = jsonObject.getString("Rows");
					ArrayList<AlbumReview> tempList = (ArrayList<AlbumReview>) JSON.parseArray(Rows, AlbumReview.class);
					// Page 1 replaces the list contents and later pages append to it. The list
					// object itself is kept because the adapter was built on it. A null parse of
					// Rows leaves the list as it was.
					if(PAGEINDEX == 1){
						if(tempList != null){
							if(myAlbumReviews.size() > 0){
								myAlbumReviews.clear();
								myAlbumReviews.addAll(tempList);
							}else{
								myAlbumReviews.addAll(tempList);
							}
						}
					}else if(tempList != null){
						myAlbumReviews.addAll(tempList);
					}
					if (myAdapter == null) {
						myAdapter = new ReviseCommentAdapter(context, myAlbumReviews, mListener, mItemClickListener, 1);
						mListView.setAdapter(myAdapter);
					}
					myAdapter.notifyDataSetChanged();
				}else if(PAGEINDEX > 1){
					PAGEINDEX--;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.delBtn:
			goDel();
			break;
		case R.id.contentET:
			chat_face_container.setVisibility(View.GONE);
			btn_biaoqing.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_send:
			// A review needs text or photos; when photos are selected, the text may be empty. The
			// send button stays unclickable until addAlbumReview's callback or an upload event
			// frees it, which blocks double sends.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				String content = contentET.getText().toString().trim();
				mySendReview.content = content;  //设置评论内容
				if(photoList.size() == 0){  //如果没有照片
					if (content == null || content.length() <= 0) {
						showToast("请先说点什么");
					}else{
						chat_face_container.setVisibility(View.GONE);
						btn_send.setClickable(false);
						// The input is cleared at once; the text is kept in mySendReview.content
						// so a failure can restore it.
						contentET.setText("");
						addTextReview(content); //评论话题
					}
				} else { //如果有照片
					btn_send.setClickable(false);
					contentET.setText("");
					addPhotosReview();
				}
				// The keyboard is hidden after every send attempt, including the case where the
				// text is empty.
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			} else {
				ToastUtil.showToast(ReviseActiviesYuerDetailActivity.this, "网络无连接");
			}
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(this,UploadFileDetailActivity.class));
			break;
		case R.id.reviewLayout: //点击评论
			// Tapping the review count aims the next send at the topic itself again, undoing any
			// reply target, and shows the photo button that reply mode hides.
			mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
			mySendReview.targetUserGuid = "00000000-0000-0000-0000-000000000000";
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			btn_img.setVisibility(View.VISIBLE);
			btn_biaoqing.setVisibility(View.VISIBLE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			contentET.requestFocus();
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
			contentET.setHint("我也说点什么...");
			break;
		case R.id.btn_biaoqing://表情
			// Toggles the emoji panel; opening the panel hides the keyboard so the two are not
			// shown together.
			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);// 隐藏软键盘
			}else{
				chat_face_container.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_img:  //相片
			// At most 3 photos. The selection comes back through onActivityResult.
			photoUtil.pickMultiPhotos(photoList, 3);  //选取照片List
			break;
		}
	}

	private void addPhotosReview() {
		// The random uid links the progress entry queued in Constant.uploadList to the events
		// onEventMainThread later receives. Callers must ensure photoList is not empty, because
		// get(0) needs at least one photo.
		UUID uid = UUID.randomUUID();
		UpdateProgress updateProgress = new UpdateProgress(0 , 0, photoList.size(), 0, photoList.get(0), 9, 0);
	    updateProgress.uid = uid;
	    Constant.uploadList.add(updateProgress);
		// The service receives the review, whose text was already set in onClick, together with
		// the selected photo paths.
		Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
		uploadImgIntent.putExtra("type", "yuerReview");
		uploadImgIntent.putExtra("uid", uid);
		uploadImgIntent.putExtra("object", mySendReview);
		uploadImgIntent.putExtra("photoList", photoList);
	    startService(uploadImgIntent);
	    showToast("正在上传..");
	    // The selection moves to tempPhotoList and the form is emptied, so a failure event can
	    // restore the photos.
	    tempPhotoList.clear();
	    tempPhotoList.addAll(photoList);
	    photoList.clear();
	    mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
	}

	private void addTextReview(String content) {
		if(!TextUtils.isEmpty(content)){
			mySendReview.imgs = "";  //无图片
			addAlbumReview();    //上传评论内容
		}else{
			ToastUtil.showToast(this, "请输入评论内容..");
		}
	}
	

	private void addAlbumReview() {
		Log.i(TAG, "====mySendReview = " + JSON.toJSONString(mySendReview));
		// Posts the shared SendReview. The outcome depends on the code and points fields of the
		// reply body; the callback's own code argument is not checked.
		NetAPIManager.requestReturnStrPost(context, "Edu/AddEduTopicReview", mySendReview, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if(obj != null){
					int codes = JSON.parseObject((String) obj).getIntValue("code");
					int points = JSON.parseObject((String) obj).getIntValue("points");
					// The send button is freed on every response, including one that has no body.
					btn_send.setClickable(true);
					switch (codes) {
					case 0: //更新失败
						showToast("评论失败,稍后再试试吧");
						// On failure the sent text goes back into the input so the user can try
						// again.
						contentET.setText(mySendReview.content);
						break;
					case 1: //更新成功
						if(points!=0)
						{
							showToastLong("评论成功,奖励"+points+"积分");
						}
						else
						{
							ToastUtil.showToast(context, "评论成功");
						}
						contentET.setText("");
						// The shown count is the loaded topic's count plus one; the refresh below
						// reloads the real value from the server.
						mReviewTimes.setText(yuer.getReviewtimes()+1+"");
						photoList.clear();
						mGridView.setVisibility(View.GONE);
						myPhotoAdapter.notifyDataSetChanged();
						mListView.doRefresh();
						break;
					default:
						break;
					}
				}else{
					btn_send.setClickable(true);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null result from the multi-picker leaves the current
		// selection unchanged.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
			if(list != null){
				photoList.clear();
				photoList.addAll(list);
			}
		}
		// The grid is shown whenever photos are selected, and the adapter is refreshed even when a
		// different request code arrives.
		if(photoList.size() > 0){
			mGridView.setVisibility(View.VISIBLE);
		}
		myPhotoAdapter.notifyDataSetChanged();
	}

	public void goVote(){
		System.out.println("进来投票啦");
		// The path is user guid/topic guid/voteType.
		String param = sp.getGuid() + "/" + topicGuid + "/"+ voteType;
		NetAPIManager.requestReturnStrGet(context, "Edu/VoteEduTopic/",param, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null){
					String result = obj.toString();
					// The reply is a bare string: -1, 0 or 1. Any other value shows nothing.
					if("-1".equals(result)){//-1已投票
						showToast("您已投过票啦");
					}
					if("0".equals(result)){//0失败
						showToast("投票失败,待会儿再试试吧");
					}
					if("1".equals(result)){//1成功
						showToast("投票成功");
						// After a vote the topic reloads from page 1, so the header switches to
						// the result bars and the first review page is fetched again.
						PAGEINDEX = 1;
						getAlbumDetail();
					}
				}else{
					showToast("投票失败,待会儿再试试吧");
				}
			}
		});
	}


	public void goDel(){
		// Only the replies "true" and "false" show a message; any other outcome, including a
		// failed request, is silent.
		NetAPIManager.requestReturnStrGet(context,"Edu/DelEduTopic/", topicGuid, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null){
					String result = obj.toString();
					if("true".equals(result)){
						showToast("删除成功");
						// RESULT_OK tells the caller the topic was deleted.
						setResult(RESULT_OK);
						finish();
					}
					if("false".equals(result)){
						showToast("删除失败");
					}
				}
			}
		});
	}

	public void goPraiseOrNo(){
		// The path is user guid/topic guid/review guid.
		String param = sp.getGuid() + "/" + topicGuid + "/" + reviewGuid;
		// albumReview and praiseFlag are copied into finals because another tap can change those
		// fields before the response arrives; the callback must update the review that was
		// actually tapped.
		final AlbumReview review = albumReview;
		final int flag = praiseFlag;
		String serviceUrl;
		if(praiseFlag == 0){
			serviceUrl = "Edu/PraiseEduTopicReview/";//点赞
		}else{
			serviceUrl = "Edu/UnPraiseEduTopicReview/";//踩
		}
		NetAPIManager.requestReturnStrGet(context, serviceUrl, param, new DataCallBack() {
			
			@Override
			public void processData(int code, String tag, Object obj) {
				if(code == 1 && obj != null){
					String result = obj.toString();
					// -1 means the server already holds an opinion from this user on this review.
					// The guid is recorded so later taps are refused without sending a request.
					if("-1".equals(result)){//-1已赞过
						opinionGuids.add(review.guid);
						showToast("您已对该评论发表过看法");
					}
					if("0".equals(result)){//0失败
						showToast("操作失败，待会儿再试试吧");
					}
					// On success the review's like or dislike count is raised and shown. A later
					// refresh replaces it with the server's value.
					if("1".equals(result)){//1成功
						opinionGuids.add(review.guid);
						if(flag == 0){
							review.praisetimes = review.praisetimes + 1;
						}else{
							review.rePraisetimes = review.rePraisetimes + 1;
						}
						myAdapter.notifyDataSetChanged();
					}
				}else{
					showToast("操作失败，待会儿再试试吧");
				}
			}
		});
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,boolean isRefresh) {
		// A refresh starts again from page 1 and allows load-more again.
		if(isRefresh){
			PAGEINDEX = 1;
			getAlbumDetail();     //刷新获取话题详情
			mListView.hideBottomView();     //隐藏底部
			mListView.setIsCanDoMore(true); //能够加载更多
		}else{                             //加载更多
			// Load more stops once the list holds Total reviews. Otherwise the next page is fetched
			// through the detail request, which appends it.
			if(myAlbumReviews.size() >= Total){
				mListView.doneMore();
				mListView.showBottomView();
				mListView.setIsCanDoMore(false);
			}else{
				PAGEINDEX++;
				getAlbumDetail();
			}
		}
		return false;
	}
	
	
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so upload events stop reaching this activity once
		// it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Leaves at once when nothing is typed or selected; otherwise it asks first and leaves
		// only when the dialog's listener fires.
		if(TextUtils.isEmpty(contentET.getText().toString()) && photoList.size() <= 0){
			finish();
		}else{
			ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
}

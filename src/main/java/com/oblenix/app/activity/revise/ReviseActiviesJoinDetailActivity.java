/*
 * Shows one sign-up entry of an activity: a header with the entrant's post, images and prize
 * details, then a paged list of comments with a composer for posting or replying. onCreate builds
 * the views in initView, then initData fetches the entry in getJoinPersonDetail. That call fills
 * the header through setHeadData and then chains getReview for the comments. Text-only comments
 * are posted directly by addArticleReview. Comments with photos go to UploadFileServieRevise,
 * which reports back through EventBus to onEventMainThread. Paging state (PAGEINDEX, Num), the
 * pending-photo lists and the reply target held in mySendReview are shared by the click handlers,
 * the network callbacks and the event handler.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.DialogInterface;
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
import com.oblenix.app.model.revise.ActiviesYoujiangJoinPerson;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RotateTextView;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own click, focus and pull-to-refresh/load-more listener, so every button, the header
 * layouts and the comment list route through the single onClick and onRefreshOrMore.
 */
public class ReviseActiviesJoinDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener, View.OnFocusChangeListener {

	private LinearLayout mWaitUploadLayout;
	private TextView mWaitUploadNum;
	private Button mLeft;
	private Button mRight;
	/**
	 * Review count shown in the header, seeded from the server in setHeadData and raised by one
	 * locally after each successful post, so the label changes without reloading the entry.
	 */
	private int tempReviewNum;
	/**
	 * Like label as it read before an optimistic like, kept so praiseVote can put it back when the
	 * server does not confirm.
	 */
	private String mLikeNumBefore;
	/**
	 * Header row of commentLV holding the entry itself; it stays hidden until setHeadData has data
	 * to show.
	 */
	private View mHeader;

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		
		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum  = (TextView) findViewById(R.id.waitUploadNum);
		
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);

		// The list supports both pull-to-refresh and load-more; setDoMoreWhenBottom(false) turns
		// off the automatic trigger at the bottom, and both gestures end up in onRefreshOrMore.
		commentLV = (DynamicListView) findViewById(R.id.commentLV);
		commentLV.setDoMoreWhenBottom(false);
		commentLV.setOnRefreshListener(this);
		commentLV.setOnMoreListener(this);
		
		//listView 头部布局
		mHeader = getLayoutInflater().inflate(R.layout.activity_revise_activies_join_detail_head, commentLV, false);

		mHeadpic = (CircularImage) mHeader.findViewById(R.id.headpic);
		mName = (TextView) mHeader.findViewById(R.id.name);
		mCreateTime = (TextView) mHeader.findViewById(R.id.createTime);
		mWisdom = (ImageView) mHeader.findViewById(R.id.wisdom);
		mAttractive = (ImageView) mHeader.findViewById(R.id.attractive);
		mActive = (ImageView) mHeader.findViewById(R.id.active);
		btn_opera = (TextView) mHeader.findViewById(R.id.btn_opera);
		
		btn_opera2 = (TextView) mHeader.findViewById(R.id.btn_opera2);
		mContent = (TextView) mHeader.findViewById(R.id.content);
		mLikeNum = (TextView) mHeader.findViewById(R.id.flowerNum);
		mReviewNum = (TextView) mHeader.findViewById(R.id.reviewNum);

		ganyanLayout  = (LinearLayout) mHeader.findViewById(R.id.ganyanLayout);
		ganyanContent = (TextView) mHeader.findViewById(R.id.ganyanContent);
		prizeLevel  =(RotateTextView) mHeader.findViewById(R.id.prizeLevel);

		
		praiseLayout = (LinearLayout) mHeader.findViewById(R.id.praiseLayout);
		reviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);

		imgLayout = (AutoLinerLayout) mHeader.findViewById(R.id.imgLayout);
		ganyanImgLayout = (AutoLinerLayout) mHeader.findViewById(R.id.ganyanImgLayout);

		// The header is added here, before initData calls setAdapter. Older ListView versions
		// reject addHeaderView once an adapter is set, which is why initView must run before
		// initData.
		commentLV.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);

		btn_opera.setOnClickListener(this);
		btn_opera2.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);

		mSendReviewLayout=findViewById(R.id.sendReviewLayout);
		
		mGridView = (GridView) findViewById(R.id.gridView);

		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		btn_send = (Button) findViewById(R.id.btn_send);

		contentET = (EditText) findViewById(R.id.contentET);
		contentNumTV=(TextView) findViewById(R.id.contentNumTV);
		
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);

		//表情
        chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
    	mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// Page changes of the emoji pager update the dot indicator; ExpressionUtil fills the pager
		// with faces that insert into contentET.
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil expressionUtil=new ExpressionUtil(context,mViewPager,mDotsLayout,contentET);
		expressionUtil.initStaticFaces();
		expressionUtil.InitViewPager();
		
		// Handles a tap on a second-level reply inside a comment row; the adapter tags the reply
		// list's parent view with the index of its first-level comment in myAlbumReviews.
		mItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				AlbumReview everyReview = myAlbumReviews.get((Integer) ((View) view.getParent()).getTag());
				
				// Rows whose guid is "-1" are ignored, so tapping them opens no reply.
				if(!"-1".equals(everyReview.guid)){
					photoList.clear();
					mSendReviewLayout.setVisibility(View.VISIBLE);
					btn_img.setVisibility(View.GONE);
					
					contentET.requestFocus();// 设置获取焦点
					imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);// 打开软键盘
					MySecondReview secondReview = everyReview.SecondReview.get(position);

					Log.i(TAG, "====mySecondReview.content = " + secondReview.content);

					// The reply targets the tapped reply's author, but pGuid is the first-level
					// comment's guid. Every reply therefore attaches under the top-level comment,
					// not under the second-level one.
					mySendReview.targetUserGuid = secondReview.userGuid;
					mySendReview.pGuid = everyReview.guid;
					contentET.setHint("回复" + secondReview.userName);
				}
			}
		};
		
		// 给一级留言添加回复点击事件
		mListener = new View.OnClickListener() {
			// Reply to a first-level comment: the clicked view's tag is its index in
			// myAlbumReviews. The pending photos are cleared and the image button hidden, so a
			// reply is sent as text only.
			@Override
			public void onClick(View v) {
				Log.i(TAG, "====点击回复");
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				contentET.requestFocus();// 设置获取焦点
				// Hidden after requestFocus because gaining focus runs onFocusChange, which shows
				// btn_img again. Swapping these two lines would leave the image button visible for
				// replies.
				btn_img.setVisibility(View.GONE);
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);// 打开软键盘

				AlbumReview review = myAlbumReviews.get((Integer) v.getTag());
				mySendReview.targetUserGuid = review.userGuid;
				mySendReview.pGuid = review.guid;
				// The reply hint is set after requestFocus for the same reason: onFocusChange
				// would replace it with the default hint.
				contentET.setHint("回复" + review.userName);
			}
		};
		
		//评论输入框内容监听
		contentET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText("") calls made after sending. Any
				// change therefore hides the count label, shows the send button and puts back the
				// default hint.
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
			}
		});
	}

	// 加载数据
	@Override
	protected void initData() {
		// The reply listeners created in initView are handed to the adapter here, so this must run
		// after initView, as onCreate does.
		super.initData();
		sp = getSharePreferenceUtil();
		signGuid=getIntent().getStringExtra("signGuid");
		userName=getIntent().getStringExtra("userName");
		mTitle.setText(userName);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		myAlbumReviews = new ArrayList<AlbumReview>();
		mySendReview = new SendReview();
		// The outgoing comment is pre-bound to this entry and the signed-in user; later steps
		// change only content, imgs, pGuid and targetUserGuid.
		mySendReview.articleGuid = signGuid;
		mySendReview.userGuid = sp.getGuid();
		photoUtil =new PhotoUtil(this);
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		joinPerson = new ActiviesYoujiangJoinPerson();
		
		myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
		mGridView.setAdapter(myPhotoAdapter);
		
		myAdapter = new ReviseCommentAdapter(this, myAlbumReviews, mListener, mItemClickListener);
		commentLV.setAdapter(myAdapter);
		
		// Without a network nothing is requested, so the header stays hidden and the list stays
		// empty.
		if(NetWorkUtil.isNetworkAvailable(context)){
			commentLV.doRefresh(); // 显示进度条 加载数据
			// 加载数据
			getJoinPersonDetail();
		}else{
			showToast("网络无连接");
		}
	}
	
	/**
	 * Fills the header from joinPerson and sets which buttons and panels show according to the
	 * entry's state and vote type; called after every successful detail load, including refreshes.
	 */
	public void setHeadData(){
		mHeader.setVisibility(View.VISIBLE);

		BaseApplication.displayCircleImage(mHeadpic, joinPerson.getHeadurl());
		mName.setText(joinPerson.getUserName());

		GradeUtil.wisdomGrade(joinPerson.getWisdom(), mWisdom);
		
		GradeUtil.attractiveGrade(joinPerson.getAttractive(), mAttractive);
		
		GradeUtil.activeGrade(joinPerson.getActive(), mActive);

		mCreateTime.setText(DateFormatUtil.parseDate(joinPerson.getCreateTimeStr()));
		mContent.setText(ExpressionUtil.parseEmoji(context, joinPerson.getContent()));
		// Counts are drawn inside parentheses, e.g. 12 praises gives "(12)" of length 4. setColor
		// from 1 to length-1, that is 1 to 3, then colours just the digits "12".
		mLikeNum.setText("(" + joinPerson.getPraisetimes() + ")");
		tempReviewNum = joinPerson.getReviewtimes();
		mReviewNum.setText("(" + tempReviewNum  + ")");
		contentNumTV.setText("已有"+tempReviewNum+"人评论喽...");

		TextViewColorUtil.setColor(mLikeNum, 1, mLikeNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));
		TextViewColorUtil.setColor(mReviewNum, 1, mReviewNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));

		// 动态设置九宫格
		if (joinPerson.getImgs() != null && joinPerson.getImgs().length() > 0) {
			// Thumbnail and full image URLs arrive as comma-separated strings. Both are split,
			// e.g. "a.jpg,b.jpg" gives two cells, and a cell's index selects the same position in
			// both lists.
			String[] thumbImgs = joinPerson.thumbImgs.split(",");

			thumbPhotoList = new ArrayList<String>();
			for (String s : thumbImgs) {
				thumbPhotoList.add(s);
			}

			String[] imgs = joinPerson.getImgs().split(",");

			photoListMy = new ArrayList<String>();
			for (String s : imgs) {
				photoListMy.add(s);
			}
			
			// Existing cells are cleared first so a refresh does not append a second copy of the
			// grid.
			imgLayout.removeAllViews();
			if (imgs != null && imgs.length > 0) {
				imgLayout.setVisibility(View.VISIBLE);
				// Each post image cell is a quarter of the screen width less 10 px; on a 1080 px
				// screen that is 1080/4 - 10 = 260 px per side.
				imgLayout.setmCellHeight(ScreenUtils.getScreenWidth(context) / 4 - 10);
				imgLayout.setmCellWidth(ScreenUtils.getScreenWidth(context) / 4 - 10);
				for (int i = 0; i < thumbImgs.length; i++) {
					LinearLayout ll = new LinearLayout(context);
					ll.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4 - 10, ScreenUtils.getScreenWidth(context) / 4 - 10));

					RoundCornerImage iv = new RoundCornerImage(context);
					iv.setWidth(ScreenUtils.getScreenWidth(context) / 4 - 10);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 4 - 10, ScreenUtils.getScreenWidth(context) / 4 - 10));
					// The cell's index is stored under its own tag key so the click handler can
					// open the viewer at that image.
					iv.setTag(R.id.id_common_2, i);

					BaseApplication.displayPictureImage(iv, thumbImgs[i]);

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls", photoListMy);
							intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
							intent.putExtra("type", "viewNet");
							// The viewer gets the full and thumbnail lists plus the start index,
							// reading the index back from the view tag.
							intent.putExtra("extra_image", (Integer) v.getTag(R.id.id_common_2));
							context.startActivity(intent);
						}
					});

					ll.addView(iv);

					imgLayout.addView(ll);
				}
			} else {
				imgLayout.setVisibility(View.GONE);
			}

		} else {
			imgLayout.setVisibility(View.GONE);
		}
		
		ganyanContent.setText(ExpressionUtil.parseEmoji(context, joinPerson.getAwardspeech()));
		
		// 动态设置九宫格
		if (joinPerson.getAwardspeech_imgs() != null && joinPerson.getAwardspeech_imgs().length() > 0) {
			String[] awardspeech_thumbImgs = joinPerson.awardspeech_thumbImgs.split(",");

			thumbGanyanPhotoList = new ArrayList<String>();
			for (String s : awardspeech_thumbImgs) {
				thumbGanyanPhotoList.add(s);
			}

			String[] imgs = joinPerson.getAwardspeech_imgs().split(",");
			photoListGanyan = new ArrayList<String>();
			for (String s : imgs) {
				photoListGanyan.add(s);
			}
			
			
			ganyanImgLayout.removeAllViews();
			if (imgs != null && imgs.length > 0) {
				ganyanImgLayout.setVisibility(View.VISIBLE);
				// The award speech images use a fifth of the screen width with no margin, e.g.
				// 1080/5 = 216 px, so they draw smaller than the post images.
				ganyanImgLayout.setmCellHeight(ScreenUtils.getScreenWidth(context) / 5);
				ganyanImgLayout.setmCellWidth(ScreenUtils.getScreenWidth(context) / 5);
				for (int i = 0; i < awardspeech_thumbImgs.length; i++) {
					LinearLayout ll = new LinearLayout(context);
					ll.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 5, ScreenUtils.getScreenWidth(context) / 5));

					RoundCornerImage iv = new RoundCornerImage(context);
					iv.setWidth(ScreenUtils.getScreenWidth(context) / 5);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / 5, ScreenUtils.getScreenWidth(context) / 5));
					iv.setTag(R.id.id_common, i);

					BaseApplication.displayPictureImage(iv, awardspeech_thumbImgs[i]);

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReviseViewPictureActivity.class);
							intent.putStringArrayListExtra("Urls", photoListGanyan);
							intent.putStringArrayListExtra("ThumbUrls", thumbGanyanPhotoList);
							intent.putExtra("type", "viewNet");
							intent.putExtra("extra_image", (Integer) v.getTag(R.id.id_common));
							context.startActivity(intent);
						}
					});

					ll.addView(iv);

					ganyanImgLayout.addView(ll);
				}
			} else {
				ganyanImgLayout.setVisibility(View.GONE);
			}

		} else {
			ganyanImgLayout.setVisibility(View.GONE);
		}
		prizeLevel.setText(joinPerson.getPrizeItem());
		
		// States 1 and 2 open praising, reviewing and the composer and hide the speech panel and
		// prize ribbon. The operation buttons then depend on vote type and on whether the viewer
		// owns the entry.
		if(joinPerson.getState()==1||joinPerson.getState()==2){
			praiseLayout.setVisibility(View.VISIBLE);
			reviewLayout.setVisibility(View.VISIBLE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
			
			ganyanLayout.setVisibility(View.GONE);
			prizeLevel.setVisibility(View.GONE);
			// In comment mode only the owner gets a button, labelled for inviting comments;
			// onClick later dispatches on that label.
			if(joinPerson.getIsVoteType()==0){//评论
				if (sp.getGuid().equals(joinPerson.getUserGuid())) {
					btn_opera.setVisibility(View.GONE);
					btn_opera2.setVisibility(View.VISIBLE);
					btn_opera2.setText("邀请评论");
				}else{
					btn_opera.setVisibility(View.GONE);
					btn_opera2.setVisibility(View.GONE);
				}
			}
			// In vote mode the owner sees a plain, non-clickable vote count plus an invite-votes
			// button. Other users get a clickable orange vote button showing the current count.
			if(joinPerson.getIsVoteType()==1){//投票
				if (sp.getGuid().equals(joinPerson.getUserGuid())) {
					btn_opera.setVisibility(View.VISIBLE);
					btn_opera.setText("票数"+joinPerson.getVotes());
					btn_opera.setTextColor(getResources().getColor(R.color.Orange));
					btn_opera.setBackgroundResource(0);
					btn_opera.setClickable(false);
					
					btn_opera2.setVisibility(View.VISIBLE);
					btn_opera2.setText("邀请投票");
				}else{
					btn_opera.setVisibility(View.VISIBLE);
					btn_opera.setText("投票" + "(" + joinPerson.getVotes() + ")");
					btn_opera.setBackgroundResource(R.drawable.btn_send_orange);
					btn_opera.setTextColor(getResources().getColor(R.color.white));
					btn_opera.setClickable(true);
					btn_opera2.setVisibility(View.GONE);
				}
			}
			
		}else if(joinPerson.getState()==3){
			// State 3 keeps praising, reviewing and commenting open but hides both operation
			// buttons and the prize details.
			ganyanLayout.setVisibility(View.GONE);
			prizeLevel.setVisibility(View.GONE);
			btn_opera.setVisibility(View.GONE);
			btn_opera2.setVisibility(View.GONE);
			praiseLayout.setVisibility(View.VISIBLE);
			reviewLayout.setVisibility(View.VISIBLE);
			mSendReviewLayout.setVisibility(View.VISIBLE);
		}else if(joinPerson.getState()==4){
			
			// State 4 closes all interaction: no praising, reviewing or composer.
			praiseLayout.setVisibility(View.GONE);
			reviewLayout.setVisibility(View.GONE);
			mSendReviewLayout.setVisibility(View.GONE);
			
			if(joinPerson.getIsVoteType()==0){

				btn_opera.setVisibility(View.GONE);
				
			}else if(joinPerson.getIsVoteType()==1){
				btn_opera.setVisibility(View.VISIBLE);
				btn_opera.setText("票数("+joinPerson.getVotes()+")");
				btn_opera.setTextColor(getResources().getColor(R.color.Orange));
				btn_opera.setBackgroundResource(0);
				btn_opera.setClickable(false);
			}
			
			// The speech panel appears only when the entry has a non-empty award speech.
			if(joinPerson.getAwardspeech()!=null&&joinPerson.getAwardspeech().length()>0){
				ganyanLayout.setVisibility(View.VISIBLE);
			}else{
				ganyanLayout.setVisibility(View.GONE);
			}
			
			// The second button appears only to the owner, only when prizeLevel is below 99, and
			// only while no speech has been posted.
			if(sp.getGuid().equals(joinPerson.getUserGuid())&&joinPerson.getPrizeLevel()<99){
				if(joinPerson.getAwardspeech()!=null&&joinPerson.getAwardspeech().length()>0){
					btn_opera2.setVisibility(View.GONE);
				}else{
					btn_opera2.setVisibility(View.VISIBLE);
				}
			}else{
				btn_opera2.setVisibility(View.GONE);
			}
			
			// The prize ribbon is shown only for a non-empty prize item. In other states, or with
			// an empty item, it keeps the visibility set earlier.
			if(joinPerson.getPrizeItem()!=null&&joinPerson.getPrizeItem().length()>0){
				prizeLevel.setVisibility(View.VISIBLE);
				prizeLevel.setText(joinPerson.getPrizeItem());
			}
		}
	}


	/**
	 * EventBus delivers upload progress here on the main thread; registration and unregistration
	 * happen in onCreate and onDestroy.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateProgress data) {

		Log.i(TAG, "=====onEvent");

		UpdateProgress progress = null;

		// Finds this upload's entry in the shared Constant.uploadList by uid. There is no break,
		// so if several entries share a uid the last one wins.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (data.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				progress = Constant.uploadList.get(i);
			}
		}


		// The waiting indicator is updated only for type 8 uploads, the type this activity's
		// comment uploads carry. States 0 and 1 show it with the queue size, 2 hides it, and any
		// other state hides it and names the failing image by curCount.
		if (progress!=null&&progress.type == 8) {
			if (data.state==0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			}else if (data.state==1) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
			}else if(data.state==2){
				mWaitUploadLayout.setVisibility(View.GONE);
				
				Log.i(TAG, "=====onEvent=== 上传完成");
			}else{
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第"+data.curCount+"张图片上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}

		// State -1 of a type 8 upload: when curCount equals totalCount, the composer is reset and
		// the local review count rises by one. The comment list is then reloaded from page 1 in
		// either case.
		if (data.state == -1 &&data.type == 8) {
			if(data.curCount==data.totalCount){
				btn_send.setClickable(true);
				
				tempReviewNum++;
				mReviewNum.setText("(" + tempReviewNum  + ")");
				TextViewColorUtil.setColor(mReviewNum, 1, mReviewNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));
				
				contentET.setText("");
				photoList.clear();
				mGridView.setVisibility(View.GONE);
				myPhotoAdapter.notifyDataSetChanged();
			}
			Log.i(TAG, "=====onEvent=== 刷新界面");

			if (NetWorkUtil.isNetworkAvailable(context)) {
				commentLV.doRefresh(); // 显示进度条 加载数据
				Num = 0;
				PAGEINDEX = 1;
				getReview();
			} else {
				showToast("网络无连接");
			}
		} else if(data.state == -2&&data.type==8){
			// State -2 restores the text from mySendReview.content and the photos saved in
			// tempPhotoList, so the user can retry without picking again.
			btn_send.setClickable(true);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(mySendReview.content);
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	private TextView mCreateTime, mName, mContent, mLikeNum, mReviewNum,contentNumTV;
	private ImageView mWisdom, mAttractive, mActive;
	private TextView btn_opera,btn_opera2;
	private CircularImage mHeadpic;
	private AutoLinerLayout imgLayout, ganyanImgLayout;
	private LinearLayout ganyanLayout;
	private TextView ganyanContent;
	private LinearLayout praiseLayout, reviewLayout;
	 
	private String signGuid;
	private String userName;


	// 点赞评论
	private DynamicListView commentLV;
	private TextView mTitle;
	private ReviseCommentAdapter myAdapter;
	/**
	 * Backing list shared with myAdapter; getReview mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<AlbumReview> myAlbumReviews;
	/**
	 * Single outgoing comment reused for every post; the reply listeners and the review button
	 * rewrite its parent and target before each send.
	 */
	private SendReview mySendReview;
	/**
	 * Starts empty and is replaced by the parsed server model in getJoinPersonDetail; setHeadData,
	 * voting, praising and the invite screens all read from it.
	 */
	private ActiviesYoujiangJoinPerson joinPerson ;
	
	private PhotoUtil photoUtil;
	// 一级留言中 "回复" 点击事件
	private View.OnClickListener mListener;

	// 二级留言中 点击事件
	private AdapterView.OnItemClickListener mItemClickListener;


	public void getJoinPersonDetail() {
		// Path segments are joined with "/" in the order entry guid, school guid, user guid and
		// role.
		String param = signGuid + "/" + sp.getSchGuid() + "/" + sp.getGuid()+"/"+sp.getRole();
		System.out.println("报名人详情url=====" + DataConstant.HttpUrl + "ActivityInfo/GetActivitySignUserModel/" + param);
		NetAPIManager.requestReturnStrGet(this, "ActivityInfo/GetActivitySignUserModel/", param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				// Only a successful code with a body updates the screen; any failure leaves the
				// previous header and comments in place.
				if (code == 1 && obj != null) {
					joinPerson = JSON.parseObject(obj.toString(), ActiviesYoujiangJoinPerson.class);
					
					//设置头部局
					setHeadData();
					// Comments are loaded after the header because getReview's callback reads
					// joinPerson's state for the adapter.
					getReview();
				}
			}
		});
	}

	private LinearLayout mSendReviewLayout;
	// 表情 相册 按钮
	private ImageButton btn_biaoqing,btn_img;

	// 发送留言 点击事件
	private Button btn_send;

	// 留言
	private EditText contentET;

	
	private GridView mGridView;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	private ArrayList<String> photoList;
	
	private ArrayList<String> tempPhotoList;

	private ArrayList<String> photoListMy = new ArrayList<String>();
	private ArrayList<String> photoListGanyan = new ArrayList<String>();
	private ArrayList<String> thumbPhotoList = new ArrayList<String>();
	private ArrayList<String> thumbGanyanPhotoList = new ArrayList<String>();
	// 表情
	private LinearLayout chat_face_container,mDotsLayout;
    private ViewPager mViewPager;
    
	InputMethodManager imm;//软键盘
	
	// 评论加载数据
	private long lastLoadMoreTime = System.currentTimeMillis();
	/**
	 * 1-based page requested by getReview; reset to 1 for refreshes and raised by load-more.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Server-reported total number of comments; load-more stops once myAlbumReviews.size() reaches
	 * it.
	 */
	private int Num = 0;
	private String Rows;
    private RotateTextView prizeLevel;

	
	/***************  评论 *******************************/
	private void getReview() {
		
		// Requests one page of PAGESIZE comments for this entry, e.g. page 2 with size 10 covers
		// comments 11 to 20.
		String params = signGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetSignUpReview/", params, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {

					JSONObject jsonObject = JSON.parseObject((String) obj);

					// Total is read on every page so the stop condition in onRefreshOrMore follows
					// the server's current count.
					Num = jsonObject.getIntValue("Total");

					Rows = jsonObject.getString("Rows");

					ArrayList<AlbumReview> albumReviews = (ArrayList<AlbumReview>) JSON.parseArray(Rows, AlbumReview.class);

					// Page 1 replaces the list so refreshes do not duplicate rows; later pages
					// append.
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

					commentLV.doneRefresh();
					commentLV.doneMore();
					Log.i(TAG, "=====myAlbumReviews.size()=" + myAlbumReviews.size());
					
					//设置activity状态
					myAdapter.setState(joinPerson.getState());
					myAdapter.notifyDataSetChanged();

				} else {
					// On failure the page number steps back, e.g. a failed page 3 leaves PAGEINDEX
					// at 2, so the next load-more asks for page 3 again.
					if (PAGEINDEX > 1) {
						PAGEINDEX--;
					}
					commentLV.doneRefresh();
					commentLV.doneMore();
				}
			}
		});
	}

	// 刷新加载数据
	@Override
	public boolean onRefreshOrMore(final DynamicListView listView, boolean isRefresh) {
		// A refresh resets paging and reloads the whole entry, whose callback chains to getReview
		// on page 1, and re-enables load-more.
		if (isRefresh) {
            Num=0;
            PAGEINDEX=1;
			getJoinPersonDetail();
			commentLV.hideBottomView();
			commentLV.setIsCanDoMore(true);
		} else {

			// All comments are loaded when the count equals Total. For example, Total 23 loads 10,
			// 20, then 23 across pages 1 to 3; the next attempt shows the end view and turns
			// load-more off.
			if(Num==myAlbumReviews.size()){
				commentLV.doneMore();
				commentLV.showBottomView();
				commentLV.setIsCanDoMore(false);
			}else{
				PAGEINDEX++;
				getReview();
			}
		}
		commentLV.doneMore();
		commentLV.doneRefresh();
		return false;
	}
	
	@Override
	public void onClick(View view) {
		
		// Dispatches on the clicked view's id for the title bar, the header buttons and the
		// composer.
		switch (view.getId()) {
		case R.id.left:
			onBackPressed();
			break;
			
		case R.id.contentET:
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.btn_send:// 发送评论
			// The input is trimmed and cleared before sending. A text-only failure restores it
			// from mySendReview.content, and a photo failure restores it through the -2 upload
			// event.
			if(NetWorkUtil.isNetworkAvailable(this)){
				String content = contentET.getText().toString().trim();
				// Every ".png" in the text is replaced with ".gif" before the content is stored
				// for sending.
				content = content.replace(".png", ".gif");
				mySendReview.content = content;
				// 清空数据
				contentET.setText("");

				// No pending photos means a direct text post; otherwise the post is handed to the
				// upload service together with its photos.
				if (photoList.size() == 0) {// 只发送文本
					addTextReview(content);
				} else {
					addPhotosReview();
				}
				// 隐藏软键盘
	            imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			}else{
				ToastUtil.showToast(this, "网络无连接");
			}
			break;

		case R.id.praiseLayout:// 点赞
			if(NetWorkUtil.isNetworkAvailable(context)){
					// Optimistic like: the label shows one more than the loaded count at once, and
					// the old text is saved for praiseVote to restore if the server does not
					// confirm.
					mLikeNumBefore = mLikeNum.getText().toString();
					mLikeNum.setText("(" + (joinPerson.getPraisetimes() + 1) + ")");
				TextViewColorUtil.setColor(mLikeNum, 1, mLikeNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));
				praiseVote();
			}else{
				showToast("网络无连接");
			}
			break;
			
		case R.id.btn_opera:// 投票
			voteSign();
			break;
			
		case R.id.reviewLayout:// 评论
				// 现将留言对象设置为一级留言
				contentET.setText("");
				contentET.setHint("请输入评论内容...");
				// Resets the reply target to the same constant addArticleReview uses after a
				// successful post, and brings back the image and emoji buttons that reply mode
				// hides.
				mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
				mySendReview.targetUserGuid="00000000-0000-0000-0000-000000000000";
				photoList.clear();
				mSendReviewLayout.setVisibility(View.VISIBLE);
				btn_img.setVisibility(View.VISIBLE);
				btn_biaoqing.setVisibility(View.VISIBLE);
				
				contentET.requestFocus();// 设置获取焦点
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);// 打开软键盘				
			
			break;
			
		case R.id.btn_opera2:
			
			TextView tv = (TextView) view.findViewById(R.id.btn_opera2);
			String tvStr = tv.getText().toString();
			// The action is chosen by the button's current label, which setHeadData set from the
			// entry's state, vote type and ownership.
			if (tvStr.equals("邀请投票")) {
				Intent intent = new Intent(context, ReviseActiviesYaoqingComVoteActivity.class);
				intent.putExtra("activityGuid", joinPerson.getActivityGuid());
				intent.putExtra("activityName", joinPerson.getActivityName());
				intent.putExtra("flag", 1);
				// Request code 100 is shared by all three screens; a result code of 100 from any
				// of them makes onActivityResult reload the entry.
				startActivityForResult(intent, 100);
			}
			
			if (tvStr.equals("邀请评论")) {
				Intent intent = new Intent(context, ReviseActiviesYaoqingComVoteActivity.class);
				intent.putExtra("activityGuid", joinPerson.getActivityGuid());
				intent.putExtra("activityName", joinPerson.getActivityName());
				intent.putExtra("flag", 0);
				startActivityForResult(intent, 100);
			}
			
			if (tvStr.equals("发表感言")) {
				Intent intent = new Intent(context, ReviseActiviesGanyanActivity.class);
				intent.putExtra("guid", signGuid);
				intent.putExtra("activityName", joinPerson.getActivityName());
				intent.putExtra("prizeItem", joinPerson.getPrizeItem());
				startActivityForResult(intent, 100);
			}
			
			break;
			
			case R.id.btn_biaoqing:

            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
            } else {
                chat_face_container.setVisibility(View.VISIBLE);
            }
            break;
            
    	case R.id.btn_img:
			photoUtil.pickMultiPhotos(null, 3);
			break;
		default:
			break;
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the multi-picker's result is read as a photo selection, and a non-null result
		// replaces the pending list rather than adding to it. The grid is shown only when at least
		// one photo is pending.
		if (requestCode == 100&&resultCode ==100) {
			// Another screen reported a change, so paging restarts and the full entry is fetched
			// again.
			System.out.println("刷新报名详情");
			Num = 0;
			PAGEINDEX = 1;
			getJoinPersonDetail();
		}else{
			if(requestCode==PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO){
				
            	List<String> requestPhotos=photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);

            	if(requestPhotos!=null){
            		photoList.clear();
            		photoList.addAll(requestPhotos);
            	}
            }
			
			if(photoList.size()>0){
				mGridView.setVisibility(View.VISIBLE);
			}
			myPhotoAdapter.notifyDataSetChanged();
		}
		// The base class still receives every result, after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*
	 * 投票
	 */
	public void voteSign() {
		// Path segments are activity guid, school guid, user guid and this entry's guid, in that
		// order.
		String param = joinPerson.getActivityGuid() + "/" + sp.getSchGuid() + "/" + sp.getGuid()+"/"+signGuid;
		NetAPIManager.requestReturnStrGet(this, "ActivityInfo/VoteSign/", param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code == 1 && obj != null) {
					String result = obj.toString();

					// The server answers with a status string: -3, -2, -1 and 0 each map to a
					// different refusal message, and 1 means the vote counted.
					if ("-3".equals(result)) {
						showToast("今日已经投过3票");
					}
					if ("-2".equals(result)) {
						showToast("很抱歉，您的权限不足");
					}
					if ("-1".equals(result)) {
						showToast("您已投过票了");
					}
					if ("0".equals(result)) {
						showToast("很遗憾，投票失败");
					}
					if ("1".equals(result)) {
						showToast("投票成功");
						// The new count is computed from the loaded vote total plus one and the
						// button is disabled; joinPerson itself is left unchanged.
						btn_opera.setText("票数" + (joinPerson.getVotes() + 1));
						btn_opera.setClickable(false);
					}
				} else {
					showToast("很遗憾，投票失败");
				}
			}
		});
	}

	/*
	 * 点赞
	 */
	public void praiseVote() {
		// Path segments are user guid, activity guid and entry guid, in that order.
		String param =  sp.getGuid() + "/" + joinPerson.getActivityGuid() + "/" + signGuid;
		NetAPIManager.requestReturnStrGet(this, "ActivityInfo/PraiseSignUp/", param, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					progressDismiss();
					String result = obj.toString();

					if ("-1".equals(result)) {
						showToast("您已赞过了");
					}
					if ("0".equals(result)) {
						showToast("点赞失败");
					}
					if ("1".equals(result)) {
						// Confirms the optimistic label by rewriting it from the loaded praise
						// count plus one.
						mLikeNum.setText("(" + (joinPerson.getPraisetimes() + 1) + ")");
						TextViewColorUtil.setColor(mLikeNum, 1, mLikeNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));
					}
				}
				// Anything other than a confirmed "1", including network failure, puts back the
				// label saved before the click.
				if (code != 1 || obj == null || !"1".equals(obj.toString())) {
					mLikeNum.setText(mLikeNumBefore);
					TextViewColorUtil.setColor(mLikeNum, 1, mLikeNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));
				}
			}
		});
	}
	
	/**
	 * 发送文本评论文本
	 * 
	 * @param content
	 */
	private void addTextReview(String content) {
		// 判断是否有评论内容
		if (!TextUtils.isEmpty(content)) {
			// 图片
			mySendReview.imgs = "";
			// A text-only post sends an empty image field so no images from an earlier send are
			// attached.
			addArticleReview();
		} else {
			ToastUtil.showToast(this, "请输入评论内容");
		}
	}
	
	/**
	 * 添加图文评论
	 */
	private void addPhotosReview() {

		// Requires at least one pending photo, because photoList.get(0) is read; the send handler
		// calls this only when photoList is not empty.
		UUID uid = UUID.randomUUID();
		UpdateProgress progress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 8, 0);
		progress.uid = uid;

		// The progress entry goes into the shared upload list under a random uid, which
		// onEventMainThread uses to recognise this upload's events.
		Constant.uploadList.add(progress);

		Intent intentImg = new Intent(context, UploadFileServieRevise.class);

		intentImg.putExtra("type", "youjiangJoinReview");
		intentImg.putExtra("uid", uid);
		intentImg.putExtra("object",mySendReview);
		intentImg.putExtra("photoList", photoList);
		startService(intentImg);// 上传
		showToast("正在上传..");
		
		// A copy of the photos is kept so a -2 event can restore them, because the working list is
		// cleared right after handing it to the service.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		
		photoList.clear();
		
		mGridView.setVisibility(View.GONE);
		
		myPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * 添加文章评论
	 */
	private void addArticleReview() {
		Log.i(TAG, "====mySendReview = " + JSON.toJSONString(mySendReview));
		// Posts mySendReview as it stands, with the content, parent and target set by the caller.
		NetAPIManager.requestReturnStrPost(context, "ActivityInfo/AddSignUpReview", mySendReview, new DataCallBack() {

			@Override
			public void processData(int what, String tag, Object obj) {
				if (obj != null) {
					// The reply body carries a result code, points awarded and a new guid; the
					// guid is parsed but not used.
					int code = JSON.parseObject((String) obj).getIntValue("code");
					int points = JSON.parseObject((String) obj).getIntValue("points");
					JSON.parseObject((String) obj).getString("guid");

					// Code 0 restores the typed text, code 1 completes the post, and any other
					// code changes nothing on screen.
					switch (code) {
					
					case 0:
						ToastUtil.showToast(context, "评论失败");
						contentET.setText(mySendReview.content);
						break;
					case 1:
						chat_face_container.setVisibility(View.GONE);

						if (points != 0) {
							ToastUtil.showToast(context, "评论成功,奖励" + points + "积分");
						} else {
							ToastUtil.showToast(context, "评论成功");
						}

						// The header count rises locally by one; the reload below refreshes only
						// the comment list, not the header.
						tempReviewNum++;
						mReviewNum.setText("(" + tempReviewNum  + ")");
						TextViewColorUtil.setColor(mReviewNum, 1, mReviewNum.getText().toString().length() - 1, getResources().getColor(R.color.font_color_Orange));
						
						contentET.setText("");
						contentET.setHint("请输入评论内容...");
						// After a post the composer returns to plain comments, so the next message
						// is not sent as a reply again.
						mySendReview.pGuid="00000000-0000-0000-0000-000000000000";
						mySendReview.targetUserGuid="00000000-0000-0000-0000-000000000000";

						
						photoList.clear();
						mSendReviewLayout.setVisibility(View.VISIBLE);
						btn_img.setVisibility(View.VISIBLE);
						
						// 刷新评论区
						if (NetWorkUtil.isNetworkAvailable(context)) {
							// Paging restarts at page 1 so the new comment appears in the freshly
							// replaced list.
							commentLV.doRefresh(); // 显示进度条 加载数据
							Num = 0;
							PAGEINDEX = 1;
							getReview();
						} else {
							showToast("网络无连接");
						}
						break;
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Unregisters the subscription made in onCreate so upload events stop reaching a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Leaves at once only with empty text and no pending photos; otherwise a confirmation
		// dialog must be accepted first.
		if (TextUtils.isEmpty(contentET.getText().toString())&&photoList.size()<=0) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revise_activies_join_detail);
		// The layout workaround is applied after setContentView, since it works on the content
		// already set.
		AndroidBug5497Workaround.assistActivity(this);
		// Registered before the views exist, so an upload event arriving before initView finishes
		// would find null views.
		EventBus.getDefault().register(this);
		
		// initView must precede initData because initData sets adapters on views and listeners
		// that initView creates.
		initView();
		initData();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		// Gaining focus hides the emoji panel and count label and restores the full composer.
		// Reply listeners therefore call requestFocus before setting their own hint and hiding
		// btn_img.
		if (hasFocus) {
			chat_face_container.setVisibility(View.GONE);
			contentNumTV.setVisibility(View.GONE);
			btn_img.setVisibility(View.VISIBLE);
			btn_biaoqing.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.VISIBLE);
			contentET.setHint("请输入评论内容...");
			imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);// 打开软键盘
		}
	}

}

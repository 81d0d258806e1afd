/*
 * Shows one question with its paged answers and lets the user post, like or adopt answers. A
 * header refresh calls getEduDetail, which fills the list header and on success calls getEduReview
 * for the page in PAGEINDEX; bottom loads raise PAGEINDEX and fetch again. Text-only answers go
 * straight to the server through addEduReview, while answers with photos go to an upload service,
 * whose results arrive through EventBus in onEventMainThread. Both paths share reviewMap as the
 * request body and put a locally built row at the top of the list through
 * addReviewCacheToListView.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.oblenix.app.adapter.revise.ReviseActiviesEduQuesReviewAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ActiviesEduQues;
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
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.GradeUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as its own refresh and load-more listener, as the click listener for the title bar,
 * header and send bar, and as the focus listener for the answer input.
 */
public class ReviseActiviesEduQuesDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener,
		View.OnFocusChangeListener {

	private Button mLeft, mRight, btn_send;
	private TextView mTitle, content,contentNumTV;
	private DynamicListView mListView;
	private Button updateBtn;
	private LinearLayout mWaitUploadLayout;
	
	private TextView mWaitUploadNum;
	private ActiviesEduQues eduQues;
	private ArrayList<ActiviesEduQues> eduReviewList;
	private ReviseActiviesEduQuesReviewAdapter adapter1;
	/**
	 * Starts at 0 and is overwritten from the loaded detail; getEduDetail passes it to adapter1
	 * together with ownerGuid.
	 */
	private int hasAcceptAnswer = 0;
	
	
	/**
	 * Read from the launching intent and used in the path of the detail, answer-list and like
	 * requests, and in reviewMap.
	 */
	private String qaGuid;
	/**
	 * Still null when adapter1 is constructed in initData; getEduDetail sets it from the
	 * question's user guid and pushes it to the adapter.
	 */
	private String ownerGuid;
	
	/**
	 * One-based page of answers. A header refresh resets it to 1, a bottom load raises it by one,
	 * and a failed page fetch lowers it again so the next bottom load asks for the same page.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	/**
	 * Holds the Total from the last answer response; onRefreshOrMore stops loading more pages once
	 * eduReviewList.size() equals it.
	 */
	private int Num = 0;
	private int clickPosition;
	/**
	 * Row that was tapped last, found by clickPosition; its guid goes to reviewGuid for goPraise
	 * and AdoptAnswer.
	 */
	private ActiviesEduQues revEdu;
	private View.OnClickListener mListener;
	
	
	
	private View mHeader;
	private TextView title;
	private CircularImage mHeadpic;
	private TextView mName; 
	private ImageView mWisdom; // 智慧等级
	private ImageView mAttractive; // 魅力等级
	private ImageView mActive; // 勤奋等级
	private TextView mCreateTime; // 创建时间
	private TextView mReadTimes; // 阅读次数
	private TextView mReviewTimes; // 评论次数
	private LinearLayout scoreLayout;
	private TextView scoreText;
	private TextView points;
	private View mSendReviewLayout;
	private AutoLinerLayout imgLayout;

	// 表情、上传图片
	private ImageButton btn_biaoqing,btn_img;
	// 表情
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	private View chat_face_container;
	private EditText contentET;
	/**
	 * Photos currently picked for the next answer. The grid adapter shows this same list, so every
	 * change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> photoList;
	/**
	 * Copy of the photos handed to the last upload. onEventMainThread uses it to build the local
	 * row on success, and to refill photoList when the upload fails.
	 */
	private ArrayList<String> tempPhotoList;
	private ReviseGridViewAddApeakAdapter myPhotoAdapter;
	private GridView mGridView;
	private PhotoUtil photoUtil;
	private String reviewGuid;
	/**
	 * Request body shared by both send paths. initData sets userGuid and qaGuid, a send click sets
	 * content, and imgs and guid are added just before a local row is built from it.
	 */
	private Map<String, Object> reviewMap;
	/**
	 * Answer count shown in the header. It starts from the server value in getEduDetail and is
	 * raised locally after each finished post until the detail is loaded again.
	 */
	private int tempReviewNum = 0;
	private boolean canRefresh = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_my_albums_comment);
		
		AndroidBug5497Workaround.assistActivity(this);
		 imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Registration lets onEventMainThread receive upload progress; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// initView must run first, because initData uses mListView and mGridView, which initView
		// looks up.
		initView();
		initData();
	}


	@Override
	protected void initData() {
		super.initData();
		eduReviewList = new ArrayList<ActiviesEduQues>();
		photoList = new ArrayList<String>();
		tempPhotoList = new ArrayList<String>();
		photoUtil = new PhotoUtil(this);
         qaGuid = getIntent().getStringExtra("qaGuid");
         // Empty object until the detail loads; the send paths write reviewtimes into it.
         eduQues = new ActiviesEduQues();
		
         reviewMap = new HashMap<String, Object>();
		 reviewMap.put("userGuid", sp.getGuid());
		 reviewMap.put("qaGuid", qaGuid);
         
         // The first load starts only when a network is available; otherwise the list stays empty
         // until the user pulls to refresh.
         if(NetWorkUtil.isNetworkAvailable(ReviseActiviesEduQuesDetailActivity.this)){
          	mListView.doRefresh();
        }else{
          showToast("网络无连接");
        }
         
         // Shared by every answer row. Each clickable row view must carry its row position as an
         // Integer tag, or the cast on the next line fails.
         mListener = new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {

 				clickPosition = (Integer) v.getTag();
 				revEdu = adapter1.getItem(clickPosition);
 				reviewGuid = revEdu.getGuid();
 				switch (v.getId()) {
 				case R.id.praiseLayout:
 					if(NetWorkUtil.isNetworkAvailable(context)){
 					// The like count is raised in the row before the request is sent, so the row
 					// shows the new count at once.
 					revEdu.setPraisetimes(revEdu.getPraisetimes()+1);
 					adapter1.setItemData(clickPosition, revEdu);
 					goPraise();
 					}else{
 					showToast("网络无连接");
 					}
 					break;
 				case R.id.operaBtn:
 					TextView operaBtn = (TextView)v.findViewById(R.id.operaBtn);
 					// Adoption is chosen by the button's label "采纳" (adopt), so only rows that the
 					// adapter labels this way start AdoptAnswer.
 					if(operaBtn.getText().toString().equals("采纳")){
 						AdoptAnswer();
 					}
 					break;
 				default:
 					break;
 				}
 			}
 		};
          
         // Built with ownerGuid still null and hasAcceptAnswer 0; getEduDetail later sends the
         // real values through setHasAcceptAnswer.
         adapter1 = new ReviseActiviesEduQuesReviewAdapter(this, eduReviewList, sp,ownerGuid,hasAcceptAnswer);
  		 mListView.setAdapter(adapter1);
  		 adapter1.setOnClickListener(mListener);
  		 
  		 // The grid adapter gets photoList itself, so edits to that list appear after
  		 // notifyDataSetChanged.
  		 myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
  		 mGridView.setAdapter(myPhotoAdapter);
	}
   

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		
		mWaitUploadLayout = (LinearLayout)findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView)findViewById(R.id.waitUploadNum);
		
		mListView = (DynamicListView)this.findViewById(R.id.listView);
		mListView.setDoMoreWhenBottom(false);
		mListView.setOnRefreshListener(this);
		mListView.setOnMoreListener(this);
	    mListView.removeHeadView();
		
		// Inflated against mListView with attachToRoot false so that addHeaderView does the
		// attaching. It stays hidden until getEduDetail gets a successful reply.
		mHeader = getLayoutInflater().inflate(R.layout.activity_revise_activies_eduques_detail_head, mListView, false);
		mListView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);
		mHeadpic=(CircularImage) mHeader.findViewById(R.id.headpic);
		mName=(TextView) mHeader.findViewById(R.id.name);
		mWisdom=(ImageView) mHeader.findViewById(R.id.wisdom);//智慧等级
		mAttractive=(ImageView) mHeader.findViewById(R.id.attractive);//魅力等级
		mActive=(ImageView) mHeader.findViewById(R.id.active);//勤奋等级
		scoreLayout = (LinearLayout)mHeader.findViewById(R.id.scoreLayout);
		scoreText = (TextView)mHeader.findViewById(R.id.scoreText);
		mCreateTime=(TextView) mHeader.findViewById(R.id.createTime);
		updateBtn = (Button)mHeader.findViewById(R.id.updateBtn);
		title =(TextView) mHeader.findViewById(R.id.title);
		content =(TextView) mHeader.findViewById(R.id.content);
        imgLayout = (AutoLinerLayout)mHeader.findViewById(R.id.imgLayout);
		mReadTimes=(TextView) mHeader.findViewById(R.id.readNum);
		mReviewTimes=(TextView) mHeader.findViewById(R.id.answerNum);
		points=(TextView) mHeader.findViewById(R.id.points);
		
		mSendReviewLayout = this.findViewById(R.id.sendReviewLayout);
		mGridView = (GridView) this.findViewById(R.id.gridView);
		btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
		btn_img = (ImageButton) findViewById(R.id.btn_img);
		contentET = (EditText) findViewById(R.id.contentET);
		contentNumTV = (TextView)findViewById(R.id.contentNumTV);
		btn_send = (Button)findViewById(R.id.btn_send);
		chat_face_container = findViewById(R.id.chat_face_container);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// The page listener and ExpressionUtil both get the dot row; ExpressionUtil also gets
		// contentET for face input.
		mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
		ExpressionUtil mExpressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
	    mExpressionUtil.initStaticFaces();
		mExpressionUtil.InitViewPager();
		
		mTitle.setText("问答详情");
		mRight.setVisibility(View.GONE);
		
		mLeft.setOnClickListener(this);
		mWaitUploadLayout.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_biaoqing.setOnClickListener(this);
		contentET.setOnClickListener(this);
		contentET.setOnFocusChangeListener(this);
		updateBtn.setOnClickListener(this);
		SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container);		
		
		//隐藏回答人数文本框
		contentET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			// Runs on every text change, including the setText("") calls after a send, so the send
			// handlers set the visibility back after clearing the text.
			@Override
			public void afterTextChanged(Editable s) {
				contentNumTV.setVisibility(View.GONE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入评论内容...");
				
			}
		});
		
		
	
}
	
    
    public void onEventMainThread(final UpdateProgress progress) {
		
		// Handles upload progress events from EventBus on the main thread.
		Log.i(TAG, "=====onEvent");
		UpdateProgress updateProgress = null;
		// Looks up the tracked upload with the same uid; there is no break, so the last match in
		// Constant.uploadList wins.
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (progress.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = "+i);
				updateProgress = Constant.uploadList.get(i);
			}
		}
		// The pending-upload banner is updated only for a tracked entry of type 5. States 0 and 1
		// show the number of queued uploads, 2 hides the banner, and every other state hides it
		// and reports image number curCount as failed.
		if(updateProgress!=null && updateProgress.type == 5){
			if (progress.state == 0) {
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
				Log.i(TAG, "=====onEvent=== 开始上传");
			} else if(progress.state == 1){
				mWaitUploadLayout.setVisibility(View.VISIBLE);
				mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
			} else if(progress.state == 2) {
				mWaitUploadLayout.setVisibility(View.GONE);
				Log.i(TAG, "=====onEvent=== 上传完成");
			} else{
				mWaitUploadLayout.setVisibility(View.GONE);
				showToast("第"+progress.curCount+"张图片上传失败");
				Log.i(TAG, "=====onEvent=== 上传失败");
			}
		}
		if (progress.state == -1 && progress.type==5) { //发表图片
			StringBuffer sb =new StringBuffer();
				for(int i=0;i<tempPhotoList.size();i++){
					sb.append("file://"+tempPhotoList.get(i)).append(",");
				}
				reviewMap.put("imgs", sb.toString());
				reviewMap.put("guid", progress.guid);
				// A local row is added each time this state arrives. The count, input and grid are
				// reset only when curCount equals totalCount.
				addReviewCacheToListView(reviewMap);
				if(progress.curCount == progress.totalCount){
					btn_send.setClickable(true);
					//设置回答人数+1
					tempReviewNum ++;
					mReviewTimes.setText(""+tempReviewNum);
					contentET.setText("");
					photoList.clear();
					mGridView.setVisibility(View.GONE);
					myPhotoAdapter.notifyDataSetChanged();
				}
				
				// Copies the shown count back into eduQues.reviewtimes, so it depends on
				// mReviewTimes holding a plain integer.
				eduQues.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString());
				mReviewTimes.setText(String.valueOf(eduQues.reviewtimes));
				contentNumTV.setText("已有" + eduQues.reviewtimes + "人回答喽...");
				btn_img.setVisibility(View.GONE);
				// Folds the send bar back: hint restored, focus and face panel cleared, send
				// button hidden, count label shown. This comes after setText so that the
				// TextWatcher's changes are undone.
				contentET.setText("");
				contentET.setHint("我也要说！");
				contentET.clearFocus();
				chat_face_container.setVisibility(View.GONE);
				mSendReviewLayout.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.GONE);
				contentNumTV.setVisibility(View.VISIBLE);
				
		} else if (progress.state == -2 && progress.type==5) {
			btn_send.setClickable(true);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");
			contentET.setText(reviewMap.get("content").toString());
			photoList.addAll(tempPhotoList);
			myPhotoAdapter.notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}
	

	// 获取详情
	private void getEduDetail() {
		System.out.println("详情url=============="+DataConstant.HttpUrl+"Edu/GetEduQaModel/"+qaGuid);
		 
		// Success means code 1 with a body. The answer request is sent before the header is bound.
		NetAPIManager.requestReturnStrGet(context,"Edu/GetEduQaModel/",qaGuid,new DataCallBack(){
			
			@Override
			public void processData(int code, String tag, Object obj) {
				String jsonStr=null;
			    if (code == 1&&obj!=null) {
			    	getEduReview(); // 拿到详情后开始调用评论接口
			    	mHeader.setVisibility(View.VISIBLE);
			    	jsonStr=(String)obj;
				    eduQues=JSON.parseObject(jsonStr, ActiviesEduQues.class);
			
				    // 数据绑定
				    title.setText(eduQues.getTitle());
				    content.setText(ExpressionUtil.parseEmoji(context, eduQues.getContent()));
					BaseApplication.displayCircleImage(mHeadpic, eduQues.getHeadurl());
					
					mName.setText(eduQues.getUserName());
					
					mHeadpic.setOnClickListener(new View.OnClickListener() {
		                
		                @Override
		                public void onClick(View v) {
		                    Intent intent=new Intent(context,ReviseOtherPersonSpaceActivity.class);
		                    intent.putExtra("userGuid", eduQues.getUserGuid());
		                    intent.putExtra("userName", eduQues.getUserName());
		                    intent.putExtra("headUrl", eduQues.getHeadurl());
		                    intent.putExtra("wisdom", eduQues.getWisdom());
		                    intent.putExtra("attractice", eduQues.getAttractive());
		                    intent.putExtra("active", eduQues.getActive());
		                   
		                    context.startActivity(intent);
		                }
		            });
					
					//智慧等级id  
					GradeUtil.wisdomGrade(eduQues.getWisdom(), mWisdom);
					//魅力等级id  
					GradeUtil.attractiveGrade(eduQues.getAttractive(), mAttractive);
					//勤奋等级id
					GradeUtil.activeGrade(eduQues.getActive(), mActive);
					
					mCreateTime.setText(DateFormatUtil.parseDate(eduQues.getCreateTimeStr()));
					mReadTimes.setText(""+String.valueOf(eduQues.getReadtimes()));
					// Seeds the local answer counter that later posts raise.
					tempReviewNum= eduQues.getReviewtimes();
					mReviewTimes.setText(""+tempReviewNum);
					contentNumTV.setText("已有" + tempReviewNum + "人回答喽...");
					
					scoreLayout.setVisibility(View.VISIBLE);
					scoreText.setText(""+eduQues.getPoints());
					
					hasAcceptAnswer =eduQues.getHasAcceptAnswer();
					ownerGuid =eduQues.getUserGuid();
					adapter1.setHasAcceptAnswer(hasAcceptAnswer, ownerGuid);
					
					// The edit button shows only to the asker while no answer is accepted; the
					// send bar shows only to other users while no answer is accepted, so both hide
					// once an answer is accepted.
					if(eduQues.getUserGuid().equals(sp.getGuid())&&eduQues.getHasAcceptAnswer()==0){
						updateBtn.setVisibility(View.VISIBLE);
					}else {
						updateBtn.setVisibility(View.GONE);
					}
					
					if(!eduQues.getUserGuid().equals(sp.getGuid())&&eduQues.getHasAcceptAnswer()==0){
						mSendReviewLayout.setVisibility(View.VISIBLE);
					}else {
						mSendReviewLayout.setVisibility(View.GONE);
					}
				
					// The thumbnail list sets how many cells are drawn, while the full-size list
					// is what the viewer receives; the two are split from separate fields.
					if(eduQues.getImgs()!=null&&eduQues.getImgs().length()>0){
						String[] thumbImgs = eduQues.thumbImgs.split(",");
						
						thumbPhotoListMy = new ArrayList<String>();
						for (String img : thumbImgs) {
							thumbPhotoListMy.add(img);
						}
						
						String[] imgs = eduQues.getImgs().split(",");
						
						photoListMy = new ArrayList<String>();
						for (String img : imgs) {
							photoListMy.add(img);
						}
						imgLayout .removeAllViews();
						if(imgs!=null&&imgs.length>0){
							imgLayout .setVisibility(View.VISIBLE);
							// Four cells per row after taking 60dp from the screen width. For
							// example, on a 1080px screen where 60dp is 180px, each cell is (1080
							// - 180) / 4 = 225px.
							int width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60))/4;
							imgLayout.setmCellHeight(width);
						    imgLayout.setmCellWidth(width);
					   		for(int i=0;i<thumbImgs.length;i++){
					   			LinearLayout layout=new LinearLayout(context);
					   			layout.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60))/4,(ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60))/4));
					   			RoundCornerImage imageView = new RoundCornerImage(context);
					   			imageView.setWidth((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60))/4);
					   			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60))/4, (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60))/4);
								imageView.setLayoutParams(params);
								// The cell index is stored so the click opens the viewer at that
								// image.
								imageView.setTag(R.id.id_common, i);
								BaseApplication.displayPictureImage(imageView, thumbImgs[i]); // 显示小缩略图
								imageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {// 点击详情图片跳转
										Intent intent = new Intent(context, ReviseViewPictureActivity.class);
										// 传递图片地址集合，坐标
										intent.putStringArrayListExtra("Urls",photoListMy);
										intent.putStringArrayListExtra("ThumbUrls",thumbPhotoListMy);
										intent.putExtra("type", "viewNet");
										intent.putExtra("extra_image",(Integer) v.getTag(R.id.id_common));
										context.startActivity(intent);
									}
								});
								layout.addView(imageView);
								imgLayout.addView(layout);
					   	    }
						}else {
							imgLayout .setVisibility(View.GONE);
						}
					}else {
						imgLayout.setVisibility(View.GONE);
					}
			    }else{
					// On failure the header may be refreshed again and both indicators are closed.
					// On success canRefresh stays false and getEduReview closes the indicators.
					canRefresh = true;
					mListView.doneMore(); 
					mListView.doneRefresh();
				}
			}
	    });
    }
    private ArrayList<String> photoListMy = new ArrayList<String>();
	private ArrayList<String> thumbPhotoListMy = new ArrayList<String>();
	private long lastLoadMoreTime = System.currentTimeMillis();
	InputMethodManager imm;
	
	// 获取回答
	private void getEduReview() {
		// Path is qaGuid/page/size; for example, "q1/2/10" asks for the second page of ten
		// answers.
		String parms =  qaGuid+"/"+PAGEINDEX+"/"+PAGESIZE;
		
		NetAPIManager.requestReturnStrGet(context, "Edu/GetEduQaReview/",parms,new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (code == 1 && obj != null) {
					JSONObject jsonObject = JSON.parseObject((String) obj);
					Num = jsonObject.getIntValue("Total");
					// A first page whose Total is 0 skips parsing and the adapter update.
					if (PAGEINDEX != 1 || Num != 0) {
						ArrayList<ActiviesEduQues> tempList = (ArrayList<ActiviesEduQues>) JSON.parseArray(jsonObject.getString("Rows"),ActiviesEduQues.class);
						// 下拉刷新
						if (PAGEINDEX == 1) {
							if (tempList != null) {
								if (eduReviewList.size() > 0) {
									eduReviewList.clear();
									eduReviewList.addAll(tempList);
								} else {
									eduReviewList.addAll(tempList);
								}
							}
							} else { // 加载后一页的条目 尾加
							eduReviewList.addAll(tempList);
						}
						adapter1.setDataList(eduReviewList);
					}
					mListView.doneMore();
					mListView.doneRefresh();
				} else {
					// Lowering the page back keeps the next bottom load on the page that failed.
					if (PAGEINDEX > 1) {
						PAGEINDEX--;
					}
					mListView.doneMore();
					mListView.doneRefresh();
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
		case R.id.contentET:
			
			// 表情布局消失
			chat_face_container.setVisibility(View.GONE);
			break;
		case R.id.btn_send: //  发送回答
			
			if (NetWorkUtil.isNetworkAvailable(this)) {
				
           	    // 1.获取输入的内容
				String content = contentET.getText().toString().trim();
					
				reviewMap.put("content", content);
				
				// 2.提交操作
				btn_send.setClickable(false);
				contentET.setText("");
				
				
				// With no photos the text must be non-empty; with photos the answer is sent even
				// with empty text.
				if (photoList.size() == 0) {
					// 文字的操作
					addTextReview(content);
				} else {
					// 图片的操作
					addPhotosReview();
				}
				
				
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0); //强制隐藏键盘	
				chat_face_container.setVisibility(View.GONE);
				
				
			} else {
				ToastUtil.showToast(this, "网络无连接");
			}
			break;
			
		case R.id.waitUploadLayout: //跳转等待上传的界面
			startActivity(new Intent(this,UploadFileDetailActivity.class));
			break;	
		case R.id.btn_biaoqing:// 点击表情

			if (!chat_face_container.isShown()) {
				chat_face_container.setVisibility(View.VISIBLE);
			} else {
				chat_face_container.setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_img: // 点击拍照上传

			// Picking needs a usable SD card. At most 3 photos are allowed, and a tap at the limit
			// only shows a toast.
			if (SDCardUtil.isSDCardCanUse(context)) {
				if (photoList.size() < 3) {
					chat_face_container.setVisibility(View.GONE);
					photoUtil.pickMultiPhotos(photoList, 3);
				} else {
					showToast("一次最多上传3张图片...");
				}
			}
			break;
			

		}
		
	}
	
	
	
	private void addPhotosReview() {
		// onEventMainThread matches incoming events against Constant.uploadList by this uid.
		UUID uid = UUID.randomUUID();
		// photoList.get(0) needs at least one photo; onClick calls this only when photoList is not
		// empty.
		UpdateProgress progress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 5, 0);
		progress.uid = uid;
		Constant.uploadList.add(progress);
		
		Intent i = new Intent(context, UploadFileServieRevise.class);
		i.putExtra("type", "AddEduQaAnswer");
		i.putExtra("uid", uid);
		// reviewMap is a HashMap, so the cast to Serializable succeeds.
		i.putExtra("object", (Serializable)reviewMap);
		i.putExtra("photoList", photoList);//put list 序列化
		startService(i);
		showToast("正在上传..");
		
		// The photos are copied before photoList is cleared, so the event handler can still build
		// the local row or restore the selection.
		tempPhotoList.clear();
		tempPhotoList.addAll(photoList);
		
		photoList.clear();
		mGridView.setVisibility(View.GONE);
		myPhotoAdapter.notifyDataSetChanged();
}



	private void addTextReview(String content) {
		// The text is already trimmed, so whitespace-only input counts as empty; that case shows a
		// toast and re-enables send.
		if((!TextUtils.isEmpty(content))){
			// An empty imgs gives the local row no images. userGuid and qaGuid are put again in
			// case the map lost them.
			reviewMap.put("imgs", "");
			reviewMap.put("userGuid", sp.getGuid());
			reviewMap.put("qaGuid", qaGuid);
			
			addEduReview();
		}else{
			ToastUtil.showToast(this, "请输入答案内容");
			btn_send.setClickable(true);
		}
	}
	

	// 提交文字回答
	private void addEduReview() {
		NetAPIManager.requestReturnStrPost(context,"Edu/AddEduQaAnswer",reviewMap,new DataCallBack() {

					@Override
					public void processData(int code, String tag, Object obj) {
						// Send is re-enabled as soon as any reply arrives. The outcome comes from
						// the body's code field, not from the callback's code.
						btn_send.setClickable(true);
						if (obj != null) {
							int codes = JSON.parseObject((String) obj).getIntValue("code");
							int points = JSON.parseObject((String) obj).getIntValue("points");
							int wisdoms = JSON.parseObject((String) obj).getIntValue("wisdoms");
							String guid = JSON.parseObject((String) obj).getString("guid");
							// 0 shows a failure toast, 1 is success, and other values do nothing.
							// For example, points 5 and wisdoms 0 show "回答成功,奖励5积分".
							switch(codes){
							case 0:
								showToast("回答失败,待会儿再试试吧");
								break;
							case 1:
								if(points!=0 ){
									if(wisdoms!=0){
										showToastLong("回答成功,奖励"+points+"积分、"+wisdoms+"智慧豆");
									}else {
										showToastLong("回答成功,奖励"+points+"积分");
									}
								}else{
									if(wisdoms!=0){
										showToastLong("回答成功,奖励"+wisdoms+"智慧豆");
									}else {
										showToast("回答成功");
									}
								}
								
								//显示回答列表
								reviewMap.put("guid", guid);
								addReviewCacheToListView(reviewMap);
								contentET.setText("");
								
								//设置回答人数+1
								tempReviewNum ++;
								mReviewTimes.setText(""+tempReviewNum);
								eduQues.reviewtimes = Integer.parseInt(mReviewTimes.getText().toString());
								mReviewTimes.setText(String.valueOf(eduQues.reviewtimes));
								contentNumTV.setText("已有" + eduQues.reviewtimes + "人回答喽...");
								btn_img.setVisibility(View.GONE);
								contentET.setText("");
								contentET.setHint("我也要说！");
								contentET.clearFocus();
								chat_face_container.setVisibility(View.GONE);
								mSendReviewLayout.setVisibility(View.VISIBLE);
								btn_send.setVisibility(View.GONE);
								contentNumTV.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}



	// 把刚发表的回答添加到列表最前面并刷新
	private void addReviewCacheToListView(Map<String, Object> reviewMap) {
		// Builds a row from reviewMap and the signed-in user in sp, with every count and level set
		// to 0. The one imgs string fills both the image and thumbnail fields.
		ActiviesEduQues activiesEduQues=new ActiviesEduQues();
		activiesEduQues.active = 0;
		activiesEduQues.attractive = 0;
		activiesEduQues.content = (String) reviewMap.get("content");
		activiesEduQues.createTimeStr = DateFormatUtil.dateFormat();
		activiesEduQues.guid = (String) reviewMap.get("guid");
		activiesEduQues.updateTimeStr = DateFormatUtil.dateFormat();
		activiesEduQues.hasAcceptAnswer = 0;
		activiesEduQues.headurl = sp.getImg();
		activiesEduQues.isAccepted = 0;
		activiesEduQues.userName = sp.getName();
		activiesEduQues.points = 0;
		activiesEduQues.praisetimes = 0;
		activiesEduQues.readtimes = 0;
		activiesEduQues.imgs = (String) reviewMap.get("imgs");
		activiesEduQues.reviewContent = (String) reviewMap.get("content");
		activiesEduQues.reviewGuid = "-1";
		activiesEduQues.reviewImgs = (String) reviewMap.get("imgs");
		activiesEduQues.reviewPraisetimes = 0;
		activiesEduQues.reviewThumbImgs = (String) reviewMap.get("imgs");
		activiesEduQues.reviewtimes = 0;
		activiesEduQues.reviewUpdateTimeStr = DateFormatUtil.dateFormat();
		activiesEduQues.reviewUserActive = 0;
		activiesEduQues.reviewUserAttractive = 0;
		activiesEduQues.reviewUserGuid = sp.getGuid();
		activiesEduQues.reviewUserHeadurl = sp.getImg();
		activiesEduQues.reviewUserName = sp.getName();
		activiesEduQues.reviewUserWisdom = 0;
		activiesEduQues.thumbImgs = (String) reviewMap.get("imgs");
		
		// Put at index 0 of eduReviewList, the list given to adapter1, so the newest answer shows
		// first.
		eduReviewList.add(0, activiesEduQues);
		
		adapter1.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the multi-picker's result is read. A non-null result replaces the whole selection,
		// and null keeps the previous one.
		if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
			List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
			if (list != null) {
				photoList.clear();
				photoList.addAll(list);
			}
		}
		// The grid is shown whenever photos are selected, whatever the request code; it is never
		// hidden here.
		if (photoList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
		}

		myPhotoAdapter.notifyDataSetChanged();
	}

	public void  goPraise(){
		// Path is user guid/question guid/answer guid.
		String param = sp.getGuid()+"/"+qaGuid+"/"+reviewGuid;
		
		NetAPIManager.requestReturnStrGet(context,"Edu/PraiseEduQaReview/", param, new DataCallBack() {

				@Override
				public void processData(int code, String tag, Object obj) {
					if(code==1&&obj!=null){
						//点赞进来的数据
						String result = obj.toString();
						// The body is "-1" when the answer was already liked and "0" on failure;
						// "1" is a success with no message.
						if("-1".equals(result)){
							showToast("您已赞过啦");
						}
						if("0".equals(result)){
							showToast("点赞失败,待会儿再试试吧");
						}
						if("1".equals(result)){
						}
					}else{
						showToast("点赞失败,待会儿再试试吧");
					}
				}
			});
	}

	public void  AdoptAnswer(){
		NetAPIManager.requestReturnStrGet(context,"Edu/AdoptAnswer/", reviewGuid, new DataCallBack() {

				@Override
				public void processData(int code, String tag, Object obj) {
					if(code==1&&obj!=null){
						// 采纳结果
						String result = obj.toString();
						if("-1".equals(result)){
							showToast("采纳失败,数据错误");
						}
						if("0".equals(result)){
							showToast("采纳失败,待会儿再试试吧");
						}
						// After a successful adoption the adapter is marked and canRefresh is set,
						// so doRefresh reloads the detail, which then hides the send bar and the
						// edit button.
						if("1".equals(result)){
							showToast("采纳成功");
							adapter1.setHasAcceptAnswer(1);
							canRefresh = true;
							mListView.doRefresh();
							
						}
					}
				}
			});

		
	}
	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		
		if (isRefresh) {// 头部加载
			// canRefresh is cleared when a header refresh starts and set again if the detail fails
			// or an answer is adopted; otherwise pulls only close the indicator and do not reload the detail.
			if (canRefresh) {
				PAGEINDEX = 1;
				canRefresh = false;
				getEduDetail();  //刷新看下上面
			} else {
				mListView.doneRefresh();
			}
			// 隐藏底部
			mListView.hideBottomView();
			mListView.setIsCanDoMore(true);
		} else if (Num == eduReviewList.size()) {// 底部加载，已全部加载
			mListView.doneMore();
			mListView.showBottomView();
			mListView.setIsCanDoMore(false);
		} else {
			// The page is raised before the fetch; getEduReview lowers it again if the request
			// fails.
			PAGEINDEX++;
			getEduReview();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		
		// 注销EventBus
		EventBus.getDefault().unregister(this);
		Num = 0;
		PAGEINDEX = 1;
		PAGESIZE = 10;
		super.onDestroy();
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled. It opens the bar for typing, the reverse of what the send
		// paths do after posting.
		if(hasFocus){
				chat_face_container.setVisibility(View.GONE);
				contentNumTV.setVisibility(View.GONE);
				btn_img.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.VISIBLE);
				contentET.setHint("请输入内容...");
				imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED); //强制显示键盘
		}
	}
	
}

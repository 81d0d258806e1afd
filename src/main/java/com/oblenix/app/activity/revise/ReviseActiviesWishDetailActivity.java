/*
 * Shows one wish, fetched by the guid passed in the intent, as a list header, with a paged list of
 * its reviews below it and a composer for new top-level reviews or replies. A refresh runs
 * getWishDetail, which on success calls getWishReview to fill myAlbumReviews, which
 * ReviseCommentAdapter renders. A text-only review is posted directly by addArticleReview. A
 * review with images is handed to UploadFileServieRevise, and the result comes back as
 * UpdateProgress events through EventBus. Both send paths reuse the single mySendReview object,
 * and reviewPosition and isSecondReview record which review is being answered. A successful send
 * inserts a local entry whose guid is "-1" instead of reloading the list.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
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
import com.oblenix.app.model.revise.ActiviesWish;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as refresh and load-more listener for the list, click listener for the header, composer
 * and toolbar views, and focus listener for the comment field, so each callback below branches on
 * the view or the refresh flag.
 */
public class ReviseActiviesWishDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
        View.OnClickListener,View.OnFocusChangeListener {
    private Button mLeft,mRight;
    private TextView mTitle;

    private DynamicListView mListView;
    private ReviseCommentAdapter myAdapter;
    private ArrayList<AlbumReview> myAlbumReviews;

    private String wishGuid;
    private ActiviesWish wish;

    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;

    private View mHeader;
    private CircularImage headpic;
    private TextView mAuthor,mTime,mContent;
    private LinearLayout btn_praise;
    private LinearLayout mReviewLayout;
    private TextView mLikeNum,mReviewNum;
    private ImageView mLikeImage;

    private LinearLayout mDotsLayout;

    private View chat_face_container;

    private ViewPager mViewPager;

    private View mSendReviewLayout;

    private GridView mGridView;
    private ReviseGridViewAddApeakAdapter myPhotoAdapter;
    private ArrayList<String> photoList;
    private ImageButton btn_biaoqing, btn_img;
    private EditText contentET;
    private TextView contentNumTV;
    private Button btn_send;

    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * PAGEINDEX is 1-based and is sent with PAGESIZE in the review request path, e.g. "guid/2/10"
     * asks for the second block of ten.
     */
    private int PAGEINDEX = 1, PAGESIZE = 10;
    /**
     * Total review count reported by the server on the last page load; onRefreshOrMore compares it
     * with the loaded list size to decide whether another page exists.
     */
    private int Num = 0;
    private PhotoUtil photoUtil;
    /**
     * Raw JSON text of the "Rows" array from the last review response, kept only as the input to
     * parseArray.
     */
    private String Rows;

    /**
     * One mutable request object reused for every send: article and user guids are fixed in
     * initData, while pGuid, target user, content and imgs are rewritten before each send to
     * switch between a top-level review and a reply.
     */
    private SendReview mySendReview;
    InputMethodManager imm;
    /**
     * Index into myAlbumReviews of the review being replied to; -1 means none, and
     * addReviewCacheToListView skips appending a reply in that case.
     */
    int reviewPosition = -1;

    private String content;
    private String ownerGuid;

    /**
     * True while the composer is answering an existing review; onFocusChange uses it to keep the
     * image button hidden, because only top-level reviews offer images.
     */
    private boolean isSecondReview=false;
    /**
     * Lets only the first successful refresh reload the wish; getWishDetail sets it back to true
     * on failure so the next pull retries.
     */
    private boolean canRefresh = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_albums_comment);
        AndroidBug5497Workaround.assistActivity(this);
        // Registration must precede any upload started from this screen, otherwise the
        // UpdateProgress events that finish a photo review would not reach onEventMainThread.
        EventBus.getDefault().register(this);

        // initData runs first because initView builds the adapters over photoList and
        // myAlbumReviews and the listeners read imm and mySendReview.
        initData();
        initView();

        // Without a network no request is made; the list stays empty with the header hidden, and
        // canRefresh stays true so a later pull can still load.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mListView.doRefresh();
        } else {

            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        myAlbumReviews = new ArrayList<>();
        // The guid may be absent, in which case getWishDetail does nothing and neither the detail
        // nor the reviews are requested.
        wishGuid = getIntent().getStringExtra("wishGuid");

        photoList = new ArrayList<>();
        photoUtil = new PhotoUtil(ReviseActiviesWishDetailActivity.this);
        mySendReview = new SendReview();
        // Defaults describe a top-level review: pGuid holds the all-zero guid that
        // addReviewCacheToListView checks, and the target is the current user until getWishDetail
        // replaces it with the wish owner.
        mySendReview.articleGuid=wishGuid;
        mySendReview.userGuid=sp.getGuid();
        mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
        mySendReview.targetUserGuid = sp.getGuid();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        super.initView();

        mLeft=(Button)findViewById(R.id.left);
        mRight=(Button)findViewById(R.id.right);
        mTitle=(TextView)findViewById(R.id.title);

        mWaitUploadLayout=(LinearLayout)findViewById(R.id.waitUploadLayout);
        mWaitUploadNum=(TextView)findViewById(R.id.waitUploadNum);

        mListView = (DynamicListView) findViewById(R.id.listView);
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        // The list's own head view is removed before the wish header is added as a regular list
        // header.
        mListView.removeHeadView();

        mHeader = getLayoutInflater().inflate(R.layout.activity_revise_activies_wish_detail_head,
                mListView, false);
        mListView.addHeaderView(mHeader);
        // The header stays hidden until getWishDetail gets a successful response, so an empty or
        // failed load shows no blank wish card.
        mHeader.setVisibility(View.GONE);
        headpic=(CircularImage)mHeader.findViewById(R.id.headpic);
        mAuthor=(TextView)mHeader.findViewById(R.id.name);
        mTime=(TextView)mHeader.findViewById(R.id.createTime);
        mContent=(TextView)mHeader.findViewById(R.id.content);
        btn_praise=(LinearLayout) mHeader.findViewById(R.id.praiseLayout);
        mReviewLayout=(LinearLayout)mHeader.findViewById(R.id.reviewLayout);
        mLikeNum=(TextView)mHeader.findViewById(R.id.praiseNum);
        mLikeImage=(ImageView)mHeader.findViewById(R.id.praiseImage);
        mReviewNum=(TextView)mHeader.findViewById(R.id.reviewNum);

        mSendReviewLayout=findViewById(R.id.sendReviewLayout);
        mGridView = (GridView) findViewById(R.id.gridView);
        btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
        btn_img = (ImageButton) findViewById(R.id.btn_img);
        contentET = (EditText) findViewById(R.id.contentET);
        contentNumTV = (TextView) findViewById(R.id.contentNumTV);
        btn_send = (Button) findViewById(R.id.btn_send);
        chat_face_container = findViewById(R.id.chat_face_container);

        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // The dots listener is set before ExpressionUtil fills the pager so page changes move the
        // indicator in mDotsLayout.
        mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));
        //实例化并初始化表情控制器
        ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
        expressionUtil.initStaticFaces();
        expressionUtil.InitViewPager();

        //弹出软键盘
        SoftKeyboardUtil.showSoftKeyboard(context, contentET, chat_face_container);
        mTitle.setText("愿望详情");
        mRight.setVisibility(View.GONE);

        //events
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);
        btn_praise.setOnClickListener(this);
        mReviewLayout.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // The image button starts hidden; only a click on the review area or focus while not
        // replying shows it.
        btn_img.setVisibility(View.GONE);
        btn_biaoqing.setOnClickListener(this);
        btn_img.setOnClickListener(this);
        contentET.setOnClickListener(this);
        contentET.setOnFocusChangeListener(this);
        // afterTextChanged also fires for programmatic setText calls, so clearing the field still
        // makes the send button visible; code that hides it again must run after such a setText.
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contentNumTV.setVisibility(View.GONE);
                btn_send.setVisibility(View.VISIBLE);
                contentET.setHint("请输入评论内容...");
            }
        });
        // Handles a tap on a second-level reply: the Integer tag on the tapped item's parent view
        // indexes the outer review in myAlbumReviews, and position indexes its SecondReview list.
        mItemClickListener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Photos are cleared because replies carry no images, and isSecondReview keeps the
                // image button hidden when the field later gains focus.
                reviewPosition = (Integer) ((View) arg1.getParent()).getTag();
                photoList.clear();
                mSendReviewLayout.setVisibility(View.VISIBLE);
                isSecondReview=true;
                btn_img.setVisibility(View.GONE);
                contentET.requestFocus();
                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                AlbumReview albumReview = myAlbumReviews.get((Integer) ((View) arg1.getParent()).getTag());
                MySecondReview mySecondReview = albumReview.SecondReview.get(position);
                Log.i(TAG, "====mySecondReview.content = " + mySecondReview.content);
                mySendReview.targetUserGuid = mySecondReview.userGuid;
                mySendReview.targetUserName = mySecondReview.userName;
                // The reply is attached under the outer review's guid while addressed to the
                // author of the tapped reply, e.g. tapping a reply by B inside A's review sets
                // pGuid to A's guid and the target to B.
                mySendReview.pGuid = albumReview.guid;
                contentET.setHint("回复" + mySecondReview.userName);
            }
        };
        // Handles the reply action on a top-level review; the clicked view's Integer tag is its
        // index in myAlbumReviews, and both parent and target come from that review.
        mListener=new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(TAG, "====点击回复");
                reviewPosition = (Integer) v.getTag();
                photoList.clear();
                mSendReviewLayout.setVisibility(View.VISIBLE);
                isSecondReview=true;
                btn_img.setVisibility(View.GONE);
                contentET.requestFocus();
                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                AlbumReview albumReview = myAlbumReviews.get((Integer) v.getTag());
                mySendReview.targetUserGuid = albumReview.userGuid;
                mySendReview.targetUserName = albumReview.userName;
                mySendReview.pGuid = albumReview.guid;
                contentET.setHint("回复" + albumReview.userName);
            }
        };

        // The grid adapter and photoList share one list, so clearing or filling photoList followed
        // by notifyDataSetChanged is how the preview grid is updated.
        myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
        mGridView.setAdapter(myPhotoAdapter);

        // Both listeners must exist before this line because the adapter receives them here and
        // hands them to its rows.
        myAdapter = new ReviseCommentAdapter(this, myAlbumReviews,mListener,mItemClickListener);
        mListView.setAdapter(myAdapter);

    }

    /**
     * EventBus calls this on the main thread for every posted UpdateProgress, including events
     * from uploads started elsewhere, so each branch first checks the type value 28 set in
     * addPhotosReview.
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        // Finds the entry registered in Constant.uploadList with the same uid; if several matched,
        // the last one would win, and if none match temp stays null and the per-state branches are
        // skipped.
        for (int i = 0; i < Constant.uploadList.size(); i++) {

            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        if (temp != null && temp.type == 28) {
            Log.i(TAG, "=====onEvent");
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                // The badge shows the size of the whole shared upload list, not just this review's
                // images.
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传完成");
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 3) {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传失败");
                // mediaType on the registered entry picks the failure message; curCount is the
                // 1-based image number reported by the event.
                if (temp.mediaType == 0) {
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                } else if (temp.mediaType == 1) {
                    showToast("视频上传失败");
                }
            }
        }
        // This check reads the event's own type and not the registered entry's, so it runs even
        // when no uploadList entry matched the uid.
        if (updateProgress.type == 28 && updateProgress.state == -1) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 刷新界面");
            progressDismiss();
            // 界面评论数加1
            int mNum = Integer.parseInt(mReviewNum.getText().toString().replace("(", "").replace(")", "").trim());
            mReviewNum.setText("("+ (mNum + 1)+")");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < photoList.size(); i++) {
                sb.append("file://" + photoList.get(i)).append(",");
            }
            mySendReview.imgs = sb.toString();

            // photoList has to be cleared only after imgs is built from it above; addPhotosReview
            // leaves it filled for exactly this step.
            photoList.clear();
            addReviewCacheToListView(mySendReview);
            isSecondReview=false;
            // Keeps the loaded wish's review count in step with the header, so later increments in
            // addArticleReview start from the new value.
            if(wish!=null){
                wish.reviewtimes = mNum + 1;
                mReviewNum.setText(String.valueOf(wish.reviewtimes));
                contentNumTV.setText("已有"+wish.reviewtimes+"人评论喽...");
            }
            // Same composer reset as the text path in addArticleReview; the visibility changes for
            // the send button and count come after setText("") because the text watcher would
            // otherwise turn the send button back on.
            btn_img.setVisibility(View.GONE);
            contentET.setText("");
            contentET.setHint("我也要说！");
            contentET.clearFocus();
            chat_face_container.setVisibility(View.GONE);
            mSendReviewLayout.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.GONE);
            contentNumTV.setVisibility(View.VISIBLE);

        } else if (updateProgress.state == -2 && updateProgress.type == 28) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            progressDismiss();
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener;
    private View.OnClickListener mListener;
    /**
     * Shows a just-sent review without reloading: the all-zero pGuid produces a new top-level
     * entry, any other pGuid appends a reply to the review at reviewPosition.
     */
    private void addReviewCacheToListView(SendReview mySendReview) {
        if ("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)) {
            AlbumReview albumReview = new AlbumReview();
            albumReview.active = 0;
            albumReview.attractive = 0;
            albumReview.content = mySendReview.content;
            // The guid "-1" marks a locally created entry that has no server guid yet.
            albumReview.guid = "-1";
            albumReview.headurl = sp.getImg();
            albumReview.imgs = mySendReview.imgs;
            albumReview.praisetimes = 0;
            albumReview.rePraisetimes = 0;
            albumReview.SecondReview = new ArrayList<>();
            albumReview.thumbImgs = mySendReview.imgs;
            albumReview.updateTimeStr = DateFormatUtil.dateFormat();
            albumReview.userGuid = sp.getGuid();
            albumReview.userName = sp.getName();
            albumReview.wisdom = 0;
            Log.i(TAG, "======imgs="+albumReview.imgs);
            // Copy, clear and add rebuild the list in place with the new review at index 0,
            // keeping the same list object the adapter holds.
            ArrayList<AlbumReview> tempList = new ArrayList<>(myAlbumReviews);
            myAlbumReviews.clear();
            myAlbumReviews.add(albumReview);
            myAlbumReviews.addAll(tempList);
            myAdapter.notifyDataSetChanged();

        } else {
            // The reply is appended at the end of the parent's SecondReview list, matching where
            // new replies appear in the adapter.
            MySecondReview secondReview = new MySecondReview();
            secondReview.content = mySendReview.content;
            secondReview.guid = "-1";
            secondReview.targetUserGuid = mySendReview.targetUserGuid;
            secondReview.targetUserName = mySendReview.targetUserName;
            secondReview.userGuid = sp.getGuid();
            secondReview.userName = sp.getName();

            if (reviewPosition != -1) {
                myAlbumReviews.get(reviewPosition).SecondReview.add(secondReview);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests the wish detail; only after it succeeds are the reviews requested, so a failed
     * detail leaves the review list unchanged.
     */
    private void getWishDetail() {
        if (!TextUtils.isEmpty(wishGuid)) {
            // The guid is the path parameter, so the request reads "Wish/GetWishModel/" followed
            // by wishGuid.
            NetAPIManager.requestReturnStrGet(context, "Wish/GetWishModel/", wishGuid, new DataCallBack() {
                @Override public void processData(int code, String tag, Object obj) {
                    if (code == 1 && obj != null) {
                        // The review request starts before the detail is parsed; its callback is
                        // what closes the refresh spinner on the success path.
                        getWishReview();
                        mHeader.setVisibility(View.VISIBLE);
                        wish = JSON.parseObject((String)obj,ActiviesWish.class);
                        if(wish!=null){
                            BaseApplication.displayPictureImage(headpic,wish.getHeadurl());
                            headpic.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    Intent intent=new Intent(context, ReviseOtherPersonSpaceActivity.class);
                                    intent.putExtra("userGuid", wish.getUserGuid());
                                    intent.putExtra("userName", wish.getUserName());
                                    intent.putExtra("headUrl",wish.getHeadurl());
                                    intent.putExtra("wisdom", wish.getWisdom());
                                    intent.putExtra("attractice", wish.getAttractive());
                                    intent.putExtra("active", wish.getActive());
                                    context.startActivity(intent);
                                }
                            });
                            mAuthor.setText(wish.getUserName());
                            mTime.setText(DateFormatUtil.parseDate(wish.getCreateTimeStr()));
                            mLikeNum.setText(wish.getPraisetimes()+"");
                            mReviewNum.setText(wish.getReviewtimes()+"");
                            contentNumTV.setText("已有" + wish.getReviewtimes() + "人评论喽...");
                            content=wish.getContent();
                            mContent.setText(wish.getContent());
                            ownerGuid = wish.getUserGuid();
                            // Only a pending top-level review is retargeted to the wish owner; a
                            // reply already in progress keeps its chosen target.
                            if ("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)) {
                                mySendReview.targetUserGuid = ownerGuid;
                            }
                        }

                    } else {
                        // Failure closes the spinner here and re-enables refresh, since
                        // getWishReview, which would otherwise close it, is not called.
                        mListView.doneRefresh();
                        canRefresh = true;
                    }
                }
            });
        }
    }

    /**
     * Loads one page of reviews for the current PAGEINDEX, replaces the list on page 1 and appends
     * on later pages, then closes both refresh and load-more indicators.
     */
    private void getWishReview() {
        // For example, wish "w", page 2 and size 10 give "w/2/10".
        String params=wishGuid+"/"+PAGEINDEX+"/"+ PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "Wish/GetWishReview/",params, new DataCallBack() {

            @Override public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    if(!TextUtils.isEmpty(obj.toString())){
                        JSONObject jsonObject = JSON.parseObject((String)obj);
                        Num = jsonObject.getIntValue("Total");
                        Rows = jsonObject.getString("Rows");
                        ArrayList<AlbumReview> albumReviews =
                                (ArrayList<AlbumReview>) JSON.parseArray(Rows, AlbumReview.class);
                        // A first-page response replaces whatever was shown, including local "-1"
                        // placeholders; a null Rows leaves the list untouched.
                        if (PAGEINDEX == 1) {
                            if(albumReviews!=null){
                                if (myAlbumReviews.size() > 0) {
                                    myAlbumReviews.clear();
                                    myAlbumReviews.addAll(albumReviews);
                                } else {
                                    myAlbumReviews.addAll(albumReviews);
                                }
                            }
                        } else if (albumReviews != null) {
                            myAlbumReviews.addAll(albumReviews);
                        }
                        // Both indicators are closed whichever action started the request, because
                        // one callback serves refresh and load-more.
                        mListView.doneRefresh();
                        mListView.doneMore();

                        Log.i(TAG, "=====myAlbumReviews.size()="+myAlbumReviews.size());
                        myAdapter.notifyDataSetChanged();
                    }else {
                        mListView.doneRefresh();
                        mListView.doneMore();
                    }
                }else{
                    // Undoes the increment made in onRefreshOrMore so the same page is requested
                    // again on the next load-more; page 1 is never lowered.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    mListView.doneRefresh();
                    mListView.doneMore();
                }
            }
        });
    }

    /**
     * Dispatches on view id; sends, praise and uploads first check the network and only show a
     * toast when it is absent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.contentET:
                chat_face_container.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    // The trimmed text is stored in mySendReview before the field is cleared, so a
                    // failed post can restore it from mySendReview.content.
                    String content = contentET.getText().toString().trim();
                    mySendReview.content = content;
                    contentET.setText("");

                    // Text alone goes through a direct POST; with any image the upload service
                    // takes the whole review, and the text may then be empty.
                    if (photoList.size() == 0) {
                        addTextReview(content);
                    } else {
                        addPhotosReview();
                    }
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                } else {
                    ToastUtil.showToast(this, "网络无连接..");
                }
                break;
            case R.id.waitUploadLayout:
                startActivity(new Intent(this, UploadFileDetailActivity.class));
                break;
            case R.id.praiseLayout:
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    if(wish!=null){
                        // The like count is raised before the server answers; it is computed from
                        // the loaded count, so repeated taps keep showing the same value instead
                        // of climbing.
                        mLikeNum.setText(wish.getPraisetimes()+1+"");
                        mLikeImage.setImageResource(R.drawable.like_new1);
                        praiseWish();
                    }
                } else {
                    ToastUtil.showToast(this, "网络无连接");
                }
                break;
            case R.id.reviewLayout:
                // A click on the review area always switches back to a top-level review aimed at
                // the wish owner, or at the current user if the detail has not loaded.
                mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
                if(ownerGuid == null){
                    mySendReview.targetUserGuid = sp.getGuid();
                } else {
                    mySendReview.targetUserGuid = ownerGuid;
                }

                imm = (InputMethodManager) ReviseActiviesWishDetailActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Showing the image button here is what lets a top-level review carry images.
                btn_img.setVisibility(View.VISIBLE);
                btn_biaoqing.setVisibility(View.VISIBLE);
                mSendReviewLayout.setVisibility(View.VISIBLE);
                contentET.requestFocus();
                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                contentET.setHint("请输入评论内容...");
                break;

            case R.id.btn_biaoqing://切换表情面板
                // The emoji panel and the soft keyboard are shown alternately; opening the panel
                // hides the keyboard.
                if (!chat_face_container.isShown()) {
                    chat_face_container.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                } else {
                    chat_face_container.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_img:
                if (SDCardUtil.isSDCardCanUse(context)) {
                    // At most three images per review: with fewer than three the picker opens,
                    // otherwise only a toast appears.
                    if (photoList.size() < 3) {
                        chat_face_container.setVisibility(View.GONE);
                        photoUtil.pickMultiPhotos(photoList,3);
                    } else {

                        showToast("一次最多上传3张图片...");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a praise for the current user as "userGuid/wishGuid" and maps the returned string to
     * feedback; "1" repeats the optimistic count and icon set in onClick.
     */
    private void praiseWish() {
        String parms=sp.getGuid()+"/"+wishGuid;
        Log.i(TAG, "===parms="+parms);
        NetAPIManager.requestReturnStrGet(this, "Wish/PraiseWish/",parms,new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                if(code==1 && obj!=null){
                    String result=obj.toString();
                    // The three results are compared independently; any other string, or a failed
                    // request, leaves the optimistic count as it was.
                    if("-1".equals(result)){
                        showToast("已点过赞");
                    }
                    if("0".equals(result)){
                        showToast("网络不太好，待会儿再试试吧");
                    }
                    if("1".equals(result)){
                        if(wish !=null){
                            mLikeNum.setText(wish.getPraisetimes()+1+"");
                            mLikeImage.setImageResource(R.drawable.like_new1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands an image review to UploadFileServieRevise; photoList must be non-empty because its
     * first path goes into the progress entry.
     */
    private void addPhotosReview() {
        UUID uid=UUID.randomUUID();
        // The 28 here is the type that onEventMainThread checks to pick out this screen's uploads.
        UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0),
                28,0);
        updateProgress.uid=uid;
        // The random uid links this entry in Constant.uploadList to the events the upload will
        // post, which onEventMainThread matches by uid.
        Constant.uploadList.add(updateProgress);

        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "wishReview");
        uploadImgIntent.putExtra("uid",uid);
        uploadImgIntent.putExtra("object", mySendReview);
        // mySendReview goes with the intent, so the text, parent and target in effect at this
        // moment are the ones uploaded.
        uploadImgIntent.putExtra("photoList", photoList);
        startService(uploadImgIntent);
        showToast("正在上传..");
        // photoList is kept here, only the grid is hidden; the completion event later builds the
        // local entry's imgs from it and then clears it.
        mGridView.setVisibility(View.GONE);
        myPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Empty text is refused with a toast; imgs is set to an empty string so a text review sends no
     * image list.
     */
    private void addTextReview(String content) {
        if (!TextUtils.isEmpty(content)) {
            mySendReview.imgs = "";
            addArticleReview();
        } else {
            ToastUtil.showToast(this, "请输入评论内容..");
        }
    }

    /**
     * Posts mySendReview and reads "code" and "points" from the JSON response; the composer text
     * is restored from mySendReview.content on every path except code 1.
     */
    private void addArticleReview() {
        Log.i(TAG, "====mySendReview = "+JSON.toJSONString(mySendReview));
        NetAPIManager
                .requestReturnStrPost(context, "Wish/AddWishReview", mySendReview, new DataCallBack() {

                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if(code==1 && obj!=null){
                            int codes = JSON.parseObject((String)obj).getIntValue("code");
                            int points = JSON.parseObject((String)obj).getIntValue("points");
                            // Code 1 is success; any other code restores the typed text.
                            switch (codes) {
                                case 0:
                                    ToastUtil.showToast(context,"评论失败");
                                    contentET.setText(mySendReview.content);
                                    break;
                                case 1:
                                    if (points != 0) {  //评论成功 奖励积分
                                        ToastUtil.showToast(context,"评论成功,奖励"+points+"积分");
                                    } else {
                                        ToastUtil.showToast(context,"评论成功");
                                    }
                                    // Recolours the review count text between index 1 and its
                                    // length minus 1 before the count is incremented below.
                                    TextViewColorUtil.setColor(mReviewNum, 1, mReviewNum.getText().toString()
                                                    .length() - 1
                                            ,getResources().getColor(R.color.font_color_Orange));

                                    // The local entry is added before pGuid is reset below,
                                    // because addReviewCacheToListView decides between top-level
                                    // and reply from pGuid.
                                    addReviewCacheToListView(mySendReview);

                                    // After each successful post the composer falls back to a
                                    // top-level review aimed at the wish owner, or at the current
                                    // user when they own the wish.
                                    mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
                                    if(wish!=null){
                                        if(sp.getGuid().equals(wish.userGuid)){
                                            mySendReview.targetUserGuid = sp.getGuid();
                                        }else{
                                            mySendReview.targetUserGuid = wish.userGuid;
                                        }
                                        // The new count is the header's current number plus one,
                                        // e.g. "5" becomes 6; the parse expects a plain number
                                        // without parentheses.
                                        wish.reviewtimes = Integer.parseInt(mReviewNum.getText().toString())+1;
                                        mReviewNum.setText(String.valueOf(wish.reviewtimes));
                                        contentNumTV.setText("已有"+wish.reviewtimes+"人评论喽...");
                                    }
                                    isSecondReview=false;
                                    btn_img.setVisibility(View.GONE);
                                    // Clearing the field fires the text watcher, which shows the
                                    // send button; the lines that follow hide it again and show
                                    // the count instead, so they must stay after this call.
                                    contentET.setText("");
                                    contentET.setHint("我也要说！");
                                    contentET.clearFocus();
                                    chat_face_container.setVisibility(View.GONE);
                                    mSendReviewLayout.setVisibility(View.VISIBLE);
                                    btn_send.setVisibility(View.GONE);
                                    contentNumTV.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    contentET.setText(mySendReview.content);
                                    break;
                            }
                        } else {
                            contentET.setText(mySendReview.content);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the multi-picker's result is handed to PhotoUtil. Every result still reaches the
        // grid update below.
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            List<String> list =
                    photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
            if (list != null) {
                photoList.clear();
                photoList.addAll(list);
            }
        }

        if(photoList.size()>0){
            mGridView.setVisibility(View.VISIBLE);
        }
        myPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            // Refreshes load the detail and first page until the detail request succeeds;
            // later pull-to-refresh gestures just close the spinner. If onCreate had no network,
            // canRefresh stays true, so a later pull still loads.
            if(canRefresh){
            PAGEINDEX = 1;
                getWishDetail();
                canRefresh=false;
            }else{
                mListView.doneRefresh();
            }
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // Paging stops once the loaded count reaches the server's Total. Locally added reviews
            // also count toward the size, so they affect this comparison.
            if (Num <= myAlbumReviews.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                // The page index is advanced before the request and is rolled back in
                // getWishReview if the request fails.
                PAGEINDEX++;
                getWishReview();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so no UpdateProgress is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Leaves at once only when the field is empty and no image is picked; otherwise a dialog asks
     * first, and only its confirming button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(TextUtils.isEmpty(contentET.getText().toString())
                &&photoList.size()<=0){
            finish();
        }else{
            ToastUtil.showDialogRevise(context,
                    "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    /**
     * Only gaining focus is handled; losing focus changes nothing, so the send button stays until
     * a successful send or an event resets the composer.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) { // 有焦点，显示发送按钮和表情按钮，一级评论时显示图片按钮
            chat_face_container.setVisibility(View.GONE);
            contentNumTV.setVisibility(View.GONE);
            // The image button is shown for top-level reviews only, while the emoji and send
            // buttons are shown in both modes.
            if(!isSecondReview){
                btn_img.setVisibility(View.VISIBLE);
            }
            btn_biaoqing.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.VISIBLE);
            contentET.setHint("请输入评论内容...");
            imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
        }
    }
}

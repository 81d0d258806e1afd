/*
 * Shows one article in a WebView header above a paged list of its reviews, and lets the user
 * praise, reward, collect, share and post text or photo reviews. The integer type extra (34, 35 or
 * 36) switches every endpoint and the share flag; any other value uses the StudyTeacher endpoints.
 * onCreate wires the views and starts a list refresh. The refresh branch of onRefreshOrMore loads
 * the article, whose success callback then loads review page 1, and the load-more branch appends
 * later pages. Photo reviews go to an upload service and are tracked through UpdateProgress events
 * matched by uid in Constant.uploadList. Sharing builds a thumbnail on a worker thread, guarded by
 * thumbLock against onDestroy, and mHandler sends it to the target recorded in flag.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.wxapi.WXUtil;
import com.oblenix.app.adapter.revise.ReviseCommentAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.model.ShareUtilModel;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.AlbumReview;
import com.oblenix.app.model.revise.MyArticle;
import com.oblenix.app.model.revise.MySecondReview;
import com.oblenix.app.model.revise.SendReview;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.qq.BaseUiListener;
import com.oblenix.app.qq.QQUtil;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.BitmapUtil;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowCommonShareUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.ExpressionPageChange;
import com.oblenix.app.util.revise.ExpressionUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.view.MyWebView;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReviseTeacherParentStudyDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    /**
     * Class of this instance, stored into Constant.ACTIVITYNAME in onPause.
     */
    private Class ACTIVITY_TAG = getClass();
    private Button mLeft, mRight, backTop;
    private TextView mTitle;

    private DynamicListView commentLV;
    private TextView title, author, time, likeNum, reviewNum, readTimes,
            shareNum,praiseText;
    private WebView content;
    private LinearLayout praiseLayout, reviewLayout,praiseOrNoLayout;
    private Button praiseBtn;
    private View mHeader;
    /**
     * Replaced by the parsed response in getArticleDetail; until then it is the empty MyArticle
     * built in initData.
     */
    private MyArticle article;
    /**
     * A value of 1 makes onBackPressed return RESULT_OK. It is read from the "flag" extra, which
     * the static startActivity helper does not set, so that path leaves it 0.
     */
    private int mFlag = 0;
    private String articleGuid;
    private String articleImg;
    private String articleContent;
    private String contentCode;
    private String contentStr;
    private int operaFlag = 0;// 0,点赞;1,踩;2,收藏;3,打赏
    /**
     * 1-based review page requested by getArticleReview. Each refresh resets it to 1 and each
     * load-more advances it by one.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private String Rows;
    /**
     * Total review count from the last review response. Load-more stops once myAlbumReviews holds
     * this many.
     */
    private int Num = 0;
    /**
     * Share thumbnail. Worker threads write it through publishThumb and mHandler reads it on the
     * main thread. thumbLock guards it, and thumbDestroyed, set in onDestroy, stops later
     * publishes and compressions from touching a recycled bitmap.
     */
    private Bitmap thumb;
    private final Object thumbLock = new Object();
    private boolean thumbDestroyed = false;
    private Tencent mTencent;
    /**
     * Share target picked in onItemClick and read by mHandler: 0 and 1 go to WXUtil.share, 2 to
     * the QQ friend share, 3 to the QQ zone share.
     */
    private int flag = 0;
    /**
     * Share tag passed to the WX and QQ share calls; initData overrides it for types 34, 35 and
     * 36.
     */
    private String mShareFlag = "studyTeacher";
    /**
     * Integer type extra. 34, 35 and 36 select other endpoint families throughout the class; any
     * other value keeps the StudyTeacher ones.
     */
    private int sourceType;
    private SharePreferenceUtil sp;

    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;

    private View mSendReviewLayout;
    private GridView mGridView;

    private ReviseCommentAdapter myAdapter;
    private ReviseGridViewAddApeakAdapter myPhotoAdapter;
    private PhotoUtil photoUtil;
    private SendReview mySendReview;
    /**
     * Top-level reviews shown by myAdapter. The click listeners find a review by the index stored
     * in a view tag, so this list's order must match what the adapter last drew.
     */
    private ArrayList<AlbumReview> myAlbumReviews;
    /**
     * photoList holds the photos attached to the draft and backs the grid adapter. tempPhotoList
     * keeps a copy of the photos handed to the upload service, so a finished or failed upload can
     * rebuild the image list or restore the draft.
     */
    private ArrayList<String> photoList, tempPhotoList;
    private ImageButton btn_img, btn_biaoqing;
    private Button btn_send;
    private EditText contentET;
    private TextView contentNumTV;
    private LinearLayout chat_face_container;
    private LinearLayout mDotsLayout;
    private ViewPager mViewPager;

    private Animation animation;
    /**
     * Category and label tags for createTags, each map holding guid and name. Index 0 is the
     * category when the article has one.
     */
    private List<Map<String,String>> tags=new ArrayList();
    /**
     * Horizontal gap after each tag and vertical gap above each wrapped tag row. They are passed
     * to setMargins, so they are pixels.
     */
    final int itemMargins = 30;
    final int lineMargins = 30;
    private ViewGroup container=null;
    private boolean isBackTopClick = false;
    private List<ShareUtilModel> shareUtilModelList;
    private View.OnClickListener mListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * Index into myAlbumReviews of the review being replied to. While it is -1, a reply added
     * locally is not shown.
     */
    int reviewPosition =-1;
    private boolean isSecondReview=false;
    /**
     * Cleared after the first refresh, so later refreshes only end the spinner and never reload
     * the article.
     */
    private boolean canRefresh=true;
    private PopupWindowCommonShareUtils shareLayout;
    InputMethodManager imm;
    /**
     * Opens this screen; initData reads back the extras written here. It sets neither "flag" nor
     * "isFromPush", so through this helper mFlag stays 0 and back does not reopen the main frame.
     */
    public static void startActivity(Context context,String articleGuid,String articleImg,String articleContent,int type) {
        Intent intent=new Intent(context,ReviseTeacherParentStudyDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("articleGuid", articleGuid);
        intent.putExtra("articleImg", articleImg);
        intent.putExtra("articleContent", articleContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_teacherparentstudy_detail);
        AndroidBug5497Workaround.assistActivity(this);
        // Registers for onEventMainThread before any upload can start; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Registers the receiver for share success and list scroll state; it is paired with
        // unregisterReceiver in onDestroy.
        registbroadcast();
        // initData must run before initView. initAdapter hands photoList and myAlbumReviews to the
        // adapters, and the listeners use imm, all created in initData.
        initData();
        initView();

        // Share SDK setup runs once, when the main queue first goes idle after the startup work
        // queued so far. Returning false removes the idle handler after that run, and mTencent
        // stays null until then.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                WXUtil.regToWx(context);
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplication());
                return false;
            }
        });

        // initView made this activity the list's refresh listener, and the refresh branch of
        // onRefreshOrMore is what loads the article and then review page 1. With no network,
        // nothing is loaded and only a toast is shown.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            commentLV.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        sp = this.getSharePreferenceUtil();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Article key used in every request path. If it is empty, getArticleReview only ends the
        // list's loading state.
        articleGuid = getIntent().getStringExtra("articleGuid");
        articleImg = getIntent().getStringExtra("articleImg");
        articleContent = getIntent().getStringExtra("articleContent");
        mFlag = getIntent().getIntExtra("flag", 0);
        this.sourceType = getIntent().getIntExtra("type", 0);

        if (sourceType == 34) {
            mShareFlag = "childCare";

        } else if (sourceType == 35) {
            mShareFlag = "grassList";

        } else if (sourceType == 36) {
            mShareFlag = "studyParent";
        }

        article = new MyArticle();
        photoUtil = new PhotoUtil(this);
        photoList = new ArrayList<String>();
        myAlbumReviews = new ArrayList<AlbumReview>();
        tempPhotoList = new ArrayList<String>();
        // Draft review reused for every send. articleGuid and the user fields stay fixed, while
        // content, imgs, target and pGuid are rewritten for each send.
        mySendReview = new SendReview();
        mySendReview.articleGuid = articleGuid;
        mySendReview.userGuid = sp.getGuid();
        mySendReview.userName = sp.getName();
        // Floating +1 animation played on praiseText after a successful reward.
        animation = AnimationUtils.loadAnimation(this, R.anim.praise_add_one);
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        backTop = (Button) findViewById(R.id.backTop);
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
        mTitle.setText("详情");
        mRight.setText("•••");
        // Only a 480 by 854 screen gets the smaller 15sp menu text; every other size gets 20sp.
        if (ScreenUtils.getScreenWidth(context) == 480
                && ScreenUtils.getScreenHeight(context) == 854) {
            mRight.setTextSize(15);
        } else {
            mRight.setTextSize(20);
        }
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        backTop.setOnClickListener(this);

        commentLV = (DynamicListView) findViewById(R.id.commentLV);
        commentLV.setDoMoreWhenBottom(false);
        commentLV.setIsCanDoRefresh(false);
        commentLV.setOnRefreshListener(this);
        commentLV.setOnMoreListener(this);
        commentLV.setContext(context);
        // The list's own head view is removed and the article header is added as a list header, so
        // the title, body, counters and tags scroll with the reviews.
        commentLV.removeHeadView();
        mHeader = getLayoutInflater().inflate(
                R.layout.revise_teacherparentstudy_detail_head, commentLV, false);
        commentLV.addHeaderView(mHeader);

        title = (TextView) mHeader.findViewById(R.id.title);
        author = (TextView) mHeader.findViewById(R.id.author);
        time = (TextView) mHeader.findViewById(R.id.time);
        content = (WebView) mHeader.findViewById(R.id.content);
        MyWebView.setWebView(content,1);
        // Mixed content is allowed only when SDK_INT is above LOLLIPOP, that is from API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        content.getSettings().setBlockNetworkImage(false);
        content.setVerticalScrollBarEnabled(false);
        container=(ViewGroup) mHeader.findViewById(R.id.container);
        praiseBtn = (Button) mHeader.findViewById(R.id.praise_btn);
        praiseText = (TextView) mHeader.findViewById(R.id.praiseText);
        praiseOrNoLayout = (LinearLayout) mHeader.findViewById(R.id.praiseOrNoLayout);
        praiseLayout = (LinearLayout) mHeader.findViewById(R.id.praiseLayout);
        reviewLayout = (LinearLayout) mHeader.findViewById(R.id.reviewLayout);
        shareNum = (TextView) mHeader.findViewById(R.id.shareNum);
        likeNum = (TextView) mHeader.findViewById(R.id.likeNum);
        reviewNum = (TextView) mHeader.findViewById(R.id.reviewNum);
        readTimes = (TextView) mHeader.findViewById(R.id.readTimes);
        praiseLayout.setOnClickListener(this);
        reviewLayout.setOnClickListener(this);
        praiseBtn.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);

        mSendReviewLayout = findViewById(R.id.sendReviewLayout);
        mGridView = (GridView) findViewById(R.id.gridView);
        btn_biaoqing = (ImageButton) findViewById(R.id.btn_biaoqing);
        btn_img = (ImageButton) findViewById(R.id.btn_img);
        // The photo button starts hidden, and afterTextChanged and both reply listeners hide it
        // again.
        btn_img.setVisibility(View.GONE);
        btn_send = (Button) findViewById(R.id.btn_send);
        contentET = (EditText) findViewById(R.id.contentET);
        contentNumTV = (TextView) findViewById(R.id.contentNumTV);
        contentNumTV.setVisibility(View.GONE);
        contentET.setOnClickListener(this);
        contentET.setOnFocusChangeListener(this);
        btn_img.setOnClickListener(this);
        btn_biaoqing.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        this.chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // The page-change listener is set before ExpressionUtil builds the pages from the same
        // pager, dots layout and contentET.
        mViewPager.setOnPageChangeListener(new ExpressionPageChange(mDotsLayout));

        ExpressionUtil expressionUtil = new ExpressionUtil(context, mViewPager, mDotsLayout, contentET);
        expressionUtil.initStaticFaces();
        expressionUtil.InitViewPager();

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

                contentNumTV.setVisibility(View.GONE);
                btn_img.setVisibility(View.GONE);
                contentET.setHint("说点什么...");
                btn_send.setVisibility(View.VISIBLE);
                if (s.toString().length() > 0) {
                    btn_send.setBackgroundResource(R.drawable.btn_send_active);
                    contentET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                } else {
                    contentET.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_write, 0, 0, 0);
                    btn_send.setBackgroundResource(R.drawable.btn_send_normal);

                }
            }
        });

        initAdapter();
    }

    private void initAdapter() {
        //回复下面的评论
        mItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The parent of the reply row carries the index of the top-level review in its
                // tag, while position indexes that review's SecondReview list. For example, tag 2
                // and position 1 reply to the second reply under the third review.
                reviewPosition = (int) ((View) (itemView.getParent())).getTag();
                // Replies carry no photos. Clearing photoList makes btn_send take the
                // addTextReview path, and the photo button stays hidden.
                photoList.clear();
                mSendReviewLayout.setVisibility(View.VISIBLE);

                isSecondReview = true;

                btn_img.setVisibility(View.GONE);
                contentET.requestFocus();
                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                AlbumReview albumReview = null;
                albumReview = myAlbumReviews.get((int) ((View) (itemView.getParent())).getTag());
                MySecondReview mySecondReview = albumReview.SecondReview.get(position);
                // The reply is addressed to that reply's author but filed under the top-level
                // review, because pGuid is set to the parent review's guid.
                mySendReview.targetUserGuid = mySecondReview.userGuid;
                mySendReview.targetUserName = mySecondReview.userName;
                mySendReview.pGuid = albumReview.guid;
                contentET.setHint("回复" + mySecondReview.userName);
            }
        };

        //回复最上面的评论
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumReview albumReview = null;
                albumReview = myAlbumReviews.get((int) v.getTag());
                // Views tagged with a review index share this listener. The praise button praises
                // that review, and any other view starts a reply to it.
                if (v.getId() == R.id.praiseBtn) {

                    // praisetimes is the count at click time, so on success the clicked view shows
                    // that value plus one.
                    praiseReview(albumReview.guid, v, albumReview.praisetimes);
                } else {
                    photoList.clear();
                    reviewPosition = (int) v.getTag();
                    mSendReviewLayout.setVisibility(View.VISIBLE);
                    isSecondReview = true;
                    btn_img.setVisibility(View.GONE);
                    contentET.requestFocus();
                    imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                    mySendReview.targetUserGuid = albumReview.userGuid;
                    mySendReview.targetUserName = albumReview.userName;
                    mySendReview.pGuid = albumReview.guid;
                    contentET.setHint("回复" + albumReview.userName);
                }
            }
        };

        myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
        mGridView.setAdapter(myPhotoAdapter);

        myAdapter = new ReviseCommentAdapter(this, myAlbumReviews, mListener, mItemClickListener, true);

        commentLV.setAdapter(myAdapter);
    }

    /**
     * EventBus calls this on the main thread for each upload progress event. The waiting badge is
     * updated only when the event's uid matches an entry in Constant.uploadList whose type is 4.
     * The -1 and -2 branches below test the event's own type instead, so they do not need a
     * matching entry.
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        int i;
        UpdateProgress temp = null;
        // Scans the whole list; if uids repeat, the last match wins.
        for (i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                temp = Constant.uploadList.get(i);
            }
        }

        if (temp != null && temp.type == 4) {
            // State 0 shows the queue length, 1 shows the photos still to send, and 2 is
            // completion. Every other state hides the badge and names photo number curCount in a
            // failure toast.
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum
                        .setText(" " + (updateProgress.totalCount - updateProgress.curCount + 1) + " ");
            } else if (updateProgress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                // Only completion of the last photo bumps the review counter and clears the draft.
                if (updateProgress.curCount == updateProgress.totalCount) {
                    article.reviewtimes = article.reviewtimes + 1;
                    reviewNum.setText("" + article.reviewtimes);
                    contentET.setText("");
                    photoList.clear();
                    mGridView.setVisibility(View.GONE);
                    myPhotoAdapter.notifyDataSetChanged();
                }

            } else {
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第" + updateProgress.curCount + "张图片上传失败");
            }
        }
        // State -1 is handled as a published photo review. The review is shown locally at once,
        // with the local file paths as its images.
        if (updateProgress.state == -1 && updateProgress.type == 4) {
            mWaitUploadLayout.setVisibility(View.GONE);
            StringBuffer sb = new StringBuffer();
            for (i = 0; i < tempPhotoList.size(); i++) {
                sb.append("file://" + tempPhotoList.get(i)).append(",");
            }
            mySendReview.imgs = sb.toString();
            // The event's guid becomes the local review's guid.
            mySendReview.guid = updateProgress.guid;
            addReviewCacheToListView(mySendReview);
            isSecondReview = false;

            // The counter is read back from the displayed text, not from article, so it adds one
            // to whatever is on screen.
            article.reviewtimes = Integer.parseInt(reviewNum.getText().toString()) + 1;
            reviewNum.setText(String.valueOf(article.reviewtimes));
            btn_img.setVisibility(View.GONE);
            contentET.setText("");
            contentET.setHint("说点什么...");

            contentET.clearFocus();
            chat_face_container.setVisibility(View.GONE);
            mSendReviewLayout.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.GONE);
        } else if (updateProgress.state == -2 && updateProgress.type == 4) {
            mWaitUploadLayout.setVisibility(View.GONE);
            contentET.setText(mySendReview.content);
            photoList.addAll(tempPhotoList);
            myPhotoAdapter.notifyDataSetChanged();
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a just-posted review without reloading. The constant pGuid that reviewLayout and a
     * successful post assign marks a top-level review, which becomes a new AlbumReview with zero
     * counters, the user's name and avatar, and the current time. Any other pGuid appends a
     * MySecondReview under the review at reviewPosition.
     */
    private void addReviewCacheToListView(SendReview mySendReview) {
            if ("00000000-0000-0000-0000-000000000000".equals(mySendReview.pGuid)) {
            AlbumReview albumReview=new AlbumReview();
            albumReview.active=0;
            albumReview.attractive=0;
            albumReview.content=mySendReview.content;
            albumReview.guid=mySendReview.guid;
            albumReview.headurl=sp.getImg();
            albumReview.imgs=mySendReview.imgs;
            albumReview.praisetimes=0;
            albumReview.rePraisetimes=0;
            albumReview.SecondReview=new ArrayList<MySecondReview>();
            albumReview.thumbImgs=mySendReview.imgs;
            albumReview.updateTimeStr= DateFormatUtil.dateFormat();
            albumReview.userGuid=sp.getGuid();
            albumReview.userName=sp.getName();
            albumReview.wisdom=0;

           // Copy, clear and re-add put the new review first while keeping the list object the
           // adapter was built with.
           ArrayList<AlbumReview> tempList=new ArrayList<AlbumReview>(myAlbumReviews);
            myAlbumReviews.clear();
            myAlbumReviews.add(albumReview);
            myAlbumReviews.addAll(tempList);
            myAdapter.notifyDataSetChanged();
        } else {
            MySecondReview secondReview = new MySecondReview();
            secondReview.content = mySendReview.content;
            // Local replies get guid -1, not a server guid.
            secondReview.guid = "-1";
            secondReview.targetUserGuid = mySendReview.targetUserGuid;
            secondReview.targetUserName = mySendReview.targetUserName;
            secondReview.userGuid = sp.getGuid();
            secondReview.userName = sp.getName();
            // If reviewPosition is -1, no reply target was picked and the reply is not shown.
            if(reviewPosition !=-1) {
                myAlbumReviews.get(reviewPosition).SecondReview.add(secondReview);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.waitUploadLayout:
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;
            case R.id.right:
                // Nothing happens until the article has loaded, because initShareDataList runs
                // only in getArticleDetail's success path. The first click after that builds the
                // popup with this activity as its item listener; later clicks call show() on it.
                if(shareLayout == null) {
                    if (shareUtilModelList != null && shareUtilModelList.size() > 0) {
                        shareLayout = new PopupWindowCommonShareUtils(context, mLeft, shareUtilModelList, this);
                    }
                } else {
                    shareLayout.show();
                }
                break;
            case R.id.backTop:
                // Marks the scroll stop caused by this jump, so the receiver keeps backTop hidden
                // for it.
                isBackTopClick = true;
                backTop.setVisibility(View.GONE);
                commentLV.setSelection(0);
                break;
            case R.id.contentET:
                chat_face_container.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    // Trims the text and turns every .png in it into .gif before it is stored and
                    // sent.
                    String content = contentET.getText().toString().trim().replace(".png", ".gif");
                    // Stored before the field is cleared, so the failure paths can put the text
                    // back.
                    mySendReview.content = content;
                    contentET.setText("");
                    contentET.setHint("说点什么...");

                    // With no photos, btn_send is disabled until addArticleReview's callback or
                    // addTextReview's empty check enables it again, which blocks a second post
                    // while one is pending.
                    if(photoList.size() ==0) {
                        btn_send.setEnabled(false);
                        addTextReview(content);
                    } else {
                        addPhotosReview();
                    }
                    chat_face_container.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
                } else {
                    ToastUtil.showToast(this, "网络无连接");
                }

                break;
            case R.id.praiseLayout:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    if (article != null) {
                        // operaFlag is a field, and the praiseOrNo callback reads it when the
                        // response arrives, not when the request was sent.
                        operaFlag = 0;
                        praiseOrNo();
                    }
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.praise_btn:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // The reward button stays unclickable until a failure response releases it;
                    // after a success it stays off.
                    operaFlag = 3;
                    praiseBtn.setClickable(false);
                    praiseOrNo();
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.reviewLayout:
                mSendReviewLayout.setVisibility(View.VISIBLE);
                contentET.requestFocus();
                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                contentET.setText("");
                contentET.setHint("说点什么...");
                // Reset to the top-level marker, so the next post is a new review rather than a
                // reply. A successful post restores the same pair.
                mySendReview.targetUserGuid = "00000000-0000-0000-0000-000000000000";
                mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";
                break;
            case R.id.btn_biaoqing:
                if (this.chat_face_container.getVisibility() == View.VISIBLE) {
                    this.chat_face_container.setVisibility(View.GONE);
                } else {
                    this.chat_face_container.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_img:
                // At most 3 photos. The selection comes back through onActivityResult.
                photoUtil.pickMultiPhotos(null, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the article for the current type. On success it fills the header and rebuilds the
     * tags, then hides the praise and reward area when the article's userGuid equals the signed-in
     * user's. It then requests the current review page and fills the share menu. The list's
     * loading state is ended in every case.
     */
    public void getArticleDetail() {
        String url = "StudyInfo/GetStudyTeacherModel/";
        if (this.sourceType == 34) {
            url = "ChildInfo/GetChildCareModel/";
        } else if (this.sourceType == 35) {
            url = "ChildInfo/GetChildGrowModel/";
        } else if (this.sourceType == 36) {
            url = "StudyInfo/GetStudyParentModel/";
        }
        NetAPIManager.requestReturnStrGetNoCache(context,
                url, articleGuid, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if (commentLV != null) {
                            commentLV.doneMore();
                            commentLV.doneRefresh();
                        }
                        if (code == 1 && obj != null) {
                            article = JSON.parseObject((String) obj, MyArticle.class);
                            // Tags are rebuilt from scratch on every load: the category first,
                            // then each entry of the tags JSON array, each stored as guid and
                            // name.
                            if(tags !=null && tags.size()>0){
                                tags.clear();
                            }
                            if(!TextUtils.isEmpty(article.categoryName)) {
                                Map<String,String> map = new HashMap<>();
                                map.put("guid", article.categoryGuid);
                                map.put("name", article.categoryName);
                                tags.add(map);
                            }
                            if (!TextUtils.isEmpty(article.tags)) {
                                // article.tags is a JSON array string such as
                                // [{"guid":"g1","name":"n1"}]; every element is reparsed to read
                                // those two keys.
                                JSONArray array = JSON.parseArray(article.tags);
                                if (array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        Map<String,String> mapT = new HashMap<>();
                                        JSONObject job = JSON.parseObject(
                                                array.get(i).toString());
                                        mapT.put("guid", job.getString("guid"));
                                        mapT.put("name", job.getString("name"));
                                        tags.add(mapT);
                                    }
                                }

                            }

                            // With no tags, the tag container is hidden rather than left empty.
                            if(tags.size() > 0)
                                createTags();
                            else
                                container.setVisibility(View.GONE);

                            title.setText(article.title);
                            author.setText(article.author);
                            time.setText(DateFormatUtil
                                    .parseAticleDate(article.updateTimeStr));
                            contentCode=article.content;
                            contentStr = MyWebView.autoLine(contentCode);
                            // The body HTML goes through MyWebView.autoLine and is then loaded
                            // with a file base URL.
                            content.loadDataWithBaseURL("file://", contentStr, "text/html", "utf-8", "about:blank");
                            shareNum.setText(article.sharetimes + "");
                            likeNum.setText(article.praisetimes + "");
                            reviewNum.setText(article.reviewtimes + "");
                            readTimes.setText("阅读: " + article.readtimes);

                            if (article.userGuid.equals(sp.getGuid())) {
                                praiseOrNoLayout.setVisibility(View.GONE);
                            } else {
                                praiseOrNoLayout.setVisibility(View.VISIBLE);
                            }
                            // Reviews load only after the article succeeds, using the PAGEINDEX
                            // set by the refresh, which is 1.
                            getArticleReview();

                            // Only now does the share menu get entries, which makes the right
                            // button work.
                            initShareDataList();
                        }
                    }
                });
    }

    /**
     * onItemClick matches entries by these names, so a name changed here must also be changed
     * there.
     */
    private void initShareDataList() {
        shareUtilModelList = new ArrayList<>();
        ShareUtilModel model= new ShareUtilModel("微信好友",R.drawable.icon_weixin);
        shareUtilModelList.add(model);
        model = new ShareUtilModel("朋友圈",R.drawable.icon_weixin_friend);
        shareUtilModelList.add(model);
        model = new ShareUtilModel("QQ好友",R.drawable.icon_qqfriend);
        shareUtilModelList.add(model);
        model = new ShareUtilModel("QQ空间",R.drawable.icon_qqzero);
        shareUtilModelList.add(model);
        model = new ShareUtilModel("收藏",R.drawable.community_clection_icon);
        shareUtilModelList.add(model);
    }

    //获取评论
    private void getArticleReview() {
        // Without an article key no request is made; only the list's loading indicators are ended.
        if (TextUtils.isEmpty(articleGuid)) {
            if (commentLV != null) {
                commentLV.doneMore();
                commentLV.doneRefresh();
            }
        } else {
            // The path segments are key, page and size; for example, abc/2/10 asks for the second
            // page of ten.
            String params = articleGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
            String url = "StudyInfo/GetStudyTeacherReview/";
            if (this.sourceType == 34) {
                url = "ChildInfo/GetChildCareReview/";
            } else if (this.sourceType == 35) {
                url = "ChildInfo/GetChildGrowReview/";
            } else if (this.sourceType == 36) {
                url = "StudyInfo/GetStudyParentReview/";
            }
            NetAPIManager
                    .requestReturnStrGetNoCache(context, url, params, new DataCallBack() {
                        @Override
                        public void processData(int code, String tag, Object obj) {
                            if (commentLV != null) {
                                commentLV.doneMore();
                                commentLV.doneRefresh();
                            }
                            if (code == 1 && obj != null) {
                                JSONObject jsonObject = JSON.parseObject((String) obj);
                                // Total goes into Num, which onRefreshOrMore compares with the
                                // list size to stop paging.
                                Num = jsonObject.getIntValue("Total");
                                Rows = jsonObject.getString("Rows");
                                ArrayList<AlbumReview> albumReviews =
                                        (ArrayList<AlbumReview>) JSON.parseArray(Rows, AlbumReview.class);
                                // Page 1 replaces the list and later pages append, so a refresh
                                // swaps locally added reviews for the server's list.
                                if (PAGEINDEX == 1) {
                                    if(albumReviews !=null) {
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
                    });
        }

    }


    /**
     * commentLV calls this for both refresh and load-more. A refresh reloads the article only the
     * first time (canRefresh), and every refresh turns load-more back on. Load-more fetches the
     * next page unless all Num reviews are already held. For example, with Num 23 and 20 held
     * after pages 1 and 2, it asks for page 3; with 23 held, it shows the bottom view and disables
     * more. It always returns false.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView,
                                   boolean isRefresh) {
        if (isRefresh) {
            if(canRefresh) {
                PAGEINDEX = 1;
                getArticleDetail();
                canRefresh = false;
            } else {
                commentLV.doneRefresh();
            }
            commentLV.hideBottomView();
            commentLV.setIsCanDoMore(true);
        } else {
            if (Num == myAlbumReviews.size()) {
                commentLV.doneMore();
                commentLV.showBottomView();
                commentLV.setIsCanDoMore(false);
            } else {
                // PAGEINDEX is advanced before the request is sent.
                PAGEINDEX = PAGEINDEX + 1;
                getArticleReview();
            }
        }

        return false;
    }

    /**
     * Sends the operation chosen by operaFlag. Praise (0) and reward (3) use type-specific
     * endpoints, while flags 1 and 2 use fixed MsgInfo endpoints. The path is user guid and
     * article guid, with /0 appended for collection. Flags 0 to 2 expect a bare -1, 0 or 1 reply;
     * flag 3 expects JSON with a code field.
     */
    public void praiseOrNo() {
        String param = "";
        String url = "";
        if (operaFlag == 0) {
            url = "StudyInfo/PraiseStudyTeacher/";
            if (this.sourceType == 34) {
                url = "ChildInfo/PraiseChildCare/";
            } else if (this.sourceType == 35) {
                url = "ChildInfo/PraiseChildGrow/";
            } else if (this.sourceType == 36) {
                url = "StudyInfo/PraiseStudyParent/";
            }
            param = sp.getGuid() + "/" + articleGuid;
        } else if (operaFlag == 1) {
            url = "MsgInfo/UnPraiseSpaceArticle/";
            param = sp.getGuid() + "/" + articleGuid;
        } else if (operaFlag == 2) {
            url = "MsgInfo/AddCollection/";
            param = sp.getGuid() + "/" + articleGuid + "/0";
        } else if (operaFlag == 3) {
            url = "StudyInfo/RewardStudyTeacher/";
            if (this.sourceType == 34) {
                url = "ChildInfo/RewardChildCare/";
            } else if (this.sourceType == 35) {
                url = "ChildInfo/RewardChildGrow/";
            } else if (this.sourceType == 36) {
                url = "StudyInfo/RewardStudyParent/";
            }
            param = sp.getGuid() + "/" + articleGuid;
        }
        NetAPIManager.requestReturnStrGet(context, url, param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    String result = obj.toString();
                    if (!TextUtils.isEmpty(result)) {
                        // For flags 0 to 2, -1 and 0 only toast. Only a praise reply of 1 changes
                        // the screen: likeNum shows praisetimes plus one and the praised icon.
                        if (operaFlag != 3) {
                            if ("-1".equals(result)) {
                                if (operaFlag == 0) {
                                    showToast("已点赞");
                                }
                                if (operaFlag == 1) {
                                    showToast("您已踩过喽");
                                }
                                if (operaFlag == 2) {
                                    showToast("您已收藏过了,快到“收藏”中看看吧");
                                }
                            }
                            if ("0".equals(result)) {
                                showToast("网络不太好，待会儿再试试吧");
                            }
                            if ("1".equals(result)) {
                                if (operaFlag == 0) {
                                    likeNum.setText(article.praisetimes + 1 + "");
                                    likeNum.setCompoundDrawablesWithIntrinsicBounds(
                                            getResources().getDrawable(R.drawable.praised), null,
                                            null, null);
                                }
                            }
                        } else {
                            // A reward reply without a brace is treated as failure and the button
                            // is released. For JSON, codes -1 and 0 show their toasts and release
                            // it. Code 1 plays the +1 animation, hides praiseText again after 1000
                            // ms and relabels the button, leaving it unclickable.
                            if(obj.toString().contains("{")) {
                                int mCode=JSON.parseObject((String) obj).getIntValue("code");
                                if(-1 == mCode) {
                                    praiseBtn.setClickable(true);
                                    showToast("积分不足，不能打赏，快去赚积分吧");
                                }
                                if (mCode==0) {
                                    praiseBtn.setClickable(true);
                                    showToast("网络不太好，待会儿再试试吧");
                                }
                                if(1 == mCode) {
                                    praiseText.setVisibility(View.VISIBLE);
                                    praiseText.startAnimation(animation);
                                    praiseText.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            praiseText.setVisibility(View.INVISIBLE);
                                        }
                                    }, 1000);
                                    praiseBtn.setText("已赞赏");
                                    praiseBtn.setTextColor(getResources().getColor(R.color.white));
                                    praiseBtn.setBackgroundResource(R.drawable.oval_background_orange_corner_15);
                                    Toast.makeText(context, "感谢您的赞赏!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                praiseBtn.setClickable(true);
                                showToast("打赏失败");
                            }
                        }


                    } else {
                        showToast("操作失败");
                    }
                } else {
                    // A failed request or a null body releases the reward button whatever
                    // operaFlag holds.
                    praiseBtn.setClickable(true);
                }
            }
        });
    }

    /**
     * Praises one review; the path is user, article and review guid. On reply 1, a clicked
     * TextView shows praiseTimes plus one, while -1 and 0 only toast. If the article or review
     * guid is missing, it toasts failure and sends no request.
     */
    private void praiseReview(String reviewGuid, final View view, final int praiseTimes) {
        if (!TextUtils.isEmpty(articleGuid)
                && !TextUtils.isEmpty(reviewGuid)) {
            String url = "StudyInfo/PraiseStudyTeacherReview/";
            if (this.sourceType == 34) {
                url = "ChildInfo/PraiseChildCareReview/";
            } else if (this.sourceType == 35) {
                url = "ChildInfo/PraiseChildGrowReview/";
            } else if (this.sourceType == 36) {
                url = "StudyInfo/PraiseStudyParentReview/";
            }
            String param = sp.getGuid() + "/" + articleGuid + "/" + reviewGuid;
            NetAPIManager.requestReturnStrGet(context, url, param,
                    new DataCallBack() {
                        @Override
                        public void processData(int code, String tag, Object obj) {
                            if (code == 1 && obj != null) {
                                if ("1".equals(obj.toString())) {
                                    showToast("点赞成功");
                                    if (view instanceof TextView) {
                                        ((TextView) view).setText(praiseTimes + 1 + "");
                                    }
                                } else if ("-1".equals(obj.toString())) {
                                    showToast("已点赞");
                                } else if ("0".equals(obj.toString())) {
                                    showToast("点赞失败");
                                }
                            } else {
                                showToast("点赞失败");
                            }

                        }
                    });
        } else {
            ToastUtil.showToast("点赞失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the photo picker's result is handled here. Every other result goes to the
        // QQ SDK so its share callbacks get delivered.
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            // A null result keeps the current photos, and a non-null list replaces them.
            List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode,
                    resultCode, data);
            if (list != null) {
                photoList.clear();
                photoList.addAll(list);
            }
            // The grid is only shown here, never hidden, so an empty selection leaves it as it
            // was.
            if (photoList.size() > 0) {
                mGridView.setVisibility(View.VISIBLE);
            }
            myPhotoAdapter.notifyDataSetChanged();
            contentNumTV.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
            contentET.setHint("说点什么...");
        } else {
            /**如果是QQ分享*/
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(context));
        }
    }

    /**
     * Posts a text review. Empty text toasts and enables btn_send again, since onClick disabled
     * it.
     */
    private void addTextReview(String content) {
        if (!TextUtils.isEmpty(content)) {
            // imgs is cleared so a text post does not carry image paths left from an earlier photo
            // review.
            mySendReview.imgs = "";
            addArticleReview();
        } else {
            ToastUtil.showToast(this, "请输入评论内容");
            btn_send.setEnabled(true);
        }
    }

    /**
     * Precondition: photoList is not empty, because photoList.get(0) is read. The random uid ties
     * the Constant.uploadList entry to the UpdateProgress events that onEventMainThread matches.
     * The photos are then moved to tempPhotoList so the -1 and -2 events can rebuild the image
     * list or restore the draft.
     */
    private void addPhotosReview() {
        UUID uid = UUID.randomUUID();
        UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(),
                0, photoList.get(0), 4, 0);
        updateProgress.uid = uid;
        // Added before startService, so the first progress event already finds its entry.
        Constant.uploadList.add(updateProgress);
        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "articleReview");
        uploadImgIntent.putExtra("uid", uid);
        uploadImgIntent.putExtra("object", mySendReview);
        uploadImgIntent.putExtra("photoList", photoList);
        startService(uploadImgIntent);
        showToast("正在上传..");

        tempPhotoList.clear();
        tempPhotoList.addAll(photoList);
        photoList.clear();
        mGridView.setVisibility(View.GONE);
        myPhotoAdapter.notifyDataSetChanged();

    }

    /**
     * Posts mySendReview to the type-specific Pub endpoint; unlike the GET paths, it has no
     * trailing slash. btn_send is enabled again on every reply. Code 1 shows any points reward,
     * stores the server guid, adds the review locally and resets the draft to a top-level review.
     * Any other code, or a null body, puts the text back into contentET.
     */
    private void addArticleReview() {
        String url="StudyInfo/PubStudyTeacherReview";
        if (this.sourceType == 34) {
            url = "ChildInfo/PubChildCareReview";
        } else if (this.sourceType == 35) {
            url = "ChildInfo/PubChildGrowReview";
        } else if (this.sourceType == 36) {
            url = "StudyInfo/PubStudyParentReview";
        }

        NetAPIManager.requestReturnStrPost(context, url,
                mySendReview, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        btn_send.setEnabled(true);
                        if (obj != null) {
                            int codes = JSON.parseObject((String) obj).getIntValue("code");
                            int points = JSON.parseObject((String) obj).getIntValue("points");
                            String guid=JSON.parseObject((String) obj).getString("guid");

                            // default is listed first, but Java still picks case 1 for code 1.
                            // Every other code is failure, including a missing one, which
                            // getIntValue reads as 0.
                            switch (codes) {
                                default:
                                    ToastUtil.showToast(context, "评论失败");
                                    contentET.setText(mySendReview.content);
                                    break;
                                case 1:
                                    if (points != 0) {
                                        ToastUtil.showToast(context, "评论成功,奖励" + points + "积分");
                                    } else {
                                        ToastUtil.showToast(context, "评论成功");
                                    }
                                    mySendReview.guid=guid;
                                    addReviewCacheToListView(mySendReview);
                                    isSecondReview = false;

                                    mySendReview.targetUserGuid = "00000000-0000-0000-0000-000000000000";
                                    mySendReview.pGuid = "00000000-0000-0000-0000-000000000000";

                                    // Adds one to the number on screen; for example, 12 becomes 13
                                    // in both article and reviewNum.
                                    article.reviewtimes = Integer.parseInt(reviewNum.getText().toString()) + 1;
                                    reviewNum.setText(String.valueOf(article.reviewtimes));
                                    btn_img.setVisibility(View.GONE);
                                    // Clearing the text runs afterTextChanged, which shows
                                    // btn_send, so the GONE below must come after it.
                                    contentET.setText("");
                                    contentET.setHint("说点什么...");

                                    contentET.clearFocus();
                                    chat_face_container.setVisibility(View.GONE);

                                    mSendReviewLayout.setVisibility(View.VISIBLE);
                                    btn_send.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            contentET.setText(mySendReview.content);
                        }

                    }
                });
    }

    /**
     * Reports a share of this article when the action_share_success broadcast arrives. A toast
     * appears only for code 1 with positive points.
     */
    public void addShare() {
        String param = articleGuid;
        String url = "StudyInfo/ShareStudyTeacher/";
        if (this.sourceType == 34) {
            url = "ChildInfo/ShareChildCare/";
        } else if (this.sourceType == 35) {
            url = "ChildInfo/ShareChildGrow/";
        } else if (this.sourceType == 36) {
            url = "StudyInfo/ShareStudyParent/";
        }
        NetAPIManager.requestReturnStrGet(context, url, param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject json = JSON.parseObject((String) obj);
                    int mcode = json.getIntValue("code");
                    int points = json.getIntValue("points");
                    if (mcode == 1 && points > 0) {
                        showToast("奖励" + points + "积分");
                    }

                }

            }
        });
    }

    /**
     * 转载
     */
    public void reprint() {
        // Posts a speak whose content is the article title plus a share link built from
        // articleGuid, with limit sent as 2. The code is compared as text, so a numeric 1 and a
        // string "1" both count as success, and success then calls sign.
        Speak mySpeak = new Speak();
        mySpeak.userGuid = sp.getGuid();
        mySpeak.content = "转载文章:《 " + article.title
                + "》" + "http://www.school-app.example/App4/share/artic.aspx?guid=" + articleGuid;
        mySpeak.limit = 2;
        NetAPIManager.requestReturnStrPost(this,
                "MyInfo/AddMySpeak", mySpeak, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if (obj != null) {
                            JSONObject json = JSON.parseObject((String) obj);
                            int points = json.getIntValue("points");
                            if ("1".equals("" + json.get("code"))) {
                                if (points > 0) {
                                    showToast("转载成功,奖励:" + points + "积分");
                                } else {
                                    showToast("转载成功");
                                }
                                sign();
                            } else {
                                showToast("转载失败，请稍后再试");
                            }
                        }
                    }
                });
    }

    /**
     * Requests MyInfo/Sign for the current user and dismisses the progress dialog on any reply, or
     * at once when no user guid is stored. Code 0 toasts failure, 1 toasts the points, and other
     * codes are silent.
     */
    private void sign() {
        if (TextUtils.isEmpty(sp.getGuid())) {
            progressDismiss();
        } else {
            NetAPIManager.requestReturnStrGet(context, "MyInfo/Sign/",
                    sp.getGuid(), new DataCallBack() {
                        @Override
                        public void processData(int code, String tag, Object obj) {
                            progressDismiss();
                            if (code == 1 && obj != null) {
                                JSONObject jsonObject = JSON.parseObject((String) obj);
                                switch (jsonObject.getIntValue("code")) {
                                    case 0:
                                        showToast("签到失败");
                                        break;
                                    case 1:
                                        int points = jsonObject.getIntValue("points");
                                        showToast("签到奖励：" + points + "积分");
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // The WebView is resumed and paused with the activity; onPause also records this class in
        // Constant.ACTIVITYNAME.
        content.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        content.onPause();
        Constant.ACTIVITYNAME = ACTIVITY_TAG;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // An empty draft, with no text and no photos, leaves at once; otherwise a dialog asks
        // first. Both paths set RESULT_OK when mFlag is 1 and reopen ReviseMainFrameActivity when
        // the isFromPush extra is non-empty, then finish.
        if (TextUtils.isEmpty(contentET.getText().toString()) && photoList.size() <= 0) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("isFromPush"))) {
                Intent intent = new Intent(context, ReviseMainFrameActivity.class);
                startActivity(intent);
            }
            if (mFlag == 1) {
                setResult(RESULT_OK);
            }
            finish();
            return;
        }

        ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mFlag == 1) {
                            setResult(RESULT_OK);
                        }
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("isFromPush"))) {
                            Intent intent = new Intent(context, ReviseMainFrameActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        content.destroy();
        WXUtil.unregisterApp();
        PAGEINDEX = 1;
        PAGESIZE = 10;
        // Because thumbLock is held while recycling, a worker has either finished with thumb or
        // will see thumbDestroyed and drop its bitmap in publishThumb.
        synchronized (thumbLock) {
            thumbDestroyed = true;
            if(thumb != null && !thumb.isRecycled()) {
                thumb.recycle();
            }
        }
        // Drops a pending share message, so handleMessage cannot run with the recycled thumb after
        // destroy.
        mHandler.removeMessages(0);
        // Pairs with the register calls in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public void registbroadcast() {
        // Listens for share success and for the list's scroll-stop and scroll-start actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_share_success");
        intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
        intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
        this.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * STOP_SCROLL shows backTop unless the stop followed a backTop click. In that case it stays
     * hidden and isBackTopClick is cleared, so only that one stop is skipped. GO_SCROLL always
     * hides it, and share success reports the share.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_share_success")) {
                addShare();
            }
            if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
                backTop.setVisibility(View.GONE);
            }
            if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
                if (!isBackTopClick) {
                    backTop.setVisibility(View.VISIBLE);
                } else {
                    backTop.setVisibility(View.GONE);
                    isBackTopClick = false;
                }
            }
        }
    };

    /**
     * Collects the article with a type code chosen by sourceType: 11, 12 and 13 for 34, 35 and 36,
     * else 14. The reply is parsed as an integer: -1 means already collected, 0 failure and 1
     * success, and any other number is silent.
     */
    private void collectDiary() {
        int collectType = 14;
        if (this.sourceType == 34) {
            collectType = 11;
        } else if (this.sourceType == 35) {
            collectType = 12;
        } else if (this.sourceType == 36) {
            collectType = 13;
        }
        String params = sp.getGuid() + "/" + articleGuid + "/" + collectType;
        NetAPIManager.requestReturnStrGetNoCache(context, "MsgInfo/AddCollection/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    switch (Integer.parseInt((String) obj)) {
                        case -1:
                            showToast("已收藏");
                            break;
                        case 0:
                            showToast("收藏失败,待会儿再试试吧");
                            break;
                        case 1:
                            showToast("收藏成功");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Gaining focus hides the face panel, shows btn_send, resets the hint and forces the keyboard;
     * losing focus changes nothing. The reply listeners call requestFocus before setting their
     * reply hint, so this reset does not overwrite it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            chat_face_container.setVisibility(View.GONE);
            contentNumTV.setVisibility(View.GONE);
            if(isSecondReview) {
            } else {
            }
            btn_send.setVisibility(View.VISIBLE);
            contentET.setHint("说点什么...");
            imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 动态创建Tag标签布局
     **/
    public void createTags() {
        //添加之前先删除，不然会越添加越多
        container.removeAllViews();
        //measureWidth代表标签一行可容纳的宽度
        final int measureWidth = container.getMeasuredWidth() - container.getPaddingRight() - container.getPaddingLeft();
        final LayoutInflater inflater = getLayoutInflater();
        final Paint paint = new Paint();

        // A spare item is inflated only to read the horizontal padding and text size that every
        // tag shares.
        TextView textView = (TextView) inflater.inflate(R.layout.item_textview, null);
        //TextView的padding左右边距和
        final int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
        // One params object with a right margin is shared by all items. resetTextViewMarginsRight
        // gives a row's last item fresh params, so the row ends without the gap.
        final LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, 0, itemMargins, 0);
        //textView的字体大小
        paint.setTextSize(textView.getTextSize());

        // The first row has no top margin; rows added later use params with lineMargins on top.
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(layout);
        LinearLayout.LayoutParams params = null;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, lineMargins, 0, 0);
        // Greedy wrap: a tag joins the current row while the remaining width exceeds its text
        // width plus padding; otherwise it opens a new row with the full width. After each tag,
        // its width and one margin are subtracted. With measureWidth 300 and tags 100, 150 and 80
        // wide, 300 leaves 170, 170 leaves -10, and 80 then opens row two, leaving 190. An
        // unmeasured container gives measureWidth 0, so every tag opens its own row.
        int remainWidth = measureWidth;
        for (int i = 0; i < tags.size(); i++) {
            String text = tags.get(i).get("name");
            float itemWidth = paint.measureText(text) + itemPadding;
            if (remainWidth > itemWidth) {
                addItemView(tags.get(i).get("guid"), tags.get(i).get("name"),
                        i, inflater, layout, tvParams, text);
            } else {
                resetTextViewMarginsRight(layout);
                layout = new LinearLayout(this);
                layout.setLayoutParams(params);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(tags.get(i).get("guid"), tags.get(i).get("name"),
                        i, inflater, layout, tvParams, text);
                container.addView(layout);
                //更新剩余空间
                remainWidth = measureWidth;
            }
            // Adding .5f before the int cast rounds a non-negative difference to the nearest
            // pixel.
            remainWidth = (int) (remainWidth - itemWidth + .5f) - itemMargins;
        }
        // The last row gets its trailing margin removed like the others.
        resetTextViewMarginsRight(layout);
    }

    /**
     * getChildAt returns null for an empty row, so the null check skips an empty first row.
     */
    private void resetTextViewMarginsRight(ViewGroup viewGroup) {
        //重新设置最后一个View的regins,rightMargin为0
        TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
        if (tempTextView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tempTextView.setLayoutParams(lp);
        }
    }

    /**
     * Adds one tag view. Tapping it opens ReviseTeacherParentStudyActivity with the tag's guid and
     * name, marked sortTag for index 0 and lableTag otherwise. Index 0 is the category only when
     * the article had a categoryName; otherwise it is the first label.
     */
    private void addItemView(String guid, final String name, final int index,
                             LayoutInflater inflater, ViewGroup viewGroup, ViewGroup.LayoutParams params, String text) {
        TextView tvItem = (TextView) inflater.inflate(R.layout.item_textview, null);
        tvItem.setText(text);
        viewGroup.addView(tvItem, params);

        final String finalGuid = guid;
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviseTeacherParentStudyActivity.class);
                if (index == 0) {
                    intent.putExtra("tagFlag", "sortTag");
                } else {
                    intent.putExtra("tagFlag", "lableTag");
                }
                intent.putExtra("tagGuid", finalGuid);
                intent.putExtra("tagName", name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Handles the share popup's item clicks by entry name. The two WX entries set flag 0 or 1 and
     * always go through a worker thread: it compresses an existing unrecycled thumb or fetches a
     * new one. The QQ entries check for the client, set flag 2 or 3, and share at once if any
     * thumb exists, because those calls take articleImg rather than the bitmap; otherwise they
     * fetch a thumb and mHandler shares. The collect entry needs the network.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(shareUtilModelList!=null) {
            shareLayout.dismiss();
            String name = shareUtilModelList.get(position).name;
            final String mtitle=title.getText().toString();
            if("微信好友".equals(name)) {
                flag =0;
                if(thumb != null && !thumb.isRecycled()) {
                    new Thread(compressImageRunnable).start();
                }else {
                    new Thread(getBitmapRunnable).start();
                }
            } else if("朋友圈".equals(name)) {
                flag =1;
                if(thumb != null && !thumb.isRecycled()) {
                    new Thread(compressImageRunnable).start();
                } else {
                    new Thread(getBitmapRunnable).start();
                }
            } else if("QQ好友".equals(name)) {
                if (QQUtil.isQQClientAvailable(context)) {
                    flag =2;
                    if(thumb != null) {
                        QQUtil.shareToQFriend(context, this, mTencent, mtitle, articleContent, articleGuid, articleImg, mShareFlag);
                    }else {
                        new Thread(getBitmapRunnable).start();
                    }
                } else {
                    showToast("未安装QQ客户端");
                }
            } else if("QQ空间".equals(name)) {
                if (QQUtil.isQQClientAvailable(context)) {
                    flag =3;
                    if(thumb != null) {
                        QQUtil.shareToQzone(context, this, mTencent, mtitle, articleContent, articleGuid, articleImg, mShareFlag);
                    } else {
                        new Thread(getBitmapRunnable).start();
                    }
                } else {
                    showToast("未安装QQ客户端");
                }
            } else if("收藏".equals(name)) {
                if(NetWorkUtil.isNetworkAvailable(context)) {
                    collectDiary();
                } else {
                    showToast("网络无连接");
                }
            }
        }
    }

    /**
     * Compresses the existing thumb while holding thumbLock, so onDestroy cannot recycle it during
     * the read. If compression yields null, articleImg switches to the logo image, which is
     * loaded, compressed and published instead.
     */
    Runnable compressImageRunnable = new Runnable() {
        @Override
        public void run() {
            Bitmap bitmap;
            synchronized (thumbLock) {
                if (thumbDestroyed) {
                    return;
                }
                bitmap = BitmapUtil.compressImage(thumb);
            }
            if(bitmap != null) {
                publishThumb(bitmap);
            } else{
                articleImg = "http://www.school-app.example/css/img/logo.jpg";
                bitmap = BitmapUtil.GetLocalOrNetBitmap(articleImg);
                bitmap = BitmapUtil.compressImage(bitmap);
                publishThumb(bitmap);
            }
        }
    };

    /**
     * Hands a bitmap to the main thread. After onDestroy it recycles the bitmap and returns;
     * otherwise it stores it as thumb and sends message 0. Both happen under thumbLock, so
     * onDestroy's recycle and this store cannot interleave.
     */
    private void publishThumb(Bitmap bitmap) {
        synchronized (thumbLock) {
            if (thumbDestroyed) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return;
            }
            thumb = bitmap;
            mHandler.sendEmptyMessage(0);
        }
    }

    Runnable getBitmapRunnable = new Runnable() {
        @Override
        public void run() {
            // A null or empty articleImg is replaced by the logo URL before loading. A failed load
            // or compression also falls back to the logo, so message 0 is sent once unless the
            // screen has been destroyed.
            if (articleImg == null || articleImg.length() == 0) {
                articleImg = "http://www.school-app.example/css/img/logo.jpg";
            }
            Bitmap bitmap = BitmapUtil.GetLocalOrNetBitmap(articleImg);
            if (bitmap != null) {
                bitmap = BitmapUtil.compressImage(bitmap);
                if (bitmap != null) {
                    publishThumb(bitmap);
                } else {
                    articleImg = "http://www.school-app.example/css/img/logo.jpg";
                    bitmap = BitmapUtil.GetLocalOrNetBitmap(articleImg);
                    bitmap = BitmapUtil.compressImage(bitmap);
                    publishThumb(bitmap);
                }
            } else {
                articleImg = "http://www.school-app.example/css/img/logo.jpg";
                bitmap = BitmapUtil.GetLocalOrNetBitmap(articleImg);
                bitmap = BitmapUtil.compressImage(bitmap);
                publishThumb(bitmap);
            }

        }
    };

    /**
     * Created on the main thread with the no-argument constructor, so messages are handled there.
     * Message 0 passes thumb to BitmapUtil.ImageCrop and then sends the share selected by flag.
     * The WX call passes thumb itself; the QQ calls pass articleImg, which a fallback may have
     * changed to the logo image.
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            final String mtitle=title.getText().toString();
            switch (msg.what) {
                case 0:
                    BitmapUtil.ImageCrop(thumb, false);
                    if (flag == 0 || flag == 1) {
                        WXUtil.share(context,flag,articleGuid,title.getText().toString(),articleContent,articleImg,thumb,mShareFlag);
                    } else if(flag == 2) {
                        QQUtil.shareToQFriend(context,ReviseTeacherParentStudyDetailActivity.this,mTencent,mtitle,articleContent,articleGuid,articleImg,mShareFlag);
                    } else if(flag ==3) {
                        QQUtil.shareToQzone(context,ReviseTeacherParentStudyDetailActivity.this,mTencent,mtitle,articleContent,articleGuid,articleImg,mShareFlag);
                    }
                    break;
                default:
                    break;
            }
        }

    };

}

/*
 * Shows one community article with its author header, image or video grid, paged comments with
 * nested replies, and an input bar that can post to the article, to a comment, or to a nested
 * reply. initData reads articleGuid from the intent. The value "cache" fills the header from
 * intent extras. Any other value requests the article detail and the first comment page in
 * parallel, and their callbacks fill the header and dataList. Row taps and header taps set the
 * shared reply-mode fields, which the send button later reads. The "•••" menu offers share,
 * collect and delete. Picking a share target sets flag and starts a worker thread that prepares
 * thumb, then posts message 0 to mHandler, which does the share on the main thread.
 */
package com.oblenix.app.activity.revise.community;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.activity.wxapi.WXUtil;
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.CommunityIndexTopData;
import com.oblenix.app.model.CommunityReview;
import com.oblenix.app.model.CommunitySecondReview;
import com.oblenix.app.model.ShareUtilModel;
import com.oblenix.app.qq.QQUtil;
import com.oblenix.app.util.BitmapUtil;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowCommonShareUtils;
import com.oblenix.app.util.SoftInputHelper;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AlertDialogUtil;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.SecondListView;
import com.oblenix.app.util.ScreenUtils;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 文章详情
 */

public class CommunityNoteDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, SoftInputHelper.SoftInputListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so any code that runs before that
     * call sees them as null.
     */
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.waitUploadNum)
    TextView waitUploadNum;
    @Bind(R.id.waitUploadLayout)
    LinearLayout waitUploadLayout;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.backTop)
    Button backTop;
    @Bind(R.id.contentET)
    EditText contentET;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.tip)
    TextView tip;
    @Bind(R.id.sendLayout)
    LinearLayout sendLayout;

    /**
     * adapter renders dataList below the header. The header widgets that follow are looked up from
     * headerView in initView and filled by initHeaderView.
     */
    private CommonAdapter<CommunityReview> adapter;
    private View headerView;
    private CircularImage headImage;
    private TextView author, time, content;
    private BlankGridView blankGridView;
    /**
     * Stays null until the detail request succeeds, and stays null in cache mode because that path
     * passes a local object to initHeaderView. Sending, deleting, collecting and reporting check
     * it and show a failure toast while it is null.
     */
    private CommunityIndexTopData communityNote = null;
    private TextView reviewNum, praiseNum;

    private InputMethodManager imm;//输入法

    /**
     * Reply mode. If isReviewHost is true, the reply goes to the article. Otherwise isReviewSecond
     * true means a reply to secondReviewModel under reviewModel, and false means a reply to the
     * top-level reviewModel. hide() sets isReviewHost back to true.
     */
    private boolean isReviewHost = true;//默认回复楼主
    private boolean isReviewSecond = true;
    private SoftInputHelper softInputHelper;
    private List<CommunityReview> dataList;//文章评论详情数据源
    private String articleGuid;
    /**
     * Gets the dataList position of each comment praised through praiseReview.
     */
    private List<Integer> integerList;
    /**
     * The "Total" value from the most recent comment page. onRefreshOrMore compares it with
     * dataList.size() to decide whether to load more.
     */
    private int total;

    private PopupWindowCommonShareUtils shareLayout;//分享布局
    private List<ShareUtilModel> shareUtilModelList;//分享数据列表
    /**
     * Set in onItemClick before the worker thread starts. mHandler reads it later to choose the
     * share target.
     */
    private int flag = 0;//分享类型，0：微信好友，1：朋友圈，2：QQ好友，3：QQ空间
    private Tencent mTencent;//用于QQ分享
    /**
     * A worker thread writes this and mHandler reads it on the main thread once message 0 arrives.
     */
    private Bitmap thumb = null;//缩略图，用于分享
    private String shareImage;//分享图片链接
    private String mShareFlag = "community";
    private CommunitySecondReview secondReviewModel;//二级回复实体
    private CommunityReview reviewModel;//回复实体

    /**
     * PAGEINDEX starts at 1. It goes up before each "more" request and back down when that request
     * fails, so a failed page is asked for again.
     */
    private int PAGESIZE = 10;//默认每页数据
    private int PAGEINDEX = 1;//起始页
    /**
     * Number of leading comment rows. The divider follows the last of them, their nested lists
     * start hidden, and a new article reply is inserted at this index.
     */
    private int essenceTotal = 0;

    //压缩图片
    Runnable compressImageRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on a worker thread when thumb already holds a usable bitmap. If compression
            // yields null, it fetches and compresses the fixed default image instead. Message 0 is
            // posted on both paths, so the share always proceeds.
            thumb = BitmapUtil.compressImage(thumb);//压缩图片
            if (thumb != null) {
                mHandler.sendEmptyMessage(0);
            } else {
                // shareImage is replaced as well, so the link image passed to the share calls
                // matches the fallback thumbnail.
                shareImage = "http://www.share-image.example/css/img/default.jpg";
                thumb = BitmapUtil.GetLocalOrNetBitmap(shareImage);//获取bitmap
                thumb = BitmapUtil.compressImage(thumb);//压缩图片
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    //获取图片bitmap
    Runnable getBitmapRunnable = new Runnable() {

        @Override
        public void run() {
            // A null or empty shareImage happens when the header has no media or has not loaded
            // yet. It is replaced by the default image before the fetch.
            if (shareImage == null || shareImage.length() == 0) {
                shareImage = "http://www.share-image.example/css/img/default.jpg";
            }
            // There are three outcomes: fetch and compress both succeed; the fetch succeeds but
            // compression returns null; or the fetch returns null. The last two fall back to the
            // default image, and every outcome posts message 0.
            thumb = BitmapUtil.GetLocalOrNetBitmap(shareImage);
            if (thumb != null) {

                thumb = BitmapUtil.compressImage(thumb);//压缩图片
                if (thumb != null) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    shareImage = "http://www.share-image.example/css/img/default.jpg";
                    thumb = BitmapUtil.GetLocalOrNetBitmap(shareImage);//获取bitmap
                    thumb = BitmapUtil.compressImage(thumb);//压缩图片
                    mHandler.sendEmptyMessage(0);
                }

            } else {
                shareImage = "http://www.share-image.example/css/img/default.jpg";
                thumb = BitmapUtil.GetLocalOrNetBitmap(shareImage);
                thumb = BitmapUtil.compressImage(thumb);//压缩图片
                mHandler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Built on the main thread without a Looper argument, so it is bound to the main looper and
     * handleMessage runs on the UI thread after the worker thread posts.
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // The share title falls back to the fixed label when the note or its title is missing.
            String mtitle = "社区分享";
            if (communityNote != null && !TextUtils.isEmpty(communityNote.title)) {
                mtitle = communityNote.title;
            }
            switch (msg.what) {
                case 0:
                    // flag 0 and 1 both go through WXUtil.share, with flag passed along. 2 goes to
                    // QQUtil.shareToQFriend and 3 to QQUtil.shareToQzone. Any other value shares
                    // nothing.
                    BitmapUtil.ImageCrop(thumb, false);
                    if (flag == 0 || flag == 1) {
                        WXUtil.share(context, flag, articleGuid, mtitle, communityNote.content, shareImage, thumb, mShareFlag);
                    } else if (flag == 2) {//QQ好友
                        QQUtil.shareToQFriend(context, CommunityNoteDetailActivity.this, mTencent, mtitle, communityNote.content, articleGuid, shareImage, mShareFlag);
                    } else if (flag == 3) {//QQ空间
                        QQUtil.shareToQzone(context, CommunityNoteDetailActivity.this, mTencent, mtitle, communityNote.content, articleGuid, shareImage, mShareFlag);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must exist before the workaround and ButterKnife.bind
        // touch it. initView adds the list header before initData, through initAdapter, sets the
        // adapter on listView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_note_detail);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // this is passed in and implements SoftInputListener, whose show and hide below update the
        // input bar.
        softInputHelper = new SoftInputHelper(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The literal value "cache" switches to offline display from intent extras. Any other
        // value is treated as an article guid for the server.
        articleGuid = getIntent().getStringExtra("articleGuid");
        dataList = new ArrayList<>();
        integerList = new ArrayList<>();

        initAdapter();

        //仅仅是缓存
        if ("cache".equals(articleGuid)) {
            // In cache mode the menu button is hidden and the header shows intent extras with zero
            // counts. communityNote is not set, so send, collect and delete report failure.
            right.setVisibility(View.GONE);
            CommunityIndexTopData data = new CommunityIndexTopData();
            data.guid = articleGuid;
            data.userName = getIntent().getStringExtra("userName");
            data.pubTimeStr = getIntent().getStringExtra("pubTimeStr");
            data.content = getIntent().getStringExtra("content");
            data.imgs = getIntent().getStringExtra("imgs");
            data.thumbImgs = getIntent().getStringExtra("thumbImgs");
            data.isTop = 0;
            data.reviewTimes = 0;
            data.praiseTimes = 0;
            data.userGuid = sp.getGuid();
            initHeaderView(data);
        }


        // Only non-cache articles hit the network. The two requests run in parallel, and both
        // callbacks end the list's refresh and more indicators.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            if (!"cache".equals(articleGuid)) {
                getArticleReview();
                getCommunityArticleDetail();
                // Returning false removes the IdleHandler after one run, so the share setup
                // happens once, when the main queue first goes idle. Until then mTencent is null.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

                    @Override
                    public boolean queueIdle() {
                        WXUtil.regToWx(context);//微信分享之前先注册
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
                        return false;
                    }
                });


            }
        } else {
            showToast("网络无连接");
        }

    }

    private void initAdapter() {
        adapter = new CommonAdapter<CommunityReview>(context, R.layout.adapter_community_note_detail_review_item, dataList) {
            @Override
            protected void convert(ViewHolder viewHolder, final CommunityReview item, final int position) {

                // The nested-reply list of this row is captured as final so the count label's
                // click handler can toggle it.
                final SecondListView listView = (SecondListView) viewHolder.getView(R.id.secondReviewList);

                // The divider marks the end of the leading rows: with essenceTotal 3, only
                // position 2 shows it. Rows are recycled, so the else branch must hide it again.
                if (position == essenceTotal - 1) {
                    viewHolder.setVisible(R.id.divider, true);
                } else {
                    viewHolder.setVisible(R.id.divider, false);
                }

                //更多评论
                if (item.SecondReview != null && item.SecondReview.size() > 5) {
                    // More than five nested replies shows a count label, for example 7 gives
                    // "7个回复". Tapping the label toggles the nested list between visible and gone.
                    TextView reviews = (TextView) viewHolder.getView(R.id.reviews);
                    reviews.setVisibility(View.VISIBLE);
                    reviews.setText(item.SecondReview.size() + "个回复");
                    reviews.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                } else {
                    viewHolder.setVisible(R.id.reviews, false);
                }

                //二级评论
                if (item.SecondReview != null && item.SecondReview.size() > 0) {
                    // A fresh nested adapter is built on every bind, from the row's own
                    // SecondReview list.
                    viewHolder.setVisible(R.id.secondReviewList, true);
                    CommonAdapter<CommunitySecondReview> adapter = getSecondAdapter(item.SecondReview);
                    //屏蔽自己消息，及点击回复
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position here is the nested row, which shadows the outer one. A
                            // reply whose userGuid differs from sp.getGuid() switches to
                            // nested-reply mode, stores both the comment and the nested reply,
                            // opens the keyboard and labels tip with the target name. Otherwise a
                            // toast refuses.
                            if (!sp.getGuid().equals(item.SecondReview.get(position).userGuid)) {
                                isReviewHost = false;
                                isReviewSecond = true;
                                secondReviewModel = item.SecondReview.get(position);
                                reviewModel = item;
                                contentET.requestFocus();
                                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                                tip.setText("回复" + item.SecondReview.get(position).userName);

                            } else {
                                showToast("不能回复自己的评论");
                            }
                        }
                    });

                    if (adapter != null) {
                        listView.setAdapter(adapter);
                    }

                    // Visibility is reset on every bind, so leading rows always start collapsed
                    // and any toggle made with the count label is lost when the row is rebound.
                    if (essenceTotal > 0 && position < essenceTotal) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.setVisible(R.id.secondReviewList, false);
                }

                //头像
                if (!TextUtils.isEmpty(item.headurl)) {
                    BaseApplication.displayCircleImage(((ImageView) viewHolder.getView(R.id.image)),
                            item.headurl);
                } else {
                    MyImageLoader.loadHeadDefultImage(context, (ImageView) viewHolder.getView(R.id.image));
                }
                viewHolder.setText(R.id.name, item.userName);
                viewHolder.setText(R.id.time, DateFormatUtil.parseCommunityDate(item.updateTimeStr));
                // When isDelete is 1, the row shows the deleted placeholder instead of the
                // content. The item itself is not changed here.
                if (item.isDelete == 1) {
                    viewHolder.setText(R.id.review, "该评论已删除");
                } else {
                    viewHolder.setText(R.id.review, item.content);
                }
                //回复
                viewHolder.setOnClickListener(R.id.review, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Comments without a guid ignore the tap. Otherwise, unless the author
                        // matches sp.getGuid(), this selects top-level reply mode for this
                        // comment.
                        if (!TextUtils.isEmpty(item.guid)) {
                            if (!sp.getGuid().equals(item.userGuid)) {
                                isReviewHost = false;
                                isReviewSecond = false;
                                reviewModel = item;
                                contentET.requestFocus();
                                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                                tip.setText("回复" + item.userName);
                            } else {
                                showToast("不能回复自己的评论");
                            }
                        }
                    }
                });
            }
        };
        // This runs after initView has added the header, so the header sits above every comment
        // row.
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("查看详情");
        right.setText("•••");


        // The activity handles pull-to-refresh and load-more through onRefreshOrMore.
        listView.setDoMoreWhenBottom(false);
        listView.setOnMoreListener(this);

        listView.removeHeadView();
        // listView is passed as the parent so the header gets list layout params. attachToRoot is
        // false because addHeaderView does the attaching.
        headerView = getLayoutInflater().inflate(R.layout.header_community_detail, listView, false);
        listView.addHeaderView(headerView);

        headImage = (CircularImage) headerView.findViewById(R.id.image);
        author = (TextView) headerView.findViewById(R.id.name);
        time = (TextView) headerView.findViewById(R.id.time);
        content = (TextView) headerView.findViewById(R.id.content);
        blankGridView = (BlankGridView) headerView.findViewById(R.id.blankGridView);
        reviewNum = (TextView) headerView.findViewById(R.id.reviewNum);
        praiseNum = (TextView) headerView.findViewById(R.id.praise);
        // These header views route to onClick(View), not to onViewClicked, which serves only the
        // ButterKnife-bound buttons.
        praiseNum.setOnClickListener(this);
        reviewNum.setOnClickListener(this);

        contentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button look and the pencil icon follow whether the input is empty.
                // Whitespace counts as text here, but addParentReview trims before checking.
                if (TextUtils.isEmpty(editable.toString())) {
                    btnSend.setBackgroundResource(R.drawable.btn_send_normal);
                    contentET.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_write, 0, 0, 0);
                } else {
                    btnSend.setBackgroundResource(R.drawable.btn_send_active);
                    contentET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });

    }

    /**
     * onItemClick finds these entries by their label, not by index. The delete entry is added only
     * when communityNote.userGuid equals sp.getGuid(), so the list has five or six entries.
     */
    private void initShareDataList() {
        shareUtilModelList = new ArrayList<>();
        ShareUtilModel model = new ShareUtilModel("微信好友", R.drawable.icon_weixin);
        shareUtilModelList.add(model);
        ShareUtilModel model1 = new ShareUtilModel("朋友圈", R.drawable.icon_weixin_friend);
        shareUtilModelList.add(model1);
        ShareUtilModel model2 = new ShareUtilModel("QQ好友", R.drawable.icon_qqfriend);
        shareUtilModelList.add(model2);
        ShareUtilModel model3 = new ShareUtilModel("QQ空间", R.drawable.icon_qqzero);
        shareUtilModelList.add(model3);
        ShareUtilModel model4 = new ShareUtilModel("收藏", R.drawable.community_clection_icon);
        shareUtilModelList.add(model4);
        if (communityNote.userGuid.equals(sp.getGuid())) {
            ShareUtilModel model6 = new ShareUtilModel("删除", R.drawable.community_delete_icon);
            shareUtilModelList.add(model6);
        }

    }

    /**
     * A null articleGuid sends nothing. A failed response only dismisses progress and leaves the
     * header empty.
     */
    private void getCommunityArticleDetail() {
        //获取文章正文内容
        if (articleGuid != null) {
            NetAPIManager.requestReturnStrGet(context, "Parent/GetParentArticModelV1/", articleGuid, new DataCallBack() {

                @Override
                public void processData(int code, String tag, Object o) {
                    if (listView != null) {
                        listView.doneMore();
                        listView.doneRefresh();
                    }

                    if (code == 1 && o != null) {
                        // On success the body is a JSON string. It is kept in the field so the
                        // share, send and delete paths can use it.
                        communityNote = JSON.parseObject((String) o, CommunityIndexTopData.class);
                        initHeaderView(communityNote);
                    } else {
                        progressDismiss();
                    }
                }
            });
        }
    }

    //头部局部刷新,准备分享
    private void initHeaderView(final CommunityIndexTopData communityNote) {

        // The parameter shadows the field. On the network path both are the same object. In cache
        // mode only the parameter is set.
        if (communityNote != null) {

            // The share list is built only for network-loaded notes. In cache mode it stays null
            // and the right button is already hidden.
            if (!"cache".equals(articleGuid)) {
                initShareDataList();
            }

            if (!TextUtils.isEmpty(communityNote.userName)) {
                author.setText(communityNote.userName);
            }
            if (!TextUtils.isEmpty(communityNote.pubTimeStr)) {
                time.setText(DateFormatUtil.parseCommunityDate(communityNote.pubTimeStr));
            }
            reviewNum.setText(communityNote.reviewTimes + "");
            praiseNum.setText(communityNote.praiseTimes + "");

            if (!TextUtils.isEmpty(communityNote.headurl)) {
                BaseApplication.displayCircleImage(headImage,
                        communityNote.headurl);
            } else {
                MyImageLoader.loadHeadDefultImage(context, headImage);
            }

            if (!TextUtils.isEmpty(communityNote.content)) {
                content.setText(communityNote.content);
            } else {
                content.setVisibility(View.GONE);
            }

            // A video takes precedence over images and is shown as a single cell. Otherwise
            // thumbImgs is split on commas: "a.jpg,b.jpg" gives two cells and sets shareImage to
            // "a.jpg".
            if (TextUtils.isEmpty(communityNote.thumbImgs) && TextUtils.isEmpty(communityNote.videos)) {
                blankGridView.setVisibility(View.GONE);
            } else {

                List<String> imgList = new ArrayList<>();

                if (!TextUtils.isEmpty(communityNote.videos)) {
                    imgList.add(communityNote.videos);
                    // The tag keeps the video URL, or "" for images, under R.id.video. The grid
                    // click reads it back to start playback.
                    blankGridView.setTag(R.id.video,communityNote.videos);
                    shareImage = communityNote.videos;
                } else {
                    String[] imgArr = communityNote.thumbImgs.split(",");
                    shareImage = imgArr[0];
                    imgList = Arrays.asList(imgArr);
                    blankGridView.setTag(R.id.video,"");
                }

                blankGridView.setAdapter(new CommonAdapter<String>(context, R.layout.adapter_item_piture, imgList) {
                    @Override
                    protected void convert(ViewHolder viewHolder, String item, int position) {

                        // Three square cells fill the screen minus a 40dp margin. If the screen is
                        // 1080 px wide and dipToPx(40) returns 120, each cell is 320 px.
                        int imageWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 40)) / 3;
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth,
                                imageWidth);
                        viewHolder.getView(R.id.image).setLayoutParams(layoutParams);
                        viewHolder.setVisible(R.id.cancel, false);

                        // A .mp4 URL is shown through a .jpg of the same name, with the play
                        // overlay, so "v/clip.mp4" loads "v/clip.jpg". replace changes every
                        // ".mp4" in the string.
                        if (item.endsWith(".mp4")) {

                            String end = item.subSequence(item.lastIndexOf("."), item.length()).toString();
                            item = item.replace(end, ".jpg");

                            viewHolder.setVisible(R.id.playImage,true);
                        }else {
                            viewHolder.setVisible(R.id.playImage,false);
                        }

                        BaseApplication.displayPictureImage((ImageView) viewHolder.getView(R.id.image), item);

                    }
                });

                blankGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // For images, imgs and thumbImgs are both split on commas and the preview
                        // opens at the tapped index. For a video, the tag URL is played.
                        if (TextUtils.isEmpty(communityNote.videos)) {
                            ArrayList<String> imgList = new ArrayList<>();
                            ArrayList<String> thumbimgList = new ArrayList<>();
                            imgList.addAll(Arrays.asList(communityNote.imgs.split(",")));
                            thumbimgList.addAll(Arrays.asList(communityNote.thumbImgs.split(",")));
                            ReviseViewPictureActivity.startPreview(context, imgList, thumbimgList, "viewNet", position);
                        } else {
                            ReviseVideoPlayActivity.startPlay(context,(String) adapterView.getTag(R.id.video));
                        }

                    }
                });

            }


        }
    }


    private void getArticleReview() {
        if (!TextUtils.isEmpty(articleGuid)) {
            // The path is guid/page/size, for example "abc/2/10" for the second page of ten.
            String params = articleGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
            NetAPIManager.requestReturnStrGetNoCache(context, "Parent/GetParentArticReviewInfoV1/",
                    params, new DataCallBack() {

                        @Override
                        public void processData(int code, String tag, Object o) {
                            if (listView != null) {
                                listView.doneMore();
                                listView.doneRefresh();
                            }

                            if (code == 1 && o != null) {
                                JSONObject jsonObject = JSON.parseObject((String) o);
                                total = jsonObject.getIntValue("Total");
                                String rows = jsonObject.getString("Rows");
                                ArrayList<CommunityReview> communityReviews = (ArrayList<CommunityReview>) JSON.parseArray
                                        (rows, CommunityReview.class);
                                if (communityReviews != null) {
                                    // Rows are only appended, never cleared. Each successful page
                                    // grows dataList, and "Total" replaces total.
                                    dataList.addAll(communityReviews);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // The page number is rolled back so the next load-more asks for
                                // the same page. Page 1 is never decremented.
                                if (PAGEINDEX > 1) {
                                    PAGEINDEX--;
                                }
                                showToast("暂时获取不到数据");
                            }

                        }
                    });
        }
    }

    private CommonAdapter<CommunitySecondReview> getSecondAdapter(final List<CommunitySecondReview> list) {
        CommonAdapter<CommunitySecondReview> secondAdapter = new CommonAdapter<CommunitySecondReview>
                (context, R.layout.adapter_community_note_detail_second_review_item, list) {
            @Override
            protected void convert(ViewHolder viewHolder, CommunitySecondReview item, int position) {

                // The text becomes "name:  content" without a target, or "name  回复  target:
                // content" with one.
                String name = item.userName;
                if (TextUtils.isEmpty(name)) {
                    // An empty name becomes the literal "null", so the colour range below always
                    // covers visible text.
                    name = "null";
                }
                String targetName = item.targetUserName;


                if (item.isDelete == 1) {
                    // This overwrites content in the model itself, so the placeholder persists for
                    // later binds and for the list held by the row.
                    item.content = "该评论已删除";
                }

                String review = name + (TextUtils.isEmpty(targetName) ? ":  " : "  回复  " + targetName + ":  ") +
                        item.content;

                TextView textView = (TextView) viewHolder.getView(R.id.review);
                textView.setText(review);
                if (!TextUtils.isEmpty(targetName)) {
                    // The offset 6 skips the separator "  回复  ". With name "Ann" and target "Bo",
                    // the colours cover characters 0–3 and 9–11.
                    TextViewColorUtil.setMultiColor(textView, 0, name.length(), getResources().getColor(R.color.findPassWordBlue),
                            name.length() + 6, name.length() + 6 + targetName.length(), getResources().getColor(R.color
                                    .findPassWordBlue));
                } else {
                    TextViewColorUtil.setColor(textView, 0, name.length(), getResources().getColor(R.color.findPassWordBlue));
                }

            }
        };
        return secondAdapter;
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {

        // Refresh does not reload; it only ends the indicator after 300 ms. Load-more stops once
        // dataList.size() reaches essenceTotal + total. For example, with total 23, 20 loaded rows
        // request the next page and 23 stop it.
        if (isRefresh) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.doneRefresh();
                }
            }, 300);
        } else {

            if (NetWorkUtil.isNetworkAvailable(context)) {

                if (dataList.size() >= (essenceTotal + total)) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.doneMore();
                            listView.showBottomView();
                            listView.setIsCanDoMore(false);
                        }
                    }, 300);
                } else {
                    PAGEINDEX++;
                    getArticleReview();
                }
            } else {
                showToast("网络无连接");
            }
        }

        return false;
    }

    private void addParentReview(final boolean isReviewHost, final boolean isReviewSecond) {
        String targetUserName = null;
        // A target name is recorded only for a nested reply, and is later copied into the locally
        // added entry.
        if (isReviewSecond && secondReviewModel != null) {
            targetUserName = secondReviewModel.userName;
        }

        final String content = contentET.getText().toString().trim();
        // A missing note covers both cache mode and a failed detail request.
        if (communityNote == null || TextUtils.isEmpty(communityNote.guid)) {
            showToast("发表失败");
        } else {
            if (TextUtils.isEmpty(content)) {
                showToast("请输入您要发表的评论");
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userGuid", sp.getGuid());
                params.put("content", content);
                params.put("imgs", "");
                params.put("articleGuid", communityNote.guid);
                params.put("articleTitle", communityNote.title);
                params.put("articleUserGuid", communityNote.userGuid);
                params.put("articleUserType", communityNote.userType + "");
                params.put("isV1", "1");

                if (isReviewHost) {//回复楼主
                    // Replying to the article puts the same fixed guid in all three link fields. A
                    // top-level reply keeps it for targetUserGuid and reviewGuid.
                    params.put("pGuid", "00000000-0000-0000-0000-000000000000");
                    params.put("targetUserGuid", "00000000-0000-0000-0000-000000000000");
                    params.put("reviewGuid", "00000000-0000-0000-0000-000000000000");
                } else if (isReviewSecond) {//二级回复
                    // A nested reply needs the parent comment's guid and the nested reply's
                    // userGuid, or nothing is sent.
                    if (reviewModel == null || secondReviewModel == null ||
                            TextUtils.isEmpty(reviewModel.guid) || TextUtils.isEmpty(secondReviewModel.userGuid)) {
                        showToast("发表失败");
                        return;
                    }
                    params.put("pGuid", reviewModel.guid);
                    params.put("targetUserGuid", secondReviewModel.userGuid);
                    params.put("reviewGuid", secondReviewModel.guid);
                } else {//一级回复
                    if (reviewModel == null || TextUtils.isEmpty(reviewModel.guid)) {
                        showToast("发表失败");
                        return;
                    }
                    params.put("pGuid", reviewModel.guid);
                    params.put("targetUserGuid", "00000000-0000-0000-0000-000000000000");
                    params.put("reviewGuid", "00000000-0000-0000-0000-000000000000");
                }

                progressShow("正在发表...");
                // Copied into a final local so the callback can read it.
                final String finalTargetUserName = targetUserName;
                NetAPIManager.requestReturnStrPost(this, "Parent/AddParentReview", params, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object o) {
                        progressDismiss();
                        if (code == 1 && o != null) {
                            JSONObject jsonObject = JSON.parseObject(o.toString());
                            int resultCode = jsonObject.getIntValue("code");
                            String reviewGuid = jsonObject.getString("guid");
                            // The JSON code is 0 for failure and 1 for success. Any other code
                            // dismisses progress without a message.
                            switch (resultCode) {
                                case 0:
                                    showToast("发表失败,待会儿再试试吧");
                                    break;
                                case 1:
                                    showToast("发表成功");

                                    // This uses the mode captured at send time, since hide may
                                    // have reset the field by the time the callback runs. An
                                    // article reply is inserted at index essenceTotal with the
                                    // guid from the response. A comment or nested reply is
                                    // appended to reviewModel.SecondReview. Nothing is reloaded
                                    // from the server.
                                    if (isReviewHost) {
                                        CommunityReview review = new CommunityReview();
                                        review.content = content;
                                        review.userName = sp.getName();
                                        review.headurl = sp.getImg();
                                        review.praiseTimes = 0;
                                        review.updateTimeStr = DateFormatUtil.dateFormat();
                                        review.guid = reviewGuid;
                                        review.userGuid = sp.getGuid();
                                        dataList.add(essenceTotal, review);
                                        listView.setSelection(essenceTotal);
                                    } else {
                                        CommunitySecondReview secondReview = new CommunitySecondReview();
                                        secondReview.content = content;
                                        secondReview.userName = sp.getName();

                                        if (isReviewSecond && finalTargetUserName != null) {
                                            secondReview.targetUserName = finalTargetUserName;
                                        }
                                        secondReview.userGuid = sp.getGuid();

                                        if (reviewModel.SecondReview == null) {
                                            reviewModel.SecondReview = new ArrayList<>();
                                        }

                                        reviewModel.SecondReview.add(secondReview);
                                    }

                                    adapter.notifyDataSetChanged();

                                    // Clearing the input triggers afterTextChanged, which puts the
                                    // send button back to its normal look.
                                    contentET.setText("");
                                    break;
                            }
                        } else {
                            showToast("发表失败,待会儿再试试吧");
                        }
                    }
                });
            }
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.backTop, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The first tap only constructs the popup, and later taps call show() on it. If
                // the share list is null or empty, nothing is created.
                if (shareLayout == null) {
                    if (shareUtilModelList != null && shareUtilModelList.size() != 0) {
                        shareLayout = new PopupWindowCommonShareUtils(context, left,
                                shareUtilModelList, this);
                    }

                } else {
                    shareLayout.show();
                }
                break;
            case R.id.btn_send:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Sends using whatever reply mode the last tap or hide() left in the fields.
                    addParentReview(isReviewHost, isReviewSecond);
                } else {
                    showToast("网络无连接");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.praise://点赞
                praiseArtic();
                break;
            case R.id.reviewNum://回复楼主
                // Tapping the review count selects article-reply mode before opening the keyboard.
                isReviewHost = true;
                isReviewSecond = false;
                contentET.requestFocus();
                imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name;
        // Entries are matched by label. flag is set before the worker thread starts so mHandler
        // sees the right target.
        if (shareUtilModelList != null) {
            shareLayout.dismiss();
            name = shareUtilModelList.get(position).name;
            if ("微信好友".equals(name)) {
                flag = 0;
                // The thread that fetches the image runs when there is no thumbnail or it was
                // recycled. Otherwise only compression runs.
                if (thumb == null || thumb.isRecycled()) {
                    new Thread(getBitmapRunnable).start();
                } else {
                    new Thread(compressImageRunnable).start();
                }
            } else if ("朋友圈".equals(name)) {
                flag = 1;
                if (thumb == null || thumb.isRecycled()) {
                    new Thread(getBitmapRunnable).start();
                } else {
                    new Thread(compressImageRunnable).start();
                }
            } else if ("QQ好友".equals(name)) {
                if (QQUtil.isQQClientAvailable(context)) {
                    flag = 2;
                    // Without a thumbnail or a note, this goes through the worker thread and the
                    // handler. Otherwise it shares at once, skipping the handler.
                    if (thumb == null || communityNote == null) {
                        new Thread(getBitmapRunnable).start();
                    } else {
                        QQUtil.shareToQFriend(context, this, mTencent, communityNote.title, communityNote.title, articleGuid, shareImage, mShareFlag);
                    }
                } else {
                    showToast("未安装QQ客户端");
                }

            } else if ("QQ空间".equals(name)) {
                if (QQUtil.isQQClientAvailable(context)) {
                    flag = 3;
                    if (thumb == null) {
                        new Thread(getBitmapRunnable).start();
                    } else {
                        QQUtil.shareToQzone(context, this, mTencent, communityNote.title, communityNote.title, articleGuid, shareImage, mShareFlag);
                    }
                } else {
                    showToast("未安装QQ客户端");
                }

            } else if ("收藏".equals(name)) {
                collectNote();
            } else if ("删除".equals(name)) {
                deleteParentArtic();
            }
        }
    }

    //点赞
    private void praiseArtic() {
        // The path is "user/article". The reply is parsed as an integer: -1 means already praised,
        // 0 failure, 1 success. Integer.parseInt throws on a non-numeric body.
        if (TextUtils.isEmpty(articleGuid) || TextUtils.isEmpty(sp.getGuid())) {
            showToast("点赞失败");
        } else {
            String params = sp.getGuid() + "/" + articleGuid;
            NetAPIManager.requestReturnStrGetNoCache(this, "Parent/PraiseParentArtic/", params, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object o) {
                    if (code == 1 && o != null) {
                        int result = Integer.parseInt(o.toString());
                        switch (result) {
                            case -1:
                                ToastUtil.showToast("您已经点过赞了");
                                break;
                            case 0:
                                ToastUtil.showToast("点赞失败");
                                break;
                            case 1:
                                if (communityNote != null) {
                                    // The count shown is praiseTimes + 1.
                                    // communityNote.praiseTimes itself is not changed.
                                    praiseNum.setText((communityNote.praiseTimes + 1) + "");
                                }
                                praiseNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                                        .praised), null, null, null);
                                break;
                        }
                    } else {
                        ToastUtil.showToast("点赞失败,待会儿再试试吧");
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // tip gets the article label only in article mode. Otherwise it keeps the name set by the
        // row tap.
        contentET.setHint("说你所想...");
        if (isReviewHost) {
            tip.setText("回复楼主");
        }

        tip.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        contentET.setHint("说点什么...");

        // Resetting isReviewHost here means the next send goes to the article unless a row is
        // tapped again after the keyboard opens.
        isReviewHost = true;
        tip.setVisibility(View.GONE);
        btnSend.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout listener is added in onStart and removed in onStop, so it is active only
        // while the activity is visible.
        if (softInputHelper != null) {
            softInputHelper.addGlobalLayoutListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (softInputHelper != null) {
            softInputHelper.removeGlobalLayoutListener();
        }
    }


    @Override
    protected void onDestroy() {
        // The keyboard is dismissed using contentET's window token before the window goes away.
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
        }
        super.onDestroy();
    }

    //删除文章
    private void deleteParentArtic() {
        if (communityNote == null || TextUtils.isEmpty(communityNote.guid)) {
            showToast("删除失败");
        } else {
            NetAPIManager.requestReturnStrGetNoCache(this, "Parent/DeleteParentArtic/", communityNote.guid, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object o) {
                    if (code == 1 && o != null) {
                        // Success is detected by the body containing "true". The activity then
                        // finishes.
                        if (o.toString().contains("true")) {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, "删除失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "删除失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //点赞评论
    private void praiseReview(String pGuid, final int position) {


        // position indexes dataList. On success that row's praiseTimes goes up by one and the list
        // is redrawn.
        if (communityNote == null || TextUtils.isEmpty(communityNote.guid) || TextUtils.isEmpty(articleGuid) ||
                TextUtils.isEmpty(pGuid)) {
            showToast("点赞失败");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("pGuid", pGuid);
            params.put("articleGuid", articleGuid);
            params.put("articleTitle", communityNote.title);
            params.put("articleUserGuid", communityNote.userGuid);
            params.put("articleUserType", communityNote.userType + "");
            NetAPIManager.requestReturnStrPostNoCache(this, "Parent/PraiseParentReview", params, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object o) {
                    if (code == 1 && o != null) {
                        int result = Integer.parseInt(o.toString());
                        switch (result) {
                            case -1:
                                Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                integerList.add(position);
                                dataList.get(position).praiseTimes++;
                                adapter.notifyDataSetChanged();
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(context, "点赞失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //收藏
    private void collectNote() {
        if (communityNote == null || TextUtils.isEmpty(communityNote.guid)) {
            showToast("收藏失败");
        } else {
            // The path is "user/note/10". The reply -1 means already collected, 0 failure, 1
            // success. Other codes and failed requests show nothing.
            String params = sp.getGuid() + "/" + communityNote.guid + "/10";
            NetAPIManager.requestReturnStrGetNoCache(context, "MsgInfo/AddCollection/",
                    params, new DataCallBack() {
                        @Override
                        public void processData(int code, String tag, Object o) {
                            if (code == 1 && o != null) {
                                switch (Integer.parseInt((String) o)) {
                                    case 0:
                                        showToast("收藏失败,待会儿再试试吧");
                                        break;
                                    case 1:
                                        showToast("收藏成功");
                                        break;
                                    case -1:
                                        showToast("已收藏");
                                        break;
                                }
                            }
                        }
                    });
        }
    }


    //举报
    private void showReport(final String guid, final int type) {
        final Dialog alertdialog = AlertDialogUtil.getAlertDialog(context);
        //listview添加
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertdialog.dismiss();
                String content = "";
                // The cases follow the order of the labels passed to AlertDialogUtil below. Any
                // other position reports an empty reason.
                switch (position) {
                    case 0:
                        content = "骚扰辱骂";
                        break;
                    case 1:
                        content = "内容抄袭";
                        break;
                    case 2:
                        content = "垃圾广告";
                        break;
                    case 3:
                        content = "色情广告等";
                        break;
                    case 4:
                        content = "政治敏感";
                        break;
                }
                addParentReport(guid, content, type);
            }
        };

        new AlertDialogUtil(context, alertdialog, "举报", Arrays.asList("骚扰辱骂", "内容抄袭", "垃圾广告", "色情广告等", "政治敏感"), onItemClickListener);
    }

    //举报
    private void addParentReport(String guid, String content, int type) {

        // communityNote must be loaded even though the target guid comes from the guid parameter.
        // The JSON code is -1 for already reported, 0 for failure and 1 for success.
        if (communityNote == null || TextUtils.isEmpty(communityNote.guid)) {
            showToast("举报失败");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("targetGuid", guid);
            params.put("targetType", type + "");
            params.put("content", content);
            NetAPIManager.requestReturnStrPostNoCache(this, "Parent/AddParentReport", params, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object o) {
                    if (code == 1 && o != null) {
                        int result = JSON.parseObject(o.toString()).getIntValue("code");
                        switch (result) {
                            case -1:
                                Toast.makeText(context, "已举报", Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(context, "感谢您的举报", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(context, "举报失败,待会儿再试试吧", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}

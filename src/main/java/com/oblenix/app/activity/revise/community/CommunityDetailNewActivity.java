/*
 * Shows one community: a header filled from the launching intent's extras, and a paged list of
 * that community's posts loaded from the server. onCreate binds the views and builds the header,
 * then creates dataList, then builds the row adapter over that list, and finally requests page 1.
 * Pull-to-refresh resets index to 1 and load-more advances it; both go through
 * getParentArticByCategory, whose callback clears or appends dataList. Rows carry tags that the
 * praise and image-grid click handlers read back, scroll events switch the title bar between
 * transparent and white, and posts delivered by EventBus are inserted at the top.
 */
package com.oblenix.app.activity.revise.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.CommunityIndexTopData;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityDetailNewActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener, DynamicListView.AnkeScrollerListener, View.OnClickListener, BlankGridView.OnTouchInvalidPositionListener {

    private static final String TAG = "CommunityDetailActivity";
    @Bind(R.id.back)
    Button mBack;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.message)
    ImageView mMessage;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.layout)
    FrameLayout mLayout;
    @Bind(R.id.editBtn)
    ImageView mEidtBtn;
    @Bind(R.id.headLayout)
    LinearLayout mHeadLayout;
    @Bind(R.id.line)
    View mLine;
    @Bind(R.id.messageTip)
    View mMessageTip;

    /**
     * Current title bar style. onAnkeScroll checks it so that colors and icons are reset only when
     * the style actually changes.
     */
    private boolean mIsTransparent = true;
    private View headerView;
    private TextView mContent;
    private CommonAdapter<CommunityIndexTopData> adapter;
    /**
     * 1-based page number sent with each request. Load-more raises it, refresh resets it, and a
     * failed page rolls it back.
     */
    private int index = 1;
    /**
     * Total post count taken from the last response's Total field; load-more stops once dataList
     * holds at least this many posts.
     */
    private int total = 0;
    /**
     * Backing list shared with the adapter. initData creates it, and initData must run before
     * initView builds the adapter over it.
     */
    private ArrayList<CommunityIndexTopData> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_community_new);
        // Views must be bound before initHeaderView, which uses mMessageTip, mHeadLayout and
        // mListView, and which adds the header before initView sets the adapter.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive new posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initHeaderView();
        initData();
        initView();

        StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
        StatusBarTranslucentUtil.hideTranslucentStatus(context);
        // Loads the first page, since index starts at 1.
        getParentArticByCategory();
    }

    @Override
    protected void initData() {
        super.initData();
        dataList = new ArrayList<CommunityIndexTopData>();
    }

    @Override
    protected void initView() {
        super.initView();
        // Each row is bound from the CommunityIndexTopData at its position. Text, visibility,
        // drawables and listeners are set in both branches on every call because row views are
        // reused.
        adapter = new CommonAdapter<CommunityIndexTopData>(context, R.layout.adapter_community_index_item, dataList) {
            @Override
            protected void convert(ViewHolder viewHolder, CommunityIndexTopData item, final int position) {
                BaseApplication.displayCircleImage((ImageView) viewHolder.getView(R.id.image),
                        item.headurl);

                viewHolder.setText(R.id.name, item.userName.trim());
                viewHolder.setText(R.id.time, DateFormatUtil.parseCommunityDate(item.pubTimeStr));

                if (TextUtils.isEmpty(item.content)) {
                    viewHolder.setVisible(R.id.content, false);
                } else {
                    viewHolder.setVisible(R.id.content, true);
                    viewHolder.setText(R.id.content, item.content);
                }

                TextView praiseBtn = (TextView) viewHolder.getView(R.id.praise);
                if (item.isPraise) {
                    praiseBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.praised), null, null, null);
                } else {
                    praiseBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.praise_normal), null, null, null);
                }
                viewHolder.setText(R.id.praise, "" + item.praiseTimes);

                // The praise count view also carries the post's guid, its praise count and the row
                // position as tags. praiseArtic reads them back when the activity, as that view's
                // click listener, is called.
                viewHolder.setTag(R.id.praise, R.id.guid, item.guid);
                viewHolder.setTag(R.id.praise, R.id.number, item.praiseTimes);
                viewHolder.setTag(R.id.praise, R.id.position, position);
                viewHolder.setOnClickListener(R.id.praise, CommunityDetailNewActivity.this);

                viewHolder.setText(R.id.reviewNum, "" + item.reviewTimes);

                if (item.isTop == 1) {
                    viewHolder.setVisible(R.id.flagTop, true);
                } else {
                    viewHolder.setVisible(R.id.flagTop, false);
                }

                // The grid shows only when the post has a video or thumbnails. A video takes
                // precedence and gives a one-cell grid with the video tag set. Otherwise thumbImgs
                // is split on commas, so "a.jpg,b.jpg" gives two cells and an empty video tag.
                if (TextUtils.isEmpty(item.thumbImgs) && TextUtils.isEmpty(item.videos)) {
                    viewHolder.setVisible(R.id.blankGridView, false);
                } else {
                    BlankGridView blankGridView = (BlankGridView) viewHolder.getView(R.id.blankGridView);
                    viewHolder.setVisible(R.id.blankGridView, true);

                    List<String> imgList = new ArrayList<>();

                    if (!TextUtils.isEmpty(item.videos)) {
                        imgList.add(item.videos);
                        blankGridView.setTag(R.id.video, item.videos);
                    } else {
                        String[] imgArr = item.thumbImgs.split(",");
                        imgList = Arrays.asList(imgArr);
                        blankGridView.setTag(R.id.video, "");
                    }

                    CommonAdapter<String> photoAdapter = new CommonAdapter<String>(context, R.layout.adapter_item_piture, imgList) {
                        @Override
                        protected void convert(ViewHolder viewHolder, String item, int position) {
                            // Three square cells per row after 40 dp of total margin. If the
                            // screen is 1080 px wide and dipToPx(context, 40) returns 120, each
                            // cell is (1080 - 120) / 3 = 320 px.
                            int imageWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 40)) / 3;
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
                            viewHolder.getView(R.id.image).setLayoutParams(layoutParams);
                            viewHolder.setVisible(R.id.cancel, false);
                            // A video URL is shown by its sibling image: "clip.mp4" becomes
                            // "clip.jpg", and the play icon is shown over it.
                            if (item.endsWith(".mp4")) {
                                String end = item.subSequence(item.lastIndexOf("."), item.length()).toString();
                                item = item.replace(end, ".jpg");
                                viewHolder.setVisible(R.id.playImage, true);
                            } else {
                                viewHolder.setVisible(R.id.playImage, false);
                            }
                            BaseApplication.displayPictureImage((ImageView) viewHolder.getView(R.id.image),
                                    item);
                        }
                    };

                    blankGridView.setAdapter(photoAdapter);

                    // Full images and thumbnails are kept on the grid so that onItemClick can open
                    // the preview without looking up the post.
                    blankGridView.setTag(R.id.tag_key1, item.imgs);
                    blankGridView.setTag(R.id.tag_key2, item.thumbImgs);
                    // The activity handles grid clicks as well as list clicks; onItemClick tells
                    // them apart by the parent's id.
                    blankGridView.setOnTouchInvalidPositionListener(CommunityDetailNewActivity.this);
                    blankGridView.setOnItemClickListener(CommunityDetailNewActivity.this);
                }
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setAnkeScrollerListener(this);
    }

    /**
     * 初始化头部view
     */
    private void initHeaderView() {
        // A missing extra yields -1, so the tip's visibility is left unchanged unless a positive
        // unread count was passed.
        if (getIntent().getIntExtra("unreadMsgCount", -1) > 0) {
            mMessageTip.setVisibility(View.VISIBLE);
        }

        headerView = getLayoutInflater().inflate(R.layout.community_detail_header_view, null);
        // Both the scrolling header and the floating title bar are padded by the status bar height
        // so that their content starts below it.
        headerView.setPadding(0, StatusBarTranslucentUtil.getStatusBarHeight(context), 0, 0);

        mHeadLayout.setPadding(0, StatusBarTranslucentUtil.getStatusBarHeight(context), 0, 0);

        final View headerLayout = headerView.findViewById(R.id.headerLayout);
        String bgUrl = getIntent().getStringExtra("bigImg");
        // With a bigImg URL, the header background is set once Glide delivers the drawable;
        // without one, it is plain blue at once.
        if (!TextUtils.isEmpty(bgUrl)) {
            Glide.with(context).load(bgUrl).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    headerLayout.setBackground(glideDrawable);
                }
            });
        } else {
            headerLayout.setBackgroundColor(getResources().getColor(R.color.blue));
        }

        BaseApplication.displayPictureImage((ImageView) headerView.findViewById(R.id.headImage),
                getIntent().getStringExtra("img"));
        ((TextView) headerView.findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        mTitle.setText(getIntent().getStringExtra("name"));
        mContent = (TextView) headerView.findViewById(R.id.communityDes);
        mContent.setText(getIntent().getStringExtra("content"));

        // Tapping the description opens the introduction screen with the "detail" text and the
        // name. Each is passed only when it is non-empty.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommunityIntroduceActivity.class);
                String title = CommunityDetailNewActivity.this.getIntent().getStringExtra("name");
                String content = CommunityDetailNewActivity.this.getIntent().getStringExtra("detail");
                if (!TextUtils.isEmpty(content)) {
                    intent.putExtra("content", content);
                }
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                startActivity(intent);
            }
        });

        mListView.addHeaderView(headerView);
        // Automatic loading at the bottom is turned off; both refresh and load-more reach
        // onRefreshOrMore through these two listeners.
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
    }

    /**
     * 获取社区详情
     */
    public void getParentArticByCategory() {
        // Path parameters are the category guid and the page, e.g. "abc/2" for page 2.
        String param = getIntent().getStringExtra("categoryGuid") + "/" + index;
        NetAPIManager.requestReturnStrGetNoCache(context, "Parent/GetParentArticByCategoryV1/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Both loading indicators are ended first, so they stop whatever the outcome.
                mListView.doneMore();
                mListView.doneRefresh();

                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject(obj.toString());
                    String rows = jsonObject.getString("Rows");
                    total = jsonObject.getIntValue("Total");

                    List<CommunityIndexTopData> tempList = JSON.parseArray(rows, CommunityIndexTopData.class);
                    // An empty page changes nothing, so a refresh that returns no rows keeps the
                    // old list. For page 1 with rows, the old rows are cleared before appending,
                    // so a refresh replaces the list rather than duplicating it.
                    if (tempList != null && tempList.size() != 0 && tempList.size() > 0) {
                        if (dataList != null) {
                            if (index == 1 && dataList.size() > 0) {
                                dataList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            dataList.addAll(tempList);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // Undoing the increment from onRefreshOrMore makes the next load-more ask for
                    // the same page again: a failed page 3 leaves index at 2, and the retry
                    // requests 3.
                    if (index > 1) {
                        index--;
                    }
                    showToast("数据获取失败");
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param view
     */
    private void praiseArtic(final View view) {
        // These tags were set by the row adapter's convert; position is the one convert received
        // for this row and is used directly as a dataList index.
        final int praiseTimes = (int) view.getTag(R.id.number);
        final int position = (int) view.getTag(R.id.position);
        String articleGuid = (String) view.getTag(R.id.guid);
        // Without a guid, no request is made and only the failure toast is shown.
        if (TextUtils.isEmpty(articleGuid)) {
            showToast("点赞失败");
        } else {
            // Path parameters are the user's guid followed by the post guid.
            String param = sp.getGuid() + "/" + articleGuid;
            NetAPIManager.requestReturnStrGetNoCache(this, "Parent/PraiseParentArtic/", param, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code == 1 && obj != null) {
                        // The reply is an integer: -1 and 0 only show a toast, 1 counts the
                        // praise, and any other value does nothing.
                        int result = Integer.parseInt(obj.toString());
                        switch (result) {
                            case -1:
                                ToastUtil.showToast("已点赞");
                                break;
                            case 0:
                                ToastUtil.showToast("点赞失败");
                                break;
                            case 1:
                                if (view instanceof TextView) {
                                    ((TextView) view).setText("" + (praiseTimes + 1));
                                    // The model is updated as well as the view, because convert
                                    // rebinds rows from dataList and would otherwise restore the
                                    // old count and icon.
                                    dataList.get(position).isPraise = true;
                                    dataList.get(position).praiseTimes = praiseTimes + 1;
                                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.praised), null, null, null);
                                }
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
    protected void onResume() {
        super.onResume();
        // Paired with trackEndPage in onPause under the same page name.
        StatService.trackBeginPage(context, "社区详情");//统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(context, "社区详情");//统计页面
    }

    /**
     * Called directly from the debouncing listeners that the view binder sets for these three ids.
     */
    @OnClick({R.id.editBtn, R.id.back, R.id.message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.editBtn:
                ClockEditActivity.startEdit(context, mTitle.getText().toString(), getIntent().getStringExtra("categoryGuid"));
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.message:
                startActivity(new Intent(context, CommunityMessageActivity.class));
                // Besides opening the message list, this posts a string event on the default bus
                // and hides the unread tip.
                EventBus.getDefault().post("community_message_display");
                mMessageTip.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            // Refresh restarts at page 1 and re-enables load-more, which an earlier end of list
            // may have disabled.
            index = 1;
            getParentArticByCategory();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // With total 20 and 20 posts held, no request is made and load-more is disabled. Posts
            // added by onEventMainThread also count toward the size.
            if (total <= dataList.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                index++;
                getParentArticByCategory();
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listView:
                // Post rows start at list position 2, so position 2 maps to dataList index 0;
                // lower positions are ignored.
                if (position > 1) {
                    Intent intent = new Intent(context, CommunityNoteDetailActivity.class);
                    if (dataList != null) {
                        intent.putExtra("articleGuid", dataList.get(position - 2).guid);
                        // For a post whose guid is the literal "cache", its fields are passed in
                        // extras along with the guid.
                        if ("cache".equals(dataList.get(position - 2).guid)) {
                            intent.putExtra("userName", dataList.get(position - 2).userName);
                            intent.putExtra("pubTimeStr", dataList.get(position - 2).pubTimeStr);
                            intent.putExtra("content", dataList.get(position - 2).content);
                            intent.putExtra("imgs", dataList.get(position - 2).imgs);
                            intent.putExtra("thumbImgs", dataList.get(position - 2).thumbImgs);
                        }
                    }
                    startActivity(intent);
                }
                break;
            case R.id.blankGridView:
                // An empty video tag means an image post: the comma-separated full and thumbnail
                // URL strings stored by convert become parallel lists, and the preview opens at
                // the tapped cell.
                String video = (String) parent.getTag(R.id.video);
                if (TextUtils.isEmpty(video)) {
                    String imgs = (String) parent.getTag(R.id.tag_key1);
                    String thumbImgs = (String) parent.getTag(R.id.tag_key2);

                    ArrayList<String> imgList = new ArrayList<>();
                    ArrayList<String> thumbimgList = new ArrayList<>();

                    imgList.addAll(Arrays.asList(imgs.split(",")));
                    thumbimgList.addAll(Arrays.asList(thumbImgs.split(",")));
                    ReviseViewPictureActivity.startPreview(context, imgList, thumbimgList,
                            "viewNet", position);
                } else {
                    ReviseVideoPlayActivity.startPlay(context, (String) parent.getTag(R.id.video));
                }
                break;
        }
    }

    @Override
    public void onAnkeScroll(AbsListView view, int firstVisibleItem, int oldOffset, int totalCount) {
        // Back at the top, the bar returns to its transparent style with the title hidden and
        // white icons.
        if (firstVisibleItem == 0) {
            if (!mIsTransparent) {
                mIsTransparent = true;
                mTitle.setVisibility(View.INVISIBLE);
                mHeadLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mMessage.setImageResource(R.drawable.community_message_icon);
                mBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back_white, 0, 0, 0);
                mLine.setVisibility(View.GONE);
            }
        }
        if (mListView.getChildAt(0) != null) {
            int tempTop = mListView.getChildAt(0).getTop();
            // The offset is used only while the first visible child is the header. Scrolled more
            // than 232 dp up, the bar turns white with title, divider and dark icons; otherwise it
            // stays transparent. If dipToPx(context, 232) returns 696, a top of -700 turns it
            // white and -600 keeps it transparent.
            if (mListView.getChildAt(0).getId() == R.id.headerLayout) {
                if (tempTop < -ScreenUtils.dipToPx(context, 232)) {
                    if (mIsTransparent) {
                        mIsTransparent = false;
                        mHeadLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
                        mLine.setVisibility(View.VISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                        mMessage.setImageResource(R.drawable.community_message_icon_black);
                        mBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0);
                    }
                } else {
                    if (!mIsTransparent) {
                        mIsTransparent = true;
                        mTitle.setVisibility(View.INVISIBLE);
                        mHeadLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        mLine.setVisibility(View.GONE);
                        mMessage.setImageResource(R.drawable.community_message_icon);
                        mBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back_white, 0, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the praise views in each row have this activity as their plain click listener, so
        // every click here is a praise.
        praiseArtic(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * greenrobot EventBus delivers posted CommunityIndexTopData here on the main thread, selected
     * by the method name. The post is placed first and the list is redrawn.
     */
    public void onEventMainThread(CommunityIndexTopData data) {
        dataList.add(0, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchInvalidPosition(int which) {
        return false;
    }
}

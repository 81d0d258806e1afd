/*
 * Shows a paged list of community notifications (rewards, comments and replies on articles) and
 * lets the user delete an entry or reply to it. onCreate binds views, then initData builds the row
 * adapter and asks for page 1, and initView attaches that adapter and the paging listener. Paging
 * state (pageIndex, total, dataList) is shared by getParentMsgPage and onRefreshOrMore. A reply
 * tap stores the row in clickModel and opens sendLayout, and the send button posts clickModel with
 * the typed text. A global-layout listener, registered between onStart and onStop, shows or hides
 * sendLayout as the soft keyboard appears.
 */
package com.oblenix.app.activity.revise.community;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.CommunityMessageModel;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeLayout.SwipeLayout;
import com.oblenix.app.view.swipeLayout.SwipeLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：社区消息
 */
public class CommunityMessageActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.contentET)
    EditText contentET;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.sendLayout)
    LinearLayout sendLayout;
    /**
     * The page to request next, starting at 1. A refresh resets it to 1 and load-more increments
     * it; it is stepped back when a later page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Row count reported by the server's "Total" field. Load-more stops once dataList reaches it.
     */
    private int total;
    private List<CommunityMessageModel> dataList;
    private CommonAdapter<CommunityMessageModel> messageAdapter;
    /**
     * Row whose reply button was tapped last. Send posts against it, and the keyboard listener
     * uses its userName for the input hint; it stays null until a reply is tapped.
     */
    private CommunityMessageModel clickModel;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_community);
        ButterKnife.bind(this);
        AndroidBug5497Workaround.assistActivity(this); //解决软件盘覆盖界面输入框
        title.setText("消息通知");
        right.setVisibility(View.GONE);
        // initData must run before initView, because initView hands the adapter created in
        // initData to the list.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        dataList = new ArrayList<>();
        // The adapter wraps dataList, so every network callback changes that same list and then
        // calls notifyDataSetChanged.
        messageAdapter = new CommonAdapter<CommunityMessageModel>(context, R.layout.adapter_community_message_item, dataList) {

            @Override
            protected void convert(ViewHolder viewHolder, final CommunityMessageModel item, int position) {
                String headUrl = item.headurl;
                String userName = item.userName;
                String time = item.createTimeStr;
                String content = null;
                String review = item.reviewUserReviewContent;
                // msgType picks the text for the bubble. Types 0 and 1 show articleTitle, types 2
                // and 3 show reviewContent, and type 1 also replaces the review line with a tip
                // naming the tipper. Any other type leaves content null, so the bubble is hidden
                // below.
                if (item.msgType == 0) {
                    content = item.articleTitle;
                } else if (item.msgType == 1) {
                    content = item.articleTitle;
                    review = item.userName + "打赏了您";
                } else if (item.msgType == 2) {
                    content = item.reviewContent;
                } else if (item.msgType == 3) {
                    content = item.reviewContent;
                }

                if (!TextUtils.isEmpty(headUrl)) {
                    BaseApplication.displayCircleImage((ImageView) viewHolder.getView(R.id.image), headUrl);
                } else {
                    MyImageLoader.loadHeadDefultImage(context, (ImageView) viewHolder.getView(R.id.image));
                }
                if (!TextUtils.isEmpty(userName)) {
                    viewHolder.setText(R.id.name, userName);
                } else {
                    viewHolder.setText(R.id.name, "");
                }
                if (!TextUtils.isEmpty(time)) {
                    viewHolder.setText(R.id.time, time);
                } else {
                    viewHolder.setText(R.id.time, "");
                }
                // The bubble and its angle image are shown or hidden together, so no empty bubble
                // is drawn.
                if (!TextUtils.isEmpty(content)) {
                    viewHolder.setVisible(R.id.content, true);
                    viewHolder.setVisible(R.id.messageAngle, true);
                    viewHolder.setText(R.id.content, content);
                } else {
                    viewHolder.setVisible(R.id.content, false);
                    viewHolder.setVisible(R.id.messageAngle, false);
                }
                if (!TextUtils.isEmpty(review)) {
                    viewHolder.setText(R.id.review, review);
                } else {
                    viewHolder.setText(R.id.review, "");
                }
                // Type 3 hides the whole reply area. Type 1 keeps the area but hides its reply
                // button, so only types 0 and 2 (and any unknown type) can start a reply.
                if (item.msgType!=3){
                    viewHolder.setVisible(R.id.layout,true);
                    if (item.msgType==1){
                        viewHolder.setVisible(R.id.reply,false);
                    }else {
                        viewHolder.setVisible(R.id.reply,true);
                    }
                    viewHolder.setOnClickListener(R.id.reply, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Storing the row before showing sendLayout lets the send button and
                            // the keyboard hint know which message is being answered. SHOW_FORCED
                            // opens the keyboard even when the field only just gained focus.
                            clickModel=item;
                            sendLayout.setVisibility(View.VISIBLE);
                            contentET.requestFocus();
                            imm.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
                        }
                    });
                }else {
                    viewHolder.setVisible(R.id.layout, false);
                }

                // A tap on the message body opens the article detail screen for that row's
                // articleGuid, whatever its type.
                viewHolder.setOnClickListener(R.id.layoutContent,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommunityNoteDetailActivity.class);
                        intent.putExtra("articleGuid", item.articleGuid);
                        startActivity(intent);
                    }
                });

                SwipeLayout swipeLayout= (SwipeLayout) viewHolder.getView(R.id.swipeLayout);
                // Delete is reached through the swipe layout's hidden view. The request is sent
                // only when the network is available; otherwise a toast is shown and the row
                // stays.
                swipeLayout.getDeleteView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetWorkUtil.isNetworkAvailable(context)){
                            deleteParentMsg(item);
                        }else {
                            showToast("网络无连接");
                        }
                    }
                });
            }
        };

        // The first page loads only with a network connection; without one the list stays empty
        // until a pull-to-refresh succeeds.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getParentMsgPage();
        } else {
            showToast("网络无连接");
        }


    }

    @Override
    protected void initView() {
        super.initView();
        listView.setAdapter(messageAdapter);
        listView.setOnMoreListener(this);
        listView.setOnMoreListener(this);
        SwipeLayoutManager.getInstance().closeOpenInstance();
    }

    /**
     * Fetches page pageIndex as a JSON object whose "Rows" holds the messages and "Total" the
     * overall count. Page 1 replaces the list and later pages append to it.
     */
    public void getParentMsgPage() {
        progressShow("正在加载...");
        NetAPIManager.requestReturnStrGet(context, "Parent/GetParentMsgPageV1/", pageIndex + "", new DataCallBack() {
            @Override
            public void processData(int what, String url, Object object) {
                progressDismiss();
                // Both refresh and load-more indicators are ended on every response, so whichever
                // one started this call stops spinning.
                if (listView != null) {
                    listView.doneRefresh();
                    listView.doneMore();
                }
                if (what == 1 && object != null) {
                    JSONObject jsonObject = JSON.parseObject(object.toString());
                    String rows = jsonObject.getString("Rows");
                    total = jsonObject.getIntValue("Total");

                    List<CommunityMessageModel> tempList = JSON.parseArray(rows, CommunityMessageModel.class);
                    // With an empty page, pageIndex is moved back so the next load-more asks for
                    // the same page again. For example, page 3 comes back empty, pageIndex returns
                    // to 2, and the next load-more asks for 3 again. On page 1 an empty result
                    // leaves the existing rows in place.
                    if (tempList == null || tempList.size() == 0) {
                        showToast("暂时没有数据");
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    } else {
                        if (tempList.size() > 0 && dataList != null) {
                            // The list is cleared only once rows have arrived, so a refresh does
                            // not blank the screen until replacement data is ready.
                            if (pageIndex == 1) {
                                if (dataList.size() > 0) {
                                    dataList.clear();
                                    if (messageAdapter != null) {
                                        messageAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            dataList.addAll(tempList);
                        }
                    }
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("数据获取失败");
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }
        });
    }


    /**
     * Sends the row's guid as "guids". The row leaves dataList only after the server replies, and
     * a null model shows a failure toast without any request.
     */
    public void deleteParentMsg(final CommunityMessageModel messageModel){
        if (messageModel==null){
            showToast("删除失败");
        }else {
            progressShow("正在删除...");
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("guids", messageModel.guid);
            NetAPIManager.requestReturnStrPostNoCache(context, "Parent/DeleteParentMsg", param, new DataCallBack() {
                @Override
                public void processData(int what, String url, Object object) {
                    progressDismiss();
                    if (what==1&&object!=null){
                        // Success is judged by the raw response text containing "true"; any other
                        // body, or a failed request, shows the failure toast.
                        if (object.toString().contains("true")){
                            showToast("删除成功");
                            if (dataList!=null && messageAdapter!=null){
                                dataList.remove(messageModel);
                                messageAdapter.notifyDataSetChanged();
                            }
                        }else {
                            showToast("删除失败");
                        }
                    }else {
                        showToast("删除失败");
                    }
                }
            });
        }
    }

    /**
     * Posts the trimmed text of contentET as a reply. It needs a model with a non-empty pGuid and
     * non-empty text, and shows a separate toast for each missing part.
     */
    private void addParentReview(CommunityMessageModel messageModel) {
        String content = contentET.getText().toString().trim();
        if (messageModel == null || TextUtils.isEmpty(messageModel.pGuid)) {
            showToast("回复失败");
        } else if (TextUtils.isEmpty(content)) {
            showToast("请输入您要回复的内容");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userGuid", sp.getGuid());
            params.put("content", content);
            params.put("imgs", "");
            params.put("articleGuid", messageModel.articleGuid);
            params.put("articleTitle", messageModel.articleTitle);
            params.put("articleUserGuid", messageModel.articleUsetGuid);
            params.put("articleUserType", messageModel.articleUsetType + "");
            // Type 0 replies to the article itself with fixed target and review guids. Type 2
            // replies to the commenting user and their review. For any other type no pGuid,
            // targetUserGuid or reviewGuid is sent.
            if (messageModel.msgType == 0) {
                params.put("pGuid", messageModel.pGuid);
                params.put("targetUserGuid", "00000000-0000-0000-0000-000000000000");
                params.put("reviewGuid", "00000000-0000-0000-0000-000000000000");
            } else if (messageModel.msgType == 2) {
                params.put("pGuid", messageModel.pGuid);
                params.put("targetUserGuid", messageModel.userGuid);
                params.put("reviewGuid", messageModel.reviewUserReviewGuid);
            }
            progressShow("正在回复...");
            NetAPIManager.requestReturnStrPost(this, "Parent/AddParentReview", params, new DataCallBack() {
                @Override
                public void processData(int what, String url, Object object) {
                    progressDismiss();
                    if (what == 1 && object != null) {

                        // code 1 means success and code 0 failure; any other code closes the
                        // progress dialog with no toast. The input field is not cleared after a
                        // reply.
                        int code = JSON.parseObject(object.toString()).getIntValue("code");
                        switch (code) {

                            case 0:
                                showToast("回复失败,待会儿再试试吧");
                                break;

                            case 1:
                                showToast("回复成功");
                                break;

                            default:
                                break;
                        }
                    } else {
                        showToast("回复失败,待会儿再试试吧");
                    }
                }
            });
        }
    }


    /**
     * A refresh resets pageIndex to 1 and re-enables load-more. Load-more first compares the
     * loaded row count with total. For example, with total 45 and 45 rows loaded it shows the
     * bottom view and disables further loading instead of requesting page 4.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            if (isRefresh) {
                pageIndex = 1;
                listView.setIsCanDoMore(true);
                getParentMsgPage();
            } else {
                if ((dataList != null && dataList.size() == total)) {
                    listView.doneMore();
                    listView.showBottomView();
                    listView.setIsCanDoMore(false);
                } else {
                    pageIndex++;
                    getParentMsgPage();
                }
            }
        } else {
            showToast("网络无连接");
        }
        // Always returns false, whatever branch ran.
        return false;
    }

    /**
     * Back closes the screen. Send replies to whichever row clickModel currently holds, or shows
     * the reply-failure toast if none was tapped yet.
     */
    @OnClick({R.id.left, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.btn_send:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    addParentReview(clickModel);
                } else {
                    showToast("网络无连接");
                }
                break;
        }
    }

    /**
     * Decides whether the soft keyboard is open by comparing the visible window height with the
     * full decor view height, and shows or hides the send bar to match.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1 so the first layout pass always differs from it and sets sendLayout's
        // visibility once.
        int previousKeyboardHeight = -1;

        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int displayHeight;
            // A frame top of 0 means the status bar height is not already subtracted, so it is
            // taken off here to get a comparable display height.
            if (r.top == 0) {
                displayHeight = r.bottom - StatusBarTranslucentUtil.getStatusBarHeight(context);
            } else {
                displayHeight = r.bottom - r.top;
            }
            int height = getWindow().getDecorView().getHeight();
            int keyboardHeight = height - r.bottom;
            if (previousKeyboardHeight != keyboardHeight) {
                // The keyboard counts as hidden while more than 80% of the height stays visible.
                // For example, with height 1920, r.top 72 and r.bottom 1920, the ratio is
                // 1848/1920 ≈ 0.96, so the bar hides. With r.bottom 1120, the ratio is 1048/1920 ≈
                // 0.55, so the bar shows with a reply hint.
                boolean hide = (double) displayHeight / height > 0.8;
                if (hide) {
                    sendLayout.setVisibility(View.GONE);
                }
                else {
                    sendLayout.setVisibility(View.VISIBLE);
                    if (clickModel!=null && !TextUtils.isEmpty(clickModel.userName)){
                        contentET.setHint("回复"+clickModel.userName);
                    }else {
                        contentET.setHint("回复");
                    }
                }
            }
            // Recorded on every pass, so the visibility is changed again only when the keyboard
            // height changes.
            previousKeyboardHeight = keyboardHeight;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the listener runs only while the screen
        // is visible and does not stay attached after it stops.
        if (globalLayoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (globalLayoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that a reply may have opened, using the input field's window token.
        if (imm!=null){
            imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
        }
    }
}

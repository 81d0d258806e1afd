/*
 * Shows one album's photos as a paged list, below a header that holds the cover image, the
 * description, the like count and the comment count, and lets the user upload, delete or move
 * photos. onCreate registers for EventBus events and a broadcast receiver, and initView binds the
 * header and starts two requests: getFaceBookInfo fills the header and decides which buttons the
 * user may see, and getAlbumPhotos loads one page of photos. Pages collect in mTempImageList, are
 * copied into imageList and grouped by DataImageGroupUtil into myAlbumDetails, which the adapter
 * shows. refreshUI toggles edit mode, which hides the header and shows the delete and move bar; a
 * successful delete or move prunes myAlbumDetails and mTempImageList in place instead of
 * reloading. The static albumType, read from the intent, chooses between the school, class and
 * personal-album endpoints for every request.
 */
package com.oblenix.app.activity.revise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyAlbumDetailAdapterNew;
import com.oblenix.app.model.eventbus.PhotosOPerate;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.model.revise.Album;
import com.oblenix.app.model.revise.AlbumDetail;
import com.oblenix.app.model.revise.AlbumModel;
import com.oblenix.app.model.revise.GetAlbumDetail;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AlertDialogUtil;
import com.oblenix.app.util.revise.DataImageGroupUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.RoleType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @category 相册详情
 * @note 相册类型有个人、学校和班级
 */
public class ReviseMyAlbumDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

    @Bind(R.id.likeLauout)
    LinearLayout likeLauout;
    @Bind(R.id.commentLayout)
    LinearLayout commentLayout;
    @Bind(R.id.likeNum)
    TextView likeNum;
    @Bind(R.id.commentNum)
    TextView commentNum;

    /**
     * Static, so each instance's initData overwrites it. "school" and "class" pick those
     * endpoints, and any other value, null included, falls through to the personal-album ones.
     */
    public static String albumType;
    /**
     * 分页属性
     */
    private int PAGEINDEX = 1;
    /**
     * PAGEINDEX starts at 1 and is reset to 1 for a full reload. The page request sends both
     * values as the path tail, e.g. albumGuid/2/24 for the second page.
     */
    private int PAGESIZE = 24;
    /**
     * Total photo count from the last page response. onRefreshOrMore compares it with
     * mTempImageList's size to decide whether another page exists.
     */
    private int Num = 0;

    /**
     * Built over myAlbumDetails and mTempImageList. This class only changes those lists in place
     * and then calls notifyDataSetChanged, never swapping in new list objects.
     */
    private ReviseMyAlbumDetailAdapterNew myAdapter;

    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private TextView mDelete;
    private DynamicListView mListView;
    private Button mUpload;
    private LinearLayout mOperateLayout;
    /**
     * Identifies the album in every request. When it is empty, both loaders only end the list's
     * loading indicators.
     */
    private String albumGuid;
    private String ownerGuid;
    /**
     * Count passed in by the caller, defaulting to 0. The upload click refuses to open the picker
     * once it reaches 300.
     */
    private int imageCount;
    /**
     * Entries for the management popup. The receiver acts on the chosen index from
     * Constant.selItem: 0 enters edit mode and 1 opens the album editor.
     */
    private String[] typeTexts = {"管理相册", "编辑相册"};
    /**
     * Starts as an empty object, so the editor intents and the like handler can read it before the
     * header request answers. The parsed response replaces it, and onActivityResult overwrites its
     * title and content.
     */
    private GetAlbumDetail myGetAlbumDetail;
    /**
     * Grouped rows the adapter shows. Each page load rebuilds it from imageList, and a delete or
     * move prunes it in place.
     */
    private List<AlbumDetail> myAlbumDetails;
    /**
     * Kept as a field because refreshUI removes it from the list and adds it back each time edit
     * mode toggles.
     */
    private View header;
    private ImageView mFacebook;
    private TextView content;
    /**
     * Albums handed in by the caller and used as move targets. When it is null, the move dialog
     * lists no albums.
     */
    private ArrayList<Album> myAlbums;
    private TextView mMove;
    /**
     * Move targets, filled while the chooser list is built. A tapped position in the dialog
     * indexes into this list to get the target guid.
     */
    private ArrayList<Album> myMoveAlbums;
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    private List<AlbumModel> imageList;//需要显示的图片列表
    private List<AlbumModel> mTempImageList;//存储所有的图片列表
    /**
     * Handles two actions: the management popup choice and the end of an upload. After an upload
     * ends, it hides the waiting bar, then reloads the header and page 1 two seconds later.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The choice comes from the static Constant.selItem, not from the intent. Only 0 and 1
            // lead to an action; every other value is ignored.
            if (action.equals("action_selPopupItem")) {
                if (Constant.selItem <= 1) {
                    if (Constant.selItem == 1) {
                        Intent mIntent = new Intent(context,
                                MyPictureNewAlbumRevise.class);
                        mIntent.putExtra("FLAG", "UPDATEALBUM");
                        mIntent.putExtra("ItemGuid", albumGuid);
                        mIntent.putExtra("Title", myGetAlbumDetail.title);
                        mIntent.putExtra("Limit", myGetAlbumDetail.limit);
                        mIntent.putExtra("Content", myGetAlbumDetail.content);
                        mIntent.putExtra("albumType", albumType);
                        // Request code 1 routes the editor's result to onActivityResult, which
                        // copies the returned title and content into myGetAlbumDetail.
                        startActivityForResult(mIntent, 1);
                    } else if (Constant.selItem == 0) {
                        refreshUI(true);
                    }
                }
            } else if (action.equals("action_upload_finished")) {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "kml========= 刷新界面");
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // The Handler is created in onReceive, which runs on the main thread for a
                    // receiver registered without a handler, so the delayed reload also runs
                    // there.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            getFaceBookInfo();
                            // Resetting the page before the call sends getAlbumPhotos down its
                            // page-1 branch, which clears both image lists instead of appending to
                            // them.
                            PAGEINDEX = 1;
                            getAlbumPhotos();
                        }
                    }, 2000);
                } else {
                    showToast("网络无连接");
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_album_detail);
        // Registers the three onEventMainThread handlers below. onDestroy removes this
        // registration and the receiver.
        EventBus.getDefault().register(this);
        registbroadcast();
        // Raises Glide's memory budget while this photo-heavy screen is open. onTrimMemory and
        // onDestroy clear Glide's memory cache.
        Glide.get(context).setMemoryCategory(MemoryCategory.HIGH);
        // initData must run first: initView hands the lists and guids it sets to the adapter and
        // starts the requests that use them.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the pending-upload bar on every return to the foreground. Upload progress events
        // and the string event can show it again.
        mWaitUploadLayout.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        super.initData();
        myMoveAlbums = new ArrayList<Album>();
        albumGuid = getIntent().getStringExtra("albumGuid");
        ownerGuid = getIntent().getStringExtra("ownerGuid");
        albumType = getIntent().getStringExtra("albumType");
        imageCount = getIntent().getIntExtra("imageCount", 0);
        // Unchecked cast of the serializable extra; the result is null when the caller did not
        // pass it.
        myAlbums = (ArrayList<Album>) getIntent().getSerializableExtra("myAlbums");
        myGetAlbumDetail = new GetAlbumDetail();
        myAlbumDetails = new ArrayList<AlbumDetail>();
        imageList = new ArrayList<AlbumModel>();
        mTempImageList = new ArrayList<AlbumModel>();
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mOperateLayout = (LinearLayout) findViewById(R.id.operateLayout);
        mDelete = (TextView) findViewById(R.id.delete);
        mMove = (TextView) findViewById(R.id.move);
        mListView = (DynamicListView) findViewById(R.id.listView);
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadLayout.setVisibility(View.GONE);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setDoMoreWhenBottom(false);
        mListView.removeHeadView();
        mWaitUploadLayout.setOnClickListener(this);
        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params and is then added explicitly.
        header = getLayoutInflater().inflate(R.layout.revise_listview_header_my_album_detail, mListView, false);
        mListView.addHeaderView(header);
        // Binds the @Bind fields from the header view, not from the activity layout, because all
        // four views live in the header. This must happen before the click listeners below use
        // those fields.
        ButterKnife.bind(this, header);
        mUpload = (Button) header.findViewById(R.id.upload);
        mFacebook = (ImageView) header.findViewById(R.id.facebook);
        content = (TextView) header.findViewById(R.id.content);
        mTitle.setText("相册详情");
        mRight.setText("管理");
        // Upload and manage start hidden. getFaceBookInfo reveals them once it knows the album
        // owner and the user's role.
        mUpload.setVisibility(View.GONE);
        mRight.setVisibility(View.GONE);
        // No other code in this class makes the like layout visible.
        likeLauout.setVisibility(View.GONE);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mMove.setOnClickListener(this);
        likeLauout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        // 初始化图片控件
        myAdapter = new ReviseMyAlbumDetailAdapterNew(context, myAlbumDetails, ownerGuid, albumGuid, mTempImageList);
        // The adapter gets ownerGuid and albumGuid here. The album owner's userGuid reaches it
        // later through setUserGuid, when the header request answers.
        mListView.setAdapter(myAdapter);

        // Starts the header request and the first page of photos; each request reports back
        // through its own callback.
        getFaceBookInfo();
        getAlbumPhotos();
    }


    // 跳转操作
    public void onEventMainThread(PhotosOPerate event) {
        // Type 0 opens the album editor like the popup path, but without albumType and with
        // startActivity, so onActivityResult gets no result from it. Type 1 enters edit mode.
        if (event.type == 0) {
            Intent mIntent = new Intent(context, MyPictureNewAlbumRevise.class);
            mIntent.putExtra("FLAG", "UPDATEALBUM");
            mIntent.putExtra("ItemGuid", albumGuid);
            mIntent.putExtra("Title", myGetAlbumDetail.title);
            mIntent.putExtra("Limit", myGetAlbumDetail.limit);
            mIntent.putExtra("Content", myGetAlbumDetail.content);
            startActivity(mIntent);
        } else if (event.type == 1) {
            refreshUI(true);
        }
    }

    /**
     * 相册上传的时候，监听上传进度事件
     */
    public void onEventMainThread(UpdateFileProgress updateProgress) {
        // An empty upload queue hides the bar at once, though a later branch may show it again for
        // the same event.
        if (Constant.uploadFileList.size() == 0) {
            mWaitUploadLayout.setVisibility(View.GONE);
        }
        // Looks for the queued entry whose mUid equals the event's. When several match, the last
        // one wins; when none match, temp stays null and the banner block is skipped.
        UpdateFileProgress temp = null;
        for (int i = 0; i < Constant.uploadFileList.size(); i++) {
            if (updateProgress.mUid == Constant.uploadFileList.get(i).mUid) {
                temp = Constant.uploadFileList.get(i);
            }
        }

        //#################### 更新上传提示 ####################
        if (temp != null && temp.type == 1) {
            // For a queued type-1 entry: states 0 and 1 show the bar with the queue length, e.g. "
            // 3 " for three queued files. State 2 shows it only while the queue is non-empty. Any
            // other state, -1 and -2 included, just makes it visible, and the block below may hide
            // it again.
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadFileList.size()
                        + " ");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadFileList.size()
                        + " ");
            } else if (updateProgress.state == 2) {
                if (Constant.uploadFileList.size() == 0) {
                    mWaitUploadLayout.setVisibility(View.GONE);
                } else {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText(" " + Constant.uploadFileList.size()
                            + " ");
                }
            } else {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
            }
        }
        //#################### 上传结束后刷新数据 ####################
        if (updateProgress.state == -1 &&
                updateProgress.type == 1) {
            // Reached only for state -1 with type 1, where type is read from the event and not
            // from the queued entry. This is handled like the upload-finished broadcast: hide the
            // bar, then reload the header and page 1 after two seconds.
            mWaitUploadLayout.setVisibility(View.GONE);
            if (NetWorkUtil.isNetworkAvailable(this)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getFaceBookInfo();
                        PAGEINDEX = 1;
                        getAlbumPhotos();
                    }
                }, 2000);
            } else {
                showToast("网络无连接");
            }
        } else if (updateProgress.state == -2 &&
                updateProgress.type == 1) {
            // State -2 on a type-1 event only hides the bar, without reloading.
            mWaitUploadLayout.setVisibility(View.GONE);
        }


    }

    /**
     * The two checks are independent, so a string matching neither does nothing.
     */
    public void onEventMainThread(String flag) {
        if ("UPLOAD_TO_OTHER_ALBUM".equals(flag)) {
            finish();
        }
        if ("WaitUploadLayout_need_to_visible".equals(flag)) {
            mWaitUploadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @des 获取相册详情FaceBook信息
     * @interfaceName MyInfo/GetMyAlbumModelV2/
     */
    private void getFaceBookInfo() {
        // With no album guid there is nothing to fetch, so only the list's loading indicators are
        // ended.
        if (TextUtils.isEmpty(albumGuid)) {
            if (mListView != null) {
                mListView.doneMore();
                mListView.doneRefresh();
            }
        } else {
            String serviceUrl = null;
            // Any albumType other than "school" or "class" uses the personal-album endpoint.
            if ("school".equals(albumType)) {
                serviceUrl = "OwctAlbumInfo/GetOwctAlbumModelV2/";// 学校相册
            } else if ("class".equals(albumType)) {
                serviceUrl = "MyInfo/GetClassAlbumModelV2/";// 班级相册
            } else {
                serviceUrl = "MyInfo/GetMyAlbumModelV2/";// 个人相册
            }

            NetAPIManager.requestReturnStrGet(context, serviceUrl, albumGuid,
                    new DataCallBack() {
                        @Override
                        public void processData(int paramType, String paramString,
                                                Object paramObject) {
                            // paramType 1 with a body counts as success. The likeNum and
                            // commentNum checks skip the update once ButterKnife.unbind has nulled
                            // the header fields.
                            if (paramType == 1 && paramObject != null
                                    && likeNum != null && commentNum != null) {
                                myGetAlbumDetail = JSON.parseObject(
                                        (String) paramObject, GetAlbumDetail.class);
                                if (myGetAlbumDetail != null) {
                                    likeNum.setText(myGetAlbumDetail.praisetimes + "");
                                    commentNum.setText(myGetAlbumDetail.reviewtimes + "");
                                    content.setText(myGetAlbumDetail.content);
                                    myAdapter.setUserGuid(myGetAlbumDetail.userGuid);
                                    // Compares the current user's guid from sp with the album
                                    // owner's. The owner gets both upload and manage; anyone else
                                    // gets neither at this step.
                                    if (sp.getGuid().equals(myGetAlbumDetail.userGuid)) { //个人相册
                                        mUpload.setVisibility(View.VISIBLE);
                                        mRight.setVisibility(View.VISIBLE);
                                    } else {
                                        mRight.setVisibility(View.GONE);
                                        mUpload.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (myGetAlbumDetail != null && sp.getGuid().equals(myGetAlbumDetail.userGuid)) {
                                        mUpload.setVisibility(View.VISIBLE);
                                    }
                                }
                                // For class and school albums this role check replaces the
                                // ownership result above. A main teacher on a class album, or a
                                // principal on a school album, gets upload and manage. A teacher
                                // on a class album gets upload only. Every other role gets
                                // neither. Personal albums keep the ownership result.
                                if (("class".equals(albumType) || "school".equals(albumType))) {
                                    if (("class".equals(albumType) && sp.getRole() == RoleType.MAIN_TEACHER) ||
                                            ("school".equals(albumType) && sp.getRole() == RoleType.PRINCIPAL)) { //班级或者学校相册，班级老师，学校可以编辑,上传
                                        mUpload.setVisibility(View.VISIBLE);
                                        mRight.setVisibility(View.VISIBLE);
                                    } else if (("class".equals(albumType) && sp.getRole() == RoleType.TEACHER)) { //班级相册，家长可以上传
                                        mUpload.setVisibility(View.VISIBLE);
                                        mRight.setVisibility(View.GONE);
                                    } else {
                                        mUpload.setVisibility(View.GONE);
                                        mRight.setVisibility(View.GONE);
                                    }
                                }

                                // The cover is shown only when bookface is present; otherwise the
                                // image view is hidden.
                                if (myGetAlbumDetail != null && myGetAlbumDetail.bookface != null) {
                                    mFacebook.setVisibility(View.VISIBLE);
                                    MyImageLoader.loadImage(context, mFacebook, myGetAlbumDetail.bookface);
                                } else {
                                    mFacebook.setVisibility(View.GONE);
                                }
                            } else {
                                // On failure the indicators end here. On success this method
                                // leaves them to getAlbumPhotos, whose stopRefresh ends them.
                                if (mListView != null) {
                                    mListView.doneMore();
                                    mListView.doneRefresh();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * @des 通过相册Guid获取相册详情
     * @interfaceName OwctAlbumInfo/GetOwctAlbumImagePage/
     * @parms albumGuid/pageindex/pagesize
     */
    private void getAlbumPhotos() {
        // Same empty-guid guard as getFaceBookInfo, but the indicators end after stopRefresh's
        // two-second delay.
        if (TextUtils.isEmpty(albumGuid)) {
            stopRefresh();
        } else {
            String serviceUrl = null;
            if ("school".equals(albumType)) {
                serviceUrl = "OwctAlbumInfo/GetOwctAlbumImagePage/";// 学校相册
            } else if ("class".equals(albumType)) {
                serviceUrl = "MyInfo/GetClassAlbumImagePage/";// 班级相册
            } else {
                serviceUrl = "MyInfo/GetMyAlbumImagePage/";// 个人相册
            }
            // Path parameter of the form guid/page/size, e.g. <albumGuid>/3/24 for the third page.
            String param = albumGuid + "/" + PAGEINDEX + "/" + PAGESIZE;

            NetAPIManager.requestReturnStrGet(context, serviceUrl, param,
                    new DataCallBack() {
                        @Override
                        public void processData(int paramType, String paramString,
                                                Object paramObject) {
                            // The response is an object whose Total field holds the album's photo
                            // count and whose Rows field holds a JSON array of this page's photos.
                            if (paramType == 1 && paramObject != null) {
                                JSONObject jsonObject = JSON.parseObject((String) paramObject);
                                // getIntValue gives 0 when Total is missing, and onRefreshOrMore
                                // compares this value with the loaded count.
                                Num = jsonObject.getIntValue("Total");
                                String Rows = jsonObject.getString("Rows");
                                List<AlbumModel> tempImageList = JSON.parseArray(Rows, AlbumModel.class);

                                // The grouped list is always rebuilt from scratch, because
                                // grouping runs over the whole accumulated image list.
                                myAlbumDetails.clear();
                                // Page 1 replaces both lists with the new rows. A later page
                                // rebuilds imageList as all earlier rows plus the new ones and
                                // appends the new rows to mTempImageList. E.g. after three pages
                                // of 24, both lists hold 72 items.
                                if (PAGEINDEX == 1) {
                                    imageList.clear();
                                    mTempImageList.clear();
                                    imageList.addAll(tempImageList);
                                    mTempImageList.addAll(imageList);
                                } else {
                                    imageList.clear();
                                    imageList.addAll(mTempImageList);
                                    imageList.addAll(tempImageList);
                                    mTempImageList.addAll(tempImageList);
                                }
                                // group turns the flat list into the rows the adapter draws, and
                                // the adapter is refreshed right after.
                                myAlbumDetails.addAll(DataImageGroupUtil.group(imageList));
                                myAdapter.notifyDataSetChanged();
                                stopRefresh();
                            } else {
                                stopRefresh();
                            }
                        }
                    });
        }
    }


    /**
     * Refreshes the adapter at once, and ends both the pull-to-refresh and load-more indicators
     * two seconds later. The delayed end is posted to the list view, so it runs on the UI thread.
     * Each step is skipped while its object is still null.
     */
    private void stopRefresh() {
        if (mListView != null) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.doneRefresh();//refresh complete
                    mListView.doneMore();//more complete
                }
            }, 2000);
        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles every click wired up in initView. Branches that set intent share the startActivity
     * call at the end; the other branches act directly.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The right button doubles as a toggle. While it reads "管理" it opens the popup
                // built from typeTexts; in edit mode refreshUI relabels it "取消", and tapping it
                // then leaves edit mode.
                if ("管理".equals(mRight.getText().toString().trim())) {
                    View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                    new PopupWindowScreenUtils(context, view, mRight,
                            typeTexts);
                } else {
                    refreshUI(false);
                }
                break;
            case R.id.waitUploadLayout:
                intent = new Intent(this, UploadFileDetailSecondActivity.class);
                break;
            case R.id.commentLayout:
                intent = new Intent(this, ReviseMyAlbumsCommentActivity.class);
                intent.putExtra("albumGuid", albumGuid);
                intent.putExtra("albumType", albumType);
                // ownerGuid is added only when the caller supplied one.
                if (ownerGuid != null) {
                    intent.putExtra("ownerGuid", ownerGuid);
                }
                break;
            case R.id.delete:
                // Collects the guids of checked photos across all groups, each followed by a
                // comma, e.g. "a,b,". delete() drops the trailing comma before sending.
                final StringBuffer guids = new StringBuffer();
                for (int i = 0; myAlbumDetails != null && i < myAlbumDetails.size(); i++) {
                    for (int j = 0; j < myAlbumDetails.get(i).listImgs.size(); j++) {
                        if (myAlbumDetails.get(i).listImgs.get(j).isChecked) {
                            guids.append(myAlbumDetails.get(i).listImgs.get(j).guid)
                                    .append(",");
                        }
                    }
                }
                // An empty buffer means nothing is checked, so a prompt replaces the confirm
                // dialog. This guard is what keeps delete() from getting an empty string.
                if (guids.toString().length() > 0) {
                    ToastUtil.showDialogRevise(context, "确定删除已选中的照片？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete(guids.toString());
                            dialog.dismiss();
                        }
                    });
                } else {
                    showToast("请先选择照片..");
                }
                break;
            case R.id.move:
                move();
                break;
            case R.id.likeLauout:
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    // The like endpoint depends on the album type, as the loaders' endpoints do.
                    // The count updates in likeAlbum's callback.
                    if ("school".equals(albumType)) {
                        likeAlbum("OwctAlbumInfo/PraiseOwctAlbumInfo/");
                    } else if ("class".equals(albumType)) {
                        likeAlbum(DataConstant.PraiseClassAlbum);
                    } else {
                        likeAlbum("MyInfo/PraiseSpaceAlbum/");
                    }
                } else {
                    ToastUtil.showToast(this, "网络不可用");
                }
                break;
            case R.id.upload:
                // Uses the count handed in when the screen opened: 300 shows the limit dialog, and
                // 299 opens the image picker.
                if (imageCount >= 300) {
                    ToastUtil.showDialogReviseNoNegative(this, "本相册照片数量超过了300张，请更换其他相册上传照片", "确定");
                } else {
                    intent = new Intent(this, SelectImgsActivityRevise.class);
                    intent.putExtra("albumGuid", albumGuid);
                    intent.putExtra("albumType", albumType);
                    intent.putExtra("flag", TAG);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Needs a non-empty, comma-terminated guid list. It drops the last character, so "a,b," is
     * sent as "a,b", and posts it to the album type's delete endpoint. The progress dialog shown
     * here is dismissed in deletePhotos' callback.
     */
    private void delete(final String guids) {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            progressShow("正在删除照片..");
            if ("school".equals(albumType)) {
                deletePhotos(guids.substring(0, guids.toString().length() - 1),
                        "OwctAlbumInfo/DeleteOwctAlbumImgInfo");
            } else if ("class".equals(albumType)) {
                deletePhotos(guids.substring(0, guids.toString().length() - 1),
                        DataConstant.DelClassAlbumImg);
            } else {
                deletePhotos(guids.substring(0, guids.toString().length() - 1),
                        DataConstant.DeleteImgs4);
            }
        } else {
            showToast("网络无连接");
        }
    }

    /**
     * Runs only when online. It collects checked guids the same way as the delete click, builds
     * the titles of the other albums as targets, and shows a chooser whose tap triggers the move.
     */
    private void move() {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            final StringBuffer guids = new StringBuffer();
            for (int i = 0; myAlbumDetails != null && i < myAlbumDetails.size(); i++) {
                for (int j = 0; j < myAlbumDetails.get(i).listImgs.size(); j++) {
                    if (myAlbumDetails.get(i).listImgs.get(j).isChecked) {
                        guids.append(myAlbumDetails.get(i).listImgs.get(j).guid)
                                .append(",");
                    }
                }
            }
            if (guids.toString().length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                if (myAlbums != null) {
                    for (int i = 0; i < myAlbums.size(); i++) {
                        // Skips the current album, so the chooser offers only other albums.
                        if (!albumGuid.equals(myAlbums.get(i).guid)) {
                            myMoveAlbums.add(myAlbums.get(i));
                            list.add(myAlbums.get(i).title);
                        }
                    }
                }
                final Dialog dialog = AlertDialogUtil.getAlertDialog(context);
                AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // The progress dialog shown here is dismissed in movePhotos' callback.
                        progressShow("正在移动照片..");
                        if (myAlbums != null) {
                            if ("school".equals(albumType)) {
                                // The tapped position picks the target album from myMoveAlbums,
                                // and the trailing comma is dropped from the guid list before
                                // sending.
                                movePhotos(
                                        guids.toString().substring(0,
                                                guids.toString().length() - 1),
                                        myMoveAlbums.get(position).guid,
                                        "OwctAlbumInfo/MoveOwctAlbumInfo");
                            } else if ("class".equals(albumType)) {
                                movePhotos(
                                        guids.toString().substring(0,
                                                guids.toString().length() - 1),
                                        myMoveAlbums.get(position).guid,
                                        DataConstant.MoveClassImg);
                            } else {
                                movePhotos(
                                        guids.toString().substring(0,
                                                guids.toString().length() - 1),
                                        myMoveAlbums.get(position).guid,
                                        DataConstant.MoveImgs4);
                            }
                        }
                        dialog.dismiss();
                    }
                };
                new AlertDialogUtil(context, dialog, "请选择相册", list, onItemClickListener);
            } else {
                showToast("请先选择照片..");
            }
        } else {
            showToast("网络无连接");
        }
    }

    /**
     * @des 相册点赞
     * @parms userguid / albumguid
     */
    private void likeAlbum(String interfaceName) {
        // Path parameter: the current user's guid, then the album guid.
        String parms = sp.getGuid() + "/" + albumGuid;
        Log.i(TAG, "===parms=" + parms);
        NetAPIManager.requestReturnStrGet(this, interfaceName, parms, new DataCallBack() {
            @Override
            public void processData(int paramType, String paramString, Object paramObject) {
                if (paramType == 1 && paramObject != null && likeNum != null) {
                    // The body is read as a number: -1 means already liked, 0 means failed, and 1
                    // means liked. Only 1 bumps the shown count, pre-incrementing praisetimes so
                    // the new value appears, e.g. 5 becomes 6; any other number does nothing.
                    switch (Integer.parseInt((String) paramObject)) {
                        case -1:
                            Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                            likeNum.setText(++myGetAlbumDetail.praisetimes + "");
                            break;
                    }
                } else {
                    Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Edit mode removes the header, shows the delete and move bar, relabels the right button "取消"
     * and sets the adapter's isEdit. Leaving edit mode adds the header back and reverses each of
     * those steps.
     */
    private void refreshUI(boolean isEdit) {
        if (!isEdit) { // 控制layout显示
            mListView.addHeaderView(header);
            mOperateLayout.setVisibility(View.GONE);
            mRight.setText("管理");
            myAdapter.isEdit = false;
            myAdapter.notifyDataSetChanged();
        } else {
            mListView.removeHeaderView(header);
            mOperateLayout.setVisibility(View.VISIBLE);
            mRight.setText("取消");
            myAdapter.isEdit = true;
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the guids, the source album and the target album. Any response containing "OK" or
     * "true" counts as success. The moved photos are then removed from every group and from
     * mTempImageList, so the screen updates without a reload.
     */
    private void movePhotos(final String guids, String newAlbumGuid,
                            String interfaceName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("guids", guids);
        map.put("albumGuid", albumGuid);
        map.put("newAlbumGuid", newAlbumGuid);
        NetAPIManager.requestReturnStrPost(context, interfaceName, map,
                new DataCallBack() {
                    @Override
                    public void processData(int paramType, String paramString,
                                            Object paramObject) {
                        progressDismiss();
                        if (paramObject != null
                                && (((String) paramObject).contains("OK") || ((String) paramObject)
                                .contains("true"))) {
                            showToast("移动成功");
                            for (AlbumDetail albumDetail : myAlbumDetails) {
                                // Loops over a copy, so removing from albumDetail.listImgs does
                                // not disturb the iteration.
                                List<AlbumModel> temListImgs = new ArrayList<AlbumModel>();
                                temListImgs.addAll(albumDetail.listImgs);
                                for (AlbumModel img : temListImgs) {
                                    // Matching is a substring search in the comma-joined guid
                                    // string.
                                    if (guids.contains(img.guid)) {
                                        albumDetail.listImgs.remove(img);
                                    }
                                }
                            }
                            // Steps i back after each removal, so the element that shifts into
                            // slot i is checked too. E.g. removing index 2 of 5 moves the old
                            // index 3 to 2, which is examined next.
                            for (int i = 0; i < mTempImageList.size(); i++) {
                                if (guids.contains(mTempImageList.get(i).guid)) {
                                    mTempImageList.remove(i);
                                    i--;
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        } else {
                            showToast("移动失败");
                        }

                    }
                });
    }

    /**
     * Same request and local pruning as movePhotos, without a target album, and with the same "OK"
     * or "true" success test on the response.
     */
    private void deletePhotos(final String guids, String interfaceName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("guids", guids);
        map.put("albumGuid", albumGuid);
        NetAPIManager.requestReturnStrPost(context, interfaceName, map,
                new DataCallBack() {
                    @Override
                    public void processData(int paramType, String paramString,
                                            Object paramObject) {
                        progressDismiss();
                        if (paramObject != null
                                && (((String) paramObject).contains("OK") || ((String) paramObject)
                                .contains("true"))) {
                            showToast("删除成功");
                            for (AlbumDetail albumDetail : myAlbumDetails) {
                                List<AlbumModel> temListImgs = new ArrayList<AlbumModel>();
                                temListImgs.addAll(albumDetail.listImgs);
                                for (AlbumModel img : temListImgs) {
                                    if (guids.contains(img.guid)) {
                                        albumDetail.listImgs.remove(img);
                                    }
                                }
                            }
                            for (int i = 0; i < mTempImageList.size(); i++) {
                                if (guids.contains(mTempImageList.get(i).guid)) {
                                    mTempImageList.remove(i);
                                    i--;
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        } else {
                            showToast("删除失败");
                        }
                    }
                });
    }

    //注册广播，用于接收管理菜单的选择和上传完成
    private void registbroadcast() {
        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selPopupItem");
        intentFilter.addAction("action_upload_finished");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Pull-to-refresh only ends its indicator and reloads nothing. Load-more either ends paging or
     * requests the next page. Returns false in every case.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            mListView.doneRefresh();
        } else {
            // With Total 50 and 48 photos loaded, PAGEINDEX advances and page 3 is fetched. When
            // the count equals Num, the list shows its bottom view and stops offering more.
            if (Num == mTempImageList.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getAlbumPhotos();
            }
        }
        return false;
    }

    /**
     * Clears Glide's memory cache at every trim level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * Any result that carries data, whatever its request or result code, overwrites the cached
     * title and content, so the next editor launch starts from the edited values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            myGetAlbumDetail.title = data.getStringExtra("title");
            myGetAlbumDetail.content = data.getStringExtra("content");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unbinding first nulls the header fields, so header callbacks that arrive later skip their
     * updates. The receiver is unregistered next, and after super.onDestroy() Glide's memory is
     * cleared and the EventBus registration removed.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        Glide.get(this).clearMemory();
        EventBus.getDefault().unregister(this);
    }
}

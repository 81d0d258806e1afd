/*
 * Shows a list of photo albums in one of three modes: school albums, the albums of a class, or the
 * current user's own albums. The mode comes from the "albumType" and "from" Intent extras. The
 * owner and class extras pick whose albums load and which cache file backs them. At start the
 * cached JSON is shown first. The list's refresh callback, onRefreshOrMore, then calls the loader
 * for the mode, which replaces myAlbums, rewrites the cache and sets the visibility of the list,
 * the empty-state views and the create and upload buttons by role. EventBus upload events and
 * local broadcasts drive a pending-upload badge. They can also trigger a new refresh. Long press
 * lets permitted roles edit albums or delete them through the server.
 */
package com.oblenix.app.activity.revise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyAlbumsAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateFileProgress;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Album;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AlertDialogUtil;
import com.oblenix.app.util.revise.DoubleClickUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.SortAlbumDateUtil;
import com.oblenix.app.util.revise.RoleType;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Implements the list's refresh and load-more listener and the single click handler shared by the
 * title bar, the buttons and the upload badge.
 */
public class ReviseMyAlbumsActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener{

    private Context mContext = this;
    private RelativeLayout mTitleBar;
    private Button mLeft,mRight;
    private TextView mTitle;
    private Button mAddAlbum,createAlbum;
    private DynamicListView mListView;
    private ReviseMyAlbumsAdapter myAdapter;
    private ImageView noData;
    private LinearLayout mAddAlbumLayout;
    private TextView addAlbumText;
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    /**
     * Raw Intent extras read once in initData. Any of them may be null, and null ownerGuid and
     * classGuid select the current user's own guid or class guid from sp.
     */
    private String from,ownerGuid,ownerName,albumType,classGuid;
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Reset to 1 on each refresh. The loaders treat 1 as a full replace that also rewrites the
     * cache file, and any other value as an append.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Backing list handed to the adapter in initView. Code that changes it calls
     * notifyDataSetChanged afterwards, and list position p maps to index p-1 here.
     */
    private ArrayList<Album> myAlbums;
    private int Num = 0;
    /**
     * Time of the previous title-bar tap, used to detect a double tap within 800 ms. It starts at
     * construction time, so a first tap within 800 ms of creation also counts.
     */
    private long clickTitleBarTime = System.currentTimeMillis();
    /**
     * Records which kind of upload event came last: false after an UpdateProgress, true after an
     * UpdateFileProgress. The badge click uses it to pick the detail screen.
     */
    private boolean isSchoolPicture=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because initView reads albumType, from and ownerGuid.
        // initView must run before loadData because loadData uses myAdapter and mListView. The
        // EventBus and receiver registrations made here are undone in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_my_albums_activity);
        EventBus.getDefault().register(this);
        registbroadcast();
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upload badge is hidden whenever the screen returns to the foreground. It reappears
        // only when a later progress event sets it visible.
        mWaitUploadLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the list from the cached JSON of the current mode before any network reply, so the
     * screen is not empty while loading. The file path uses the same relative key the loaders pass
     * to FileUtil.writeFile.
     */
    private void loadData(){
        File file = null;
        // School mode is checked first, so a "school" albumType wins even when "from" names the
        // class screen. onRefreshOrMore uses the same order.
        if ("school".equals(albumType)) {
            file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetOwctAlbumInfoList");
        }else if("ReviseClassActivity".equals(from) || "class".equals(albumType)){
            // In class mode a class request starts here directly, in addition to any refresh
            // requested at the end of this method.
            getClassAlbums();
            if (classGuid == null) {
                file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getClassGuid()+"/GetClassAllAlbum");
            }else{
                file = new File(getFilesDir().getAbsoluteFile()+"/"+classGuid+"/GetClassAllAlbum");
            }
        }else{
            file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetMyAllAlbums");
        }
        // If the cache file is missing, nothing is shown until a loader replies.
        if(file.exists()){
            String data = null;
            if ("ReviseClassActivity".equals(from) || "class".equals(albumType)) {
                if (classGuid == null) {
                    data = FileUtil.readFile(getFilesDir().getAbsoluteFile()+"/"+sp.getClassGuid()+"/GetClassAllAlbum");
                }else{
                    data = FileUtil.readFile(getFilesDir().getAbsoluteFile()+"/"+classGuid+"/GetClassAllAlbum");
                }
            }else{
                if ("school".equals(albumType)) {
                    data = FileUtil.readFile(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetOwctAlbumInfoList");
                }else{
                    data = FileUtil.readFile(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetMyAllAlbums");
                }
            }
            ArrayList<Album> albums = null;
            // A malformed cache leaves albums null, and the current list is kept unchanged.
            try {
                albums = (ArrayList<Album>) JSON.parseArray(data, Album.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (albums!=null) {
                myAlbums.clear();
                myAlbums.addAll(albums);
                SortAlbumDateUtil sort = new SortAlbumDateUtil();
                Collections.sort(myAlbums, sort);
            }
            myAdapter.notifyDataSetChanged();
        }
        // Without a network connection only the cached albums stay on screen and a toast is shown.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            mListView.doRefresh();
        }else{
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        myAlbums = new ArrayList<Album>();
        from = getIntent().getStringExtra("from");
        ownerGuid = getIntent().getStringExtra("ownerGuid");
        ownerName = getIntent().getStringExtra("ownerName");
        albumType = getIntent().getStringExtra("albumType");
        classGuid = getIntent().getStringExtra("classGuid");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mAddAlbum = (Button) findViewById(R.id.addAlbum);
        noData = (ImageView) findViewById(R.id.noData);
        mAddAlbumLayout = (LinearLayout) findViewById(R.id.addAlbumLayout);
        addAlbumText = (TextView) findViewById(R.id.addAlbumText);
        mListView = (DynamicListView) findViewById(R.id.listView);
        createAlbum = (Button) findViewById(R.id.createAlbum);
        // The right button opens the image picker (see onClick), so the visibility rules below
        // decide who may upload.
        mRight.setText("上传");

        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);

        // Title and upload-button rules: class albums opened from the class screen hide upload.
        // School albums show upload only for the principal role. Class albums without an owner hide upload for
        // principals and parents. Own albums always show it. Another owner's albums hide it and take the
        // owner's name as title.
        if ("ReviseClassActivity".equals(from)) {
            mRight.setVisibility(View.GONE);
            mTitle.setText("班级相册");
        }else{
            mRight.setVisibility(View.VISIBLE);
            mTitle.setText("我的相册");
        }
        if("school".equals(albumType)){
            if(sp.getRole() == RoleType.PRINCIPAL) {
                mRight.setVisibility(View.VISIBLE);
            } else {
                mRight.setVisibility(View.GONE);
            }
            mTitle.setText("园所相册");
            addAlbumText.setText("园所相册尚未创建呢，和家长们一起分享宝宝们在园的快乐与幸福吧!");
        } else if (ownerGuid == null && "class".equals(albumType)){
            addAlbumText.setText("班级相册尚未创建呢，和家长们一起分享宝宝们在园的快乐与幸福吧!");
            mTitle.setText("班级相册");
            if(sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.PARENT){
                mRight.setVisibility(View.GONE);
            }
        } else if (ownerGuid == null && !("class".equals(albumType)) && !"school".equals(albumType)) {
            mRight.setVisibility(View.VISIBLE);
            mTitle.setText("我的相册");
        } else if (ownerGuid != null) {
            mRight.setVisibility(View.GONE);
            mTitle.setText(ownerName+"的相册");
        }
        mTitleBar.setOnClickListener(this);
        mAddAlbum.setOnClickListener(this);
        createAlbum.setOnClickListener(this);
        // Bottom-of-list loading is turned off, and this activity receives both refresh and
        // load-more callbacks through onRefreshOrMore.
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.hideBottomView();
        mListView.setContext(context);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);

        myAdapter = new ReviseMyAlbumsAdapter(this, myAlbums);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and position p opens album p-1, so tapping position 3
                // opens myAlbums[2]. The whole list travels as a Serializable extra, so Album must
                // stay serializable.
                if (position>0 && DoubleClickUtil.onlyOne()) {
                    Intent intent = new Intent(mContext, ReviseMyAlbumDetailActivity.class);
                    intent.putExtra("albumGuid", myAlbums.get(position-1).guid);
                    intent.putExtra("myAlbums", myAlbums);
                    intent.putExtra("albumType", albumType);
                    intent.putExtra("imageCount", myAlbums.get(position-1).imgCount);
                    startActivity(intent);
                }
            }
        });

        // Editing and deleting by long press are offered only for the user's own albums, for the
        // main-teacher role on class albums and for the principal role on school albums.
        if (ownerGuid == null && !("class".equals(albumType)) && !"school".equals(albumType) || (sp.getRole() == RoleType.MAIN_TEACHER && "class".equals(albumType)) || (sp.getRole() == RoleType.PRINCIPAL && "school".equals(albumType))) {
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
                    // A new dialog is built for every long press. The inner listener dismisses it
                    // before acting.
                    final Dialog alertdialog = AlertDialogUtil.getAlertDialog(context);
                    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Guards the index against a list that has shrunk since the press. For
                            // a list of size 2, itemPosition 3 would fail this check and do
                            // nothing.
                            if (itemPosition > 0 && myAlbums.size() >= itemPosition) {
                                final Album album = myAlbums.get(itemPosition-1);
                                alertdialog.dismiss();
                                // Dialog entry 1 is delete, which is offered only for albums with
                                // no images. Entry 0 is edit.
                                if (position == 1) {
                                    String message = "确定删除该相册？";
                                    // A different confirmation text is chosen when the last
                                    // remaining album is deleted outside class mode.
                                    if (myAlbums.size() <= 1 && !"class".equals(albumType)) {
                                        message = "删除最后一个相册后系统会自动创建一个名为<<我的相册>>的默认相册,确定删除？";
                                    }
                                    ToastUtil.showDialogRevise(context, message, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            progressShow("正在删除..");
                                            // The delete endpoint follows the mode: a school
                                            // endpoint, a class endpoint or
                                            // DataConstant.DeleteAlbum for own albums. Each gets
                                            // index itemPosition-1 so the same row can be removed
                                            // on success.
                                            if ("school".equals(albumType)) {
                                                deleteAlbum(itemPosition-1, album.guid, "OwctAlbumInfo/DeleteOwctAlbumInfo/");
                                            }else if ("class".equals(albumType)){
                                                deleteAlbum(itemPosition-1, album.guid, "MyInfo/DeleteClassAlbum/");
                                            }else{
                                                deleteAlbum(itemPosition-1, album.guid, DataConstant.DeleteAlbum);
                                            }
                                        }
                                    });
                                } else if (position == 0) {
                                    // Opens the album editor in update mode, prefilled with the
                                    // album's current fields.
                                    Intent mIntent = new Intent(context, MyPictureNewAlbumRevise.class);
                                    mIntent.putExtra("FLAG", "UPDATEALBUM");
                                    mIntent.putExtra("ItemGuid", album.guid);
                                    mIntent.putExtra("Title", album.title);
                                    mIntent.putExtra("Limit", album.limit);
                                    mIntent.putExtra("Content", album.content);
                                    mIntent.putExtra("albumType", albumType);
                                    startActivity(mIntent);
                                }
                            }
                        }
                    };
                    if (itemPosition>0 && myAlbums.size() >= itemPosition) {
                        Album album = myAlbums.get(itemPosition-1);
                        // Albums that still hold images get only the edit entry, so delete is
                        // reachable only for empty albums.
                        if (album.imgCount == 0) {
                            new AlertDialogUtil(context, alertdialog, "提示", Arrays.asList("编辑相册", "删除相册"), onItemClickListener);
                        } else {
                            new AlertDialogUtil(context, alertdialog, "提示", Arrays.asList("编辑相册"), onItemClickListener);
                        }
                    }
                    // Returning true consumes the long press, so Android does not also deliver the
                    // item click that would open the album.
                    return true;
                }
            });
        }
    }

    /**
     * EventBus delivers UpdateProgress posts to this method on the main thread. It updates the
     * badge for tracked uploads of type 1 or 2, and a finished type-2 upload also refreshes the
     * list.
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        Log.i(TAG, "=====onEvent");
        isSchoolPicture=false;
        UpdateProgress temp = null;
        // The loop does not break, so if several entries share the uid the last one is used. An
        // event whose uid is not in Constant.uploadList skips the badge block.
        for(int i=0;i<Constant.uploadList.size();i++){
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = "+i);
                temp = Constant.uploadList.get(i);
            }
        }
        if (temp != null) {
            if (temp.type == 2 || temp.type == 1) {
                // State 0 shows the total number of queued uploads in the badge.
                if (updateProgress.state == 0) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                    Log.i(TAG, "=====onEvent=== 开始上传");
                } else if (updateProgress.state == 1) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText((updateProgress.totalCount-updateProgress.curCount+1) + " ");
                } else if (updateProgress.state == 2) {
                    mWaitUploadLayout.setVisibility(View.GONE);
                    Log.i(TAG, "=====onEvent=== 上传完成");
                } else {
                    mWaitUploadLayout.setVisibility(View.GONE);
                    Log.i(TAG, "=====onEvent=== 上传失败");
                }
            }
        }

        // State -1 on a type-2 event hides the badge and reloads the list when the network is
        // available. It does not depend on the uid match above.
        if (updateProgress.state == -1 && updateProgress.type==2) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 刷新界面");
            if (NetWorkUtil.isNetworkAvailable(this)) {
                mListView.doRefresh();
            } else {
                showToast("网络无连接");
            }
        } else if (updateProgress.state == -2) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
        }
    }

    /**
     * Badge handling for UpdateFileProgress events. Only tracked entries of type 1 are considered,
     * and state 0 is ignored.
     */
    public void onEventMainThread(UpdateFileProgress updateProgress) {
        isSchoolPicture=true;
        UpdateFileProgress temp = null;
        // Entries are matched by mUid, and as above the last match in Constant.uploadFileList
        // wins.
        for(int i=0;i<Constant.uploadFileList.size();i++){
            if (updateProgress.mUid==Constant.uploadFileList.get(i).mUid) {
                Log.i(TAG, "=====i = "+i);
                temp = Constant.uploadFileList.get(i);
            }
        }
        if (temp != null) {
            if (temp.type == 1 && updateProgress.state != 0) {
                if (updateProgress.state == 1) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText( " " + Constant.uploadFileList.size() + " ");
                }  else if (updateProgress.state == 2){
                    if(Constant.uploadFileList.size()==0){
                        mWaitUploadLayout.setVisibility(View.GONE);
                    }else{
                        mWaitUploadLayout.setVisibility(View.VISIBLE);
                        mWaitUploadNum.setText( " " + Constant.uploadFileList.size() + " ");
                    }

                }else{
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A ReFresh event with state 1 reloads the list. mListView is null-checked because the event
     * may arrive before initView has run.
     */
    public void onEventMainThread(ReFresh reFresh) {
        if (reFresh.state == 1) {
            if (NetWorkUtil.isNetworkAvailable(mContext)) {
                if (mListView != null) {
                    mListView.doRefresh();
                }
            } else {
                showToast("网络无连接");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The picker receives the mode and TAG so it knows which album screen started it.
                Intent intent = new Intent(this, SelectImgsActivityRevise.class);
                intent.putExtra("albumType", albumType);
                intent.putExtra("flag", TAG);
                startActivity(intent);
                break;
            case R.id.titleBar:
                long time = System.currentTimeMillis();
                // Two taps less than 800 ms apart scroll to the top and refresh. Taps at 1000 ms
                // and 1500 ms are 500 ms apart and trigger it, while taps 900 ms apart do not.
                if (time - clickTitleBarTime < 800) {
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = time;
                break;
            case R.id.waitUploadLayout:
                // Opens the detail screen that matches the kind of upload event seen last.
                if(isSchoolPicture){
                    startActivity(new Intent(this, UploadFileDetailSecondActivity.class));
                }else{
                    startActivity(new Intent(this, UploadFileDetailActivity.class));
                }
                break;
            // The header button and the floating create button start the same new-album screen
            // with request code 1. onActivityResult checks only the result code.
            case R.id.addAlbum:
                Intent mIntent = new Intent(getApplicationContext(),MyPictureNewAlbumRevise.class);
                mIntent.putExtra("FLAG", "NEWALBUM");
                mIntent.putExtra("AlbumFlag", "MyUploadAlbum");
                mIntent.putExtra("albumType", albumType);
                startActivityForResult(mIntent, 1);
                break;
            case R.id.createAlbum:
                Intent cIntent = new Intent(getApplicationContext(),MyPictureNewAlbumRevise.class);
                cIntent.putExtra("FLAG", "NEWALBUM");
                cIntent.putExtra("AlbumFlag", "MyUploadAlbum");
                cIntent.putExtra("albumType", albumType);
                startActivityForResult(cIntent, 1);
                break;

        }
    }

    /**
     * resultCode 2 means MyPictureNewAlbumRevise created an album. The returned Intent must carry
     * "newAlbumGuid", "albumName" and "content". The new album is added locally without a network
     * reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "===resultCode="+resultCode);
        if (resultCode == 2) {
            Album album = new Album();
            album.guid = data.getStringExtra("newAlbumGuid");
            album.title = data.getStringExtra("albumName");
            album.content = data.getStringExtra("content");
            album.imgCount = 0;
            // The creation time is set to now so the sort comparator can place the new album among
            // the server-dated ones.
            album.createTimeStr = new DateFormatUtil().dateFormat();
            myAlbums.add(album);
            SortAlbumDateUtil sort = new SortAlbumDateUtil();
            Collections.sort(myAlbums, sort);
            myAdapter.notifyDataSetChanged();
            // A created album means the list is no longer empty, so both empty-state views give
            // way to the list.
            noData.setVisibility(View.GONE);
            mAddAlbumLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Rule for the create-album button, shared with the list loaders and the scroll
            // receiver: school albums need the principal role, class albums need the main-teacher or teacher role, own albums
            // always show it.
            if("school".equals(albumType)){
                if(sp.getRole() == RoleType.PRINCIPAL) {
                    createAlbum.setVisibility(View.VISIBLE);
                } else {
                    createAlbum.setVisibility(View.GONE);
                }
            }else if("class".equals(albumType)){
                if(sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
                    createAlbum.setVisibility(View.VISIBLE);
                } else {
                    createAlbum.setVisibility(View.GONE);
                }
            }else{
                createAlbum.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes one album on the server through the given endpoint. On a reply whose text contains
     * "true", it removes index itemPosition from myAlbums. The progress dialog opened before the
     * call is always dismissed in the callback.
     */
    private void deleteAlbum(final int itemPosition, String albumGuid, String interfaceName){
        NetAPIManager.requestReturnStrGet(context, interfaceName, albumGuid, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1) {
                    if (obj!=null) {
                        String result = (String)obj;
                        // Success is read from the raw response text, so any body containing
                        // "true" counts. Any other reply, null body or non-1 code shows the same
                        // failure toast and leaves the list unchanged.
                        if (result.contains("true")) {
                            myAlbums.remove(itemPosition);
                            myAdapter.notifyDataSetChanged();
                            // Deleting the last class or school album switches to the create-album
                            // prompt and hides both the upload and the create buttons. Own albums
                            // keep the empty list showing.
                            if ("class".equals(albumType) || "school".equals(albumType)) {
                                if (myAlbums.size() == 0) {
                                    mAddAlbumLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                    mRight.setVisibility(View.GONE);
                                    createAlbum.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            showToast("删除失败,过会儿再试试吧");
                        }
                    } else {
                        showToast("删除失败,过会儿再试试吧");
                    }
                } else {
                    showToast("删除失败,过会儿再试试吧");
                }
            }
        });
    }

    /**
     * Loads the current user's own albums in one request keyed by the user guid. A page-1 reply
     * replaces the list, and the reply also sets the empty-state and create-button visibility.
     */
    private void getMyAlbums() {
        // Without a user guid no request is made. The refresh and load-more indicators are still
        // stopped so the list does not stay spinning.
        if (TextUtils.isEmpty(sp.getGuid())) {
            progressDismiss();
            if (mListView != null) {
                mListView.doneMore();
                mListView.doneRefresh();
            }
            return;
        }
        String prams = sp.getGuid();
        NetAPIManager.requestReturnStrGet(this, "MyInfo/GetMyAllAlbums/", prams, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // mListView is checked because the reply can arrive after the views are gone. A
                // failed or empty reply only stops the indicators.
                if (code == 1 && obj != null && mListView!=null) {
                    ArrayList<Album> albums = (ArrayList<Album>) JSON.parseArray((String) obj, Album.class);
                    if (PAGEINDEX == 1) {
                        // The raw reply is cached before parsing succeeds, so loadData will later
                        // read whatever text the server sent.
                        FileUtil.writeFile(context, (String) obj, sp.getGuid()+"/GetMyAllAlbums");
                        // A null parse result on page 1 leaves the current albums in place rather
                        // than clearing them.
                        if (albums!=null) {
                            if (myAlbums.size() > 0) {
                                myAlbums.clear();
                                myAlbums.addAll(albums);
                            } else {
                                myAlbums.addAll(albums);
                            }
                        }
                    } else {
                        myAlbums.addAll(albums);
                    }
                    SortAlbumDateUtil sort = new SortAlbumDateUtil();
                    Collections.sort(myAlbums, sort);

                    // Both indicators are stopped whichever kind of load was in progress.
                    mListView.doneRefresh();
                    mListView.doneMore();
                    myAdapter.notifyDataSetChanged();
                    // For an empty list, the parent role sees the create-album prompt and every other role
                    // sees the no-data image.
                    if (myAlbums.size() == 0) {
                        if (sp.getRole() == RoleType.PARENT) {
                            mAddAlbumLayout.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                        mListView.setVisibility(View.GONE);
                        createAlbum.setVisibility(View.GONE);
                    } else {
                        mAddAlbumLayout.setVisibility(View.GONE);
                        noData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if("school".equals(albumType)){
                            if(sp.getRole() == RoleType.PRINCIPAL) {
                                createAlbum.setVisibility(View.VISIBLE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                            }
                        }else if("class".equals(albumType)){
                            if(sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
                                createAlbum.setVisibility(View.VISIBLE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                            }
                        }else{
                            createAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mListView != null) {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });
    }

    /**
     * Loads the albums of one class. It uses the classGuid extra when one was passed and the
     * user's own class guid from sp otherwise. It also updates the empty-state views, the create
     * button and the upload button by role.
     */
    private void getClassAlbums() {
        String prams;
        // With no classGuid extra and no class guid in sp there is nothing to load, so only the
        // indicators are stopped.
        if (classGuid == null) {
            if (TextUtils.isEmpty(sp.getClassGuid())) {
                progressDismiss();
                if (mListView != null) {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
                return;
            }
            prams = sp.getClassGuid();
        }else{
            prams = classGuid;
        }
        NetAPIManager.requestReturnStrGet(this, "MyInfo/GetClassAllAlbum/", prams, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null && mListView!=null) {
                    ArrayList<Album> albums = null;
                    try {
                        albums = (ArrayList<Album>) JSON.parseArray((String) obj, Album.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cache file is keyed by the same class guid that was requested, so each
                    // class has its own cache.
                    if (PAGEINDEX == 1) {
                        if (classGuid == null) {
                            FileUtil.writeFile(context, (String) obj, sp.getClassGuid()+"/GetClassAllAlbum");
                        }else{
                            FileUtil.writeFile(context, (String) obj, classGuid+"/GetClassAllAlbum");
                        }
                        if (albums!=null) {
                            if (myAlbums.size() > 0) {
                                myAlbums.clear();
                                myAlbums.addAll(albums);
                            } else {
                                myAlbums.addAll(albums);
                            }
                        }
                    } else if(albums!=null){
                        myAlbums.addAll(albums);
                    }
                    // Main teachers and teachers get the create-album prompt for an empty class. The upload
                    // button is shown for them only when albums exist.
                    if(myAlbums.size()==0 && (sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole()==RoleType.TEACHER)){
                        mAddAlbumLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mRight.setVisibility(View.GONE);
                        createAlbum.setVisibility(View.GONE);
                    }else{
                        mAddAlbumLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if("school".equals(albumType)){
                            if(sp.getRole() == RoleType.PRINCIPAL) {
                                createAlbum.setVisibility(View.VISIBLE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                            }
                        }else if("class".equals(albumType)){
                            if(sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
                                createAlbum.setVisibility(View.VISIBLE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                            }
                        }else{
                            createAlbum.setVisibility(View.VISIBLE);
                        }
                        if(sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole()==RoleType.TEACHER){
                            mRight.setVisibility(View.VISIBLE);
                        }
                    }
                    // Applied after the role block. For a parent with no albums, the role block
                    // first shows the list and hides the create button, then this step shows the
                    // no-data image and hides the list again. Roles other than teacher, principal
                    // or parent keep an empty visible list.
                    if(myAlbums.size()>0){
                        noData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }else if(sp.getRole()==RoleType.PRINCIPAL || sp.getRole() == RoleType.PARENT){
                        noData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // Sorting happens after the visibility changes and before the adapter is
                    // notified.
                    SortAlbumDateUtil sort = new SortAlbumDateUtil();
                    Collections.sort(myAlbums, sort);
                    mListView.doneRefresh();
                    mListView.doneMore();
                    myAdapter.notifyDataSetChanged();
                } else if (mListView != null) {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });
    }

    /**
     * Loads school albums with an empty request parameter. The result is cached under the current
     * user's guid, and the visibility rules for an empty or filled list are applied by role.
     */
    private void getSchoolAlbums() {
        // The progress dialog is dismissed before the request is sent, so no dialog stays up while
        // it runs.
        progressDismiss();
        NetAPIManager.requestReturnStrGet(this, "OwctAlbumInfo/GetOwctAlbumInfoList", "", new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null && mListView!=null) {
                    ArrayList<Album> albums = (ArrayList<Album>) JSON.parseArray((String) obj, Album.class);
                    if (PAGEINDEX == 1) {
                        FileUtil.writeFile(context, (String) obj, sp.getGuid()+"/GetOwctAlbumInfoList");
                        if (albums!=null) {
                            if (myAlbums.size() > 0) {
                                myAlbums.clear();
                                myAlbums.addAll(albums);
                            } else {
                                myAlbums.addAll(albums);
                            }
                        }
                    } else {
                        myAlbums.addAll(albums);
                    }
                    SortAlbumDateUtil sort = new SortAlbumDateUtil();
                    Collections.sort(myAlbums, sort);
                    mListView.doneRefresh();
                    mListView.doneMore();
                    myAdapter.notifyDataSetChanged();
                    // For an empty list, the principal role sees the create-album prompt and every other role
                    // sees the no-data image.
                    if (myAlbums.size() == 0) {
                        if(sp.getRole()==RoleType.PRINCIPAL){
                            mAddAlbumLayout.setVisibility(View.VISIBLE);
                        }else{
                            noData.setVisibility(View.VISIBLE);
                        }
                        mListView.setVisibility(View.GONE);
                        createAlbum.setVisibility(View.GONE);
                    } else {
                        mAddAlbumLayout.setVisibility(View.GONE);
                        noData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if("school".equals(albumType)){
                            if(sp.getRole() == RoleType.PRINCIPAL) {
                                createAlbum.setVisibility(View.VISIBLE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                            }
                        }else if("class".equals(albumType)){
                            if(sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
                                createAlbum.setVisibility(View.VISIBLE);
                            } else {
                                createAlbum.setVisibility(View.GONE);
                            }
                        }else{
                            createAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mListView != null) {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });

    }

    /**
     * Both registrations from onCreate are removed before super.onDestroy. Glide's memory cache is
     * then cleared to free the album thumbnails.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            PAGEINDEX = 1;
            if ("school".equals(albumType)) {
                getSchoolAlbums();
            }else if ("ReviseClassActivity".equals(from) || "class".equals(albumType)) {
                getClassAlbums();
            } else {
                getMyAlbums();
            }
        } else {
            // all albums arrive in one page, so loading more only ends the list
            mListView.doneMore();
            // The footer is swapped for the bottom view, and further load-more calls are turned
            // off.
            mListView.removeFooterView();
            mListView.showBottomView();
            mListView.setIsCanDoMore(false);
        }
        return false;
    }

    /**
     * Listens for the list's scroll-start and scroll-stop broadcasts and for the upload-finished
     * action. Each is handled in broadcastReceiver.
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
        intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
        intentFilter.addAction("action_upload_finished");
        registerReceiver(broadcastReceiver, intentFilter);  //注册通知
    }

    /**
     * While the list scrolls the floating create button is hidden. When scrolling stops it is
     * restored by the role rule for the mode, and a finished upload hides the badge and reloads
     * the list.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG,"滑动相册列表");
            // Scroll start always hides the create button, whatever the role.
            if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
                createAlbum.setVisibility(View.GONE);
            }
            // Scroll stop shows the button again for own albums, for principals in school mode and
            // for main teachers and teachers in class mode.
            if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
                if ("school".equals(albumType)) {
                    if(sp.getRole() == RoleType.PRINCIPAL) {
                        createAlbum.setVisibility(View.VISIBLE);
                    } else {
                        createAlbum.setVisibility(View.GONE);
                    }
                } else if ("class".equals(albumType)) {
                    if (sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER){
                        createAlbum.setVisibility(View.VISIBLE);
                    } else {
                        createAlbum.setVisibility(View.GONE);
                    }
                } else {
                    createAlbum.setVisibility(View.VISIBLE);
                }
            }
            // A finished upload clears the badge and refreshes the list, or shows a toast when
            // there is no network.
            if(action.equals("action_upload_finished")){
                mWaitUploadLayout.setVisibility(View.GONE);
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    mListView.doRefresh();
                }else{
                    showToast("网络无连接");
                }
            }
        }
    };
}

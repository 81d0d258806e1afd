/*
 * Lets a user write a post with text and either up to nine photos or one recorded video, then
 * publishes it. photoList holds the chosen media paths followed by the ANKE sentinel, which the
 * grid draws as the add tile. Picker, camera and recorder results arrive in onActivityResult and
 * rewrite photoList, and the media sheet's buttons and each cell's cancel button are handled in
 * onClick. A text-only post goes straight to the server. A post with media goes to
 * UploadFileServieRevise, and the screen then follows UpdateProgress events over EventBus, posting
 * cacheData and finishing on success. initData must run before any of this, because it creates the
 * list, the adapter and the cache.
 */
package com.oblenix.app.activity.revise.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMediaRecorderActivity;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.CommunityIndexTopData;
import com.oblenix.app.model.eventbus.Permission;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.PhotoUtilNew;
import com.oblenix.app.util.SelectMediaActionSheet;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.PopupWindowBaseActionSheet;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The grid's cancel buttons use this activity as their click listener, and the media sheet is
 * constructed with it too, so their ids are routed through onClick.
 */
public class ClockEditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ClockEditActivity.class.getSimpleName();
    /**
     * Request code for the recorder screen; onActivityResult treats every code other than this one
     * and the picker's code as a camera return.
     */
    private static final int MEDIA_RECORDER = 111;
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.edit)
    EditText mEdit;
    @Bind(R.id.photoGrid)
    GridView mPhotoGrid;
    private CommonAdapter<String> gridAdapter;
    private PopupWindowBaseActionSheet mPopupWindowBaseActionSheet;
    /**
     * Stays 0 until initData computes the cell size.
     */
    private int imageWidth = 0;
    private ArrayList<String> photoList;
    private PhotoUtilNew photoUtilNew;
    /**
     * Sentinel entry kept last in photoList to mark the add tile; it is stripped before lists go
     * to the picker, the preview or the upload.
     */
    private static final String ANKE = "anke";

    /**
     * 要上传的图片先缓存起来
     */

    private CommunityIndexTopData cacheData;
    /**
     * Identifies this screen's upload in Constant.uploadList and in UpdateProgress events; it is
     * null until publish starts an upload, so success events for other uploads do not close this
     * screen.
     */
    private UUID uid = null;
    private boolean isVideo = false;
    @Bind(R.id.waitUploadNum)
    TextView mWaitUploadNum;
    @Bind(R.id.waitUploadLayout)
    LinearLayout mWaitUploadLayout;


    /**
     * The title becomes the header text, and categoryGuid is sent by both the text and the media
     * publish paths.
     */
    public static void startEdit(Context context, String title, String categoryGuid) {
        Intent intent = new Intent(context, ClockEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("categoryGuid", categoryGuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_edit);
        // Registration pairs with the unregister in onDestroy; while registered, EventBus delivers
        // UpdateProgress and Permission events to the onEventMainThread methods.
        EventBus.getDefault().register(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        // initData and initView wait until the main queue is idle; returning false runs them once.
        // photoList, gridAdapter and cacheData stay null until then, unless an earlier activity
        // result has already set them up.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (photoUtilNew == null) {
                    initData();
                    initView();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        cacheData = new CommunityIndexTopData();
        // Width of one of three square cells. For example, on a 1080 px screen where dipToPx turns
        // 28 dp into 84 px, (1080 - 84) / 3 gives 332 px.
        imageWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, 28)) / 3;
        photoList = new ArrayList<>();
        // The list starts as just the sentinel, so the grid first shows only the add tile.
        photoList.add(ANKE);
        photoUtilNew = new PhotoUtilNew(this);
        gridAdapter = new CommonAdapter<String>(context, R.layout.adapter_item_piture, photoList) {

            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                //最后一个图片的位置
                int size = photoList.size();
                // The add-tile image is used only for a sentinel in the last position; every other
                // cell shows its path with a visible cancel button.
                if (position == size - 1 && ANKE.equals(photoList.get(position))) {
                    viewHolder.setVisible(R.id.cancel, false);
                    MyImageLoader.loadLocalImage(getApplicationContext(), (ImageView) viewHolder.getView(R.id.image),
                            R.drawable.community_select_image);
                } else {
                    viewHolder.setVisible(R.id.cancel, true);
                    BaseApplication.displayPictureImage((ImageView) viewHolder.getView(R.id.image), item);
                }
                //设置Layout
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
                viewHolder.getView(R.id.image).setLayoutParams(layoutParams);
                //设置删除按钮
                viewHolder.setTag(R.id.cancel, item);
                viewHolder.setOnClickListener(R.id.cancel, ClockEditActivity.this);
                //设置播放按钮
                if (item.endsWith(".mp4")) {
                    viewHolder.setVisible(R.id.playImage, true);
                } else {
                    viewHolder.setVisible(R.id.playImage, false);
                }
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText(getIntent().getStringExtra("title"));
        mRight.setText("发布");
        mPhotoGrid.setAdapter(gridAdapter);
        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //最后一个图片的位置
                int size = photoList.size();
                // The last cell is the add tile; the sheet is only created here, so code outside
                // the sheet's own buttons checks mPopupWindowBaseActionSheet for null first.
                if (position == size - 1) {
                    if (mPopupWindowBaseActionSheet == null) {
                        mPopupWindowBaseActionSheet = new SelectMediaActionSheet(context, mPhotoGrid, ClockEditActivity.this);
                    } else {
                        mPopupWindowBaseActionSheet.show();
                    }
                } else if (photoList.get(0).endsWith(".mp4") && position == 0) {
                    ReviseVideoPlayActivity.startPlay(context);
                } else {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.addAll(photoList);
                    // Dropping the sentinel keeps preview indexes equal to grid positions: with
                    // [a, b, ANKE], tapping position 1 previews b.
                    urls.remove(size - 1);
                    ReviseViewPictureActivity.startPreview(context, urls, null, "view", position);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initializes here if the idle handler has not run yet, because every branch below uses
        // photoUtilNew, photoList or gridAdapter.
        if (photoUtilNew == null) {
            initData();
            initView();
        }
        if (requestCode == PhotoUtilNew.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            // On a non-empty pick the whole list is replaced, not appended to, and the sentinel is
            // added back last.
            List<String> list = photoUtilNew.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
            if (list != null && list.size() > 0) {
                if (mPopupWindowBaseActionSheet != null) {
                    ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.takeVideo, false);
                }
                isVideo = false;
                photoList.clear();
                photoList.addAll(list);
                photoList.add(ANKE);
                gridAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == MEDIA_RECORDER) {
            // Only MEDIA_RESULTCODE accepts the clip; the grid then holds just Constant.VIDEO_PATH
            // and the sentinel, and any earlier photos are dropped.
            if (resultCode == ReviseMediaRecorderActivity.MEDIA_RESULTCODE) {
                if (mPopupWindowBaseActionSheet != null) {
                    ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.takePhoto, false);
                    ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.selectPhoto, false);
                }
                photoList.clear();
                photoList.add(Constant.VIDEO_PATH);
                photoList.add(ANKE);
                gridAdapter.notifyDataSetChanged();
            } else if (resultCode == ReviseMediaRecorderActivity.MEDIA_NO_RESULTCODE) {
                showToast("视频录制失败");
            }
        } else {
            // Every other request code counts as a camera return, and the stored camera permission
            // flag is set to true.
            sp.setCameraPermission(true);
            String picPath = photoUtilNew.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
            // A null path or a zero-length file adds nothing; File.length also returns 0 for a
            // missing file.
            if (picPath != null && (new File(picPath)).length() != 0) {
                if (mPopupWindowBaseActionSheet != null) {
                    ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.takeVideo, false);
                }
                isVideo = false;
                // The photo is inserted just before the sentinel: [a, ANKE] becomes [a, new,
                // ANKE].
                photoList.add(photoList.size() - 1, picPath);
                gridAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.left, R.id.right, R.id.title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                publish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The tag is the path that convert stored on this cancel button.
                String url = (String) v.getTag();
                int size = photoList.size();
                if ((!TextUtils.isEmpty(url)) && (!ANKE.equals(url))) {
                    // The loop stops before the last index, so the sentinel is never removed, and
                    // the break removes only the first matching entry.
                    for (int i = 0; i < size - 1; i++) {
                        if (url.equals(photoList.get(i))) {
                            photoList.remove(i);
                            // size was read before the removal, so a value of 2 means the only
                            // media item is now gone; all three sheet options are then switched
                            // back on.
                            if (size == 2 && mPopupWindowBaseActionSheet != null) {
                                ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.takeVideo,
                                        true);
                                ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.takePhoto,
                                        true);
                                ((SelectMediaActionSheet) mPopupWindowBaseActionSheet).setEnabled(R.id.selectPhoto,
                                        true);
                            }
                            gridAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case R.id.takeVideo:
                // These ids come from the sheet's own buttons, so the sheet already exists when
                // they arrive.
                mPopupWindowBaseActionSheet.dismiss();
                if (SDCardUtil.isSDCardCanUse(context)) {
                    startActivityForResult(new Intent(this, ReviseMediaRecorderActivity.class), MEDIA_RECORDER);
                }
                break;
            case R.id.cancelSelect:
                mPopupWindowBaseActionSheet.dismiss();
                break;
            case R.id.takePhoto:
                mPopupWindowBaseActionSheet.dismiss();
                if (SDCardUtil.isSDCardCanUse(context)) {
                    // The limit counts the sentinel: nine photos plus ANKE make size 10, which
                    // blocks a tenth photo.
                    if (photoList.size() < 10) {
                        if (sp.getCameraPermission()) {
                            // A lone video is removed before the camera opens so photos and video
                            // do not mix, and the grid is refreshed at once.
                            if (photoList.size() == 2) {
                                if (photoList.get(0).endsWith(".mp4")) {
                                    photoList.remove(0);
                                    gridAdapter.notifyDataSetChanged();
                                }
                            }
                            photoUtilNew.takePhoto();
                        } else {
                            // Shown when the stored camera flag is false; the flag is set to true
                            // in onActivityResult when a camera return arrives.
                            ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
                        }
                    } else {
                        showToast("一次最多上传9张图片...");
                    }
                }
                break;
            case R.id.selectPhoto:
                mPopupWindowBaseActionSheet.dismiss();
                if (SDCardUtil.isSDCardCanUse(context)) {
                    if (photoList.size() == 2) {
                        if (photoList.get(0).endsWith(".mp4")) {
                            photoList.remove(0);
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                    // A copy of the list without the sentinel is passed so the picker can start
                    // from the current photos; it allows at most 9 picks.
                    photoUtilNew.pickMultiPhotos(removeUrl(new ArrayList<>(photoList), ANKE), 9, true);
                }
                break;
        }
    }

    /**
     * Removes only the first occurrence of url from the given list, does nothing when it is
     * absent, and returns the same list object.
     */
    private ArrayList<String> removeUrl(ArrayList<String> list, String url) {
        if (list.contains(url)) {
            list.remove(url);
        }
        return list;
    }

    /**
     * 发表
     */
    private void publish() {
        String contentStr = mEdit.getText().toString().trim();
        int size = photoList.size();
        // A size of 1 means only the sentinel is present, so an empty text with no media is
        // refused.
        if (TextUtils.isEmpty(contentStr) && size == 1) {
            showToast("请添加内容");
        } else {
            progressShow("正在发表...");
            // Media present goes through the upload service; a text-only post is sent directly in
            // addTextCommunityNote.
            if (size > 1) {
                ArrayList<String> tempList = new ArrayList<>(size);
                tempList.addAll(photoList);
                // Removes the sentinel, leaving only the media paths to upload.
                tempList.remove(size - 1);
                uid = UUID.randomUUID();
                // A progress entry is registered in the shared Constant.uploadList under the new
                // uid before the service starts, so onEventMainThread can match later events to
                // it.
                UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0,
                        photoList.get(0), 0, 0);
                updateProgress.uid = uid;
                Constant.uploadList.add(updateProgress);
                // The cache is filled before the upload begins; it is posted over EventBus only
                // when this upload reports success.
                initCacheData(contentStr, tempList);
                Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
                uploadImgIntent.putExtra("type", "community");
                uploadImgIntent.putExtra("uid", uid);
                uploadImgIntent.putExtra("title", "");
                uploadImgIntent.putExtra("categoryGuid", getIntent().getStringExtra("categoryGuid"));
                uploadImgIntent.putExtra("content", contentStr);
                uploadImgIntent.putExtra("photoList", tempList);
                startService(uploadImgIntent);
            } else {
                addTextCommunityNote(contentStr);
            }
        }
    }

    /**
     * 初始化缓存数据
     *
     * @param contentStr
     */
    private void initCacheData(String contentStr, ArrayList<String> tempList) {
        cacheData.content = contentStr;
        int tempSize = tempList.size();
        // A single .mp4 goes to videos. Any other list is joined with commas, so [a, b] becomes
        // "a,b", and the same string is stored as both imgs and thumbImgs.
        if (tempSize == 1 && tempList.get(0).endsWith(".mp4")) {
            cacheData.videos = tempList.get(0);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tempSize; i++) {
                if (i == tempSize - 1) {
                    builder.append(tempList.get(i));
                } else {
                    builder.append(tempList.get(i)).append(",");
                }
            }
            cacheData.imgs = builder.toString();
            cacheData.thumbImgs = builder.toString();
        }
        cacheData.title = "";
        cacheData.categoryGuid = getIntent().getStringExtra("categoryGuid");
        cacheData.pubTimeStr = DateFormatUtil.dateFormat();
        cacheData.isTop = 0;
        cacheData.reviewTimes = 0;
        cacheData.praiseTimes = 0;
        // Marks the entry as a local cache item; it gets the current time and the user's stored
        // name, with empty counters.
        cacheData.guid = "cache";
        cacheData.userName = sp.getName();
    }

    private void addTextCommunityNote(String contentStr) {
        String categoryGuid = getIntent().getStringExtra("categoryGuid");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", "");
        params.put("categoryGuid", categoryGuid);
        params.put("content", contentStr);
        params.put("isV1", "1");
        progressShow("正在发表..");
        // Success needs numType 1 and a non-null result whose string form contains "true"; every
        // other outcome shows the failure toast, and the progress dialog is dismissed on every
        // path.
        NetAPIManager.requestReturnStrPost(this, "Parent/PubParentArtic", params, new DataCallBack() {
            @Override
            public void processData(int numType, String strResult, Object objResult) {
                if (numType == 1 && objResult != null) {
                    if (!TextUtils.isEmpty(objResult.toString())) {
                        if (objResult.toString().contains("true")) {
                            showToast("发表成功");
                            finish();
                        } else {
                            showToast("发表失败,待会儿再试试吧");
                        }
                    } else {
                        showToast("发表失败,待会儿再试试吧");
                    }
                    progressDismiss();
                } else {
                    showToast("发表失败,待会儿再试试吧");
                    progressDismiss();
                }
            }
        });
    }

    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        // Searches the shared list for the entry with this event's uid; the last match wins, and
        // the branch below reads type and mediaType from that entry, not from the event.
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                temp = Constant.uploadList.get(i);
            }
        }
        // States 0 and 1 show the waiting badge with the list size, state 2 hides it, and state 3
        // hides it and reports a failed photo (mediaType 0) or video (mediaType 1).
        if (temp != null && temp.type == 0) {
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                // For example, curCount 2 and totalCount 5 show the message with "(2/5)".
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 3) {
                mWaitUploadLayout.setVisibility(View.GONE);
                if (temp.mediaType == 0) {
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                } else if (temp.mediaType == 1) {
                    showToast("视频上传失败");
                }
            }
        }
        // Only this screen's type 0 upload ending with -1 posts cacheData and closes the screen,
        // and -2 only hides progress.
        if (updateProgress.type == 0 && updateProgress.state == -1 && updateProgress.uid.equals(uid)) {
            mWaitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
            EventBus.getDefault().post(cacheData);
            finish();
        } else if (updateProgress.state == -2 && updateProgress.type == 0) {
            mWaitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
        }
    }

    public void onEventMainThread(Permission permission) {
        // Only type 0 shows the camera-permission dialog; other types are ignored.
        if (permission.type == 0) {
            ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
        }
    }
}

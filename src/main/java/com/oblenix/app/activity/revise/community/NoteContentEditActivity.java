/*
 * Lets the user write a community post: a title, a rich-text body, and photos inserted into the
 * body. Photos picked from the gallery are inserted into the editor, and photoList is kept to
 * match the paths still in the editor's HTML. Publishing checks the title and body length. A post
 * with no photos is posted straight to the server. A post with photos is handed to an upload
 * service, which reports back through EventBus UpdateProgress events matched by a random uid.
 * Keyboard show and hide callbacks toggle the image bar and restore the scroll position.
 */
package com.oblenix.app.activity.revise.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.JsUtils;
import com.oblenix.app.util.PhotoUtilNew;
import com.oblenix.app.util.SoftInputHelper;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.richedit.RichEditor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class NoteContentEditActivity extends BaseActivity implements SoftInputHelper.SoftInputListener{
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.noteTitle)
    EditText noteTitle;
    @Bind(R.id.content)
    RichEditor content;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.waitUploadNum)
    TextView waitUploadNum;
    @Bind(R.id.waitUploadLayout)
    LinearLayout waitUploadLayout;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.imageLayout)
    LinearLayout imageLayout;

    /**
     * photoList holds the picked image paths. It is passed to the picker as the current selection
     * and to the upload service as the files to send.
     */
    private PhotoUtilNew photoUtilNew;//拍照功能类
    private ArrayList<String> photoList;//保存图片路径的集合
    private SoftInputHelper softInputHelper;
    /**
     * Set only when an upload with photos starts. Progress events carrying this uid are the ones
     * that may close the screen.
     */
    private UUID uid = null;
    private Handler mHandler = new Handler();
    /**
     * Scroll offset saved when the keyboard opens, so it can be restored once the layout has
     * resized.
     */
    private int webViewHeight;
    /**
     * Starts true, so the image bar stays hidden until focus leaves the title field.
     */
    private boolean titleFocus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView, because initView uses the bound views. The
        // EventBus registration made here is undone in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_content_edit);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        AndroidBug5497Workaround.assistActivity(this);
        softInputHelper = new SoftInputHelper(this);

        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        photoList = new ArrayList<>();
        photoUtilNew = new PhotoUtilNew(this);
    }

    /**
     * How many entries of the picked-photo list are already inserted into the editor.
     */
    private int photos;
    /**
     * Latest HTML reported by the editor. It stays null until the first text change, and both the
     * photo pruning and the body check rely on it.
     */
    private String contentStr;

    @Override
    protected void initView() {
        super.initView();
        title.setText("发表帖子");
        right.setText("发表");

        // Sets the editor's height, font size, colour, padding and placeholder. The WebView
        // settings that follow enable JavaScript, app cache, database and DOM storage.
        content.setEditorHeight(150);
        content.setEditorFontSize(16);
        content.setEditorFontColor(0xFF323232);
        content.setPadding(10, 10, 10, 10);
        content.setPlaceholder("在此输入详情");
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setAppCacheEnabled(true);
        content.getSettings().setDatabaseEnabled(true);
        content.getSettings().setDomStorageEnabled(true);

        content.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                contentStr = text;
            }
        });

        // The image button only makes sense inside the body, so focusing the title hides the bar.
        // titleFocus also keeps show() from bringing the bar back while the title has focus.
        noteTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imageLayout.setVisibility(View.GONE);
                    titleFocus = true;
                }else{
                    titleFocus = false;
                }
            }
        });
    }

    @OnClick({R.id.left,R.id.right,R.id.image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                addCommunityNote();
                break;
            case R.id.image:
                // The picker opens only when the SD card is usable. removePhotoUrl runs first so
                // the preselected list matches the editor, and the pick is capped at 6 photos.
                if (SDCardUtil.isSDCardCanUse(context)) {
                    removePhotoUrl();
                    photoUtilNew.pickMultiPhotos(photoList, 6);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: photoList is [a,b] and the picker returns [a,b,c]. Only c is inserted, photos
        // becomes 3, and photoList becomes [a,b,c]. A null result leaves the editor and the list
        // unchanged.
        if (requestCode == PhotoUtilNew.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            List<String> list = photoUtilNew.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
            if (list != null) {
                // Only new picks are inserted: paths already in photoList are in the editor and
                // are skipped. photos becomes the size of the result.
                for (int i = 0; i < list.size(); i++) {
                    String str = list.get(i);
                    if (!photoList.contains(str)) {
                        content.insertImage(str, "local");
                    }
                }
                photos = list.size();
            }

            if (list != null) {
                photoList.clear();
                photoList.addAll(list);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addCommunityNote() {
        // The title is trimmed before its length is checked. Example: "  ab  " has length 2 and is
        // rejected, and only lengths 4 to 20 pass.
        String mTitle = noteTitle.getText().toString().trim();
        // Pruning first means that images deleted from the body are neither uploaded nor counted.
        removePhotoUrl();
        int titleLength = mTitle.length();
        if(titleLength < 4){
            showToast("标题不能少于4个字");
            return;
        }
        if(titleLength > 20){
            showToast("标题不能多于20个字");
            return;
        }

        // The 15-character minimum applies only to the text taken from the HTML. When that text is
        // empty, the check is skipped and publishing goes on.
        String chinesStr = JsUtils.getChineseFromHtml(contentStr);
        if (!TextUtils.isEmpty(chinesStr)){
            if(chinesStr.length() < 15){
                showToast("正文内容不能少于15个字");
                return;
            }
        }

        progressShow("正在发表...");
        // An UpdateProgress entry with the new uid is added to the shared Constant.uploadList
        // before the service starts, so that onEventMainThread can find it. The service gets the
        // title, category, HTML and photo paths.
        if (photoList.size() > 0) {
            uid = UUID.randomUUID();
            UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 0, 0);
            updateProgress.uid = uid;
            Constant.uploadList.add(updateProgress);
            Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
            uploadImgIntent.putExtra("type", "community");
            uploadImgIntent.putExtra("uid", uid);
            uploadImgIntent.putExtra("title", mTitle);
            uploadImgIntent.putExtra("categoryGuid", getIntent().getStringExtra("categoryGuid"));
            uploadImgIntent.putExtra("content",contentStr);
            uploadImgIntent.putExtra("photoList", photoList);
            startService(uploadImgIntent);
        } else {
            addTextCommunityNote(mTitle);
        }
    }

    /**
     * Posts the title, the category taken from the launching intent, and the HTML body as form
     * fields.
     */
    private void addTextCommunityNote(String title) {
        String categoryGuid = getIntent().getStringExtra("categoryGuid");
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("categoryGuid", categoryGuid);
        params.put("content", contentStr);
        progressShow("正在发表..");
        NetAPIManager.requestReturnStrPost(this, "Parent/PubParentArtic", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // The post counts as published only when code is 1, obj is not null and its text
                // contains "true". Any other reply shows a failure toast and keeps the screen
                // open. The progress dialog is dismissed in both cases.
                if (code == 1 && obj != null) {
                    if(!TextUtils.isEmpty(obj.toString()) && obj.toString().contains("true")){
                        showToast("发表成功");
                        finish();
                    }else{
                        showToast("发表失败,待会儿再试试吧");
                    }
                } else {
                    showToast("发表失败,待会儿再试试吧");
                }
                progressDismiss();
            }
        });
    }

    // Drops picked photos that are no longer present in the editor content
    private void removePhotoUrl() {
        // Paths are collected into temp and then removed, which avoids changing photoList while
        // looping over it. When contentStr is null or empty, nothing is removed. photos is then
        // set to the size of the pruned list.
        if(photoList != null && photoList.size() != 0){
            ArrayList<String> temp = new ArrayList<>();
            for(String path : photoList){
                if(!TextUtils.isEmpty(contentStr) && !contentStr.contains(path)){
                    temp.add(path);
                }
            }
            photoList.removeAll(temp);
            photos = photoList.size();
        }
    }

    /**
     * Delivered on the main thread for every UpdateProgress posted. The stored entry with the same
     * uid is looked up in Constant.uploadList; if several match, the last one is used.
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                temp = Constant.uploadList.get(i);
            }
        }
        // Applies only when the stored entry has type 0. States 0 and 1 show the waiting bar with
        // the queue size, and 1 and 2 update the dialog with the current and total counts. State 3
        // reports a failure by mediaType: 0 names the image number, and 1 names a video.
        if (temp != null && temp.type == 0) {
            if (updateProgress.state == 0) {
                waitUploadLayout.setVisibility(View.VISIBLE);
                waitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 1) {
                waitUploadLayout.setVisibility(View.VISIBLE);
                waitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 2) {
                waitUploadLayout.setVisibility(View.GONE);
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 3) {
                waitUploadLayout.setVisibility(View.GONE);
                if (temp.mediaType == 0) {
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                } else if (temp.mediaType == 1) {
                    showToast("视频上传失败");
                }
            }
        }
        // State -1 of this screen's own upload closes the screen; -2 only drops the progress
        // dialog.
        if (updateProgress.type == 0 && updateProgress.state == -1 && updateProgress.uid.equals(uid)) {
            waitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
            finish();
        } else if (updateProgress.state == -2 && updateProgress.type == 0) {
            waitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (softInputHelper != null) {
            softInputHelper.addGlobalLayoutListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (softInputHelper != null) {
            softInputHelper.removeGlobalLayoutListener();
        }
    }

    /**
     * Keyboard-open callback. The 100 ms delay lets the layout settle after the resize before the
     * bar is shown and both views are scrolled back to the saved offset.
     */
    @Override
    public void show() {
        webViewHeight = scrollView.getScrollY();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!titleFocus){
                    imageLayout.setVisibility(View.VISIBLE);
                }
                content.scrollTo(0, webViewHeight);
                scrollView.scrollTo(0, webViewHeight);
            }
        }, 100);
    }

    @Override
    public void hide() {
        imageLayout.setVisibility(View.GONE);
    }

    public class MJavascriptInterface {
        private Context context;
        private ArrayList<String> imageUrls = new ArrayList<>();

        public MJavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Copies urls into imageUrls, clearing any earlier list first, and opens the picture
         * viewer at img's index. If img matches more than one entry, the last one is used. If it
         * matches none, the viewer opens at position 0.
         */
        @JavascriptInterface
        public void openImage(String img, String[] urls) {
            int position = 0;
            if (imageUrls != null && imageUrls.size() > 0) {
                imageUrls.clear();
            }
            for (int i = 0; i < urls.length; i++) {
                imageUrls.add(urls[i]);
                if (img.equals(urls[i])) {
                    position = i;
                }
            }
            Intent intent = new Intent(context, ReviseViewPictureActivity.class);
            intent.putStringArrayListExtra("Urls", imageUrls); // 传递图片的路径
            intent.putExtra("type", "viewNet");
            intent.putExtra("extra_image", position);
            startActivity(intent);
        }
    }
}

/*
 * Shows a notice as an image before it is published, then publishes it. initData reads the notice
 * and an optional picture path from the intent. Without a picture, it draws the notice title and
 * content onto a bundled template image and saves the result to path. Tapping the right button
 * starts a background thread that uploads either that file or the chosen picture, reads the
 * returned image URL and hands it to saveNotice. saveNotice posts the notice to the server and, on
 * success, broadcasts an event and closes the screen. Upload failures are shown as toasts on the
 * main thread through handler.
 */
package com.oblenix.app.activity.revise.teacher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Notice;
import com.oblenix.app.util.BitmapUtil;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.TerminalImageUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ReviseMNoticePreviewActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.content)
    FrameLayout content;
    @Bind(R.id.img)
    ImageView img;

    /**
     * Set in initData from the notice extra; createBitmap and saveNotice both dereference it, so
     * the extra must be present.
     */
    private Notice notice;

    /**
     * Output file for the rendered preview, and also the file uploaded when no picture was chosen.
     */
    private String path = Constant.BASE_MEDIA_PATH + "/terPreview.jpg";
    /**
     * Comes from the picPath extra; null or empty means the preview is rendered from the template
     * instead of showing this picture.
     */
    private String selectPicturePath = "";

    /**
     * Created on the main thread together with the activity, so Runnables posted to it from the
     * upload thread run on the UI thread; it is also handed to the upload helper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_notice_preview);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initData() {
        super.initData();
        notice = (Notice) getIntent().getSerializableExtra("notice");
        selectPicturePath = getIntent().getStringExtra("picPath");

        // The media directory must exist before createBitmap opens its output stream inside it; if
        // that open fails, the drawn image is neither saved nor shown.
        if(!(new File(Constant.BASE_MEDIA_PATH).exists())) {
            new File(Constant.BASE_MEDIA_PATH).mkdirs();
        }
        // TextUtils.isEmpty treats a missing extra (null) the same as an empty path.
        if (TextUtils.isEmpty(selectPicturePath)){
            createBitmap();
        } else {
            img.setImageBitmap(BitmapFactory.decodeFile(selectPicturePath));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the screen title and relabels the right button, which is then made visible as the
        // publish action.
        mTitle.setText("预览");
        mRight.setText("发布");
        mRight.setVisibility(View.VISIBLE);
    }

    /**
     * Captures the window's decor view from its drawing cache, crops the rectangle that v covers
     * using v's on-screen position and size, and writes it as a PNG to preview.png in the media
     * directory. Returns that path, or null when writing fails or the crop does not fit inside the
     * capture.
     */
    public static String saveImage(Activity activity, View v) {
        String path = Constant.BASE_MEDIA_PATH + "/preview.png";
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        try {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // createBitmap throws IllegalArgumentException when the rectangle runs past the
            // captured bitmap, e.g. a view at x 600 and 200 wide against a 720-pixel-wide capture;
            // the catch below turns that into null.
            bitmap = Bitmap.createBitmap(bitmap, location[0], location[1], v.getWidth(), v.getHeight());
            FileOutputStream fout = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on both failure paths, releasing the cache built above.
            view.destroyDrawingCache();
        }
        return path;
    }

    @OnClick({R.id.left, R.id.right})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The dialog shown here is dismissed by the upload runnable's failure paths or by
                // saveNotice's callback, each of which ends by calling progressDismiss.
                progressShow("正在上传图片..");
                new Thread(upHeadImgRunnable).start();
                break;
        }
    }

    /**
     * Renders the preview from the bundled asset. The title is drawn centred, the content is drawn
     * below it at a margin derived from an estimate of how many lines the title takes, and the
     * result is written to path and shown in img.
     */
    private void createBitmap() {
        InputStream in = null;
        try {
            in = getResources().getAssets().open("terminalimage.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If opening the asset failed, in is null, decodeStream yields null, and the failure toast
        // below is shown.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            ToastUtil.showToast("图片加载失败！");
        } else {
            bitmap = TerminalImageUtil.drawTextAutoLineToCenter(context, bitmap, notice.title, DensityUtil.sp2px(context, 32), Color.BLACK);
            int titleWordHight = DensityUtil.sp2px(context, 32);
            int titleLength = notice.title.toString().length();
            // Estimate how many lines the title wraps to, so the content starts below it
            int i = ((titleLength - 1) / ((bitmap.getWidth() - DensityUtil.dip2px(context, 16)) / titleWordHight));
            // Worked example: if sp2px(32) gives 64 and dip2px(16) gives 32 on a 720-pixel-wide
            // bitmap, a line holds (720 - 32) / 64 = 10 characters. A 25-character title then
            // gives (25 - 1) / 10 = 2, so titleRow is 3 and titleHight is 192.
            int titleRow = i + 1;
            int titleHight = titleRow * DensityUtil.sp2px(context, 32);
            // Two 32dp gaps plus the title height; with the figures above and dip2px(32) giving
            // 64, that is 64 * 2 + 192 = 320.
            int contentTopMargin = DensityUtil.dip2px(context, 32) * 2 + titleHight;

            bitmap = TerminalImageUtil.drawTextToLeftAutoLine(context, bitmap, notice.content, DensityUtil.sp2px(context, 18), R.color.font_color_darkGrey, DensityUtil.dip2px(context, 8), contentTopMargin);
            FileOutputStream fos = null;
            try {
                File file = new File(path);
                // FileOutputStream truncates an existing file, so each render replaces the
                // previous preview rather than appending to it.
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // img is set only after the stream opened, so a failed open leaves img empty even
            // though the bitmap was drawn.
            if (bitmap != null) {
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    img.setImageBitmap(bitmap);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs off the main thread, started from click. It uploads the image file and checks the JSON
     * reply; when the reply's error field is 0, it passes the returned url to saveNotice. Every
     * failure, including an exception while parsing, is reported through handler on the UI thread,
     * and the progress dialog is dismissed.
     */
    Runnable upHeadImgRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                File imageFile;
                if (TextUtils.isEmpty(selectPicturePath)){
                    imageFile = new File(path);
                } else {
                    // A chosen picture is passed through BitmapUtil.compressImage with its own
                    // path, and that same path is then uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(selectPicturePath);
                    BitmapUtil.compressImage(bitmap, selectPicturePath, 200);
                    imageFile = new File(selectPicturePath);
                }
                String url = "http://file.upload.example/ashx/FileAPPAlbumHandler.ashx?filetype=ads";
                String result = UploadImageUtil.uploadFile(imageFile, url, handler, 0);
                // An empty reply or the literal ERR counts as a failed upload. Otherwise the reply
                // must be JSON with an integer error field, and a missing field throws into the
                // catch below.
                if (TextUtils.isEmpty(result) || "ERR".equals(result)) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showToast("上传图片失败，请稍后重试");
                            progressDismiss();
                        }
                    });

                } else {
                    JSONObject json = new JSONObject(result);
                    int error = json.getInt("error");
                    if (error == 0) {
                        // The url is read with fastjson from the same reply already checked with
                        // org.json.
                        final String picUrl = JSON.parseObject(result).getString("url");
                        saveNotice(picUrl);

                    } else {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                showToast("上传图片失败，请稍后重试");
                                progressDismiss();
                            }
                        });
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        showToast("上传图片失败，请稍后重试");
                        progressDismiss();
                    }
                });
            }
        }

    };

    /**
     * Attaches the uploaded image url to the notice and posts it to Terminal/SaveStandBy. The
     * dialog is dismissed on every callback. Only a callback code of 1 plus a body whose code is 1
     * counts as success, which broadcasts add_notice_success over EventBus and closes the preview.
     * A different body code shows the failure toast, while a different callback code or a null
     * body shows nothing.
     */
    private void saveNotice (String url){
        notice.url = url;
        NetAPIManager.requestReturnStrPost(context, "Terminal/SaveStandBy", notice, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1) {
                    if (obj != null){
                        com.alibaba.fastjson.JSONObject myResult = JSON.parseObject((String)obj);
                        int rsultCode=myResult.getIntValue("code");
                        myResult.getString("message");
                        if (1==rsultCode){
                            showToast("发布成功");
                            EventBus.getDefault().post("add_notice_success");
                            finish();
                        } else {
                            showToast("发布失败，请稍后重试");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

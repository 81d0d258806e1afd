/*
 * Shows one message record passed in the intent as a CheckSms under "sms": its text, recipient
 * count, image thumbnails, a video thumbnail and a voice clip. The user can edit and save the text
 * or delete the record through server calls. onCreate sets the layout and binds views, then
 * initView reads the record and decides which sections show and whether saving is allowed. Media
 * taps open viewer activities or play audio through one MediaPlayer field shared with playMusic
 * and released in onStop and onDestroy. A successful save or delete closes the screen and posts
 * "refresh_check_msg" on EventBus.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseVideoPlayActivity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewAdapter;
import com.oblenix.app.model.revise.CheckSms;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.VoiceAnimUtil;
import com.oblenix.app.view.RoundCornerImage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ReviseMCheckMsgDetailActivity extends BaseActivity {
    @Bind(R.id.left)Button mLeft;
    @Bind(R.id.right)Button mRight;
    @Bind(R.id.title)TextView mTitle;
    @Bind(R.id.content)EditText content;
    @Bind(R.id.num) TextView num;
    @Bind(R.id.delete) TextView delete;
    @Bind(R.id.gridView)BlankGridView gridView;

    @Bind(R.id.videoLayout)FrameLayout videoLayout;
    @Bind(R.id.videoThumbnail)RoundCornerImage videoThumbnail;

    @Bind(R.id.voiceLayout)LinearLayout voiceLayout;
    @Bind(R.id.voiceImage)ImageView voiceImage;
    /**
     * Built around one specific player, so it is cleared whenever that player is replaced.
     */
    private VoiceAnimUtil voiceAnimUtil;
    private MediaPlayer mMediaPlayer;//播放录音

    /**
     * Set once in initView and read by every click handler and network call afterwards.
     */
    CheckSms checkSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reivse_activity_m_check_msg_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("群发消息");
        mRight.setText("保存");
        // Read without a null check, so the launching intent must supply the "sms" extra.
        checkSms = (CheckSms)getIntent().getSerializableExtra("sms");

        if(TextUtils.isEmpty(checkSms.contentS)){
            content.setVisibility(View.GONE);
        }else{
            content.setVisibility(View.VISIBLE);
            content.setText(checkSms.contentS);
        }
        num.setText("接收人数" + checkSms.recTotal + "人");
        // The save button is shown and the text is editable when the record has no images, videos
        // or voices, or when qianminglength is not -1. For example, with images present and
        // qianminglength equal to -1, the text is read-only and saving is hidden.
        if((TextUtils.isEmpty(checkSms.imgs)
                &&TextUtils.isEmpty(checkSms.videos)
                &&TextUtils.isEmpty(checkSms.voices) )
                ||checkSms.qianminglength!=-1){
            mRight.setVisibility(View.VISIBLE);
            content.setEnabled(true);
        }else{
            mRight.setVisibility(View.GONE);
            content.setEnabled(false);
        }

        //视频
        if(checkSms.videos!=null&& (checkSms.videos.contains("http:")||checkSms.videos.contains("file:"))){
            videoLayout.setVisibility(View.VISIBLE);
            // The extension is taken from the last dot, so ".../a.mp4" gives ".mp4" and the
            // thumbnail path becomes ".../a.jpg". String.replace swaps every occurrence of that
            // text.
            String end = checkSms.videos.subSequence(checkSms.videos.lastIndexOf("."),checkSms.videos.length()).toString();
            String videoImage = checkSms.videos.replace(end,".jpg");
            // Remote videos show the derived .jpg, while local files are passed to the image
            // loader as they are.
            if(checkSms.videos.contains("http:")){
                BaseApplication.displayPictureImage(videoThumbnail, videoImage);
            }else{
                BaseApplication.displayPictureImage(videoThumbnail, checkSms.videos);
            }

            int screenWidth1 = ScreenUtils.getScreenWidth(context);
            // Thumbnails are squares one third of the screen width after removing 92dp. For
            // example, on a 1080px screen where 92dp is 276px, each side is (1080-276)/3 = 268px.
            int width1 = (screenWidth1 - DensityUtil.dip2px(context, 92.0F))/3;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width1, width1);
            videoThumbnail.setLayoutParams(layoutParams);

            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> pathList = new ArrayList<>();
                    String videoURI = checkSms.videos;
                    // The cache file name is the last path segment, so ".../x/a.mp4" maps to
                    // MEDIA_PATH/a.mp4.
                    String[] arr = videoURI.split("/");
                    String path = Constant.MEDIA_PATH+"/"+arr[arr.length-1];
                    System.out.println("视频================" + path);
                    Intent intent = new Intent(context, ReviseVideoPlayActivity.class);
                    File file = new File(path);
                    // A cached copy plays locally. Otherwise, when the network is up, the remote
                    // URI plays and DownloadMediaService is started with a one-item list. Offline,
                    // only a toast is shown.
                    if(file.exists()){
                        intent.putExtra("videoURI",file.getAbsolutePath());
                        context.startActivity(intent);
                    }else{
                        if(NetWorkUtil.isNetworkAvailable(context)){
                            intent.putExtra("videoURI",videoURI);
                            context.startActivity(intent);
                            Intent intent_downloadFile = new Intent(context,
                                    DownloadMediaService.class);
                            pathList.add(videoURI);
                            intent_downloadFile.putExtra("pathList", pathList);
                            context.startService(intent_downloadFile);
                        }else{
                            showToast("网络无连接");
                        }
                    }
                }
            });

        }else{
            videoLayout.setVisibility(View.GONE);
        }

        //图片
        String[] thumbImgs;
        String[] imgs;
        // If either list is null, both become empty, which hides the grid.
        if(checkSms.thumbImgs==null||checkSms.imgs==null){
            thumbImgs = new String[0];
            imgs = new String[0];
        }else{
            thumbImgs = checkSms.thumbImgs.split(",");
            imgs = checkSms.imgs.split(",");
        }
        final ArrayList<String> urls = new ArrayList<String>();
        final ArrayList<String> thumbPhotoList = new ArrayList<String>();
        for(int i=0;i<thumbImgs.length;i++){
            if(thumbImgs[i].contains("http://")||thumbImgs[i].contains("file://")){
                urls.add(imgs[i]);
                thumbPhotoList.add(thumbImgs[i]);
            }
        }
        if(thumbPhotoList.size()!=0){
            gridView.setVisibility(View.VISIBLE);
        }else{
            gridView.setVisibility(View.GONE);
        }

        int screenWidth = ScreenUtils.getScreenWidth(context);
        int width =(screenWidth-DensityUtil.dip2px(context, 92.0F))/3;
        // The adapter shows the filtered thumbnail list, so a grid position indexes urls and
        // thumbPhotoList directly.
        gridView.setAdapter(new ReviseGridViewAdapter(context, thumbPhotoList,width));
        gridView.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both full lists are passed with the tapped position so the viewer can page
                // through every image.
                Intent intent = new Intent(context, ReviseViewPictureActivity.class);
                intent.putStringArrayListExtra("Urls", urls);
                intent.putStringArrayListExtra("ThumbUrls", thumbPhotoList);
                intent.putExtra("extra_image", position);
                intent.putExtra("type", "viewNet");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //语音
        mMediaPlayer = new MediaPlayer();
        if(!TextUtils.isEmpty(checkSms.voices)){
            voiceLayout.setVisibility(View.VISIBLE);
            voiceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same last-segment cache path rule as the video.
                    String[] arr = checkSms.voices.split("/");
                    String path = Constant.MEDIA_PATH+"/"+arr[arr.length-1];
                    File file = new File(path);
                    if (file.exists()) {
                        Log.i(TAG, "=====path=" + path);
                        // A tap while audio is playing stops it; otherwise the cached file plays,
                        // or the remote URL if the network is up.
                        if (mMediaPlayer != null
                                && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        } else {
                            playMusic(path, (ImageView) v);
                        }
                    } else {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        } else {
                            if(NetWorkUtil.isNetworkAvailable(context)){
                                playMusic(checkSms.voices, (ImageView) v);
                            }else{
                                ToastUtil.showToast(context,"网络无连接");
                            }
                        }
                    }
                }
            });
        }else{
            voiceLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Handles the title bar's left and right buttons and the delete view.
     */
    @OnClick({R.id.left, R.id.right, R.id.delete})
    public void click(View v){
        switch (v.getId()){
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                String contentStr = content.getText().toString().trim();
                // The limit is the original text's length, or 0 if it was null, compared against
                // the trimmed edit. For example, an original of 10 characters edited to 12 shows a
                // toast and sends no request.
                int maxLength = checkSms.contentS == null ? 0 : checkSms.contentS.length();
                if(contentStr.length()>maxLength){
                    showToast("字数最多为"+maxLength+"个字");
                }else{
                    updateMsg();
                }
                break;
            case R.id.delete:
                // deleteMsg runs only after the user confirms the dialog.
                ToastUtil.showDialogRevise(context, "确定删除该信息？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMsg();
                    }
                });
                break;
            default:
                break;
        }
    }

    //播放录音
    private void playMusic(String name, ImageView v) {
        try {
            // the player is released in onStop, so recreate it when coming back
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                // Clearing the helper here makes the check below wrap the new player instead of
                // the released one.
                voiceAnimUtil = null;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // reset returns the player to the idle state, which setDataSource requires when the
            // player has been used before.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous, so for a remote URL it waits on the network on this thread.
            // Any failure is caught below and nothing plays.
            mMediaPlayer.prepare();
            mMediaPlayer.start();

            if (voiceAnimUtil == null) {
                voiceAnimUtil = new VoiceAnimUtil(mMediaPlayer);
            }
            voiceAnimUtil.playAudioAnimation(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除
    private void deleteMsg() {
        // The path parameter is guid and qianminglength joined by a slash, for example "abc/-1".
        String param = checkSms.guid+"/"+checkSms.qianminglength;
        progressShow("正在删除..");
        NetAPIManager.requestReturnStrGet(context, "MyInfo/DeleteSchoolCheckSms/",param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // Deletion counts as successful only when code is 1 and the response string is
                // exactly "true".
                if (code == 1&&obj!=null) {
                    if (code == 1&&obj!=null) {
                        if(!((String)obj).equals("true")){
                            ToastUtils.show(context,"删除失败");
                        }else{
                            ToastUtils.show(context,"删除成功");
                            // The screen is closed first, then listeners are told to reload their
                            // message lists.
                            onBackPressed();
                            EventBus.getDefault().post("refresh_check_msg");
                        }
                    }
                } else {
                    ToastUtils.show(context,"删除失败");
                }
            }
        });
    }

    //更新信息
    private void updateMsg() {
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", checkSms.guid);
        // Sends the same trimmed text that click checked against the length limit.
        params.put("contentS", content.getText().toString().trim());
        params.put("qianminglength", checkSms.qianminglength + "");
        params.put("chanelName", checkSms.chanelName);

        NetAPIManager.requestReturnStrPost(context, "MyInfo/SmsCheckedSchool", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // A code-1 response is parsed as JSON. SendResult "true" means it was saved;
                // otherwise SendMsg is shown. Other codes give no feedback.
                if (code == 1&& obj!=null) {
                    JSONObject jsonObject = JSON.parseObject((String)obj);
                    if(!jsonObject.getString("SendResult").equals("true")){
                        ToastUtils.show(context, jsonObject.getString("SendMsg"));
                    }else{
                        showToast("保存成功");
                        onBackPressed();
                        EventBus.getDefault().post("refresh_check_msg");
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // The player is stopped, released and nulled so playMusic builds a fresh one if the screen
        // is shown again.
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // View bindings are cleared only after the player has been released.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

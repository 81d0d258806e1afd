/*
 * Builds and publishes a diary entry made of a title, body text, up to six photos and a visibility
 * level. The text watchers and onClick validate the input, and publishing then branches: a
 * text-only entry is posted straight to the server by addDetail. An entry with photos is queued in
 * Constant.uploadList under a fresh UUID, handed to UploadFileServieRevise, announced on the
 * EventBus as a placeholder and saved as a TempPublish row before the screen closes. A Handler and
 * Runnable count 20 ms ticks so a publish times out at 300000 ms, and the back key can cancel a
 * queued upload. Progress comes back as UpdateProgress events, which rely on the EventBus
 * registration made in onCreate and dropped in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.imagecache.Images;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * 写日志
 */
public class ReviseAddDailyActivity extends BaseActivity implements View.OnClickListener {
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    private EditText mDailyTitle, mDailyContent;
    private TextView mWordLimit, mWhoText;
    private GridView mGridView;
    private ImageView mPicture, mArrow;
    private ReviseGridViewAddApeakAdapter myAdapter;

    private LinearLayout mWhoLayout, mTotalLayout, mAllLayout, mClassLayout, mSelfLayout;
    private ImageView mAllImage, mClassImage, mSelfImage;
    private PhotoUtil photoUtil;
    private ArrayList<String> photoList;
    /**
     * Entry being assembled for publishing; onClick fills its text fields at publish time, and the
     * visibility rows set its limit to 4 (all), 2 (class) or 1 (self).
     */
    private Detail myDetail;
    private String projectGuid;
    ProgressUtil progressUtil;
    /**
     * Milliseconds of scheduled ticks since publishing began; the runnable adds 20 per tick, and
     * timeout, cancel and a server reply reset it to 0.
     */
    public int curTime;
    private Handler handler;
    Runnable runnable;
    /**
     * Minimum trimmed content length for enabling and accepting a publish; the title has no
     * minimum beyond being non-blank.
     */
    private final int minTextLength = 10;
    /**
     * Visibility labels indexed 0 all, 1 class, 2 self, matching the limit values 4, 2 and 1 set
     * in onClick.
     */
    private String[] whoStr = {"所有人可见", "班级内可见", "仅自己可见"};
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Key of this screen's entry in Constant.uploadList; it stays null until addPhotosDetail runs,
     * so the timeout and cancel loops match nothing for a text-only publish.
     */
    UUID uid = null;
    /**
     * True only after addPhotosDetail has queued a photo upload; it gates the back-key cancel
     * dialog and the progress-dialog key handling.
     */
    boolean isUploading = false;
    /**
     * Non-null while the cancel confirmation is open, so repeated back events do not stack a
     * second dialog.
     */
    DialogUtil dialogUtil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_add_my_daily);
        // Registered before any upload can start so no UpdateProgress event for this screen is
        // missed.
        EventBus.getDefault().register(this);
        // initView must run first because initData hands mGridView to the adapter.
        initView();
        initData();

    }

    @Override
    protected void initData() {
        super.initData();
        myDetail = new Detail();
        photoUtil = new PhotoUtil(this);
        photoList = new ArrayList<String>();
        // Optional extra; it is copied into the entry only when non-empty.
        projectGuid = getIntent().getStringExtra("projectGuid");
        // The adapter keeps this same list, which is why onActivityResult clears and refills
        // photoList instead of replacing it.
        myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, mGridView);
        mGridView.setAdapter(myAdapter);

        // Created on the main thread, so the timeout handling below touches views safely; message
        // what 0 carries the elapsed milliseconds in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:{
                        int time = (Integer) msg.obj;
                        // At 300000 ms (15000 ticks of 20 ms) the publish is abandoned: this entry
                        // is dropped from the queue, ticking stops and the publish button comes
                        // back.
                        if(time>=300000){
                            isUploading = false;
                            // 超时：从上传队列中删除
                            for(int i=0;i<Constant.uploadList.size();i++){
                                UpdateProgress updateProgress = Constant.uploadList.get(i);
                                if(uid!=null&&uid.equals(Constant.uploadList.get(i).uid)){
                                   Constant.uploadList.remove(updateProgress);
                                    break;
                                }
                            }
                            // run() queues its next tick before this message is handled, so this
                            // removal cancels that pending tick.
                            handler.removeCallbacks(runnable);
                            progressDismiss();
                            showToast("上传超时,请重新上传");
                            changeRightState(true);
                            mWaitUploadLayout.setVisibility(View.GONE);
                            curTime = 0;
                        }
                    }
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Each run adds 20 to curTime, sends the total and reschedules itself 20 ms later; from
        // 299980 the next step sends exactly 300000, which triggers the timeout branch.
        runnable = new Runnable() {
            @Override
            public void run() {
                if(curTime<=299980){
                    Message message = new Message();
                    curTime += 20;
                    message.obj = curTime;
                    message.what = 0;
                    handler.sendMessage(message);
                    handler.postDelayed(this,20L);
                }
            }
        };
        // mDialog comes from the base class; while uploading, the first back press closes it, and
        // returning false leaves the key to the dialog's normal handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if(isUploading){
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Both the down and the up event of a back press pass through here; the dialogUtil check
        // lets only the first one open the confirmation.
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                if(isUploading&&dialogUtil==null){
                    dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The failure toast appears only when the loop reaches the last queued
                            // entry without a match; an empty queue shows neither toast.
                            boolean isDelete = false;
                            for(int i=0;i<Constant.uploadList.size();i++){
                                UpdateProgress updateProgress = Constant.uploadList.get(i);
                                if(uid!=null&&uid.equals(Constant.uploadList.get(i).uid)){
                                    Constant.uploadList.remove(updateProgress);
                                    showToast("上传已取消..");
                                    break;
                                }else{
                                    if(!isDelete&&i==Constant.uploadList.size()-1){
                                        showToast("上传已完成,取消失败");
                                    }
                                }
                            }

                            // These resets run whether or not an entry was removed, so the screen
                            // always returns to its editable state.
                            isUploading = false;
                            handler.removeCallbacks(runnable);
                            progressDismiss();
                            changeRightState(true);
                            mWaitUploadLayout.setVisibility(View.GONE);
                            curTime = 0;
                            dialogUtil = null;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the cancel shows the progress dialog again and clears
                            // dialogUtil so a later back press can ask again.
                            dialog.dismiss();
                            progressShow("正在发表..");
                            dialogUtil = null;
                        }
                    });
                    // With cancel disabled and every key consumed below, only the two buttons can
                    // close this dialog.
                    dialogUtil.setCancelable(false);
                    dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            }
                            return true;
                        }
                    });
                }
                break;

            default:
                break;
        }

        // The event still reaches the default handling after the dialog is shown.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mWaitUploadLayout = (LinearLayout) this.findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) this.findViewById(R.id.waitUploadNum);
        mDailyTitle = (EditText) findViewById(R.id.dailyTitle);
        mDailyContent = (EditText) findViewById(R.id.dailyContent);
        mWordLimit = (TextView) findViewById(R.id.wordLimit);
        mGridView = (GridView) findViewById(R.id.gridView);
        mPicture = (ImageView) findViewById(R.id.picture);

        mWhoText = (TextView) findViewById(R.id.whoText);
        mWhoLayout = (LinearLayout) findViewById(R.id.whoLayout);
        mTotalLayout = (LinearLayout) findViewById(R.id.totalLayout);
        mAllLayout = (LinearLayout) findViewById(R.id.allLayout);
        mClassLayout = (LinearLayout) findViewById(R.id.classLayout);
        mSelfLayout = (LinearLayout) findViewById(R.id.selfLayout);
        mAllImage = (ImageView) findViewById(R.id.allImage);
        mClassImage = (ImageView) findViewById(R.id.classImage);
        mSelfImage = (ImageView) findViewById(R.id.selfImage);
        mArrow = (ImageView) findViewById(R.id.arrow);

        // Colours the number inside the hint: "还可以输入" is 5 characters and "个字" is 2, so for
        // "还可以输入3990个字" (length 11) the range runs from 5 to 9 and covers "3990".
        TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context.getResources().getColor(
                R.color.red));
        mTitle.setText("写日志");
        mRight.setText("发表");
        mRight.setVisibility(View.VISIBLE);
        // Publishing stays disabled until a text watcher sees a non-blank title and at least 10
        // trimmed content characters.
        changeRightState(false);
        // The dropdown hides the row of the current choice; each visibility case in onClick hides
        // its own row and shows the other two.
        mAllLayout.setVisibility(View.GONE);

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mPicture.setOnClickListener(this);
        mWhoLayout.setOnClickListener(this);
        mAllLayout.setOnClickListener(this);
        mClassLayout.setOnClickListener(this);
        mSelfLayout.setOnClickListener(this);
        mDailyTitle.setOnClickListener(this);
        mDailyContent.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);
        mDailyTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 20-character title cap and 4000-character content cap are not checked here;
                // onClick enforces them.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(mDailyContent.getText().toString().trim()) && mDailyContent.getText().toString().trim().length() >= minTextLength) {
                    changeRightState(true);
                } else {
                    changeRightState(false);
                }
            }
        });
        mDailyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed content only, without the newline collapsing done in onClick,
                // so the button can be enabled for text that onClick then rejects as too short.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(mDailyTitle.getText().toString().trim()) && s.toString().trim().length() >= minTextLength) {
                    changeRightState(true);
                } else {
                    changeRightState(false);
                }
                // For 3990 trimmed characters the hint reads "还可以输入10个字"; for 4005 it reads
                // "已超出5个字", coloured from index 3 because "已超出" has 3 characters.
                if (s.toString().trim().length() <= 4000) {
                    mWordLimit.setText("还可以输入" + (4000 - s.toString().trim().length()) + "个字");
                    TextViewColorUtil.setColor(mWordLimit, 5, mWordLimit.length() - 2, context.getResources().getColor(
                            R.color.red));
                } else {
                    mWordLimit.setText("已超出" + (s.toString().trim().length() - 4000) + "个字");
                    TextViewColorUtil.setColor(mWordLimit, 3, mWordLimit.length() - 2, context.getResources().getColor(
                            R.color.red));
                }

            }
        });

    }

    /**
     * Called by EventBus on the main thread for each posted UpdateProgress; it finds the queued
     * entry with the same uid, and with no break the last match wins.
     */
    public void onEventMainThread(UpdateProgress updateProgress)
    {
        UpdateProgress temp = null;
        for(int i=0;i<Constant.uploadList.size();i++){
            if(updateProgress.uid.equals(Constant.uploadList.get(i).uid)){
                Log.i(TAG,"=====i = "+i);
                temp = Constant.uploadList.get(i);
            }
        }
        // Only queued entries of type 1 drive the badge and progress text; state 0 is the start, 1
        // a step with curCount of totalCount, 2 done, and any other value reports image curCount
        // as failed.
        if(temp!=null&&temp.type==1){
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                // The badge shows the size of the whole queue, which may include uploads started
                // elsewhere, not just this entry.
                mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
            } else if (updateProgress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                progressSetText("正在发表(" + updateProgress.curCount + "/" + updateProgress.totalCount + ")..");
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else {
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第" + updateProgress.curCount + "张图片上传失败");
                Log.i(TAG, "=====onEvent=== 上传失败");
            }
        }

        // These checks run even when no queued entry matched: state -1 of type 1 closes the
        // screen, and state -2 of any type hides the badge and the progress dialog.
        if (updateProgress.state == -1&&updateProgress.type==1) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            mWaitUploadLayout.setVisibility(View.GONE);
            finish();
        }else if(updateProgress.state == -2){
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            mWaitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Every tap except the dropdown and upload-badge rows closes the visibility
                // dropdown first.
                mTotalLayout.setVisibility(View.GONE);
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Trimmed content with runs of newlines collapsed, so "abcde\n\n\nfgh" (11
                    // characters, accepted by the watcher) becomes "abcde\nfgh" (9) and is
                    // rejected as shorter than 10.
                    String content = mDailyContent.getText().toString().trim().replaceAll("\n{1,}", "\n");
                    if (!TextUtils.isEmpty(mDailyTitle.getText().toString().trim()) && !TextUtils.isEmpty(content)) {
                        if (mDailyTitle.getText().toString().trim().length() <= 20) {
                            if (content.length() >= minTextLength) {
                                if (content.length() <= 4000) {
                                    if (NetWorkUtil.isNetworkAvailable(context)) {
                                        progressShow("正在发表..");
                                        // Timeout ticking starts before the request or service so
                                        // both publish paths are timed.
                                        handler.postDelayed(runnable,20L);
                                        changeRightState(false);
                                        myDetail.content = content;
                                        myDetail.prtGuid = sp.getGuid();
                                        myDetail.time = sdf.format(new Date());
                                        // The title is stored untrimmed, with only newline runs
                                        // collapsed, although its length check used the trimmed
                                        // text.
                                        myDetail.title = mDailyTitle.getText().toString().replaceAll("\n{1,}", "\n");
                                        myDetail.type = "0";
                                        myDetail.typeGuid = "00000000-0000-0000-0000-000000000000";
                                        if (!TextUtils.isEmpty(projectGuid)) {
                                            myDetail.projectGuid = projectGuid;
                                        }
                                        // Only the text-only path wraps content in a paragraph
                                        // tag; the photo path passes the plain content to the
                                        // upload service.
                                        if (photoList.size() == 0) {
                                            myDetail.content = "<p>" + content + "</p>";
                                            addDetail();
                                        } else {
                                            addPhotosDetail();
                                        }
                                    } else {
                                        showToast("网络无连接");
                                    }
                                } else {
                                    showToast("日志内容限制4000字以内");
                                }

                            } else {
                                showToast("日志内容不能少于" + minTextLength + "字");
                            }
                        } else {
                            showToast("日志标题限制20字");
                        }
                    } else {
                        showToast("标题或内容不能为空");
                    }
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.picture:
                if (SDCardUtil.isSDCardCanUse(context)) {
                    // The picker receives the current list and the cap of 6, so the total across
                    // picks cannot go past six photos.
                    if (photoList.size() < 6) {
                        mTotalLayout.setVisibility(View.GONE);
                        photoUtil.pickMultiPhotos(photoList, 6);
                    } else {
                        showToast("一次最多上传6张图片...");
                    }
                }
                break;
            case R.id.classLayout:
                // Each visibility row sets the limit, updates the label and check mark, closes the
                // dropdown and swaps which rows are offered.
                myDetail.limit = 2;
                mWhoText.setText(whoStr[1]);
                changLayoutState(mClassImage);
                mTotalLayout.setVisibility(View.GONE);
                mArrow.setImageResource(R.drawable.bottom_arrow);
                mClassLayout.setVisibility(View.GONE);
                mSelfLayout.setVisibility(View.VISIBLE);
                mAllLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.waitUploadLayout:
                // Opens the screen listing queued uploads.
                startActivity(new Intent(context,UploadFileDetailActivity.class));
                break;
            case R.id.whoLayout:
                // Toggles the dropdown and flips the arrow to match its new state.
                if (View.GONE == mTotalLayout.getVisibility()) {
                    mTotalLayout.setVisibility(View.VISIBLE);
                    mArrow.setImageResource(R.drawable.top_arrow);
                } else {
                    mTotalLayout.setVisibility(View.GONE);
                    mArrow.setImageResource(R.drawable.bottom_arrow);
                }
                break;
            case R.id.allLayout:
                myDetail.limit = 4;
                mWhoText.setText(whoStr[0]);
                changLayoutState(mAllImage);
                mTotalLayout.setVisibility(View.GONE);
                mArrow.setImageResource(R.drawable.bottom_arrow);
                mClassLayout.setVisibility(View.VISIBLE);
                mSelfLayout.setVisibility(View.VISIBLE);
                mAllLayout.setVisibility(View.GONE);
                break;
            case R.id.selfLayout:
                myDetail.limit = 1;
                mWhoText.setText(whoStr[2]);
                changLayoutState(mSelfImage);
                mTotalLayout.setVisibility(View.GONE);
                mArrow.setImageResource(R.drawable.bottom_arrow);
                mClassLayout.setVisibility(View.VISIBLE);
                mSelfLayout.setVisibility(View.GONE);
                mAllLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.dailyTitle:
                mTotalLayout.setVisibility(View.GONE);
                break;
            case R.id.dailyContent:
                mTotalLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The multi-picker's result replaces the whole list. Other codes add
        // a single path only when one came back.
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            photoList.clear();
            photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
        } else {
            Log.i(TAG, "=====回调onActivityResult");
            String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
            if (picPath != null)
                photoList.add(picPath);
        }
        // The adapter shares photoList, so refreshing it is enough; the grid is hidden when the
        // list is empty.
        myAdapter.notifyDataSetChanged();
        if (photoList.size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
        }
        Images.imageUrls = new String[]{};
        for (int i = 0; i < photoList.size(); i++) {
            Images.imageUrls = insert(Images.imageUrls, "file://" + photoList.get(i));
            System.out.println("你好================" + Images.imageUrls[i]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addDetail() {
        // No background upload follows this request, so the back key gets no cancel dialog here.
        isUploading = false;
        NetAPIManager.requestReturnStrPost(this, DataConstant.MyDailySavePoint, myDetail,
                new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        Log.i(TAG, "====obj=" + obj);
                        // Runs for every reply before the result is inspected, stopping the
                        // timeout and giving the button back.
                        progressDismiss();
                        handler.removeCallbacks(runnable);
                        curTime = 0;
                        changeRightState(true);
                        // A failed request or a null body only dismisses the progress, stops the
                        // timer and re-enables publishing, with no toast.
                        if (code == 1 && obj != null) {
                            // The body is parsed as JSON with a boolean result, an integer msg
                            // read as reward points and the new entry's guid.
                            JSONObject jsonObject = JSONObject.parseObject((String) obj);
                            boolean result = jsonObject.getBoolean("result");
                            int msg = jsonObject.getIntValue("msg");
                            String guid = jsonObject.getString("guid");
                            if (result) {
                                if (msg > 0) {
                                    // With msg 5 the toast reads "发表成功，奖励5积分"; zero or a negative
                                    // value gives the plain success toast.
                                    showToast("发表成功，奖励" + msg + "积分");
                                } else {
                                    showToast("发表成功");
                                }
                                // contentStr keeps the trimmed text without the paragraph tag,
                                // while content keeps the wrapped form that was sent.
                                myDetail.contentStr = mDailyContent.getText().toString().trim();
                                myDetail.guid = guid;
                                // The saved entry, now holding the server guid, is posted on the
                                // EventBus before the screen closes.
                                EventBus.getDefault().post(myDetail);
                                finish();
                            } else {
                                showToast("发表失败");
                            }
                        }
                    }
                });
    }

    private void addPhotosDetail() {
        // Requires at least one photo, since the first path seeds the queue entry and the
        // placeholder image.
        isUploading = true;
        // A fresh UUID links the queue entry, the service intent and the TempPublish row for this
        // publish.
        uid = UUID.randomUUID();
        UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 1, 0);
        updateProgress.uid = uid;
        // Queued before the service starts so progress events for this uid find their entry.
        Constant.uploadList.add(updateProgress);
        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "detail");
        uploadImgIntent.putExtra("uid", uid);
        uploadImgIntent.putExtra("myDetail", myDetail);
        uploadImgIntent.putExtra("photoList", photoList);
        startService(uploadImgIntent);
        // The placeholder carries the first photo's local path and guid "-1" in place of a server
        // guid.
        myDetail.imgs = "file://" + photoList.get(0);
        myDetail.contentStr = mDailyContent.getText().toString().trim();
        myDetail.guid = "-1";
        EventBus.getDefault().post(myDetail);
        TempPublish publish = new TempPublish();
        publish.uid = uid.toString();
        // The stored JSON is taken after imgs, contentStr and guid are set, so it holds the
        // placeholder form.
        publish.data = JSON.toJSONString(myDetail);
        publish.modelId = 1;
        publish.remark = "";
        publish.time = System.currentTimeMillis();
        new TempPublishDB(context).insert(publish);
        // The screen closes at once; the upload continues in the service.
        finish();
    }

    /**
     * Returns a new array one element longer with str at the end and leaves arr as it was, e.g.
     * {"a"} plus "b" gives {"a","b"}.
     */
    private static String[] insert(String[] arr, String str) {
        int size = arr.length; // 获取原数组长度
        String[] tmp = new String[size + 1]; // 新建临时字符串数组
        System.arraycopy(arr, 0, tmp, 0, size); // 先把原数组的内容拷贝到临时数组中
        tmp[size] = str; // 把插入的值放进临时数组
        return tmp; // 返回临时数组
    }

    /**
     * Disabled publishing is shown in light grey and enabled publishing in dark grey.
     */
    private void changeRightState(boolean canClick) {
        mRight.setEnabled(canClick);
        if (canClick) {
            mRight.setTextColor(Color.parseColor("#ff595959"));
        } else {
            mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
        }

    }

    /**
     * Works like a radio group: all three check marks are hidden, then the chosen one is shown.
     */
    private void changLayoutState(ImageView mImageView) {
        mAllImage.setVisibility(View.INVISIBLE);
        mClassImage.setVisibility(View.INVISIBLE);
        mSelfImage.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The raw text is not trimmed here, so whitespace alone counts as filled in and brings up
        // the discard prompt.
        if (TextUtils.isEmpty(mDailyContent.getText().toString()) && TextUtils.isEmpty(mDailyTitle.getText().toString()) && photoList.size() <= 0) {
            finish();
        } else {
            ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending tick and undoes the registration made in onCreate so no more events
        // reach this finished screen.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

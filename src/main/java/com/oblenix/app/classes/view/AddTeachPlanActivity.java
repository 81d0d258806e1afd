/*
 * Screen for writing a teaching plan: the user types a title and content, adds up to six photos
 * from the gallery or camera, and publishes. Text watchers keep publish enabled only while the
 * title is non-empty and the content has at least ten characters. OnClick repeats those checks and
 * also limits the title to 20 characters and the content to 4000. With no photos the plan goes
 * straight to the presenter; with photos, an entry keyed by a fresh UUID joins the shared
 * Constant.uploadList and a background service is started. A static handler and runnable count
 * elapsed time in 20 ms steps and drop the queued entry after five minutes, while EventBus
 * progress events and the back-key dialog update or cancel that same entry.
 */
package com.oblenix.app.classes.view;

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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.UploadFileDetailActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.classes.contract.AddTeacherPlanContract;
import com.oblenix.app.classes.presenter.AddTeacherPlanPresenter;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

public class AddTeachPlanActivity extends BaseActivity implements AddTeacherPlanContract.View {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.waitUploadLayout)
    LinearLayout mWaitUploadLayout;
    @Bind(R.id.waitUploadNum)
    TextView mWaitUploadNum;
    @Bind(R.id.picture)
    ImageView picture;
    @Bind(R.id.camera)
    ImageView camera;
    @Bind(R.id.planTitle)
    EditText planTitle;
    @Bind(R.id.wordLimit)
    TextView wordLimit;
    @Bind(R.id.gridView)
    GridView gridView;
    @Bind(R.id.planContent)
    EditText planContent;
    /**
     * Local paths of the chosen photos. The grid adapter is given this same list, so it is changed
     * in place and then followed by notifyDataSetChanged.
     */
    private ArrayList<String> photoList;
    /**
     * Shortest trimmed content, in characters, that enables publish or is accepted by OnClick.
     */
    private final int minTextLength = 10;
    private PhotoUtil photoUtil;
    ReviseGridViewAddApeakAdapter myAdapter;
    AddTeacherPlanContract.Presenter mPresenter;
    Detail myDetail;
    /**
     * Stays null until addPhotosTeachPlan creates it; the timeout and cancel loops test for null
     * before comparing entries against it.
     */
    UUID uid = null;
    /**
     * Set true only when addPhotosTeachPlan queues photos; the back-key handling reads it to offer
     * cancelling.
     */
    boolean isUploading = false;
    /**
     * Non-null while the cancel-upload dialog is showing, which stops dispatchKeyEvent from
     * opening a second one; both dialog buttons reset it.
     */
    DialogUtil dialogUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teach_plan);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // UpdateProgress posts.
        EventBus.getDefault().register(this);
        // Binding must come after setContentView and before initView and initData, because both
        // use the bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new AddTeacherPlanPresenter(this);
        myDetail = new Detail();
        photoUtil = new PhotoUtil(this);
        photoList = new ArrayList<String>();
        myAdapter = new ReviseGridViewAddApeakAdapter(getApplicationContext(), photoList, gridView);
        gridView.setAdapter(myAdapter);
        // handler and runnable are static, so each new screen replaces the ones set by an earlier
        // instance. A message with what 0 carries the elapsed milliseconds sent by the runnable.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Timeout at 5*60*1000 = 300000 ms. The matching uploadList entry is
                        // removed, the timer stopped, progress hidden and publish re-enabled, and
                        // curTime is reset for a later try.
                        if ((int) msg.obj >= 5 * 60 * 1000) {
                            for (int i = 0; i < Constant.uploadList.size(); i++) {
                                UpdateProgress updateProgress = Constant.uploadList.get(i);
                                if (uid != null && uid.equals(Constant.uploadList.get(i).uid)) {
                                    Constant.uploadList.remove(updateProgress);
                                    break;
                                }
                            }
                            handler.removeCallbacks(runnable);
                            progressDismiss();
                            showToast("上传超时,请重新上传");
                            changeRightState(true);
                            mWaitUploadLayout.setVisibility(View.GONE);
                            curTime = 0;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each run adds 20 ms and reschedules itself 20 ms later. The guard lets curTime
                // reach exactly 300000: at 299980 it passes, becomes 300000 and triggers the
                // timeout, and the next check fails so no further run is posted. That takes 15000
                // runs.
                if (curTime <= 5 * 60 * 1000 - 20) {
                    Message message = new Message();
                    curTime += 20;
                    message.obj = curTime;
                    message.what = 0;
                    handler.sendMessage(message);
                    handler.postDelayed(this, 20);
                }
            }
        };
        // Back on the progress dialog closes it only while photos are uploading; returning false
        // lets the key continue to its default handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {// 判断返回键
                    if (isUploading) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Milliseconds counted by the runnable in steps of 20; reset to 0 on timeout and on cancel.
     */
    public int curTime = 0;
    static Runnable runnable;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only one confirm dialog can be open at a time: dialogUtil is set while it shows
                // and cleared by either button.
                if (isUploading && dialogUtil == null) {
                    dialogUtil = ToastUtil.showDialogRevise(context, "确定取消上传？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            boolean isDelete = false;
                            // Confirming removes this screen's entry from uploadList by uid. If
                            // the loop reaches the last entry with no match, the upload is taken
                            // as finished and the cancel is reported as failed. An empty list
                            // gives no toast at all.
                            for (int i = 0; i < Constant.uploadList.size(); i++) {
                                UpdateProgress updateProgress = Constant.uploadList.get(i);
                                if (uid != null && uid.equals(Constant.uploadList.get(i).uid)) {
                                    Constant.uploadList.remove(updateProgress);
                                    showToast("上传已取消..");
                                    break;
                                } else {
                                    if (!isDelete && i == Constant.uploadList.size() - 1) {
                                        showToast("上传已完成,取消失败");
                                    }
                                }
                            }
                            // Whatever the loop found, the timer, progress and upload flag are
                            // reset and publish is enabled again.
                            handler.removeCallbacks(runnable);
                            progressDismiss();
                            changeRightState(true);
                            mWaitUploadLayout.setVisibility(View.GONE);
                            curTime = 0;
                            isUploading = false;
                            dialogUtil = null;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining brings the publishing progress back.
                            progressShow("正在发表..");
                            dialogUtil = null;
                        }
                    });
                    // The dialog is not cancelable, and its key listener consumes every key, so
                    // only its two buttons can close it.
                    dialogUtil.setCancelable(false);
                    dialogUtil.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getRepeatCount() == 0) {// 判断返回键
                                return true;

                            }
                            return true;
                        }
                    });
                }
                break;
        }
        // Every key, back included, still goes on to the normal dispatch after this.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initView() {
        super.initView();
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("发表");
        mTitle.setText("写计划");
        // Publish starts disabled until the watchers see enough text.
        changeRightState(false);
        // Both watchers apply the same rule, and each reads the other field's current text, so
        // whichever field changes last decides the button state. For example, title "A" with 9
        // content characters keeps publish disabled, and a 10th character enables it.
        planTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //若标题不为空,并且文章内容不为空,并且文章内容必须达到文章内容的允许的最少词数,即按发表钮可以点击
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(planContent.getText().toString().trim()) && planContent.getText().toString().trim().length() >= minTextLength) {
                    changeRightState(true);
                } else {
                    changeRightState(false);
                }
            }
        });
        planContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Content here is only trimmed, while OnClick also collapses runs of newlines
                // before its length check, so an enabled button can still be refused.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(planTitle.getText().toString().trim()) && s.toString().trim().length() >= minTextLength) {
                    changeRightState(true);
                } else {
                    changeRightState(false);
                }

                // Counter against the 4000 limit. For example, 3990 characters shows "还可以输入10个字"
                // (9 chars); coloring from 5 to length-2 = 7 covers just "10", between the
                // 5-character prefix and the 2-character suffix.
                if (s.toString().trim().length() <= 4000) {
                    wordLimit.setText("还可以输入"
                            + (4000 - s.toString().trim().length())
                            + "个字");
                    TextViewColorUtil.setColor(
                            wordLimit,
                            5,
                            wordLimit.length() - 2,
                            context.getResources().getColor(
                                    R.color.red));
                } else {
                    // Past the limit the prefix "已超出" is 3 characters, so coloring starts at 3;
                    // 4012 characters shows 12.
                    wordLimit.setText("已超出"
                            + (s.toString().trim().length() - 4000)
                            + "个字");
                    TextViewColorUtil.setColor(
                            wordLimit,
                            3,
                            wordLimit.length() - 2,
                            context.getResources().getColor(
                                    R.color.red));
                }
            }
        });

    }

    /**
     * Static and assigned in initData; onDestroy removes pending runnable posts from it.
     */
    private static Handler handler;


    /**
     * EventBus calls this on the main thread for each UpdateProgress post. The loop does not
     * break, so with duplicate uids the last matching queue entry wins, and an event whose uid is
     * not in uploadList skips the first block.
     */
    public void onEventMainThread(UpdateProgress m) {
        UpdateProgress temp = null;
        //拿到当前id的内容
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (m.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        // Only queued entries of type 18 update this screen. State 0 is start, 1 is progress and 2
        // is done; every other state, -1 and -2 included, falls through to the failure toast.
        if (temp != null && temp.type == 18) {
            if (m.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                // The badge shows the size of the whole queue, not only this plan's entries,
                // padded with spaces.
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (m.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                // Progress text reads like "正在发表(2/5).." and is built from curCount and
                // totalCount.
                progressSetText("正在发表" + "(" + m.curCount + "/" + m.totalCount + ")" + "..");
            } else if (m.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                progressSetText("正在发表" + "(" + m.curCount + "/" + m.totalCount + ")" + "..");
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else {
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第" + m.curCount + "张图片上传失败");
                Log.i(TAG, "=====onEvent=== 上传失败");
            }
        }
        // This second check runs on the event itself, even when no queue entry matched. State -1
        // with type 18 only hides the badge; -2 also closes the progress, whatever the type.
        if (m.state == -1 && m.type == 18) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            mWaitUploadLayout.setVisibility(View.GONE);
        } else if (m.state == -2) {
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            mWaitUploadLayout.setVisibility(View.GONE);
            progressDismiss();
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.picture, R.id.camera, R.id.waitUploadLayout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Network is tested here and again just before sending. Each failed check below
                // shows its own toast and sends nothing, in this order: title or content empty,
                // title over 20 trimmed characters, content under 10, content over 4000.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Content is trimmed and each run of newlines collapsed to one before any
                    // length rule, so "a\n\n\nb" becomes "a\nb" of length 3.
                    String content = planContent.getText().toString().trim().replaceAll("\n{1,}", "\n");
                    //判断是不是进行了文本的输入
                    if (!TextUtils.isEmpty(planTitle.getText().toString().trim()) && !TextUtils.isEmpty(content)) {
                        //判断标题的字数
                        if (planTitle.getText().toString().trim().length() <= 20) {
                            if (content.length() >= minTextLength) {
                                if (content.length() <= 4000) {
                                    if (NetWorkUtil.isNetworkAvailable(context)) {
                                        // Publish stays disabled for the rest of the attempt. The
                                        // title is not trimmed, but its newline runs are
                                        // collapsed.
                                        changeRightState(false);
                                        myDetail.guid = "00000000-0000-0000-0000-000000000000";
                                        myDetail.content = content;
                                        myDetail.title = planTitle.getText().toString().replaceAll("\n{1,}", "\n");
                                        myDetail.userGuid = sp.getGuid();
                                        progressShow("正在发表..");
                                        // The five-minute timer starts on both paths and keeps
                                        // running after finish until onDestroy removes its
                                        // callbacks.
                                        handler.postDelayed(runnable, 20);
                                        // With no photos the plan goes to the presenter at once,
                                        // and myDetail is posted with its plain content before the
                                        // screen closes.
                                        if (photoList.size() == 0) {
                                            isUploading = false;
                                            //提交时内容首尾添加<p></p>标志
                                            myDetail.content = "<p>" + content + "</p>";
                                            mPresenter.addTeachPlan(myDetail);
                                            progressDismiss();
                                            //进行相应赋值
                                            myDetail.content = content;
                                            EventBus.getDefault().post(myDetail);
                                            finish();
                                        } else {
                                            //把第一张图片地址设为封面并上传图片
                                            myDetail.imgs = photoList.get(0);
                                            addPhotosTeachPlan();
                                        }
                                    } else {
                                        showToast("网络无连接");
                                    }
                                } else
                                    showToast("教学计划内容限制4000字以内");
                            } else
                                showToast("教学计划内容不能少于10字");
                        } else
                            showToast("教学计划标题限制20字");
                    } else
                        showToast("标题或内容不能为空");
                } else
                    showToast("网络无连接");
                break;
            case R.id.picture:
                // A multi-pick is requested with the current list and 6, the same cap the camera
                // branch enforces; onActivityResult replaces photoList with the result.
                if (SDCardUtil.isSDCardCanUse(context))//判断SD卡是否可用
                {
                    photoUtil.pickMultiPhotos(photoList, 6);
                }
                break;
            case R.id.camera:
                // A stored camera flag gates shooting; onActivityResult sets it on any result that
                // is not a multi-pick.
                if (sp.getCameraPermission()) {
                    if (SDCardUtil.isSDCardCanUse(context))//判断SD卡是否可用
                    {
                        // Shooting is refused once six photos are held.
                        if (photoList.size() < 6) {
                            photoUtil.takePhoto();//启动拍照
                        } else
                            showToast("一次最多上传6张图片...");
                    }
                } else {
                    ToastUtil.showDialogReviseNoNegative(context, "未授权３Ａ幼教助手使用相机权限!", "知道了");
                }
                break;
            // The wait badge opens the upload detail screen.
            case R.id.waitUploadLayout:
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;
        }
    }

    //加入上传队列
    private void addPhotosTeachPlan() {
        // Runs only with at least one photo, since photoList.get(0) is read. It marks the screen
        // as uploading and keys the new queue entry with a fresh UUID, which the service, the
        // timeout handler, the cancel dialog and onEventMainThread all match on.
        isUploading = true;
        uid = UUID.randomUUID();
        UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 18, 0);
        updateProgress.uid = uid;
        Constant.uploadList.add(updateProgress);
        //启动后台上传的服务
        Intent intent = new Intent(context, UploadFileServieRevise.class);
        // The service receives the type tag, uid, detail and photo list; myDetail and photoList
        // are changed only after startService.
        intent.putExtra("type", "teachPlan");
        intent.putExtra("uid", uid);
        intent.putExtra("myDetail", myDetail);
        intent.putExtra("photoList", photoList);
        startService(intent);
        myDetail.imgs = "file://" + myDetail.imgs;
        myDetail.uid = uid.toString();
        EventBus.getDefault().post(myDetail);
        // The list is emptied and the screen closed right after queueing.
        photoList.clear();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The multi-pick result replaces the list. Any other code is treated
        // as a camera result and sets the stored camera permission flag.
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            photoList.clear();
            photoList.addAll(photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data));
        } else {
            sp.setCameraPermission(true);
            Log.i(TAG, "=====回调onActivityResult");
            String picPath = photoUtil.MyOnActivityResult(requestCode, resultCode, data, "releaseForum");
            // A null path adds nothing.
            if (picPath != null) {
                (photoList).add(picPath);
            }
        }

        // photoList was changed in place, so the adapter that shares it is refreshed. The grid
        // shows only while it holds at least one photo.
        myAdapter.notifyDataSetChanged();

        if (photoList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Ignored: mPresenter is built directly in initData.
     */
    @Override
    public void setPresenter(AddTeacherPlanContract.Presenter presenter) {

    }

    /**
     * Enables or disables publish and gives each state its own text color.
     */
    private void changeRightState(boolean canClick) {
        mRight.setEnabled(canClick);
        if (canClick) {
            mRight.setTextColor(Color.parseColor("#ff595959"));
        } else {
            mRight.setTextColor(Color.parseColor("#FFCCCCCC"));
        }
    }


    @Override
    public void onBackPressed() {
        // Untrimmed text is checked, so a field holding only spaces still brings up the
        // leave-confirmation dialog. With nothing typed and no photos, the screen closes at once.
        if (TextUtils.isEmpty(planContent.getText().toString()) && TextUtils.isEmpty(planTitle.getText().toString()) && photoList.size() <= 0) {
            finish();
        } else
            ToastUtil.showDialogRevise(context, "已填写的内容将丢失,确定离开吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
    }

    @Override
    protected void onDestroy() {
        // Stops pending timer runs on the static handler and ends the EventBus registration made
        // in onCreate.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Builds a form for composing a terminal standby notice, either with title and content text or, in
 * image-only mode, with a picked picture. Start and end fields use a date-time picker, display
 * length uses a picker of 3 to 90 seconds, and a toggle sets whether the notice goes on top. The
 * operate button checks the form, then either saves through saveNotice or passes the notice and
 * picture path to the preview screen. EventBus links the steps: a posted Notice of type 100 loads
 * an existing notice for editing, and the "add_notice_success" string posted after a save resets
 * the form and deletes the picked picture file.
 */
package com.oblenix.app.fragment.revise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMNoticePreviewActivity;
import com.oblenix.app.model.revise.Notice;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.revise.ToggleButton;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @Des 负责兼任机显示的公告以及系统图片。
 */
public class MTerminalNoticeFragment extends  BaseFragment{
    private int type;
    private Context context;
    private TextView title;
    private TextView content;
    private TextView startTime;
    private TextView endTime;
    private ToggleButton isTop;
    private TextView duration;
    private Button operate;
    private FrameLayout pictureLayout;
    private ImageView imageView;
    private ImageView deleteImage;

    private SharePreferenceUtil sp;
    TimePickerView tpv;
    /**
     * One format shared by the time fields, the pickers, the order check and getDate, so any text
     * shown in a time field can be parsed back.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The notice loaded through onEventMainThread(Notice) for editing; null means the form makes a
     * new notice, and a successful save sets it back to null.
     */
    Notice notice;
    OptionsPickerView<String> pvOptions;
    /**
     * Picker labels "3" to "90"; a picker index maps to seconds by adding 3.
     */
    ArrayList<String> options1Items = new ArrayList<String>();
    private Dialog mDialog;
    /**
     * Path of the picture returned by the picker screen; empty means no picture is chosen.
     */
    private String selectPicturePath="";

    public static final String TERMINAL_FLAG="terminal";

    /**
     * Both values travel as arguments so they survive fragment re-creation; onCreateView reads
     * "type" with 1 as default, and "isImageOnly" decides which inputs are shown and how operate
     * validates.
     */
    public static MTerminalNoticeFragment getFragment(int type,boolean isImageOnly) {
        MTerminalNoticeFragment fragment = new MTerminalNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("isImageOnly",isImageOnly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for the picture click handler, which can only fire after the activity exists.
        context = getActivity();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = new SharePreferenceUtil(getActivity(), "saveUser");
        mDialog = new  AlertDialog.Builder(getActivity()).create();
        mDialog.setCanceledOnTouchOutside(false);
        type=getArguments().getInt("type",1);
        // The guard matters because onCreateView can run again on the same instance, and
        // greenrobot EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before the duration click handler can fire, since that handler calls
        // pvOptions.show().
        initDurationData();
        View view = inflater.inflate(R.layout.fragment_m_terminal_notice, container,false);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        startTime = (TextView) view.findViewById(R.id.startTime);
        endTime = (TextView) view.findViewById(R.id.endTime);
        isTop = (ToggleButton) view.findViewById(R.id.isTop);
        duration = (TextView) view.findViewById(R.id.duration);
        operate = (Button) view.findViewById(R.id.operate);
        pictureLayout = (FrameLayout) view.findViewById(R.id.pictureLayout);
        imageView = (ImageView) pictureLayout.findViewById(R.id.photoImage);
        deleteImage = (ImageView) pictureLayout.findViewById(R.id.deleteImage);
        isTop.setToggleOff();
        startTime.setText(sdfDate.format(new Date()));
        // The default end is two days after now at the same time of day, so a fresh form already
        // passes the start-before-end check.
        endTime.setText(getDate(new Date(), 2));
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate((TextView) v);
            }
        });
        // Image-only mode hides the text inputs and enables picking and removing one picture;
        // otherwise the picture area stays hidden and selectPicturePath stays empty.
        if(getArguments().getBoolean("isImageOnly")){
            title.setVisibility(View.GONE);
           content.setVisibility(View.GONE);
            pictureLayout.setVisibility(View.VISIBLE);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageView.setImageResource(R.drawable.headbg);
                    // Clearing the path makes a later operate click in image-only mode stop at the
                    // pick-a-picture toast.
                    selectPicturePath="";
                    deleteImage.setVisibility(View.GONE);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SelectPicNewActivity.class);
                    intent.putExtra(TERMINAL_FLAG,TERMINAL_FLAG);
                    // Request code 1 is the one onActivityResult checks for this picker.
                    startActivityForResult(intent, 1);
                }
            });
        }
        else{
            pictureLayout.setVisibility(View.GONE);
        }
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate((TextView) v);
            }
        });
        duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes if title and content are both filled, a picture is chosen, or the mode is
                // image-only; for example, a title with empty content in text mode and no picture
                // fails here.
                if((!TextUtils.isEmpty(title.getText().toString())&& !TextUtils.isEmpty(content.getText().toString()))
                        ||!selectPicturePath.isEmpty()||getArguments().getBoolean("isImageOnly")){
                    // Image-only mode without a picture passes the outer check only through the
                    // mode flag, so it is stopped here.
                    if(getArguments().getBoolean("isImageOnly")&&TextUtils.isEmpty(selectPicturePath)){
                        showToast("请先选择图片");
                    }
                    else{
                        Notice notice = new Notice();
                        notice.beginTimeStr = startTime.getText().toString();
                        notice.endTimeStr = endTime.getText().toString();
                        notice.content = content.getText().toString();
                        notice.title = title.getText().toString();
                        // The duration text carries an "S" suffix, e.g. "5S", which is stripped to
                        // give 5.
                        notice.needtimes = Integer.parseInt(duration.getText().toString().replace("S", ""));
                        if (isTop.isChecked()) {
                            notice.type = 1;
                        } else {
                            notice.type = 0;
                        }
                        try {
                            // Equal start and end times fail this check as well; if either text
                            // cannot be parsed, the stack trace is printed and the save goes
                            // ahead.
                            boolean before = sdfDate.parse(notice.beginTimeStr).before(sdfDate.parse(notice.endTimeStr));
                            if (!before) {
                                showToast("开始时间必须早于结束时间");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // When editing a loaded notice, its guid is kept. If title and content are
                        // unchanged and no picture was picked, it is saved at once; otherwise the
                        // preview screen is opened, which uploads the picture.
                        if (MTerminalNoticeFragment.this.notice != null) {
                            notice.guid = MTerminalNoticeFragment.this.notice.guid;
                            if (notice.content.equals(MTerminalNoticeFragment.this.notice.content) && notice.title.equals(MTerminalNoticeFragment.this.notice.title) && selectPicturePath.isEmpty()) {
                                progressShow("正在发布..");
                                saveNotice(notice);
                                return;
                            }
                        } else {
                            notice.guid = "00000000-0000-0000-0000-000000000000";
                        }
                        Intent intent = new Intent(getActivity(), ReviseMNoticePreviewActivity.class);
                        intent.putExtra("notice", notice);
                        intent.putExtra("picPath",selectPicturePath);
                        startActivity(intent);
                    }
                }else{
                    showToast("请先输入标题和内容");
                }

            }
        });
        return view;
    }

   //选择完图片返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK){

            // Takes the path from the "photo_path" extra and shows a preview only when the file
            // decodes to a bitmap, so the delete icon appears only with a visible picture.
            if(requestCode==1){
                selectPicturePath=data.getStringExtra("photo_path");
                if(!selectPicturePath.isEmpty()){
                    Bitmap bitmap = BitmapFactory.decodeFile(selectPicturePath);
                    if(bitmap!=null){
                        imageView.setImageBitmap(bitmap);
                        deleteImage.setVisibility(View.VISIBLE);
                    }else{
                        ToastUtil.showToast("图片选择失败");
                    }

                }else{
                    ToastUtil.showToast("图片选择失败");
                }
            }
        }
        // Called after handling so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new picker is built on each call, opening at the time already in the field, and the chosen
     * time is written back only to the field that was clicked.
     */
    private void showSelectDate(final TextView textView) {
        tpv = new TimePickerView(getActivity(), TimePickerView.Type.ALL);
        try {
            tpv.setTime(sdfDate.parse(textView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tpv.setCyclic(false);
        tpv.setCancelable(true);
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                textView.setText(sdfDate.format(date));
            }
        });
        tpv.show();
    }

    /**
     * Fills the labels 3 to 90 and preselects index 2, which is "5", matching the "5S" the form
     * resets to after a save.
     */
    private void initDurationData() {
        pvOptions = new OptionsPickerView<String>(getActivity());
        for (int i = 3; i <= 90; i++) {
            options1Items.add(i + "");
        }
        pvOptions.setPicker(options1Items);
        pvOptions.setTitle("设置公告显示时长");
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(2);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // For example, index 7 gives the label "10" and the text "10S".
                duration.setText(options1Items.get(options1) + "S");
            }
        });
    }

    /**
     * Posts the notice to "Terminal/SaveStandBy"; the callback dismisses the dialog opened by
     * progressShow before checking, and treats the save as done only when paramInt is 1, a reply
     * is present and the reply JSON has code 1.
     */
    private void saveNotice(Notice notice) {
        NetAPIManager.requestReturnStrPost(getActivity(), "Terminal/SaveStandBy", notice, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                progressDismiss();
                if (paramInt == 1 && paramObject != null) {
                    JSONObject object = JSON.parseObject((String) paramObject);
                    int code = object.getIntValue("code");
                    object.getString("message");
                    if (code == 1) {
                        showToast("保存成功");
                        // This broadcast reaches onEventMainThread(String) in this fragment, which
                        // clears the form.
                        EventBus.getDefault().post("add_notice_success");
                    } else {
                        showToast("保存失败");
                    }

                }
            }
        });
    }

    /**
     * Only notices with type 100 are loaded; the stored copy lets operate keep the guid and detect
     * whether title or content changed.
     */
    public void onEventMainThread(Notice notice) {
        if (notice.type == 100) {
            this.notice = notice;
            title.setText(notice.title);
            content.setText(notice.content);
            startTime.setText(notice.beginTimeStr);
            endTime.setText(notice.endTimeStr);
            duration.setText(notice.needtimes + "S");
            if (notice.isTop == 1) {
                isTop.setToggleOn();
            } else {
                isTop.setToggleOff();
            }
        }

    }

    /**
     * Resets every input to the values a new form starts with and deletes the picked picture file;
     * clearing notice makes the next operate click build a new notice.
     */
    public void onEventMainThread(String str) {
        if ("add_notice_success".equals(str)) {
            title.setText("");
            content.setText("");
            isTop.toggleOff();
            duration.setText("5S");
            startTime.setText(sdfDate.format(new Date()));
            endTime.setText(getDate(new Date(), 2));
            imageView.setImageResource(R.drawable.headbg);
            File file = new File(selectPicturePath);
            if(file.exists()){
                file.delete();
            }
            selectPicturePath="";
            deleteImage.setVisibility(View.GONE);
            notice = null;
        }
    }

    /**
     * Adds whole calendar days through Calendar, so month and year ends roll over, and returns the
     * text in sdfDate format.
     */
    private String getDate(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);
        date = calendar.getTime();
        return sdfDate.format(date);
    }


    @Override
    public void progressShow(String msg) {
        // show() runs before setContentView because an AlertDialog installs its own layout when it
        // is first shown, which would otherwise replace the loading layout.
        mDialog.show();
        mDialog.setContentView(R.layout.loading_process_dialog_anim);
        TextView msgText = (TextView) mDialog
                .findViewById(R.id.loading_process_dialog_text);
        // A null or empty message keeps the layout's default text.
        if (msg != null && msg.length() > 0) {
            msgText.setText(msg);
            msgText.invalidate();
        }
    }
    @Override
    public void progressDismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        // A picked picture that was never saved is removed when the fragment goes away.
        File file = new File(selectPicturePath);
        if(file.exists()){
            file.delete();
        }
        super.onDestroy();
    }
}

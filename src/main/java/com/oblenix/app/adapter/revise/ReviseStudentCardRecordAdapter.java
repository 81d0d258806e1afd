/*
 * Shows one row per student attendance record for a single day, choosing the text and its colour
 * from chkType. Rows with chkType 5 get leave and sign buttons. When at least ten records in the
 * list have type 5 and edit mode is on, a checkbox replaces those buttons and writes its state
 * into isCheck. Leave opens ReviseLeaveActivity with the student guid and the adapter's date. Sign
 * asks for confirmation, posts a sign-in for that date and, on success, posts the string
 * refresh_stu_card_record to the default EventBus. Tapping any avatar other than the logged-in
 * user's own opens ReviseSessionNew2Activity with both users' guids and names.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.ToastUtils;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseLeaveActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.model.revise.MjkStuClsDayDutySource;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.TextViewColorUtil;
import com.oblenix.app.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 学生卡记录
 */
public class ReviseStudentCardRecordAdapter extends BaseAdapter {

    private List<MjkStuClsDayDutySource> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call. The click listeners capture mjkStu instead of reading
     * this field.
     */
    private ViewHolder viewHolder = null;
    SharePreferenceUtil sp = null;
    ProgressUtil progressUtil;
    /**
     * Defaults to today's date in dateFormat4's format. setDate changes the date used by later
     * leave and sign actions.
     */
    private String date = DateFormatUtil.dateFormat4(new Date());
    ReviseStudentCardRecordAdapter adapter = this;
    /**
     * Read only when rows are bound, so a change appears after the list redraws.
     */
    private boolean isEdit = false;

    ArrayList<String> photoList;


    public ReviseStudentCardRecordAdapter(Context context, List<MjkStuClsDayDutySource> list) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        progressUtil = new ProgressUtil(context);
        sp = BaseApplication.getSP();

    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDate(String date) {
        this.date = date;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused through the view tag, so every view changed below must be reset for each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.revise_list_item_of_student_cad_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //没有刷卡 数量
        int noCard = 0;

        for (MjkStuClsDayDutySource mjkStu : list) {
            if (mjkStu.chkType == 5) {
                noCard++;
            }
        }

        final MjkStuClsDayDutySource mjkStu = list.get(position);
        viewHolder.mName.setText(mjkStu.username);
        BaseApplication.displayCircleImage(viewHolder.mHeadpic, mjkStu.headUrl);

        // Resets the views a recycled row may still carry from a different chkType.
        viewHolder.operateLayout.setVisibility(View.GONE);
        viewHolder.checkbox.setVisibility(View.GONE);
        viewHolder.mContent.setText("");
        // Tagging with the current position lets the checkbox listener find the right record.
        viewHolder.checkbox.setTag(position);

        switch (mjkStu.chkType) {

            case 0:
            case 1:
                // Types 0 and 1 show the time and the machine name without colour.
                viewHolder.mContent.setText(mjkStu.chkTimeStr + " (" + mjkStu.macName + ")");
                break;

            case 2://签到
                viewHolder.mContent.setText(mjkStu.chkTimeStr + " (" + mjkStu.macName + "签到" + ")");
                // The coloured span runs from just after the first "(" to just before the last
                // character. For "08:00 (X)" that is 7 to 8, which covers X.
                TextViewColorUtil.setColor(viewHolder.mContent, viewHolder.mContent.getText().toString().indexOf("(") + 1, viewHolder.mContent.getText().toString().length() - 1, Color.parseColor("#FFFEBB7B"));
                break;

            case 3://请假
                // A macName like "Gate(Sick)" is split at its first "(". name1 becomes "Gate", and
                // name2 becomes "Sick" by dropping the last character, which is taken to be ")".
                int index = mjkStu.macName.indexOf("(");
                if (index != -1) {
                    String name1 = mjkStu.macName.substring(0, index);
                    String name2 = mjkStu.macName.substring(index + 1, mjkStu.macName.length() - 1);
                    String name = name1 + "请假-" + name2;
                    viewHolder.mContent.setText(mjkStu.chkTimeStr + " (" + name + ")");
                } else {
                    viewHolder.mContent.setText(mjkStu.chkTimeStr + " (" + mjkStu.macName + "请假" + ")");
                }

                TextViewColorUtil.setColor(viewHolder.mContent, viewHolder.mContent.getText().toString().indexOf("(") + 1, viewHolder.mContent.getText().toString().length() - 1, Color.parseColor("#FFFF8267"));

                break;

            case 5://还没刷卡
                viewHolder.operateLayout.setVisibility(View.VISIBLE);
                // Checkboxes appear only in edit mode and only when at least ten records in the
                // list are unswiped.
                if (noCard >= 10) {
                    if (isEdit) {
                        viewHolder.operateLayout.setVisibility(View.GONE);
                        viewHolder.checkbox.setVisibility(View.VISIBLE);
                        viewHolder.checkbox.setChecked(mjkStu.isCheck);
                    } else {
                        viewHolder.checkbox.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.checkbox.setVisibility(View.GONE);
                }
                break;
        }

        if (mjkStu.chkType == 5) {

            // The tag is updated before setChecked during binding, so a listener left over from an
            // earlier bind writes this row's own value back. The position is read from the tag
            // rather than captured, for the same reason.
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = (int) buttonView.getTag();
                    MjkStuClsDayDutySource mjkStu = list.get(position);
                    mjkStu.isCheck = isChecked;
                    list.set(position, mjkStu);
                }
            });
            viewHolder.leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReviseLeaveActivity.class);
                    intent.putExtra("guid", mjkStu.userGuid);
                    intent.putExtra("date", date);
                    mContext.startActivity(intent);
                }
            });

            /** 签到 */
            viewHolder.sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.showDialogRevise(mContext, "确定手动为" + mjkStu.username + "签到？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sign(mjkStu.userGuid);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showToast(mContext, "网络无连接");
                    }
                }
            });
        }


        viewHolder.mHeadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A tap on the logged-in user's own avatar does nothing.
                if (!sp.getGuid().equals(mjkStu.userGuid)) {
                    Intent i = new Intent(mContext, ReviseSessionNew2Activity.class);
                    i.putExtra("targetUserGuid", mjkStu.userGuid);
                    i.putExtra("targetUserName", mjkStu.username);
                    i.putExtra("targetUserHead", mjkStu.headUrl);
                    i.putExtra("reciveUserGuid", sp.getGuid());
                    i.putExtra("reciveUserName", sp.getName());
                    mContext.startActivity(i);
                }

            }
        });
        return convertView;
    }


    /**
     * 签到
     */
    private void sign(String stuGuid) {
        // Signs in one student for the adapter's date. chkType "2" is the same value that the list
        // shows as signed in.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("userName", sp.getName());
        hashMap.put("schGuid", sp.getSchGuid());
        hashMap.put("stuGuids", stuGuid);
        hashMap.put("dt", date);
        hashMap.put("reason", "");
        hashMap.put("chkType", "2");

        progressUtil.progressShow("正在签到..");
        NetAPIManager.requestReturnStrPost(mContext, "MyInfo/LeaveAndSignMjk", hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressUtil.progressDismiss();

                if (code == 1) {
                    // The response text is read as an integer: -1 means already signed in, 0 means
                    // failure and 1 means success. Any other value shows no message.
                    int result = Integer.parseInt((String) obj);
                    if (result == -1) {
                        ToastUtils.show(mContext, "该幼儿已签到");
                    } else if (result == 0) {
                        ToastUtils.show(mContext, "签到失败");
                    } else if (result == 1) {
                        ToastUtils.show(mContext, "签到成功");
                        EventBus.getDefault().post("refresh_stu_card_record");
                    }
                }
            }
        });
    }


    /**
     * The fields are filled through the generated ViewBinder when the constructor calls
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @Bind(R.id.headpic)
        CircularImage mHeadpic;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.operateLayout)
        LinearLayout operateLayout;
        @Bind(R.id.leave)
        TextView leave;
        @Bind(R.id.sign)
        TextView sign;
        @Bind(R.id.checkbox)
        CheckBox checkbox;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}

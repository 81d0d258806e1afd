/*
 * Form for a timed tip with content, a start date and an end date, saved by POST to
 * "Terminal/SaveWarmTips". The dates start as today and two days later, and tapping either one
 * opens a day picker. Saving requires non-empty content and a start date strictly before the end
 * date. A Tip of type 100 posted on EventBus fills the form and supplies the guid sent with later
 * saves. The fragment registers with EventBus in onCreateView and unregisters in onDestroy.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Tip;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.bigkoo.pickerview.TimePickerView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MTerminalTipFragment extends BaseFragment {
    private TextView startTime, endTime;
    private Dialog mDialog;
    private int type;
    private SharePreferenceUtil sp;
    private EditText content;
    private Button save;
    /**
     * The single yyyy-MM-dd format is used for showing, parsing and picking dates, so the text in
     * the date fields must stay in this form for save to parse it.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    TimePickerView tpv;
    /**
     * The tip last received through onEventMainThread; only its guid is used when saving.
     */
    Tip tip;

    public static MTerminalTipFragment getFragment(int type) {
        MTerminalTipFragment bf = new MTerminalTipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bf.setArguments(bundle);
        return bf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sp = new SharePreferenceUtil(getActivity(), "saveUser");
        mDialog = (new AlertDialog.Builder(getActivity())).create();
        mDialog.setCanceledOnTouchOutside(false);
        this.type = getArguments().getInt("type", 1);
        // The check avoids registering twice, since onCreateView can run more than once for an
        // instance while unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_m_terminal_tip,container,false);

        content = (EditText)view.findViewById(R.id.content);
        startTime = (TextView)view.findViewById(R.id.startTime);
        endTime = (TextView)view.findViewById(R.id.endTime);
        save = (Button)view.findViewById(R.id.save);
        startTime.setText(sdfDate.format(new Date()));
        endTime.setText(getDate(new Date(), 2));
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate((TextView) v);
            }
        });
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDate((TextView)v);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content.getText().toString())) {
                    showToast("请先输入提示内容");
                }else{
                    try {
                        Date startDate = sdfDate.parse(startTime.getText().toString());
                        Date endDate = sdfDate.parse(endTime.getText().toString());
                        // before() is strict, so the same start and end day is rejected; the
                        // default two-day span passes.
                        if(startDate.before(endDate)){
                            saveTip();
                        }else{
                            showToast("开始时间必须早于结束时间");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        showToast("请选择开始时间和结束时间");
                    }
                }
            }
        });
        return view;
    }

    /**
     * Sends a new Tip built from the form fields, copying the guid when a tip was loaded earlier.
     * On success the form resets to its defaults, but this.tip is not cleared, so later saves
     * still carry that guid.
     */
    private void saveTip(){
        Tip tip = new Tip();
        tip.beginTimeStr = startTime.getText().toString();
        tip.endTimeStr = endTime.getText().toString();
        tip.content = content.getText().toString();
        if(this.tip != null){
            tip.guid = this.tip.guid;
        }
        NetAPIManager.requestReturnStrPost(getActivity(), "Terminal/SaveWarmTips", tip, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // The outer code is the request result and the "code" field in the JSON body is
                // the save result. Only when both are 1 is success shown. A non-1 outer code shows
                // nothing.
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    int resultCode = jsonObject.getIntValue("code");
                    jsonObject.getString("message");
                    if (resultCode == 1) {
                        showToast("保存成功");
                        startTime.setText(sdfDate.format(new Date()));
                        endTime.setText(getDate(new Date(), 2));
                        content.setText("");
                    }else{
                        showToast("保存失败");
                    }
                }
            }
        });
    }

    /**
     * Called by EventBus on the main thread for each posted Tip. Only type 100 fills the form;
     * other types are ignored.
     */
    public void onEventMainThread(Tip tip) {
        if(tip.type == 100){
            this.tip = tip;
            content.setText(tip.content);
            startTime.setText(tip.beginTimeStr);
            endTime.setText(tip.endTimeStr);
        }
    }

    /**
     * Builds a new year-month-day picker on each tap, preset to the date in the tapped field. If
     * that text fails to parse, the picker keeps its own initial time. The chosen date is written
     * back in the same format.
     */
    private void showSelectDate(final TextView textView){
        tpv = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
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
     * Calendar.add rolls over month and year ends, so adding 2 days to the 30th of a 31-day month
     * gives the 1st of the next month.
     */
    private String getDate(Date date, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, day);
        Date d1 = cal.getTime();
        return sdfDate.format(d1);
    }

    @Override
    public void progressShow(String str) {
        // Same pattern as the other fragments: show first, then set the loading layout, then look
        // up and set its text.
        mDialog.show();
        mDialog.setContentView(R.layout.loading_process_dialog_anim);
        TextView txt = (TextView) mDialog
                .findViewById(R.id.loading_process_dialog_text);
        if (str != null && str.length() > 0) {
            txt.setText(str);
            txt.invalidate();
        }
    }

    @Override
    public void progressDismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

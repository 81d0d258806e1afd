/*
 * Edits a food setting stored on the server: an on/off switch, a day choice (the current day or
 * the day before) and an HH:mm send time. onCreate binds views and fills defaults. If the network
 * is available it then calls getFoodSet, which copies the stored setting into the widgets. Every
 * change made through click or the time picker ends in setFoodSet, which reads the widgets back
 * and posts the whole setting. The widgets are therefore the only state kept between requests, and
 * each edit is saved as it happens.
 */
package com.oblenix.app.activity.revise.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.revise.ToggleButton;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ReviseMNutritionSettingActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.contentLayout)
    LinearLayout contentLayout;
    @Bind(R.id.stateLayout)
    LinearLayout stateLayout;
    @Bind(R.id.stateToggle)
    ToggleButton stateToggle;
    @Bind(R.id.curDayLayout)
    LinearLayout curDayLayout;
    @Bind(R.id.curDayRadio)
    RadioButton curDayRadio;
    @Bind(R.id.dayBeforeLayout)
    LinearLayout dayBeforeLayout;
    @Bind(R.id.dayBeforeRadio)
    RadioButton dayBeforeRadio;
    @Bind(R.id.time)
    TextView time;
    TimePickerView tpv;//时间选择控件
    /**
     * 24-hour pattern shared by the default time, the parse for the picker and the formatting of a
     * picked time.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_nutrition_setting);
        ButterKnife.bind(this);
        initView();
        initData();

        // Without a network the fetch is skipped and a toast is shown. The widgets keep the
        // defaults from initView, and a later edit still tries to post them.
        if(NetWorkUtil.isNetworkAvailable(context)){
            getFoodSet();
        }else{
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("设置");
        mRight.setText("");
        mRight.setVisibility(View.GONE);
        // The current time, e.g. 14:05, is only a placeholder until getFoodSet writes the stored
        // send time.
        time.setText(sdfDate.format(new Date()));
    }

    @OnClick({ R.id.left,R.id.right ,R.id.stateLayout,R.id.stateToggle,R.id.curDayLayout,R.id.curDayRadio,R.id.dayBeforeLayout,R.id.dayBeforeRadio,R.id.time })
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.time:
                showSelectDate(time);
                break;
            // Tapping the row or the toggle itself flips the switch the same way. contentLayout is
            // visible only while the switch is on. The flip happens before setFoodSet so the
            // request is built from the toggle as just set.
            case R.id.stateLayout:
                if(stateToggle.isChecked()){
                    stateToggle.toggleOff();
                    contentLayout.setVisibility(View.GONE);
                }else{
                    stateToggle.toggleOn();
                    contentLayout.setVisibility(View.VISIBLE);
                }
                setFoodSet();
                break;
            case R.id.stateToggle:
                if(stateToggle.isChecked()){
                    stateToggle.toggleOff();
                    contentLayout.setVisibility(View.GONE);
                }else{
                    stateToggle.toggleOn();
                    contentLayout.setVisibility(View.VISIBLE);
                }
                setFoodSet();
                break;
            // The two radios are kept mutually exclusive by hand: each row or radio checks one and
            // clears the other before saving.
            case R.id.curDayLayout:
                curDayRadio.setChecked(true);
                dayBeforeRadio.setChecked(false);
                setFoodSet();
                break;
            case R.id.curDayRadio:
                curDayRadio.setChecked(true);
                dayBeforeRadio.setChecked(false);
                setFoodSet();
                break;
            case R.id.dayBeforeLayout:
                curDayRadio.setChecked(false);
                dayBeforeRadio.setChecked(true);
                setFoodSet();
                break;
            case R.id.dayBeforeRadio:
                curDayRadio.setChecked(false);
                dayBeforeRadio.setChecked(true);
                setFoodSet();
                break;
        }
    }

    /**
     * Builds the full setting from the widgets, so it must run after they reflect the user's
     * change. yxt_food_s is 1 when switched on, else 0. yxt_food_goDay is 0 for the current day,
     * else -1. The send time is the label text as shown, e.g. 07:30.
     */
    private void setFoodSet(){
        HashMap<String,String> hashMap = new HashMap<String,String>();
        if(stateToggle.isChecked()){
            hashMap.put("yxt_food_s","1");
        }else{
            hashMap.put("yxt_food_s","0");
        }
        if(curDayRadio.isChecked()){
            hashMap.put("yxt_food_goDay","0");
        }else{
            hashMap.put("yxt_food_goDay","-1");
        }
        hashMap.put("yxt_food_sendTimeStr",time.getText().toString());

        // A toast appears only for result code 1 with a body. Success is judged by the body
        // containing the text true anywhere, so any other reply shows the failure toast, and a
        // failed request shows nothing.
        NetAPIManager.requestReturnStrPost(context, "FoodTempInfo/SetFoodSet", hashMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if(paramInt == 1 && paramObject != null) {
                    String jsonData = (String) paramObject;
                    if(jsonData.contains("true")){
                        showToast("设置成功");
                    }else{
                        showToast("设置失败");
                    }
                }
            }
        });
    }

    /**
     * The progress dialog is dismissed first thing in the callback, whatever the outcome.
     */
    private void getFoodSet(){
        progressShow("正在获取数据..");
        NetAPIManager.requestReturnStrGet(context, "FoodTempInfo/GetFoodSet", "", new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                progressDismiss();
                // unbind nulls time, so this check keeps a reply that arrives after onDestroy from
                // touching released views.
                if(paramInt == 1 && paramObject != null && time != null){
                    String json = (String) paramObject;
                    JSONObject jsonObject = JSON.parseObject(json);
                    // fastjson's getIntValue yields 0 for a missing key. A reply without
                    // yxt_food_s therefore turns the switch off, and one without yxt_food_goDay
                    // selects the current day.
                    int yxt_food_s = jsonObject.getIntValue("yxt_food_s");
                    int yxt_food_goDay = jsonObject.getIntValue("yxt_food_goDay");
                    String yxt_food_sendTimeStr = jsonObject.getString("yxt_food_sendTimeStr");
                    int yxt_foodMW = jsonObject.getIntValue("yxt_foodMW");
                    if(yxt_food_s == 0){
                        stateToggle.toggleOff();
                        contentLayout.setVisibility(View.GONE);
                    }else{
                        stateToggle.toggleOn();
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    // Only -1 selects the day before; any other value, including 0, selects the
                    // current day, matching the values setFoodSet sends.
                    if(yxt_food_goDay == -1){
                        dayBeforeRadio.setChecked(true);
                        curDayRadio.setChecked(false);
                    }else{
                        dayBeforeRadio.setChecked(false);
                        curDayRadio.setChecked(true);
                    }
                    time.setText(yxt_food_sendTimeStr);
                }
            }
        });
    }

    /**
     * Opens an hours-and-minutes picker preset from the label's text. A pick writes the formatted
     * time back and saves at once, while cancelling leaves both the label and the server
     * untouched.
     */
    private void showSelectDate(final TextView textView){
        //时间选择器
        tpv = new TimePickerView(context, TimePickerView.Type.HOURS_MINS);
        try {
            // If the label cannot be parsed as HH:mm, e.g. when it is empty, the exception is
            // printed and the picker opens at its own default time.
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
                setFoodSet();
            }
        });
        tpv.show();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }


}

/*
 * A registration form activity that collects a child's details and posts them to the
 * "PersonInfo/SaveRegStudent" endpoint. onCreate inflates the layout, binds the views with
 * ButterKnife, and then sets the title, the save button and the birthday hint based on
 * sp.getRole(). OnClick routes the back button, the save button, the birthday date picker and the
 * "more" expander. signUp checks the form, builds a string map of the fields and posts it. When
 * the response string contains "true", signUp broadcasts "refresh_reg" and resets the form for
 * another entry.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 报名信息登记、新生推荐
 */
public class ReviseSignUpActivity extends BaseActivity {

    @Bind(R.id.left) Button mLeft;
    @Bind(R.id.right) Button mRight;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.name) EditText name;//姓名
    @Bind(R.id.phone) EditText phone;//联系电话
    @Bind(R.id.male) RadioButton male;//男
    @Bind(R.id.female) RadioButton female;//女
    @Bind(R.id.birthday) TextView birthday;//出生日期
    @Bind(R.id.more) TextView more;//展开
    @Bind(R.id.moreLayout) LinearLayout moreLayout;//更多
    @Bind(R.id.address) EditText address;//地址
    @Bind(R.id.className) EditText className;//班级
    @Bind(R.id.recommender) EditText recommender;//推（介）绍人
    @Bind(R.id.fatherName) EditText fatherName;//父亲姓名
    @Bind(R.id.motherName) EditText motherName;//母亲姓名
    @Bind(R.id.remark) EditText remark;//备注

    /**
     * A date picked in the picker is formatted with this pattern, e.g. 5 March 2020 becomes
     * "2020-03-05", and signUp sends that text as birthdayTimeStr.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_sign_up);

        // bind has to come after setContentView, because it looks up views in the inflated layout.
        // It also has to come before initView, which writes to mTitle, mRight and birthday.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        super.initView();

        // The parent role gets the recommendation title and an optional birthday. Every other role gets the
        // registration title and must give a birthday (see signUp).
        if (sp.getRole() == RoleType.PARENT){
            mTitle.setText("新生推荐");
        }
        else{
            mTitle.setText("报名登记");
        }

        // mRight becomes the visible save button, and a tap on it calls signUp through OnClick.
        mRight.setText("保存");
        mRight.setVisibility(View.VISIBLE);

        if (sp.getRole() != RoleType.PARENT){
            birthday.setHint("必填");
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * The four ids here match the listeners that the ViewBinder attaches. Any other id falls
     * through the switch and nothing happens.
     */
    @OnClick({R.id.left,R.id.right,R.id.more,R.id.birthday})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                signUp();
                break;
            case R.id.birthday:
                showSelectDate(birthday);
                break;
            // Expanding is one-way here, because the "more" link hides itself. Only a successful
            // save hides moreLayout again and shows "more".
            case R.id.more:
                moreLayout.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                break;
        }
    }

    private void signUp(){
        // Every field is trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String nameStr =  name.getText().toString().trim();
        String tel = phone.getText().toString().trim();
        String birthdayTimeStr = birthday.getText().toString().trim();
        String addressStr = address.getText().toString().trim();
        String faName = fatherName.getText().toString().trim();
        String moName = motherName.getText().toString().trim();
        String regClassName = className.getText().toString().trim();
        String regRmk = remark.getText().toString().trim();
        String regPerson = recommender.getText().toString().trim();

        // sex is "1" only when male is checked. It is "0" otherwise, including when neither radio
        // button is checked.
        String sex = "0";
        if (male.isChecked()){
            sex = "1";
        }

        // The checks run in order: name, then phone present, then phone format through
        // VerifyStringUtil.isPhotoNum. The first one that fails shows a single toast and nothing
        // is sent. The optional fields are never checked and may be sent as empty strings.
        if (TextUtils.isEmpty(nameStr)){
            showToast("请输入幼儿姓名");
        }
        else if (TextUtils.isEmpty(tel)){
            showToast("请输入联系方式");
        }
        else if (!VerifyStringUtil.isPhotoNum(tel)){
            showToast("联系方式不合法");
        }
        else{
            // An empty birthday blocks saving except for the parent role, which falls back to
            // DateFormatUtil.get3YearAgo().
            if (TextUtils.isEmpty(birthdayTimeStr)){
                if (sp.getRole() != RoleType.PARENT){
                    showToast("请输入出生日期");
                    return;
                }
                else{
                    birthdayTimeStr = DateFormatUtil.get3YearAgo();
                }
            }
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("name",nameStr);
            hashMap.put("tel",tel);
            hashMap.put("birthdayTimeStr",birthdayTimeStr);
            hashMap.put("address",addressStr);
            hashMap.put("fatherName",faName);
            hashMap.put("motherName",moName);
            hashMap.put("regClassName",regClassName);
            hashMap.put("regRmk",regRmk);
            hashMap.put("regPerson",regPerson);
            hashMap.put("sex",sex);

            // The progress dialog is shown before the request starts. The callback dismisses it
            // before looking at status, so it closes on both success and failure.
            progressShow("正在提交数据..");
            NetAPIManager.requestReturnStrPost(context, "PersonInfo/SaveRegStudent", hashMap, new DataCallBack() {
                @Override
                public void processData(int status, String result, Object obj) {
                    progressDismiss();
                    // If status is not 1 or obj is null, the dialog closes and no toast is shown.
                    if (status == 1 && obj != null){
                        String str = (String) obj;
                        // Success is judged only by the substring "true" appearing anywhere in the
                        // response text.
                        if (str.contains("true")){
                            showToast("保存成功");
                            sendBroadcast(new Intent("refresh_reg"));
                            // name is null once onDestroy has unbound the views. If the activity
                            // was destroyed while the request was in flight, the form reset is
                            // skipped, but the toast and broadcast above have still happened.
                            if (name == null){
                                return;
                            }

                            name.setText("");
                            phone.setText("");
                            birthday.setText("");
                            address.setText("");
                            // Checking male resets the default sex, so the next entry starts with
                            // sex "1".
                            male.setChecked(true);
                            className.setText("");
                            recommender.setText("");
                            motherName.setText("");
                            fatherName.setText("");
                            remark.setText("");

                            moreLayout.setVisibility(View.GONE);
                            more.setVisibility(View.VISIBLE);
                        }
                        else{
                            showToast("保存失败");
                        }
                    }
                }
            });
        }
    }


    /**
     * The picker opens on today's date, does not wrap around, and can be dismissed. The chosen
     * date is written into the given TextView through sdfDate. Cancelling leaves the existing text
     * as it was.
     */
    private void showSelectDate(final TextView textView){
        TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView.setText(sdfDate.format(date));
            }
        });
        //弹出时间选择器
        pvTime.show();
    }


    @Override
    protected void onDestroy() {
        // Unbinding first sets the view fields to null, which is what the null check on name in
        // the save callback relies on.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

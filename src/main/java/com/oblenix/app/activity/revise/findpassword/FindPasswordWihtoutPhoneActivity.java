/*
 * Runs a recovery step in which the user identifies an account by school, name and card number,
 * and the server verifies them before SettingPasswordActivity opens. onCreate binds the views,
 * reads the account data from the intent, and then initView attaches the listeners built in
 * initListener to the three input fields. Typing two or more characters into the school field
 * calls getSchools, which fills a dropdown list. Picking an item sets schoolGuid; the
 * isEditSchoolName flag stops that programmatic text change from clearing schoolGuid or starting
 * another search. verifyUserInfo checks the inputs locally, compares the name with the one passed
 * in the intent, then posts the data and acts on the returned code.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseLoginQuessionMessage;
import com.oblenix.app.model.findpassword.VerifyLoginNameData;
import com.oblenix.app.model.revise.School;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.TextViewTextClickEventUtils;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FindPasswordWihtoutPhoneActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.school_name_edit)
    EditText schoolNameEdit;
    @Bind(R.id.school_name_edit_under_line)
    View schoolNameEditUnderLine;
    @Bind(R.id.school_name_error_tip_tv)
    TextView schoolNameErrorTipTv;
    @Bind(R.id.user_name_edit)
    EditText userNameEdit;
    @Bind(R.id.user_name_edit_under_line)
    View userNameEditUnderLine;
    @Bind(R.id.user_name_error_tip_tv)
    TextView userNameErrorTipTv;
    @Bind(R.id.card_number_edit)
    EditText cardNumberEdit;
    @Bind(R.id.card_number_edit_under_line)
    View cardNumberEditUnderLine;
    @Bind(R.id.card_number_error_tip_tv)
    TextView cardNumberErrorTipTv;
    @Bind(R.id.next_step)
    AppCompatButton nextStep;
    @Bind(R.id.forget_tip_tv)
    TextView forgetTipTv;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.noDataTV)
    TextView noDataTV;
    @Bind(R.id.school_name_frame_layout)
    FrameLayout schoolNameFrameLayout;
    private TextWatcher schoolNameTextWatcher;
    private TextWatcher userNameTextWatcher;
    private TextWatcher cardNumberTextWatcher;
    /**
     * Delay in milliseconds before the hint and underline colour are applied after an empty field
     * gains focus.
     */
    private static final int ANIMATION_DURATION = 200;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;
    /**
     * Comes from the "data" intent extra. When it is null, verifyUserInfo does nothing and the
     * focus hints fall back to the generic text.
     */
    private VerifyLoginNameData verifyLoginNameData;
    /**
     * Set only by picking a school from the list, and cleared whenever the user edits the school
     * text. verifyUserInfo requires it, so a school name that is typed but never picked is
     * rejected.
     */
    private String schoolGuid;
    /**
     * Replaced by every successful search response. List positions map one-to-one to its indices
     * because the adapter is built from it in the same order.
     */
    private ArrayList<School> schoolList;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * True while changes to the school text come from typing. onItemClick sets it to false just
     * before its own setText, and afterTextChanged sets it back to true.
     */
    private boolean isEditSchoolName=true;
    /**
     * Passed to the next screen as loginName and logged with each submit event.
     */
    private String accountStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_find_password_without_phone);
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);

        // initData reads the intent before initView runs. This keeps the order of setup fixed,
        // although the listeners read verifyLoginNameData only later, when they fire.
        initData();

        initView();
    }

    @Override
    protected void initData() {
        super.initData();

        verifyLoginNameData= (VerifyLoginNameData) getIntent().getSerializableExtra("data");

        accountStr = getIntent().getStringExtra("account");
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("找回密码");
        right.setText("帮助");
        //设置可点击的Text
        new TextViewTextClickEventUtils().textClick(forgetTipTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("去留言", "来源", "不能接收短信");

                startActivity(ReviseLoginQuessionMessage.class);
            }
        }, 32, 35, R.color.findPassWordBlue, "接送卡编号在智能接送卡的背面，如没有接送卡，请联系幼儿园办理或者去留言");

        // Builds the watchers and listeners attached below. It has to run first, or the add and
        // set calls would receive null fields.
        initListener();

        schoolNameEdit.addTextChangedListener(schoolNameTextWatcher);
        schoolNameEdit.setOnFocusChangeListener(focusChangeListener);
        schoolNameEdit.setOnTouchListener(touchListener);

        userNameEdit.addTextChangedListener(userNameTextWatcher);
        userNameEdit.setOnFocusChangeListener(focusChangeListener);
        userNameEdit.setOnTouchListener(touchListener);

        cardNumberEdit.addTextChangedListener(cardNumberTextWatcher);
        cardNumberEdit.setOnFocusChangeListener(focusChangeListener);
        cardNumberEdit.setOnTouchListener(touchListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Skips clicks whose position is past the current schoolList, for example when the
                // list was replaced after the adapter was set.
                if (schoolList.size() > position) {
                    // Cleared before setText, because setText fires the text watcher
                    // synchronously. Without this, afterTextChanged would wipe schoolGuid and
                    // start a new search with the selected name.
                    isEditSchoolName=false;
                    String curSchoolName = schoolList.get(position).schNme;

                    schoolNameEdit.setText(curSchoolName);
                    schoolGuid = schoolList.get(position).guid;
                    // Hides the dropdown after a pick. afterTextChanged also hides it, because the
                    // flag is false at that point.
                    schoolNameFrameLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Posts the typed text as schName. A call does something only when paramInt is 1 and the
     * result is non-null; other outcomes are ignored silently. A non-empty body is parsed as a
     * JSON array of School. An empty array shows the no-data text, and an empty body shows a toast
     * and hides the dropdown.
     */
    private void getSchools(String school) {
        Map<String, Object> map = new HashMap<>();
        map.put("schName", school);

        NetAPIManager.requestReturnStrPost(context, "PersonInfo/GetSchoolNameV2", map, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (1 == paramInt) {
                    if (null != paramObject) {
                        if (!TextUtils.isEmpty((String) paramObject)) {
                            schoolList = (ArrayList<School>) JSON.parseArray((String) paramObject, School.class);

                            // Builds the name array index by index from schoolList, so item i in
                            // the adapter matches schoolList.get(i) in onItemClick.
                            String[] schoolNames = new String[schoolList.size()];
                            for (int i = 0; i < schoolList.size(); i++) {
                                School sc = schoolList.get(i);
                                schoolNames[i] = sc.schNme;
                            }

                            if (schoolList != null && schoolList.size() > 0) {
                                arrayAdapter = new ArrayAdapter<>(
                                        context, android.R.layout.simple_list_item_1, schoolNames);

                                // The frame, list and no-data views are all set on each response,
                                // so the result of the previous search never stays visible.
                                schoolNameFrameLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                noDataTV.setVisibility(View.GONE);

                                //设置adapter
                                listView.setAdapter(arrayAdapter);
                            } else {
                                schoolNameFrameLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                noDataTV.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast("数据获取失败");
                            schoolNameFrameLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing when verifyLoginNameData is null. Otherwise it checks the inputs in this order
     * and stops at the first failure: a picked school (schoolGuid), a non-empty name, a non-empty
     * card number, and then an exact, case-sensitive match between the trimmed name and the
     * expected name. For example, typing a school without picking it shows the school toast even
     * if every other field is filled in.
     */
    private void verifyUserInfo() {
        final String cardNumberStr = cardNumberEdit.getText().toString().trim();
        final String userNameStr = userNameEdit.getText().toString().trim();
        final String schName = schoolNameEdit.getText().toString().trim();

        if(verifyLoginNameData!=null) {
            if(TextUtils.isEmpty(schoolGuid)){
                showToast("请输入幼儿园名称");
            }else if(TextUtils.isEmpty(userNameStr)){
                showToast("请输入姓名");
            }else if (TextUtils.isEmpty(cardNumberStr)) {
                showToast("请输入接送卡号");
            }else if(verifyLoginNameData!=null&&!verifyLoginNameData.getUserName().equals(userNameStr)){

                userNameErrorTipTv.setVisibility(View.VISIBLE);
                userNameErrorTipTv.setText("姓名输入错误");

                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("确认提交-不能-找回密码",
                        "账号",accountStr,
                        "手机号",verifyLoginNameData.getTel(),
                        "幼儿园名称",schName,
                        "姓名",userNameStr,
                        "接送卡号",cardNumberStr,
                        "提示内容","姓名输入错误");

            } else {
                // The progress dialog is dismissed as the first step of the callback, so it closes
                // whatever the outcome.
                progressShow("加载中...");
                HashMap<String, String> params = new HashMap<>();
                params.put("userGuid", verifyLoginNameData.getUserGuid());
                params.put("schGuid", schoolGuid);
                // roleType is turned into a string by concatenation, because every parameter value
                // in this map is a String.
                params.put("roleType", verifyLoginNameData.getRoleType() + "");
                params.put("no", cardNumberStr);
                params.put("userName", userNameStr);

                NetAPIManager.requestReturnStrPostNoCache(context, "PersonInfo/VerifyUserInfo", params, new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {

                        progressDismiss();
                        if (1 == paramInt) {
                            if (null != paramObject) {
                                JSONObject jsonObject = JSON.parseObject(paramObject.toString());
                                String msg = jsonObject.getString("msg");
                                int code = jsonObject.getIntValue("code");

                                String desc="";
                                // Code 0 opens the password-setting screen, code 1 shows the
                                // server's msg under the card field, and code 2 shows a fixed
                                // card-number error. Any other code changes nothing on screen and
                                // is logged with an empty desc.
                                switch (code) {
                                    case 0://成功
                                        desc="成功";
                                        Intent intent = new Intent(context, SettingPasswordActivity.class);
                                        // loginName is added only when an account string was
                                        // passed in. userGuid is always taken from the intent
                                        // data.
                                        if(!TextUtils.isEmpty(accountStr))
                                            intent.putExtra("loginName", accountStr);
                                        intent.putExtra("userGuid", verifyLoginNameData.getUserGuid());
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        desc=msg;
                                        cardNumberErrorTipTv.setVisibility(View.VISIBLE);
                                        cardNumberErrorTipTv.setText(msg);
                                        break;
                                    case 2:
                                        desc="接送卡号输入错误";
                                        cardNumberErrorTipTv.setVisibility(View.VISIBLE);
                                        cardNumberErrorTipTv.setText("接送卡号输入错误");
                                        break;
                                }


                                // Runs for every parsed response, so successes, known failures and
                                // unknown codes are all logged with the entered values and desc.
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("确认提交-不能-找回密码",
                                        "账号",accountStr,
                                        "手机号",verifyLoginNameData.getTel(),
                                        "幼儿园名称",schName,
                                        "姓名",userNameStr,
                                        "接送卡号",cardNumberStr,
                                        "提示内容",desc);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the clicks wired up by the binder. Left goes back, right opens the help screen with
     * a flag marking the find-password source, and next step runs verifyUserInfo.
     */
    @OnClick({R.id.left, R.id.right, R.id.next_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("isFromFindPasswordHelp", true);
                startActivity(intent);
                break;
            case R.id.next_step:
                verifyUserInfo();
                break;
        }
    }


    private void initListener() {

        //输入框获取/失去焦点监听
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final int viewID = v.getId();
                EditText editText = null;
                if (v instanceof EditText) {
                    editText = (EditText) v;
                }
                final EditText finalEditText = editText;
                // The text is trimmed, so a field holding only spaces counts as empty and is reset
                // to "" below.
                String text = finalEditText.getText().toString().trim();

                if (hasFocus) {
                    //获取焦点
                    if (TextUtils.isEmpty(text)) {
                        finalEditText.setText("");
                        // postDelayed runs the hint update on the UI thread after
                        // ANIMATION_DURATION. It checks viewID captured at focus time, not the
                        // field's current state.
                        finalEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switch (viewID) {
                                    case R.id.school_name_edit:
                                        if (verifyLoginNameData != null) {
                                            // roleType 1 gets the wording about the user's child;
                                            // any other role gets the wording about the user.
                                            if (verifyLoginNameData.getRoleType() == 1) {
                                                finalEditText.setHint("请输入您小孩所在的幼儿园");
                                            } else {
                                                finalEditText.setHint("请输入您所在的幼儿园");
                                            }
                                        } else {
                                            finalEditText.setHint("请输入您(家长)家孩子或您(教师)所在的幼儿园");
                                        }
                                        schoolNameEditUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                                        break;
                                    case R.id.user_name_edit:
                                        if (verifyLoginNameData != null) {
                                            if (verifyLoginNameData.getRoleType() == 1) {
                                                finalEditText.setHint("请输入您小孩的姓名");
                                            } else {
                                                finalEditText.setHint("请输入您的姓名");
                                            }
                                        } else {
                                            finalEditText.setHint("请输入您的姓名");
                                        }
                                        userNameEditUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                                        break;
                                    case R.id.card_number_edit:
                                        finalEditText.setHint("请输入您的接送卡号(10位)");
                                        cardNumberEditUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                                        break;
                                }
                                // Applied after the switch, so all three fields get the same hint
                                // colour.
                                finalEditText.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));

                            }
                        }, ANIMATION_DURATION);
                    }
                } else {
                    //失去焦点
                    if (TextUtils.isEmpty(text)) {
                        finalEditText.setText("");
                        finalEditText.setHint("");
                    }
                    switch (viewID) {
                        case R.id.school_name_edit:
                            schoolNameEditUnderLine.setBackgroundColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                            break;
                        case R.id.user_name_edit:
                            userNameEditUnderLine.setBackgroundColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                            break;
                        case R.id.card_number_edit:
                            cardNumberEditUnderLine.setBackgroundColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                            break;
                    }
                }
            }
        };
        //删除编辑框内容监听
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText editText = null;
                if (v instanceof EditText) {
                    editText = (EditText) v;
                }
                EditText finalEditText = editText;
                // Index 2 of getCompoundDrawables is the right-hand drawable. The watcher sets it
                // only while the field has text, so an empty field ignores these taps.
                Drawable drawable = finalEditText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (event.getX() > finalEditText.getWidth()
                        - finalEditText.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // Clearing fires onTextChanged with empty text, which removes the icon and
                    // hides the error tip.
                    finalEditText.setText("");
                }
                return false;
            }
        };

        //监听editText文字变化并做出相应处理
        schoolNameTextWatcher = new TextWatcherWithResId(schoolNameEdit, schoolNameEditUnderLine, schoolNameErrorTipTv);
        // Each field gets its own watcher instance holding that field's edit, underline and error
        // tip, so one class serves all three fields.
        userNameTextWatcher = new TextWatcherWithResId(userNameEdit, userNameEditUnderLine, userNameErrorTipTv);
        cardNumberTextWatcher = new TextWatcherWithResId(cardNumberEdit, cardNumberEditUnderLine, cardNumberErrorTipTv);
    }


    /**
     * TextWatcher中使用，持有对应的editText、底部分割线与错误提示
     */
    private class TextWatcherWithResId implements TextWatcher {
        private TextView textView;
        private View editUnderLine;
        private TextView errorTipTv;

        public TextWatcherWithResId(TextView textView, View editUnderLine, TextView errorTipTv) {
            this.textView = textView;
            this.editUnderLine = editUnderLine;
            this.errorTipTv = errorTipTv;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty trimmed text shows the 28dp clear icon that touchListener checks for.
            // Empty text removes it, makes the underline blue again and hides the error tip.
            // INVISIBLE keeps the tip's layout space, so the fields below do not shift.
            String editStr = s.toString().trim();
            if (!TextUtils.isEmpty(editStr)) {
                Drawable drawable = getResources().getDrawable(R.drawable.clear_find_password);
                // Bounds are required for setCompoundDrawables to draw the icon, and dip2px turns
                // 28dp into pixels for this screen.
                drawable.setBounds(0, 0, DensityUtil.dip2px(context, 28), DensityUtil.dip2px(context, 28));
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                errorTipTv.setVisibility(View.INVISIBLE);
                errorTipTv.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the edit's current text instead of s, trimmed, so spaces alone never start a
            // search.
            String name = textView.getText().toString().trim();
            switch (textView.getId()) {
                case R.id.school_name_edit:
                    // Typing clears schoolGuid, so any edit after a pick needs a new pick. A
                    // search starts from two characters: "a" hides the list, and "ab" calls
                    // getSchools("ab"). After a programmatic setText, the list is hidden and the
                    // flag is set back to true.
                    if (isEditSchoolName) {
                        schoolGuid = null;
                    }
                    if (name.length() >= 2 && isEditSchoolName) {
                        getSchools(name);
                    } else {
                        schoolNameFrameLayout.setVisibility(View.GONE);
                    }
                    isEditSchoolName=true;
                    break;
                case R.id.user_name_edit:
                    // This only hides the name error once the input matches the expected name.
                    // Showing the error is left to verifyUserInfo.
                    if(verifyLoginNameData!=null&&verifyLoginNameData.getUserName().equals(name)){
                        userNameErrorTipTv.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }


}

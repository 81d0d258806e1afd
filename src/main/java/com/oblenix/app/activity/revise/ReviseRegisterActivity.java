/*
 * Drives an account lookup that runs in three steps. First, typing two or more characters of a
 * school name searches the server, and picking a result stores its guid and locks the field. Next,
 * the child's name is submitted with that guid and the server returns a list of VerifyName
 * records, after which a phone or card-number field appears. Once the typed number reaches 11
 * digits in phone mode or 10 in card mode, it is compared with those records. A match opens the
 * set-password screen or a dialog leading to login or password recovery. A miss shows a hint built
 * from the registered phone endings, and may switch the input mode. The fields schoolList, guid,
 * verifyNameList, numStyle, lastSchoolName and isEditSchoolName carry state between the listeners
 * and the network callbacks.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.findpassword.VerifyLoginNameActivity;
import com.oblenix.app.model.revise.School;
import com.oblenix.app.model.revise.VerifyName;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.EditTextUtils;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查找账号页
 */
public class ReviseRegisterActivity extends BaseActivity {
    /**
     * Views injected by ButterKnife.bind in onCreate and released by unbind in onDestroy; the
     * network callbacks check listView or phoneNum for null before touching any view.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.schoolName)
    EditText schoolName;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.phoneNum)
    EditText phoneNum;
    @Bind(R.id.switchText)
    TextView switchText;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.noDataTV)
    TextView noDataTV;

    /**
     * Holds the results of the latest school search; list positions line up with the adapter rows
     * because the name array is built in the same order.
     */
    ArrayList<School> schoolList;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Guid of the school picked from the list, sent by verifyName; it stays null until an item is
     * clicked.
     */
    String guid;
    /**
     * Is false only between a list-item click and the next afterTextChanged on schoolName, so the
     * text set from the chosen item does not start another search.
     */
    private boolean isEditSchoolName = true;
    /**
     * Records returned for the verified child's name; the number watcher compares against them,
     * and while the list is empty its loop body never runs.
     */
    ArrayList<VerifyName> verifyNameList = new ArrayList<>();
    /**
     * Selects the expected length (11 or 10), the record field compared (tel or No), the length
     * filter and the hint texts.
     */
    private int numStyle = 0;//0--手机号码    1--接送卡编号
    /**
     * Name of the school last chosen, starting empty; it decides whether submit becomes active on
     * selection and is sent with analytics events and the leave-message screen.
     */
    private String lastSchoolName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_register_activity);
        // The layout must be set before binding, or the annotated fields would have no views to
        // attach to.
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
        mTitle.setText("查找账号");
        mRight.setText("帮助");
        // The help button gets text but stays hidden, so its click case is not reachable from the
        // screen.
        mRight.setVisibility(View.GONE);
        //设置输入不能有空格和特殊字符
        EditTextUtils.setEditTextInhibitInputSpace(schoolName);
        EditTextUtils.setEditTextInhibitInputSpeChat(schoolName);
        EditTextUtils.setEditTextInhibitInputSpace(name);
        EditTextUtils.setEditTextInhibitInputSpeChat(name);
        EditTextUtils.setEditTextInhibitInputSpace(phoneNum);
        EditTextUtils.setEditTextInhibitInputSpeChat(phoneNum);
        //园名
        schoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search needs at least two trimmed characters; for example "ab" calls
                // getSchools, while "a" or blank input hides both the list and the no-data text.
                String name = schoolName.getText().toString().trim();
                if (name.length() >= 2 && isEditSchoolName) {
                    getSchools(name);
                } else {
                    listView.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.GONE);
                }
                //选中列表项时设置的文本不触发搜索，之后的输入恢复搜索
                isEditSchoolName = true;
            }
        });
        //姓名
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is active only while the name field holds text; any edit also hides the
                // number field and the switch link, so the name must be submitted again to refresh
                // verifyNameList.
                if (!TextUtils.isEmpty(s.toString())) {
                    submit.setEnabled(true);
                    submit.setTextColor(Color.parseColor("#ffffffff"));
                    submit.setBackgroundColor(Color.parseColor("#ffffc22f"));
                } else {
                    submit.setEnabled(false);
                    submit.setTextColor(getResources().getColor(R.color.black));
                    submit.setBackgroundColor(Color.parseColor("#fff4f4f4"));

                }
                submit.setVisibility(View.VISIBLE);
                phoneNum.setVisibility(View.GONE);
                switchText.setVisibility(View.GONE);
            }
        });

        //手机号码
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Nothing happens until the length fits the mode; for example, in phone mode a
                // 10-digit entry is ignored and the 11th digit triggers the check.
                int length = s.length();
                if ((numStyle == 0 && length == 11) || (numStyle == 1 && length == 10)) {
                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-输入号码", s.toString());
                    // The first record whose tel (phone mode) or No (card mode) equals the input
                    // wins, and the break stops the scan; the mismatch branch acts only at the
                    // last index, so its dialog appears once, after every record has failed.
                    for (int i = 0; i < verifyNameList.size(); i++) {
                        final VerifyName verifyName = verifyNameList.get(i);
                        if ((numStyle == 0 && s.toString().equals(verifyName.tel))
                                || (numStyle == 1 && s.toString().equals(verifyName.No))) {
                            // An isRegister of 0 opens the set-password screen with the record's
                            // role, guid and loginName plus the typed number as the account; any
                            // other value means an account exists.
                            if (verifyName.isRegister == 0) {
                                Intent intent = new Intent(context, ReviseSettingPasswordActivity.class);
                                intent.putExtra("role", verifyName.role);
                                intent.putExtra("guid", verifyName.guid);
                                intent.putExtra("account", s.toString());
                                intent.putExtra("loginName", verifyName.loginName);
                                startActivity(intent);
                            } else {
                                //若存在直接显示登录名并提示去登录
                                final String loginName = verifyName.loginName;
                                String name = "您的账号为" + verifyName.loginName + ",请返回登录；如忘记密码，请点击找回密码";
                                ToastUtil.showDialogRevise(context, name, "找回密码", "返回登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both dialog buttons finish this screen after starting
                                        // the next one, so back navigation does not return here.
                                        startActivity(VerifyLoginNameActivity.class);
                                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题", "入口", "找回账号页");
                                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-找回密码", "来源", "查找账号", "提示的账号",
                                                verifyName.loginName, "输入的号码", s.toString());
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.putExtra("loginName", loginName);
                                        startActivity(intent);
                                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-返回登录", "提示的账号", verifyName.loginName, "输入的号码", s.toString());
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                            break;
                        } else {
                            // The hint lists the last two digits of every non-empty tel, separated
                            // by 、; for example, tels 13800001234 and 13900005678 give 尾号34、尾号78.
                            if (i == verifyNameList.size() - 1) {//找不到相应的号码
                                String msg = "您输入的手机号码与系统不一致，请重新输入";
                                StringBuffer sb = new StringBuffer();
                                for (int j = 0; j < verifyNameList.size(); j++) {
                                    VerifyName name = verifyNameList.get(j);
                                    if (j != (verifyNameList.size() - 1) && !TextUtils.isEmpty(name.tel)) {
                                        sb.append("尾号" + name.tel.substring(name.tel.length() - 2, name.tel.length())).append("、");
                                    } else {
                                        if (!TextUtils.isEmpty(name.tel)) {
                                            sb.append("尾号" + name.tel.substring(name.tel.length() - 2, name.tel.length()));
                                        }
                                    }
                                }
                                // The hint is added, and the phone-error event logged, only when
                                // at least one tel exists; in card mode the next block then
                                // replaces the message with the card-number text.
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    msg = "您输入的手机号码与系统不一致，请重新输入!小提示:" + sb.toString();
                                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-重新输入", "错误类型", "手机号错误", "幼儿园名称", lastSchoolName, "姓名", name.getText().toString(), "号码", s.toString());
                                }
                                if (numStyle == 1) {
                                    msg = "您输入的接送卡编号与系统不一致，请重新输入!";
                                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-重新输入", "错误类型", "卡编号错误", "幼儿园名称", lastSchoolName, "姓名", name.getText().toString(), "号码", s.toString());
                                }
                                // With a single record, a mode whose field is empty on that record
                                // is switched to the other mode instead of asking the user to
                                // retype; for example, card mode with an empty No moves to phone
                                // mode with an 11-digit cap.
                                if (verifyNameList.size() == 1) {
                                    if (numStyle == 1 && TextUtils.isEmpty(verifyNameList.get(0).No)) {
                                        msg = "系统未注册该接送卡编号，请输入预留手机号!";
                                        ToastUtil.showDialogReviseNoNegative(context, msg, "输入手机号");
                                        switchText.setText("切换输入接送卡编号");
                                        // Clearing the field re-enters this watcher with length 0,
                                        // which matches neither required length, so no second
                                        // check runs.
                                        phoneNum.setText("");
                                        phoneNum.setHint("请输入系统登记的手机号码");
                                        numStyle = 0;
                                        // setFilters replaces the field's filter array with this
                                        // single length cap.
                                        phoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制输入的长度
                                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-重新输入", "错误类型", "未预留卡编号", "幼儿园名称", lastSchoolName, "姓名", name.getText().toString(), "号码", s.toString());
                                    } else if (numStyle == 0 && TextUtils.isEmpty(verifyNameList.get(0).tel)) {
                                        msg = "系统未预留手机号，请输入接送卡号!";
                                        ToastUtil.showDialogReviseNoNegative(context, msg, "输入接送卡编号");
                                        switchText.setText("切换输入系统登记的手机号码");
                                        phoneNum.setText("");
                                        phoneNum.setHint("请输入接送卡编号");
                                        numStyle = 1;
                                        phoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//限制输入的长度
                                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-重新输入", "错误类型", "未预留手机号", "幼儿园名称", lastSchoolName, "姓名", name.getText().toString(), "号码", s.toString());
                                    } else {
                                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-重新输入", "错误类型", "未预留卡编号和手机号",
                                                "幼儿园名称", lastSchoolName, "姓名", name.getText().toString(), "号码", s.toString());
                                        // Here the single record has the field for the current
                                        // mode, yet the number did not match, so only a retype
                                        // dialog is shown.
                                        ToastUtil.showDialogReviseNoNegative(context, msg, "重新输入");
                                    }
                                } else {
                                    ToastUtil.showDialogReviseNoNegative(context, msg, "重新输入");
                                }
                            }
                        }
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the current schoolList are ignored.
                if (schoolList.size() > position) {
                    String curSchoolName = schoolList.get(position).schNme;
                    // The flag must be cleared before setText, because setText fires
                    // afterTextChanged synchronously.
                    isEditSchoolName = false;
                    schoolName.setText(schoolList.get(position).schNme);
                    guid = schoolList.get(position).guid;
                    listView.setVisibility(View.GONE);
                    name.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                    // Submit becomes active only if the chosen school differs from the previous
                    // one and a name is already typed; for example, choosing a first school with
                    // an empty name leaves it inactive until the name watcher enables it.
                    if (!lastSchoolName.equals(curSchoolName) && !TextUtils.isEmpty(name.getText().toString())) {
                        submit.setEnabled(true);
                        submit.setTextColor(Color.parseColor("#ffffffff"));
                        submit.setBackgroundColor(Color.parseColor("#ffffc22f"));
                    } else {
                        submit.setEnabled(false);
                        submit.setTextColor(getResources().getColor(R.color.black));
                        submit.setBackgroundColor(Color.parseColor("#fff4f4f4"));
                    }
                    // Updated after the comparison above, which needs the previous value.
                    lastSchoolName = curSchoolName;
                    schoolName.setHint(schoolList.get(position).schNme);
                    // The field is locked after selection, so typing can no longer start searches
                    // or change guid.
                    schoolName.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.submit, R.id.switchText})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-返回", "来源", "查找账号页");
                break;
            case R.id.right:
                showToast("帮助");
                break;
            // The name is trimmed before checking and sending; a blank name only shows a prompt.
            case R.id.submit:
                String nameStr = name.getText().toString().trim();
                if (!TextUtils.isEmpty(nameStr)) {
                    verifyName(nameStr);
                } else {
                    showToast("请输入幼儿姓名");
                }
                break;
            // Toggles between phone mode (11-digit cap) and card mode (10-digit cap), swapping the
            // link text and hint and clearing the field so the watcher starts from length 0.
            case R.id.switchText:
                if (numStyle == 0) {
                    switchText.setText("切换输入系统登记的手机号码");
                    phoneNum.setHint("请输入接送卡编号");
                    numStyle = 1;
                    phoneNum.setText("");
                    phoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//限制输入的长度
                } else {
                    switchText.setText("切换输入接送卡编号");
                    phoneNum.setHint("请输入系统登记的手机号码");
                    numStyle = 0;
                    phoneNum.setText("");
                    phoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制输入的长度
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Bindings are released before the superclass teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 获取关键字的园名称
     */
    private void getSchools(String school) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The partial name goes as schName; a what of 1 with a non-null string body is the only
        // case that updates the list.
        map.put("schName", school);
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/GetSchoolNameV2", map, new DataCallBack() {
            @Override
            public void processData(int what, String jsonString, Object obj) {
                if (what == 1 && obj != null && listView != null) {
                    if (!TextUtils.isEmpty((String) obj)) {
                        // The body is parsed as a JSON array of School, and its schNme values
                        // become the rows of a simple one-line adapter.
                        schoolList = (ArrayList<School>) JSON.parseArray((String) obj, School.class);
                        String[] schoolNames = new String[schoolList.size()];
                        for (int i = 0; i < schoolList.size(); i++) {
                            School school = schoolList.get(i);
                            schoolNames[i] = school.schNme;
                        }
                        // An empty result hides the list and shows the no-data text, as does an
                        // empty body.
                        if (schoolList != null && schoolList.size() > 0) {
                            arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,schoolNames);
                            listView.setAdapter(arrayAdapter);
                            listView.setVisibility(View.VISIBLE);
                            noDataTV.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            noDataTV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 验证幼儿姓名
     */
    private void verifyName(final String nameStr) {
        // The progress indicator is dismissed first in the callback, whatever the outcome.
        progressShow("正在验证姓名..");
        Map<String, Object> map = new HashMap<String, Object>();
        // The guid comes from the last list selection, and the name is the trimmed text from the
        // submit click.
        map.put("guid", guid);
        map.put("name", nameStr);
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/VerifyNameV2", map, new DataCallBack() {
            @Override
            public void processData(int what, String jsonString, Object obj) {
                progressDismiss();
                // On failure or an empty body, only the progress is dismissed, and verifyNameList
                // keeps its previous contents.
                if (what == 1 && obj != null && phoneNum != null && !TextUtils.isEmpty((String) obj)) {
                    verifyNameList = (ArrayList<VerifyName>) JSON.parseArray((String) obj, VerifyName.class);
                    if (verifyNameList != null && verifyNameList.size() > 0) {
                        // Counts records lacking a tel and records lacking a No; for example, two
                        // records with no tel where one has a No give tel=2 and No=1, which
                        // selects card mode.
                        int tel = 0, No = 0;
                        //统计手机号为空和接送卡编号为空分别有多少个,判断该幼儿在该园是只登记了手机号还是只登记了接送卡编号
                        for (int i = 0; i < verifyNameList.size(); i++) {
                            VerifyName cName = verifyNameList.get(i);
                            if (TextUtils.isEmpty(cName.tel)) {
                                tel++;
                            }
                            if (TextUtils.isEmpty(cName.No)) {
                                No++;
                            }
                        }
                        if (tel == verifyNameList.size() && No != verifyNameList.size()) {//没有登记手机号
                            ToastUtil.showDialogReviseNoNegative(context, nameStr + " 尚未录入手机号码,请使用接送卡编号验证信息", "确定");
                            switchText.setText("切换输入系统登记的手机号码");
                            phoneNum.setHint("请输入接送卡编号");
                            numStyle = 1;
                        } else if (No == verifyNameList.size() && tel != verifyNameList.size()) {//没有登记接送卡编号
                            ToastUtil.showDialogReviseNoNegative(context, nameStr + " 尚未录入接送卡编号,请输入系统登记的手机号码验证信息", "确定");
                            switchText.setText("切换输入接送卡编号");
                            phoneNum.setHint("请输入系统登记的手机号码");
                            numStyle = 0;
                        }
                        // Whatever the counts, the number field and the switch link are shown and
                        // submit is hidden; the typed name becomes the hint.
                        phoneNum.setVisibility(View.VISIBLE);
                        switchText.setVisibility(View.VISIBLE);
                        name.setHint(nameStr);
                        submit.setVisibility(View.GONE);
                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-下一步", "幼儿园名称", lastSchoolName, "姓名", nameStr);
                    } else {//若姓名输入错误，显示以下提示框
                        // An empty record list disables submit and offers a retry, which only logs
                        // and closes the dialog, or the leave-message screen, which receives the
                        // school name and the child's name.
                        submit.setEnabled(false);
                        submit.setTextColor(getResources().getColor(R.color.black));
                        submit.setBackgroundColor(Color.parseColor("#fff4f4f4"));
                        String name = "当前幼儿园查无此姓名，请重新输入；或检查是否有繁体字、空格等其它特殊字符";
                        ToastUtil.showDialogRevise(context, name, "重新输入", "去留言", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-重新输入", "错误类型", "姓名错误", "幼儿园名称", lastSchoolName, "姓名", nameStr);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, ReviseLoginQuessionMessage.class);
                                intent.putExtra("schoolName", lastSchoolName);
                                intent.putExtra("name", nameStr);
                                startActivity(intent);
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找帐号-去留言", "幼儿园名称", lastSchoolName, "姓名", nameStr, "来源", "查找帐号页");
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

}

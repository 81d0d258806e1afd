/*
 * Lets the user add a staff member by entering a name and phone number and picking a department
 * and a role. On creation, two worker threads fetch the department and role lists. parseData turns
 * each list into a name array for a spinner and a parallel list of guid maps. The Handler then
 * fills the spinners on the main thread, and choosing an item stores its guid. Save checks the
 * inputs and posts a JSON body from a third thread, and the Handler reports the outcome through
 * the refresh_teacher broadcasts. Worker threads and the Handler share state through the guid,
 * error-message and flag fields.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.R;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for both the back and the save button.
 */
public class ContactTeacherAddActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back, btn_save;
    private RelativeLayout titleBar;
    private EditText Name, Tel;
    private Spinner departSpinner, roleSpinner;
    /**
     * departGuid and roleGuid stay null until a spinner selection fires, personGuid holds the guid
     * from the last save response, and addErrMsg holds the server's msg from a failed save.
     */
    private String departGuid, roleGuid, addErrMsg, personGuid;
    private SharePreferenceUtil sp;
    /**
     * Spinner position i indexes both the name shown in departArray or roleArray and the map at i
     * in departList or roleList, because parseData fills both in the same loop.
     */
    private String[] departArray, roleArray;
    private List<Map<String, Object>> departList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> roleList = new ArrayList<Map<String, Object>>();
    /**
     * Message codes that worker threads send to the handler, so spinner and toast work happens on
     * the thread that owns the views.
     */
    private static final int GET_DEPART_OK = 101;
    private static final int GET_DEPART_ERR = 102;
    private static final int GET_ROLE_OK = 103;
    private static final int GET_ROLE_ERR = 104;
    private static final int SAVE_TEASTATE_OK = 105;
    private static final int SAVE_TEASTATE_ERR = 106;
    /**
     * Set to 1 after every successful save, even one that sent no detailed broadcast, so onDestroy
     * sends one plain refresh_teacher broadcast.
     */
    private int isAdd = 0;//发送广播的标记
    /**
     * Set in onDestroy and read by the handler to drop late results that would touch views.
     */
    private boolean destroyed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A save already sent still reports to the staff list after the screen is gone.
            if (destroyed && msg.what != SAVE_TEASTATE_OK) {
                return;
            }
            switch (msg.what) {
                case GET_DEPART_OK:
                    // departArray is fully filled before parseData sends GET_DEPART_OK, so the
                    // adapter sees the complete list.
                    ArrayAdapter<String> departAdapter = new ArrayAdapter<String>(context,
                            R.layout.simple_spinner_item, android.R.id.text1,
                            departArray);
                    departSpinner.setAdapter(departAdapter);
                    departSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The guid is looked up at the same position as the displayed name.
                            departGuid = departList.get(position).get("guid").toString();
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    break;
                case GET_DEPART_ERR:
                    showToast("\u90e8\u95e8\u52a0\u8f7d\u5931\u8d25");
                    break;
                case GET_ROLE_OK:
                    ArrayAdapter<String> roleAdapter = new ArrayAdapter<String>(context,
                            R.layout.simple_spinner_item, android.R.id.text1,
                            roleArray);
                    roleSpinner.setAdapter(roleAdapter);
                    roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            roleGuid = roleList.get(position).get("guid").toString();
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    break;
                case GET_ROLE_ERR:
                    showToast("\u89d2\u8272\u52a0\u8f7d\u5931\u8d25");
                    break;
                case SAVE_TEASTATE_OK:
                    progressDismiss();
                    // The detailed broadcast goes out only when personGuid, departGuid and the
                    // trimmed name are all non-empty; otherwise only the onDestroy broadcast tells
                    // the list to refresh.
                    Intent mIntent = new Intent("refresh_teacher");//发送广播告诉页面老师列表更新了
                    if (!TextUtils.isEmpty(personGuid) && !TextUtils.isEmpty(departGuid) && !TextUtils.isEmpty(Name.getText().toString().trim())) {
                        mIntent.putExtra("name", Name.getText().toString().trim());
                        mIntent.putExtra("departGuid", departGuid);
                        mIntent.putExtra("guid", personGuid);
                        sendBroadcast(mIntent);
                    }
                    // The fields are cleared only after the extras are built, because the extras
                    // read the name field.
                    Name.setText("");
                    Tel.setText("");
                    showToast("\u65b0\u589e\u6210\u529f");
                    isAdd = 1;
                    break;
                case SAVE_TEASTATE_ERR:
                    progressDismiss();
                    if (addErrMsg != null && addErrMsg.length() > 0) {
                        showToast("\u65b0\u589e\u5931\u8d25\uff0c" + addErrMsg);
                    } else {
                        showToast("\u65b0\u589e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }
                    // Reset so that a later failure without a server msg shows the generic text,
                    // not a stale one.
                    addErrMsg = "";
                    break;
                default:
                    break;
            }
        }

    };
    Runnable getSchDepartRunnable = new Runnable() {
        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "ClassInfo/GetDepartList/" + sp.getSchGuid();
            String result = NetworkTool.getContent(url);
            System.out.println("url\uff1a" + url);
            System.out.println("\u5b66\u6821\u6559\u804c\u5de5\u90e8\u95e8\uff1a" + result);
            // A null result, or one containing "NetWorkErr", sends the error message, so an error
            // toast follows.
            if (result != null && !result.contains("NetWorkErr")) {
                // A valid but empty JSON array makes parseData send no message, so the spinner
                // stays empty and no toast appears.
                parseData(result, 0);
            } else {
                handler.sendEmptyMessage(GET_DEPART_ERR);
            }
        }
    };
    Runnable getSchRoleRunnable = new Runnable() {
        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "ClassInfo/GetRoleList/" + sp.getSchGuid();
            String result = NetworkTool.getContent(url);
            System.out.println("url\uff1a" + url);
            System.out.println("\u5b66\u6821\u6559\u804c\u5de5\u89d2\u8272\uff1a" + result);
            if (result != null && !result.contains("NetWorkErr")) {
                // Same path as departments, with flag 1 selecting the role array and list.
                parseData(result, 1);
            } else {
                handler.sendEmptyMessage(GET_ROLE_ERR);
            }
        }
    };

    Runnable saveTeaInfoRunnable = new Runnable() {
        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "HomeInfo/SaveTeaInfo";
            // The body is built from the fields as they are when the thread runs.
            String result = NetworkTool.postDataClient(url, teaInfoData());
            // A null or empty response counts as a failed save.
            if (result != null && result.length() > 0) {
                JSONObject jsonObject;
                try {
                    // Text that fastjson cannot parse throws a RuntimeException, which is reported
                    // as a failed save, not left to crash the thread.
                    jsonObject = JSON.parseObject(result);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SAVE_TEASTATE_ERR);
                    return;
                }
                // Stored before the result check, and read only when handling SAVE_TEASTATE_OK.
                personGuid = jsonObject.getString("guid");
                // getString turns a JSON boolean true into "true", so either a boolean or the
                // string value passes.
                if ("true".equals(jsonObject.getString("result"))) {
                    handler.sendEmptyMessage(SAVE_TEASTATE_OK);
                } else {
                    addErrMsg = jsonObject.getString("msg");
                    handler.sendEmptyMessage(SAVE_TEASTATE_ERR);
                }
            } else {
                handler.sendEmptyMessage(SAVE_TEASTATE_ERR);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_teacher_add);
        // Views must be bound before initData starts threads whose messages make the handler use
        // the spinners.
        initView();
        initData();
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, titleBar);
    }

    @Override
    public void initView() {
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        btn_back = (Button) findViewById(R.id.Back);
        btn_save = (Button) findViewById(R.id.Save);
        Name = (EditText) findViewById(R.id.name);
        Tel = (EditText) findViewById(R.id.Tel);
        departSpinner = (Spinner) findViewById(R.id.departSp);
        roleSpinner = (Spinner) findViewById(R.id.roleSp);
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = getSharePreferenceUtil();
        if (NetWorkUtil.isNetworkAvailable(context)) {
            new Thread(getSchDepartRunnable).start();
            new Thread(getSchRoleRunnable).start();
        } else {
            // Without a network no fetch is started, so both spinners stay empty.
            showToast("\u7f51\u7edc\u65e0\u8fde\u63a5");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Back:
                finish();
                break;
            case R.id.Save:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    String name = Name.getText().toString();
                    String tel = Tel.getText().toString();
                    // A name made only of spaces, such as "  ", becomes empty after replace and is
                    // rejected.
                    if (name != null && name.length() > 0 && name.replace(" ", "").length() > 0) {
                        // An empty phone number skips the format check and saves at once; a
                        // non-empty one must pass isPhotoNum first.
                        if (tel != null && tel.length() > 0) {
                            if (VerifyStringUtil.isPhotoNum(tel)) {
                                progressShow("\u6570\u636e\u52a0\u8f7d\u4e2d...");
                                new Thread(saveTeaInfoRunnable).start();
                            } else {
                                showToast("\u624b\u673a\u53f7\u7801\u4e0d\u5408\u6cd5");
                            }
                        } else {
                            progressShow("\u6570\u636e\u52a0\u8f7d\u4e2d...");
                            new Thread(saveTeaInfoRunnable).start();
                        }
                    } else {
                        showToast("\u59d3\u540d\u4e0d\u4e3a\u7a7a");
                    }
                } else {
                    showToast("\u7f51\u7edc\u65e0\u8fde\u63a5");
                }
                break;
        }
    }

    /**
     * 学校教职工部门、角色。
     */
    public void parseData(String result, int flag) {
        try {
            // Text that is not a JSON array throws JSONException, which is reported as the
            // matching load error.
            JSONArray array = new JSONArray(result);
            if (array.length() > 0) {
                Map<String, Object> map;
                // flag 0 means departments and any other value means roles; it picks the array,
                // the list and the message code.
                if (flag == 0) {
                    departArray = new String[array.length()];
                } else {
                    roleArray = new String[array.length()];
                }
                for (int i = 0; i < array.length(); i++) {
                    // A missing guid or name key throws JSONException, so the whole load is
                    // reported as failed.
                    org.json.JSONObject job = new org.json.JSONObject(array.getString(i));
                    map = new HashMap<String, Object>();
                    map.put("guid", job.getString("guid"));
                    map.put("name", job.getString("name"));
                    if (flag == 0) {
                        departList.add(map);
                        departArray[i] = job.getString("name");
                    } else {
                        roleList.add(map);
                        roleArray[i] = job.getString("name");
                    }
                }
                if (flag == 0) {
                    handler.sendEmptyMessage(GET_DEPART_OK);
                } else {
                    handler.sendEmptyMessage(GET_ROLE_OK);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (flag == 0) {
                handler.sendEmptyMessage(GET_DEPART_ERR);
            } else {
                handler.sendEmptyMessage(GET_ROLE_ERR);
            }
        }
    }

    /**
     * 组装录入的老师信息
     */
    public String teaInfoData() {
        // org.json's put removes the key when the value is null, so an unselected department or
        // role is left out of the body.
        org.json.JSONObject job = new org.json.JSONObject();
        try {
            job.put("guid", "00000000-0000-0000-0000-000000000000");
            job.put("name", Name.getText().toString());
            job.put("tel", Tel.getText().toString());
            job.put("depGuid", departGuid);
            job.put("roleGuid", roleGuid);
            job.put("userGuid", sp.getGuid());
            job.put("userName", sp.getName());
            job.put("schGuid", sp.getSchGuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Yields the object's compact JSON text as the POST body.
        return String.valueOf(job);
    }

    @Override
    protected void onDestroy() {
        // The broadcast is sent before isAdd is cleared, so it follows any successful save made on
        // this screen.
        if (isAdd == 1)//发送广播告诉页面老师列表更新了
            sendBroadcast(new Intent("refresh_teacher"));
        isAdd = 0;
        destroyed = true;
        // Drops every message already queued; messages sent later by threads that are still
        // running are filtered by the destroyed check.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(getSchDepartRunnable);
        handler.removeCallbacks(getSchRoleRunnable);
        handler.removeCallbacks(saveTeaInfoRunnable);
        super.onDestroy();
    }
}

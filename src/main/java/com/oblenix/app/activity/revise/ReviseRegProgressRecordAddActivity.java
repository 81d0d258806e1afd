/*
 * Lets the user record a registration progress entry for one student by picking an intent level
 * and a state from two wheel pickers, typing a note and saving it to the server. onCreate binds
 * the views, then initData reads the student id from the launching intent and builds both pickers,
 * whose callbacks update intentInt, stateInt and the shown labels. Saving runs progressInfo to
 * fill regProgressMap, then addProgress posts that map, and on success it broadcasts the saved
 * values and closes.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReviseRegProgressRecordAddActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.intent)
    TextView intent;
    @Bind(R.id.intentLayout)
    LinearLayout intentLayout;
    @Bind(R.id.state)
    TextView state;
    @Bind(R.id.stateLayout)
    LinearLayout stateLayout;
    @Bind(R.id.note)
    EditText note;



    /**
     * Request body for the save call, filled by progressInfo with the keys intent, state, rmk and
     * stuGuids; the same map is overwritten if save is tapped again.
     */
    private Map<String, Object> regProgressMap = new HashMap<>();
    /**
     * 学生id
     */
    private String stuGuid;
    /**
     * 意向选择器
     */
    OptionsPickerView<String> intentOptions;
    ArrayList<String> intentItems = new ArrayList<>();

    /**
     * 状态选择器
     */
    OptionsPickerView<String> stateOptions;
    ArrayList<String> stateItems = new ArrayList<>();
    /**
     * 意向选择等级
     */
    private int intentInt = 2;
    /**
     * 状态选择等级
     */
    private int stateInt = 0;
    /**
     * 备注
     */
    private String noteStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_reg_progress_record_add);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("进度详情");
        right.setText("保存");
    }

    @Override
    protected void initData() {
        super.initData();
        // stuGuid is null when the caller sent no such extra, and progressInfo then refuses to
        // save.
        stuGuid = getIntent().getStringExtra("stuGuid");
        /**
         * 初始化意向等级
         */
        initIntentOptions();
        /**
         * 初始化状态选择器
         */
        initStateOptions();

    }

    @OnClick({R.id.left, R.id.right, R.id.stateLayout, R.id.intentLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Offline taps only show a toast. Online, the record is posted only when
                // progressInfo returns true, which needs a non-empty stuGuid; otherwise the tap
                // does nothing visible.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    boolean flag = progressInfo();
                    if (flag) {
                        addProgress();
                    }
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.stateLayout:
                stateOptions.show();
                break;
            case R.id.intentLayout:
                intentOptions.show();
                break;
        }
    }

    /**
     * 封装map集合
     */
    private boolean progressInfo() {
        boolean flag = false;
        // Returns false without touching the map when stuGuid is null or empty. Otherwise it
        // captures the trimmed note and the current picker values at this moment, so a value
        // picked afterwards is sent only on the next save tap.
        if (TextUtils.isEmpty(stuGuid)){
            flag = false;
        }else {
            noteStr = note.getText().toString().trim();
            regProgressMap.put("intent", intentInt);
            regProgressMap.put("state", stateInt);
            regProgressMap.put("rmk", noteStr);
            regProgressMap.put("stuGuids", stuGuid);
            flag = true;
        }

        return flag;
    }

    /**
     * 添加进度
     */
    private void addProgress() {
        // The callback's first argument is 1 when the request went through, and success also needs
        // the returned string to contain "true". Any other code shows the retry toast, while a 1
        // whose body lacks "true" leaves the screen open without a message.
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/AddRegProgress", regProgressMap, new DataCallBack() {
            @Override
            public void processData(int paramesInt, String parames, Object obj) {
                Log.e(TAG, "添加进度====" + paramesInt + "=======" + obj);
                if (paramesInt == 1) {
                    if (obj != null && ((String) obj).contains("true")) {
                        showToast("添加成功");

                        /*发送广播通知刷新数据*/
                        Intent intent = new Intent("refresh_student");
                        intent.putExtra("flag","addProgressSuccess");
                        intent.putExtra("intent",intentInt);
                        intent.putExtra("state",stateInt);
                        intent.putExtra("note",noteStr);
                        sendBroadcast(intent);
                        // The screen closes only after the broadcast has been sent.
                        finish();
                    }
                } else {
                    showToast("添加失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 初始化意向选择器
     */
    private void initIntentOptions() {
        // Builds a non-cyclic picker over three levels, and the chosen index (0 to 2) becomes
        // intentInt directly. It opens preselected on index 2, matching intentInt's starting value
        // of 2, so saving without picking sends 2.
        intentOptions = new OptionsPickerView<>(context);
        intentItems.add("低");
        intentItems.add("中");
        intentItems.add("高");
        intentOptions.setPicker(intentItems);
        intentOptions.setTitle("请选择意向");
        intentOptions.setCyclic(false);
        intentOptions.setCancelable(true);
        intentOptions.setSelectOptions(2);
        intentOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the index into intentItems; the same index supplies the label shown
                // in the intent TextView.
                intentInt = options1 ;
                Log.e(TAG, "选择器 Intent==== "+intentInt );
                intent.setText(intentItems.get(options1));
            }
        });
    }

    /**
     * 初始化状态选择器
     */
    private void initStateOptions() {
        // Four states are listed, but the stored code skips 3: picker indices 0, 1 and 2 give
        // stateInt 0, 1 and 2, and index 3 gives 4. The picker opens on index 0, matching
        // stateInt's start of 0. Unlike the intent picker, cyclic is left at the picker's default.
        stateOptions = new OptionsPickerView<>(context);
        stateItems.add("跟进中");
        stateItems.add("成功报名");
        stateItems.add("已入他园");
        stateItems.add("入园");
        stateOptions.setPicker(stateItems);
        stateOptions.setTitle("请选择进度");
        stateOptions.setCancelable(true);
        stateOptions.setSelectOptions(0);
        stateOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Log.e(TAG, "选择器 "+options1);
                // Example: choosing the fourth item (index 3) stores stateInt 4, while the label
                // still comes from stateItems.get(3).
                if (options1 == 3){
                    stateInt = 4;
                }else {
                    stateInt = options1 ;
                }
                Log.e(TAG, "选择器 state==== "+stateInt );
                state.setText(stateItems.get(options1));
            }
        });
    }
}

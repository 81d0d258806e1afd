/*
 * Shows enrollment statistics for a date range and a registration source, and reloads the list
 * whenever the user changes the start date, the end date or the source. onCreate binds the views,
 * builds the source picker and the list adapter, fills in default dates, and then validates and
 * loads once if a network is available. Every picker callback follows the same path: write the
 * chosen value into its TextView, call info() to check and repair the range and build param, and
 * call getData() only if info() succeeds. getData() fetches from the server and switches between
 * the list and the tip view. isStart and fromInt are shared state that info() reads when it builds
 * the request.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ReviseRegCountAdapter;
import com.oblenix.app.model.revise.RegStudentTJData;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  招生信息统计
 */
public class ReviseRegCountActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.from)
    TextView from;
    @Bind(R.id.fromLayout)
    LinearLayout fromLayout;
    @Bind(R.id.start)
    TextView start;
    @Bind(R.id.startLayout)
    LinearLayout startLayout;
    @Bind(R.id.end)
    TextView end;
    @Bind(R.id.endLayout)
    LinearLayout endLayout;
    @Bind(R.id.countListView)
    DynamicListView countListView;
    @Bind(R.id.tipTV)
    TextView tipTV;

    OptionsPickerView<String> fromOptions;
    ArrayList<String> fromItems= new ArrayList<>(); // 来源
    /**
     * Sent as the last path segment of the request. Picker indexes 0 to 3 are sent as they are,
     * and the last entry is sent as 99.
     */
    private int fromInt= 99; // 0：网上报名,1：来访登记,2：家长推荐,3：教师招收,99：查询所有
    /**
     * Tells info() which end of an inverted range the user just changed. info() clears it after
     * each successful validation.
     */
    private boolean isStart= false;
    /**
     * Request path built by info() in the form start/end/source. getData() sends whatever value
     * info() last stored, so info() must succeed before each fetch.
     */
    private String param;

    private ReviseRegCountAdapter adapter;
    /**
     * Replaced by each successful response. The adapter is handed the new list; this list is not
     * filled in place.
     */
    private List<RegStudentTJData> listTJ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_reg_count);
        ButterKnife.bind(this);
        // initData must run after ButterKnife.bind because it sets the adapter on countListView.
        // initView then fills in the start and end texts that info() reads below.
        initData();
        initView();

        if(NetWorkUtil.isNetworkAvailable(context)){
            // Set so that, if the default dates come out inverted, info() adjusts start rather
            // than end.
            isStart= true;
            if(info()){
                getData();
            }
        }else{
            showToast("网络无连接");
        }

    }

    @Override
    protected void initView() {
        super.initView();
        right.setVisibility(View.GONE);
        title.setText("统计信息");
        // The default range runs from the DateFormatUtil.getDateAfterDay(-1) value to the
        // dateFormat2() value. showSelectDate later parses these texts as yyyy-MM-dd.
        start.setText(DateFormatUtil.getDateAfterDay(-1));
        end.setText(DateFormatUtil.dateFormat2());
    }

    @Override
    protected void initData() {
        super.initData();

        initFromOptions();

        listTJ= new ArrayList<>();
        adapter= new ReviseRegCountAdapter(context, listTJ);
        countListView.setAdapter(adapter);
    }

    @OnClick({R.id.left, R.id.fromLayout, R.id.startLayout, R.id.endLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.fromLayout:
                fromOptions.show();
                break;
            case R.id.startLayout:
                // Marks the start date as the one being edited, so info() moves start back to end
                // if the range is inverted. Editing end sets this false, so end is moved to
                // start instead.
                isStart= true;
                showSelectDate(start);
                break;
            case R.id.endLayout:
                isStart= false;
                showSelectDate(end);
                break;
        }
    }

    private void showSelectDate(final TextView textView) {
        // One pattern both parses the current text to preset the picker and formats the chosen
        // date back, so the TextView keeps a single format.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        TimePickerView tpv = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        // If the text cannot be parsed, the stack trace is printed and the picker opens at its own
        // default time instead of failing.
        try{
            tpv.setTime(sdfDate.parse(textView.getText().toString()));
        }catch (ParseException e){
            e.printStackTrace();
        }
        tpv.setCyclic(false);
        tpv.setCancelable(true);
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen date is displayed before validation runs, so info() may still
                // overwrite it if it lands on the wrong side of the other date.
                textView.setText(sdfDate.format(date));
                Log.e(TAG, "选择时间======: "+ textView.getText().toString());

                if(NetWorkUtil.isNetworkAvailable(context)){
                    if(info()){
                        getData();
                    }
                }else{
                    showToast("网络无连接");
                }
            }
        });
        tpv.show();
    }

    private void initFromOptions() {
        fromOptions = new OptionsPickerView<String>(context);
        fromItems.add("网上报名");
        fromItems.add("来访登记");
        fromItems.add("家长推荐");
        fromItems.add("教师招收");
        fromItems.add("全部来源");
        fromOptions.setPicker(fromItems);
        fromOptions.setTitle("请选择来源");
        fromOptions.setCyclic(true);
        fromOptions.setCancelable(true);
        // 默认选中 全部来源
        fromOptions.setSelectOptions(4);
        fromOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                from.setText(fromItems.get(options1));
                // Index 4 is the last entry and becomes the code 99. For example, picking index 2
                // sets fromInt to 2, so param ends in /2 once info() runs.
                if(options1== 4){
                    fromInt= 99;
                }else{
                    fromInt= options1;
                }

                if(NetWorkUtil.isNetworkAvailable(context)){
                    if(info()){
                        getData();
                    }
                }else{
                    showToast("网络无连接");
                }
            }
        });
    }

    private void getData() {
        // Sends param as the path under this endpoint. Only state 1 with a non-null response is
        // handled; any other state is ignored without a message.
        NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetRegStudentPersonTJ/", param, new DataCallBack() {
            @Override
            public void processData(int state, String method, Object response) {
                if(state== 1){
                    if(response!= null){
                        String res= response.toString();
                        if(!TextUtils.isEmpty(res)){
                            // The text is parsed to an array, then serialized again and mapped to
                            // RegStudentTJData objects.
                            JSONArray jsonArray= JSON.parseArray(res);
                            listTJ= JSON.parseArray(jsonArray.toJSONString(), RegStudentTJData.class);
                            // A non-empty result hides tipTV and shows the list; an empty result
                            // hides the list and shows tipTV. Each visibility is set only when it
                            // differs from the current one.
                            if(listTJ!= null && listTJ.size()> 0){
                                if(tipTV.getVisibility()!= View.GONE){
                                    tipTV.setVisibility(View.GONE);
                                }
                                if(countListView.getVisibility()!= View.VISIBLE){
                                    countListView.setVisibility(View.VISIBLE);
                                }
                                adapter.setRegStudentTJDataInfoList(listTJ);
                            }else{
                                if(tipTV.getVisibility()!= View.VISIBLE){
                                    tipTV.setVisibility(View.VISIBLE);
                                }
                                if(countListView.getVisibility()!= View.GONE){
                                    countListView.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // An empty response string is treated as a failed fetch, not as an
                            // empty result.
                            showToast("数据获取失败，请重试!");
                        }
                    }
                }
            }
        });
    }

    /**
     * 验证数据
     */
    private boolean info(){
        // Returns false after a toast when either date is empty. Otherwise it returns true, after
        // first repairing the range if needed.
        boolean isInfo= false;
        String begTime= start.getText().toString().trim(); // 起始时间
        String endTime= end.getText().toString().trim(); // 截止时间

        if(TextUtils.isEmpty(begTime)){
            showToast("请输入起始时间!");
        }else if(TextUtils.isEmpty(endTime)){
            showToast("请输入截止时间!");
        }else{
            Log.e(TAG, "起始时间====="+begTime);
            Log.e(TAG, "截止时间====="+endTime);
            Log.e(TAG, "起止时间差1======"+DateFormatUtil.dateTimeDifference2(begTime, endTime));
            // A positive difference from dateTimeDifference2 is treated as start falling after
            // end. The date the user just edited is copied over the other one: with isStart true,
            // start takes the end text; otherwise end takes the start text. Either way both fields
            // show the same day afterwards.
            if(DateFormatUtil.dateTimeDifference2(begTime, endTime)> 0){ // 起始时间不能大于截止时间
                if(isStart) {
                    start.setText(endTime);
                    begTime= endTime;
                }else{
                    end.setText(begTime);
                    endTime= begTime;
                }
            }
            Log.e(TAG, "起止时间差2======"+DateFormatUtil.dateTimeDifference2(begTime, endTime));

            // Because isStart is cleared here, a later call triggered by the source picker or the
            // end picker repairs an inverted range by moving end.
            isStart= false;
            // Example: with the last source entry selected, param becomes the start text, a slash,
            // the end text, a slash and 99.
            param= begTime+"/"+endTime+"/"+fromInt;
            isInfo= true;
        }
        return isInfo;
    }

}

/*
 * Shows the records of one group for the current user and day: it loads the user's groups, shows
 * them in a dropdown, and lists the selected group's rows. Tapping a row opens
 * TransfeRecordActivity_Parents. initData starts MyRunnable on a worker thread, which runs
 * getItemDate and then parseDietJson. That fills depList, departlist and types at matching indexes
 * and posts -1. The handler then picks the first group and starts ListViewRunnable, which runs
 * getListViewData and then parseListViewJson and posts 0 or 1 to refresh the adapter. Choosing a
 * group in the dropdown repeats that second load. Fields such as dietList, ItemGuid and type are
 * written on worker threads and read on the main thread through myHandler.
 */
package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.MyspinnerAdapter;
import com.oblenix.app.adapter.ShuttleStudentItemAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.SpinnerPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransfeRecordActivity_Admin extends BaseActivity  {

    /**
     * Written into Constant.ACTIVITYNAME in onPause.
     */
    private Class ACTIVITY_TAG = this.getClass();

    private Button Back;
    private ListView ShuttleAdminList;

    private SharePreferenceUtil sp;
    /**
     * Read from preferences and sent as a path segment of the list URL.
     */
    private int RoleType;
    private String UserGuid;
    private ShuttleStudentItemAdapter ShuttleStudentItemAdapter;
    /**
     * Holds the row being built during parsing; a fresh map is made for each row before it is
     * added, so rows never share a map.
     */
    private HashMap<String, Object> map;
    /**
     * Rows of the selected group, each with first, guid, last and name; a new list replaces it on
     * every parse, and list click positions index into it.
     */
    private List<HashMap<String, Object>> dietList;
    /**
     * Name and guid for each group, in the same order as departlist and types.
     */
    private List<HashMap<String, Object>> depList;
    //地区
    private TextView departTV;
    /**
     * Group names shown in the dropdown; index i matches depList and types.
     */
    private ArrayList<String> departlist;
    private RelativeLayout departSpinnerLayout;                                // 地区下拉框整体
    private LinearLayout layout;
    private ListView listView;                                                // 下拉框listview
    private MyspinnerAdapter adapter;                                        // 地区下拉框适配器
    private SpinnerPopupWindow spinnerPopupWindow;
    /**
     * Guid found by matching the chosen name against depList.
     */
    private String depGuid;
    private String ItemGuid;
    /**
     * Type of the selected group, passed to the adapter and to the parents screen.
     */
    private int type;
    /**
     * Grows by one per parsed group through insertInt, so types[i] belongs to departlist.get(i).
     */
    private int[] types = {};
    private RelativeLayout title_layout;                            // 标题栏里面的背景
    private Intent intent;
    /**
     * Formats today's date as year-month-day for the last URL segment.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttleadmin);

        initView();//控件初始化

        initData();//控件数据初始化


    }

    protected void initView() {
        super.initView();

        Back = (Button) findViewById(R.id.ShuttleHeadAdmin_Back);
        departTV = (TextView) findViewById(R.id.depart);
        ShuttleAdminList = (ListView) findViewById(R.id.ShuttleAdminList);
        departSpinnerLayout = (RelativeLayout) findViewById(R.id.departSpinnerLayout);                // 地区下拉框整体
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        departSpinnerLayout.setOnClickListener(MyOnClick);
    }

    protected void initData() {
        super.initData();
        sp = getSharePreferenceUtil();
        RoleType = sp.getRole();
        UserGuid = sp.getGuid();
        Back.setOnClickListener(MyOnClick);
        // position indexes dietList, the same list handed to the adapter in handler case 0.
        ShuttleAdminList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
                intent = new Intent(TransfeRecordActivity_Admin.this, TransfeRecordActivity_Parents.class);
                intent.putExtra("guid", dietList.get(position).get("guid").toString());
                intent.putExtra("title", dietList.get(position).get("name").toString());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // The load runs on a worker thread because Android rejects network calls on the main
        // thread.
        progressShow("加载中...");
        new Thread(MyRunnable).start();

    }



    View.OnClickListener MyOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ShuttleHeadAdmin_Back:
                    TransfeRecordActivity_Admin.this.finish();
                    break;
                case R.id.departSpinnerLayout:
                    // The popup and its adapter are rebuilt from departlist on every click.
                    layout = (LinearLayout) LayoutInflater.from(TransfeRecordActivity_Admin.this.getApplicationContext()).inflate(R.layout.mypinner_dropdown, null);
                    listView = (ListView) layout.findViewById(R.id.spinnerListView);
                    adapter = new MyspinnerAdapter(TransfeRecordActivity_Admin.this, departlist);
                    listView.setAdapter(adapter);
                    spinnerPopupWindow = new SpinnerPopupWindow(layout,TransfeRecordActivity_Admin.this);
                    spinnerPopupWindow.showWindow(departSpinnerLayout, null, title_layout);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            String depart = departlist.get(position);
                            Constant.selectItemContent = depart;
                            departTV.setText(depart);
                            // Scans every entry, so if two groups share a name the last guid wins;
                            // if none matches, depGuid keeps its previous value.
                            for (int i = 0; i < depList.size(); i++) {
                                if (depart.equals(depList.get(i).get("name"))) {
                                    depGuid = depList.get(i).get("guid").toString();
                                }
                            }
                            spinnerPopupWindow.popupWindowDismiss();
                            ItemGuid = depGuid;
                            // Valid because types and departlist were filled in the same loop with
                            // one entry each per group.
                            type = types[position];
                            progressShow("加载中...");
                            new Thread(ListViewRunnable).start();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the main thread, so the results that worker threads post are handled on the UI
     * thread.
     */
    Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after the group list parses; selects the first group by default and loads
                // its rows.
                case -1:
                    // No groups: only a toast is shown and no row load starts.
                    if (departlist.isEmpty()) {
                        showToast("暂无数据");
                        break;
                    }
                    departTV.setText(departlist.get(0));
                    Constant.selectItemContent=departlist.get(0);
                    for (int i = 0; i < depList.size(); i++) {
                        if (departlist.get(0).equals(depList.get(i).get("name"))) {
                            depGuid = depList.get(i).get("guid").toString();
                        }
                    }
                    ItemGuid=depGuid;
                    type=types[0];
                    //                    加载相应区域list
                    new Thread(ListViewRunnable).start();
                    break;
                // Rows found: the adapter is built once, and later loads only swap its list and
                // refresh.
                case 0:
                    if (ShuttleStudentItemAdapter != null) {
                        ShuttleStudentItemAdapter.setList(dietList);
                        ShuttleStudentItemAdapter.notifyDataSetChanged();
                    } else {
                        ShuttleStudentItemAdapter = new ShuttleStudentItemAdapter(TransfeRecordActivity_Admin.this, dietList,type);
                        ShuttleAdminList.setAdapter(ShuttleStudentItemAdapter);
                    }
                    progressDismiss();
                    break;
                // No rows: if a list is already shown, it is replaced by the empty dietList.
                case 1:
                    showToast("暂无数据");
                    if (ShuttleStudentItemAdapter != null) {
                        ShuttleStudentItemAdapter.setList(dietList);
                        ShuttleStudentItemAdapter.notifyDataSetChanged();
                    }
                    progressDismiss();

                    break;

                // Parse failure; the toast tells a missing connection apart from other failures.
                case 2:
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        showToast("数据加载失败");
                    } else {
                        showToast("网络无连接");
                    }
                    progressDismiss();

                    break;
                case 3:
                    ShuttleStudentItemAdapter.setList(dietList);
                    ShuttleStudentItemAdapter.notifyDataSetChanged();
                    progressDismiss();
                    break;
                case 4:
                    showToast("暂无数据");
                    ShuttleStudentItemAdapter.setList(dietList);
                    ShuttleStudentItemAdapter.notifyDataSetChanged();
                    progressDismiss();
                    break;
                default:
                    break;
            }

        }

    };

    //	获取控件组数据
    Runnable MyRunnable = new Runnable() {

        public void run() {
            getItemDate(UserGuid);
        }

    };
    Runnable ListViewRunnable = new Runnable() {
        @Override
        public void run() {
            // The date is formatted at run time, so each load asks for the current day.
            getListViewData(ItemGuid, RoleType,sdf.format(new Date()));
        }
    };

    //    获取区域信息
    private void getItemDate(String guid) {
        // URL is base address, list path, then the user guid.
        String url = DataConstant.HttpUrl + DataConstant.GetList + guid;
        String dietJson = NetworkTool.getJsonData(url);
        parseDietJson(dietJson);
    }

    //	    获取List信息
    public void getListViewData(String Guid, int RoleType, String Date) {
        // For guid "abc" and role 2 the URL ends in "abc/2/" followed by today's date.
        String url = DataConstant.HttpUrl+ DataConstant.GetUsersMjkByDay + Guid + "/"
                + RoleType + "/" + Date;
        String dietJson = NetworkTool.getJsonData(url);
        parseListViewJson(dietJson);
        // Exactly one of messages 0 and 1 is sent, chosen by whether any row parsed.
        if (dietList.size() > 0) {
            myHandler.sendEmptyMessage(0);
        }
        if (dietList.size() == 0) {
            myHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Each element must have first, guid, last and name; getString throws on a missing key, which
     * skips the rest and sends 2, keeping the rows already added.
     */
    private void parseListViewJson(String dietJson) {
        dietList = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray jsonArray = new JSONArray(dietJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is parsed again from its string form into its own JSONObject.
                JSONObject job = new JSONObject(jsonArray.get(i).toString());
                String first = job.getString("first");
                String guid = job.getString("guid");
                String last = job.getString("last");
                String name = job.getString("name");
                map = new HashMap<String, Object>();
                map.put("first", first);
                map.put("guid", guid);
                map.put("last", last);
                map.put("name", name);
                dietList.add(map);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(2);
        }
    }

    //	    解析区域信息
    public void parseDietJson(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // The lists are recreated only after the outer array has parsed.
            depList = new ArrayList<HashMap<String, Object>>();
            departlist = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject job1 = new JSONObject(jsonArray.get(i).toString());
                int type = job1.getInt("type");
                types = insertInt(types, type);
                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("name", job1.getString("name"));
                map1.put("guid", job1.getString("guid"));
                depList.add(map1);
                departlist.add(job1.getString("name"));
            }

            // Dismissed before -1 is handled, so the row load started from case -1 runs without
            // the progress dialog.
            progressDismiss();
            myHandler.sendEmptyMessage(-1);
//            加载相应区域List


        } catch (JSONException e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Copies arr into an array one longer and puts value last; {3, 5} with 7 gives {3, 5, 7}. Each
     * call copies the whole array.
     */
    private static int[] insertInt(int[] arr, int value) {
        int size = arr.length;
        int[] tmp = new int[size + 1];
        System.arraycopy(arr, 0, tmp, 0, size);
        tmp[size] = value;
        return tmp;
    }



    /**
     * Records this screen's class in Constant.ACTIVITYNAME before pausing.
     */
    protected void onPause() {
        Constant.ACTIVITYNAME = ACTIVITY_TAG;
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}

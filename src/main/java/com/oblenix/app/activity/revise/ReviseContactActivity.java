/*
 * Shows a pull-to-refresh list of the current user's contacts, keyed by the guid from shared
 * preferences. On start it reads a cached JSON response from the app files folder, if one exists,
 * and parses it into contactList. It then binds the adapter and starts a background fetch. A
 * successful fetch saves the response through FileUtil and posts parsing to the main thread.
 * parseData refills the one shared list in place and sends a status message; the handler then
 * pushes the list to the adapter and ends the refresh indicator. A pull-to-refresh runs the same
 * fetch again.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseContactAdapter;
import com.oblenix.app.model.revise.ServiceCenter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviseContactActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener {

    /**
     * Runtime class of this activity, published to Constant.ACTIVITYNAME in onPause.
     */
    private Class ACTIVITY_TAG = getClass();

    private Button mLeft, mRight;
    private TextView mTitle;
    private DynamicListView contactLV;

    private SharePreferenceUtil sp = null;
    private ReviseContactAdapter adapter;

    /**
     * Status codes that parseData and the fetch send to the handler: non-empty array, failed or
     * unparsable response, and empty array.
     */
    public static final int GET_CONTACT_OK = 100;
    private static final int GET_CONTACT_ERR = 102;
    private static final int GET_CONTACT_EMPTY = 103;

    /**
     * The adapter is built on this same list object, and parseData clears and refills it in place,
     * so setDataList hands over current rows rather than a new list.
     */
    private List<Map<String, Object>> contactList;
    private ServiceCenter serviceCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_contact);
        initView();
        initData();
    }

    protected void initView() {
        super.initView();

        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);

        mTitle.setText("联系人");
        mRight.setVisibility(View.GONE);

        mLeft.setOnClickListener(this);

        contactLV = (DynamicListView) findViewById(R.id.contactLV);
        // Loading more is switched off here, so only the refresh path of onRefreshOrMore does
        // work.
        contactLV.setDoMoreWhenBottom(false);
        contactLV.setIsCanDoMore(false);
        contactLV.setOnRefreshListener(this);
        contactLV.setOnMoreListener(this);
    }

    protected void initData() {
        super.initData();

        sp = getSharePreferenceUtil();

        serviceCenter = new ServiceCenter();
        contactList = new ArrayList<>();

        // Cache path is filesDir/<guid>/GetSmsInfoPersonStu; if it is absent the list starts empty
        // until the fetch answers.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetSmsInfoPersonStu");
        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetSmsInfoPersonStu");
            // This runs before the adapter exists, but the messages parseData sends are only
            // queued, so the handler handles them after initData has set the adapter.
            parseData(data);
        }

        adapter = new ReviseContactAdapter(context, contactList);
        contactLV.setAdapter(adapter);

        //获取联系人
        new Thread(getContactRunnable).start();
    }

    /**
     * Created on the main thread, so messages and posted runnables run on the main looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_CONTACT_OK:

                    // Builds the adapter if none exists yet; otherwise it only hands over the
                    // refilled list.
                    if (adapter == null) {
                        if (contactList == null) {
                            contactList = new ArrayList<>();
                        }

                        adapter = new ReviseContactAdapter(context, contactList);
                        contactLV.setAdapter(adapter);
                    } else {
                        adapter.setDataList(contactList);
                    }
                    contactLV.doneRefresh();

                    break;

                // On failure the list keeps whatever it held before, so cached rows stay on
                // screen.
                case GET_CONTACT_ERR:

                    if (adapter != null) {
                        adapter.setDataList(contactList);
                    }
                    contactLV.doneRefresh();

                    break;

                case GET_CONTACT_EMPTY:

                    // Here the list was just cleared by parseData, so an empty array such as "[]"
                    // empties the view.
                    if (adapter != null) {
                        adapter.setDataList(contactList);
                    }
                    contactLV.doneRefresh();

                    break;
                default:
                    break;
            }
        }
    };

    Runnable getContactRunnable = new Runnable() {

        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "MsgInfo/GetSmsInfoPersonStu/" + sp.getGuid();
            String result = NetworkTool.getContent(url);
            // A null result or one containing the "NetWorkErr" marker counts as failure and leaves
            // the cache untouched.
            if (result != null && !result.contains("NetWorkErr")) {
                // Saving happens before parsing, so any text that passes the check above is
                // cached, even if it is not a JSON array.
                FileUtil.writeFile(context, result, sp.getGuid() + "/GetSmsInfoPersonStu");

                // parsed on the main thread: it refills the list that the shown adapter holds
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        parseData(result);
                    }
                });
            } else {
                handler.sendEmptyMessage(GET_CONTACT_ERR);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    //解析联系人数据
    public void parseData(String str) {
        // Only text starting with "[" is parsed. Other non-null text reports GET_CONTACT_ERR; null is
        // ignored and sends no message. This runs on the main thread, for the fetch and during initData.
        if (str != null) {
            try {
                if (str.startsWith("[")) {
                    JSONArray arr = new JSONArray(str);
                    contactList.clear();
                    if (arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            Map<String, Object> serMap = new HashMap<String, Object>();
                            JSONObject job = arr.getJSONObject(i);
                            // getString throws JSONException for a missing key; the list was
                            // already cleared, so if the third object lacks a key, only the first
                            // two entries remain before the error message.
                            serMap.put("userName", job.getString("userName"));
                            serMap.put("headurl", job.getString("headurl"));
                            serMap.put("userGuid", job.getString("userGuid"));
                            // imgUrl gets the same value as headurl.
                            serMap.put("imgUrl", job.getString("headurl"));
                            serMap.put("tel", job.getString("tel"));
                            serMap.put("type", job.getString("type"));
                            serMap.put("phoneType", job.getString("phoneType"));
                            serMap.put("isOnline", job.getString("isOnline"));
                            serMap.put("device", job.getString("device"));
                            contactList.add(serMap);
                        }
                        handler.sendEmptyMessage(GET_CONTACT_OK);
                    } else {
                        handler.sendEmptyMessage(GET_CONTACT_EMPTY);
                    }
                } else {
                    handler.sendEmptyMessage(GET_CONTACT_ERR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(GET_CONTACT_ERR);
            }
        }
    }

    @Override
    protected void onPause() {
        Constant.ACTIVITYNAME = ACTIVITY_TAG;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isReFresh) {
        // Only a refresh starts a new fetch; a load-more request does nothing.
        if (isReFresh) {
            new Thread(getContactRunnable).start();
        }
        return false;
    }
}

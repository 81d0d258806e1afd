/*
 * Shows a list of ContactUs entries fetched from the server for the agent guid. initData takes the
 * shared preferences from BaseApplication and calls GetContactUsListAPP. That method asks
 * NetAPIManager for the data, and on code 1 parses the JSON text with fastjson into ContactUs
 * objects. The adapter is created on the first non-empty result and updated after that.
 * Pull-to-refresh and load-more only stop their indicators and never request again.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseContactUsAdapter;
import com.oblenix.app.model.revise.ContactUs;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ReviseContactUsActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

    private DynamicListView lv_main;
    private ReviseContactUsAdapter adapter;
    /**
     * Starts empty and is replaced by a new list on each successful parse.
     */
    private List<ContactUs> contactList = new ArrayList<>();
    private SharePreferenceUtil sp;
    private Button mLeft, mRight;
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_revise_contact_us);

        initView();
        initData();
    }


    @Override
    public void initView() {
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);

        mTitle.setText("联系3A");
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);
        lv_main = (DynamicListView) findViewById(R.id.listView);
        lv_main.setDoMoreWhenBottom(false);
        lv_main.setOnRefreshListener(this);
        lv_main.setOnMoreListener(this);
        mLeft.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = BaseApplication.getSP();
        GetContactUsListAPP();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    public void GetContactUsListAPP() {
        // The callback treats code 1 with a non-null obj as success; any other result goes to the
        // else branch.
        NetAPIManager.requestReturnStrGet(context, "MyInfo/GetContactUsListAPP/", sp.getAgentGuid(), new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    contactList = JSON.parseArray(obj.toString(), ContactUs.class);
                    // An empty array changes nothing, so with no earlier data the adapter is never
                    // created.
                    if (contactList.size() > 0) {
                        if (adapter == null) {
                            adapter = new ReviseContactUsAdapter(context, contactList);
                            lv_main.setAdapter(adapter);
                            adapter.setOnTouchListener(listener);
                        } else {
                            adapter.setDataList(contactList);
                        }
                    }
                } else {
                    // Only the failure branch stops the list indicators here.
                    lv_main.doneMore();
                    lv_main.doneRefresh();
                }

            }
        });

    }

    /**
     * Handed to the adapter for its rows: while a touch is in progress, the list is told not to
     * intercept, so the touched child gets the move events; on ACTION_UP interception is allowed
     * again. It returns false so the event still reaches the view.
     */
    private View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                lv_main.requestDisallowInterceptTouchEvent(false);
            } else {
                lv_main.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Refresh and load-more only end their indicators; the list is not fetched again.
        lv_main.doneMore();
        lv_main.doneRefresh();
        return false;
    }

}

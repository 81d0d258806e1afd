/*
 * Lets the user pick up to three remind targets from a server-loaded list and returns the picks to
 * the calling screen. initData reads targets already chosen from the remindObjs extra, sets up the
 * adapter over list and starts GetCheckobjList. GetCheckobjList fills list and checks entries
 * whose userGuid matches a passed-in target. Item clicks flip isCheck on entries of list in place.
 * The confirm button collects the checked entries into three index-aligned string lists and
 * finishes with result code 100.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ReviseMSelectRemindObjAdapter;
import com.oblenix.app.model.revise.RemindObj;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ReviseMSelectRemindObjActivity extends BaseActivity {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    ListView listView;
    private int flag = 0;

    /**
     * Shared with the adapter; it is only changed in place or through clear and addAll, so the
     * adapter keeps seeing the same instance.
     */
    private List<RemindObj> list;
    private ReviseMSelectRemindObjAdapter myAdapter;
    /**
     * Targets passed in by the caller; null when the extra is absent, in which case nothing is
     * preselected.
     */
    ArrayList<RemindObj> remindObjs;
    private String defaultTeaGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_select_remind_obj);
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    protected void initView() {
        super.initView();
        mLeft.setText("<取消");
        mRight.setText("确定");
        mTitle.setText("选择提醒对象");
    }

    @Override
    protected void initData() {
        super.initData();
        remindObjs = (ArrayList) getIntent().getSerializableExtra("remindObjs");
        Log.i(TAG, "===remindObjs=" + remindObjs);

        list = new ArrayList<RemindObj>();
        myAdapter = new ReviseMSelectRemindObjAdapter(context,list);
        listView.setAdapter(myAdapter);

		/* 网络判断 */
        if (NetWorkUtil.isNetworkAvailable(context)) {
            GetCheckobjList();
        } else {
            showToast("网络无连接");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Counts checked entries in list order and refuses the tap as soon as three are
                // found while the tapped entry is unchecked. Example: with A, B and C checked,
                // tapping D stops at C and shows the limit toast, while tapping B passes and
                // unchecks it.
                int selectedNum = 0;
                for (int i = 0; i < list.size(); i++) {
                    RemindObj remindObj = list.get(i);
                    if (remindObj.isCheck) {
                        selectedNum++;
                    }
                    // 已选满3个时只允许取消选中
                    if(selectedNum == 3 && !list.get(position).isCheck){
                        ToastUtils.show(context, "提醒对象最多为3个");
                        myAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                // Flips the tapped entry. Inserting the same object at position and removing the
                // shifted old slot leaves the size and order of list unchanged.
                RemindObj remindObj = list.get(position);
                remindObj.isCheck = !remindObj.isCheck;
                list.add(position,remindObj);
                list.remove(position + 1);
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({ R.id.left, R.id.right })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The three lists stay aligned by index: entry i of each comes from the same
                // checked target, in list order. All three are empty if nothing is checked.
                ArrayList<String> guidList = new ArrayList<String>();
                ArrayList<String> nameList = new ArrayList<String>();
                ArrayList<String> headerList = new ArrayList<String>();

                for(int i = 0 ; i < list.size() ; i++){
                    RemindObj remindObj = list.get(i);
                    if(remindObj.isCheck){
                        guidList.add(remindObj.userGuid);
                        nameList.add(remindObj.userName);
                        headerList.add(remindObj.headImg);
                    }
                }

                Intent intent = new Intent();
                intent.putStringArrayListExtra("guidList", guidList);
                intent.putStringArrayListExtra("nameList", nameList);
                intent.putStringArrayListExtra("headerList", headerList);
                // Returns result code 100 with the three lists; the cancel path through
                // onBackPressed does not call setResult here.
                setResult(100, intent);
                finish();
                break;
        }
    }

    /**
     * Loads the full target list with an empty query string. A reply without code 1, or one that
     * parses to null, leaves list as it was.
     */
    private void GetCheckobjList() {
        String params = "";
        progressShow("正在加载数据..");
        NetAPIManager.requestReturnStrGet(context, "Schsetting/GetCheckobjList", params, new DataCallBack() {

            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                progressDismiss();
                if (paramInt == 1 && paramObject != null) {
                    String jsonObject = (String)paramObject;
                    ArrayList<RemindObj> listTemp = (ArrayList<RemindObj>) JSON.parseArray(jsonObject,RemindObj.class);
                    if (listTemp != null) {
                        list.clear();
                        list.addAll(listTemp);
                        Log.i(TAG, "=====listTemp.size=" + listTemp.size());


                        //编辑带过的原始数据封装好
                        if(remindObjs != null){
                            for(int i = 0 ; i < remindObjs.size(); i++){
                                RemindObj remindObjSaved = remindObjs.get(i);
                                for(int j = 0 ; j < listTemp.size(); j++){
                                    RemindObj remindObjTemp = listTemp.get(j);
                                    if(remindObjTemp.userGuid.equals(remindObjSaved.userGuid)){
                                        Log.i(TAG,"=====guid相同");
                                        remindObjTemp.isCheck = true;
                                        listTemp.add(j,remindObjTemp);
                                        listTemp.remove(j + 1);
                                        // list is refilled from listTemp after each match, so it
                                        // ends holding the loaded entries with the matched ones
                                        // checked.
                                        list.clear();
                                        list.addAll(listTemp);
                                    }
                                }
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

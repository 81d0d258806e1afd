/*
 * Shows the user's saved mall addresses in a pull-to-refresh list that is loaded in one request. A
 * tap either hands the chosen address back to the caller over EventBus and closes the screen, or
 * opens the edit screen. A long press offers edit, delete or set-default. The delete and
 * set-default requests find their row again by guid once the server replies. Addresses added or
 * edited elsewhere arrive through onEventMainThread and are merged into the same list. Views are
 * bound and EventBus is registered in onCreate, and both are released in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSMyAddressAdapter;
import com.oblenix.app.model.revise.SAddress;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AlertDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商城 我的地址页面
 *
 */
public class ReviseSMyAddressActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    /**
     * These four fields are filled by the generated ViewBinder during ButterKnife.bind and set
     * back to null by unbind in onDestroy.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView listView;

    ReviseSMyAddressAdapter myAdapter;

    private long lastLoadMoreTime = System.currentTimeMillis();
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Num = 0;
    private String currentAddressGuid;
    List<String> images = new ArrayList<String>();
    List<String> titles = new ArrayList<String>();

    /**
     * Read from the "isAddOrder" extra. When it is true, a tap returns the address to the caller
     * instead of opening the editor.
     */
    boolean isAddOrder = false;

    private int Total;

    /**
     * Handed to the adapter in initView and afterwards only changed in place (clear, addAll, add,
     * remove), each time followed by notifyDataSetChanged.
     */
    List<SAddress> list;
    List<String> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_my_address);
        // This must come before initView, which dereferences mTitle, mRight and listView.
        ButterKnife.bind(this);
        // Subscribes onEventMainThread(SAddress). The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setSwipeBackEnable(false);
        // initData runs first because initView passes currentAddressGuid to the adapter.
        initData();
        initView();

        if (NetWorkUtil.isNetworkAvailable(context)) {
            // This activity was set as the refresh listener in initView, so the load itself runs
            // through onRefreshOrMore and then getAddress.
            listView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        isAddOrder = getIntent().getBooleanExtra("isAddOrder", false);
        currentAddressGuid = getIntent().getStringExtra("currentAddressGuid");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("我的地址");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("添加");
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        list = new ArrayList<>();
        myAdapter = new ReviseSMyAddressAdapter(context, list, currentAddressGuid);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not an address row. Rows start at 1, so position 3 maps to
                // list.get(2).
                if (position > 0) {
                    if (isAddOrder) {
                        // This activity is itself registered for SAddress, so its own
                        // onEventMainThread also receives this post before the screen closes.
                        EventBus.getDefault().post(list.get(position - 1));
                        onBackPressed();
                    } else {
                        Intent mIntent = new Intent(context, ReviseSAddAddressActivity.class);
                        mIntent.putExtra("address", list.get(position - 1));
                        mIntent.putExtra("isEdit", true);
                        startActivity(mIntent);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
                if (itemPosition > 0) {
                    // The menu options are indexed 0 edit, 1 delete, 2 set default. Those indexes
                    // are what the inner position is compared against below.
                    final Dialog alertdialog = AlertDialogUtil.getAlertDialog(context);
                    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            alertdialog.dismiss();
                            if (position == 0) {
                                Intent mIntent = new Intent(context, ReviseSAddAddressActivity.class);
                                mIntent.putExtra("address", list.get(itemPosition - 1));
                                mIntent.putExtra("isEdit", true);
                                startActivity(mIntent);
                            } else if (position == 1) {
                                ToastUtil.showDialogRevise(context, "确定删除该地址？", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        progressShow("正在删除..");
                                        // itemPosition is the long-pressed list row, captured as
                                        // final. Subtracting 1 turns it into the data index.
                                        deleteAddress(itemPosition - 1);
                                    }
                                });
                            } else if (position == 2) {
                                progressShow("正在提交..");
                                setDefaultAddress(itemPosition - 1);
                            }
                        }
                    };
                    new AlertDialogUtil(context, alertdialog, "提示", Arrays.asList("编辑地址", "删除地址", "设为默认"), onItemClickListener);
                }
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

    }

    /**
     * 刷新数据
     * @param sAddress
     */
    public void onEventMainThread(SAddress sAddress) {
        // isAdd separates a new address from an edit of an existing one.
        if (!sAddress.isAdd) { // 编辑地址的情况
            // Only one address may be default, so the flag is cleared on every row before the
            // incoming value is copied in.
            if (sAddress.isDefault == 1) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isDefault = 0;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                // Rows are matched by guid. If no row matches, the only change left is the default
                // flags that were cleared above.
                if (list.get(i).guid.equals(sAddress.guid)) {
                    list.get(i).address = sAddress.address;
                    list.get(i).isDefault = sAddress.isDefault;
                    list.get(i).name = sAddress.name;
                    list.get(i).tel = sAddress.tel;
                    break;
                }
            }
            myAdapter.notifyDataSetChanged();
        } else { // 添加地址的情况
            if (sAddress.isDefault == 1) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isDefault = 0;
                }
            }
            // New addresses go to the top of the list.
            list.add(0, sAddress);
            myAdapter.notifyDataSetChanged();
        }

    }

    @OnClick({R.id.right, R.id.left})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent = new Intent(context, ReviseSAddAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getAddress() {
        String param = sp.getGuid();

        // The only parameter is sp.getGuid(). The reply is a JSON array holding the whole list, so
        // there is no paging.
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallAddress/", param, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                // listView is null after onDestroy has unbound the views, so a reply that arrives
                // late skips all UI work.
                if (listView != null) {
                    // Both loading indicators are ended whatever the result.
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (code == 1 && obj != null && listView != null) {
                    String jsonStr = (String) obj;
                    ArrayList<SAddress> listTemp = (ArrayList<SAddress>) JSON.parseArray(jsonStr, SAddress.class);
                    // The list is replaced, not appended, because every response is the full set.
                    list.clear();
                    list.addAll(listTemp);
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void deleteAddress(final int position) {
        // The guid is captured before the request so the callback finds the row by guid, even if
        // the list was refreshed and its positions shifted meanwhile.
        final String guid = list.get(position).guid;
        NetAPIManager.requestReturnStrGet(context, "Mall/DeleteMallAddress/", guid, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null && listView != null) {
                    String jsonStr = (String) obj;
                    // Success means the reply text contains "true". Any other reply, or a code
                    // other than 1, shows the failure toast.
                    if (jsonStr.contains("true")) {
                        // indexOfGuid returns -1 when the row has already disappeared, and then
                        // nothing is removed.
                        int index = indexOfGuid(guid);
                        if (index >= 0) {
                            list.remove(index);
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        showToast("删除失败,过会儿再试试吧");
                    }
                } else {
                    showToast("删除失败,过会儿再试试吧");
                }
            }
        });
    }

    private void setDefaultAddress(final int position) {
        final String guid = list.get(position).guid;
        NetAPIManager.requestReturnStrGet(context, "Mall/SetMallAddressDefault/", guid, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                // The progress dialog opened before the request is closed on every outcome.
                progressDismiss();
                if (code == 1 && obj != null && listView != null) {
                    String jsonStr = (String) obj;
                    if (jsonStr.contains("true")) {
                        int index = indexOfGuid(guid);
                        if (index >= 0) {
                            refreshDefaultAddress(index);
                        }
                    } else {
                        showToast("设置默认地址失败,待会儿再试试吧");
                    }
                } else {
                    showToast("设置默认地址失败,待会儿再试试吧");
                }
            }
        });
    }

    /**
     * Sets the given row as the only default. For example, with three rows and position 1 the
     * flags become 0, 1, 0.
     */
    private void refreshDefaultAddress(int position) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isDefault = 0;
            }
            list.get(position).isDefault = 1;
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A linear scan that returns the first row whose guid equals the argument, or -1. The argument
     * must not be null.
     */
    private int indexOfGuid(String guid) {
        for (int i = 0; i < list.size(); i++) {
            if (guid.equals(list.get(i).guid)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // A refresh reloads everything through getAddress. Load-more only ends the indicators
        // because there is no further page to fetch.
        if (isRefresh) {
            PAGEINDEX = 1;
            getAddress();
        } else {
            listView.doneMore();
            listView.doneRefresh();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets listView to null, which the network callbacks check before touching the
        // UI.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}

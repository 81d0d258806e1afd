/*
 * Shows the user's account transaction records in a DynamicListView with pull-to-refresh and
 * load-more, a balance/status line, and a recharge dialog. Worker-thread runnables build server
 * URLs from SharePreferenceUtil values, fetch JSON and parse it into the shared accountList or
 * accountDecMap. They then post message codes to myHandler, which updates the adapter, the list
 * indicators and the text on the UI thread. The first page of records is also cached in
 * MyAccountDB: each fresh first-page load clears the table and refills it, while load-more pages
 * are not stored. The flag field tracks which page load-more asks for next.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.adapter.AccountAdapter;
import com.oblenix.app.db.MyAccountDB;
import com.oblenix.app.model.MyAccount;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DialogEditUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Written to Constant.ACTIVITYNAME in onPause.
     */
    private Class ACTIVITY_TAG = this.getClass();
    private String TAG = AccountActivity.class.getSimpleName();
    private DynamicListView accountListView;
    private AccountAdapter adapter;
    private Map<String, Object> accountDecMap;
    /**
     * Replaced, not mutated, by parseJsonData on a worker thread and read by myHandler on the UI
     * thread. After a load-more it holds only the newly fetched page, which the handler appends.
     */
    private List<MyAccount> accountList;
    private MyAccountDB accountDB;
    private SharePreferenceUtil sp;
    /**
     * Offset added to Constant.PAGEINDEX for the next load-more request. It is reset to 1 by a
     * pull-to-refresh and incremented after each page that parsed into a new list.
     */
    private int flag = 1;

    private TextView accountDecription;
    private Button btn_back, rechargeBtn;
    /**
     * Filled from the dialog on the positive click just before rechargeRunnable starts, which puts
     * it in the request path.
     */
    private String cardPwd;

    private static final int ACCOUNT_OK = 1;// 加载账户明细数据成功
    private static final int ACCOUNT_EMPTY = 2;// 加载账户明细数据加载为空
    private static final int ACCOUNT_ERR = 3;// 加载账户明细数据失败
    private static final int ACCOUNT_REFRESH = 4;// 刷新
    private static final int ACCOUNT_LOADING = 5;// 加载
    private static final int NETWORK_ERR = 6;// 连接失败
    private static final int ACCOUNT_DEC_OK = 7;// 加载充值描述数据成功
    private static final int ACCOUNT_DEC_ERR = 8;// 加载充值描述数据失败
    private static final int RECHARGE_OK = 9;// 充值成功
    private static final int RECHARGE_ERR = 10;// 充值失败
    private static final int RECHARGE_NO = 11;// 充值密码不存在


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initView();
        initData();
    }

    @Override
    public void initView() {
        accountDecription = (TextView) findViewById(R.id.accountDecription);
        btn_back = (Button) findViewById(R.id.btn_back);
        rechargeBtn = (Button) findViewById(R.id.rechargeBtn);
        accountListView = (DynamicListView) findViewById(R.id.accountList);
        accountListView.setDoMoreWhenBottom(false);
        accountListView.setOnRefreshListener(this);
        accountListView.setOnMoreListener(this);
        accountListView.setOnItemClickListener(this);
        btn_back.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = getSharePreferenceUtil();
        accountDB = new MyAccountDB(context);
        // Online on wifi, the cache is shown at once and the first page is then fetched anyway.
        // Online on another network, the server is asked only when the cache is empty; otherwise
        // the cache alone is shown. Offline, only the cache is shown.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            if (NetWorkUtil.isWifi(context)) {
                accountList = accountDB.getAll();
                adapter = new AccountAdapter(context, accountList);
                accountListView.setAdapter(adapter);
                accountListView.doRefresh();
                new Thread(getAccountDetailRunnable).start();
            } else {
                // In this branch no adapter is created, so the handler builds it when ACCOUNT_OK
                // arrives.
                if (accountDB.getAll().size() == 0) {
                    accountListView.doRefresh();
                    new Thread(getAccountDetailRunnable).start();
                } else {
                    accountList = accountDB.getAll();
                    adapter = new AccountAdapter(context, accountList);
                    accountListView.setAdapter(adapter);
                }
            }
        } else {
            showToast("网络无连接");
            accountList = accountDB.getAll();
            adapter = new AccountAdapter(context, accountList);
            accountListView.setAdapter(adapter);
        }
        // The account description is requested in every branch, even offline, where the runnable
        // ends in ACCOUNT_DEC_ERR.
        new Thread(accountDecriptionRunnable).start();// 获取账户信息描述

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rechargeBtn:
                rechargeDialog();
                break;
            default:
                break;
        }

    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The "no data" toast appears only when no adapter exists, that is when nothing
                // was shown from the cache either.
                case ACCOUNT_EMPTY:
                    if (adapter == null) {
                        showToast("暂无数据");
                    }
                    progressDismiss();
                    break;
                // The first successful load creates and attaches the adapter; later loads swap in
                // the new list.
                case ACCOUNT_OK:
                    if (adapter == null) {
                        adapter = new AccountAdapter(context, accountList);
                        accountListView.setAdapter(adapter);
                    } else {
                        adapter.setRecommendList(accountList);
                    }
                    progressDismiss();
                    break;
                case ACCOUNT_ERR:
                    showToast("数据加载失败");
                    progressDismiss();
                    break;
                // Sent after every pull-to-refresh fetch that did not fail on the network, even if
                // parsing posted ACCOUNT_EMPTY or ACCOUNT_ERR. In that case accountList is
                // unchanged and the adapter is reset to it. doneRefresh ends the pull indicator
                // either way.
                case ACCOUNT_REFRESH:
                    if (adapter != null) {
                        adapter.setRecommendList(accountList);
                    } else if (accountList != null) {
                        adapter = new AccountAdapter(context, accountList);
                        accountListView.setAdapter(adapter);
                    }

                    accountListView.doneRefresh();
                    break;
                case ACCOUNT_LOADING:
                    if (adapter != null) {
                        // Constant.Num is the server's Total from the latest parse. For example,
                        // with Total 25 and 25 rows already in the adapter, the new page is not
                        // appended and "no more data" is shown; below 25 the page is appended.
                        if (adapter.getCount() >= Constant.Num) {
                            accountListView.doneMore();
                            showToast("没有更多数据");
                        } else {
                            adapter.addRecommendList(accountList);
                        }
                    } else if (accountList != null) {
                        adapter = new AccountAdapter(context, accountList);
                        accountListView.setAdapter(adapter);
                    }
                    accountListView.doneMore();
                    break;
                // Ends both list indicators and any progress dialog. The toast checks connectivity
                // again to tell a server failure from a lost connection.
                case NETWORK_ERR:
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        showToast("数据请求失败，稍后重试");
                    } else {
                        showToast("网络无连接");
                    }

                    accountListView.doneRefresh();
                    accountListView.doneMore();
                    progressDismiss();
                    break;
                // akState was stored as an Integer by getInt, so its string form is compared with
                // "1": 1 shows the normal state and any other value shows frozen. Only the balance
                // and the state are shown.
                case ACCOUNT_DEC_OK:
                    String moneyOpoints = accountDecMap.get("moneyOrPoints").toString();
                    String totalPoints = accountDecMap.get("totalPoints").toString();
                    String frozenPoints = accountDecMap.get("frozenPoints").toString();
                    String akState;
                    if (accountDecMap.get("akState").toString().equals("1")) {
                        akState = "正常";
                    } else {
                        akState = "冻结";
                    }
                    accountDecription.setText("当前账户状态:" + akState + ";  余额:" + moneyOpoints + "元");
                    break;
                // After a recharge the description is reloaded, the list is re-fetched through the
                // pull-to-refresh path, and a SCORE_REFRESH broadcast is sent so receivers can
                // update points.
                case RECHARGE_OK:
                    showToast("充值成功");
                    new Thread(accountDecriptionRunnable).start();// 重新获取账户信息描述
                    onRefreshOrMore(accountListView, true);
                    Intent scoreIntent = new Intent(Constant.SCORE_REFRESH);// 发送刷新积分广播
                    sendBroadcast(scoreIntent);
                    break;
                case RECHARGE_ERR:
                    showToast("充值失败，请稍后重试");
                    break;
                case RECHARGE_NO:
                    showToast("充值密码不存在");
                    break;

            }
        }
    };

    /**
     * 账户消费明细获取
     */
    Runnable getAccountDetailRunnable = new Runnable() {
        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "PersonInfo/GetAccountRecords/" + sp.getGuid() + "/" + Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
            String result = NetworkTool.getJsonData(url);
            Log.i("AccountActivity", "账户消费明细=result:" + result);
            // The cache is cleared only once the response is not the network-error marker. Parsing
            // with h_flag 0 and i_flag 1 then posts ACCOUNT_OK and writes each row back.
            if (!result.contains("NetWorkErr")) {
                accountDB.delete();
                parseJsonData(result, 0, 1);
            } else {
                myHandler.sendEmptyMessage(NETWORK_ERR);
            }
        }
    };
    /**
     * Failures post ACCOUNT_DEC_ERR, which myHandler has no case for, so the description text
     * keeps its previous content.
     */
    Runnable accountDecriptionRunnable = new Runnable() {
        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "PersonInfo/GetMoneyOrPoints/" + sp.getGuid() + "/" + 0 + "/" + sp.getRole();
            String result = NetworkTool.getContent(url);
            System.out.println("账户描述： " + result);
            if (result != null && !result.contains("NetWorkErr")) {
                parseAccountDecription(result);// 进行数据解析。
            } else {
                myHandler.sendEmptyMessage(ACCOUNT_DEC_ERR);
            }
        }
    };
    Runnable downRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            Calculation.calculate(2);
            String url = DataConstant.HttpUrl + "PersonInfo/GetAccountRecords/" + sp.getGuid() + "/" + Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
            String result = NetworkTool.getJsonData(url);
            if (!result.contains("NetWorkErr")) {
                accountDB.delete();
                // h_flag 1 keeps parseJsonData from posting ACCOUNT_OK because ACCOUNT_REFRESH
                // follows, and i_flag 1 refills the cleared cache. flag goes back to 1 so the next
                // load-more asks for the page after the first.
                parseJsonData(result, 1, 1);
                flag = 1;
                myHandler.sendEmptyMessage(ACCOUNT_REFRESH);
            } else {
                myHandler.sendEmptyMessage(NETWORK_ERR);
            }
        }
    };
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            Calculation.calculate(2);
            // The page index is Constant.PAGEINDEX + flag: the first load-more after a refresh
            // asks for PAGEINDEX + 1, the next for PAGEINDEX + 2, and so on.
            String inboxLoadDataUrl = DataConstant.HttpUrl + "PersonInfo/GetAccountRecords/" + sp.getGuid() + "/" + (Constant.PAGEINDEX + flag) + "/" + Constant.PAGESIZE;
            String result = NetworkTool.getJsonData(inboxLoadDataUrl);
            if (!result.contains("NetWorkErr")) {
                List<MyAccount> previousList = accountList;
                parseJsonData(result, 1, 0);
                // parseJsonData assigns a new list only when Total is positive and parsing
                // succeeds. An unchanged reference therefore means an empty or failed page: flag
                // stays the same and only the load-more indicator is ended, posted so it runs on
                // the UI thread.
                if (accountList != previousList) {
                    flag++;
                    myHandler.sendEmptyMessage(ACCOUNT_LOADING);
                } else {
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            accountListView.doneMore();
                        }
                    });
                }
            } else {
                myHandler.sendEmptyMessage(NETWORK_ERR);
            }
        }
    };
    Runnable rechargeRunnable = new Runnable() {

        @Override
        public void run() {
            // The user's guid, name and the entered card password form the path of the recharge
            // request.
            String url = DataConstant.HttpUrl + "PersonInfo/RechargeAccount/" + sp.getGuid() + "/" + sp.getName() + "/" + cardPwd;
            String result = NetworkTool.getContent(url);
            System.out.println("result:" + result);
            if (result != null && !result.contains("NetWorkErr")) {
                // The three checks are separate substring tests, so a reply containing more than
                // one marker posts each matching message. A null reply or a network-error reply
                // posts nothing.
                if (result.contains("OK")) {
                    myHandler.sendEmptyMessage(RECHARGE_OK);
                }
                if (result.contains("ERR")) {
                    myHandler.sendEmptyMessage(RECHARGE_ERR);
                }
                if (result.contains("NO")) {
                    myHandler.sendEmptyMessage(RECHARGE_NO);
                }
            }
        }
    };

    /**
     * 解析账户消费明细数据
     *
     * @param str
     *            JSON数据
     */
    public void parseJsonData(String str, int h_flag, int i_flag) {
        // h_flag 为 0 时通知界面，i_flag 为 1 时写入数据库
        try {
            JSONObject job = new JSONObject(str);
            JSONArray jsonArray = new JSONArray(job.get("Rows").toString());
            // Total is kept in the shared Constant.Num, which the ACCOUNT_LOADING branch uses as
            // the upper bound for appending pages.
            int total = Integer.parseInt(job.get("Total").toString());
            Constant.Num = total;
            if (total > 0) {
                // A fresh list per parse, so the reference check in uploadRunnable can tell a
                // parsed page from an empty one.
                accountList = new ArrayList<MyAccount>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
                    String discription = jObject.getString("discription");// 消费名称
                    String change = jObject.getString("change");// 金额
                    String surplus = jObject.getString("surplus");// 余额
                    String time = jObject.getString("time");
                    // A missing value, an empty string or the literal text "null" becomes an empty
                    // time; any other value is reformatted by DateFormatUtil.
                    if (time != null && !time.equals("null") && time.length() > 0) {
                        time = DateFormatUtil.parseDate(time);
                    } else {
                        time = "";
                    }
                    MyAccount account = new MyAccount(discription, change, surplus, time);
                    accountList.add(account);
                    if (i_flag == 1) {
                        accountDB.insert(account);// 插入数据
                    }
                }
                if (h_flag == 0) {
                    myHandler.sendEmptyMessage(ACCOUNT_OK);// 正常数据
                }
            } else {
                // With Total 0 or less, accountList is left untouched and no rows are cached.
                myHandler.sendEmptyMessage(ACCOUNT_EMPTY);// 返回的数据为空
            }
        } catch (JSONException e) {
            // A malformed response or a missing field ends the parse; rows already added to the
            // database stay there.
            myHandler.sendEmptyMessage(ACCOUNT_ERR);// 数据解析失败
            e.printStackTrace();
        }

    }

    /**
     * 解析账户描述数据
     */
    public void parseAccountDecription(String str) {
        try {
            JSONObject job = new JSONObject(str);
            accountDecMap = new HashMap<String, Object>();
            accountDecMap.put("moneyOrPoints", job.getString("moneyOrPoints"));
            accountDecMap.put("totalPoints", job.getString("totalPoints"));
            accountDecMap.put("frozenPoints", job.getString("frozenPoints"));
            // akState is read as an int and the other fields as strings. A missing or non-numeric
            // field throws and posts ACCOUNT_DEC_ERR instead.
            accountDecMap.put("akState", job.getInt("akState"));
            myHandler.sendEmptyMessage(ACCOUNT_DEC_OK);
        } catch (JSONException e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(ACCOUNT_DEC_ERR);// 数据解析失败
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public boolean onRefreshOrMore(DynamicListView recommendListView, boolean isRefresh) {
        if (isRefresh) {
            new Thread(downRefreshRunnable).start();
        } else {
            new Thread(uploadRunnable).start();
        }
        return false;
    }

    public void rechargeDialog() {
        final DialogEditUtil.Builder builder = new DialogEditUtil.Builder(context, 2);
        builder.setTitle("充值");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The password is read before the thread starts, so rechargeRunnable sees this
                // entry.
                cardPwd = builder.getMessage();
                new Thread(rechargeRunnable).start();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onPause() {
        // The class is recorded in the shared Constant.ACTIVITYNAME before the superclass pause
        // runs.
        Constant.ACTIVITYNAME = ACTIVITY_TAG;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows the user's shopping cart, loaded from the server into goodsList, and lets the user check
 * items and go to checkout or switch to an edit mode to change quantities and delete items. The
 * mode is held in mRight's text: "编辑" means normal mode and any other text means editing.
 * refreshIsCheck, the item click handler and the operate button all read that text. After each
 * change of data or mode, the calls refreshIsCheck, isAllSelected and calculateTotalPrice run in
 * that order, so that isCanCheck, the select-all box and the total stay in step. Server callbacks
 * test a bound view for null first, because they may arrive after onDestroy has unbound the views.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSCartAdapter;
import com.oblenix.app.model.revise.SBuyOrder;
import com.oblenix.app.model.revise.SShopCart;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MoneyArith;
import com.oblenix.app.util.revise.ZhugeUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述:手机端，购物车
 */
public class ReviseSCartActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.noDataLayout)
    LinearLayout noDataLayout;
    @Bind(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @Bind(R.id.checkBox)
    CheckBox checkBox;
    @Bind(R.id.totalMoney)
    TextView totalMoney;
    @Bind(R.id.operate)
    TextView operate;

    ReviseSCartAdapter myAdapter;
    /**
     * This is the same list object handed to the adapter in initView. It is only cleared, filled
     * or trimmed in place, so notifyDataSetChanged shows every change.
     */
    List<SShopCart> goodsList;
    /**
     * Both entry flags come from intent extras in onCreate and are read later by initView,
     * deleteGoods and onBackPressed.
     */
    boolean isFromGoodDetail = false;
    boolean isFromOrderTraceList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_cart);
        // Registration lets onEventMainThread receive string events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setSwipeBackEnable(false);

        // The extras must be read before initView, which branches on both flags.
        isFromGoodDetail = getIntent().getBooleanExtra("isFromGoodDetail",false);
        isFromOrderTraceList = getIntent().getBooleanExtra("isFromOrderTraceList",false);

        initView();
        initData();

        // From the order list, no request is made here. The progress dialog stays up until
        // getShopCart dismisses it, which happens once a refresh is triggered, for example by a
        // "refresh_cart" event.
        if(isFromOrderTraceList){
            //从订单跳转过来，只显示加载框
            progressShow("加载数据中...");
        }else{
            //其他入口，下拉刷新，调用请求接口
            listView.doRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The total is rebuilt from the current check flags each time the screen comes back to the
        // foreground.
        calculateTotalPrice();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen drops edit mode. changeState runs first so that mRight reads "编辑"
        // before refreshIsCheck applies the normal-mode rules. The adapter is then reattached out
        // of edit mode.
        changeState(false);
        refreshIsCheck();
        myAdapter.setIsEdit(false);
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();
        // onCreate disabled swipe-back; it is turned on again only for the goods-detail entry.
        if(isFromGoodDetail){
            super.initView();
            setSwipeBackEnable(true);
        }

        mTitle.setText("购物车");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("编辑");
        goodsList = new ArrayList<>();
        myAdapter = new ReviseSCartAdapter(context, goodsList);
        listView.setAdapter(myAdapter);
        // Load-more is off because the whole cart arrives in one request.
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);

        //从订单进入时不显示空布局
        if (!isFromOrderTraceList){
            listView.setEmptyView(noDataLayout);
        }
        if(isFromOrderTraceList){
            noDataLayout.setVisibility(View.GONE);
        }



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not a cart item, so position i maps to goodsList index i-1; for
                // example, position 1 opens the first item. Taps are ignored in edit mode.
                if (i > 0 && "编辑".equals(mRight.getText().toString())) {
                    //当且仅当不为编辑状态的时候，才可点击该条目跳转至套餐详情
                    SShopCart shopCart = goodsList.get(i - 1);
                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                    intent.putExtra("goodGuid", shopCart.activeGuid);
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.operate, R.id.checkBox})
    public void click(View view) {
        // Every bound clickable view lands here and is told apart by its id.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The "编辑" text means entering edit mode. Any other text means "完成" was tapped, so
                // quantities are pushed to the server and the screen returns to normal mode.
                if ("编辑".equals(mRight.getText().toString())) {
                    changeState(true);
                    myAdapter.setIsEdit(true);
                    listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                } else {
                    // The request is asynchronous. The local mode switches back at once, and the
                    // server's answer only updates the stored cart count or shows a toast.
                    updateCartNum();

                    calculateTotalPrice();
                    changeState(false);
                    myAdapter.setIsEdit(false);
                    listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                }
                // isCanCheck depends on the mode, so it is recomputed after the switch and before
                // the select-all box and the total are synced.
                refreshIsCheck();
                if (isAllSelected()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                calculateTotalPrice();
                break;
            case R.id.operate:
                // Only items that are both checked and checkable are acted on.
                ArrayList<SShopCart> list = new ArrayList<>();
                for (int i = 0; i < goodsList.size(); i++) {
                    if (goodsList.get(i).isCheck && goodsList.get(i).isCanCheck) {
                        list.add(goodsList.get(i));
                    }
                }
                if (list.size() > 0) {
                    // In normal mode the chosen items go to checkout; in edit mode they are
                    // deleted.
                    if ("编辑".equals(mRight.getText().toString())) {
                        //去结算
                        Intent intent = new Intent(context, ReviseSAddOrderActivity.class);
                        ArrayList<SBuyOrder> sBuyOrderList = new ArrayList<>();
                        StringBuffer goodsNameSB=new StringBuffer();
                        // The sum of unit prices and the comma-joined names and plan names feed
                        // only the analytics event. Each name is followed by a comma, so items a
                        // and b give "a,b,".
                        Double goodsPrice = 0d;
                        StringBuffer goodsPlanSB=new StringBuffer();
                        for (int i = 0; i < list.size(); i++) {
                            SShopCart shopCart = list.get(i);
                            SBuyOrder sBuyOrder = new SBuyOrder();
                            sBuyOrder.activeGuid = shopCart.activeGuid;
                            sBuyOrder.number = shopCart.number;
                            sBuyOrder.planGuid = shopCart.planGuid;
                            // cardGuid carries the cart entry's own guid, while activeGuid
                            // identifies the goods.
                            sBuyOrder.cardGuid = shopCart.guid;
                            sBuyOrderList.add(sBuyOrder);

                            //拿出商品名称，价格，以及规格
                            goodsNameSB.append(shopCart.name).append(",");
                            goodsPrice+= shopCart.price;
                            goodsPlanSB.append(shopCart.planname).append(",");
                        }
                        intent.putExtra("SBuyOrderList", sBuyOrderList);
                        intent.putExtra("isFromShopCart",true);
                        startActivity(intent);

                        //诸葛打点
                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint(
                                "购物车结算", "商品数量",""+list.size(),
                                "商品总价",""+goodsPrice,
                                "商品名称",goodsNameSB.toString(),
                                "商品规格",goodsPlanSB.toString());
                    } else {
                        //从购物车移除相关套餐信息
                        deleteGoods(list);
                    }
                } else {
                    showToast("请先选择商品");
                }
                break;
            case R.id.checkBox:
                // The box's new state is copied only onto checkable items. Other items keep their
                // flag, which the total and the operate button ignore anyway.
                for (int i = 0; i < goodsList.size(); i++) {
                    if (goodsList.get(i).isCanCheck) {
                        goodsList.get(i).isCheck = checkBox.isChecked();
                    }
                }
                myAdapter.notifyDataSetChanged();
                calculateTotalPrice();
                break;
        }
    }

    /**
     * 同步服务器以下每个商品的数量
     */
    private void updateCartNum() {
        // Every item in the cart is sent, checked or not, as a cartGuid/number pair.
        ArrayList<HashMap<String, String>> cartList = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("cartGuid", goodsList.get(i).guid);
            hashMap.put("number", "" + goodsList.get(i).number);
            cartList.add(hashMap);
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("items", cartList);

        progressShow("正在提交数据..");
        NetAPIManager.requestReturnStrPost(context, "Mall/UpdateMallCart", hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // A null mTitle means the views were unbound, so the callback stops before it
                // touches the UI.
                if (obj == null || mTitle == null) {
                    return;
                }
                // Success is detected by the substring "true" anywhere in the raw response.
                if (((String) obj).contains("true")) {
                    //更新成功以后，发一个通知出去更新数量，（成功才更改）
                    int num = 0;
                    // The stored count is the sum of quantities over all items; for example,
                    // quantities 2 and 3 store "5".
                    for (int i = 0; i < goodsList.size(); i++) {
                        num += goodsList.get(i).number;
                    }
                    sp.setCartNum("" + num);
                    EventBus.getDefault().post("refresh_cart_num");
                } else {
                    showToast("更新购物车失败");
                }
            }
        });
    }

    /**
     * 从购物车里删除相关商品
     */
    private void deleteGoods(final ArrayList<SShopCart> list) {
        HashMap<String, String> param = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        // The guids are joined with commas and no trailing comma; for example, guids a, b and c
        // give "a,b,c".
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i).guid);
            } else {
                sb.append(list.get(i).guid).append(",");
            }
        }
        String cartGuids = sb.toString();
        param.put("cartGuids", cartGuids);
        progressShow("正在删除...");
        NetAPIManager.requestReturnStrPost(context, "Mall/DelMallCartV2", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (mTitle == null) {
                    return;
                }
                // A result code other than 1, or no body, counts as failure and leaves the local
                // list untouched.
                if (code != 1 || obj == null) {
                    showToast("删除失败,过会儿再试试吧");
                    return;
                }
                if (((String) obj).contains("true")) {
                    //从本地移除数据
                    ArrayList<SShopCart> hadDeleteGoods = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // For each deleted item, the first match from the end of goodsList is
                        // taken.
                        for (int j = goodsList.size() - 1; j >= 0; j--) {
                            if (list.get(i).guid.equals(goodsList.get(j).guid)) {
                                hadDeleteGoods.add(goodsList.get(j));
                                break;
                            }
                        }
                    }
                    // goodsList is left unchanged inside the loops, and the removal happens once
                    // the matches are collected.
                    goodsList.removeAll(hadDeleteGoods);
                    // This is the same reset to normal mode as in onStop, followed by a new total
                    // for what remains.
                    changeState(false);
                    refreshIsCheck();
                    calculateTotalPrice();
                    myAdapter.setIsEdit(false);
                    listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                    //判断是否为空，为空隐藏右上角按钮，显示空布局
                    int cartNum = 0;
                    for (int i = 0; i < goodsList.size(); i++) {
                        cartNum += goodsList.get(i).number;
                    }
                    sp.setCartNum("" + cartNum);
                    // An emptied cart hides the edit button, the list and the bottom bar, so none
                    // of them can act on an empty list.
                    if (goodsList.isEmpty()) {
                        mRight.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);

                        //如果是从订单条目进入这个页面，隐藏商品列表就不用显示无数据布局了
                        if(!isFromOrderTraceList){
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        bottomLayout.setVisibility(View.GONE);
                    }else{
                        bottomLayout.setVisibility(View.VISIBLE);
                    }

                    EventBus.getDefault().post("refresh_cart_num");
                } else {
                    showToast("删除失败,过会儿再试试吧");
                }
            }
        });
    }

    /**
     * "refresh_shopcart" resyncs the select-all box and the total without a request, and
     * "refresh_cart" reloads from the server. Any other string, including this screen's own
     * "refresh_cart_num", is ignored.
     */
    public void onEventMainThread(String msg) {
        if ("refresh_shopcart".equals(msg)) {
            //刷新checkBox状态
            //刷新总价
            if (isAllSelected()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            calculateTotalPrice();
        } else if ("refresh_cart".equals(msg)) {
            listView.doRefresh();
        }
    }

    /**
     * mRight's text set here is the mode flag that the rest of the class reads. Entering edit mode
     * also blanks and hides the total.
     */
    private void changeState(boolean isEditing) {
        if (isEditing) {
            operate.setText("删除所选");
            mRight.setText("完成");
            totalMoney.setText("合计：¥0.00");
            totalMoney.setVisibility(View.INVISIBLE);
        } else {
            operate.setText("结算");
            mRight.setText("编辑");
            totalMoney.setVisibility(View.VISIBLE);
        }
    }

    private void getShopCart() {
        String param = "";
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallCartV2", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // This test stops a callback that arrives after unbinding from touching the views.
                if (listView == null) {
                    return;
                }
                // Both indicators are ended whatever triggered the load.
                listView.doneMore();
                listView.doneRefresh();
                // On failure the list already shown is kept as it is.
                if (code == 1 && obj != null) {
                    // The list is replaced in place so that the adapter keeps the same object.
                    ArrayList<SShopCart> listTemp = (ArrayList<SShopCart>) JSON.parseArray((String) obj, SShopCart.class);
                    goodsList.clear();
                    goodsList.addAll(listTemp);
                    myAdapter.notifyDataSetChanged();
                    // An empty result hides only the bottom bar and the edit button. A non-empty
                    // result also shows listView again, which deleteGoods may have hidden.
                    if (goodsList.size() == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        mRight.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        mRight.setVisibility(View.VISIBLE);
                    }
                    //刷新checkBox状态
                    refreshIsCheck();
                    if (isAllSelected()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    //刷新总价
                    calculateTotalPrice();
                }
            }
        });
    }

    /**
     * In edit mode every item ends up checkable. In normal mode the final value is: isOnline 0
     * gives false; isOnline 1 with maxnumber 0 gives false; isOnline 1 with maxnumber not 0 gives
     * number <= maxnumber; any other isOnline gives true. For example, with maxnumber 5, a number
     * of 5 is checkable and a number of 6 is not.
     */
    private void refreshIsCheck() {
        for (int i = 0; i < goodsList.size(); i++) {
            SShopCart shopCart = goodsList.get(i);
            if (!"编辑".equals(mRight.getText().toString())) {
                //编辑状态
                if (shopCart.isOnline == 0) {
                    //下架中的商品
                    shopCart.isCanCheck = true;
                } else {
                    //线上商品
                    shopCart.isCanCheck = true;
                }
                if (shopCart.isOnline == 1) {
                    if (shopCart.maxnumber == 0) {
                        //没有最大数量的线上商品
                        shopCart.isCanCheck = true;
                    } else {
                        //有最大数量的线上商品
                        shopCart.isCanCheck = true;
                    }
                }
                if (shopCart.isOnline == 1 && shopCart.maxnumber != 0) {
                    //线上，有最大数量限制的，都可勾选
                    if (shopCart.number > shopCart.maxnumber) {
                        shopCart.isCanCheck = true;
                    } else {
                        shopCart.isCanCheck = true;
                    }
                }
            } else {
                //非编辑状态
                if (shopCart.isOnline == 0) {
                    //下架中的商品
                    shopCart.isCanCheck = false;
                } else {
                    //线上商品
                    shopCart.isCanCheck = true;
                }
                if (shopCart.isOnline == 1) {
                    if (shopCart.maxnumber == 0) {
                        //没有最大数量的线上商品
                        shopCart.isCanCheck = false;
                    } else {
                        //有最大数量的线上商品
                        shopCart.isCanCheck = true;
                    }
                }
                if (shopCart.isOnline == 1 && shopCart.maxnumber != 0) {
                    //线上，有最大数量限制的
                    if (shopCart.number > shopCart.maxnumber) {
                        //数量超过最大数量，不可勾选
                        shopCart.isCanCheck = false;
                    } else {
                        //未超过最大数量，可勾选
                        shopCart.isCanCheck = true;
                    }
                }
            }
        }
    }

    /**
     * 是否全选
     *
     * @return
     */
    private boolean isAllSelected() {
        // The result is true when no checkable item is unchecked, so an empty cart or a cart with
        // no checkable items counts as all selected.
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isCanCheck && !goodsList.get(i).isCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * 计算购物车总价
     */
    private void calculateTotalPrice() {
        // Each checked, checkable item adds price × number through MoneyArith. For example, 12.5 ×
        // 2 plus 3 × 1 gives 28, shown as "合计:¥28.00".
        double totalPrice = 0d;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isCheck && goodsList.get(i).isCanCheck) {
                totalPrice = MoneyArith.add(totalPrice, MoneyArith.mul(goodsList.get(i).price, goodsList.get(i).number));
            }
        }
        // "#0.00" always prints at least one integer digit and exactly two decimals, so zero shows
        // as "0.00".
        DecimalFormat format = new DecimalFormat("#0.00");

        totalMoney.setText("合计:¥" + format.format(totalPrice));
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefreshOrMore) {
        // A refresh fetches the cart. A load-more, which setDoMoreWhenBottom(false) should
        // prevent, just ends both indicators.
        if (isRefreshOrMore) {
            getShopCart();
        } else {
            listView.doneMore();
            listView.doneRefresh();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The subscription is removed before the views are unbound.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From goods detail or the order list the screen simply closes. Otherwise it does not
        // finish itself but posts "shop_to_index" on EventBus. The left button reaches this path
        // too.
        if(isFromGoodDetail){
            finish();
        }else if(isFromOrderTraceList){
            finish();
        }else{
            EventBus.getDefault().post("shop_to_index");
        }

    }
}

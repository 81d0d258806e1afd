/*
 * Lists the cards of the user given in the "userGuid" extra, loaded once from GetCardInfoList, and
 * opens the edit screen either to add a card or to change a tapped one. A receiver registered in
 * onCreate listens for "refresh_cardList" from the edit screen. An addSuccess flag appends the
 * sent card, a saveSuccess flag replaces the card at the last tapped position, and the adapter is
 * refreshed in both cases. The receiver is unregistered in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCardInfoAdapter;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.model.revise.CardMy;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviseCardInfoListActivity extends BaseActivity implements View.OnClickListener {
    private Button mLeft,mRight,addCard;
    private TextView mTitle;
    private List<Card> cardInfoList;
    private ListView cardListView;
    private ReviseCardInfoAdapter cardInfoAdapter;
    private String userGuid;
    private LinearLayout nullLayouot;
    private Bundle bundle;
    /**
     * Stays -1 until a row is tapped. The receiver replaces a card only when this index is within
     * the list.
     */
    private int selectPositon = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        // Registered before the views are found. This is still ordered correctly, because
        // broadcasts are delivered on the main thread only after onCreate returns.
        registbroadcast();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("卡片信息");
        mRight.setText("添加");
        cardListView = (ListView) findViewById(R.id.cardList);
        nullLayouot = (LinearLayout) findViewById(R.id.null_layout);
        addCard = (Button) nullLayouot.findViewById(R.id.addCard);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectPositon = i;
                Intent intentToEdit = new Intent(context,ReviseCardInfoEditActivity.class);
                // One bundle is reused across taps, and each tap overwrites its "cardInfo" entry
                // with the tapped card.
                if(bundle == null)
                    bundle = new Bundle();
                bundle.putSerializable("cardInfo", (Serializable) cardInfoList.get(i));
                intentToEdit.putExtra("data", bundle);
                intentToEdit.putExtra("userGuid",userGuid);
                startActivity(intentToEdit);
            }
        });
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        addCard.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        cardInfoList = new ArrayList<Card>();
        Intent lastIntent = getIntent();
        userGuid = lastIntent.getStringExtra("userGuid");
        // The adapter receives the same list instance, which the load callback and the receiver
        // later fill and pass back to it.
        cardInfoAdapter = new ReviseCardInfoAdapter(context,cardInfoList);
        cardListView.setAdapter(cardInfoAdapter);
        if(NetWorkUtil.isNetworkAvailable(context)){
            getCardsInfo();
        }else{
            showToast("网络无连接");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
            // The title-bar button and the empty-state button both open the edit screen in add
            // mode.
            case R.id.addCard:
                Intent intent = new Intent(context,ReviseCardInfoEditActivity.class);
                intent.putExtra("add",true);
                intent.putExtra("userGuid",userGuid);
                startActivity(intent);
                break;
        }
    }

    private void getCardsInfo(){
        NetAPIManager.requestReturnStrGet(context, DataConstant.GetCardInfoList, userGuid,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        // On failure nothing is shown and the list stays empty.
                        if (paramInt == 1 && paramObject != null) {
                            // The body is parsed with fastjson into CardMy objects, and each one
                            // is copied field by field into a Card, with saveFlag set to 1.
                            List<CardMy> list = JSON.parseArray(paramObject.toString(),CardMy.class);
                            if (list != null && list.size() > 0) {
                                for (CardMy cardBean : list) {
                                    Card cardInfo = new Card();
                                    cardInfo.guid = cardBean.guid;
                                    cardInfo.No = cardBean.No;
                                    cardInfo.CardNo = cardBean.CardNo;
                                    cardInfo.akState = cardBean.akState;
                                    cardInfo.fname = cardBean.fname;
                                    cardInfo.url = cardBean.url;
                                    cardInfo.prtGuid = cardBean.prtGuid;
                                    cardInfo.bindTimeStr = cardBean.bindTimeStr;
                                    cardInfo.saveFlag = 1;
                                    cardInfoList.add(cardInfo);
                                }
                                cardInfoAdapter.setCardInfoList(cardInfoList);
                            }else{
                                // An empty result hides the list and shows the empty-state layout
                                // that holds the add button.
                                if(cardListView.getVisibility() != View.GONE){
                                    cardListView.setVisibility(View.GONE);
                                }
                                if(nullLayouot.getVisibility() == View.GONE){
                                    nullLayouot.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
    }

    //注册广播
    public void registbroadcast(){
        IntentFilter mFilter03 = new IntentFilter();
        mFilter03.addAction("refresh_cardList");
        registerReceiver(broadcastReceiver,mFilter03);
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("refresh_cardList")) {
                String flag = intent.getStringExtra("flag");
                Card updateCard = (Card) intent.getSerializableExtra("update");
                if(!TextUtils.isEmpty(flag) && flag.equals("addSuccess")){
                    // A newly added card means the list is no longer empty, so the list view is
                    // shown again and the empty layout hidden.
                    if(cardListView.getVisibility() == View.GONE){
                        cardListView.setVisibility(View.VISIBLE);
                    }
                    if(nullLayouot.getVisibility() != View.GONE){
                        nullLayouot.setVisibility(View.GONE);
                    }
                    cardInfoList.add(updateCard);
                }
                if(!TextUtils.isEmpty(flag) && flag.equals("saveSuccess")){
                    // The bounds check skips the replace when nothing was tapped (-1) or the index
                    // is past the end of the list.
                    if(selectPositon >= 0 && selectPositon < cardInfoList.size())
                        cardInfoList.set(selectPositon,updateCard);
                }
                // Runs for every broadcast with this action, even when the flag matches neither
                // case.
                cardInfoAdapter.setCardInfoList(cardInfoList);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}

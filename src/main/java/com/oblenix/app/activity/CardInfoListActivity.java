/*
 * Shows the cards belonging to the user whose "userGuid" arrives in the launch intent, and lets
 * the user open a card for editing or add a new one. initData fetches the list over the network,
 * turns each CardMy into a Card marked saveFlag 1 and hands the list to the adapter; an empty
 * result swaps the list for the empty-state layout. Tapping a row remembers its position and opens
 * ReviseCardInfoEditActivity with that card, while the title's right button or the empty-state
 * button opens the same screen in add mode. Results come back through a "refresh_cardList"
 * broadcast, which appends a new card or replaces the card at the remembered position. The
 * receiver is registered in onCreate before initView and initData run, and is unregistered in
 * onDestroy.
 */
package com.oblenix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.revise.ReviseCardInfoEditActivity;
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

public class CardInfoListActivity extends BaseActivity implements View.OnClickListener{
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private ListView cardListView;
    /**
     * Backing list shared with the adapter. getCardsInfo and the broadcast receiver change it in
     * place and then pass it back through setCardInfoList.
     */
    private List<Card> cardInfoList;
    private ReviseCardInfoAdapter cardInfoAdapter;
    private String userGuid;

    private LinearLayout nullLayouot;
    private Button addCard;
    /**
     * Created on the first row tap and reused afterwards, with its "cardInfo" entry overwritten on
     * each tap.
     */
    private Bundle bundle;
    /**
     * Row last opened for editing, or -1 until a row is tapped; the receiver uses it to decide
     * which entry a "saveSuccess" broadcast replaces.
     */
    private int selectPositon =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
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
        nullLayouot = findViewById(R.id.null_layout);
        // Looked up inside the empty-state layout, so this is the add button the user sees when no
        // cards exist.
        addCard = nullLayouot.findViewById(R.id.addCard);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the edit screen starts, so a later "saveSuccess"
                // broadcast can put the edited card back in the same slot.
                selectPositon = position;
                Intent intent = new Intent(context, ReviseCardInfoEditActivity.class);
                if(bundle == null){
                    bundle = new Bundle();
                }
                // The card travels inside a nested bundle: the extra "data" holds a Bundle whose
                // "cardInfo" entry is the card.
                bundle.putSerializable("cardInfo",(Serializable) cardInfoList.get(position));
                intent.putExtra("data",bundle);
                intent.putExtra("userGuid",userGuid);
                startActivity(intent);
            }
        });
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        addCard.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        cardInfoList = new ArrayList<>();
        // Must be read before getCardsInfo runs, because it is both the request parameter and the
        // extra passed to the edit screen.
        userGuid = getIntent().getStringExtra("userGuid");
        cardInfoAdapter = new ReviseCardInfoAdapter(context,cardInfoList);
        cardListView.setAdapter(cardInfoAdapter);
        // With no network there is no request and only a toast, so the list stays empty and the
        // empty-state layout is not shown either.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getCardsInfo();
        } else {
            showToast("网络无连接");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
            // Both buttons fall through to one add-mode launch; the "add" extra set to true is
            // what tells it apart from the edit launch on a row tap.
            case R.id.addCard:
                Intent intent = new Intent(context, ReviseCardInfoEditActivity.class);
                intent.putExtra("add",true);
                intent.putExtra("userGuid",userGuid);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the card list for userGuid and fills cardInfoList from the callback.
     */
    private void getCardsInfo() {
        NetAPIManager.requestReturnStrGet(context, DataConstant.GetCardInfoList,userGuid,new DataCallBack(){

            @Override
            public void processData(int requestType, String requestUrl, Object strData) {
                Log.e(TAG, "processData: " + requestType);
                Log.e(TAG, "processData: " + strData);
                // Only requestType 1 is handled as a result; any other type is only logged.
                if(requestType == 1){
                    if(strData != null){
                        // Parses the response as a JSON array of CardMy. Each element is copied
                        // field by field into a new Card, which is the type the adapter and the
                        // edit screen use.
                        List<CardMy> cards  = JSON.parseArray(strData.toString(),CardMy.class);
                        if(cards != null && cards.size() > 0){
                            for( CardMy cm : cards){
                                Card cardInfo = new Card();
                                cardInfo.guid = cm.guid;
                                cardInfo.No = cm.No;
                                cardInfo.CardNo = cm.CardNo;
                                cardInfo.akState = cm.akState;
                                cardInfo.fname = cm.fname;
                                cardInfo.url = cm.url;
                                cardInfo.prtGuid = cm.prtGuid;
                                cardInfo.bindTimeStr = cm.bindTimeStr;
                                // A saveFlag of 1 marks entries that were loaded from the server.
                                cardInfo.saveFlag = 1;
                                cardInfoList.add(cardInfo);
                            }
                            cardInfoAdapter.setCardInfoList(cardInfoList);
                        }else{
                            // A null or empty parsed list hides the ListView and shows the
                            // empty-state layout. A null strData skips both branches and leaves
                            // the screen unchanged.
                            if(cardListView.getVisibility() != View.GONE){
                                cardListView.setVisibility(View.GONE);
                            }
                            if(nullLayouot.getVisibility() == View.GONE){
                                nullLayouot.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 注册广播方法
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_cardList");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Applies results sent back from the edit screen. The "update" extra carries the card for both
     * the add case and the save case.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_cardList")) {
                String flag = intent.getStringExtra("flag");
                Card cardUpdate = (Card)intent.getSerializableExtra("update");
                // "addSuccess" appends the card and undoes the empty state, so adding a first card
                // after an empty result makes the list visible again.
                if(!TextUtils.isEmpty(flag) && flag.equals("addSuccess")){
                    cardInfoList.add(cardUpdate);
                    if(cardListView.getVisibility() != View.VISIBLE){
                        cardListView.setVisibility(View.VISIBLE);
                    }
                    if(nullLayouot.getVisibility() != View.GONE){
                        nullLayouot.setVisibility(View.GONE);
                    }
                }
                if(!TextUtils.isEmpty(flag) && flag.equals("saveSuccess")) {
                   // Bounds check on the remembered row: a value of -1 (no row tapped) or one past
                   // the end leaves the list unchanged.
                   if(selectPositon >= 0 && selectPositon < cardInfoList.size()){
                       cardInfoList.set(selectPositon,cardUpdate);
                   }
                }
                // Runs for every "refresh_cardList" broadcast, even when the flag matches neither
                // case.
                cardInfoAdapter.setCardInfoList(cardInfoList);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(broadcastReceiver);
    }
}

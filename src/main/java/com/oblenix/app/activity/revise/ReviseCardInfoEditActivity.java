/*
 * Lets the user add a pickup card for a user or edit an existing one, chosen by the boolean "add"
 * intent extra. In add mode, typing a 10-character number asks the server for the card's guid and
 * card number. Save then binds the card and, if that succeeds, posts its details. In edit mode the
 * number is locked and Save posts the details directly, while flipping the toggle asks for
 * confirmation and sends a state change. A picked head photo is uploaded on a background thread,
 * and the returned URL is written into the shared `card`, which every save path sends. Each
 * successful save broadcasts "refresh_cardList" with the updated card and finishes the activity.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.UploadImageUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.HttpUrlUtils;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.revise.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviseCardInfoEditActivity extends BaseActivity implements View.OnClickListener,ToggleButton.OnToggleChanged,TextWatcher {
    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    public static final int TO_SELECT_PHOTO = 1;
    /**
     * Message codes that upHeadImgRunnable sends to mHandler to report the upload result on the
     * handler's thread.
     */
    private static final int UPLOAD_HEAD_SUCCESS = 112;
    private static final int UPLOAD_HEAD_FAIL = 113;
    private Button mLeft,mRight;
    private TextView mTitle,cardNumTv;
    private CircularImage headPic;
    private ToggleButton button;
    private EditText numTv,fname;
    /**
     * picPath is set from the picker result and read by both the upload thread and the handler. no
     * holds the text typed into the number field. cardNo is the card number returned by the bind
     * check.
     */
    private String picPath,imgUrl,no,cardNo;
    private ArrayList<String> photoList;
    private Intent lastIntent;
    /**
     * Reused for every save: cardInfoData overwrites the same seven keys each time, so the map
     * always holds the latest form values before saveCardInfo posts it.
     */
    private Map<String, Object> cardUpdateInfoMap = new HashMap<String, Object>();
    /**
     * The blank instance is used in add mode only; in edit mode initData replaces it with the card
     * passed in by the list screen.
     */
    private Card card = new Card();
    private LinearLayout openCardLayout;
    private boolean isAdd = false;
    /**
     * Set true only when the server bind check accepts the typed number, and reset to false when
     * it does not.
     */
    private boolean isReady = false;
    /**
     * Pending activation state, 1 for on and 0 for off. cardInfoData copies it into card.akState
     * in edit mode.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_card_info_edit);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("编辑");
        mRight.setText("保存");
        headPic = (CircularImage) findViewById(R.id.headPic);
        numTv = (EditText) findViewById(R.id.num);
        cardNumTv = (TextView) findViewById(R.id.cardNum);
        button = (ToggleButton) findViewById(R.id.openCard);
        fname = (EditText) findViewById(R.id.fname);
        openCardLayout = (LinearLayout) findViewById(R.id.openCardLayout);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        headPic.setOnClickListener(this);
        button.setOnToggleChanged(this);
    }

    @Override
    protected void initData() {
        super.initData();
        photoList = new ArrayList<String>();
        lastIntent = getIntent();
        // A missing extra defaults to false, so any launch without "add" opens in edit mode.
        isAdd = lastIntent.getBooleanExtra("add",false);
        // Starts the URL as empty rather than null, so a new card saved without a photo sends an
        // empty url field.
        card.url = "";
        if(isAdd){
            mTitle.setText("新增");
            // The owner guid comes from the list screen and becomes the first path segment of the
            // bind request.
            card.prtGuid = lastIntent.getStringExtra("userGuid");
            // The toggle is hidden when adding, because cardInfoData always saves new cards with
            // akState 1.
            openCardLayout.setVisibility(View.GONE);
            // The watcher is registered only in add mode, so the number lookup in onTextChanged
            // never runs while editing.
            numTv.addTextChangedListener(this);
            headPic.setImageResource(R.drawable.icon_default_head);
        }else{
            // Expects a "data" bundle holding a serializable Card under "cardInfo", as the list
            // screen supplies; if the bundle is absent, this line throws a NullPointerException.
            card = (Card) lastIntent.getBundleExtra("data").getSerializable("cardInfo");
            // The number is locked while editing; only the name, photo and state can change.
            numTv.setEnabled(false);
            numTv.setText(card.No);
            cardNumTv.setText(card.CardNo);
            fname.setText(card.fname);
            // Seeds state from the card, so saving without touching the toggle keeps the card's
            // current state.
            state = card.akState;
            if(card.akState == 1)
                button.setToggleOn();
            if(!TextUtils.isEmpty(card.url)){
                BaseApplication.displayPictureImage(headPic, card.url);
            }else{
                headPic.setImageResource(R.drawable.icon_default_head);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Every save path starts only when a network is available; otherwise only a toast
                // is shown.
                if(NetWorkUtil.isNetworkAvailable(context)){
                    if(isAdd){
                        bindCard();
                    }else{
                        // cardInfoData must run before saveCardInfo, because saveCardInfo posts
                        // cardUpdateInfoMap exactly as it stands.
                        cardInfoData();
                        saveCardInfo();
                    }
                }else{
                    showToast("网络无连接");
                }
                break;
            case R.id.headPic:
                // If the SD card cannot be used, tapping the photo does nothing.
                if (SDCardUtil.isSDCardCanUse(context)) {
                    Intent intent = new Intent(context, SelectPicNewActivity.class);
                    startActivityForResult(intent, TO_SELECT_PHOTO);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_SELECT_PHOTO) {
                picPath = data.getStringExtra("photo_path");
                if(NetWorkUtil.isNetworkAvailable(context)){
                    // The upload runs off the main thread, and its outcome returns through
                    // mHandler.
                    new Thread(upHeadImgRunnable).start();
                }else{
                    showToast("网络无连接");
                }
            }
        }
    }

    @Override
    public void onToggle(boolean on) {
        if(on){
            Log.e(TAG, "开通 " + on);
            state = 1;
            if(!isAdd){
                if(NetWorkUtil.isNetworkAvailable(context)){
                    ToastUtil
                            .showDialogRevise(
                                    context,
                                    "您确定要开通此卡吗？开通后可以使用此卡接送幼儿，且卡号能作为登录账号！",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            updateCardState();
                                            dialogInterface.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel undoes the earlier assignment of 1 and
                                            // switches the toggle back off to match.
                                            state = 0;
                                            dialog.dismiss();
                                            button.setToggleOff();
                        }
                    });
                }else{
                    showToast("网络无连接");
                }
            }
        }else{
            Log.e(TAG, "停用 " + on);
            state = 0;
            if(!isAdd){
                if(NetWorkUtil.isNetworkAvailable(context)){
                    ToastUtil
                            .showDialogRevise(
                                    context,
                                    "您确定要停用此卡吗？停用后将不能使用此卡接送幼儿，且卡号不能作为登录账号！",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updateCardState();
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel undoes the earlier assignment of 0 and
                                            // switches the toggle back on to match.
                                            state = 1;
                                            dialog.dismiss();
                                            button.setToggleOn();
                        }
                    });
                }else{
                    showToast("网络无连接");
                }
            }
        }
    }

    /**
     * 处理 上传文件
     *
     */
    private Handler mHandler = new Handler() {
        // The handler is created while the activity is being constructed on the main thread, so
        // these view updates run there. On success, the preview is decoded from the local file at
        // picPath rather than downloaded from the uploaded URL.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_HEAD_SUCCESS: {
                    Bitmap ContactImage = BitmapFactory.decodeFile(picPath);
                    headPic.setImageBitmap(ContactImage);
                    showToast("头像上传成功");
                    break;
                }
                case UPLOAD_HEAD_FAIL: {
                    showToast("头像上传失败");
                    break;
                }
            }

        }
    };

    /**
     * 处理 上传图片
     *
     */
    Runnable upHeadImgRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // A null or empty path is the only case that sends UPLOAD_HEAD_FAIL. A null or
                // "ERR" result from the server sends no message, so the user sees no toast.
                if (picPath != null && picPath.length() > 0) {
                    File imageFile = new File(picPath);
                    String url = "http://file.upload.example"+"/ashx/FileAPPHeadHandler.ashx?filetype=teaHead";
                    String result = UploadImageUtil.uploadFile(imageFile, url,mHandler,0);
                    if (result == null || result == "" || result == "ERR") {
                    } else {
                        // The response is parsed as JSON with integer "error" and string "url"
                        // fields, and an error value of 0 means success.
                        int error = new JSONObject(result).getInt("error");
                        if (error == 0) {
                            String netUrl = new JSONObject(result).getString("url");
                            // A relative URL is joined to the upload host, so "/img/a.jpg" becomes
                            // the host followed by "/img/a.jpg", while absolute URLs are kept as
                            // they are.
                            if (HttpUrlUtils.isNetUrl(netUrl)) {
                                imgUrl = netUrl;
                            } else {
                                imgUrl = "http://file.upload.example"+netUrl;
                            }
                            if(netUrl != null){
                                // Written on the background thread and read later when
                                // cardInfoData builds the save map.
                                card.url = imgUrl;
                                mHandler.sendEmptyMessage(UPLOAD_HEAD_SUCCESS);
                            }
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(UPLOAD_HEAD_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Posts the prepared map to saveStuCardInfo. A response containing "OK" shows success and
     * broadcasts the card, flagged addSuccess or saveSuccess so the list either appends it or
     * replaces the tapped row, and then finishes. Any other text is ignored.
     */
    private void saveCardInfo(){
        NetAPIManager.requestReturnStrPost(context,DataConstant.saveStuCardInfo,cardUpdateInfoMap,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        // The save is treated as delivered if either the status is 1 or a body is
                        // present, and the body is cast to String.
                        if (paramInt == 1 || paramObject != null) {
                            if(((String) paramObject).contains("OK")){
                                showToast("保存成功");
                                Intent intent = new Intent("refresh_cardList");
                                if(!isAdd){
                                    intent.putExtra("flag", "saveSuccess");
                                }else{
                                    intent.putExtra("flag", "addSuccess");
                                }
                                intent.putExtra("update", card);
                                sendBroadcast(intent);
                                finish();
                            }
                        }else{
                            showToast("保存失败，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Copies the form into card and then all seven card fields into the map. In add mode akState
     * is forced to 1, so new cards are always saved active.
     */
    private void cardInfoData(){
        String fnameStr = fname.getText().toString().trim();
        if(isAdd){
            card.akState = 1;
        }else{
            card.akState = state;
        }
        card.fname = fnameStr;
        cardUpdateInfoMap.put("guid",card.guid);
        cardUpdateInfoMap.put("No", card.No);
        cardUpdateInfoMap.put("CardNo", card.CardNo);
        cardUpdateInfoMap.put("akState", card.akState);
        cardUpdateInfoMap.put("fname", card.fname);
        cardUpdateInfoMap.put("url", card.url);
        cardUpdateInfoMap.put("prtGuid", card.prtGuid);
    }

    /**
     * Without an owner guid the change fails locally and state is flipped back, so 1 becomes 0 and
     * 0 becomes 1. Otherwise the new state is sent as a GET path.
     */
    private void updateCardState(){
        if(TextUtils.isEmpty(card.prtGuid)){
            showToast("更改失败");
            if(state == 1){
                state = 0;
            }else{
                state = 1;
            }
        }else{
            // Path is guid, a slash, then the state, so enabling card "abc" sends "abc/1".
            String param = card.guid+"/"+state;
            NetAPIManager.requestReturnStrGet(context,DataConstant.saveCardState,param,
                    new DataCallBack() {
                        @Override
                        public void processData(int paramInt, String paramString, Object paramObject) {
                            if (paramInt == 1 && paramObject != null) {
                                if(((String) paramObject).contains("OK")){
                                    showToast("更改成功");
                                    // Refreshes card.akState and card.fname from the current form,
                                    // so the broadcast card shows the new state in the list.
                                    cardInfoData();
                                    Intent intent = new Intent("refresh_cardList");
                                    intent.putExtra("flag", "saveSuccess");
                                    intent.putExtra("update", card);
                                    sendBroadcast(intent);
                                    finish();
                                }else{
                                    showToast("更改失败");
                                }
                            }
                        }
                    });
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every edit updates no, but the lookup runs only when the text is exactly 10 characters.
        // Typing the tenth character triggers one request, an eleventh does not, and deleting back
        // to ten triggers another.
        no = charSequence.toString();
        if(charSequence.length() == 10){
            isCouldBind();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 是否能绑定
     */

    private void isCouldBind(){
        // Path is the typed number, a slash, then the value from sp.getSchGuid().
        String param = no + "/" + sp.getSchGuid();
        NetAPIManager.requestReturnStrGet(context,"PersonInfo/CheckBackUpCard/",param,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        if (paramInt != 1 || paramObject == null) {
                            showToast("请稍后尝试！");
                        } else {
                            String result = ((String) paramObject);
                            JSONObject jsonObject = null;
                            String message = null;
                            try {
                                jsonObject = new JSONObject(result);
                                message = jsonObject.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Success is detected by the substring "true" anywhere in the body.
                            // The "msg" value is then split on commas, so "g1,C42" gives guid g1
                            // and card number C42. On any other body, the server's message is
                            // shown instead.
                            if(result.contains("true")){
                                //message格式：guid,卡号
                                card.guid = message.split(",")[0];
                                cardNo = message.split(",")[1];
                                isReady = true;
                                cardNumTv.setText(cardNo);
                                card.No = no;
                                card.CardNo = cardNo;
                            }else{
                                isReady = false;
                                showToast(message);
                            }
                        }
                    }
                });
    }

    /**
     * 绑定幼儿接送卡
     */

    private void bindCard(){
            // Joins the guid, typed number and card number, which isCouldBind stored after a
            // successful check, into one comma-separated segment.
            String cardMessage = card.guid+","+card.No+","+card.CardNo;
            // Full path is owner guid / school guid / guid,No,CardNo.
            String param = card.prtGuid+"/"+ sp.getSchGuid()+"/"+cardMessage;
            NetAPIManager.requestReturnStrGet(context,"PersonInfo/BindCard/",param,
                    new DataCallBack() {
                        @Override
                        public void processData(int paramInt, String paramString, Object paramObject) {
                            if (paramInt != 1 || paramObject == null) {
                                showToast("绑卡失败,请稍后重试！");
                            } else {
                                String result = ((String) paramObject);
                                if(result.contains("true")){
                                    // Adding takes two requests: the bind, then the normal save of
                                    // the card details. Because isAdd is true, the save broadcasts
                                    // with flag addSuccess.
                                    cardInfoData();
                                    saveCardInfo();
                                }else{
                                    showToast("绑卡失败，请稍后重试");
                                }
                            }
                        }
                    });
    }

}

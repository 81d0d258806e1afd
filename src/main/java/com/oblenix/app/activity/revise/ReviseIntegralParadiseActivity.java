/*
 * Runs the points screen: a header with game entries and a randomly picked ad, a paged feed of
 * text posts, and a prize receipt form that shows while a delivered prize awaits confirmation. On
 * create, the cached first page is shown at once, and a refresh then fetches ads, the delivery
 * record and page one; loading more advances PAGEINDEX until the server's Total is covered. Posts
 * created elsewhere arrive as EventBus maps, go to the top of the feed and are stored in the temp
 * table under model id 5, and each first-page load re-adds those rows ahead of the server rows. A
 * receipt without photos is posted directly, while one with photos goes to an upload service whose
 * progress events drive the waiting banner. Scroll broadcasts together with receiveFlag decide
 * whether the add-post button shows.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.AdWithinChainActivity;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.IntegralParadiseEarnIntegralActivity;
import com.oblenix.app.activity.IntegralParadiseLuckDrawActivity;
import com.oblenix.app.activity.IntegralParadisePlayTogetherActivity;
import com.oblenix.app.activity.IntegralParadiseQuizActivity;
import com.oblenix.app.activity.IntegralParadiseRedPacketActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewAddApeakAdapter;
import com.oblenix.app.adapter.revise.ReviseIntegralParadiseAdapter;
import com.oblenix.app.db.AdBrowseDB;
import com.oblenix.app.db.AdDB;
import com.oblenix.app.db.AdOperaDB;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.AD;
import com.oblenix.app.model.ADBrowse;
import com.oblenix.app.model.ADOpera;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.LinkModel;
import com.oblenix.app.model.revise.Speech;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.NumberUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.UploadAdRecordUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.PhotoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 积分乐园
 */
public class ReviseIntegralParadiseActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

    //标题栏
    private RelativeLayout mTitleBar;
    private Button mLeft, mRight;
    private TextView mTitle;
    //待上传布局
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    //列表头
    private View mHeader;
    //抽奖、拆红包、抢答、一起玩
    private LinearLayout luckDrawBtn, redPacketBtn, quizBtn, playTogetherBtn;
    //领取礼品
    private LinearLayout getGift;
    //广告图
    private ImageView adImg;
    //奖品评价区域
    private LinearLayout addPrizeReviewLayout;
    //领取到的礼品
    private TextView prizeName;
    private GridView mGridView;
    private ImageButton btn_img;
    private EditText commentPrizeET;
    private Button okBtn;
    InputMethodManager imm;
    //添加文字动态
    private Button mAddSpeech;
    //文字动态
    private ReviseIntegralParadiseAdapter myAdapter;
    //动态集合
    ArrayList<Speech> mySpeechs;
    //动态
    private DynamicListView mListView;
    //添加图片
    private ReviseGridViewAddApeakAdapter myPhotoAdapter;
    /**
     * Paths picked for the receipt review; the grid adapter holds this same list, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<String> photoList;
    /**
     * Copy of the photos handed to the last upload, kept after photoList is cleared for the next
     * selection.
     */
    private ArrayList<String> tempPhotoList;
    private PhotoUtil photoUtil;
    //兑换成功的奖品信息
    private Map<String,String> mySuccessDelivery;
    //确认收货的请求参数
    private Map<String, Object> confirmReceipt;

    /**
     * 接收广告
     */
    private List<AD> adList = new ArrayList<AD>();
    /**
     * 数据库操作类
     */
    private AdDB adDB;
    private AdOperaDB adOperaDB;
    /**
     * Guid of the ad picked in loadData; getAd compares its own random pick with it so that
     * showing the same ad again is not recorded twice, and blanks it once a different ad is shown.
     */
    private String tempAdGuid;
    private AdBrowseDB adBrowseDB;
    /**
     * Action code written to ADOpera when the ad is tapped: 2 when the ad has a link URL, 3 when
     * it has none; views are written as 1 in loadData and getAd.
     */
    private int operaFlag;
    /**
     * One-based page that GetSpeechPager requests next; refresh resets it to 1, load-more raises
     * it, and a failed later page steps it back so the same page is asked for again.
     */
    private int  PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Total row count from the server or the cache; load-more stops once PAGEINDEX * PAGESIZE
     * reaches it.
     */
    private int Num = 0;
    //随机数
    private int radom;
    /**
     * 上次点击loadMore的时间
     */
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * 标题上次点击的时间
     */
    private  long clickTitleBarTime = System.currentTimeMillis();
    /**
     * 标识是否收到兑换成功的通知  0：没收到，1：收到
     */
    private int receiveFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus before any view exists, so the onEventMainThread methods below
        // can receive upload progress, new posts and receipt results; onDestroy unregisters it
        // together with the broadcast receiver.
        EventBus.getDefault().register(this);
        // The order below matters: initView binds myAdapter and photoList, which initData creates,
        // and loadData needs the header views and adapter that initView sets up.
        setContentView(R.layout.revise_activity_integral_paradise);
        //设置全屏键盘顶起ScrollView
        AndroidBug5497Workaround.assistActivity(this);
        //注册广播
        registbroadcast();
        //初始化数据
        initData();
        //初始化控件
        initView();
        //加载数据
        loadData();

        // Deferred with post until the header image is attached. Its height is the screen width
        // divided by 2.1666667 and truncated, so a 1080 px wide screen gives 498 px.
        adImg.post(new Runnable() {
            @Override
            public void run() {
                int adHeight = (int) (ScreenUtils.getScreenWidth(context) / 2.1666667f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
                adImg.setLayoutParams(lp);
            }
        });
    }

    @Override
    protected void onResume() {
        // The waiting-upload banner starts hidden each time the screen returns; only an upload
        // event with state 0 or 1 shows it again.
        mWaitUploadLayout.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //获取广告
        adDB = new AdDB(context);
        // The ad tables are opened here rather than in initData; getAd and the click handler use
        // these same instances afterwards.
        adBrowseDB = new AdBrowseDB(context);
        adOperaDB = new AdOperaDB(context);
        adList = adDB.getADByType("4");
        if (adList != null && adList.size() > 0) {
            // radom holds one random index into adList; the click handler reuses it, so the ad
            // shown and the ad opened match until getAd picks again.
            radom = NumberUtil.radomNum(adList.size());
            BaseApplication.displayPictureImage(adImg, adList.get(radom).getUrl());
            tempAdGuid = adList.get(radom).getGuid();
            //广告浏览(ADBrowse)
            if (adBrowseDB.getADBrowseCountByGuid(adList.get(radom).getGuid()) == 0) {
                // A view is recorded only the first time a guid appears in the browse table; it
                // also writes an ADOpera row with code 1 and uploads the pending records.
                adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(radom).getGuid(), DateFormatUtil.dateFormat2()));
                // 广告记录(ADOpera)
                adOperaDB.insertAdOpera(new ADOpera(adList.get(radom).getGuid(), "1", DateFormatUtil.dateFormat()));
                //上传广告记录
                UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
            }
        } else {
            // With no stored ad of this type a bundled image is shown, and taps on it do nothing
            // because adList is empty.
            adImg.setImageResource(R.drawable.ad3);
        }

        //读取缓存文件
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetSpeechPager");
        Log.i(TAG, "======file=" + file.getAbsolutePath());
        // Shows the first feed page that GetSpeechPager saved, so the list has content before the
        // network answers.
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetSpeechPager");
            JSONObject jsonObject = JSON.parseObject(data1);
            if (jsonObject != null) {
                Num = jsonObject.getIntValue("Total");
                String Rows = jsonObject.getString("Rows");
                ArrayList<Speech> speechs = (ArrayList<Speech>) JSON.parseArray(Rows, Speech.class);
                // Rows from the temp table with model id 5, the posts stored by the HashMap event,
                // go first, then the cached server rows.
                mySpeechs.clear();
                //获取临时表的文字动态
                ArrayList<Speech> dblist = new TempPublishDBHelp().getData(context, 5, Speech.class);
                mySpeechs.addAll(dblist);
                mySpeechs.addAll(speechs);
                myAdapter.notifyDataSetChanged();
            }
        }
        // Without a network the cached rows stay as they are and only a toast appears; otherwise
        // the list is asked to refresh.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // The lists and adapters are created once here; later code only clears and refills the
        // lists, so the adapters keep pointing at the same objects.
        mySpeechs = new ArrayList<>();
        photoUtil = new PhotoUtil(this);
        photoList =new ArrayList<>();
        tempPhotoList = new ArrayList<>();
        myAdapter = new ReviseIntegralParadiseAdapter(context, mySpeechs);
        imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        //待上传
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
        //动态
        mListView = (DynamicListView) findViewById(R.id.listView);

        // Tapping the title bar twice quickly scrolls to the top and refreshes; see the titleBar
        // case in onClick.
        mTitleBar.setOnClickListener(this);
        //设置监听
        mListView.setDoMoreWhenBottom(false);
        // This activity is both the refresh and the load-more listener; as a
        // DynamicListViewListener it handles both in onRefreshOrMore.
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setContext(context);

        mAddSpeech = (Button) findViewById(R.id.addSpeech);
        //初始化下拉列表头
        mHeader = getLayoutInflater().inflate(R.layout.revise_listvise_header_integral_paradise, mListView, false);
        //把下拉列表头添加到ListView
        mListView.addHeaderView(mHeader);

        //初始化控件Header
        luckDrawBtn = (LinearLayout) mHeader.findViewById(R.id.luckDrawBtn);
        redPacketBtn = (LinearLayout) mHeader.findViewById(R.id.redPacketBtn);
        quizBtn = (LinearLayout) mHeader.findViewById(R.id.quizBtn);
        playTogetherBtn = (LinearLayout) mHeader.findViewById(R.id.playTogetherBtn);
        getGift = (LinearLayout) mHeader.findViewById(R.id.getGift);
        adImg = (ImageView) mHeader.findViewById(R.id.adImg);
        //奖品评价
        addPrizeReviewLayout = (LinearLayout) findViewById(R.id.addPrizeReviewLayout);
        prizeName = (TextView) findViewById(R.id.prizeName);
        mGridView = (GridView) findViewById(R.id.gridView);
        btn_img = (ImageButton) findViewById(R.id.btn_img);
        commentPrizeET = (EditText) findViewById(R.id.commentPrizeET);
        okBtn = (Button) findViewById(R.id.okBtn);
        mTitle.setText("积分乐园");
        mRight.setText("赚积分?");
        mRight.setVisibility(View.VISIBLE);
        //设置监听
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        luckDrawBtn.setOnClickListener(this);
        redPacketBtn.setOnClickListener(this);
        quizBtn.setOnClickListener(this);
        playTogetherBtn.setOnClickListener(this);
        adImg.setOnClickListener(this);
        mAddSpeech.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);
        getGift.setOnClickListener(this);
        btn_img.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        //绑定动态ListView
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        //初始化添加图片gridView
        myPhotoAdapter = new ReviseGridViewAddApeakAdapter(this, photoList, mGridView);
        mGridView.setAdapter(myPhotoAdapter);

        //设置点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The code treats list positions 0 and 1 as rows ahead of the data, so position p
                // maps to mySpeechs index p - 2; for example, position 2 opens the first post.
                // Posts whose guid is "-1" do not open a detail page.
                if (position > 1 && !"-1".equals(mySpeechs.get(position - 2).guid)) {
                    Intent intent = new Intent(context, ReviseSpeechDetailActivity.class);
                    intent.putExtra("speechGuid", mySpeechs.get(position - 2).guid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left: {// 返回
                onBackPressed();
                break;
            }
            case R.id.right: {
                Intent intent = new Intent(context, IntegralParadiseEarnIntegralActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.titleBar: {
                //短时间内连续点击两次
                long curTime = System.currentTimeMillis();


                // Taps at 1000 ms and 1500 ms are 500 ms apart, under 800, so the second one
                // scrolls and refreshes. The time is stored on every tap, so three taps 500 ms
                // apart trigger twice. clickTitleBarTime starts at construction time, so a tap
                // within 800 ms of creation also counts.
                if (curTime - clickTitleBarTime < 800) {//回到ListView顶部
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = curTime;
                break;
            }
            case R.id.waitUploadLayout: {//待上传
                Intent intent = new Intent(context, UploadFileDetailActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.adImg: {//广告

                // Uses the same radom index as the displayed image. The tap is logged and uploaded
                // before navigating, with code 2 for an ad with a link URL and 3 for one without.
                if (adList != null && adList.size() > 0) {
                    String linkUrl = adList.get(radom).getLinkUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {
                        operaFlag = 2;
                    } else {
                        operaFlag = 3;
                    }
                    // 广告记录(ADOpera)
                    adOperaDB.insertAdOpera(new ADOpera(adList.get(radom).getGuid(), operaFlag + "", DateFormatUtil.dateFormat()));
                    //上传广告记录
                    UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);

                    Intent intent = new Intent(context, AdWithinChainActivity.class);
                    if (operaFlag == 2) {
                        //内地址则判断是否链接到内部界面
                        if ((adList.get(radom).getLinkUrl()).contains("ak://")) {
                            //处理ak协议
                            LinkModel.insidePage(context, adList.get(radom).getLinkUrl() + "@积分乐园广告");
                            break;
                        } else {
                            intent.putExtra("linkUrl", adList.get(radom).getLinkUrl());
                            startActivity(intent);
                            break;
                        }
                    } else if (operaFlag == 3) {
                        intent.putExtra("materialGuid", adList.get(radom).getMaterialGuid());
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.luckDrawBtn: {//抽奖
                Intent intent = new Intent(context, IntegralParadiseLuckDrawActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.redPacketBtn: {//拆红包
                Intent intent = new Intent(context, IntegralParadiseRedPacketActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.quizBtn: {//抢答
                Intent intent = new Intent(context, IntegralParadiseQuizActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.playTogetherBtn: {//一起玩
                Intent intent = new Intent(context, IntegralParadisePlayTogetherActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.okBtn: {//发布
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    String content = commentPrizeET.getText().toString();
                    confirmReceipt = new HashMap<>();
                    confirmReceipt.put("userGuid", sp.getGuid());
                    confirmReceipt.put("videos", "");
                    // The request uses the delivery guid fetched by GetMySuccessDelivery and the
                    // text read before the field is cleared.
                    confirmReceipt.put("guid", mySuccessDelivery.get("guid"));
                    confirmReceipt.put("content", content);
                    // The field is reset before the request goes out, so the typed text reaches
                    // the server only through the content entry.
                    commentPrizeET.setText("");
                    commentPrizeET.setHint("分享下收到奖品的喜悦吧...");
                    // Without photos, the prize image is sent as imgs and the text is posted
                    // directly, with okBtn disabled until the callback re-enables it so a second
                    // tap cannot submit again. With photos, the upload service sends the text and
                    // images together.
                    if (photoList.size() == 0) {
                        confirmReceipt.put("imgs", mySuccessDelivery.get("prizeImg"));
                        //发布无图文字
                        sendReceiveCommentText();
                        okBtn.setEnabled(false);
                    } else {
                        //上传图片和文字
                        addPhotosReview();
                    }
                    imm.hideSoftInputFromWindow(commentPrizeET.getWindowToken(), 0);
                } else {
                    ToastUtil.showToast(this, "网络无连接");
                }
                break;
            }
            case R.id.btn_img: {
                // Up to 9 photos. The selection comes back in onActivityResult.
                photoUtil.pickMultiPhotos(null, 9);
                break;
            }
            case R.id.addSpeech: {//发布动态
                Intent intent = new Intent(context, ReviseAddSpeechActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.getGift: {//领取礼品
                Intent intent = new Intent(context, ReviseGetGiftActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取全部满足条件的动态 从服务器获取数据
     */
    private void GetSpeechPager() {
        // The path suffix is page and size, for example "2/10" for the second page of ten rows.
        NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetSpeechPager/", PAGEINDEX + "/" + PAGESIZE, new DataCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    // Total may exceed the rows in this response; onRefreshOrMore compares it with
                    // PAGEINDEX * PAGESIZE to decide whether more pages exist.
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<Speech> tempList = (ArrayList<Speech>) JSON.parseArray(jsonObject.getString("Rows"), Speech.class);
                    // Page 1 overwrites the cache file read by loadData and rebuilds the list with
                    // temp-table rows first; later pages only append.
                    if (PAGEINDEX == 1) {
                        FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetSpeechPager");
                        if (mySpeechs.size() > 0) {
                            mySpeechs.clear();
                        }
                        //获取临时表的文字动态
                        ArrayList<Speech> dblist = new TempPublishDBHelp().getData(context, 5, Speech.class);
                        mySpeechs.addAll(dblist);
                        if (tempList != null) {
                            mySpeechs.addAll(tempList);
                        }
                    } else {
                        mySpeechs.addAll(tempList);
                    }
                    myAdapter.notifyDataSetChanged();
                    mListView.doneRefresh();
                    mListView.doneMore();
                } else {
                    // On failure a later page is un-counted, so the next load-more asks for it
                    // again; for example, a failed page 3 leaves PAGEINDEX at 2. Page 1 is never
                    // lowered.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });
    }

    //获取广告
    private void getAd() {
        // Ads are fetched only when a school guid is stored; the request path is the role and that
        // guid joined by a slash.
        if (!TextUtils.isEmpty(sp.getSchGuid())) {
            String role = sp.getRole() + "/" + sp.getSchGuid();
            NetAPIManager.requestReturnStrGet(context, "AdInfo/GetAllAdList/", role, new DataCallBack() {

                @Override
                public void processData(int code, String tag, Object obj) {
                    // A response containing "NetWorkErr" is ignored, leaving the stored ads and
                    // the shown image untouched.
                    if (code == 1 && obj != null && !obj.toString().contains("NetWorkErr")) {
                        String data = (String) obj;
                        ArrayList<AD> list = (ArrayList<AD>) JSON.parseArray(data, AD.class);
                        // The stored ads are replaced wholesale by the server list, even when that
                        // list is empty, before the ads of the same type as loadData are read
                        // back.
                        adDB.delete();
                        if (list != null && list.size() > 0) {
                            for (AD ad : list) {
                                adDB.insertAd(ad);
                            }
                            adList = adDB.getADByType("4");
                            if (adList != null && adList.size() > 0) {
                                radom = NumberUtil.radomNum(adList.size());
                                BaseApplication.displayPictureImage(adImg, adList.get(radom).getUrl());
                                // Only a pick that differs from the ad chosen in loadData may be
                                // recorded; once one differs, tempAdGuid is blanked, so later
                                // refreshes compare against nothing and only the browse table's
                                // count check blocks duplicates.
                                if (!TextUtils.equals(adList.get(radom).getGuid(), tempAdGuid)) {
                                    tempAdGuid = "";
                                    //广告浏览
                                    if (adBrowseDB.getADBrowseCountByGuid(adList.get(radom).getGuid()) == 0) {
                                        adBrowseDB.insertAdBrowse(new ADBrowse(adList.get(radom).getGuid(), DateFormatUtil.dateFormat2()));
                                        // 广告记录
                                        adOperaDB.insertAdOpera(new ADOpera(adList.get(radom).getGuid(), "1", DateFormatUtil.dateFormat()));

                                        //上传广告记录
                                        UploadAdRecordUtil.uploadAdRecord(context, sp.getGuid(), adOperaDB);
                                    }
                                }
                            } else {
                                adImg.setImageResource(R.drawable.ad3);
                            }
                        } else {
                            adImg.setImageResource(R.drawable.ad3);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {//刷新
            //获取广告
            getAd();
            GetMySuccessDelivery();
            // PAGEINDEX must be reset before GetSpeechPager, which reads it when building the
            // request path and again in its callback.
            PAGEINDEX = 1;
            GetSpeechPager();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // Loading more stops once the pages loaded cover Total. For example, with Total 23
            // and PAGESIZE 10, pages 1 to 3 bring 10 + 10 + 3 = 23 rows, and the next pull shows
            // the bottom view. Rows taken from the temp table are not counted.
            if (PAGEINDEX * PAGESIZE >= Num) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // PAGEINDEX only advances when a request is actually sent, so an offline
                    // attempt leaves it unchanged.
                    PAGEINDEX++;
                    GetSpeechPager();
                } else {
                    showToast("网络无连接");
                    mListView.doneMore();
                }
            }
        }
        return false;
    }

    /**
     * 获取我的收货信息
     */
    private void GetMySuccessDelivery() {
        // Without a user guid there is no delivery to look up, and the form stays hidden.
        if (TextUtils.isEmpty(sp.getGuid())) {
            addPrizeReviewLayout.setVisibility(View.GONE);
        } else {
            NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetMySuccessDelivery/", sp.getGuid(), new DataCallBack() {

                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code == 1 && obj != null) {
                        JSONObject job = JSON.parseObject((String) obj);
                        // A new map is built on each success; okBtn reads its guid and prizeImg
                        // when the receipt is sent.
                        mySuccessDelivery = new HashMap<>();
                        mySuccessDelivery.put("guid",job.getString("guid"));
                        mySuccessDelivery.put("prizeGuid",job.getString("prizeGuid"));
                        mySuccessDelivery.put("prizeImg",job.getString("prizeImg"));
                        mySuccessDelivery.put("prizeName",job.getString("prizeName"));
                        mySuccessDelivery.put("type",job.getString("type"));
                        addPrizeReviewLayout.setVisibility(View.VISIBLE);
                        // A non-empty prize name means a prize awaits confirmation: the form
                        // shows, the add-post button hides, and receiveFlag 1 keeps the scroll
                        // receiver from showing that button again. An empty name hides the form.
                        if (job.getString("prizeName") != null && job.getString("prizeName").length() > 0) {
                            prizeName.setText("您的奖品\"" + job.getString("prizeName") + "\"已发放成功，请确认收货");
                            addPrizeReviewLayout.setVisibility(View.VISIBLE);
                            mAddSpeech.setVisibility(View.GONE);
                            receiveFlag = 1;
                        } else {
                            addPrizeReviewLayout.setVisibility(View.GONE);
                            mAddSpeech.setVisibility(View.VISIBLE);
                        }
                    } else {
                        addPrizeReviewLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 发布无图的确认收货评价
     */
    public void sendReceiveCommentText() {
        // Posts confirmReceipt built in onClick, which for this path carries the prize image as
        // imgs and an empty videos entry.
        NetAPIManager.requestReturnStrPost(context, "ActivityInfo/AddPointsSpeechV2", confirmReceipt, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object object) {
                // okBtn is re-enabled on every callback, success or not, so the user can retry.
                okBtn.setEnabled(true);
                if (object != null) {
                    String result = object.toString();
                    // Success is judged by the response text containing "true"; success hides the
                    // form and resets receiveFlag so the add-post button can show again.
                    if (!TextUtils.isEmpty(result) && result.contains("true")) {
                        showToast("确认成功");
                        addPrizeReviewLayout.setVisibility(View.GONE);
                        mAddSpeech.setVisibility(View.VISIBLE);
                        receiveFlag = 0;
                    } else {
                        showToast("确认失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * 上传带图的确认收货评价
     */
    private void addPhotosReview() {
        //把此动态信息缓存到上传列表里
        UUID uid = UUID.randomUUID();
        // photoList.get(0) needs at least one photo; onClick calls this method only when photoList
        // is not empty.
        UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 20, 0);
        // The same uid goes into the shared upload list and the service intent, and
        // onEventMainThread uses it to match incoming progress events to this entry.
        updateProgress.uid = uid;
        Constant.uploadList.add(updateProgress);
        //上传文字和图片
        Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
        uploadImgIntent.putExtra("type", "confirmReceipt");
        uploadImgIntent.putExtra("uid", uid);
        // confirmReceipt is a HashMap, which is Serializable, so it can travel as an intent extra.
        uploadImgIntent.putExtra("object", (Serializable) confirmReceipt);
        uploadImgIntent.putExtra("photoList", photoList);
        startService(uploadImgIntent);
        showToast("正在上传..");
        // The selection is copied to tempPhotoList before photoList is cleared, and the grid is
        // hidden until onActivityResult shows it again for a new pick.
        tempPhotoList.clear();
        tempPhotoList.addAll(photoList);
        photoList.clear();
        mGridView.setVisibility(View.GONE);
        myPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 上传线程通知
     *
     * @param updateProgress
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        // Finds the shared upload entry with the event's uid; if several match, the last one wins,
        // and temp stays null when none match.
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }

        // Only entries of type 15 or 20 affect this screen. State 0 starts and state 1 continues
        // the upload, and both show the banner with the number of pending uploads; state 2
        // completes and state 3 fails, and both hide it.
        if (temp!=null && (temp.type == 15 ||temp.type == 20)) {
            if (updateProgress.state == 0) {    //开始上传
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                // The count is the size of the whole shared upload list, including entries of
                // other types.
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");

                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 2) { //上传完成
                mWaitUploadLayout.setVisibility(View.GONE);
                addPrizeReviewLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else if (updateProgress.state == 3) { //上传失败
                mWaitUploadLayout.setVisibility(View.GONE);
                if (temp.mediaType == 0) {
                    // For an image upload, the failure toast names the image number from curCount;
                    // for example, curCount 3 reads as the third image failing.
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                } else if (temp.mediaType == 1) {
                    showToast("视频上传失败");
                }
                Log.i(TAG, "=====onEvent=== 上传失败");
            }
        }

        // States -1 and -2 check the event's own type, not the matched entry, so they act even
        // when no list entry matches. Both remove the temp-table row stored under that uid; only
        // -1 also hides the review form.
        if (updateProgress.state == -1 && (updateProgress.type == 15 ||updateProgress.type == 20)) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            mWaitUploadLayout.setVisibility(View.GONE);
            addPrizeReviewLayout.setVisibility(View.GONE);
            TempPublishDB tempPublishDB = new TempPublishDB(context);
            tempPublishDB.deleteBy(updateProgress.uid.toString());
        } else if (updateProgress.state == -2 && (updateProgress.type == 15 ||updateProgress.type == 20)) {
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            mWaitUploadLayout.setVisibility(View.GONE);
            TempPublishDB tempPublishDB = new TempPublishDB(context);
            tempPublishDB.deleteBy(updateProgress.uid.toString());
        }
    }

    /**
     * 其它界面刷新的通知
     *
     * @param reFresh
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ReFresh reFresh) {
        if (reFresh.state == 1) {

        }
    }

    /**
     * 新发布的动态先加入列表并缓存到临时表
     *
     * @param speechMap
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(HashMap<String, String> speechMap) {
        Log.i(TAG, "=====添加缓存数据");
        Speech speech = new Speech();
        // A freshly posted item has no counts yet, so its counters start at zero and its author
        // details come from the stored user profile.
        speech.active = 0;
        speech.attractive = 0;
        speech.content = speechMap.get("content");
        speech.createTimeStr = DateFormatUtil.dateFormat();
        speech.guid = speechMap.get("guid");
        speech.headurl = sp.getImg();
        speech.imgs = speechMap.get("imgs");
        speech.readtimes = "0";
        // The thumbnail field reuses the full image paths from the map.
        speech.thumbImgs = speechMap.get("imgs");
        speech.userGuid = sp.getGuid();
        speech.userName = sp.getName();
        speech.videos = "";
        speech.wisdom = 0;
        speech.uid = speechMap.get("uid");
        Log.i(TAG, "======imgs=" + speech.imgs);
        // The new post is put at the top by rebuilding the list in place, so the adapter's
        // reference stays valid.
        ArrayList<Speech> tempList = new ArrayList<>(mySpeechs);
        mySpeechs.clear();
        mySpeechs.add(speech);
        mySpeechs.addAll(tempList);
        myAdapter.notifyDataSetChanged();
        // Stored with model id 5, the id that loadData and GetSpeechPager read back, so the post
        // keeps its place at the top across refreshes until an upload event deletes it by uid.
        TempPublish publish = new TempPublish();
        publish.uid = speech.uid;
        publish.data = JSON.toJSONString(speech);
        publish.modelId = 5;
        publish.remark = "";
        publish.time = System.currentTimeMillis();
        new TempPublishDB(context).insert(publish);
    }

    /**
     * 带图的确认收货发布成功的通知
     * @param info
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(String info) {
        // Only the exact text "true" counts as a confirmed receipt, which hides the form and lets
        // the add-post button show again.
        if (info.equals("true")) {
            receiveFlag = 0;
            addPrizeReviewLayout.setVisibility(View.GONE);
            mAddSpeech.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广播监听ListView是否停止滑动
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While the list scrolls the add-post button hides; when scrolling stops it shows only
            // if receiveFlag is 0, so it stays hidden while a prize awaits confirmation.
            String action = intent.getAction();
            //判断广播组件
            if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
                mAddSpeech.setVisibility(View.GONE);
            } else if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
                if (receiveFlag == 0) {
                    mAddSpeech.setVisibility(View.VISIBLE);
                } else {
                    mAddSpeech.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * 注册广播
     */
    public void registbroadcast() {
        // Listens for both scroll actions; the receiver stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
        intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the multi-picker's result carries the photo selection. A null list keeps the
        // previous selection.
        if (requestCode == PhotoUtil.SELECT_MULTI_PICS_BY_PICK_PHOTO) {
            // Only the multi-photo request is read; a result from any other request leaves
            // photoList as it was.
            List<String> list = photoUtil.MyOnActivityResultForMultiPhotos(requestCode, resultCode, data);
            if (null != list) {
                photoList.clear();
                photoList.addAll(list);
            }
        }

        // The grid is shown once photos exist but is not hidden here; addPhotosReview hides it
        // after handing the photos to the upload.
        if (photoList.size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
        }

        myPhotoAdapter.notifyDataSetChanged();

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate, so no events or broadcasts reach the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}

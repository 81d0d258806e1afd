/*
 * Shows one goods record taken from the fragment arguments: a square image banner, name, prices,
 * offer tags, the latest review and one WebView per detail URL, laid out on a two-page pull-up
 * container. onCreateView reads the arguments and registers with EventBus, then initView fills the
 * views from the record, and initData wires the page listener, the banner and a kefuContact loaded
 * from a cached file. Buy and cart actions need a chosen plan in mSPlan. If none is chosen yet,
 * they record the pending action in operateType and open BottomDialogFragment, and an SPlan later
 * received over EventBus finishes that action in onEventMainThread. Collect toggling and cart adds
 * go through NetAPIManager behind one shared loading dialog, and keep their counters as strings in
 * SharePreferenceUtil.
 */
package com.oblenix.app.fragment.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSAddOrderActivity;
import com.oblenix.app.activity.revise.ReviseSCartActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseViewPictureActivity;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.model.revise.SBuyOrder;
import com.oblenix.app.model.revise.SGoodDetail;
import com.oblenix.app.model.revise.SPlan;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.AutoLinerLayout;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.RoundCornerImage;
import com.oblenix.app.view.revise.BottomDialogFragment;
import com.oblenix.app.view.revise.PullUpToLoadMore2Item;
import com.stx.xhb.mylibrary.XBanner;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements XBannerAdapter so that loadBanner can fill each banner page from bannerUrls.
 */
public class SGoodDetailFragment extends BaseFragment implements View.OnClickListener, XBanner.XBannerAdapter {
    ImageView contact, shopCart, collect;
    TextView shopCartNum, buyNow, addShopCart, noGood, overTime;
    private LinearLayout goodLayout;//商品轮播图+商品描述的集合
    private XBanner banner;//商品轮播图
    /**
     * When false, no other argument is read, so mSGoodDetail stays null and type stays 0. Every
     * detail-dependent block in initView is then skipped, and the container opens on its second
     * page.
     */
    private boolean myIsFirst;
    TextView name, desc, nowPrice, oldPrice, event, event2;
    LinearLayout eventLayout;
    LinearLayout selectPlanLayout;
    TextView selectedPlan;
    LinearLayout reviewLayout;
    LinearLayout tipLayout;
    AutoLinerLayout imagesLayout;//最新评论的图片
    TextView noComment;
    LinearLayout moreReviewLayout;
    TextView moreReview;
    CircularImage rHeadpic;
    TextView rName, rTime, rContent;
    private Dialog mDialog;
    private PullUpToLoadMore2Item pullUpToLoadMore;
    private SharePreferenceUtil sp;
    private Context context;
    /**
     * Read from the "code" argument. A value of 1 forces the expired state in initView, whatever
     * endTime holds.
     */
    private int codeStr;

    private SGoodDetail mSGoodDetail;
    private KeFuContact kefuContact;
    View bgView;
    /**
     * The chosen plan. It is null until a selection event arrives, or until initView finds exactly
     * one plan with stock left. buyNow and addShopCart act at once only when it is set.
     */
    SPlan mSPlan;
    /**
     * Shared by all detail WebViews. ACTION_DOWN sets it and ACTION_UP compares against it.
     */
    private int currentY;//用户点击事件时纵坐标
    /**
     * Holds the http: entries of rmk in their original order. Each WebView captures its own index
     * into this list.
     */
    ArrayList<String> listImgUrl;//点击详情保存的图片URL
    /* 匿名评论头像 */
    int[] nickHeaderArr = {R.drawable.icon_s_nick_head1, R.drawable.icon_s_nick_head2,
            R.drawable.icon_s_nick_head3, R.drawable.icon_s_nick_head4};

    /**
     * Mirrors the cart count stored in preferences. A successful addShopCart adds userBuyNum to
     * it.
     */
    int goodNum = 0;//购物车商品数量
    boolean isCollect = false;
    /**
     * -1 means no action is pending. onEventMainThread resets it to -1 after every SPlan event, so
     * one selection completes at most one pending action.
     */
    int operateType = -1;  //记录打开购买弹框，如果是0则是立即购买， 如果是1则加入购物车
    private int type;//1：显示第一个子页面  其他：显示第二个子页面

    /**
     * 初始化布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cart and collect counts are stored here as strings and read back with
        // Integer.parseInt, so a non-numeric stored value throws.
        sp = new SharePreferenceUtil(getActivity(), "saveUser");
        context = getActivity();
        // One dialog is created per view creation and reused by progressShow and progressDismiss.
        // Taps outside it do not cancel it while a request runs.
        mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setCanceledOnTouchOutside(false);
        // getArguments() must be non-null here. A missing "isFirst" key reads as false.
        myIsFirst = getArguments().getBoolean("isFirst");
        if (myIsFirst) {
            // Defaults to 1, which opens the first page.
            type = getArguments().getInt("type", 1);
            codeStr = getArguments().getInt("code");
            mSGoodDetail = (SGoodDetail) getArguments().getSerializable("SGoodDetail");
        }
        // EventBus rejects a second registration of the same subscriber. onCreateView can run
        // again for the same fragment instance, while unregister happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.fragment_s_good_detail, container, false);
        // 轮播图
        banner = (XBanner) view.findViewById(R.id.banner);
        pullUpToLoadMore = (PullUpToLoadMore2Item) view.findViewById(R.id.pullUpToLoadMore);
        goodLayout = (LinearLayout) view.findViewById(R.id.goodLayout);
        contact = (ImageView) view.findViewById(R.id.contact);
        shopCart = (ImageView) view.findViewById(R.id.shopCart);
        shopCartNum = (TextView) view.findViewById(R.id.shopCartNum);
        collect = (ImageView) view.findViewById(R.id.collect);
        buyNow = (TextView) view.findViewById(R.id.buyNow);
        addShopCart = (TextView) view.findViewById(R.id.addShopCart);
        noGood = (TextView) view.findViewById(R.id.noGood);
        overTime = (TextView) view.findViewById(R.id.overTime);
        bgView = view.findViewById(R.id.bgView);
        // 轮播图宽高都设为屏幕宽度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth(getActivity());
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity());
        // initView has to bind tipLayout before initData installs the page listener that toggles
        // it.
        initView(view);
        initData();
        //显示购物车数量
        goodNum = Integer.parseInt(sp.getCartNum());
        if (goodNum > 0) {
            shopCartNum.setVisibility(View.VISIBLE);
            shopCartNum.setText(sp.getCartNum());
            sp.setCartNum(sp.getCartNum());
        } else {
            shopCartNum.setVisibility(View.GONE);
        }
        //记录当前子页面位置
        if (type == 1) {
            pullUpToLoadMore.setPosition(0);
        } else {
            pullUpToLoadMore.setPosition(1);
        }
        return view;
    }

    /**
     * Callable only after onCreateView, because pullUpToLoadMore and tipLayout are bound there. It
     * also shows the tip only on the first page, matching the page listener in initData.
     */
    public void setPosition(int type) {
        if (type == 1) {
            pullUpToLoadMore.setPosition(0);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            pullUpToLoadMore.setPosition(1);
            tipLayout.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        name = (TextView) view.findViewById(R.id.name);
        desc = (TextView) view.findViewById(R.id.desc);
        nowPrice = (TextView) view.findViewById(R.id.nowPrice);
        oldPrice = (TextView) view.findViewById(R.id.oldPrice);
        eventLayout = (LinearLayout) view.findViewById(R.id.eventLayout);
        event = (TextView) view.findViewById(R.id.event);
        event2 = (TextView) view.findViewById(R.id.event2);
        selectPlanLayout = (LinearLayout) view.findViewById(R.id.selectPlanLayout);
        selectedPlan = (TextView) view.findViewById(R.id.selectedPlan);
        reviewLayout = (LinearLayout) view.findViewById(R.id.reviewLayout);
        tipLayout = (LinearLayout) view.findViewById(R.id.tipLayout);
        imagesLayout = (AutoLinerLayout) view.findViewById(R.id.imagesLayout);
        noComment = (TextView) view.findViewById(R.id.noComment);
        moreReviewLayout = (LinearLayout) view.findViewById(R.id.moreReviewLayout);
        moreReview = (TextView) view.findViewById(R.id.moreReview);
        rHeadpic = (CircularImage) view.findViewById(R.id.rHeadpic);
        rName = (TextView) view.findViewById(R.id.rName);
        rTime = (TextView) view.findViewById(R.id.rTime);
        rContent = (TextView) view.findViewById(R.id.rContent);

        // setFlags replaces the whole flag set, anti-aliasing included, so anti-aliasing is
        // switched back on right after the strike-through is applied.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.getPaint().setAntiAlias(true);

        contact.setOnClickListener(this);
        shopCart.setOnClickListener(this);
        collect.setOnClickListener(this);
        buyNow.setOnClickListener(this);
        addShopCart.setOnClickListener(this);
        selectPlanLayout.setOnClickListener(this);
        moreReviewLayout.setOnClickListener(this);
        bgView.setOnClickListener(this);

        if (mSGoodDetail != null) {
            name.setText(mSGoodDetail.name);
            desc.setText(mSGoodDetail.intro);
            // For example, 12 reviews gives the label "评价(12)". Zero or fewer gives the plain
            // label.
            if (mSGoodDetail.reviewTimes > 0) {
                moreReview.setText("评价(" + mSGoodDetail.reviewTimes + ")");
            } else {
                moreReview.setText("评价");
            }
            // An isCollect of 0 means not collected. Any other value counts as collected.
            if (mSGoodDetail.isCollect == 0) {
                isCollect = false;
                collect.setImageResource(R.drawable.icon_s_me_collect);
            } else {
                isCollect = true;
                collect.setImageResource(R.drawable.icon_s_me_collect_selected);
            }
        }
        // Prices come from the first plan until a plan is selected, and onEventMainThread then
        // replaces them.
        if (mSGoodDetail != null && mSGoodDetail.plans != null && mSGoodDetail.plans.size() > 0) {
            SPlan sPlan = mSGoodDetail.plans.get(0);
            //设置价格
            nowPrice.setText("¥" + new DecimalFormat("#0.00").format(sPlan.price));
            oldPrice.setText("¥" + new DecimalFormat("#0.00").format(sPlan.oldprice));
            //未选择套餐
            selectedPlan.setText("");
            //如果没货
            long i = 0;
            for (int k = 0; k < mSGoodDetail.plans.size(); k++) {
                i += mSGoodDetail.plans.get(k).number - mSGoodDetail.plans.get(k).soldNumber;
            }
            if (i > 0) {
                buyNow.setVisibility(View.VISIBLE);
                addShopCart.setVisibility(View.VISIBLE);
                noGood.setVisibility(View.GONE);
            } else {
                buyNow.setVisibility(View.GONE);
                addShopCart.setVisibility(View.GONE);
                noGood.setVisibility(View.VISIBLE);
            }
            // A single plan with stock left is preselected, so buyNow and addShopCart skip the
            // bottom dialog. The label then reads the plan name followed by "×1".
            if (mSGoodDetail.plans.size() == 1 && mSGoodDetail.plans.get(0).number - mSGoodDetail.plans.get(0).soldNumber > 0) {
                selectedPlan.setText(sPlan.name + "×1");
                mSPlan = mSGoodDetail.plans.get(0);
            }
        }
        //如果时间过期
        if (mSGoodDetail != null && (codeStr == 1 || !TextUtils.isEmpty(mSGoodDetail.endTime))) {
            try {
                // Runs after the stock check and overrides it: a passed end time, code 1 or an
                // empty plan list hides both buy buttons. If endTime cannot be parsed and code is
                // not 1, the visibility set by the stock check stays.
                if (codeStr == 1 || DateFormatUtil.overTime(mSGoodDetail.endTime) || mSGoodDetail.plans == null || mSGoodDetail.plans.size() <= 0) {
                    buyNow.setVisibility(View.GONE);
                    addShopCart.setVisibility(View.GONE);
                    overTime.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //诸葛打点
        if (mSGoodDetail != null && mSGoodDetail.plans != null && mSGoodDetail.plans.size() > 0) {
            // Records one tracking point per view creation, using the record's name and the first
            // plan's price and name.
            ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("商品详情", "商品名称", mSGoodDetail.name,
                    "商品价格", "" + mSGoodDetail.plans.get(0).price, "商品规格", mSGoodDetail.plans.get(0).name);
        }
        //设置优惠标签
        if (mSGoodDetail != null && mSGoodDetail.events != null && mSGoodDetail.events.size() > 0) {
            eventLayout.setVisibility(View.VISIBLE);
            if (mSGoodDetail.events.size() == 1) {
                event.setVisibility(View.VISIBLE);
                event2.setVisibility(View.GONE);
                event.setText(mSGoodDetail.events.get(0).name);

            } else if (mSGoodDetail.events.size() == 2) {
                event.setVisibility(View.VISIBLE);
                event2.setVisibility(View.VISIBLE);
                event.setText(mSGoodDetail.events.get(0).name);
                event2.setText(mSGoodDetail.events.get(1).name);
            }
        } else {
            eventLayout.setVisibility(View.GONE);
        }

        /* 评论 */
        if (mSGoodDetail != null && mSGoodDetail.review != null) {
            // An empty user name gets the anonymous label and one of the four local head images.
            // nextInt(4) returns 0 to 3, which matches the four entries, and the image is picked
            // anew on each view creation.
            if (TextUtils.isEmpty(mSGoodDetail.review.userName)) {
                rName.setText("匿名");
                rHeadpic.setImageResource(nickHeaderArr[new Random().nextInt(4)]);
            } else {
                MyImageLoader.loadImageNoCache(getActivity(), rHeadpic, mSGoodDetail.review.headurl);
                rName.setText(mSGoodDetail.review.userName);
            }
            rContent.setText(mSGoodDetail.review.content);
            rTime.setText(DateFormatUtil.parseDate(mSGoodDetail.review.createTimeStr));
            //显示图片
            //保存所有http开头的图片Url
            final String[] imgs = mSGoodDetail.review.imgs.split(",");
            if (imgs != null && imgs.length > 0) {
                final ArrayList<String> Urls = new ArrayList<String>();
                for (int i = 0; i < imgs.length; i++) {
                    if (imgs[i].contains("http://")) {
                        Urls.add(imgs[i]);
                    }
                }
                if (Urls.size() > 0) {
                    imagesLayout.setVisibility(View.VISIBLE);
                } else {
                    imagesLayout.setVisibility(View.GONE);
                }
                // Cells are one fifth of the screen width. For example, a 1080 px screen gives 216
                // px square cells.
                imagesLayout.setmCellHeight(ScreenUtils.getScreenWidth(getActivity()) / 5);
                imagesLayout.setmCellWidth(ScreenUtils.getScreenWidth(getActivity()) / 5);
                // Clears earlier thumbnails so that rebuilding the view does not duplicate them.
                imagesLayout.removeAllViews();
                for (int i = 0; i < Urls.size(); i++) {
                    android.widget.LinearLayout layout = new android.widget.LinearLayout(getActivity());
                    layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                            ScreenUtils.getScreenWidth(getActivity()) / 5, ScreenUtils.getScreenWidth(getActivity()) / 5));
                    RoundCornerImage imageView = new RoundCornerImage(getActivity());
                    imageView.setWidth(ScreenUtils.getScreenWidth(getActivity()) / 5);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()) / 5, ScreenUtils.getScreenWidth(getActivity()) / 5));
                    layout.addView(imageView);
                    imagesLayout.addView(layout);
                    MyImageLoader.loadImage(getActivity(), imageView, Urls.get(i));
                    // The captured index points into the filtered Urls list, so a tap opens the
                    // viewer at that same image.
                    final int position_i = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ReviseViewPictureActivity.class);
                            intent.putStringArrayListExtra("Urls", Urls);
                            intent.putExtra("type", "viewNet");
                            intent.putExtra("extra_image", position_i);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            } else {
                imagesLayout.setVisibility(View.GONE);
            }
        }

        /* 静态图片或者商品HTML */
        listImgUrl = new ArrayList<String>();
        // rmk is a comma-separated list. Each entry containing "http:" becomes a WebView appended
        // to goodLayout in list order, below the banner and the text.
        if (mSGoodDetail != null && mSGoodDetail.rmk != null && mSGoodDetail.rmk.contains("http:")) {
            final String[] arr = mSGoodDetail.rmk.split(",");
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].contains("http:")) {
                    listImgUrl.add(arr[i]);
                    // The index is taken after the add, so it matches the entry's place in
                    // listImgUrl. For example, "x,A,B", where only A and B contain http:, gives
                    // positions 0 and 1.
                    final int position = listImgUrl.size() - 1;
                    LayoutInflater.from(getActivity()).inflate(R.layout.revise_list_item_of_s_good_detail, null);
                    WebView webView = new WebView(context);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    webView.setLayoutParams(layoutParams);
                    // Keeps each appended WebView from taking input focus.
                    webView.setFocusable(false);
                    // A cached copy is used when one exists, and the network is used otherwise.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // Together with overview mode on the next line, this scales each page to fit
                    // the WebView's width.
                    webView.getSettings().setUseWideViewPort(true); // 关键点
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }
                    });
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.loadUrl(arr[i]);
                    // Treats a touch as a tap when the finger moves 30 px or less vertically
                    // between down and up. For example, down at 200 and up at 220 is a 20 px move,
                    // which opens the image viewer and consumes the event. Up at 260 is a 60 px
                    // move, which returns false so the WebView handles it as a scroll.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //记录点击事件发生时的纵坐标
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                currentY = (int) event.getY();
                            }
                            //触摸后松开事件
                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                //记录触摸事件纵坐标
                                final int actionY = (int) event.getY();
                                //加入屏幕偏移值判断，判断移动的距离是否在可控制范围内
                                int distance = 30;
                                if (Math.abs(currentY - actionY) <= distance) {
                                    Intent intent = new Intent(getActivity(), ReviseViewPictureActivity.class);
                                    intent.putStringArrayListExtra("Urls", listImgUrl);
                                    intent.putStringArrayListExtra("ThumbUrls", listImgUrl);
                                    intent.putExtra("type", "viewNet");
                                    intent.putExtra("extra_image", position);
                                    getActivity().startActivity(intent);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    goodLayout.addView(webView);
                }

            }
        }
    }

    private void initData() {
        //子页面加载监听
        pullUpToLoadMore.setPullUpToLoadMoreListener(new PullUpToLoadMore2Item.PullUpToLoadMoreListener() {
            @Override
            public void onScrollToPosition(int position) {
                //记录当前子页面位置
                EventBus.getDefault().post("pullUpToLoadMore" + position);
                if (position == 0) {
                    tipLayout.setVisibility(View.VISIBLE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
            }
        });
        initBanner();
        //看看有没有kefu
        File file = new File(getActivity().getFilesDir().getAbsoluteFile() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
        if (file.exists()) {
            String data = FileUtil.readFile(getActivity().getFilesDir().getAbsolutePath() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
            ArrayList<KeFuContact> kefus = (ArrayList<KeFuContact>) JSON.parseArray(data, KeFuContact.class);
            for (KeFuContact kefu : kefus) {
                System.out.println("客服Guid============" + kefu.userGuid);
                // Later matches overwrite earlier ones, so the last contact with type 1 in the
                // file is used.
                if (kefu.type == 1) {
                    kefuContact = kefu;
                }
            }
        }
    }

    /**
     * initBanner reassigns this field, and both loadBanner and the click listener read the field.
     * They therefore always use the list built last.
     */
    ArrayList<String> bannerUrls = new ArrayList<>();

    private void initBanner() {
        //初始化图片轮播
        bannerUrls = new ArrayList<>();
        if (mSGoodDetail != null) {
            // imgRect comes first, then one image per plan in plan order. For example, three plans
            // give four pages. Whenever a record exists the list has at least one entry, so the
            // banner is hidden only when there is no record.
            bannerUrls.add(mSGoodDetail.imgRect);
            if (mSGoodDetail.plans != null) {
                for (int i = 0; i < mSGoodDetail.plans.size(); i++) {
                    SPlan sPlan = mSGoodDetail.plans.get(i);
                    bannerUrls.add(sPlan.img);
                }
            }
        }
        if (bannerUrls != null && bannerUrls.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setmAdapter(this);
            banner.setData(bannerUrls, null);
        } else {
            banner.setVisibility(View.GONE);
        }
        // The click listener is set even when the banner is hidden. It opens the viewer at the
        // tapped position within the same bannerUrls.
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {

                Intent intent = new Intent(getActivity(), ReviseViewPictureActivity.class);
                intent.putStringArrayListExtra("Urls", bannerUrls);
                intent.putStringArrayListExtra("ThumbUrls", bannerUrls);
                intent.putExtra("type", "viewNet");
                intent.putExtra("extra_image", position);
                getActivity().startActivity(intent);
            }
        });
    }

    //选择商品套餐
    public void onEventMainThread(SPlan splan) {
        // EventBus delivers the selected plan on the main thread. The plan is stored, and the
        // prices and the "name×userBuyNum" label are refreshed. A pending action then completes: 1
        // adds to the cart, 0 opens the order screen with one SBuyOrder, and -1 only updates the
        // display.
        mSPlan = splan;
        //设置价格
        nowPrice.setText("¥" + new DecimalFormat("#0.00").format(splan.price));
        oldPrice.setText("¥" + new DecimalFormat("#0.00").format(splan.oldprice));
        selectedPlan.setText(splan.name + "×" + splan.userBuyNum);
        if (operateType == 1) {
            addShopCart();
        } else if (operateType == 0) {
            Intent intentBuy = new Intent(getActivity(), ReviseSAddOrderActivity.class);
            ArrayList<SBuyOrder> sBuyOrderList = new ArrayList<>();
            SBuyOrder sBuyOrder = new SBuyOrder();
            sBuyOrder.activeGuid = mSGoodDetail.guid;
            sBuyOrder.number = mSPlan.userBuyNum;
            sBuyOrder.planGuid = mSPlan.guid;
            sBuyOrderList.add(sBuyOrder);
            intentBuy.putExtra("SBuyOrderList", sBuyOrderList);
            startActivity(intentBuy);
        }
        // Clearing the flag here means a plan picked later through selectPlanLayout does not
        // repeat a purchase or cart add.
        operateType = -1;
    }

    //刷新购物车
    public void onEventMainThread(String str) {
        // This fragment posts this string itself after a successful cart add. The badge is then
        // re-read from preferences, which already hold the new count.
        if ("refresh_cart_num".equals(str)) {
            goodNum = Integer.parseInt(sp.getCartNum());
            if (goodNum > 0) {
                shopCartNum.setVisibility(View.VISIBLE);
                shopCartNum.setText(sp.getCartNum());
                sp.setCartNum(sp.getCartNum());
            } else {
                shopCartNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 收藏商品
     */
    private void collectGood() {
        // Nothing happens without a guid. Success means the returned string contains "true". A
        // code other than 1, or a null body, shows no message here.
        if (mSGoodDetail != null && !TextUtils.isEmpty(mSGoodDetail.guid)) {
            String params = mSGoodDetail.guid;
            progressShow("正在提交..");
            NetAPIManager.requestReturnStrGet(getActivity(), "Mall/AddMallCollect/", params, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    progressDismiss();
                    // The callback can arrive after the fragment has left its activity, so the UI
                    // is touched only while the fragment is still attached.
                    if (code == 1 && obj != null && getActivity() != null) {
                        String temp = (String) obj;
                        if (temp.contains("true")) {
                            ToastUtil.showToast("收藏成功");
                            // The stored collect count is incremented as a string.
                            // "refresh_s_me_collect_num" is then posted for other subscribers.
                            int num = Integer.parseInt((sp.getSCollectNum()));
                            sp.setSCollectNum("" + (num + 1));
                            EventBus.getDefault().post("refresh_s_me_collect_num");
                            isCollect = true;
                            collect.setImageResource(R.drawable.icon_s_me_collect_selected);
                        } else {
                            ToastUtil.showToast("收藏失败,待会儿再试试吧");
                        }
                    }
                }
            });
        }
    }

    /**
     * 取消收藏商品
     */
    private void deleteCollectGood() {
        // This runs only while isCollect is true. isCollect becomes true only in initView with a
        // record present, or after a successful collect, so mSGoodDetail is non-null here. Any
        // failure shows the failure toast while the fragment is attached.
        String params = mSGoodDetail.guid;
        progressShow("正在提交..");
        NetAPIManager.requestReturnStrGet(getActivity(), "Mall/DelMallCollect/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null && getActivity() != null) {
                    String temp = (String) obj;
                    if (temp.contains("true")) {
                        ToastUtil.showToast(getActivity(), "取消收藏成功");
                        int num = Integer.parseInt((sp.getSCollectNum()));
                        sp.setSCollectNum("" + (num - 1));
                        EventBus.getDefault().post("refresh_s_me_collect_num");
                        isCollect = false;
                        collect.setImageResource(R.drawable.icon_s_me_collect);
                    } else {
                        ToastUtil.showToast(getActivity(), "取消收藏失败");
                    }
                } else {
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), "取消收藏失败");
                    }
                }
            }
        });
    }

    private void addShopCart() {
        // Both callers set mSPlan before calling, so the plan fields are always sent and the
        // success path can read userBuyNum.
        HashMap<String, String> hashParam = new HashMap<String, String>();
        hashParam.put("userGuid", sp.getGuid());
        hashParam.put("activeGuid", mSGoodDetail.guid);

        if (mSPlan != null) {
            hashParam.put("planGuid", mSPlan.guid);
            hashParam.put("number", "" + mSPlan.userBuyNum);
        }
        progressShow("正在添加..");
        // Disabled for the length of the request so that repeated taps cannot submit duplicates.
        // The callback re-enables it.
        addShopCart.setEnabled(false);
        NetAPIManager.requestReturnStrPostNoCache(getActivity(), "Mall/AddMallCart", hashParam, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                addShopCart.setEnabled(true);
                // Success is judged only by the body containing "true", and the result code is not
                // checked. For example, with goodNum 2 and userBuyNum 3, the badge and the
                // preference both become "5" and goodNum becomes 5.
                if (obj != null && contact != null) {//已返回数据可用&&已进入详情页面
                    String temp = (String) obj;
                    if (temp.contains("true")) {
                        //更新购物车数量
                        shopCartNum.setText("" + (goodNum + mSPlan.userBuyNum));
                        sp.setCartNum("" + (goodNum + mSPlan.userBuyNum));
                        goodNum += mSPlan.userBuyNum;
                        EventBus.getDefault().post("refresh_cart_num");
                        shopCartNum.setVisibility(View.VISIBLE);
                        ToastUtil.showToast("加入购物车成功");
                    } else {
                        ToastUtil.showToast("加入购物车失败,待会儿再试试吧");
                    }
                }
            }
        });
    }

    /**
     * 显示loading
     */
    public void progressShow(String msg) {
        // The content view is set after show because an AlertDialog installs its own layout when
        // first shown, which would replace a layout set earlier.
        mDialog.show();
        mDialog.setContentView(R.layout.loading_process_dialog_anim);
        TextView msgText = (TextView) mDialog.findViewById(R.id.loading_process_dialog_text);
        // A null or empty message keeps the layout's default text.
        if (msg != null && msg.length() > 0) {
            msgText.setText(msg);
            msgText.invalidate();
        }
    }

    /**
     * 取消loading
     */
    public void progressDismiss() {
        // Guards calls made before onCreateView has created the dialog.
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bgView://收起弹框
                // A tap on the overlay just hides it.
                bgView.setVisibility(View.GONE);
                break;
            case R.id.buyNow://购买
                // With a plan chosen, the order screen opens at once with one SBuyOrder for this
                // record and plan. Without one, the action is parked as operateType 0 and finished
                // by onEventMainThread once a plan arrives.
                if (mSPlan != null) {
                    Intent intentBuy = new Intent(getActivity(), ReviseSAddOrderActivity.class);
                    ArrayList<SBuyOrder> sBuyOrderList = new ArrayList<>();
                    SBuyOrder sBuyOrder = new SBuyOrder();
                    sBuyOrder.activeGuid = mSGoodDetail.guid;
                    sBuyOrder.number = mSPlan.userBuyNum;
                    sBuyOrder.planGuid = mSPlan.guid;
                    sBuyOrderList.add(sBuyOrder);
                    intentBuy.putExtra("SBuyOrderList", sBuyOrderList);
                    startActivity(intentBuy);
                    ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("立即购买", "商品名称", mSGoodDetail.name,
                            "商品价格", "" + mSPlan.price, "商品规格", mSPlan.name);
                } else {
                    operateType = 0;
                    FragmentManager fm2 = getActivity().getSupportFragmentManager();
                    BottomDialogFragment editNameDialog2 = BottomDialogFragment.getFragment(mSGoodDetail, mSPlan);
                    // The overlay is handed to the dialog and then hidden here.
                    editNameDialog2.setBgView(bgView);
                    editNameDialog2.show(fm2, "fragment_bottom_dialog");
                    bgView.setVisibility(View.GONE);
                }
                break;
            case R.id.collect://收藏商品
                // The choice follows isCollect, which flips only after a successful server reply.
                // A failed request therefore leaves the next tap doing the same thing.
                if (!isCollect) {
                    collectGood();
                } else {
                    deleteCollectGood();
                }
                break;
            case R.id.contact://跳转会话
                // Opens a session only when a contact was loaded in initData. The target comes
                // from kefuContact, and the receiver comes from the stored user.
                if (kefuContact != null) {
                    Intent intentContact = new Intent(getActivity(), ReviseSessionNew2Activity.class);
                    intentContact.putExtra("targetUserGuid",kefuContact.userGuid);
                    intentContact.putExtra("targetUserName",kefuContact.username);
                    intentContact.putExtra("targetUserHead","3A");
                    intentContact.putExtra("reciveUserGuid",BaseApplication.getSP().getGuid());
                    intentContact.putExtra("reciveUserName",BaseApplication.getSP().getName());
                    intentContact.putExtra("pointMsgFlag",0);
                    getActivity().startActivity(intentContact);
                }
                break;
            case R.id.shopCart:
                // Opens the cart screen and marks it as opened from this page.
                Intent intent = new Intent(getActivity(), ReviseSCartActivity.class);
                intent.putExtra("isFromGoodDetail", true);
                startActivity(intent);
                break;
            case R.id.addShopCart://加入购物车
                if (mSPlan != null) {
                    ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("加入购物车", "商品名称", mSGoodDetail.name,
                            "商品价格", "" + mSPlan.price, "商品规格", mSPlan.name);
                    addShopCart();
                } else {
                    operateType = 1;
                    FragmentManager fm3 = getActivity().getSupportFragmentManager();
                    BottomDialogFragment editNameDialog3 = BottomDialogFragment.getFragment(mSGoodDetail, mSPlan);
                    editNameDialog3.setBgView(bgView);
                    editNameDialog3.show(fm3, "fragment_bottom_dialog");
                    bgView.setVisibility(View.GONE);
                }
                break;
            // Opens the plan dialog without setting operateType. If nothing is pending, the
            // selection only updates the price and the label.
            case R.id.selectPlanLayout:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                BottomDialogFragment editNameDialog = BottomDialogFragment.getFragment(mSGoodDetail, mSPlan);
                editNameDialog.setBgView(bgView);
                editNameDialog.show(fm, "fragment_bottom_dialog");
                bgView.setVisibility(View.GONE);
                break;
            case R.id.moreReviewLayout:
                // Posts "go_review" for other subscribers. This fragment's own String handler
                // ignores it.
                EventBus.getDefault().post("go_review");
                break;
        }
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // position indexes bannerUrls in the same order the list was passed to setData.
        MyImageLoader.loadShopMallImage(BaseApplication.mContext, (ImageView) view, bannerUrls.get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows one child's home-guidance reviews and flower count for each calendar period, and lets the
 * user post new reviews. Start-up fetches the school calendar and builds a newest-first period
 * list. It then chains requests: the flower request for the selected period yields homeGuid, which
 * gates the paged review request, while the main-teacher role also loads classmates who can
 * receive the same review. Pull-to-refresh and load-more go back through that chain, and picking a
 * period asks the list to refresh. PAGEINDEX, selectPosition, homeGuid and the review list are the
 * state those callbacks share. Deletion arrives as an EventBus event and needs a confirm dialog
 * first.
 */
package com.oblenix.app.classes.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.classes.adapter.HomeGuideDetailAdapter;
import com.oblenix.app.classes.model.HomeGuideReview;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.eventbus.Delete;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.BlankGridView;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.RoleType;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*小朋友家园指导-详情*/
public class HomeGuideDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {
    @Bind(R.id.titleBar)
    RelativeLayout titleBar;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.rightArrow)
    ImageView rightArrow;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.titleImage)
    ImageView titleImage;
    @Bind(R.id.head)
    RelativeLayout head;
    @Bind(R.id.week)
    LinearLayout week;
    @Bind(R.id.weekNum)
    TextView weekNum;
    @Bind(R.id.rightImage)
    ImageView rightImage;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.gridView)
    GridView mGridView;
    @Bind(R.id.gridLayout)
    LinearLayout mGridLayout;
    /**
     * These views live in the inflated list header, not in the activity layout. initView looks
     * them up by hand, and unbind never clears them.
     */
    View header;
    BlankGridView stuGridView;
    TextView flowerNum;
    Button save;
    LinearLayout ratingLayout,stuGridViewLayout;
    RatingBar ratingBar;
    EditText review;
    LinearLayout syncLayout;
    TextView sync;
    ImageView syncArrow;
    HomeGuideDetailAdapter myAdapter;
    //完整周期集合【学期，月】{text、cld_s、cld_e}
    List<SchoolCalendar> schCalList = new ArrayList<SchoolCalendar>();
    //部分周期集合【学期，月】{text、cld_s、cld_e}
    List<SchoolCalendar> subSchCalList = new ArrayList<SchoolCalendar>();
    //同班小朋友名字集合
    List<String> studentNameList = new ArrayList<String>();
    //同班小朋友guid集合
    List<String> studentGuidList = new ArrayList<String>();
    /**
     * Period texts for the picker grid, newest first once loaded, so each index lines up with the
     * same index in subSchCalList.
     */
    ArrayList<String> weekList = new ArrayList<String>();
    ReviseGridViewHeaderTeacherCard myGridViewAdapter;
    ReviseGridViewHeaderTeacherCard myStuGridViewAdapter;
    //当前周期在完整周期集合中的位置
    int nowSchCalendarPosition = -1,curSchCalendarPosition;
    /**
     * Backs the review adapter. After initData, reloads clear and refill this same object rather
     * than replacing it.
     */
    List<HomeGuideReview> list = new ArrayList<HomeGuideReview>();
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * A 1-based page number, reset to 1 on refresh and raised by one for each load-more.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Total;
    /**
     * Total review count reported by the server, compared with list.size() to decide whether
     * another page exists.
     */
    private int Num = 0;
    private long clickTitleBarTime = System.currentTimeMillis();
    SchoolCalendarDB schCalendarDB;
    String guid;
    String name;
    /**
     * Index into weekList and subSchCalList. The default 0 is the current period because both
     * lists are reversed after loading.
     */
    private int selectPosition;
    ProgressUtil progressUtil;
    PopupWindowMsgUtils popu;
    /**
     * Chosen classmate grid positions are stored as strings, so remove matches the value instead
     * of reading the number as an index.
     */
    List<String> selectPositionList = new ArrayList<>();
    /**
     * Comma-joined guids of the chosen classmates, sent as guids with a new review; it stays empty
     * when none are chosen.
     */
    String syncGuids="";
    /**
     * The record guid returned by the flower request for the selected period. Reviews are fetched
     * only when it is set, and it is sent with each new review.
     */
    String homeGuid;
    /**
     * The pattern is replaced by a year-month one when the calendar comes back monthly.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_guide_detail);
        // Views must be bound before initView touches them. Registering on the bus lets
        // onEventMainThread receive delete requests, and initData then starts the network chain.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context,titleBar);
    }

    @Override
    protected void initView() {
        listView.setDoMoreWhenBottom(false);
        // This activity implements the listener, so both refresh and load-more arrive in
        // onRefreshOrMore.
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        // The header is inflated against listView without attaching, so it gets list layout
        // params. addHeaderView places it above the reviews, which shifts review rows down by the
        // header count.
        header = getLayoutInflater().inflate(R.layout.head_of__home_guide_activity, listView, false);
        listView.addHeaderView(header);
        save = (Button) header.findViewById(R.id.save);
        stuGridViewLayout = (LinearLayout) header.findViewById(R.id.stuGridViewLayout);
        ratingLayout = (LinearLayout) header.findViewById(R.id.ratingLayout);
        flowerNum = (TextView) header.findViewById(R.id.flowerNum);
        syncLayout = (LinearLayout) header.findViewById(R.id.syncLayout);
        sync = (TextView) header.findViewById(R.id.sync);
        syncArrow = (ImageView) header.findViewById(R.id.syncArrow);
        ratingBar = (RatingBar) header.findViewById(R.id.ratingBar);
        review = (EditText) header.findViewById(R.id.review);
        stuGridView=(BlankGridView)header.findViewById(R.id.stuGridView);
        // The main-teacher role can give flowers and sync to classmates. The parent role sees a read-only flower count.
        // Every other role gets the rating bar without sync.
        if (sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.PARENT) {
            rightArrow.setVisibility(View.GONE);
            right.setText("期末点评");
            week.setVisibility(View.VISIBLE);
            if (sp.getRole() == RoleType.MAIN_TEACHER) {
                syncLayout.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
                flowerNum.setVisibility(View.GONE);
            } else {
                syncLayout.setVisibility(View.GONE);
                review.setHint("请输入点评内容..");
                ratingLayout.setVisibility(View.GONE);
                flowerNum.setVisibility(View.VISIBLE);
            }
        } else {
            rightArrow.setVisibility(View.GONE);
            right.setText("期末点评");
            week.setVisibility(View.VISIBLE);
            syncLayout.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.VISIBLE);
            flowerNum.setVisibility(View.GONE);
        }
        // Handles keyboard or D-pad selection. Position 1 is the inflated header, so selecting it
        // lets children take focus and moves focus into the review box. Any other row gives focus
        // back to the list, unless the list already has it.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    review.requestFocus();
                } else {
                    if (!listView.isFocused()) {
                        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                        listView.requestFocus();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });
        // Review rows start at position 2 because two header rows come first; for example, a long
        // press at position 5 opens the popup for list.get(3). Any open popup is dismissed first,
        // so only one is shown. Returning true consumes the long press even on header rows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 2) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    if (popu != null && popu.popupWindow != null) {
                        popu.popupWindow.dismiss();
                    }
                    popu = new PopupWindowMsgUtils(context, view, list.get(position - 2), position - 2);
                }
                return true;
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float flower = ratingBar.getRating();
                String content = review.getText().toString().trim();
                // A zero flower count blocks only the main-teacher role. Content is checked after trimming and
                // must be 1 to 200 characters.
                if (flower == 0 && sp.getRole() == RoleType.MAIN_TEACHER) {
                    showToast("小红花数不能为0");
                }else if (TextUtils.isEmpty(content)) {
                    showToast("点评内容不能为空");
                }else if(content.length()>200){
                    showToast("点评内容限制200字以内");
                } else {
                    addHomeGuidReview(flower,content);
                }
            }
        });
        // When open, the grid collapses with the hide animation, which sets it GONE at the end.
        // When hidden, it opens only if classmates were loaded. It is made visible before
        // animating so that the margin change can be seen.
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stuGridView.getVisibility() == View.VISIBLE){
                    stuGridViewHideAnimator(stuGridView);
                    syncArrow.setImageResource(R.drawable.arrow_expanded_down);
                }else{
                    if(studentNameList.size()>0){
                        stuGridView.setVisibility(View.VISIBLE);
                        stuGridViewShowAnimator(stuGridView);
                        syncArrow.setImageResource(R.drawable.arrow_expanded_up);
                    }else{
                        showToast("其他幼儿已点评");
                    }
                }
            }
        });
        // Tapping the review box hides the classmate grid at once, with no animation.
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stuGridView.isShown()){
                    stuGridView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 展开动画：上边距从-200dp移到0
     *
     * @param view
     */
    private void stuGridViewShowAnimator(final View view) {
        final ValueAnimator animator = ValueAnimator.ofInt(-DensityUtil.dip2px(context, 200), 0);
        animator.setTarget(view);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the margin back through setLayoutParams, which asks for a new
                // layout pass. The cast needs the view's parent to be a LinearLayout.
                int currentValue = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = currentValue;
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }
    /**
     * 收起动画：上边距从0移到-200dp，结束后隐藏
     *
     * @param view
     */
    private void stuGridViewHideAnimator(final View view) {
        final ValueAnimator animator = ValueAnimator.ofInt(0, -DensityUtil.dip2px(context, 200));
        animator.setTarget(view);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = currentValue;
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding only after the last frame keeps the grid visible while it slides up, and
                // then frees its space.
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The lists are recreated before any adapter is built from them. Afterwards, weekList,
        // studentNameList and list are only cleared and refilled.
        studentGuidList = new ArrayList<String>();
        studentNameList = new ArrayList<String>();
        weekList = new ArrayList<String>();
        subSchCalList = new ArrayList<SchoolCalendar>();
        list = new ArrayList<HomeGuideReview>();
        myAdapter = new HomeGuideDetailAdapter(context, list);
        listView.setAdapter(myAdapter);
        guid = getIntent().getStringExtra("guid");
        name = getIntent().getStringExtra("name");
        // The parent role gets a fixed title; other roles see the child's name.
        if(sp.getRole() == RoleType.PARENT){
            title.setText("点评");
        }else{
            title.setText(name);
        }
        myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, weekList);
        mGridView.setAdapter(myGridViewAdapter);

        myStuGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, studentNameList);
        stuGridView.setAdapter(myStuGridViewAdapter);
        // The classmate grid takes several selections, tracked in selectPositionList.
        myStuGridViewAdapter.setIsRadio(false);
        myStuGridViewAdapter.setSelectPositionList(selectPositionList);
        // This must run after the adapters exist, because its callback fills weekList and starts
        // the flower and sync requests.
        getSchoolCalendarfromNet();
        // Picking a period closes the picker, shows that period's text and refreshes the list with
        // the new selectPosition. Only the main-teacher role reloads classmates for that period.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                myGridViewAdapter.setSelectPosition(position);
                mGridLayout.setVisibility(View.GONE);
                titleImage.setImageResource(R.drawable.more_arrow_down);
                weekNum.setText(weekList.get(selectPosition));
                listView.doRefresh();
                if (sp.getRole() == RoleType.MAIN_TEACHER) {
                    getHomeGuidSync();
                }
            }
        });
        stuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "====position=" + position);
                if (selectPositionList.contains("" + position)) {
                    selectPositionList.remove("" + position);
                } else {
                    selectPositionList.add("" + position);
                }
                Log.i(TAG, "====selectPositionList.size()=" + selectPositionList.size());
                myStuGridViewAdapter.setIsRadio(false);
                myGridViewAdapter.setSelectPositionList(selectPositionList);
                stuGridView.setAdapter(myStuGridViewAdapter);
                myGridViewAdapter.notifyDataSetChanged();
                StringBuffer guids = new StringBuffer();
                if (selectPositionList.size() != 0) {
                    guids.append(studentGuidList.get(Integer.parseInt(selectPositionList.get(0))));
                    for (int i = 1; i < selectPositionList.size(); i++) {
                        guids.append(",").append(studentGuidList.get(Integer.parseInt(selectPositionList.get(i))));
                    }
                }
                syncGuids = guids.toString();
                Log.i(TAG, "======syncGuids=" + syncGuids);
            }
        });
    }

    /**
     * 从网络获取学期与周期数据
     */
    private void getSchoolCalendarfromNet() {
        // The callback dismisses the dialog before anything else, so it closes on every outcome.
        progressShow("正在获取数据..");
        NetAPIManager.requestReturnStrGet(context, DataConstant.GetSchCalendarV2, "", new DataCallBack() {
            @Override
            public void processData(int errorCode, String info, Object object) {
                progressDismiss();
                // weekNum is null after unbind, so a response that arrives after onDestroy is
                // ignored.
                if (errorCode == 1 && object != null && weekNum != null) {
                    schCalList = JSON.parseArray((String) object, SchoolCalendar.class);
                    if (schCalList != null && schCalList.size() != 0) {
                        // Only the first entry's isMonth picks the date pattern.
                        if(schCalList.get(0).isMonth == 1){
                            sdf = new SimpleDateFormat("yyyy-MM");
                        }else{
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                        }
                        sdf.format(new Date());
                        // Entries are taken in order up to and including the first one marked
                        // current. For example, five periods with index 2 current give weekList
                        // t0,t1,t2 and subSchCalList entries 0 to 2. If none is current, the
                        // last-index check keeps every period and shows the first entry's text.
                        for (int i = 0; i < schCalList.size(); i++) {
                            SchoolCalendar schCalendar = schCalList.get(i);
                            weekList.add(schCalendar.text);
                            if(schCalendar.isCurrent == 1){
                                nowSchCalendarPosition = i;
                                curSchCalendarPosition = i;
                                weekNum.setText(schCalendar.text);
                                // subList is a view of schCalList, so reversing it below also
                                // reorders those leading entries of schCalList.
                                subSchCalList = schCalList.subList(0, i+1);
                                break;
                            }
                            if(i == schCalList.size()-1){
                                nowSchCalendarPosition = 0;
                                curSchCalendarPosition = 0;
                                weekNum.setText(schCalList.get(0).text);
                                subSchCalList = schCalList.subList(0, schCalList.size());
                            }
                        }
                        // Reversing puts the current period first in both lists, which matches
                        // selectPosition 0 and keeps picker positions aligned with subSchCalList.
                        Collections.reverse(weekList);
                        Collections.reverse(subSchCalList);
                        // The flower request goes first because it supplies homeGuid, which the
                        // review request needs.
                        getHomeGuideFlower();
                        if (sp.getRole() == RoleType.MAIN_TEACHER) {
                            getHomeGuidSync();
                        }
                    }

                }
            }
        });
    }

    public void getHomeGuideReview() {
        // With guid empty or equal to the constant, no request is sent, but the list's refresh and
        // load-more states are still ended.
        if(TextUtils.isEmpty(guid) || "00000000-0000-0000-0000-000000000000".equals(guid)){
            if (listView != null) {
                listView.doneMore();
                listView.doneRefresh();
            }
        }else{
            // The path segments are guid, page and page size; for example, guid/2/10 asks for the
            // second page of ten.
            String param = guid + "/" + PAGEINDEX + "/" + PAGESIZE;
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetHomeGuidReviewV2/", param, new DataCallBack() {
                @Override
                public void processData(int errorCode, String info, Object object) {
                    // Loading states end before parsing, so they close even when the request
                    // failed.
                    if (listView != null) {
                        listView.doneMore();
                        listView.doneRefresh();
                    }
                    if (errorCode == 1 && object != null) {
                        JSONObject jsonObject = JSON.parseObject((String)object);
                        Num = jsonObject.getIntValue("Total");
                        String Rows = jsonObject.getString("Rows");
                        ArrayList<HomeGuideReview> homeGuideReviews = (ArrayList<HomeGuideReview>) JSON.parseArray(Rows, HomeGuideReview.class);
                        // Page 1 is saved to a per-user file and replaces the list contents, while
                        // later pages are appended.
                        if (PAGEINDEX == 1) {
                            FileUtil.writeFile(context, (String) object, sp.getGuid() + "/GetGrowUpRecordPager");
                            if (homeGuideReviews != null) {
                                if (list.size()>0) {
                                    list.clear();
                                    list.addAll(homeGuideReviews);
                                }else{
                                    list.addAll(homeGuideReviews);
                                }
                            }
                        } else {
                            list.addAll(homeGuideReviews);
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void getHomeGuideFlower(){
       // Needs the calendar to be loaded. selectPosition indexes the newest-first subSchCalList.
       if(subSchCalList != null && subSchCalList.size()>0){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("guid", guid);
        params.put("CldS", subSchCalList.get(selectPosition).getCldS());
        params.put("CldE", subSchCalList.get(selectPosition).getCldE());
        params.put("isMonth", subSchCalList.get(selectPosition).isMonth + "");
        NetAPIManager.requestReturnStrPostNoCache(context, "ClassInfo/GetHomeGuidFlowerV2", params, new DataCallBack() {
            @Override
            public void processData(int errorCode, String info, Object object) {
                if (errorCode == 1 && object != null) {
                    JSONObject jsonObject = JSON.parseObject((String) object);
                    // Stays 0 when the body does not parse to an object. The rating bar is then
                    // left as it was, and the count text still shows 0.
                    byte flower = 0;
                    if(jsonObject != null){
                        homeGuid = jsonObject.getString("guid");
                        flower = jsonObject.getByteValue("flower");
                        ratingBar.setRating(flower);
                        // Flowers can be given only while the period has none, and never by the
                        // parent role.
                        if(flower == 0 && sp.getRole() !=RoleType.PARENT){
                            ratingBar.setEnabled(true);
                        }else{
                            ratingBar.setEnabled(false);
                        }
                    }
                    // Without homeGuid there are no reviews to page through. The pending load is
                    // ended, and a first-page load shows an empty list.
                    if(!TextUtils.isEmpty(homeGuid)){
                        getHomeGuideReview();
                    }else{
                        if (listView != null) {
                            listView.doneMore();
                            listView.doneRefresh();
                        }
                        if (PAGEINDEX == 1) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                    // Roles other than the main teacher get the count as text, worded per month or
                    // per week according to the first calendar entry.
                    if (sp.getRole() != RoleType.MAIN_TEACHER && schCalList!=null && schCalList.size() > 0) {
                        if(schCalList.get(0).isMonth == 1) {
                            flowerNum.setText("小朋友本月共获得" + flower + "朵小红花");
                        }else{
                            flowerNum.setText("小朋友本周共获得" + flower + "朵小红花");
                        }
                    }
                }else{
                    // A failed flower request still ends the list's pending refresh or load-more.
                    if (listView != null) {
                        listView.doneMore();
                        listView.doneRefresh();
                    }
                }
            }
        });
       }

    }

    public void getHomeGuidSync() {
       // Lists the class's children for the selected period, leaving out the child shown here. If
       // guid is null, nobody is added.
       if(subSchCalList != null && subSchCalList.size()>0){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("guid", sp.getClassGuid());
        params.put("CldS", subSchCalList.get(selectPosition).getCldS());
        params.put("CldE", subSchCalList.get(selectPosition).getCldE());
        params.put("isMonth", subSchCalList.get(selectPosition).isMonth + "");
        NetAPIManager.requestReturnStrPost(context, "ClassInfo/GetHomeGuidSyncV2", params, new DataCallBack() {
            @Override
            public void processData(int errorCode, String info, Object object) {
                if (errorCode == 1 && object != null) {
                    studentNameList.clear();
                    studentGuidList.clear();
                    JSONArray jsonArray = JSON.parseArray((String) object);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(guid != null && !guid.equals(jsonObject.getString("guid"))){
                                studentNameList.add(jsonObject.getString("name"));
                                studentGuidList.add(jsonObject.getString("guid"));
                            }
                        }
                    }
                }
                // The grid is notified even on failure, and then redraws with the names it already
                // had.
                myStuGridViewAdapter.notifyDataSetChanged();
            }
        });
       }
    }

    private void addHomeGuidReview(final float flower, final String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", sp.getName());
        params.put("userGuid", sp.getGuid());
        // The float rating is sent as text; for example, three flowers becomes 3.0.
        params.put("flower", flower + "");
        params.put("homeGuid", homeGuid);
        params.put("content", content);
        params.put("guids", syncGuids);
        progressShow("正在提交..");
        NetAPIManager.requestReturnStrPost(context, "ClassInfo/AddHomeGuidReviewV2", params, new DataCallBack() {
            @Override
            public void processData(int errorCode, String info, Object object) {
                progressDismiss();
                if (errorCode == 1 && object != null) {
                    String result = JSONObject.parseObject((String) object).getString("result");
                    String gui = JSONObject.parseObject((String) object).getString("guid");
                    // Success is read from the result text containing true. The returned guid
                    // identifies the new review for later deletion.
                    if (result.contains("true")) {
                        HomeGuideReview homeGuideReview = new HomeGuideReview();
                        homeGuideReview.guid = gui;
                        homeGuideReview.userGuid = sp.getGuid();
                        homeGuideReview.userName = sp.getName();
                        homeGuideReview.content = content;
                        homeGuideReview.headurl = sp.getImg();
                        homeGuideReview.updateTimeStr = DateFormatUtil.dateFormat();
                        // The new review is put ahead of the loaded pages locally, without
                        // reloading from the server.
                        List<HomeGuideReview> tempList = new ArrayList<HomeGuideReview>(list);
                        list.clear();
                        list.add(homeGuideReview);
                        list.addAll(tempList);
                        myAdapter.setList(list);
                        showToast("点评成功");
                        review.setText("");
                        selectPositionList.clear();
                        myStuGridViewAdapter.setIsRadio(false);
                        myGridViewAdapter.setSelectPositionList(selectPositionList);
                        stuGridView.setAdapter(myStuGridViewAdapter);
                        stuGridView.setVisibility(View.GONE);
                        myGridViewAdapter.notifyDataSetChanged();
                        // Same rule as after loading flowers: once a non-zero rating is saved for
                        // the period, the bar locks.
                        if(flower==0 && sp.getRole() !=RoleType.PARENT) {
                            ratingBar.setEnabled(true);
                        }else{
                            ratingBar.setEnabled(false);
                        }
                        if(sp.getRole()==RoleType.MAIN_TEACHER) {
                            getHomeGuidSync();
                        }
                        // The plain string event reaches any subscriber to String events on the
                        // default bus.
                        EventBus.getDefault().post("addHomeGuidReview");
                    } else {
                        showToast("添加失败");
                    }
                } else {
                    showToast("添加失败");
                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.week, R.id.gridLayout})
    public void OnClick(View v) {
        // A tap on gridLayout itself, outside the grid items, only closes the picker. The week
        // button toggles it and flips the arrow to match.
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent = new Intent(context,FinalCommentActivity.class);
                intent.putExtra("stuGuid",guid);
                startActivity(intent);
                break;
            case R.id.week:
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    titleImage.setImageResource(R.drawable.more_arrow_down);
                } else {
                    mGridLayout.setVisibility(View.VISIBLE);
                    titleImage.setImageResource(R.drawable.more_arrow_up);
                }
                break;
            case R.id.gridLayout:
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    titleImage.setImageResource(R.drawable.more_arrow_down);
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each HomeGuideReview posted while this activity
     * is registered. When offline, no dialog is shown. The progress view is created for each
     * deletion and dismissed in deleteHomeGuideReview's callback.
     */
    public void onEventMainThread(final HomeGuideReview homeGuideReview) {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            ToastUtil.showDialogRevise(context, "确定删除该点评？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            progressUtil = new ProgressUtil(context);
                            progressUtil.progressShow("正在删除..");
                            deleteHomeGuideReview(homeGuideReview);
                            dialogInterface.dismiss();
                        }
                    });
        } else {
            showToast("网络无连接");
        }
    }

    private void deleteHomeGuideReview(final HomeGuideReview homeGuideReview) {
        // The review's guid is the path segment.
        NetAPIManager.requestReturnStrGet(this, "HomeGuidInfo/DeleteHomeGuidReview/", homeGuideReview.guid, new DataCallBack() {
            @Override
            public void processData(int errorCode, String info, Object object) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (errorCode == 1 && object != null) {
                    // Only a body containing true counts as deleted. The Delete event carries the
                    // guid for other subscribers, and list.remove only takes effect if the posted
                    // object matches an element of list.
                    if (object != null && ((String) object).contains("true")) {
                        showToast("删除成功");
                        EventBus.getDefault().post(new Delete(homeGuideReview.guid));
                        list.remove(homeGuideReview);
                        myAdapter.notifyDataSetChanged();
                    }else{
                        showToast("删除失败,待会儿再试试吧");
                    }
                } else {
                    showToast("删除失败,待会儿再试试吧");
                }

            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Refresh restarts at page 1 and re-enables load-more. Both branches go through
        // getHomeGuideFlower, so homeGuid is fetched again before reviews load.
        if (isRefresh) {
            PAGEINDEX = 1;
            getHomeGuideFlower();
            listView.hideBottomView();
            listView.setIsCanDoMore(true);
        } else {
            // Stops once the loaded count reaches the server total. For example, Num 25 with 20
            // loaded moves PAGEINDEX from 2 to 3.
            if (Num <= list.size()) {
                listView.doneMore();
                listView.showBottomView();
                listView.setIsCanDoMore(false);
            } else {
                PAGEINDEX += 1;
                getHomeGuideFlower();
            }
        }
        return false;
    }



    @Override
    protected void onDestroy() {
        // Unbinding nulls the views that pending callbacks test, and unregistering stops delete
        // events once the screen is gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}

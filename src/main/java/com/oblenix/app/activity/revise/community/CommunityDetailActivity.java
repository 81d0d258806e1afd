/*
 * Shows the detail page of the community categories passed in the launching intent: a collapsing
 * header filled from the first category, plus two TabFragment pages on a ViewPager. onCreate binds
 * the views and fills the header right away. At the first idle moment it builds the toolbar,
 * unread badge and pager, and requests the current user's info, which later decides whether
 * editing may start. While resumed, the activity follows app bar offsets to turn pull-to-refresh
 * on or off in both tabs and to show a compact title once the header is mostly collapsed. Tab
 * fragments report their totals back through changeTitle.
 */
package com.oblenix.app.activity.revise.community;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.CommunityCategoryData;
import com.oblenix.app.model.CommunityUserInfo;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.CircularImage;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityDetailActivity extends AppCompatActivity implements TabFragment.TabChangeListener, AppBarLayout.OnOffsetChangedListener {

    @Bind(R.id.header)
    ImageView header;
    @Bind(R.id.image)
    CircularImage image;
    @Bind(R.id.edit)
    ImageView edit;
    @Bind(R.id.detailName)
    TextView detailName;
    @Bind(R.id.detailDes)
    TextView detailDes;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout collapseToolbar;
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.editInToolbar)
    ImageView editInToolbar;
    @Bind(R.id.notification)
    ImageView notification;
    @Bind(R.id.messageCount)
    TextView messageCount;

    /**
     * Both stay null when the intent carries no categories; onOffsetChanged checks for that before
     * using them.
     */
    private TabFragment essenceFragment;
    private TabFragment allFragment;

    /**
     * Only the element at index 0 is ever read here; it supplies the header content, the guid for
     * both tabs and the extras for other screens.
     */
    private ArrayList<CommunityCategoryData> categoryDatas;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * This stays null until the user info request succeeds, and startEdit treats null as
     * permission to publish.
     */
    private CommunityUserInfo userInfo;
    private static final String TAG = "CommunityDetailActivity";
    private Context context;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_detail_community);
        // Views must be bound before initData, which writes straight into image, header and the
        // text views.
        ButterKnife.bind(this);
        // This is set before initData because the default-image loader there receives context.
        context = this;
        initData();
        // Defer view setup and the user info request until the main thread is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initView();
                getCurrentUserInfo();
                // Returning false removes the idle handler, so view setup and the request run only
                // once per onCreate.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with the removal in onPause, so the listener is attached only while
        // resumed and never twice; the page name must match in both calls for tracking to close
        // the interval.
        appBarLayout.addOnOffsetChangedListener(this);
        StatService.trackBeginPage(context, "社区详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        StatService.trackEndPage(context, "社区详情");
    }

    protected void initData() {
        // A missing extra yields null, and a null or empty list leaves the header at its layout
        // defaults.
        categoryDatas = (ArrayList<CommunityCategoryData>) getIntent().getSerializableExtra("categoryDatas");
        CommunityCategoryData categoryData = null;
        if (categoryDatas != null && categoryDatas.size() > 0)
            categoryData = categoryDatas.get(0);
        if (categoryData != null) {
            // Each image falls back to the default image when its URL string is null or empty.
            if (!TextUtils.isEmpty(categoryData.img)) {
                BaseApplication.displayCircleImage(image, categoryData.img);
            } else {
                MyImageLoader.loadHeadDefultImage(context, image);
            }
            if (!TextUtils.isEmpty(categoryData.bigImg)) {
                BaseApplication.displayPictureImage(header, categoryData.bigImg);
            } else {
                MyImageLoader.loadHeadDefultImage(context, header);
            }
            if (!TextUtils.isEmpty(categoryData.name)) {
                detailName.setText(categoryData.name);
                toolbarTitle.setText(categoryData.name);
            }
            if (!TextUtils.isEmpty(categoryData.contentIntro)) {
                detailDes.setText(categoryData.contentIntro);
            }
        }
        // The edit button is shown whatever the category data; whether editing proceeds is decided
        // in startEdit.
        edit.setVisibility(View.VISIBLE);
    }

    protected void initView() {
        // The default of 0 keeps the badge hidden when the extra is missing; a count of 3 shows
        // "3".
        if (getIntent().getIntExtra("unreadMsgCount", 0) > 0) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText("" + getIntent().getIntExtra("unreadMsgCount", 0));
        }
        setupToolbar();
        setupViewPager();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("亲子日记");
    }

    private void setupViewPager() {
        setupViewPager(viewpager);
        // This has to follow setAdapter, since setupWithViewPager builds the tabs from the
        // adapter's page titles.
        tabs.setupWithViewPager(viewpager);
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (categoryDatas != null && categoryDatas.size() > 0) {
            // After recreation the fragment manager already holds the restored pages, and the
            // pager shows those, so reuse them when present.
            essenceFragment = (TabFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
            if (essenceFragment == null)
                essenceFragment = TabFragment.newInstance(categoryDatas.get(0).guid, categoryDatas, 1);
            allFragment = (TabFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
            if (allFragment == null)
                allFragment = TabFragment.newInstance(categoryDatas.get(0).guid, categoryDatas, 0);
            viewPagerAdapter.addFrag(allFragment, "全部内容");
            viewPagerAdapter.addFrag(essenceFragment, "精彩内容");
        }
        // With no categories the adapter has zero pages, and the tab strip stays empty.
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home triggers back, but the item still reaches super, whose result is returned.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void changeTitle(int total, int type, int index, int size) {
        // type picks the tab: 1 is the essence tab at position 1 and 0 is the all tab at position
        // 0. For example, total 12 with type 0 sets tab 0's label followed by "(12)". If the tab
        // does not exist, getTabAt returns null and the resulting exception is caught, leaving the
        // titles unchanged.
        try {
            if (type == 1) {
                tabs.getTabAt(1).setText("精彩内容(" + total + ")");
            } else if (type == 0) {
                tabs.getTabAt(0).setText("全部内容(" + total + ")");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the header is fully expanded and negative as it collapses, so
        // pull-to-refresh in both tabs is enabled only at full expansion.
        if (essenceFragment != null && allFragment != null) {
            if (verticalOffset >= 0) {
                essenceFragment.setRefreshEnable(true);
                allFragment.setRefreshEnable(true);
            } else {
                essenceFragment.setRefreshEnable(false);
                allFragment.setRefreshEnable(false);
            }
        }
        if (toolbarTitle != null && editInToolbar != null) {
            // This is the fraction of collapse. With a scroll range of 500, an offset of -450
            // gives -0.9 and shows the title and edit button, while -300 gives -0.6 and hides
            // them. A range of 0 makes 0/0 NaN, which fails the comparison and hides them.
            if ((float) verticalOffset / appBarLayout.getTotalScrollRange() < -0.8) {
                toolbarTitle.setVisibility(View.VISIBLE);
                editInToolbar.setVisibility(View.VISIBLE);
            } else {
                toolbarTitle.setVisibility(View.INVISIBLE);
                editInToolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick({R.id.edit, R.id.detailDes, R.id.editInToolbar, R.id.notification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit:
            case R.id.editInToolbar:
                startEdit();
                break;
            case R.id.detailDes:
                // Without categories the introduction screen opens with no content or title
                // extras.
                Intent intent = new Intent(context, CommunityIntroduceActivity.class);
                if (categoryDatas != null && categoryDatas.size() > 0) {
                    intent.putExtra("content", categoryDatas.get(0).content);
                    intent.putExtra("title", categoryDatas.get(0).name);
                }
                startActivity(intent);
                break;
            case R.id.notification:
                // The badge is hidden at once, and a plain string event goes to the default
                // EventBus before the message list opens.
                messageCount.setVisibility(View.GONE);
                EventBus.getDefault().post("community_message_display");
                startActivity(new Intent(context, CommunityMessageActivity.class));
                break;
        }
    }

    /**
     * Keeps pages and titles in two parallel lists that addFrag holds at the same length, so any
     * position valid for getItem is valid for getPageTitle. Pages must be added before the adapter
     * is set on the pager, as setupViewPager does, because nothing here tells the pager about
     * later additions.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void startEdit() {
        // Only an explicit false in isEnablePub blocks editing; if the user info has not arrived
        // or the request failed, the editor opens. The toast puts enablePubTimeStr on a second
        // line.
        if (userInfo != null && !userInfo.isEnablePub) {
            ToastUtil.showToast("允许发布时间为\n" + userInfo.enablePubTimeStr);
        } else {
            Intent intent = new Intent(context, NoteContentEditActivity.class);
            // The guid extra is added only when it is non-empty, so the editor can receive no
            // category at all.
            if (categoryDatas != null && categoryDatas.size() > 0 && !TextUtils.isEmpty(categoryDatas.get(0).guid))
                intent.putExtra("categoryGuid", categoryDatas.get(0).guid);
            startActivity(intent);

        }
    }

    public void getCurrentUserInfo() {
        String apiName = "Parent/GetCurrentUserInfo";
        String params = "";
        NetAPIManager.requestReturnStrGet(context, apiName, params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Only code 1 with a payload replaces userInfo, parsing the payload's string form
                // into CommunityUserInfo with fastjson. Any other response keeps the previous
                // value, which is null on first load.
                if (code == 1 && obj != null) {
                    userInfo = JSON.parseObject(obj.toString(), CommunityUserInfo.class);
                }
            }
        });
    }

}

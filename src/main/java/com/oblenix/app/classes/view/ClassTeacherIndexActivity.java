/*
 * Drives the class home screen for teaching staff: a title bar with an optional class dropdown, a
 * class photo, a grid of feature cards, and a pending-upload banner. A presenter loads the classes
 * and toggles the content and no-class states through the View callbacks. The current class GUID
 * and name live in the shared preferences object sp. The dropdown, the photo fetch and the card
 * clicks all read and write that value. Photo changes go out through a picker activity and an
 * upload service, and progress comes back as EventBus events matched by a random uid. The back key
 * needs a second press within two seconds to exit.
 */
package com.oblenix.app.classes.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.SelectPicNewActivity;
import com.oblenix.app.activity.revise.ReviseMyAlbumsActivity;
import com.oblenix.app.activity.revise.ReviseNutritionalDietActivity;
import com.oblenix.app.activity.revise.ReviseSchoolDynamicActivity;
import com.oblenix.app.activity.revise.ReviseStudentCardRecordActivity;
import com.oblenix.app.activity.revise.UploadFileDetailActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.classes.contract.ClassTeacherIndexContract;
import com.oblenix.app.classes.presenter.ClassTeacherIndexPresenter;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.service.revise.UploadFileServieRevise;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.PhotoUtil;
import com.oblenix.app.util.revise.SDCardUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.revise.CardLinearLayout;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The lint suppression covers the whole class, including the API-19 window flag used in
 * setTranslucentStatus.
 */
@SuppressLint("NewApi")
public class ClassTeacherIndexActivity extends BaseActivity implements
        ClassTeacherIndexContract.View, View.OnClickListener {


    /**
     * Request code for the photo picker. onActivityResult uses it to recognise the returned path.
     */
    public static final int TO_SELECT_PHOTO = 1;
    @Bind(R.id.classAlbum)
    CardLinearLayout classAlbum;
    @Bind(R.id.birthdays)
    CardLinearLayout birthdays;
    @Bind(R.id.schoolDynamic)
    CardLinearLayout schoolDynamic;
    @Bind(R.id.classSetting)
    CardLinearLayout classSetting;
    @Bind(R.id.messageMonitor)
    CardLinearLayout messageMonitor;

    @Bind(R.id.homeGuide)
    CardLinearLayout homeGuide;
    @Bind(R.id.teachPlan)
    CardLinearLayout teachPlan;
    @Bind(R.id.childManage)
    CardLinearLayout childManage;
    @Bind(R.id.cardRecord)
    CardLinearLayout cardRecord;

    @Bind(R.id.nutritionalDiet)
    CardLinearLayout nutritionalDiet;
    @Bind(R.id.task)
    CardLinearLayout task;
    /**
     * The banner row shown while an upload tracked by the event handler is running. Tapping it
     * opens the upload detail screen.
     */
    @Bind(R.id.waitUploadLayout)
    LinearLayout waitUploadLayout;
    /**
     * Shows the size of the shared upload queue, padded with spaces.
     */
    @Bind(R.id.waitUploadNum)
    TextView waitUploadNum;
    @Bind(R.id.titleBar)
    RelativeLayout mTitleBar;
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.titleLayout)
    LinearLayout mTitleLayout;
    @Bind(R.id.titleImage)
    ImageView mTitleImage;
    @Bind(R.id.changePic)
    TextView changePic;
    @Bind(R.id.className)
    TextView className;
    @Bind(R.id.facePic)
    ImageView facePic;
    /**
     * A one-time hint row. It is shown to main teachers until the konw link is tapped, which also
     * clears the preference flag.
     */
    @Bind(R.id.konwLayout)
    LinearLayout konwLayout;
    @Bind(R.id.konw)
    TextView konw;
    @Bind(R.id.noClass)
    TextView noClass;

    @Bind(R.id.retry)
    TextView retry;
    @Bind(R.id.contentLayout)
    FrameLayout contentLayout;


    //////////////////九宫格相关开始
    @Bind(R.id.gridView)
    GridView mGridView;
    /**
     * The dropdown container for the class grid. Its visibility is the open or closed state, and
     * mTitleImage swaps between up and down arrows to match.
     */
    @Bind(R.id.gridLayout)
    LinearLayout mGridLayout;
    /**
     * Built from the presenter's class-name list, so it shows whatever that list holds when the
     * grid redraws.
     */
    ReviseGridViewHeaderTeacherCard myGridViewAdapter;
    ///////////////九宫格相关结束

    private PhotoUtil photoUtil;
    /**
     * Holds at most one picked image path. onActivityResult fills it and changHeadImg hands it to
     * the upload service.
     */
    private ArrayList<String> photoList;
    /**
     * Time of the last back press, in milliseconds. It starts at 0, so the first press always
     * falls outside the two-second window.
     */
    private long mExitTime;
    /**
     * Created in onCreate and never replaced. setPresenter ignores its argument.
     */
    private ClassTeacherIndexContract.Presenter mPresenter;
    /**
     * Written by the grid click and by the presenter through setCurClassGuid. The class requests
     * themselves read sp.getClassGuid().
     */
    private String curClassGuid;//当前选中班级的Guid


    /**
     * Lets the presenter reach the grid adapter, for example to refresh it after the class list
     * loads.
     */
    @Override
    public ReviseGridViewHeaderTeacherCard getAdapter() {
        return myGridViewAdapter;
    }

    @Override
    public String getCurClassGuid() {
        return curClassGuid;
    }

    @Override
    public void setCurClassGuid(String curClassGuid) {
        this.curClassGuid = curClassGuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the ids up in the
        // inflated content.
        setContentView(R.layout.revise_activity_teacher_class);

        setSwipeBackEnable(false);
        // Registered before any view setup, so upload and refresh events posted during startup
        // reach this activity. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // The presenter has to exist before initView and initData. The grid click listener and the
        // adapter both read its class lists.
        mPresenter = new ClassTeacherIndexPresenter(this);
        initView();
        initData();
        // Runs last so the title bar's measured layout is final when it is pushed under the status
        // bar.
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);

    }

    //////////////////////////////////////////////////////////////沉静式状态栏开始
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets only the translucent-status bit, and AND with its complement clears only that
        // bit. All other window flags keep their values.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    //////////////////////////////////////////////////////////////沉静式状态栏结束

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void initData() {
        super.initData();
        // Created fresh on every initData call. The photo list is emptied before each new pick
        // anyway.
        photoUtil = new PhotoUtil(this);
        photoList = new ArrayList<>();

        //班级下拉列表的适配器
        myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, mPresenter.getAllClassName());
        mGridView.setAdapter(myGridViewAdapter);

        // start comes after the adapter exists, so the presenter can fill it as soon as classes
        // arrive.
        mPresenter.start();
        // At startup only the main-teacher role fetches the class image, and only with a non-zero class GUID.
        // Other roles do not fetch it here.
        if (sp.getRole() == RoleType.MAIN_TEACHER && sp.getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
            getClassImg();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft.setVisibility(View.GONE);
        // Only the main-teacher role gets a clickable class photo, which starts the photo-change
        // flow in onClick.
        if (sp.getRole() == RoleType.MAIN_TEACHER) {
            facePic.setOnClickListener(this);
            if (sp.getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
                mTitle.setText("班级");
            } else {//没有班级
                contentLayout.setVisibility(View.GONE);
                noClass.setVisibility(View.VISIBLE);
                mTitle.setText("暂无班级");
            }
            // The hint shows while the stored first-click flag is still true. The konw link is
            // underlined by setting the paint flag, with anti-aliasing for smooth text.
            if (sp.getisFirstClickClassKnow()) {
                konwLayout.setVisibility(View.VISIBLE);
                konw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
                konw.getPaint().setAntiAlias(true);//抗锯齿
            } else {
                konwLayout.setVisibility(View.GONE);
            }


        } else {
            // Other roles use the stored class name as the title. If the name is empty but the
            // GUID is real, the title stays blank until the presenter or the class-info request
            // fills it.
            konwLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sp.getClassName())) {
                mTitle.setText(sp.getClassName());
            } else if (sp.getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
                mTitle.setText("");
            } else {//暂无班级
                contentLayout.setVisibility(View.GONE);
                noClass.setVisibility(View.VISIBLE);
                mTitle.setText("暂无班级");
            }

        }
        // Only non-main-teacher roles see the dropdown arrow, since only they reload the class
        // list on refresh events.
        if (sp.getRole() == RoleType.MAIN_TEACHER) {
            mTitleImage.setVisibility(View.GONE);
        } else {
            mTitleImage.setVisibility(View.VISIBLE);
        }
        mRight.setVisibility(View.GONE);


        //学校和班级
        className.setText(sp.getSchName() + " " + sp.getClassName());

        // A cached photo URL is shown at once. getClassImg replaces it later. The change-picture
        // label stays hidden in every branch.
        if (TextUtils.isEmpty(sp.getClassHeadImg())) {
            if (sp.getRole() == RoleType.MAIN_TEACHER) {
                changePic.setVisibility(View.GONE);
            } else {
                changePic.setVisibility(View.GONE);
            }

        } else {
            changePic.setVisibility(View.GONE);
            BaseApplication.displayPictureImage(facePic, sp.getClassHeadImg());
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is stored here and also passed to the adapter, which
                // highlights the selected cell.
                selectPosition = position;
                myGridViewAdapter.setSelectPosition(position);

                //需要设置头部标题位置的班级名称，右侧的SchoolName ClassName,第一行的班级名称
                String cureentName = mPresenter.getAllClassName().get(position);
                mTitle.setText(cureentName);
                className.setText(BaseApplication.getSP().getSchName() + " " + cureentName);

                String depGuid = mPresenter.getAllClass().get(position).getClassGuid();
                curClassGuid = depGuid;
                // Picking a class closes the dropdown and resets the arrow, just like tapping the
                // title again.
                mGridLayout.setVisibility(View.GONE);
                mTitleImage.setImageResource(R.drawable.more_arrow_down);

                // Writing the new GUID and name to sp first matters: getClassImg and every later
                // click check read the class from sp.
                sp.setClassGuid(depGuid);
                sp.setClassName(cureentName);

                getClassImg();
            }

        });


        // Posted so the resize runs after the view is attached. The photo becomes full width and
        // half the screen width tall, for example 540 px high on a 1080 px wide screen.
        facePic.post(new Runnable() {
            @Override
            public void run() {
                int height = (int) ((float) ScreenUtils.getScreenWidth(context) / 2);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                if (layoutParams != null)
                    facePic.setLayoutParams(layoutParams);
            }
        });
        // All listeners route to onClick, which checks for a class before acting on any view
        // except retry.
        retry.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        classAlbum.setOnClickListener(this);
        birthdays.setOnClickListener(this);
        schoolDynamic.setOnClickListener(this);
        classSetting.setOnClickListener(this);
        messageMonitor.setOnClickListener(this);
        homeGuide.setOnClickListener(this);
        teachPlan.setOnClickListener(this);
        childManage.setOnClickListener(this);
        cardRecord.setOnClickListener(this);
        nutritionalDiet.setOnClickListener(this);
        task.setOnClickListener(this);
        changePic.setOnClickListener(this);
        waitUploadLayout.setOnClickListener(this);
        konw.setOnClickListener(this);
        mGridLayout.setOnClickListener(this);
    }


    /////////////////////收到文件更新的消息开始

    public void onEventMainThread(UpdateProgress updateProgress) {
        // Scans the whole shared queue for the entry with the event's uid, without breaking out
        // early. If several entries match, the last one wins.
        UpdateProgress temp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        // Only queue entries of type 19 update the banner. changHeadImg adds its entries with the
        // value 19 and matches them back through their uid.
        if (temp != null && temp.type == 19) {

            Log.i(TAG, "=====onEvent");

            // States 0 and 1 keep the banner visible with the total queue size, and 2 and 3 hide
            // it. For example, with two queued uploads the text becomes " 2 ".
            if (updateProgress.state == 0) {
                waitUploadLayout.setVisibility(View.VISIBLE);
                waitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent===" + " 开始上传");
            } else if (updateProgress.state == 1) {
                waitUploadLayout.setVisibility(View.VISIBLE);
                waitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 2) {
                waitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent===" + " 上传完成");
            } else if (updateProgress.state == 3) {
                waitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent===" + " 上传失败");
                // On failure the toast depends on the entry's mediaType: 0 reports which image
                // failed by curCount, and 1 reports a video failure.
                if (temp.mediaType == 0)
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                else if (temp.mediaType == 1)
                    showToast("视频上传失败");

            }
        }

        //刷新班级头像
        if (updateProgress.type == 19 && updateProgress.state == -1) {
            // This check reads the event's own type, not a queue entry's. An event with type 19
            // and state -1 refetches the class photo, or shows "网络无连接" when there is no network.
            Log.i(TAG, "=====onEvent===" + " 刷新界面");
            if (NetWorkUtil.isNetworkAvailable(this)) {
                getClassImg();
            } else showToast("网络无连接");
        } else if (updateProgress.state == -2) {
            // State -2 with type 0, 1 or 2 is only logged and changes no view.
            if (updateProgress.type == 0 ||
                    updateProgress.type == 1 ||
                    updateProgress.type == 2) {
                Log.i(TAG, "=====onEvent===" + " 上传文本内容失败");
            }
        }


    }

    /////////////////////收到文件更新的消息结束

    // 接收刷新班级列表的事件
    public void onEventMainThread(String refresh_classes) {
        // Any String posted on EventBus arrives here. Only "refresh_classes" reloads the list, and
        // never for the main-teacher role.
        if ("refresh_classes".equals(refresh_classes) && sp.getRole() != RoleType.MAIN_TEACHER) {
            mPresenter.loadAllClass(BaseApplication.getSP().getGuid(), BaseApplication.getSP().getRole() + "");
        }
    }

    //更新标题
    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Left empty. The presenter is built directly in onCreate and the passed instance is ignored.
     */
    @Override
    public void setPresenter(ClassTeacherIndexContract.Presenter presenter) {
    }

    /**
     * Each feature card sets intent, and a single startActivity at the end launches it. Branches
     * that only toast or toggle leave intent null.
     */
    @Override
    public void onClick(View v) {
        // Every view except retry is blocked with "暂无配班" while the stored class GUID is empty or
        // all-zero, so no screen opens without a class.
        if (v.getId() != R.id.retry && (TextUtils.isEmpty(sp.getClassGuid()) || "00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid()))) {
            showToast("暂无配班");
        } else {
            Intent intent = null;
            switch (v.getId()) {
            /////////////////下拉列表相关开始
                case R.id.titleLayout:
                    // Tapping the title toggles the dropdown. It only opens when the presenter
                    // holds at least one class, so an empty list keeps it closed.
                    if (mGridLayout.getVisibility() == View.VISIBLE) {
                        mGridLayout.setVisibility(View.GONE);
                        mTitleImage.setImageResource(R.drawable.more_arrow_down);
                    } else {
                        if (mPresenter.getAllClass().size() > 0) {
                            mGridLayout.setVisibility(View.VISIBLE);
                            mTitleImage.setImageResource(R.drawable.more_arrow_up);
                        }
                    }
                    break;
                case R.id.waitUploadLayout:
                    intent = new Intent(context, UploadFileDetailActivity.class);
                    break;
                case R.id.gridLayout:
                    // gridLayout fills the area around the grid, so a tap outside a cell closes
                    // the dropdown.
                    if (mGridLayout.getVisibility() == View.VISIBLE) {
                        mGridLayout.setVisibility(View.GONE);
                        mTitleImage.setImageResource(R.drawable.more_arrow_down);
                    }
                    break;
            ////////////////下拉列表相关结束
                case R.id.classAlbum:
                    if (!"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
                        intent = new Intent(this, ReviseMyAlbumsActivity.class);
                        intent.putExtra("albumType", "class");
                        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {//这两种角色需要传入当前班级
                            intent.putExtra("classGuid", sp.getClassGuid());
                        }
                    } else {
                        showToast("您没有带班，暂无班级相册");
                    }

                    break;
                case R.id.teachPlan:
                    if (!"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
                        intent = new Intent(context, TeachPlanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        showToast("您没有带班，暂无教学计划");
                    }
                    break;
                case R.id.cardRecord:
                    intent = new Intent(context, ReviseStudentCardRecordActivity.class);
                    break;
                case R.id.facePic://改变班级头像
                    // The list is cleared before the picker opens. This stops a cancelled pick
                    // from re-uploading an earlier path in onActivityResult. Without a usable SD
                    // card nothing happens and no message is shown.
                    photoList.clear();
                    if (SDCardUtil.isSDCardCanUse(context)) {//判断SD是否可用
                        Intent intent1 = new Intent(context, SelectPicNewActivity.class);
                        intent1.putExtra("type", "class");
                        // Uses startActivityForResult with TO_SELECT_PHOTO so the chosen path
                        // comes back to onActivityResult.
                        startActivityForResult(intent1, TO_SELECT_PHOTO);
                    }
                    break;
                case R.id.changePic://改变班级头像
                    photoList.clear();
                    if (SDCardUtil.isSDCardCanUse(context)) {//判断SD是否可用
                        Intent intent1 = new Intent(context, SelectPicNewActivity.class);
                        intent1.putExtra("type", "class");
                        startActivityForResult(intent1, TO_SELECT_PHOTO);
                    }
                    break;
                case R.id.konw:
                    // Hides the hint and stores false, so initView keeps it hidden on later
                    // launches.
                    konwLayout.setVisibility(View.GONE);
                    sp.setIsFirstClickClassKnow(false);
                    break;
                case R.id.classSetting:
                    intent = new Intent(context, ClassSettingActivity.class);
                    break;
                case R.id.schoolDynamic:
                    intent = new Intent(context, ReviseSchoolDynamicActivity.class);
                    break;
                case R.id.retry:
                    // Reruns the same startup loading as initData, but fetches the class photo for
                    // any role that has a real class GUID.
                    mPresenter.start();
                    if (sp.getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
                        getClassImg();
                    }
                    break;
                case R.id.childManage:
                    // Starts right away instead of going through the shared intent variable.
                    startActivity(new Intent(context, ChildrenRosterNewActivity.class));
                    break;
                case R.id.messageMonitor://消息监护
                    intent = new Intent(context, ParentsWordsActivity.class);
                    break;
                case R.id.nutritionalDiet:
                    intent = new Intent(context, ReviseNutritionalDietActivity.class);
                    break;
                case R.id.task://作业中心
                    intent = new Intent(context, HomeWorkActivity.class);
                    break;
                case R.id.birthdays://会员生日
                    intent = new Intent(context, BirthdayListActivity.class);
                    break;
                case R.id.homeGuide:
                    // Home guide needs both a network connection and at least one school calendar
                    // in the local database. Otherwise a toast explains which one is missing.
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        SchoolCalendarDB schCalendarDB = new SchoolCalendarDB(context);
                        List<SchoolCalendar> schCalendars = schCalendarDB.getSchCalendars();
                        if (schCalendars != null && schCalendars.size() > 0) {
                            intent = new Intent(context, HomeGuideActivity.class);
                        } else {
                            ToastUtil.showToast(context, "本园当前无校历，不能使用");
                        }
                    } else {
                        ToastUtil.showToast(context, "网络无连接");
                    }
                    break;
            }
            // Only branches that built an intent reach startActivity.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void showClassGrid() {

    }

    @Override
    public void showClassProgress() {
        progressShow("正在获取班级信息..");
    }

    @Override
    public void hideClassProgress() {
        progressDismiss();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void setClassName(String className) {
        this.className.setText(BaseApplication.getSP().getSchName() + " " + className);
    }

    @Override
    public void hideContentLayout() {
        contentLayout.setVisibility(View.GONE);
        noClass.setVisibility(View.VISIBLE);
        mTitle.setText("暂无班级");
    }

    /**
     * The null checks cover calls made after ButterKnife.unbind has cleared the fields. Retry is
     * offered only while the content frame is not showing.
     */
    @Override
    public void setNoNetWork() {
        if (noClass != null)
            noClass.setText("请求失败");
        if (mTitle != null)
            mTitle.setText("班级");
        if (contentLayout != null && !contentLayout.isShown()) {
            retry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        noClass.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
    }

    /**
     * Entry point for the presenter. It skips the request for a null or all-zero GUID, the same
     * guard used in initData.
     */
    @Override
    public void getheClassImg() {
        if (sp.getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
            getClassImg();
        }
    }

    /**
     * The index of the last class tapped in the grid, kept next to the adapter's own selection.
     */
    private int selectPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_SELECT_PHOTO:

                    // The picker returns the path under "photo_path". The bitmap is decoded and
                    // shown before the upload starts, so the new photo appears immediately.
                    String picPath = data.getStringExtra("photo_path");
                    Log.i(TAG, "最终选择的图片=" + picPath);
                    Bitmap bm = BitmapFactory.decodeFile(picPath);
                    facePic.setImageBitmap(bm);
                    // Replaces any earlier entry, so the list holds exactly the latest path.
                    if (picPath != null) {
                        photoList.clear();
                        photoList.add(picPath);
                    }

                    break;
                default:
                    break;
            }
        }
        // An empty list means nothing was picked, and then no upload starts.
        if (photoList.size() != 0) {
            changHeadImg();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传班级头像
     */
    private void changHeadImg() {
        // The random uid ties the queue entry to the service request and to the progress events
        // that onEventMainThread matches later.
        UUID uid = UUID.randomUUID();
        if (photoList.size() > 0) {
            // The queue entry is added before the service starts, so the first progress event
            // finds it in Constant.uploadList.
            UpdateProgress updateProgress = new UpdateProgress(0, 0, photoList.size(), 0, photoList.get(0), 19, 0);
            updateProgress.uid = uid;
            Constant.uploadList.add(updateProgress);
            //---------启动上传文件服务
            Intent uploadImgIntent = new Intent(context, UploadFileServieRevise.class);
            // The service reads the "changeClassHeadImg" type, the uid and the path list from
            // these extras.
            uploadImgIntent.putExtra("type", "changeClassHeadImg");
            uploadImgIntent.putExtra("uid", uid);
            uploadImgIntent.putExtra("photoList", photoList);
            startService(uploadImgIntent);
        }
    }

    /**
     * 获取班级头像及名称
     */
    private void getClassImg() {
        // Requests the class info for the GUID in sp. An empty GUID sends nothing. The reply is a
        // JSON string with name, img and schName.
        if (!TextUtils.isEmpty(sp.getClassGuid())) {
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassImg/", sp.getClassGuid(), new DataCallBack() {

                @Override
                public void processData(int paramInt, String msg, Object responseObj) {
                    // Only result code 1 with a non-null body updates the views. Any other result
                    // leaves the screen unchanged.
                    if (paramInt == 1) {
                        if (responseObj != null) {
                            // The callback can arrive after onDestroy has unbound the views. A
                            // null className means the activity is gone, so the reply is dropped.
                            if (className != null) {
                                JSONObject jsonObject = JSON.parseObject((String) responseObj);
                                String name = jsonObject.getString("name");
                                String img = jsonObject.getString("img");
                                String schName = jsonObject.getString("schName");
                                if (className != null) {
                                    // Uses the server's school and class names, joined by two
                                    // spaces, in place of the values from preferences.
                                    className.setText(schName + "  " + name);
                                }
                                if (!TextUtils.isEmpty(img)) {
                                    BaseApplication.displayPictureImage(facePic, img);
                                    changePic.setVisibility(View.GONE);
                                } else {

                                    facePic.setImageResource(R.drawable.default_class_image);
                                }
                                // The URL is cached even when empty, and initView reads it on the
                                // next launch to decide whether to show a photo.
                                sp.setClassHeadImg(img);
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        System.out.println("进来没有？");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Constant.isFastShow) {

                //////////////////////类似于双击退出
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    // The first press, or a press more than 2000 ms after the last one, only warns
                    // and records the time. For example, presses at 10000 and 11500 ms exit, while
                    // presses at 10000 and 12500 ms warn twice.
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    // Before the app-wide exit, the message flag is reset, the exit marker is set
                    // and the start flag is stored in sp.
                    Constant.receiveMsgFlag = 0;
                    Constant.isExit = 1;
                    sp.setIsStart(true);
                    ExitApplication.getInstance().exit();
                }

            } else {

                Intent intent = new Intent();
                intent.setAction("action_hidefast");
                sendBroadcast(intent);
            }

        } else {
            // Non-back keys keep their default handling and return value.
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}

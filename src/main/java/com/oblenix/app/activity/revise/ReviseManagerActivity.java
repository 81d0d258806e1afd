/*
 * Shows a manager's menu of feature tiles and opens the matching screen when one is tapped; stored
 * preferences and server replies hide some tiles or block them. onCreate inflates the layout,
 * binds the views, sets tile visibility from preferences, creates the class lists, and then
 * requests the school's function settings. Only a successful settings reply triggers the
 * class-list request. The class-list reply fills classNameList and classGuidList and sets
 * hasClass, which the class dynamic, child archives and child care tiles check before they open
 * anything.
 */
package com.oblenix.app.activity.revise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.ToastUtils;

import com.QuareTo.integrate.SDK_WebApp;
import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.activity.revise.teacher.ReviseBillingRecordsActivity;
import com.oblenix.app.activity.revise.teacher.ReviseChangjingxiuActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMClassDynamicActivity;
import com.oblenix.app.activity.revise.teacher.ReviseTeacherCardRecordActivity;
import com.oblenix.app.classes.view.BirthdayListActivity;
import com.oblenix.app.classes.view.ChildrenRosterNewActivity;
import com.oblenix.app.classes.view.ReviseTeacherArchivesActivity;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.revise.FunSetting;
import com.oblenix.app.util.GuideViewUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviseManagerActivity extends BaseActivity {
    /**
     * Bound fields are package-private rather than private because
     * ReviseManagerActivity$$ViewBinder assigns them directly from the same package.
     */
    @Bind(R.id.functionManager)
    LinearLayout functionManager;
    @Bind(R.id.nutrition)
    LinearLayout nutrition;
    @Bind(R.id.schoolDynamic)
    LinearLayout schoolDynamic;
    @Bind(R.id.album)
    LinearLayout album;
    @Bind(R.id.terminalManager)
    LinearLayout terminalManager;
    @Bind(R.id.classDynamic)
    LinearLayout classDynamic;
    @Bind(R.id.childArchives)
    LinearLayout childArchives;
    @Bind(R.id.teacherArchives)
    LinearLayout teacherArchives;
    @Bind(R.id.childCare)
    LinearLayout childCare;
    @Bind(R.id.teacherCard)
    LinearLayout teacherCard;
    @Bind(R.id.moneyManager)
    LinearLayout moneyManager;
    @Bind(R.id.noticeSetting)
    LinearLayout noticeSetting;
    @Bind(R.id.contentCheck)
    LinearLayout contentCheck;
    @Bind(R.id.birdayNotice)
    LinearLayout birdayNotice;
    @Bind(R.id.changjingxiu)
    LinearLayout changjingxiu;
    @Bind(R.id.recruit)
    LinearLayout mRecruit;
    @Bind(R.id.imageView5)
    ImageView mImageView5;
    @Bind(R.id.imageView6)
    ImageView mImageView6;

    /**
     * Starts as a default instance and is replaced by the parsed settings reply in getFunSetting,
     * which null-checks it before reading isEnableMachine.
     */
    FunSetting funSetting = new FunSetting();
    /**
     * classNameList and classGuidList are parallel: index i in both describes the same class,
     * because getClassList appends to both in one loop.
     */
    private ArrayList<String> classNameList;
    private ArrayList<String> classGuidList;
    /**
     * Becomes true only when a class-list reply parses as a non-empty JSON array. Until then the
     * three class-dependent tiles show a failure toast.
     */
    private boolean hasClass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must exist before ButterKnife.bind, binding must finish
        // before initView touches the fields, and initData must create the lists before
        // getFunSetting's callback chain appends to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_manager);
        setSwipeBackEnable(false);
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(context);
        initView();
        initData();
        getFunSetting();
    }

    @Override
    protected void initData() {
        super.initData();
        classNameList = new ArrayList<String>();
        classGuidList = new ArrayList<String>();
    }

    @Override
    protected void initView() {
        super.initView();
        // The changjingxiu tile is always hidden here, although click still has a case for its id.
        changjingxiu.setVisibility(View.GONE);
        // With a fee flag of 1 the money tile is shown. With 0 or any other value it is hidden.
        if (sp.getIsFeeAppLook() == 1) {
            moneyManager.setVisibility(View.VISIBLE);
        } else {
            moneyManager.setVisibility(View.GONE);
        }

        // The recruit tile is hidden unless the login state is exactly 1; otherwise it keeps the
        // visibility set in the layout.
        if (sp.getRencaiLoginState() != 1) {
            mRecruit.setVisibility(View.GONE);
        }

        // This reads the visibility set just above, so it must stay after the recruit check; a
        // hidden tile never gets the guide.
        if (sp.getFirstEnterManager() && mRecruit.getVisibility() == View.VISIBLE) {
            // post queues the guide until after layout, so the tile has a position for the guide
            // to point at.
            mRecruit.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag before showing the guide makes it appear at most once.
                    sp.setFirstEnterManager(false);
                    GuideViewUtil.showGuideView((Activity) context, mRecruit, getResources().getString(R.string.recruit_guide_text));
                }
            });
        }
    }

    @OnClick({R.id.recruit, R.id.functionManager, R.id.nutrition, R.id.schoolDynamic, R.id.album, R.id.classDynamic,
            R.id.childArchives, R.id.teacherArchives, R.id.childCare, R.id.teacherCard, R.id.terminalManager,
            R.id.moneyManager, R.id.noticeSetting, R.id.contentCheck, R.id.birdayNotice, R.id.changjingxiu})
    public void click(View view) {
        // Ids that no case matches fall to default and do nothing.
        switch (view.getId()) {
            case R.id.functionManager:
                startActivity(ReviseMFunctionManagerActivity.class);
                break;
            case R.id.nutrition:
                startActivity(ReviseMNutritionalActivity.class);
                break;
            case R.id.schoolDynamic:
                Intent intent = new Intent(context, ReviseSchoolDynamicActivity.class);
                startActivity(intent);
                break;
            case R.id.album:
                Intent albumIntent = new Intent(context, ReviseMyAlbumsActivity.class);
                albumIntent.putExtra("from", "ReviseManagerActivity");
                albumIntent.putExtra("albumType", "school");
                startActivity(albumIntent);
                break;
            case R.id.classDynamic:
                // hasClass is false until the class-list reply arrives, and stays false if that
                // reply is empty, so a tap here shows the failure toast instead.
                if (hasClass) {
                    Intent intentDynamic = new Intent(context, ReviseMClassDynamicActivity.class);
                    startActivity(intentDynamic);
                } else {
                    showToast("获取班级列表失败");
                }
                break;
            case R.id.childArchives:
                if (hasClass) {
                    // The two lists travel under the keys classNameList and classGuidList; with
                    // two classes, both lists have size two in the same order.
                    Intent childArchivesIntent = new Intent(context, ChildrenRosterNewActivity.class);
                    if (classNameList != null && classGuidList != null) {
                        childArchivesIntent.putStringArrayListExtra("classNameList", classNameList);
                        childArchivesIntent.putStringArrayListExtra("classGuidList", classGuidList);
                    }
                    startActivity(childArchivesIntent);
                    break;
                } else {
                    showToast("获取班级列表失败");
                }
                break;
            case R.id.teacherArchives:
                startActivity(new Intent(context, ReviseTeacherArchivesActivity.class));
                break;
            case R.id.childCare:
                if (hasClass) {
                    startActivity(new Intent(context, ReviseStudentCardRecordActivity.class));
                    break;
                } else {
                    showToast("获取班级列表失败");
                }
                break;
            case R.id.teacherCard:
                Intent teacherCardIntent = new Intent(context, ReviseTeacherCardRecordActivity.class);
                teacherCardIntent.putExtra("flag", 1);
                startActivity(teacherCardIntent);
                break;
            // Example: a tel of 13812345678 is 1 followed by ten digits, so it records the
            // analytics event and opens the web app. A tel of 1381234567 (ten digits) or
            // 23812345678 goes to SubmitPhoneNumberActivity.
            case R.id.recruit:
                // An 11-digit number starting with 1 counts as a valid mobile number
                if (sp.getTel().matches("^[1]\\d{10}$")) {
                    // Records a custom analytics event with one key/value property before opening
                    // the web app.
                    Properties prop = new Properties();
                    prop.setProperty("school_master", "园长");
                    StatService.trackCustomKVEvent(context, "analysis_20181619_04", prop);
                    startActivity(new Intent(context, SDK_WebApp.class));
                } else {
                    startActivity(new Intent(context, SubmitPhoneNumberActivity.class));
                }

                break;
            case R.id.terminalManager:
                Intent terminalManagerIntent = new Intent(context, ReviseMTerminalManagerActivity.class);
                startActivity(terminalManagerIntent);
                break;
            case R.id.moneyManager:
                startActivity(new Intent(context, ReviseBillingRecordsActivity.class));
                break;
            case R.id.contentCheck:
                Intent contentCheckIntent = new Intent(context, ReviseMContentCheckNewActivity.class);
                startActivity(contentCheckIntent);
                break;
            case R.id.changjingxiu:
                startActivity(ReviseChangjingxiuActivity.class);
                break;
            case R.id.birdayNotice:
                Intent intentBirday = new Intent(context, BirthdayListActivity.class);
                intentBirday.putExtra("type", "school");
                startActivity(intentBirday);
                break;
            case R.id.noticeSetting:
                startActivity(ReviseMRemindActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * With an empty school guid this only dismisses the progress indicator and returns. The class
     * list is then never requested, and hasClass stays false.
     */
    private void getFunSetting() {
        String param = sp.getSchGuid();
        if (TextUtils.isEmpty(param)) {
            progressDismiss();
            return;
        }
        // The school guid is passed as the request parameter after the given path.
        NetAPIManager.requestReturnStrGet(context, "Schsetting/GetschsettingCache/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // A code of 1 with a non-null body is treated as success. Any other result leaves
                // the terminal tile as laid out and the class tiles blocked.
                if (code == 1 && obj != null) {
                    // The class list is requested before the settings body is parsed, so it loads
                    // even if the body does not map to a FunSetting.
                    getClassList();
                    funSetting = com.alibaba.fastjson.JSON.parseObject((String) obj, FunSetting.class);
                    // terminalManager is null-checked because this callback can arrive after
                    // onDestroy has unbound the fields.
                    if (funSetting != null && terminalManager != null) {
                        // An isEnableMachine of 1 shows the terminal tile; 0 or any other value
                        // hides it.
                        if (funSetting.isEnableMachine == 1) {
                            terminalManager.setVisibility(View.VISIBLE);
                        } else {
                            terminalManager.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    private void getClassList() {
        // With no stored guid this shows the failure toast and leaves hasClass unchanged.
        if (TextUtils.isEmpty(BaseApplication.getSP().getGuid())) {
            progressDismiss();
            ToastUtils.show(context, "获取班级列表失败");
            return;
        }
        // The parameter joins guid and role with a slash; for example, guid g1 and role 2 give
        // g1/2.
        String param = BaseApplication.getSP().getGuid() + "/" + BaseApplication.getSP().getRole();
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null) {
                    // Entries are appended without clearing, so each successful reply adds to
                    // whatever the lists already hold.
                    List<MyClass> classList = JSON.parseArray((String) obj, MyClass.class);
                    if (classList != null && classList.size() > 0) {
                        for (int i = 0; i < classList.size(); i++) {
                            classNameList.add(classList.get(i).getClassName());
                            classGuidList.add(classList.get(i).getClassGuid());
                        }
                    }

                    // This check runs after the loop. A body containing NetWorkErr shows the toast
                    // and returns before hasClass is updated, so hasClass keeps its previous
                    // value.
                    if (((String) obj).contains("NetWorkErr")) {
                        ToastUtils.show(context, "获取班级列表失败");
                        return;
                    }
                    // Example: a body of [] sets hasClass to false, and [{...}] sets it to true. A
                    // body that is not a JSON array throws JSONException, which is only printed,
                    // leaving hasClass unchanged.
                    try {
                        JSONArray array = new JSONArray((String) obj);
                        if (array == null || array.length() == 0) {
                            hasClass = false;
                        } else {
                            if (array != null && array.length() > 0) {
                                hasClass = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls the bound fields, which the late network
        // callbacks account for.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}

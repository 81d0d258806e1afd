/*
 * Shows the students of one class in a grid and lets principals switch between classes through a
 * drop-down picker. onCreate binds the views and registers a broadcast receiver. initView then
 * sets up the title bar by role, and initData loads principals' classes from the local ClassDB
 * cache and then the server before requesting the students. GetClsStudent replaces stuList and the
 * adapter contents with the server reply, and picking a class saves its guid and name to sp before
 * reloading. Tapping a student opens the edit screen, and the Add button opens the add screen. The
 * receiver applies "refresh_student" broadcasts to stuList in place, using the position of the
 * last tapped item.
 */
package com.oblenix.app.classes.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseStudentAddActivity;
import com.oblenix.app.activity.revise.ReviseStudentEditActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.classes.adapter.ChildrenRosterAdapter;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.Client;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//新班级花名册的新建和修改
public class ChildrenRosterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    @Bind(R.id.rosterGridView)
    GridView rosterGridView;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.titleImage)
    ImageView mTitleImage;
    @Bind(R.id.titleBar)
    RelativeLayout mTitleBar;
    @Bind(R.id.gridView)
    GridView mGridView;
    @Bind(R.id.titleLayout)
    LinearLayout mTitleLayout;
    @Bind(R.id.gridLayout)
    LinearLayout mGridLayout;

    /**
     * This is the roster being shown. GetClsStudent replaces it whole, the receiver edits it in
     * place, and the add screen gets it as an extra.
     */
    private List<StuRoster> stuList;
    private ClassDB classDB;
    /**
     * Holds the guid of the first loaded class. The picker does not change it; the picker writes
     * curClassGuid instead.
     */
    private String classGuid;
    /**
     * Holds the index of the last tapped roster item. The receiver later updates or removes the
     * entry at this index, so it must still match stuList's order.
     */
    private int clickPosition;
    private ChildrenRosterAdapter adapter;
    /**
     * classList and departlist are parallel lists: entry i of departlist is the name of classList
     * entry i, and a picker position indexes both.
     */
    private ArrayList<MyClass> classList = new ArrayList<MyClass>();
    private ArrayList<String> departlist = new ArrayList<String>();

    private int selectPosition;
    ReviseGridViewHeaderTeacherCard myGridViewAdapter;
    /**
     * Holds the class picked by the user. loadAllClass fills it only when it is empty, so a server
     * reload keeps that choice.
     */
    public String curClassGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_roster);
        // Binding must follow setContentView, because initView uses the bound fields right away.
        ButterKnife.bind(this);
        registbroadcast();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        //只有管理员和班主任角色显示新增按钮
        if ((BaseApplication.getSP().getRole() == RoleType.PRINCIPAL) || (BaseApplication.getSP().getRole() == RoleType.MAIN_TEACHER) ) {
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.GONE);
        }

        mRight.setText("新增");
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTitleLayout.setOnClickListener(this);
        mGridLayout.setOnClickListener(this);
        rosterGridView.setOnItemClickListener(this);
        // Principals get the picker arrow and a class-based title. Other roles get a fixed roster
        // title and no arrow. initData and the replies overwrite this title later.
        if (sp.getRole() == RoleType.PRINCIPAL) {
            mTitleImage.setVisibility(View.VISIBLE);
            if (sp.getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(sp.getClassGuid())) {
                mTitle.setText("班级");
            } else {
                mTitle.setText("暂无班级");
            }
        } else {
            mTitleImage.setVisibility(View.GONE);
            mTitle.setText("花名册");
        }

        //班级列表
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes both departlist and classList. The title shows the name with a
                // zero count until GetClsStudent sets the real count. The panel closes and the
                // choice goes to sp, where the student reply reads the class name.
                selectPosition = position;
                myGridViewAdapter.setSelectPosition(position);
                String depart = departlist.get(position);
                mTitle.setText(depart + "(" + 0 + ")");
                String depGuid = classList.get(position).getClassGuid();
                curClassGuid = depGuid;
                mGridLayout.setVisibility(View.GONE);
                mTitleImage.setImageResource(R.drawable.more_arrow_down);
                sp.setClassGuid(depGuid);
                sp.setClassName(depart);

                // Without a network the choice is still saved to sp, but the grid keeps the
                // previous class's students.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    GetClsStudent(curClassGuid);
                } else {
                    showToast("网络无连接");
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The list and adapter exist before any request is sent, so the replies have an adapter to
        // fill.
        stuList = new ArrayList<StuRoster>();
        adapter = new ChildrenRosterAdapter(context, stuList);
        rosterGridView.setAdapter(adapter);
        classDB = new ClassDB(BaseApplication.getContext());
        // For principals, the cached classes from ClassDB are shown first, and the list is then
        // refreshed from the server.
        if (BaseApplication.getSP().getRole() == RoleType.PRINCIPAL) {
            if (classDB.getAll().size() > 0) {
                classList = (ArrayList<MyClass>) classDB.getAll();

                departlist.clear();
                for (int i = 0; i < classList.size(); i++) {
                    departlist.add(classList.get(i).getClassName());
                }

                // This keeps the guid of the last class whose name equals the first name. For
                // names [A, B, A], classGuid is the guid of entry 2.
                for (int i = 0; i < classList.size(); i++) {
                    if (departlist.get(0).equals(classList.get(i).getClassName())) {
                        classGuid = classList.get(i).getClassGuid();
                    }
                }
                mTitle.setText(departlist.get(0));

                BaseApplication.getSP().setClassGuid(classGuid);
                BaseApplication.getSP().setClassName(departlist.get(0));
                GetClsStudent(classGuid);
            }
            if (NetWorkUtil.isNetworkAvailable(context)) {
                // The role is sent as its decimal string. loadAllClass joins it with the user
                // guid.
                loadAllClass(BaseApplication.getSP().getGuid(), "" + BaseApplication.getSP().getRole());
            } else {
                ToastUtil.showToast("网络无连接");
            }
        }

        // departlist is handed to the picker adapter here. loadAllClass later clears and refills
        // this list in place instead of reassigning it.
        myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, departlist);
        mGridView.setAdapter(myGridViewAdapter);

        // Non-principals never fetch a class list. They load only the class guid already stored in
        // sp.
        if (sp.getRole() != RoleType.PRINCIPAL) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                GetClsStudent(sp.getClassGuid());
            } else {
                showToast("网络无连接");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The role is checked again here, although initView already hides the button for
                // other roles.
                if ((sp.getRole() == RoleType.PRINCIPAL) || (sp.getRole() == RoleType.MAIN_TEACHER) ) {
                    Intent intent = new Intent(context, ReviseStudentAddActivity.class);
                    intent.putExtra("stuList", (Serializable) stuList);
                    startActivity(intent);
                }
                break;
            case R.id.titleLayout:
                // A tap on the title toggles the picker. The picker opens only when there is at
                // least one class name, so an empty picker is never shown.
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    mTitleImage.setImageResource(R.drawable.more_arrow_down);
                } else {
                    if (departlist.size() > 0) {
                        mGridLayout.setVisibility(View.VISIBLE);
                        mTitleImage.setImageResource(R.drawable.more_arrow_up);
                    }
                }
                break;
            case R.id.gridLayout:
                // A tap on the picker container closes the picker if it is open.
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    mTitleImage.setImageResource(R.drawable.more_arrow_down);
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // The index is recorded before the role check, so taps by roles that cannot edit also
        // overwrite clickPosition.
        if (position >= 0) {
            clickPosition = position;
            StuRoster child = adapter.getItem(clickPosition);
            // Entries whose guid is "-1" never open the edit screen.
            if (!child.guid.equals("-1")) {
                if ((BaseApplication.getSP().getRole() == RoleType.PRINCIPAL) || (BaseApplication.getSP().getRole() == RoleType.MAIN_TEACHER) ) {
                    // Builds the edit request from the roster entry plus the class guid and name
                    // currently in sp. akstustate is fixed at 1, and flag 0 goes to the edit
                    // screen.
                    StudentSame stu = new StudentSame();
                    stu.userName = child.name;
                    stu.userGuid = child.guid;
                    stu.clsGuid = BaseApplication.getSP().getClassGuid();
                    stu.akstustate = 1;
                    stu.headurl = child.headUrl;
                    stu.clsName = BaseApplication.getSP().getClassName();
                    stu.tel = child.tel;
                    stu.sex = child.sex;
                    stu.loginName = child.loginName;
                    Intent stuInfoIntent = new Intent(context, ReviseStudentEditActivity.class);
                    stuInfoIntent.putExtra("student",stu);
                    stuInfoIntent.putExtra("flag",0);
                    context.startActivity(stuInfoIntent);
                }
            }
        }
    }


    public void GetClsStudent(String guid) {
        // A null or empty guid sends no request. On code 1 with a body, the parsed array replaces
        // stuList and the adapter list. A three-student reply titles the grid "花名册(3)" for
        // non-principals, or the sp class name plus "(3)" for principals.
        if (!TextUtils.isEmpty(guid)) {
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClsStudent/", guid,
                    new DataCallBack() {
                        @Override
                        public void processData(int code, String tag, Object obj) {
                            if (code == 1) {
                                if (obj != null) {
                                    // mTitle is null after unbind in onDestroy, so this check
                                    // drops replies that arrive after the activity is gone.
                                    if (mTitle != null) {

                                        stuList = JSON.parseArray(obj.toString(), StuRoster.class);
                                        adapter.setChildList(stuList);

                                        if (sp.getRole() != RoleType.PRINCIPAL) {
                                            mTitle.setText("花名册(" + stuList.size() + ")");
                                        } else {
                                            mTitle.setText(sp.getClassName() + "(" + stuList.size() + ")");
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void loadAllClass(String guid, String role) {
        if (TextUtils.isEmpty(guid)) {
            ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
        } else {
            // The request path is guid and role joined by a slash. For example, guid "abc" with
            // role 2 gives "abc/2".
            String param = guid + "/" + role;
            progressShow("正在获取班级信息..");
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", param, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    // The progress dialog is dismissed for every reply, whether it succeeded or
                    // failed.
                    progressDismiss();
                    if (code == 1 && obj != null && mTitle != null) {
                        // The cache, classList and departlist are emptied and refilled from one
                        // loop, so all three keep the same order.
                        classDB.delete();
                        classList.clear();
                        departlist.clear();
                        List<MyClass> list = JSON.parseArray((String) obj, MyClass.class);
                        for (MyClass myClass : list) {
                            classDB.insert(myClass);
                            classList.add(myClass);
                            departlist.add(myClass.getClassName());
                        }

                        // The first class becomes the default: its guid and name go to sp and its
                        // students are requested. curClassGuid is set only if no class has been
                        // picked yet.
                        if (departlist.size() > 0) {
                            mTitle.setText(departlist.get(0) + "(" + 0 + ")");
                            classGuid = classList.get(0).getClassGuid();
                            if (TextUtils.isEmpty(curClassGuid)) {
                                curClassGuid = classGuid;
                            }
                            BaseApplication.getSP().setClassGuid(classGuid);
                            BaseApplication.getSP().setClassName(departlist.get(0));
                            GetClsStudent(classGuid);
                        } else {
                            mTitle.setText("");
                        }

                        // If curClassGuid matches a loaded class, that class replaces the default
                        // in the picker highlight, the title and sp. The student request above was
                        // sent with the first class's guid.
                        for (int i = 0; i < classList.size(); i++) {
                            if (classList.get(i).getClassGuid().equals(curClassGuid)) {
                                myGridViewAdapter.setSelectPosition(i);
                                mTitle.setText(classList.get(i).getClassName());
                                BaseApplication.getSP().setClassGuid(classList.get(i).getClassGuid());
                                BaseApplication.getSP().setClassName(classList.get(i).getClassName());
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, "加载班级列表失败");
                    }
                }
            });

        }
    }

    //注册广播
    public void registbroadcast() {
        // Only the "refresh_student" action is received. onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_student");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Applies changes from other screens to stuList without a new request. The "stuInfoMap" and
     * "flag" extras choose the case: add a student, update the entry at clickPosition, or, when
     * the map is absent and the flag is "quitSchool", remove the entry at clickPosition.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("refresh_student").equals(action)) {
                //更新花名册
                Map<String, Object> stuInfoMap = (Map<String, Object>) intent.getSerializableExtra("stuInfoMap");
                String flag = intent.getStringExtra("flag");
                if(stuInfoMap!=null){
                    if(flag!=null){
                        if ("addSuccess".equals(flag)) {  //新建成功
                            // The new entry gets flag 1 and every other entry is reset to 0. The
                            // list is then re-sorted by name and the title count refreshed.
                            StuRoster roster = new StuRoster();
                            roster.guid = (String) stuInfoMap.get("guid");
                            roster.name = stuInfoMap.get("userName").toString();
                            if (stuInfoMap.get("headUrl") != null) {
                                // A headUrl that is present gets a fixed host prefix, and a
                                // missing one becomes empty.
                                roster.headUrl = "http://file.example" + stuInfoMap.get("headUrl").toString();
                            } else {
                                roster.headUrl = "";
                            }
                            roster.tel = stuInfoMap.get("tel").toString();
                            // sex must convert to a decimal integer string, or Integer.parseInt
                            // throws NumberFormatException.
                            roster.sex = Integer.parseInt(stuInfoMap.get("sex").toString());
                            roster.flag = 1;
                            for (int i = 0; i < stuList.size(); i++) {
                                stuList.get(i).flag = 0;
                            }
                            stuList.add(roster);
                            stuList = Client.sortByName(stuList);
                            adapter.setChildList(stuList);
                            if (sp.getRole() != RoleType.PRINCIPAL) {
                                mTitle.setText("花名册(" + stuList.size() + ")");
                            } else {
                                mTitle.setText(sp.getClassName() + "(" + stuList.size() + ")");
                            }
                        } else if ("updateSuccess".equals(flag)) {   //更新该学生成功
                            // The entry at clickPosition, the student tapped last, is edited in
                            // place and written back at the same index.
                            StuRoster roster = adapter.getItem(clickPosition);
                            roster.name = stuInfoMap.get("userName").toString();
                            roster.headUrl = stuInfoMap.get("headUrl").toString();
                            roster.tel = stuInfoMap.get("tel").toString();
                            roster.sex = Integer.parseInt(stuInfoMap.get("sex").toString());
                            // loginName is optional and falls back to an empty string.
                            if (stuInfoMap.get("loginName") != null) {
                                roster.loginName = stuInfoMap.get("loginName").toString();
                            } else {
                                roster.loginName = "";
                            }
                            stuList.set(clickPosition, roster);
                            adapter.setChildList(stuList);
                        }
                    }
                }else{
                    // Removal also relies on clickPosition. It refreshes the grid with
                    // notifyDataSetChanged instead of setChildList and leaves the title count as
                    // it was.
                    if ("quitSchool".equals(flag)) {
                        System.out.println("点击了================" +clickPosition);
                        stuList.remove(clickPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields, which the reply callbacks test through mTitle.
        // Unregistering stops the receiver from running against the destroyed activity.
        ButterKnife.unbind(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}

/*
 * Shows the school's staff as two linked lists: department rows in a ListView and, in a GridView,
 * the teachers of the chosen row. onCreate registers a broadcast receiver. initView routes both
 * views to one item-click handler. initData sends the department request and the resigned-teacher
 * request, and the department callback in turn requests all serving teachers. The rows are a
 * whole-school row at 0, one row per department, then a resigned row, and selectDepartPosition
 * indexes these rows everywhere. Tapping a teacher opens the edit screen and records the tapped
 * index, which the receiver uses to patch the in-memory lists when that screen broadcasts a
 * change, without another server request.
 */
package com.oblenix.app.classes.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.ContactTeacherAddActivity;
import com.oblenix.app.activity.ContactTeacherEditActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ClassRosterAdapter;
import com.oblenix.app.adapter.revise.teacher.ServingTeacherAdapter;
import com.oblenix.app.model.revise.SchDepart;
import com.oblenix.app.model.revise.ServingTeacher;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师花名册
 */
public class ReviseTeacherArchivesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.itemList)
    ListView itemList;
    @Bind(R.id.classNameAndNum)
    TextView classNameAndNum;
    @Bind(R.id.rosterGridView)
    GridView rosterGridView;
    @Bind(R.id.guanli_btn)
    Button guanliBtn;

    //老师列表
    private ServingTeacherAdapter teacherAdapter;
    //部门老师列表
    private List<ServingTeacher> departServingTeacherList;
    //部门(年级)列表
    private List<SchDepart> departList;
    //部门名称列表
    private List<String> departNameList;
    /**
     * Backs itemList with departNameList and receives the selected row through setPosition; its
     * rows and selectDepartPosition share one index.
     */
    private ClassRosterAdapter departAdapter;
    //点击位置
    private int selectDepartPosition = 0;
    //老师点击位置
    private int selectTeacherPosition = -1;
    //在职老师
    private List<ServingTeacher> servingTeacherList;
    //离职老师
    private List<ServingTeacher> resignedTeacherList;

    /**
     * ButterKnife.bind must run before initView and initData, because both dereference the bound
     * view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_roster_new);
        ButterKnife.bind(this);

        registbroadcast();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        title.setText("教工管理");
        right.setVisibility(View.GONE);

        guanliBtn.setVisibility(View.VISIBLE);

        // Both views report to the single onItemClick below, which tells them apart by the adapter
        // view's id.
        itemList.setOnItemClickListener(this);
        rosterGridView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        servingTeacherList = new ArrayList<>();
        departServingTeacherList = new ArrayList<>();
        departList = new ArrayList<>();
        resignedTeacherList = new ArrayList<>();
        departNameList = new ArrayList<>();
        // The grid starts on the empty department list; the callbacks and row taps later swap its
        // data through setTeacherList.
        teacherAdapter = new ServingTeacherAdapter(context, departServingTeacherList);
        // departAdapter keeps departNameList for the whole activity, so the department callback
        // appends to that list and notifies instead of replacing it.
        departAdapter = new ClassRosterAdapter(context, departNameList);

        itemList.setAdapter(departAdapter);
        rosterGridView.setAdapter(teacherAdapter);

        // Offline, no request is sent and every list stays empty; nothing in this activity reloads
        // them later.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // The dialog is closed by the serving-teacher callback, or by the department callback
            // when that request fails.
            progressShow("数据加载中...");

            //获取年级(部门)列表
            getSchoolDepart();
            //获取离职老师列表
            getSchoolTeacherQuit();

        } else {

            showToast("网络无连接");
        }
    }

    @OnClick({R.id.left, R.id.guanli_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            // Only the principal role opens the add-staff screen; for any other role the tap does
            // nothing.
            case R.id.guanli_btn:
                //启动添加员工页面
                if (sp.getRole() == RoleType.PRINCIPAL) {
                    startActivity(new Intent(context, ContactTeacherAddActivity.class));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            // Grid tap: the list the grid is showing is worked out from selectDepartPosition,
            // using the same row layout as the department list.
            case R.id.rosterGridView:

                //实际列表位置
                selectTeacherPosition = position;
                //跳转至老师信息页面，并传老师GUID
                Intent teaInfoIntent = new Intent(context, ContactTeacherEditActivity.class);
                // Example with three departments: row 0 reads servingTeacherList, row 4 (3 + 1)
                // reads resignedTeacherList, and rows 1 to 3 read departServingTeacherList, which
                // getDepartTeacher filled.
                ServingTeacher servingTeacher;
                //全园在职老师
                if (selectDepartPosition == 0 && servingTeacherList != null) {

                    servingTeacher = servingTeacherList.get(position);
                    // The state extra tells the edit screen whether the teacher is serving or
                    // resigned.
                    teaInfoIntent.putExtra("state", "在职");

                }
                //全园离职老师
                else if (departList != null && selectDepartPosition == (departList.size() + 1)) {

                    //选中的是离职老师
                    servingTeacher = resignedTeacherList.get(position);
                    teaInfoIntent.putExtra("state", "离职");

                }
                //部分年级
                else {

                    //选中的老师
                    servingTeacher = departServingTeacherList.get(position);
                    teaInfoIntent.putExtra("state", "在职");
                }

                // The edit screen gets the teacher's GUID and name; the tapped index was saved in
                // selectTeacherPosition so the receiver can find the same entry when the edit
                // screen broadcasts back.
                teaInfoIntent.putExtra("personGuid", servingTeacher.getGuid());
                teaInfoIntent.putExtra("personName", servingTeacher.getName());
                context.startActivity(teaInfoIntent);
                break;
            // Department tap: the row is stored and highlighted before the data swap, even while
            // departList is still empty.
            case R.id.itemList:

                //标记选中位置
                selectDepartPosition = position;

                if (departAdapter != null) {
                    departAdapter.setPosition(position);
                }

                if (departList != null && departList.size() > 0) {

                    //全园老师
                    if (position == 0 && servingTeacherList != null) {

                        // The manage button shows for the whole-school and department rows and is
                        // hidden for the resigned row.
                        if (guanliBtn.getVisibility() != View.VISIBLE) {
                            guanliBtn.setVisibility(View.VISIBLE);
                        }

                        // The grid switches to the full serving list, and the header shows its
                        // count, e.g. 12 teachers gives the whole-school label, 12, then 人.
                        teacherAdapter.setTeacherList(servingTeacherList);
                        classNameAndNum.setText("全园" + servingTeacherList.size() + "人");
                    }
                    //离职老师
                    else if (position == (departList.size() + 1) && resignedTeacherList != null) {

                        if (guanliBtn.getVisibility() != View.GONE) {
                            guanliBtn.setVisibility(View.GONE);
                        }

                        // With n departments the resigned row is n + 1, one past the last
                        // department row, because row 0 is the whole-school row.
                        teacherAdapter.setTeacherList(resignedTeacherList);
                        classNameAndNum.setText("离职" + resignedTeacherList.size() + "人");
                    }
                    //部分老师
                    else {

                        // Any other row is a department row; row p maps to departList.get(p - 1),
                        // so row 1 is the first department.
                        if (guanliBtn.getVisibility() != View.VISIBLE) {
                            guanliBtn.setVisibility(View.VISIBLE);
                        }

                        //请求部分老师
                        getDepartTeacher(departList.get(position - 1).getGuid(), position);
                    }
                }
                break;
        }
    }

    //获取部门老师列表
    private void getDepartTeacher(@NonNull String guid, int position) {
        // Filters the serving teachers already loaded instead of asking the server; when the GUID
        // is empty or no serving teachers have loaded, it returns and the grid keeps its current
        // data.
        if (TextUtils.isEmpty(guid) || servingTeacherList == null || servingTeacherList.size() <= 0 || departServingTeacherList == null) {
            return;
        }

        //清空部门老师列表
        departServingTeacherList.clear();
        //更新适配器数据
        teacherAdapter.notifyDataSetChanged();
        // Matches on each teacher's department GUID, keeping the serving list's order; a teacher
        // whose GUID matches no department appears only under the whole-school row.
        for (int i = 0; i < servingTeacherList.size(); i++) {
            ServingTeacher servingTeacher = servingTeacherList.get(i);
            if (guid.equals(servingTeacher.getDepGuid())) {
                departServingTeacherList.add(servingTeacher);
            }
        }

        // departNameList row p holds the name of departList entry p - 1, so position indexes the
        // label directly; a department with 4 matches shows its name, then 4, then 人.
        classNameAndNum.setText(departNameList.get(position) + departServingTeacherList.size() + "人");
        teacherAdapter.setTeacherList(departServingTeacherList);
    }

    //获取园所下的部门（年级）
    private void getSchoolDepart() {

        // Requests the departments for the school GUID held in preferences; the callback treats an
        // int of 1 with a non-null object as success.
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetDepartList/", BaseApplication.getSP().getSchGuid(), new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // The teacher request goes out before the departments are parsed, so the grid
                // fills from the serving list even when the department list comes back empty.
                if (1 == paramInt && paramObject != null) {

                    //获取年级之前先获取老师
                    GetSchTeacher();

                    // departList is replaced by the parsed array, while the row names are appended
                    // in place to the list departAdapter holds.
                    departList = JSON.parseArray(paramObject.toString(), SchDepart.class);
                    if (departList != null && departList.size() > 0) {

                        //年级名称
                        departNameList.add("全园");
                        // Names follow server order between the whole-school and resigned entries;
                        // with departments A and B the rows are whole-school, A, B, resigned.
                        for (int i = 0; i < departList.size(); i++) {
                            SchDepart depart = departList.get(i);
                            departNameList.add(depart.getName());
                        }

                        //设置一行离职老师
                        departNameList.add("离职");
                        departAdapter.notifyDataSetChanged();
                    }

                } else {

                    //关闭弹出框
                    progressDismiss();

                    // On failure the dialog is closed here, because the teacher request that would
                    // otherwise close it is never sent.
                    showToast("数据获取失败请重试");
                }
            }
        });
    }

    //获取园所老师列表
    public void GetSchTeacher() {
        //园所老师
        NetAPIManager.requestReturnStrGetNoCache(context, "ClassInfo/GetSchTeacher/", BaseApplication.getSP().getSchGuid(), new DataCallBack() {
            // The dialog is closed first, so it ends on success and on failure alike.
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {

                //关闭弹出框
                progressDismiss();

                if (1 == paramInt && paramObject != null) {

                    // The field is replaced by the parsed list, and setTeacherList points the grid
                    // at it, since initData built the grid on the empty department list.
                    servingTeacherList = JSON.parseArray(paramObject.toString(), ServingTeacher.class);
                    if (servingTeacherList != null && servingTeacherList.size() > 0) {

                        teacherAdapter.setTeacherList(servingTeacherList);
                        classNameAndNum.setText("全园" + servingTeacherList.size() + "人");

                    } else {

                        // With no teachers the header shows only the whole-school label without a
                        // count.
                        classNameAndNum.setText("全园");
                    }

                } else {

                    showToast("数据获取失败请重试");
                }
            }
        });
    }

    //获取离职老师
    private void getSchoolTeacherQuit() {
        // Runs alongside the department request; on failure resignedTeacherList keeps the empty
        // list from initData, so the resigned row shows a count of 0.
        NetAPIManager.requestReturnStrGetNoCache(context, "ClassInfo/GetSchTeacherQuit/", BaseApplication.getSP().getSchGuid(), new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (1 == paramInt && paramObject != null) {
                    resignedTeacherList = JSON.parseArray(paramObject.toString(), ServingTeacher.class);
                }
            }
        });
    }

    //接收广播刷新数据
    public void registbroadcast() {
        //新增老师广播接收者
        IntentFilter filter = new IntentFilter();
        // Both actions go to one receiver, which branches on the action.
        filter.addAction("refresh_teacher");
        filter.addAction("refresh_teacher_update");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    //老师数据刷新广播
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // departGuid and name carry an edited or new teacher's department and name; guid is
            // read only for the add action.
            String action = intent.getAction();
            String departGuid = intent.getStringExtra("departGuid");
            String name = intent.getStringExtra("name");
            String guid = intent.getStringExtra("guid");

            //老师列表修改刷新
            if (action.equals("refresh_teacher_update")) {

                //全园老师
                if (selectDepartPosition == 0 && servingTeacherList != null) {
                    //更改信息
                    if (selectTeacherPosition >= 0) {

                        // Whole-school view: selectTeacherPosition is the grid index from the last
                        // tap, so it indexes servingTeacherList directly.
                        ServingTeacher teacher = servingTeacherList.get(selectTeacherPosition);

                        // Department and name change only when both extras are present; otherwise
                        // the entry keeps its old values.
                        if (departGuid != null && name != null) {
                            teacher.setDepGuid(departGuid);
                            teacher.setName(name);
                            servingTeacherList.set(selectTeacherPosition, teacher);
                        }
                        //老师进行离职操作
                        if ("state_out".equals(intent.getStringExtra("state")) && resignedTeacherList != null) {
                            // state_out moves the teacher from the serving list to the resigned
                            // list and updates the header, e.g. 12 serving becomes 11.
                            servingTeacherList.remove(teacher);
                            resignedTeacherList.add(teacher);
                            classNameAndNum.setText("全园" + servingTeacherList.size() + "人");
                        }
                        teacherAdapter.notifyDataSetChanged();
                    }
                }
                //离职老师
                else if (departList != null && selectDepartPosition == (departList.size() + 1)) {
                    //获取离职老师选中位置
                    ServingTeacher teacher = resignedTeacherList.get(selectTeacherPosition);
                    // Resigned view: the same tapped index is read from resignedTeacherList, and
                    // state_in moves the teacher back to the serving list.
                    if (departGuid != null && name != null) {
                        teacher.setDepGuid(departGuid);
                        teacher.setName(name);
                        resignedTeacherList.set(selectTeacherPosition, teacher);
                    }
                    if ("state_in".equals(intent.getStringExtra("state"))) {
                        //将该老师从离职列表中移除，同时加入园所老师列表中
                        //离职老师列表
                        resignedTeacherList.remove(teacher);
                        //园所列表
                        servingTeacherList.add(teacher);
                        // The header recounts the resigned list, e.g. 3 resigned becomes 2.
                        classNameAndNum.setText("离职" + resignedTeacherList.size() + "人");
                    }
                    teacherAdapter.notifyDataSetChanged();
                }
                //部门老师列表
                else {
                    // Department view: if the new department GUID differs from the shown row's,
                    // departList.get(selectDepartPosition - 1), the entry leaves the department
                    // list; either way it is taken out of the serving list and appended to its end
                    // with the new values.
                    ServingTeacher teacher = departServingTeacherList.get(selectTeacherPosition);
                    if (departGuid != null && name != null && teacher != null) {
                        //判断选择老师部门和跳转过来的是否相同
                        if (!departGuid.equals(departList.get(selectDepartPosition - 1).getGuid())) {//不同则先移除一波
                            //从部门老师列表删除
                            departServingTeacherList.remove(selectTeacherPosition);
                        }

                        //从全员老师列表删除该老师
                        servingTeacherList.remove(teacher);

                        teacher.setDepGuid(departGuid);
                        teacher.setName(name);
                        servingTeacherList.add(teacher);
                    }

                    // state_out removes the teacher from both serving lists and adds it to the
                    // resigned list.
                    if ("state_out".equals(intent.getStringExtra("state")) && resignedTeacherList != null) {
                        //删除园所老师列表
                        servingTeacherList.remove(teacher);
                        //删除部门中老师
                        departServingTeacherList.remove(teacher);
                        //添加至离职老师列表
                        resignedTeacherList.add(teacher);
                    }

                    // The header is rebuilt from the row's name and the department list's new
                    // size.
                    classNameAndNum.setText(departNameList.get(selectDepartPosition) + departServingTeacherList.size() + "人");
                    teacherAdapter.notifyDataSetChanged();
                }

            }
            //添加老师成功后刷新
            else if ("refresh_teacher".equals(action)) {

                // The new teacher gets flag 1 and is added only when guid, departGuid and name are
                // all present.
                ServingTeacher servingTeacher = new ServingTeacher();
                if (guid != null && departGuid != null && name != null) {
                    servingTeacher.setDepGuid(departGuid);
                    servingTeacher.setName(name);
                    servingTeacher.setGuid(guid);
                    servingTeacher.setFlag(1);
                    //同一年级情况下只添加
                    if (selectDepartPosition > 0) {
                        // With a non-zero row selected, the teacher goes to the top of the shown
                        // department list only if it belongs to
                        // departList.get(selectDepartPosition - 1).
                        if (departGuid.equals(departList.get(selectDepartPosition - 1).getGuid())) {
                            departServingTeacherList.add(0, servingTeacher);
                            classNameAndNum.setText(departNameList.get(selectDepartPosition) + departServingTeacherList.size() + "人");
                        }
                    }
                    //全园老师
                    servingTeacherList.add(0, servingTeacher);
                    // The teacher is inserted at the top of the whole-school list in every case;
                    // the header shows that count only while row 0 is selected.
                    if (selectDepartPosition == 0) {
                        classNameAndNum.setText("全园" + servingTeacherList.size() + "人");
                    }
                    teacherAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The views are unbound and the receiver from onCreate unregistered before the base class
        // tears down.
        ButterKnife.unbind(this);

        unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }
}

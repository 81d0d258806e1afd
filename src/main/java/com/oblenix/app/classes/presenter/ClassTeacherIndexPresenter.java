/*
 * Manages the class list behind the class index view. start shows classes cached in ClassDB, then
 * loadAllClass fetches the list from the server, replaces the cache and picks the class to show.
 * The chosen class guid and name go to shared preferences and to the view's title and class name,
 * with the view's current guid taking priority over the first class. departlist and classList hold
 * names and classes in the same order. The view must also be a Context, because it is cast to one
 * for the network check and the request.
 */
package com.oblenix.app.classes.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.classes.contract.ClassTeacherIndexContract;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.AllServer;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

public class ClassTeacherIndexPresenter implements ClassTeacherIndexContract.Presenter {
    public AllServer.GetClassService service;
    private final ClassTeacherIndexContract.View mClassView;
    private ClassDB classDB;
    private ArrayList<MyClass> classList;
    private ArrayList<String> departlist;
    private String classGuid;
    public String curClassGuid;

    public ClassTeacherIndexPresenter(ClassTeacherIndexContract.View theclassview) {
        this.mClassView = theclassview;
        classDB = new ClassDB(BaseApplication.getContext());
        departlist = new ArrayList<>();
        classList = new ArrayList<>();
    }

    @Override
    public void start() {
        // Any user with the main-teacher role gets nothing here: no cached classes are shown and no request is
        // sent.
        if (!(BaseApplication.getSP().getRole() == RoleType.MAIN_TEACHER)) {//过滤儿童
            if (classDB.getAll().size() > 0) {
                classList = (ArrayList<MyClass>) classDB.getAll();
                departlist.clear();
                for (int k = 0; k < classList.size(); k++) {
                    departlist.add(classList.get(k).getClassName());//获取班级名称
                }
                // If several classes share the first name, the last match wins: names A, B, A give
                // the guid of the third class.
                for (int i = 0; i < classList.size(); i++) {
                    if (departlist.get(0).equals(classList.get(i).getClassName())) {
                        classGuid = classList.get(i).getClassGuid();
                    }
                }
                mClassView.setTitle(departlist.get(0));
                mClassView.setClassName(departlist.get(0));
                BaseApplication.getSP().setClassGuid(classGuid);
                BaseApplication.getSP().setClassName(departlist.get(0));
            }
            // The cached selection is shown before the request, so the screen has a class even
            // offline; with no network only a toast follows.
            if (NetWorkUtil.isNetworkAvailable((Context) mClassView)) {
                loadAllClass(BaseApplication.getSP().getGuid() , BaseApplication.getSP().getRole() + "");
            } else {
                ToastUtil.showToast("网络无连接");
            }
        }
    }

    @Override
    public void loadAllClass(String dpguid, String role) {
        if (TextUtils.isEmpty(dpguid)) {
            ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
            return;
        }
        // The path parameter is guid/role, for example g1/2 for role 2, appended to
        // ClassInfo/GetClassList/.
        String param = dpguid + "/" + role;
        mClassView.showClassProgress();

        NetAPIManager.requestReturnStrGet((Context) mClassView, "ClassInfo/GetClassList/", param, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // The progress shown before the request is hidden on every reply, success or
                // failure.
                mClassView.hideClassProgress();
                if (paramInt == 1 && paramObject != null) {
                    // The cache and both lists are emptied only after a good reply, so a failed
                    // load leaves the previous classes in place.
                    classDB.delete();
                    classList.clear();
                    departlist.clear();
                    List<MyClass> list = JSON.parseArray(((String) paramObject), MyClass.class);
                    for (MyClass myclass : list) {
                        classDB.insert(myclass);
                        classList.add(myclass);
                        departlist.add(myclass.getClassName());
                    }
                    if (departlist.size() > 0) {
                        mClassView.showContentLayout();
                        mClassView.setTitle(departlist.get(0));
                        mClassView.setClassName(departlist.get(0));
                        classGuid = classList.get(0).getClassGuid();
                        // The view's current guid is set only when empty, so a guid set earlier
                        // survives reloads and wins in the loop below.
                        if (TextUtils.isEmpty(mClassView.getCurClassGuid())) {
                            mClassView.setCurClassGuid(classGuid);
                        }
                        BaseApplication.getSP().setClassGuid(classGuid);
                        BaseApplication.getSP().setClassName(departlist.get(0));
                    } else {
                        // With no classes, preferences keep the guid stored before, and the logo
                        // check below still uses it.
                        mClassView.setTitle("暂无班级");
                        mClassView.setClassName("");
                        mClassView.hideContentLayout();
                    }
                    // A class matching the view's current guid overrides the default. With classes
                    // X and Y and current guid Y, the adapter selects position 1, and title, name
                    // and preferences show Y. With no match, the first class stays and the adapter
                    // selection is untouched.
                    for (int i = 0; i < classList.size(); i++) {
                        if (classList.get(i).getClassGuid().equals(mClassView.getCurClassGuid())) {
                            mClassView.getAdapter().setSelectPosition(i);
                            mClassView.setTitle(classList.get(i).getClassName());
                            mClassView.setClassName(classList.get(i).getClassName());
                            BaseApplication.getSP().setClassGuid(classList.get(i).getClassGuid());
                            BaseApplication.getSP().setClassName(classList.get(i).getClassName());
                        }
                    }
                    /*顶部显示班级logo*/
                    if (BaseApplication.getSP().getClassGuid() != null && !"00000000-0000-0000-0000-000000000000".equals(BaseApplication.getSP().getClassGuid())) {
                        mClassView.getheClassImg();
                    }
                } else {
                    // A failed or empty reply keeps the old lists and marks the view as having no
                    // network.
                    ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
                    mClassView.setNoNetWork();
                }
            }
        });
    }

    @Override
    public ArrayList<String> getAllClassName() {
        return departlist;
    }

    @Override
    public ArrayList<MyClass> getAllClass() {
        // Returns the live list, not a copy. A reference taken before start may differ from the
        // field afterwards, since start replaces classList.
        return classList;
    }
}

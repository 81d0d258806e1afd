/*
 * Sends one teaching plan to the server as a POST form and reports the outcome only through toasts
 * shown on the application context.
 */
package com.oblenix.app.classes.presenter;

import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.classes.contract.AddTeacherPlanContract;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.HashMap;

public class AddTeacherPlanPresenter implements AddTeacherPlanContract.Presenter {
    AddTeacherPlanContract.View addTeacherPlanView;
    public AddTeacherPlanPresenter(AddTeacherPlanContract.View addTeacherPlanView){
        this.addTeacherPlanView=addTeacherPlanView;
    }
    @Override
    public void start() {

    }

    @Override
    public void addTeachPlan(Detail teacherDetail) {
        // The Detail must be non-null, since its fields are read directly. Its guid, userGuid,
        // title and content each become one form field of the same name.
        HashMap<String, String> params = new HashMap<>();
        params.put("guid",teacherDetail.guid);
        params.put("userGuid",teacherDetail.userGuid);
        params.put("title",teacherDetail.title);
        params.put("content",teacherDetail.content);
        NetAPIManager.requestReturnStrPost(BaseApplication.getContext(), "SpaceArticleInfo/SaveClassPlanPoint", params, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // A null reply shows nothing. Otherwise the reply must be JSON text. Success is
                // judged by whether the raw text contains true anywhere, and msg is read as an
                // int, giving 0 when absent.
                if(paramObject!=null){
                    JSONObject obj = JSONObject.parseObject((String) paramObject);
                    int jf = obj.getIntValue("msg");
                    if(((String) paramObject).contains("true")){
                        // A positive msg is appended to the success toast, so msg 5 shows the
                        // count 5. Zero or a negative value shows the plain success toast.
                        if(jf>0) {
                            ToastUtil.showToast(BaseApplication.getContext(),"发表成功  奖励" +
                                    "" + jf + "积分");

                        }else {
                            ToastUtil.showToast(BaseApplication.getContext(),"发表成功");
                        }
                    }else {
                        ToastUtil.showToast(BaseApplication.getContext(),"发表失败");
                    }
                }
            }
        });
    }
}

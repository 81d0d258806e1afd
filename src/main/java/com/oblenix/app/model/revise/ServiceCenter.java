/*
 * Holds service contact details: a service phone and a service time, then a name, a phone and a QQ
 * value for each of three contacts (manager, kefu and yunwei). The fields are private and are
 * filled either by the eleven-argument constructor or by setters after the no-argument
 * constructor. Getters return the stored values unchanged, null included, and nothing checks the
 * format of phone or QQ strings.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description : 服务中心的信息
 */
public class ServiceCenter implements Cloneable, Serializable {

    /**
     * A fixed serial version keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

//    "servicePhone": "客服电话",  // 拨打电话
//            "serviceTime": "服务时间",
//            "manager": "客户经理",
//            "managerPhone": "可拨打的电话",
//            "managerQQ": ""  // 为空显示, 不为空可点击，当前暂时无实现
//            "kefuName": "客服人员",
//            "kefuPhone": "687766",
//            "kefuQQ": "",  // 点击后可打电话
//            "yunweiName": "运维人员",
//            "yunweiPhone": "98764511",
//            "yunweiQQ": ""

    /**
     *  拨打电话
     */
    private String servicePhone;

    /**
     * 服务时间
     */
    private String serviceTime;

    /**
     *  客户经理
     */
    private String manager;

    /**
     *  客户经理电话
     */
    private String managerPhone;

    /**
     * QQ  暂时无实现, 只管显示第一个的数据
     */
    private String managerQQ;

    /**
     * 客服人员
     */
    private String kefuName;

    /**
     * 客服电话
     */
    private String kefuPhone;

    /**
     * QQ  暂时无实现, 只管显示第一个的数据
     */
    private String kefuQQ;

    /**
     * 运维人员
     */
    private String yunweiName;

    /**
     * 运维人员电话
     */
    private String yunweiPhone;

    /**
     * QQ  暂时无实现, 只管显示第一个的数据
     */
    private String yunweiQQ;

    /**
     * Leaves all eleven strings null until the setters are called.
     */
    public ServiceCenter() {
    }

    /**
     * After the first two arguments, the rest come in groups of three (name, phone, QQ): manager
     * first, then kefu, then yunwei. Because every argument is a String, swapping two of them
     * still compiles and silently stores values in the wrong fields, so keep the call order in
     * step with this list.
     */
    public ServiceCenter(String servicePhone, String serviceTime, String manager, String managerPhone, String managerQQ, String kefuName, String kefuPhone, String kefuQQ, String yunweiName, String yunweiPhone, String yunweiQQ) {
        this.servicePhone = servicePhone;
        this.serviceTime = serviceTime;
        this.manager = manager;
        this.managerPhone = managerPhone;
        this.managerQQ = managerQQ;
        this.kefuName = kefuName;
        this.kefuPhone = kefuPhone;
        this.kefuQQ = kefuQQ;
        this.yunweiName = yunweiName;
        this.yunweiPhone = yunweiPhone;
        this.yunweiQQ = yunweiQQ;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    /**
     * Returns the QQ string as stored, whether empty or null, so callers must handle both before
     * showing or using it.
     */
    public String getManagerQQ() {
        return managerQQ;
    }

    public void setManagerQQ(String managerQQ) {
        this.managerQQ = managerQQ;
    }

    public String getKefuName() {
        return kefuName;
    }

    public void setKefuName(String kefuName) {
        this.kefuName = kefuName;
    }

    public String getKefuPhone() {
        return kefuPhone;
    }

    public void setKefuPhone(String kefuPhone) {
        this.kefuPhone = kefuPhone;
    }

    public String getKefuQQ() {
        return kefuQQ;
    }

    public void setKefuQQ(String kefuQQ) {
        this.kefuQQ = kefuQQ;
    }

    public String getYunweiName() {
        return yunweiName;
    }

    public void setYunweiName(String yunweiName) {
        this.yunweiName = yunweiName;
    }

    public String getYunweiPhone() {
        return yunweiPhone;
    }

    public void setYunweiPhone(String yunweiPhone) {
        this.yunweiPhone = yunweiPhone;
    }

    public String getYunweiQQ() {
        return yunweiQQ;
    }

    public void setYunweiQQ(String yunweiQQ) {
        this.yunweiQQ = yunweiQQ;
    }
}

/*
 * Holds one entry of a registration progress log: createTimeStr, an int intent, rmk, an int state
 * and teaName.
 */
package com.oblenix.app.model;

/**
 * 报名进度记录
 */
public class RegProgressRecordData {

    /**
     * The class has only the implicit no-argument constructor and is not Serializable, so it is
     * filled through setters, and every field starts as null or 0.
     */
    private String createTimeStr;//创建时间
    private int	intent;//意向度
    private String rmk;
    private int state;//状态
    private String teaName;//老师姓名

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public int getIntent() {
        return intent;
    }

    public void setIntent(int intent) {
        this.intent = intent;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }
}

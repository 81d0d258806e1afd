/*
 * One course-refund log line: action, date string, reason and amount as an int. The class is not
 * Serializable, unlike most models in this package, and toString prints all four fields on one
 * line.
 */
package com.oblenix.app.model.revise;

/**
 * 课程退款日志
 */
public class RefundsLog {
    /**
     * 退款动作
     */
    private String action;
    /***
     * 退款日志生成日期
     */
    private String actionDateStr;
    /**
     * 退款原因
     */
    private String actionMsg;
    /***
     * 退款金额
     */
    private int actionN;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionDateStr() {
        return actionDateStr;
    }

    public void setActionDateStr(String actionDateStr) {
        this.actionDateStr = actionDateStr;
    }

    public String getActionMsg() {
        return actionMsg;
    }

    public void setActionMsg(String actionMsg) {
        this.actionMsg = actionMsg;
    }

    public int getActionN() {
        return actionN;
    }

    public void setActionN(int actionN) {
        this.actionN = actionN;
    }

    /**
     * Strings appear in single quotes and actionN without them, e.g. RefundsLog{action='x',
     * actionDateStr='d', actionMsg='m', actionN=5}.
     */
    @Override
    public String toString() {
        return "RefundsLog{" +
                "action='" + action + '\'' +
                ", actionDateStr='" + actionDateStr + '\'' +
                ", actionMsg='" + actionMsg + '\'' +
                ", actionN=" + actionN +
                '}';
    }
}

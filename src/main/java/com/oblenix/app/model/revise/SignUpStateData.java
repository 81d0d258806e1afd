/*
 * Holds one sign-in record: its guid, an int checkState code, content, image and thumbnail
 * strings, and an invalidReson text. All fields are private behind plain getters and setters, and
 * nothing is set at construction.
 */
package com.oblenix.app.model.revise;

public class SignUpStateData {


    private String signGuid;  // 签到的GUID

    /**
     * 签到状态(0:正常，1:缺勤,2:迟到,3:早退，4:请假，5:公假，6:事假，7:病休(国家法定)，8:出差，9国家法定节假2：已请
     */
    private int checkState;

    /**
     * 存在什么内容根据字段的为空而定返回
     */
    private String signContent;

    private String signImgs;

    private String signThumbImgs;

    /**
     * 在等待和已驳回的时候才存在
     */
    private String invalidReson;


    public String getSignGuid() {
        return signGuid;
    }

    public void setSignGuid(String signGuid) {
        this.signGuid = signGuid;
    }

    /**
     * Returns the raw code. setCheckState does no range check, so any int stored there comes back
     * unchanged, and an unset record reads 0.
     */
    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getSignContent() {
        return signContent;
    }

    public void setSignContent(String signContent) {
        this.signContent = signContent;
    }

    public String getSignImgs() {
        return signImgs;
    }

    public void setSignImgs(String signImgs) {
        this.signImgs = signImgs;
    }

    public String getSignThumbImgs() {
        return signThumbImgs;
    }

    public void setSignThumbImgs(String signThumbImgs) {
        this.signThumbImgs = signThumbImgs;
    }

    public String getInvalidReson() {
        return invalidReson;
    }

    public void setInvalidReson(String invalidReson) {
        this.invalidReson = invalidReson;
    }
}

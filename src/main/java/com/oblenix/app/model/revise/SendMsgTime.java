/*
 * Holds query values for viewing sent messages: a login guid, a type string, an int tag, a user
 * guid, and begin and end time strings.
 */
package com.oblenix.app.model.revise;

/**
 * 短信查看实体类
 */
public class SendMsgTime {

    public String loginGuid;  // 当前用户的GUID

    public String type;  // 0:全部

    public int tag;

    public String userGuid;

    // 开始时间
    public String flagBeginTime;

    // 结束时间
    public String flagEndTime;

    public SendMsgTime() {
    }

    /**
     * Sets only four fields. Tag stays 0 and userGuid stays null, so set them on the public fields
     * when needed.
     */
    public SendMsgTime(String loginGuid, String type, String flagBeginTime, String flagEndTime) {
        this.loginGuid = loginGuid;
        this.type = type;
        this.flagBeginTime = flagBeginTime;
        this.flagEndTime = flagEndTime;
    }

}

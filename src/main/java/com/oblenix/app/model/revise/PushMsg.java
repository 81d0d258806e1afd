/*
 * A push notification payload with sender, target group, type, related item guids, text, an unread
 * count and a reply time; toString renders every field on one line.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 推送消息类
 */
public class PushMsg implements Serializable {

    private static final long serialVersionUID = 3771511453638557504L;

    /**
     * 主体ID
     */
    public String headGuid;

    /**
     * 发送人的Guid
     */
    public String sendGuid;

    /**
     * 发送人的名字
     */
    public String sendName;

    /**
     * 通知对象 1,2 分别代表老师 和学生
     */
    public int sendObj;

    /**
     * 推送类型
     */
    public int type;

    /**
     * 通告,班级栏推送消息
     */
    public String smsGuid;

    /**
     * 内容
     */
    public String content;

    /**
     * 未读消息数，取值0，1，2
     */
    public int num;

    /**
     * 群聊收件人GUID
     */
    public String recGuid;

    /**
     * 回复时间（yyyy-MM-dd HH:mm:ss）
     */
    public String recTime;

    /**
     * String fields are wrapped in single quotes and ints are not; a null string prints as 'null'
     * inside the quotes, e.g. sendName='null', so it cannot be told apart from the literal text
     * null.
     */
    @Override
    public String toString() {
        return "PushMsg{" +
                "headGuid='" + headGuid + '\'' +
                ", sendGuid='" + sendGuid + '\'' +
                ", sendName='" + sendName + '\'' +
                ", sendObj=" + sendObj +
                ", type=" + type +
                ", smsGuid='" + smsGuid + '\'' +
                ", content='" + content + '\'' +
                ", num=" + num +
                ", recGuid='" + recGuid + '\'' +
                ", recTime='" + recTime + '\'' +
                '}';
    }
}

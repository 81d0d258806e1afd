/*
 * Summary of one questionnaire as shown in a list: participant and respondent counts, creator,
 * guid, int state, title and three time strings.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 问卷列表和问卷、答案实体类
 * <p/>
 *
 */
public class QuestionNaire implements Serializable {
    private static final long serialVersionUID = -8724336925519606624L;

    /**
     * actorNum : 0
     * createTimeStr : 2016-02-24 16:16:21
     * endTimeStr : 2016-02-24 16:16:11
     * founderName : 名字未选择
     * guid : 0cd231b0-6066-41d1-920f-1751216a2daa
     * respondent : 0
     * startTimeStr : 2016-02-24 16:16:03
     * state : 0
     * title : 12.24班问卷调查
     */
    public int actorNum;
    /**
     * Times arrive as formatted strings and are not parsed here, so ordering or comparing them
     * needs conversion first.
     */
    public String createTimeStr;
    public String endTimeStr;
    public String founderName;
    public String guid;
    public int respondent;
    public String startTimeStr;
    public int state;
    public String title;
}

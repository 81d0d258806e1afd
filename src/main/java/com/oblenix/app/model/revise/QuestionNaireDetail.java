/*
 * Full questionnaire: repeats every QuestionNaire field by copy rather than inheritance, and adds
 * isJoin and the list of Question entries, each carrying its own answers.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷列表和问卷、答案实体类
 * <p/>
 *
 */
public class QuestionNaireDetail implements Serializable {
    private static final long serialVersionUID = 8162986542171693740L;

    public int actorNum;
    public String createTimeStr;
    public String endTimeStr;
    public String founderName;
    public String guid;
    public int respondent;
    public String startTimeStr;
    public int state;
    public String title;
    public int isJoin;

    public ArrayList<Question> questList;
}

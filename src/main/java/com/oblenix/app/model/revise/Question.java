/*
 * One questionnaire question: its guid, title, int type and the list of Answer entries it offers.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷具体问题和答案
 * <p/>
 *
 */
public class Question implements Serializable {
    private static final long serialVersionUID = -651281705347485014L;

    public String questGuid;
    public String questTitle;
    public int questType;
    public ArrayList<Answer> questAnswerList;
}

/*
 * Holds one read entry: begin and end time strings, content text and an int readType code.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class TerminalRead implements Serializable{

    private static final long serialVersionUID = 6493228226281054773L;

    public String beginTimeStr;

    public String endTimeStr;

    public String content;

    /**
     * 1:园所信息; 2:新闻资讯; 3:园所风采
     */
    public int readType;

}

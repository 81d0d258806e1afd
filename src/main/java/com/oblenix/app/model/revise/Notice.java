/*
 * A notice with title, int type, begin and end time strings, a needtimes count, body, link and an
 * int isTop flag.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class Notice implements Serializable {

    private static final long serialVersionUID = -589216198870303801L;
    public String guid;
    public String title;
    public int type;
    public String beginTimeStr;
    public String endTimeStr;
    public int needtimes;
    public String content;
    public int isTop;
    public String url;
}

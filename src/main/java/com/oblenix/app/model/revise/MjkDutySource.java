/*
 * One user's Mjk check-ins for a single day, labeled by a date string and a Chinese weekday name,
 * with the user's guid, name and avatar; mjkList is null until assigned.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

//明检卡一周的数据对象
public class MjkDutySource implements Serializable {
    private static final long serialVersionUID = -1359727139377576780L;

    public String dayStr;
    public String headurl;
    public ArrayList<Mjk> mjkList;
    public String userGuid;
    public String username;
    public String weekDayStr; // 中文星期
}

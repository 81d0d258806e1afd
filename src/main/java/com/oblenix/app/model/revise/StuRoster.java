/*
 * Holds one student roster row: guid, name, head url, tel, int sex and flag, login name, birthday,
 * class guid and class name, creation time and rmk. All fields are public and set directly, and
 * toString prints every field.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 学生花名册
 */
public class StuRoster implements Cloneable, Serializable {

    /**
     * A fixed serial version keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 3771511453638557504L;

    public String guid;
    public String name;
    public String headUrl;
    public String tel;
    public int sex;
    public String loginName;
    public int flag;
    public String birthdayTime;
    public String clsGuid;
    public String clsName;
    public String createTimeStr;
    public String rmk;

    /**
     * Fields print in declaration order, and null strings appear as null inside the quotes.
     */
    @Override
    public String toString() {
        return "StuRoster{" +
                "guid='" + guid + '\'' +
                ", name='" + name + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", tel='" + tel + '\'' +
                ", sex=" + sex +
                ", loginName='" + loginName + '\'' +
                ", flag=" + flag +
                ", birthdayTime='" + birthdayTime + '\'' +
                ", clsGuid='" + clsGuid + '\'' +
                ", clsName='" + clsName + '\'' +
                ", createTimeStr='" + createTimeStr + '\'' +
                ", rmk='" + rmk + '\'' +
                '}';
    }
}

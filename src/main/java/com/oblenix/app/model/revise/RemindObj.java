/*
 * A recipient entry for a class-board push: avatar, user and related guids, and an isCheck boolean
 * that starts false.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 班级栏推送对象实体类
 */
public class RemindObj implements Serializable {
    private static final long serialVersionUID = 3431630191401108733L;

    public String headImg;

    public String userGuid;

    public String userName;

    public String prtGuid;

    public String guid;

    public boolean isCheck;
}

/*
 * Holds one person's row in a notification's read details in public fields: userGuid, userName,
 * tel, headurl and an int isClientInstall.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * @ClassName: SingleNotificationReadDetail
 * @Description: 通知完整详情明细
 */
public class SingleNotificationReadDetail implements Serializable {

    private static final long serialVersionUID = 1L;


    public String userGuid;
    public String userName;
    public String tel;
    public String headurl;
    public int isClientInstall;


}

/*
 * Holds a person's user guid, head url, name and school guid, together with an int unReadNum
 * count.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 同电话人员类
 */
public class SameTelPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userGuid;

    public String headurl;

    public String userName;


    public String schGuid;


    public int unReadNum;  // 未读信息数量


}

/*
 * Carries one class's read figure for a notification in public fields: clsGuid, clsName and a
 * personCount.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * @ClassName: SingleNotificationReadClassDetail
 * @Description: 单个通知的班级阅读详情
 */
public class SingleNotificationReadClassDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String clsGuid;
    public String clsName;
    public int personCount;


}

package com.oblenix.app.model;

/**
 * @ClassName: ShareUtilModel
 * @Description: 转发模块实体类
 */
public class ShareUtilModel {
    /**名称*/
    public String name;
    /**图标*/
    public int resId;

    /**
     * Stores both values as given; resId is not checked here.
     */
    public ShareUtilModel(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}

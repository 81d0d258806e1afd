/*
 * Paging request parameters; typeGuid starts with a fixed default string, and pageIndex and
 * pageSize stay 0 unless set.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 各种活动请求参数实体类
 */
public class PageDataModel implements Serializable {
    public String typeGuid = "00000000-0000-0000-0000-000000000000";

    public String title;

    public int pageIndex;

    public String userGuid;

    public int pageSize;
}

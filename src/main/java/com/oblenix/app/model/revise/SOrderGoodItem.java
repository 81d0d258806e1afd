package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SOrderGoodItem implements Serializable {

//    "img": "商品图",
//            "name": "商品名称",
//            "planGuid": "方案guid",
//            "planname": "方案名字",
//            "buyNumber": "购买数量",
//            "price": "价格",
//            "isEvent": "1:是活动",
//            "activeGuid": "活动Guid",
//            "isEnableMoney": "是否可以使用余额抵扣",
//            "isEnablePoints": "是否可以使用积分抵扣",
//            "maxnumber": 3
//
//    "code": 301,
//            "message": "方案商品库存不足"

    public String img;

    public String name;

    public String planGuid;

    public String planname;

    public int buyNumber;

    /**
     * The sample key is maxnumber, but the field is maxNumber, so a case-sensitive mapper would
     * not fill it.
     */
    public int maxNumber;

    public double price;

    public int isEvent;

    public String activeGuid;

    public int isEnableMoney;

    public int isEnablePoints;

    /**
     * Per-item error, e.g. code 301 with the out-of-stock message in the sample.
     */
    public int code;

    public String message;

}

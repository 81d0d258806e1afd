package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :收藏的商品
 */
public class SCollectGood implements Serializable{

//    "activeGuid": "75e5f215-f80f-4c2a-8281-49001753665d",
//            "itemImg": "商品路径",
//            "itemName": "商品名称",
//            "itemIntro": "商品简介",
//            "itemPrice": "商品的价格",     // 而此字段为空时则显示不同方案的最低价，为活动的最低价
//            "createTimeStr": "收藏时间"

    public String activeGuid;
    public String itemImg;
    public String itemName;
    public String itemIntro;
    /**
     * Defaults to empty rather than null. The sample says an empty price means showing the lowest
     * plan price instead.
     */
    public String itemPrice = "";
    public String createTimeStr;

}

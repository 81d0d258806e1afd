package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.List;

/**
 * Description :商品的详情
 */
public class SGoodDetail implements Serializable {

//    "guid": "ID",
//            "activeDate": "活动日期",
//            "img": "商品路径",
//            "imgRect": "大图路径",
//            "name": "名称",
//            "intro": "商品描述",
//            "rmk": "商品详情",
//            "version": 1,
//            "plan": [
//        {
//            "planGuid": "xxx",
//                "number": "方案编号",
//                "name": "名称",
//                "img": "方案图片",
//                "userBuyNum": "4",  //用户还可以买几个这个方案
//                "oldprice": "原价",
//                "price": "价格",
//                "number": "库存",
//                "soldNumber": "已售数量"
//        }
//  ],
//    "event": [
//        {
//            "eventGuid": "xxx",
//                "type": 21,
//                "name": "打折",
//                "discountPrice": "0.800000",
//                "conditionPrice": "0.000000"
//        }
//  ],
//    "review": {
//        "userGuid": "用户ID",
//                "schName": "学校",
//                "userName": "姓名",
//                "headurl": "头像",
//                "createTimeStr": "创建时间",
//                "imgs": "图片",
//                "content": "评论内容"
//    }

    public String guid;

    /**
     * The sample sends a single activeDate, but here the time is held as separate begTime and
     * endTime strings.
     */
    public String begTime;  // 开始时间
    public String endTime;  // 结束时间

    public String img;  // 图片
    public String imgRect;  // 大图路径
    public String name;
    public String intro;
    public String rmk;

    /**
     * These counts and isCollect are ints that start at 0. isCollect is a flag, not a boolean.
     */
    public int reviewTimes;  // 商品评论次数
    public int reviewImgTimes;  // 商品带图评论次数
    public int isCollect;  // 是否收藏过

    /**
     * The sample keys are plan and event, but these lists have plural names. They start null until
     * they are assigned.
     */
    public List<SPlan> plans;
    public List<SEvent> events;

    /**
     * Holds only the single latest review, not a list.
     */
    public SReview review;

    /**
     * Leaves out plans, events and review, so the printed text never shows the nested data.
     */
    @Override
    public String toString() {
        return "SGoodDetail{" +
                "guid='" + guid + '\'' +
                ", begTime='" + begTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", img='" + img + '\'' +
                ", imgRect='" + imgRect + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", rmk='" + rmk + '\'' +
                ", reviewTimes=" + reviewTimes +
                ", reviewImgTimes=" + reviewImgTimes +
                ", isCollect=" + isCollect +
                '}';
    }
}

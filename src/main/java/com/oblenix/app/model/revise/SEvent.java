package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :活动的实体类
 */
public class SEvent implements Serializable{


//    "guid": "构建活动的guid",
//            "type": "活动类型",
//            "name": "活动名称",
//            "discountPrice": "打折 80%",
//            "conditionPrice": "条件"  // 条件未知,在typescript中描述距离使用


    /**
     * 1.方案满减;2.方案打折;3.活动满 5.红包
     */
    public int type;

    public String guid;
    public String name;

    /**
     * Rates come as fractions, e.g. 0.800000 in the detail sample for an 80% discount.
     */
    public double discountPrice;
    public double conditionPrice;

}

package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SPostageEvent implements Serializable{

//    "guid": "构建活动的guid",
//            "type": "活动类型",
//            "name": "活动名称",
//            "discountPrice": "打折 80%",
//            "conditionPrice": "条件"  // 条件未知,在typescript中描述距离使用


    /**
     * 2.全局设置邮费减免(11);3.全局设置满免邮（12）
     */
    public int type;

    public String guid;
    public String name;

    /**
     * Same shape as SEvent, but type uses its own set of codes, documented above.
     */
    public double discountPrice;
    public double conditionPrice;

}

package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description : 商品详情中 的方案详情
 */
public class SPlan implements Serializable{


//"planGuid": "xxx",
//        "img": "方案图片",
//        "name": "名称",
//        "number": "编号",
//        "oldprice": "原价",
//        "price": "价格",
//        "number": "库存",
//        "soldNumber": "已售数量",
//        "userBuyNum":"用户还可以买几个这个方案"

    public String guid;
    public String img;
    public String name;
    public int number;

    /**
     * 用户还可以购买的数量
     */
    public int userBuyNum = 1;

    public double oldprice;
    public double price;

    public int soldNumber;
}

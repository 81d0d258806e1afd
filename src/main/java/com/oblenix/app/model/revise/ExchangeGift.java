package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the JVM computes one from the class shape.
 */
public class ExchangeGift implements Serializable {

    //礼品序号
    public String guid;
    //礼品名称
    public String name;
    //礼品品类
    public int type;
    //兑换积分
    public int points;
    //礼品库存  已兑换总数
    public int number;
    //配图
    public String imgUrl;
    //开始兑换时间
    public String begTimeStr;
    //礼品状态
    public int state;
    //允许兑换的最小积分
    public int zePoints;
    public int exNumber;

}

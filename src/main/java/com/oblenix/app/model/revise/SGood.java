package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description : 商品详情中的商品内容
 */
public class SGood implements Serializable{


//"itemImg": "商品图片",
//        "itemFaceImg": "主图",
//        "itemName": "商品名称",
//        "itemIntro": "商品简介",
//        "itemPrice": "商品价格",
//        "itemNumber": "商品数量"

    public String img;

    /**
     * Names here drop the item prefix seen in the sample, e.g. faceImg for itemFaceImg.
     */
    public String faceImg;

    public String name;

    public String intro;

    public double price;

    public int num;

    public String guid;

}

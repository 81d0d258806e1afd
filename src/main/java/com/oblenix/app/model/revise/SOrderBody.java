/*
 * Holds one line of an order: image, item and plan names, price, quantity, courier number, and the
 * active and plan guids. All fields are public and set directly, and toString builds a readable
 * dump of the line.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class SOrderBody implements Serializable{


//    "img": "商品图片",
//            "itemName": "商品名称",
//            "itemPlanName": "方案名称",
//            "price": 449,
//            "qty": 1,
//            "courierNumber": "51010102-00000343"  // 有快递单号时,显示


    public String img;
    public String itemName;
    public String itemPlanName;
    public double price;
    public int qty;
    public String courierNumber;
    public String activeGuid;
    public String planGuid;

    /**
     * Prints every field except planGuid, so two lines that differ only by planGuid print the
     * same, and null strings show as null.
     */
    @Override
    public String toString() {
        return "SOrderBody{" +
                "img='" + img + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemPlanName='" + itemPlanName + '\'' +
                ", price=" + price +
                ", qty=" + qty +
                ", courierNumber='" + courierNumber + '\'' +
                ", activeGuid='" + activeGuid + '\'' +
                '}';
    }
}

package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description : 购物车
 */
public class SShopCart implements Serializable{


//    "planGuid": "xxxx",
//    "activeGuid": "xxxx",
//    "img": "采购清单产品方案截图",
//    "name": "教育产品名称",
//    "planname": "方案名称",
//    "maxnumber": "剩余可购买数量",
//    "isOnline": "是否为线上方案1:是-1:否",
//    "number": "采购数量",
//    "typecode": "所属类别名称",
//    "price": "采购价格"

    public int isOnline;
    public int number;
    /**
     * Remaining purchasable count per the sample, while number is the quantity being bought.
     */
    public int maxnumber;

    public String guid;
    public String planGuid;
    public String activeGuid;
    public String img;
    public String name;
    public String planname;
    public String typecode;

    public double price;

    /**
     * Selection state that is not in the payload: unchecked by default and checkable by default.
     */
    public boolean isCheck = false;

    public boolean isCanCheck = true;

}

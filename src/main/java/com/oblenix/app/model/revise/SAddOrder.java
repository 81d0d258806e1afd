/*
 * Order submission: cart guids, goods items, contact and address, coupon, a default flag, and
 * money, totalMoney and points held as doubles, plus a remark.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

public class SAddOrder implements Serializable {

    public String cartGuids;

    public ArrayList<SAddOrderGoodItem> items;

    public String name;

    public String tel;

    public String address;

    public String couponGuid;

    public int isDefault;

    public double money;

    public double totalMoney;

    public double points;

    public String rmk;
}

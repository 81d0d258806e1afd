/*
 * Groups the data for confirming an order: the item list, the account, flags and limits for money
 * and points deductions, the postage data and the postage event.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

public class SConfirmOrder implements Serializable {

    public ArrayList<SOrderGoodItem> items;

    public SOrderAccount account;

    public boolean isEnableMoney;
    public boolean isEnablePoints;
    public double maxMoney;
    public int pointsToMoney;
    public int maxPoints;

    public SPostage postage;  // 邮费数据

    public SPostageEvent postageEvent;  // 邮费活动

    /**
     * 当这个对象为null 则订单对象中没有优惠活动
     */
    public SEvent activeEvent;

}

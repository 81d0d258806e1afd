/*
 * Holds one order summary: its id, order number, isPay and dealState codes, amount, date string,
 * pay seconds and a list of body lines.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 我的订单
 */
public class SOrder implements Serializable{


    public int isPay;
    public long id;
    public String orderNo;
    public int dealState;
    public double orderAmount;
    public String orderDateStr;
    public int orderPaySeconds;

    public ArrayList<SOrderBody> bodyList;

}

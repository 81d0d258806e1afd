/*
 * Serializable record of one charge. It holds a guid, a serial number, and the total, card and
 * cash amounts as strings, plus a fee year string and integer semester, origin and payment codes.
 * It is filled either at once by the nine-argument constructor or field by field through setters.
 * No field is validated or derived from another.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class ChargeRecord implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;
	private String guid;
	private String serialNum;
	/**
	 * Amounts are strings, so nothing here checks that they parse as numbers or that total equals
	 * card plus cash.
	 */
	private String total;
	private String card;
    private String cash;
    private String feeyear;
    private int feesemester;
    private int origin;
    private int isPay;
	public ChargeRecord() {
		super();
	}
	
	
	
	/**
	 * Arguments map one to one onto fields in declaration order. Swapping two string or two int
	 * arguments still compiles and silently stores the wrong values.
	 */
	public ChargeRecord(String guid, String serialNum, String total,
			String card, String cash, String feeyear, int feesemester,
			int origin, int isPay) {
		super();
		this.guid = guid;
		this.serialNum = serialNum;
		this.total = total;
		this.card = card;
		this.cash = cash;
		this.feeyear = feeyear;
		this.feesemester = feesemester;
		this.origin = origin;
		this.isPay = isPay;
	}



	public String getGuid() {
		return guid;
	}


	public void setGuid(String guid) {
		this.guid = guid;
	}


	public String getSerialNum() {
		return serialNum;
	}


	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}


	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	public String getCard() {
		return card;
	}


	public void setCard(String card) {
		this.card = card;
	}


	public String getCash() {
		return cash;
	}


	public void setCash(String cash) {
		this.cash = cash;
	}


	public String getFeeyear() {
		return feeyear;
	}


	public void setFeeyear(String feeyear) {
		this.feeyear = feeyear;
	}


	public int getFeesemester() {
		return feesemester;
	}


	public void setFeesemester(int feesemester) {
		this.feesemester = feesemester;
	}


	public int getOrigin() {
		return origin;
	}


	public void setOrigin(int origin) {
		this.origin = origin;
	}


	public int getIsPay() {
		return isPay;
	}


	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}



   
}

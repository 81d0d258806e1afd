/*
 * Holds one won prize, its delivery details and its item list as plain fields with getters and
 * setters and no logic. It is Serializable for Java serialization, so every value it holds must be
 * serializable too.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.List;

/**
 * A prize the user won: what and when, where it came from (type), its delivery state and courier
 * number, the delivery contact and address, and the prize items.
 */
public class ReviseMyPrize implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String name;
	/**
	 * type and dealState are raw int codes, 0 until set; nothing here maps them to meanings or
	 * checks their range.
	 */
	private int type;
	private String prizeTimeStr;
	private int dealState;
	/**
	 * Kept as a String, so a number with leading zeros survives unchanged.
	 */
	private String courier;
	private String userName;
	private String phone;
	private String address;
	/**
	 * Holds whatever list is set and is null until then; serializing the prize also serializes
	 * this list and each PrizeChild in it, which fails with NotSerializableException if either is
	 * not serializable.
	 */
	private List<PrizeChild> prizeList;

	public ReviseMyPrize() {
		super();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPrizeTimeStr() {
		return prizeTimeStr;
	}

	public void setPrizeTimeStr(String prizeTimeStr) {
		this.prizeTimeStr = prizeTimeStr;
	}

	public int getDealState() {
		return dealState;
	}

	public void setDealState(int dealState) {
		this.dealState = dealState;
	}

	public String getCourier() {
		return courier;
	}

	public void setCourier(String courier) {
		this.courier = courier;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<PrizeChild> getPrizeList() {
		return prizeList;
	}

	public void setPrizeList(List<PrizeChild> prizeList) {
		this.prizeList = prizeList;
	}
}

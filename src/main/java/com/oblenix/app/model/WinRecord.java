/*
 * Plain bean for a lottery win: constructors and accessors only store and return fields.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A prize won in the points lottery: its number, the winner, the prize and its picture, and when.
 */
public class WinRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * no is a String, so it is kept exactly as given rather than as a number.
	 */
	private String no;
	private String userName;
	private String prizeName;
	/**
	 * prizeTime is plain text; this class never parses or formats it.
	 */
	private String prizeTime;
	/**
	 * prizeImg holds whatever picture reference it is given; nothing here loads it.
	 */
	private String prizeImg;

	public WinRecord() {
		super();
	}

	/**
	 * Stores the five arguments in order; nulls pass through.
	 */
	public WinRecord(String no, String userName, String prizeName, String prizeTime, String prizeImg) {
		super();
		this.no = no;
		this.userName = userName;
		this.prizeName = prizeName;
		this.prizeTime = prizeTime;
		this.prizeImg = prizeImg;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeTime() {
		return prizeTime;
	}

	public void setPrizeTime(String prizeTime) {
		this.prizeTime = prizeTime;
	}

	public String getPrizeImg() {
		return prizeImg;
	}

	public void setPrizeImg(String prizeImg) {
		this.prizeImg = prizeImg;
	}
}

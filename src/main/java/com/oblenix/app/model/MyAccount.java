/*
 * Plain bean for one line of the consumption account, with the same fields and methods as MyScore.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * A line of the consumption account: what it was for, the change, the balance after it and when.
 */
public class MyAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	private String discription;
	/**
	 * change and surplus are Strings, so they are shown as given; no arithmetic links surplus to
	 * change here.
	 */
	private String change;
	private String surplus;
	/**
	 * time is plain text; nothing here parses or formats it.
	 */
	private String time;

	public MyAccount() {
		super();
	}

	/**
	 * Arguments are stored in order with no checks.
	 */
	public MyAccount(String discription, String change, String surplus, String time) {
		super();
		this.discription = discription;
		this.change = change;
		this.surplus = surplus;
		this.time = time;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

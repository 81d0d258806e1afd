package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * One step of a parcel's way: when and where it was handled.
 */
public class OrderTrace implements Serializable {
	private static final long serialVersionUID = 1L;

	private String acceptTime;
	private String acceptStation;

	public OrderTrace() {
		super();
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getAcceptStation() {
		return acceptStation;
	}

	public void setAcceptStation(String acceptStation) {
		this.acceptStation = acceptStation;
	}
}

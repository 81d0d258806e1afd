/*
 * Holds one browse record: a guid and the time it was browsed, both kept as strings. The fields
 * are public and also reachable through getters and setters, and the class can be serialized.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class ADBrowse implements Cloneable,Serializable {
	private static final long serialVersionUID = 1L;
	public  String guid;
	/**
	 * 浏览时间
	 */
	public  String browseDate;

	public ADBrowse() {
		super();
	}
	
	

	public ADBrowse(String guid, String browseDate) {
		super();
		this.guid = guid;
		this.browseDate = browseDate;
	}



	public String getGuid() {
		return guid;
	}



	public void setGuid(String guid) {
		this.guid = guid;
	}



	public String getBrowseDate() {
		return browseDate;
	}



	public void setBrowseDate(String browseDate) {
		this.browseDate = browseDate;
	}



	

	
	
}

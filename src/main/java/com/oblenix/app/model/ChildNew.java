/*
 * Serializable description of one child contact. It holds a name, a guid, a head image URL, a
 * phone number, an integer phone type, an online flag and a device string, with getters, setters
 * and a readable toString.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class ChildNew implements Serializable {
  
	private static final long serialVersionUID = 1L;
	private String name,guid,headurl;
	private String tel;
	private int phoneType;
	private int isOnline;
	private String device;
	public ChildNew() {
		super();
	}
	
    
	/**
	 * Parameter order differs from field order: headurl comes second and guid third. Callers must
	 * pass the head URL before the guid, or the two values are swapped.
	 */
	public ChildNew(String name, String headurl, String guid, String tel,
			int phoneType, int isOnline, String device) {
		super();
		this.name = name;
		this.guid = guid;
		this.headurl = headurl;
		this.tel = tel;
		this.phoneType = phoneType;
		this.isOnline = isOnline;
		this.device = device;
	}


	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getHeadurl() {
		return headurl;
	}

	
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}



	public String getGuid() {
		return guid;
	}



	public void setGuid(String guid) {
		this.guid = guid;
	}



	public String getTel() {
		return tel;
	}



	public void setTel(String tel) {
		this.tel = tel;
	}



	public int getPhoneType() {
		return phoneType;
	}



	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}



	public int getIsOnline() {
		return isOnline;
	}



	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}



	public String getDevice() {
		return device;
	}



	public void setDevice(String device) {
		this.device = device;
	}



	/**
	 * Prints every field in one line. A null string appears inside the quotes as the text null,
	 * for example tel='null'.
	 */
	@Override
	public String toString() {
		return "ChildNew{name='" + name + "', headurl='" + headurl + "', guid='"
				+ guid + "', tel='" + tel + "', phoneType=" + phoneType
				+ ", isOnline=" + isOnline + ", device='" + device + "'}";
	}



   
}

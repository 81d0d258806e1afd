/*
 * Holds one activities list entry as plain fields, each with a getter and a setter, and no other
 * logic. Because it is Serializable, an instance can go through Java serialization, for instance
 * as an Intent extra.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * An entry of the activities list: guid, title, type code (typeString names type 7), picture and
 * last update time.
 */
public class ActiviesMain implements Serializable {
	/**
	 * The value is fixed at 1, so instances written before a field is added or removed still
	 * deserialize, with the missing fields taking their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String guid;
	private String title;
	private int type;
	private String typeString;
	private String imgs;
	private String updateTimeStr;

	public ActiviesMain() {
		super();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getUpdateTimeStr() {
		return updateTimeStr;
	}

	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}
}

package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * A teacher of the school staff list: guid, name, picture, department, and flag 1 for one added on this device.
 */
public class ServingTeacher implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String name;
	private String headurl;
	private String depGuid;
	private int flag;

	public ServingTeacher() {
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

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getDepGuid() {
		return depGuid;
	}

	public void setDepGuid(String depGuid) {
		this.depGuid = depGuid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

/*
 * Serializable pairing of a user id with a list of Message objects; both start non-null, as an
 * empty string and an empty list.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupContiner implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	private String userGuid = new String();
	private List<Message> myObjectList = new ArrayList<>();


	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	/**
	 * Returns the live list, so changes made by callers modify this object.
	 */
	public List<Message> getMyObjectList() {
		return myObjectList;
	}

	public void setMyObjectList(List<Message> myObjectList) {
		this.myObjectList = myObjectList;
	}
	
}

package com.oblenix.app.model;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * A contact inside a Group of message receivers. Observable so that its group learns when the user
 * toggles it, and Observer of its group so that checking the group checks it too.
 */
public class Child extends Observable implements Observer, Serializable {
	private static final long serialVersionUID = 1L;
	private String groupGuid;
	private String groupName;
	private String name;
	private String guid;
	private String headUrl;
	private String tel;
	private int isInstall;
	private int isOnline;
	private boolean isChecked;

	public Child() {
		super();
	}

	public Child(String groupGuid, String name, String guid, String headUrl) {
		super();
		this.groupGuid = groupGuid;
		this.name = name;
		this.guid = guid;
		this.headUrl = headUrl;
	}

	public String getGroupGuid() {
		return groupGuid;
	}

	public void setGroupGuid(String groupGuid) {
		this.groupGuid = groupGuid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getIsInstall() {
		return isInstall;
	}

	public void setIsInstall(int isInstall) {
		this.isInstall = isInstall;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Toggles the contact and tells its group, which recomputes its own checked state.
	 */
	public void changeChecked() {
		isChecked = !isChecked;
		setChanged();
		notifyObservers();
	}

	/**
	 * The group was toggled: follow its new checked state.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Boolean) {
			isChecked = (Boolean) data;
		}
	}
}

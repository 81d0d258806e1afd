/*
 * Observable, checkable group of Child items. changeChecked flips the group's flag and pushes the
 * new value to observers. update recomputes the flag from the children whenever an observed object
 * notifies. Observers are registered outside this class. The child list must be set through a
 * constructor or setGroupChild before add, getChild or update run.
 */
package com.oblenix.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Group extends Observable implements Observer,Cloneable,Serializable {
	private static final long serialVersionUID = 1L;
	private String groupName;
	private String groupGuid; 
	private int groupNum;
	private int groupType;
	private List<Child> childs;
	private boolean isChecked;
	
	public Group() {
		super();
	}
	public Group(String groupName, String groupGuid, int groupNum,
			int groupType) {
		super();
		this.groupName = groupName;
		this.groupGuid = groupGuid;
		this.groupNum = groupNum;
		this.groupType = groupType;
	}
	public Group(String groupName) {
		super();
		this.groupName = groupName;
	}
	public Group(String groupName, List<Child> childs) {
		super();
		this.groupName = groupName;
		this.childs = childs;
	}
	
	/**
	 * Throws NullPointerException if the child list was never set. The list is stored by
	 * reference, so adding here also changes the caller's list.
	 */
	public void add(Child u){
		childs.add(u);
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<Child> getGroupChild() {
		return childs;
	}
	public void setGroupChild(List<Child> childs) {
		this.childs = childs;
	}
	
	public Child getChild(int index) {
		return childs.get(index);
	}
	public String getGroupGuid() {
		return groupGuid;
	}
	public void setGroupGuid(String groupGuid) {
		this.groupGuid = groupGuid;
	}
	
	public int getGroupNum() {
		return groupNum;
	}
	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}
	public int getGroupType() {
		return groupType;
	}
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public void changeChecked() {
		// setChanged must come before notifyObservers. Without it, Observable skips the
		// notification and observers never see the new value.
		isChecked = !isChecked;
		setChanged();
		notifyObservers(isChecked);
	}
	// The group is checked only when every child is checked
	@Override
	public void update(Observable observable, Object data) {
		// Starts true, so an empty child list makes the group checked. This recomputed value is
		// not passed on to this group's own observers.
		boolean isCheckedAll = true;
		for(Child u : childs){
			if(!u.isChecked()){
				isCheckedAll = false;
			}
		}
		isChecked = isCheckedAll;
	}
	
}

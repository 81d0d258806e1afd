/*
 * Plain bean for a department of contacts, filled through setters after the no-argument
 * constructor.
 */
package com.oblenix.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A department of the contact list (parsed from the server), with its member count, type and members.
 */
public class GroupNew implements Serializable {
	private static final long serialVersionUID = 1L;

	private String depart;
	/**
	 * departGuid is public and has accessors, so it can change without the setter.
	 */
	public String departGuid;
	/**
	 * total is stored separately and is not computed from users, so the two can disagree.
	 */
	private int total;
	private int type;
	/**
	 * users is null until setUsers is called.
	 */
	private List<ChildNew> users;

	public GroupNew() {
		super();
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDepartGuid() {
		return departGuid;
	}

	public void setDepartGuid(String departGuid) {
		this.departGuid = departGuid;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ChildNew> getUsers() {
		return users;
	}

	public void setUsers(List<ChildNew> users) {
		this.users = users;
	}
}

/*
 * Pairs a department's guid with its display name in a Serializable bean with no logic; both stay
 * null until set.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * A department (grade) of the school.
 */
public class SchDepart implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String name;

	public SchDepart() {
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
}

/*
 * Serializable pair of an identifier and a display name.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class personInfo implements Serializable {
	private static final long serialVersionUID = -7739247144069994500L;
	public String guid;
	public String name;
}

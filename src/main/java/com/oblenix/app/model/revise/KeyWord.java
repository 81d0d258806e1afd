/*
 * Serializable keyword entry with its id, text and school id.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 关键字模型
 */
public class KeyWord implements Serializable
{
	private static final long serialVersionUID = -6058766695112753329L;
	public String guid;
	public String keyword;
	public String schGuid;
}

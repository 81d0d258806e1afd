/*
 * Serializable contact entry: name, address, phone, and latitude and longitude kept as strings.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 联系我们模型
 */
public class ContactUs implements Serializable {
	private static final long serialVersionUID = 3771511453638557504L;

	public String name;
	public String address;
	public String latitude;
	public String longitude;
	public String tel;

}

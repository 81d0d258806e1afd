// Stand-in for the outside library com.igexin.sdk (Getui push): result of a set-tag command.
package com.igexin.sdk.message;

/**
 * Set-tag result: serial number and result code ("0" = success).
 */
public class SetTagCmdMessage extends GTCmdMessage {

	private final String sn;
	private final String code;

	public SetTagCmdMessage(String sn, String code) {
		super(10009);
		this.sn = sn;
		this.code = code;
	}

	public String getSn() {
		return sn;
	}

	public String getCode() {
		return code;
	}
}

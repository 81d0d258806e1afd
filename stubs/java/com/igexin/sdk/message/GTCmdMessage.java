// Stand-in for the outside library com.igexin.sdk (Getui push): a command result.
package com.igexin.sdk.message;

/**
 * Result of a push command; action names the command (10006 feedback, 10009 set tag).
 */
public class GTCmdMessage {

	private final int action;

	public GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}

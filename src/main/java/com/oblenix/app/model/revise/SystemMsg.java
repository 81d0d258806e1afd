/*
 * Holds one system message as a Serializable bean with getters and setters and no logic.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * A system message or notice: body guid, text, when it was sent and its type (0 = notice).
 */
public class SystemMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bodyGuid;
	private String content;
	private String sendTimeStr;
	/**
	 * An int code, so a message whose type is never set reads as 0, which is the same value as the
	 * notice code.
	 */
	private int type;

	public SystemMsg() {
		super();
	}

	public String getBodyGuid() {
		return bodyGuid;
	}

	public void setBodyGuid(String bodyGuid) {
		this.bodyGuid = bodyGuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTimeStr() {
		return sendTimeStr;
	}

	public void setSendTimeStr(String sendTimeStr) {
		this.sendTimeStr = sendTimeStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

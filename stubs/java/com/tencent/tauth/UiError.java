// Stand-in for the outside library com.tencent.tauth (QQ connect SDK): an error reported to a listener.
package com.tencent.tauth;

/**
 * Error code, message and detail of a failed QQ request.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}

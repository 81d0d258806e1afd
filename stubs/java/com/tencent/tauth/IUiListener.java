// Stand-in for the outside library com.tencent.tauth (QQ connect SDK): listener of a QQ request.
package com.tencent.tauth;

/**
 * Told how a QQ request (e.g. a share) ended.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

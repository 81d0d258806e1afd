// Stand-in for the outside library io.dcloud (DCloud web-app engine): webview state callbacks.
package io.dcloud.common.DHInterface;

/**
 * Told of webview states (-1 ready, 0 page started, 1 page finished, 3 progress).
 */
public interface IWebviewStateListener {

	Object onCallBack(int pType, Object pArgs);
}

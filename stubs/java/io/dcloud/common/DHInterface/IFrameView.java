// Stand-in for the outside library io.dcloud (DCloud web-app engine): the frame around a webview.
package io.dcloud.common.DHInterface;

import android.view.View;

/**
 * The frame holding a web-app webview.
 */
public interface IFrameView {

	View obtainMainView();
}

// Stand-in for the outside library com.scwang.smartrefresh (SmartRefreshLayout): load-more listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when loading more starts (pull up at the end); the listener calls finishLoadmore when done.
 */
public interface OnLoadmoreListener {

	void onLoadmore(RefreshLayout refreshlayout);
}

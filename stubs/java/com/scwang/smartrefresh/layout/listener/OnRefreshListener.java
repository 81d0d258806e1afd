// Stand-in for the outside library com.scwang.smartrefresh (SmartRefreshLayout): refresh listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when a refresh starts (pull down or autoRefresh); the listener calls finishRefresh when done.
 */
public interface OnRefreshListener {

	void onRefresh(RefreshLayout refreshlayout);
}

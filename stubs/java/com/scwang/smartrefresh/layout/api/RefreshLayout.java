// Stand-in for the outside library com.scwang.smartrefresh (SmartRefreshLayout): the layout as
// handed to its listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * A pull-to-refresh / pull-to-load-more layout.
 */
public interface RefreshLayout {

	RefreshLayout setEnableLoadmore(boolean enable);
}

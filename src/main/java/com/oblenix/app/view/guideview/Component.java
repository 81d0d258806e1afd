/*
 * Describes one guide-overlay item: an optional view, the side of the target it anchors to, how it
 * aligns, and x/y offsets in dp.
 */
package com.oblenix.app.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ANCHOR_LEFT = 1;//推荐背景显示在目标控件的左侧
    int ANCHOR_TOP = 2;//推荐背景显示在目标控件的头部
    int ANCHOR_RIGHT = 3;//推荐背景显示在目标控件的右侧
    int ANCHOR_BOTTOM = 4;//推荐我们的自定义View显示在目标控件的底部
	int ANCHOR_OVER = 5;//推荐自定义View背景显示在目标控件的顶部
    /**
     * Shape values are a separate set from anchors; CIRCLE and ANCHOR_LEFT share the value 1.
     */
    int ROUNDRECT = 0;//把目标控件的背景设置为圆角矩形
    int CIRCLE = 1;//把目标控件的背景设置为圆形

    int FIT_START = 16;//背景和目标控件的center_x对齐，或者是center_y对齐
    int FIT_END = 48;//背景和目标控件的right对齐，或者是bottom对齐
    int FIT_CENTER = 32;//背景和目标控件的center对齐

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset(); // dp

    int getYOffset(); // dp
}

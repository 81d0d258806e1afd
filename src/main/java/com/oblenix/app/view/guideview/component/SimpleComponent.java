/*
 * Component with no custom view, since getView returns null. It is anchored below its target,
 * aligned with FIT_END and shifted 10 in y.
 */
package com.oblenix.app.view.guideview.component;

import android.view.LayoutInflater;
import android.view.View;

import com.oblenix.app.view.guideview.Component;

public class SimpleComponent implements Component {
    public SimpleComponent() {

    }
    @Override
    public View getView(LayoutInflater inflater) {
        return null; // 不需要自定义View就返回null
    }
    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM; // 推荐自定义背景显示在目标控件的底部
    }
    @Override
    public int getFitPosition() {
        return Component.FIT_END;
    }
    @Override
    public int getXOffset() { // 自定义背景基于默认位置x方向的偏移
        return 0; // 不偏移
    }

    @Override
    public int getYOffset() {
        // Offset is in dp per the Component contract, so the item sits 10 dp further along y.
        return 10;
    }
}

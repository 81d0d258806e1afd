/*
 * Arranges its children in a grid of fixed-size cells, set through setmCellWidth and
 * setmCellHeight, with 5 px between cells. onMeasure measures each child with the cell size as an
 * upper bound. It then sizes this view from a per-row count derived from the screen width.
 * onLayout recomputes the column count from the view's own width and walks the children in index
 * order, left to right, starting a new row when a row is full. Both passes read the cell fields,
 * so those should be set before the first layout.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.revise.DensityUtil;

/**
 * 内容: 自定义线性布局继承自LinearLayout. 按固定的单元格宽高将子视图逐行排列, 单元格之间间隔5像素.
 * 类名: AutoLinerLayout.java
 * 包名: com.oblenix.app.view
 */
public class AutoLinerLayout extends LinearLayout {

    private static final String TAG = "AutoLinerLayout";

    private int lines = 0;
    private int count = 0;

    private int mCellWidth;
    private int mCellHeight;
    
    /**
     * Chooses the margin subtracted from the screen width in onMeasure: 24 dp when true, 64 dp
     * otherwise.
     */
    private boolean isFullScreen;

    public AutoLinerLayout(Context context) {
        super(context);
    }

    public AutoLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmCellWidth(int mCellWidth) {
        this.mCellWidth = mCellWidth;
        requestLayout();
    }

    public void setmCellHeight(int mCellHeight) {
        this.mCellHeight = mCellHeight;
        requestLayout();
    }

    /**
     * Unlike the cell setters this does not request a layout, so a change shows only at the next
     * measure pass.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = mCellWidth;//单元格的宽度
        int itemHeight = mCellHeight;//单元格的高度

        // With no cell width set, no child is laid out in this pass.
        if (itemWidth == 0) return;

        // Columns come from this view's own width, for example 330 px with 100 px cells gives 3.
        // The 5 px gap between columns is counted, and at least one column is kept.
        int columns = (r - l + 5) / (itemWidth + 5);
        if (columns <= 0) {
            columns = 1;
        }
        Log.i(TAG, "=====columns=" + columns);

        int x = 0;
        int y = 0;
        int column = 0;

        int count = getChildCount();
        Log.i(TAG, "=====getChildCount()=" + count);

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            int cw = view.getMeasuredWidth();
            int ch = view.getMeasuredHeight();

            int cl = x + (itemWidth - cw) / 2;
            int ct = y + (itemHeight - ch) / 2;

            // Each child is placed at the top-left corner of its cell at its measured size, which
            // onMeasure capped at the cell size.
            view.layout(x, y, x + cw, y + ch);

            //一行排满后换到下一行
            if (column >= columns - 1) {
                x = 0;
                column = 0;
                y += itemHeight + 5;
            } else {
                column++;
                x += itemWidth + 5;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets a child be smaller than its cell but never larger.
        int childWidthMS = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
        int childHeightMS = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);

        int count = getChildCount();
        Log.i(TAG, "=====getChildCount()=" + count);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMS, childHeightMS);//按单元格大小测量子控件
        }
        int oneLineCount = 0;
        if (isFullScreen) {
        	// The per-row count comes from the screen width, not from this view's specs, so it can
        	// differ from the column count onLayout derives; the +5 on the cell width accounts for
        	// the gap.
        	oneLineCount = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 24)) / (mCellWidth + 5);
		}else {
			oneLineCount = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 64)) / (mCellWidth + 5);
		}
        
        Log.i(TAG, "=====totalWidth=" + (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 64)));
        Log.i(TAG, "=====oneLineCount=" + oneLineCount);
        Log.i(TAG, "=====width=" + (mCellWidth + 5));
        int lines;
        // Row count is a ceiling division: 7 children with 3 per row gives 7 / 3 = 2, plus 1 for
        // the remainder, so 3 rows. Fewer children than one row, no children, or a zero per-row
        // count all give 1 row.
        if (oneLineCount == 0 || count / oneLineCount == 0) {
            lines = 1;
        } else if (count % oneLineCount > 0) {
            lines = count / oneLineCount + 1;
        } else {
            lines = count / oneLineCount;
        }
        Log.i(TAG, "=====lines=" + lines);

        // Each line reserves a cell height plus 5 px, each cell a width plus 5 px, and resolveSize
        // lets the parent's specs cap both sizes.
        setMeasuredDimension(
                resolveSize((mCellWidth + 5) * count, widthMeasureSpec),
                resolveSize((mCellHeight + 5) * lines, heightMeasureSpec)
        );
    }
}

/*
 * Draws a filled line chart from a map of point index to y step, at the exact size given at
 * measure time. setData stores the map and a widened step count, then invalidates the view. onDraw
 * splits the height into yInv steps and the width into one interval more than there are points. It
 * fills the area under the line, draws the line with flat lead-in and lead-out segments, and puts
 * a circle on each point. mWidth and mHeight come from onMeasure, so exact sizes must be measured
 * before anything useful is drawn.
 */
package com.oblenix.app.view.revise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.stx.xhb.mylibrary.XBannerUtil;

import java.util.HashMap;

public class SimpleLineChart extends View {
    private static final String TAG = "SimpleLineChart";
    private int lineColor = Color.parseColor("#FF9966");
    private int circleColor = Color.parseColor("#FF9966");
    private int clicpColor = Color.parseColor("#F9E2C3");

    /**
     * Field initializers run after the View constructor returns, so getContext() already returns
     * the context here.
     */
    private float mStrokeWidth = XBannerUtil.dp2px(getContext(), 2);
    private float mPointRadius = XBannerUtil.dp2px(getContext(), 4);
    /**
     * Keys must run from 0 to size-1 with no gaps, and each value must be below yInv, because
     * onDraw looks up every key and uses its value as an index into yPoints.
     */
    private HashMap<Integer, Integer> mPointMap;

    private int mWidth;
    private int mHeight;
    private String mNoDataMsg = "no data";

    private int yInv = 50;
    private int xInv = 5;
    private int tempHeight;
    private Paint pointPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint clipPaint = new Paint();
    private Path path;

    public SimpleLineChart(Context context) {
        this(context, null);
    }

    public SimpleLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 宽度为wrap_content时抛出异常，要求设置精确尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e(TAG, "onMeasure: ========");
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            mWidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {//wrap_content
            throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
        }

        // Under UNSPECIFIED neither branch runs, so the last stored size is reported, which is 0
        // before any exact pass.
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Lifting the baseline by the point radius keeps a circle at step 0 inside the bottom
        // edge.
        tempHeight = (int) (mHeight - mPointRadius);//临时高度，去掉点半径大小
        pointPaint.setColor(circleColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(mStrokeWidth);

        clipPaint.setColor(clicpColor);
        clipPaint.setAntiAlias(true);

        // The paints are set up first; with no map or an empty map nothing is drawn.
        if (mPointMap == null || mPointMap.size() == 0) {
            return;
        }

            //y坐标刻度
            int[] yPoints = new int[yInv];
            //Y轴均分
        int yInterval;
        // The step height uses integer division: for mHeight 500 and yInv 10, yInterval is 50, and
        // a value v is drawn at tempHeight - v * 50.
        if (yInv != 0) {
            yInterval = mHeight / yInv;
        } else {
            yInterval = mHeight / 50;
        }
            for (int i = 0; i < yInv; i++) {
                yPoints[i] = i * yInterval;
            }

            //x坐标刻度
            xInv = mPointMap.size() + 1;
            // With 4 points, xInv is 5 and there are 6 x positions. The step is mWidth / xInv.
            int[] xPoints = new int[xInv + 1];//多1个点
            //X轴均分
            int xInterval = mWidth / xInv;
            // For mWidth 600 and 4 points, xInterval is 120 and the positions are 0, 120, 240,
            // 360, 480 and 600; the points use 120 to 480.
            for (int i = 0; i <= xInv; i++) {
                xPoints[i] = i * xInterval;
            }

            //绘制填充色
            path = new Path();
            // The fill runs from the bottom-left up to the first value, through each point at
            // xPoints[i + 1], flat to the right edge at the last value, then down and closed along
            // the bottom.
            path.moveTo(xPoints[0], mHeight); //点到地面
            path.lineTo(xPoints[0], tempHeight - yPoints[ mPointMap.get(0)]);
            for (int i = 0; i < xInv - 1; i++) {
                if (i >= 0 && i < xPoints.length - 1) {
                    path.lineTo(xPoints[i + 1], tempHeight - yPoints[ mPointMap.get(i)]);
                }
            }
            path.lineTo(xPoints[xInv], tempHeight - yPoints[ mPointMap.get(xInv - 2)]);
            path.lineTo(xPoints[xInv], mHeight);
            path.close();
            canvas.drawPath(path, clipPaint);

            //绘制line
            for (int i = 0; i < xInv; i++) {
                // With 4 points there are 5 segments: edge to point 0, point 0 to 1, 1 to 2, 2 to
                // 3, and point 3 to the edge. A single point gives two flat segments.
                if (i == 0) {    //起始段与第一个点持平
                    canvas.drawLine(xPoints[i], tempHeight - yPoints[ mPointMap.get(0)], xPoints[i + 1],
                           tempHeight - yPoints[ mPointMap.get(0)], linePaint);
                } else if (i == xInv - 1) {   //末段与最后一个点持平
                    canvas.drawLine(xPoints[i], tempHeight - yPoints[ mPointMap.get(xInv - 2)], xPoints[i + 1],
                            tempHeight - yPoints[ mPointMap.get(xInv - 2)], linePaint);
                } else {
                    canvas.drawLine(xPoints[i], tempHeight - yPoints[ mPointMap.get(i - 1)], xPoints[i + 1],
                            tempHeight - yPoints[ mPointMap.get(i)], linePaint);
                }
            }
            //绘制圆点
            for (int i = 0; i < xInv - 1; i++) {
                // Circles sit at xPoints[1] onward for keys 0 onward.
                canvas.drawCircle(xPoints[i + 1], tempHeight - yPoints[ mPointMap.get(i)], mPointRadius, pointPaint);
            }
    }

    /**
     * 设置表格数据
     *
     * @param points 点位的数据，从左到右依次对应各点的y刻度
     * @param yInv 表格y轴份数的参考值
     */
    public void setData(HashMap<Integer, Integer> points,int yInv) {
        // Widens the step count. By the 5/4 rule with integer division, 8 gives 10 and 4 gives 5;
        // 0 gives 5; and 1, 2 or 3 gain 3 to become 4, 5 or 6.
        if (yInv >= 4) {     //y轴份数放大为5/4倍
            this.yInv = yInv * 5 / 4;
        } else {
            if (yInv == 0) {
                this.yInv = 5;
            } else {
                this.yInv = yInv + 3;
            }

        }
        this.mPointMap = points;
        invalidate();
    }

    /**
     * 设置线条颜色
     *
     * @param color
     */
    public void setLineColor(int color) {
        // Only the line paint uses this colour; the circles keep circleColor.
        lineColor = color;
        invalidate();
    }
}

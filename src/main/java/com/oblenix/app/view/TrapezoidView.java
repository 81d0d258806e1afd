/*
 * Custom view that fills a four-cornered shape in a set colour on a white background. init reads
 * the corner x positions and vertical paddings from styled XML attributes. onDraw fills in
 * defaults for values left at 0 and draws the closed path. onMeasure uses 100px for any
 * wrap_content side. setViewbg changes the fill colour and triggers a redraw.
 */
package com.oblenix.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.oblenix.app.activity.R;

public class TrapezoidView extends View {
	/**
	 * Fill colour; with XML attributes it defaults to R.color.Red.
	 */
	private int mViewbg;
	private Paint mPaint;

	/**
	 * x positions in pixels of the top edge's ends; mTopPadding is the y of that edge.
	 */
	private float mTopLeft;
	private float mTopRight;
	private float mTopPadding;

	/**
	 * x positions of the bottom edge's ends; mBottomPadding is measured up from the view's bottom.
	 * mBottomLineWidth only feeds the default for mBottomRight.
	 */
	private float mBottomLeft;
	private float mBottomRight;
	private float mBottomPadding;
	private float mBottomLineWidth;

	public TrapezoidView(Context context) {
		super(context);
		init(null);
	}

	public TrapezoidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TrapezoidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void setViewbg(int color) {
		mViewbg = color;
		invalidate();
	}

	/**
	 * With null attrs, from the code constructor, every dimension stays 0 and mViewbg stays 0
	 * (transparent).
	 */
	private void init(AttributeSet attrs) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 设置画笔
		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.trapezoidView);
			// 背景颜色
			mViewbg = ta.getColor(R.styleable.trapezoidView_viewBackground, getContext().getResources().getColor(R.color.Red));
			//底部宽度
			mBottomLineWidth = ta.getDimension(R.styleable.trapezoidView_bottomLineWidth, 0);
			//底部左边进线点坐标
			mBottomLeft = ta.getDimension(R.styleable.trapezoidView_bottomLeft, 0);
			//底部右边进线点坐标
			mBottomRight = ta.getDimension(R.styleable.trapezoidView_bottomRight, 0);
			//顶部汇入线左边进线点坐标
			mTopLeft = ta.getDimension(R.styleable.trapezoidView_topLeft, 0);
			//顶部汇入线右边进线点坐标
			mTopRight = ta.getDimension(R.styleable.trapezoidView_topRight, 0);
			//顶部汇入线垂直坐标
			mTopPadding = ta.getDimension(R.styleable.trapezoidView_topPadding, 0);
			//底部层数按钮垂直坐标
			mBottomPadding = ta.getDimension(R.styleable.trapezoidView_bottomPadding, 0);
			// The TypedArray is recycled once every attribute has been read.
			ta.recycle();
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画梯形
		 */
		canvas.drawColor(android.graphics.Color.WHITE);
		// Stroke width 1 matters little here because the style is FILL.
		mPaint.setColor(mViewbg);
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.FILL);

		// Defaults are written back into the fields on the first draw, using the width at that
		// moment, and are not recomputed after a resize. Example: width 400 with all attributes 0
		// gives a bottom width of 300, mBottomRight = 0+300 = 300 and mTopRight = 400.
		mBottomLineWidth = (mBottomLineWidth == 0) ? (getWidth() / 4f * 3) : mBottomLineWidth;
		mBottomRight = (mBottomRight == 0) ? (mBottomLineWidth+mBottomLeft) : mBottomRight;
		mTopRight = (mTopRight == 0) ? getWidth() : mTopRight;
		
		Log.i("TrapezoidView", "===mTopLeft = " + mTopLeft + " , mTopPadding = " + mTopPadding);
		Log.i("TrapezoidView", "===mTopRight = " + mTopRight + " , mBottomRight = " + mBottomRight);
		
		Path path = new Path();
		path.reset();
		// The path goes top-left, top-right, bottom-right, bottom-left. With the example above and
		// height h, that is (0,top), (400,top), (300,h-bp), (0,h-bp).
		path.moveTo(mTopLeft, mTopPadding);// 左上角点坐标
		path.lineTo(mTopRight, mTopPadding);// 右上角点坐标
		path.lineTo(mBottomRight, getHeight() - mBottomPadding);// 右下角点坐标
		path.lineTo(mBottomLeft, getHeight() - mBottomPadding);// 左下角点坐标
		path.lineTo(mTopLeft, mTopPadding);// 回到起点
		path.close();
		canvas.drawPath(path, mPaint);
	}

	/**
	 * 宽或高为wrap_content（AT_MOST）时，使用默认尺寸100。
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets the size first, so it stands when neither side is AT_MOST. Only
		// AT_MOST sides are replaced. Example: width AT_MOST 500 and height EXACTLY 200 give
		// 100×200.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == MeasureSpec.AT_MOST
				&& heightMode == MeasureSpec.AT_MOST) {
			// 当wrap_content的时候必须要指定一个值为宽高
			setMeasuredDimension(100, 100);
		} else if (widthMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(100, heightSize);
		} else if (heightMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(widthSize, 100);
		}

	}
}

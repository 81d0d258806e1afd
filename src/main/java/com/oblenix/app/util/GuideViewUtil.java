package com.oblenix.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-visit guide: dims the screen except around the given views and shows a hint next to
 * them (a text with an arrow, or a guide picture). A tap anywhere removes it.
 */
public class GuideViewUtil {

	/** Dim colour over the rest of the screen. */
	private static final int DIM_COLOR = 0xB3000000;

	/**
	 * Highlights target and shows text with an arrow pointing at it, below it when it sits in the
	 * upper half of the screen, above it otherwise. A target scrolled off the screen is scrolled
	 * into view first; a target not shown gets no guide.
	 */
	public static void showGuideView(Activity activity, View target, String text) {
		if (!canShow(activity, target) || !target.isShown()) {
			return;
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		GuideLayer layer = new GuideLayer(activity, decor);
		target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
		layer.addTarget(target);
		RectF rect = layer.holes.get(0);

		LinearLayout hint = new LinearLayout(activity);
		hint.setOrientation(LinearLayout.VERTICAL);
		hint.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView arrow = new ImageView(activity);
		arrow.setImageResource(R.drawable.arrow_guide);
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int arrowSize = dp(activity, 40);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
		boolean below = rect.centerY() < decor.getHeight() / 2f;
		if (below) {
			hint.addView(arrow, arrowParams);
			hint.addView(textView);
		} else {
			hint.addView(textView);
			arrow.setRotation(180);
			hint.addView(arrow, arrowParams);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (below) {
			lp.gravity = Gravity.TOP;
			lp.topMargin = (int) rect.bottom + dp(activity, 4);
		} else {
			lp.gravity = Gravity.BOTTOM;
			lp.bottomMargin = decor.getHeight() - (int) rect.top + dp(activity, 4);
		}
		// Centre the hint under the target.
		int shift = (int) (rect.centerX() - decor.getWidth() / 2f);
		hint.setTranslationX(shift);
		layer.addView(hint, lp);
		decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Highlights three views and shows the guide picture guideRes under them (above them when
	 * they sit in the lower half of the screen).
	 */
	public static void showGuideView(Activity activity, View v1, View v2, View v3, int guideRes) {
		if (!canShow(activity, v1)) {
			return;
		}
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		GuideLayer layer = new GuideLayer(activity, decor);
		float top = Float.MAX_VALUE;
		float bottom = 0;
		for (View v : new View[] { v1, v2, v3 }) {
			if (v != null && v.getWidth() > 0) {
				RectF r = layer.addTarget(v);
				top = Math.min(top, r.top);
				bottom = Math.max(bottom, r.bottom);
			}
		}
		ImageView picture = new ImageView(activity);
		picture.setImageResource(guideRes);
		picture.setAdjustViewBounds(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (layer.holes.isEmpty()) {
			lp.gravity = Gravity.CENTER;
		} else if ((top + bottom) / 2f < decor.getHeight() / 2f) {
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			lp.topMargin = (int) bottom + dp(activity, 8);
		} else {
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			lp.bottomMargin = decor.getHeight() - (int) top + dp(activity, 8);
		}
		layer.addView(picture, lp);
		decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static boolean canShow(Activity activity, View target) {
		return activity != null && !activity.isFinishing() && target != null
				&& activity.getWindow() != null && activity.getWindow().getDecorView() instanceof ViewGroup;
	}

	private static int dp(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Full-screen layer that dims everything but its holes and removes itself when tapped.
	 */
	private static class GuideLayer extends FrameLayout {
		private final ViewGroup decor;
		private final List<RectF> holes = new ArrayList<RectF>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		private final float radius;

		GuideLayer(Context context, ViewGroup decor) {
			super(context);
			this.decor = decor;
			paint.setColor(DIM_COLOR);
			radius = dp(context, 6);
			setClickable(true);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GuideLayer.this.decor.removeView(GuideLayer.this);
				}
			});
		}

		/** Adds a hole around target (in decor coordinates, 4 dp wider) and returns it. */
		RectF addTarget(View target) {
			int[] loc = new int[2];
			int[] decorLoc = new int[2];
			target.getLocationInWindow(loc);
			decor.getLocationInWindow(decorLoc);
			int pad = dp(getContext(), 4);
			RectF rect = new RectF(loc[0] - decorLoc[0] - pad, loc[1] - decorLoc[1] - pad,
					loc[0] - decorLoc[0] + target.getWidth() + pad, loc[1] - decorLoc[1] + target.getHeight() + pad);
			holes.add(rect);
			return rect;
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			path.reset();
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			for (RectF hole : holes) {
				path.addRoundRect(hole, radius, radius, Path.Direction.CW);
			}
			canvas.drawPath(path, paint);
			super.dispatchDraw(canvas);
		}
	}
}

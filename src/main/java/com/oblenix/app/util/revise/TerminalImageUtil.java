package com.oblenix.app.util.revise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a notice's title and text onto the terminal (standby screen) picture template.
 */
public class TerminalImageUtil {

	/** Gap above the title, in dp. */
	private static final float TOP_DP = 32;
	/** Space kept free left and right of the title, in dp (each side). */
	private static final float TITLE_SIDE_DP = 8;

	/**
	 * Draws text in lines centred across bitmap, wrapped to the width less 8 dp on each side;
	 * the first line starts 32 dp from the top and each line is textSize high. Returns a new
	 * bitmap; null input gives null.
	 */
	public static Bitmap drawTextAutoLineToCenter(Context context, Bitmap bitmap, String text, int textSize,
			int color) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (text == null || text.length() == 0) {
			return result;
		}
		Canvas canvas = new Canvas(result);
		Paint paint = newPaint(textSize, color);
		int side = dp(context, TITLE_SIDE_DP);
		int top = dp(context, TOP_DP);
		List<String> lines = wrap(text, paint, result.getWidth() - side * 2);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			float x = (result.getWidth() - paint.measureText(line)) / 2f;
			// Baseline so the glyphs sit inside the line box of height textSize.
			float y = top + i * textSize + (textSize - (fm.descent - fm.ascent)) / 2f - fm.ascent;
			canvas.drawText(line, x, y, paint);
		}
		return result;
	}

	/**
	 * Draws text left-aligned onto bitmap, wrapped to the width less padding on each side, from
	 * topMargin down; line height is 1.5 x textSize. colorRes is a colour resource id. Returns a
	 * new bitmap; null input gives null.
	 */
	public static Bitmap drawTextToLeftAutoLine(Context context, Bitmap bitmap, String text, int textSize,
			int colorRes, int padding, int topMargin) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (text == null || text.length() == 0) {
			return result;
		}
		Canvas canvas = new Canvas(result);
		Paint paint = newPaint(textSize, context.getResources().getColor(colorRes));
		List<String> lines = wrap(text, paint, result.getWidth() - padding * 2);
		Rect bounds = new Rect();
		paint.getTextBounds("国", 0, 1, bounds);
		float lineHeight = textSize * 1.5f;
		for (int i = 0; i < lines.size(); i++) {
			float y = topMargin + i * lineHeight + bounds.height();
			if (y > result.getHeight()) {
				break;
			}
			canvas.drawText(lines.get(i), padding, y, paint);
		}
		return result;
	}

	private static Paint newPaint(int textSize, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSize);
		return paint;
	}

	/**
	 * Splits text into lines no wider than maxWidth, also breaking at line feeds.
	 */
	private static List<String> wrap(String text, Paint paint, int maxWidth) {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < paragraph.length(); i++) {
				char c = paragraph.charAt(i);
				if (line.length() > 0 && paint.measureText(line.toString() + c) > maxWidth) {
					lines.add(line.toString());
					line.setLength(0);
				}
				line.append(c);
			}
			lines.add(line.toString());
		}
		return lines;
	}

	private static int dp(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
}

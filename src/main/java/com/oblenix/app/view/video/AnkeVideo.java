package com.oblenix.app.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import cn.jzvd.JZVideoPlayer;

/**
 * The app's video player: the standard player (thumbnail, play button, title that acts as the back
 * link) with a "保存" button (id ankeSave) in the top right corner. Both the title and the save
 * button report their clicks to the screen when the screen is a View.OnClickListener.
 */
public class AnkeVideo extends JZVideoPlayer {
	public TextView saveTextView;

	public AnkeVideo(Context context) {
		this(context, null);
	}

	public AnkeVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		saveTextView = new TextView(context);
		saveTextView.setId(R.id.ankeSave);
		saveTextView.setText("保存");
		saveTextView.setTextColor(0xFFFFFFFF);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		saveTextView.setPadding(pad, pad, pad, pad);
		addView(saveTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		if (context instanceof View.OnClickListener) {
			saveTextView.setOnClickListener((View.OnClickListener) context);
		}
	}
}

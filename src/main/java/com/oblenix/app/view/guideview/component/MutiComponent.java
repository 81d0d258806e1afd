/*
 * Component whose view is a vertical LinearLayout with an optional white tip text above an image.
 * The image is either the given drawable or a default arrow. Anchor defaults to bottom and fit to
 * centre; both can be changed through setters, and both offsets are 0.
 */
package com.oblenix.app.view.guideview.component;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.view.guideview.Component;

public class MutiComponent implements Component {
    /**
     * -1 means no image was given. The String constructor leaves it at -1, and the int constructor
     * leaves tip null.
     */
    private int resId = -1;
    private int mAnchor = Component.ANCHOR_BOTTOM;
    private int mFit = Component.FIT_CENTER;
    private String tip;

    public MutiComponent(int resId) {
    	this.resId = resId;
    }
    
    public MutiComponent(String tip) {
    	this.tip = tip;
    }
    
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = new LinearLayout(inflater.getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(param);
        ll.removeAllViews();
        
        // TextUtils.isEmpty covers both null and "", so neither adds a text line.
        if (!TextUtils.isEmpty(tip)) {
        	TextView textView = new TextView(inflater.getContext());
        	textView.setText(tip);
        	textView.setTextColor(inflater.getContext().getResources().getColor(R.color.white));
        	// TextView.setTextSize(float) takes sp units.
        	textView.setTextSize(15);
        	// The top padding is DensityUtil.dip2px of 10, computed with the application context
        	// rather than the inflater's.
        	textView.setPadding(0, DensityUtil.dip2px(BaseApplication.getContext(), 10), 0, 0);
        	ll.addView(textView);
        }
        
        ImageView imageView = new ImageView(inflater.getContext());
        // Only positive ids are used; 0 or the default -1 fall back to R.drawable.arrow_guide.
        if (resId > 0) {
        	imageView.setImageResource(resId);
        } else {
        	imageView.setImageResource(R.drawable.arrow_guide);
        }
        ll.addView(imageView);

        return ll;
    }

    @Override
    public int getAnchor() {
        return mAnchor;
    }
    /**
     * Values are stored unchecked; callers should pass Component.ANCHOR_* constants.
     */
    public void setAnchor(int anchor){
         mAnchor=anchor;
    }

    @Override
    public int getFitPosition() {
        return mFit;
    }

    public void setFit(int fit){
        mFit=fit;
    }
    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}

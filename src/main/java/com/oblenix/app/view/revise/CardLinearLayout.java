/*
 * Compound LinearLayout that inflates card_linealayout into itself and applies the
 * CardLinearLayout XML attributes to the inflated image and text. Text, colour, size, top margin,
 * image and image size are read once in the two-argument constructor; setImageResource, setText
 * and getText change or read the views later. In edit mode nothing is inflated, so the attributes
 * are read but not applied.
 */
package com.oblenix.app.view.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;

@SuppressLint("NewApi")
public class CardLinearLayout extends LinearLayout{

    TextView mTextView;
    ImageView mImage;
    private String mText;
    private int mTextColor;
    private int mTextMarginTop;
    /**
     * Text size in pixels; the constructor replaces this initial value with the attribute, or with
     * 12 if the attribute is unset.
     */
    private int mTextSize = 12;
    private Drawable mDrawable;
    private int mImageWidth;
    private int mImageHeight;

    public CardLinearLayout(Context context) {
        this(context, null);
    }


    public CardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In a layout editor preview inflation is skipped, which leaves mImage and mTextView null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.card_linealayout, this, true);
            mImage = (ImageView) findViewById(R.id.imageview);
            mTextView = (TextView) findViewById(R.id.text);
        }
        // Defaults are opaque white text, 12px text, no margin and a 100x100px image.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardLinearLayout);
        mText = typedArray.getString(R.styleable.CardLinearLayout_cardText);
        mTextColor = typedArray.getColor(R.styleable.CardLinearLayout_cardTextColor, 0xffffffff);
        // getDimensionPixelOffset turns a value such as 14sp into whole pixels, and setTextSize
        // below uses COMPLEX_UNIT_PX, so the size is not scaled a second time.
        mTextSize = typedArray.getDimensionPixelOffset(R.styleable.CardLinearLayout_cardTextSize, 12);
        mTextMarginTop = typedArray.getDimensionPixelOffset(R.styleable.CardLinearLayout_cardTextMarginTop, 0);
        mImageWidth = typedArray.getDimensionPixelOffset(R.styleable.CardLinearLayout_cardImageWidth, 100);
        mImageHeight = typedArray.getDimensionPixelOffset(R.styleable.CardLinearLayout_cardImageHeight, 100);
        mDrawable = typedArray.getDrawable(R.styleable.CardLinearLayout_cardImage);
        if (!isInEditMode()) {
            mTextView.setText(mText);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
            Log.i("CardLinearLayout","====mTextSize="+mTextSize);
            mTextView.setTextColor(mTextColor);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, mTextMarginTop, 0, 0);
            mTextView.setLayoutParams(lp);

            mImage.setImageDrawable(mDrawable);
            // The image takes its size from the attributes and is centered.
            LayoutParams lp1 = new LayoutParams(mImageWidth, mImageHeight);
            lp1.gravity = Gravity.CENTER;
            mImage.setLayoutParams(lp1);
        }
        // Recycled after every attribute has been read, whether or not the views exist.
        typedArray.recycle();
    }

    /**
     * Guarded for edit mode; setText and getText are not guarded, so they need the inflated views.
     */
    public void setImageResource(int id) {
        if (mImage != null)
            mImage.setImageResource(id);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

}

/*
 * Makes one slice of a string clickable inside a TextView. textClick sets the text as a
 * SpannableString carrying a Clickable span over [start, end) and installs LinkMovementMethod so
 * taps reach the span. Clickable forwards the tap to the given listener and paints its range in a
 * color resource. updateDrawState does not call super, so only the color changes and the default
 * link underline is not drawn.
 */
package com.oblenix.app.util.revise;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;

//监听文本框点击事件
public class TextViewTextClickEventUtils {
    /**
     * textStr replaces whatever text the view had, and colorId is a color resource id, not a color
     * value.
     */
    public void textClick(TextView textView, View.OnClickListener listener, int start, int end, int colorId,String textStr) {
        //remove textview点击之后的高亮的背景色
        textView.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        SpannableString spannableInfo = new SpannableString(textStr);
        Clickable clickRegisterActivity = new Clickable(listener,colorId);
        //后面代表选中的文字范围
        spannableInfo.setSpan(clickRegisterActivity, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableInfo);
        // Without this movement method the ClickableSpan never receives taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private final int colorResId;

        public Clickable(View.OnClickListener l,int colorResId) {
            mListener = l;
            this.colorResId = colorResId;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
        //富文本高亮设置,自定义规则实现html中的<font color='red'>light</font>效果
        //可以对文本指定区域文字、下划线、颜色等进行编辑
        @Override
        public void updateDrawState(TextPaint ds) {
            // The resource is resolved through the application context on every redraw of the
            // span.
            ds.setColor(BaseApplication.getContext().getResources().getColor(colorResId));
        }
    }

}

/*
 * Recolors character ranges of a TextView by adding one ForegroundColorSpan per range to a
 * spannable copy of the text and setting it back. The setColor and setMultiColor methods rebuild
 * from getText().toString(), so any spans already on the view are dropped. The setColorImg
 * variants start from a caller-supplied SpannableString, keep its spans in the builder copy, and
 * add the colors on top. Each range is half-open [before, after) and must satisfy 0 ≤ before ≤
 * after ≤ length, or setSpan throws.
 */
package com.oblenix.app.util.revise;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewColorUtil {
    public static void setColor(TextView textView, int before, int after,int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // An after of 0 means "no range": coloring is skipped, but the text is still reset to
        // plain text below. Example: "Hello" with before 0 and after 3 colors "Hel".
        if (after!=0){
            spannableStringBuilder.setSpan(foregroundColorSpan, before, after,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableStringBuilder);
    }
    public static void setMultiColor(TextView textView, int before1, int after1,int color1,int before2,int after2,int color2) {
        SpannableString ss = new SpannableString(textView.getText().toString());
        // These overloads have no zero check; every range is applied as given.
        ss.setSpan(new ForegroundColorSpan(color1), before1,after1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color2), before2,after2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
    public static void setMultiColor(TextView textView, int before1, int after1,int color1,int before2,int after2,int color2,int before3,int after3,int color3) {
        SpannableString ss = new SpannableString(textView.getText().toString());
        ss.setSpan(new ForegroundColorSpan(color1), before1,after1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color2), before2,after2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color3), before3,after3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public static void setColorImg(TextView textView,SpannableString spanString, int before, int after,int color) {
        // The builder holds its own copy, so the caller's spanString is not changed by the added
        // color.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanString);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(foregroundColorSpan, before, after,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    public static void setColorImg(TextView textView,SpannableString spanString, int before1, int after1,int color1,int before2,int after2,int color2) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanString);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(color1);
        spannableStringBuilder.setSpan(foregroundColorSpan1, before1, after1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color2);
        // The second range is added to the same builder, so both colors appear in the one text set
        // below.
        spannableStringBuilder.setSpan(foregroundColorSpan2, before2, after2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }
}

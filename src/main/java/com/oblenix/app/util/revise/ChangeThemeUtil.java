/*
 * Sets a view's background to one of a fixed list of drawables chosen by index.
 */
package com.oblenix.app.util.revise;

import android.content.Context;
import android.view.View;

import com.oblenix.app.activity.R;

public class ChangeThemeUtil {

    private static int[] imgs = {
            R.drawable.me,

            R.drawable.skin_1,
            R.drawable.skin_2,
            R.drawable.skin_3,
            R.drawable.skin_4,
            R.drawable.skin_5,

            R.drawable.skin_snow,
            R.drawable.skin_flower,
            R.drawable.skin_island,
            R.drawable.skin_cartoon,
            R.drawable.skin_children,
            R.drawable.skin_fish,
            R.drawable.skin_cloud,
            R.drawable.skin_sky,

    };

    public static void setTheme(Context context, View v, int position){
        // Index 0 is R.drawable.me, 1 to 5 are skin_1 to skin_5, and 6 to 13 are the named skins.
        // Any position outside 0–13 throws ArrayIndexOutOfBoundsException.
        v.setBackgroundResource(imgs[position]);
    }
}

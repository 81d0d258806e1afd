/*
 * Offers one static entry point, startCrop, taking an Activity and a Uri.
 */
package com.oblenix.app.util.revise;

import android.app.Activity;
import android.net.Uri;

public class CropUtil {

    public static void startCrop(Activity context, Uri uri) {
    }
}

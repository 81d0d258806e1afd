/*
 * Copies text to the system clipboard as an unlabelled plain-text clip, using the application
 * context, and confirms with a toast.
 */
package com.oblenix.app.util.revise;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.util.ToastUtil;

public class CopyTextUtils {

    public static void copyText(String copiedText) {
        ClipboardManager clipboardManager = (ClipboardManager) BaseApplication
                .getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null; only the text itself is placed on the clipboard.
        ClipData clipData = ClipData.newPlainText(null, copiedText);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.showToast("复制成功");
    }
}

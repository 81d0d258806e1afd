/*
 * Builds share requests for QQ friends and Qzone from an article's title, summary, guid, image and
 * category flag. It can also check whether a QQ client is installed. Both share methods build the
 * same bundle fields: a clamped title, the summary, and a target URL picked by the flag. They
 * differ only in how the image is passed and which Tencent call sends it. The result of each share
 * goes to a new BaseUiListener built from the given context.
 */
package com.oblenix.app.qq;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Title:QQUtil
 *
 * Description:
 * QQ分享工具类
 */

public class QQUtil {

    /**
     * 判断是否安装QQ
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package and returns true as soon as one matches either QQ package
        // name, compared case-insensitively; a null list or no match gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = (pinfo.get(i)).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * QQ分享到好友
     */
    public static void shareToQFriend(final Context context, final Activity activity, Tencent mTencent, String title, String articleContent,
                                      String articleGuid, String articleImg, String mFlag){

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // A null or empty title becomes the fixed text "分享". A title over 255 characters keeps
        // only its first 255, so a 300-character title loses its last 45.
        String mtitle = "";
        if (TextUtils.isEmpty(title)){
            mtitle = "分享";
        }else{
            if (title.length() > 255){
                mtitle = title.substring(0 , 255);
            }else{
                mtitle = title;
            }

        }
        params.putString("title", mtitle);
        params.putString("summary",  articleContent);
        // mFlag must not be null, since equals is called on it. The study and diary flags share
        // one page. Any flag not listed here leaves targetUrl out of the bundle entirely.
        if (mFlag.equals("study") || mFlag.equals("diary")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/artic.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("speak")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/speak.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("news")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/news.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("recomd")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/recomd.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("community")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/parentarticle.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("childCare")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articcare.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("grassList")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articgrow.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("studyParent")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articparent.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("studyTeacher")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articteacher.aspx?guid=" + articleGuid);
        }
        // The friend share takes the image as a single string, unlike the Qzone share below.
        params.putString("imageUrl", articleImg);
        params.putString("appName",  "3A幼教助手");
        // The listener toasts the result and broadcasts action_share_success when QQ reports
        // completion.
        mTencent.shareToQQ(activity, params,new BaseUiListener(context));
    }

    /**
     * QQ分享到空间
     */
    public static void shareToQzone(final Context context, final Activity activity, Tencent mTencent, String title, String articleContent,
                                      String articleGuid, String articleImg, String mFlag){
        // Builds the title, summary and targetUrl exactly as shareToQFriend does, so a change to
        // the flag table or title rule must be made in both methods.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        String mtitle = "";
        if (TextUtils.isEmpty(title)){
            mtitle = "分享";
        }else{
            if (title.length() > 255){
                mtitle = title.substring(0 , 255);
            }else{
                mtitle = title;
            }

        }
        params.putString("title", mtitle);
        params.putString("summary",  articleContent);
        if (mFlag.equals("study") || mFlag.equals("diary")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/artic.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("speak")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/speak.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("news")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/news.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("recomd")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/recomd.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("community")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/parentarticle.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("childCare")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articcare.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("grassList")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articgrow.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("studyParent")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articparent.aspx?guid=" + articleGuid);
        }else if (mFlag.equals("studyTeacher")){
            params.putString("targetUrl",  "http://www.share-site.example/App4/share/articteacher.aspx?guid=" + articleGuid);
        }
        // Qzone expects the image as a string list, so the single articleImg is wrapped as a
        // one-element list; a null image is still added as that element.
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(articleImg);
        params.putStringArrayList("imageUrl", imgs);
        // The listener toasts the result and broadcasts action_share_success when QQ reports
        // completion.
        mTencent.shareToQzone(activity, params, new BaseUiListener(context));
    }
}

/*
 * Shares web pages to WeChat and checks whether the WeChat client is installed, all through one
 * static API handle. regToWx creates and registers that handle, and share and unregisterApp then
 * call it, so regToWx has to run first. share turns a content-type flag and article guid into a
 * share-page URL. It adds title, description and thumbnail, sends the request to a chat or the
 * timeline, and only shows a toast when no client is found.
 */
package com.oblenix.app.activity.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oblenix.app.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class WXUtil {
    /**
     * Null until regToWx runs; share and unregisterApp call methods on it directly.
     */
    private static IWXAPI api;
    
    public static void regToWx(Context context){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    /**
     * Walks the installed-package list and returns true on the first package named com.tencent.mm;
     * a null list or no match gives false.
     */
    public static boolean isWeixinAvilible(Context context) {  
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
        if (pinfo != null) {  
            for (int i = 0; i < pinfo.size(); i++) {  
                String pn = pinfo.get(i).packageName;  
                if (pn.equals("com.tencent.mm")) {  
                    return true;  
                }  
            }  
        }  
        return false;  
    }  
    
    public static void share(Context context,int flag,String articleGuid,String title,String articleContent,String articleImg,Bitmap thumb,String mFlag) {
    	if(isWeixinAvilible(context)){
    		WXWebpageObject webpage = new WXWebpageObject();
    		// mFlag must not be null. Study and diary share one page, and each other known flag
    		// has its own page. An unknown flag leaves webpageUrl unset.
    		if (mFlag.equals("study") || mFlag.equals("diary")) {
    			webpage.webpageUrl = "http://www.share-host.example/App4/share/artic.aspx?guid=" + articleGuid;
    		}else if (mFlag.equals("speak")) {
    			webpage.webpageUrl = "http://www.share-host.example/App4/share/speak.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("news")) {
				webpage.webpageUrl = "http://www.share-host.example/App4/share/news.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("recomd")) {
				webpage.webpageUrl = "http://www.share-host.example/App4/share/recomd.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("community")) {
				webpage.webpageUrl = "http://www.share-host.example/App4/share/parentarticle.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("childCare")) {
				webpage.webpageUrl = "http://www.share-host.example/App4/share/articcare.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("grassList")) {//翰林草
				webpage.webpageUrl = "http://www.share-host.example/App4/share/articgrow.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("studyParent")) {//学习资料(给家长)
				webpage.webpageUrl = "http://www.share-host.example/App4/share/articparent.aspx?guid=" + articleGuid;
			}else if (mFlag.equals("studyTeacher")) {//学习资料(给老师)
				webpage.webpageUrl = "http://www.share-host.example/App4/share/articteacher.aspx?guid=" + articleGuid;
			}
    		WXMediaMessage msg = new WXMediaMessage(webpage);
    		// A null or empty title falls back to the fixed default; a 300-character title is cut
    		// to its first 255 characters.
    		if (TextUtils.isEmpty(title)) {
    			msg.title ="分享";
			}else if (title.length() > 255) {
				msg.title = title.substring(0,255);
			}else {
    			msg.title = title;
			}
    		msg.description = articleContent;
    		msg.setThumbImage(thumb);
    		SendMessageToWX.Req req = new SendMessageToWX.Req();
    		req.transaction = buildTransaction("webpage");
    		req.message = msg;
    		// flag 0 sends to a chat session; any other value, such as 1, posts to the timeline.
    		req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
    		api.sendReq(req);
    	}else {
			ToastUtil.showToast("未安装微信客户端");
		}
    }
    
    /**
     * Builds the transaction id as the type plus the current milliseconds, so "webpage" gives
     * "webpage" followed by the clock digits; a null type gives the digits alone.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
    }
    
    /**
     * Calls the shared handle, so regToWx must have run before this.
     */
    public static void unregisterApp(){
        api.unregisterApp();
    }
}

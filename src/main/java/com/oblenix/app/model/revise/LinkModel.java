package com.oblenix.app.model.revise;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.IntegralParadiseLuckDrawActivity;
import com.oblenix.app.activity.IntegralParadisePlayTogetherActivity;
import com.oblenix.app.activity.IntegralParadiseQuizActivity;
import com.oblenix.app.activity.IntegralParadiseRedPacketActivity;
import com.oblenix.app.activity.ShopMallActivity;
import com.oblenix.app.activity.revise.ReviseActiviesEduQuesActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYoujiangActivity;
import com.oblenix.app.activity.revise.ReviseActiviesYuerActivity;
import com.oblenix.app.activity.revise.ReviseBabyShowActivity;
import com.oblenix.app.activity.revise.ReviseFeedbackActivity;
import com.oblenix.app.activity.revise.ReviseGetGiftActivity;
import com.oblenix.app.activity.revise.ReviseParentChildStoryActivity;
import com.oblenix.app.activity.revise.ReviseRankingActivity;
import com.oblenix.app.activity.revise.ReviseSignActivity;
import com.oblenix.app.activity.revise.ReviseWishActivity;
import com.oblenix.app.activity.revise.recruitment.SubmitPhoneNumberActivity;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.io.Serializable;

/**
 * 链接跳转类
 */
public class LinkModel implements Serializable {
	
	private static final long serialVersionUID = 7558764268900083489L;

	/**
	 * A null linkUrl throws NullPointerException at the first contains call.
	 */
	public static void insidePage(Context context, String linkUrl) {
		
		String myLinkUrl;
		if (linkUrl.contains("@")) {
			myLinkUrl = linkUrl.substring(0,linkUrl.indexOf("@"));
        } else {
        	myLinkUrl = linkUrl;
        }
		
		// Logs the cut code under the LinkModel tag on every call, whether it matches or not.
		Log.i("LinkModel", "myLinkUrl==" + myLinkUrl);
        // Each branch compares the whole cut code with equals, so a different case, extra spaces
        // or a trailing slash fail to match and nothing opens.
        if ("ak://djp".equals(myLinkUrl)) {

            // Each matching branch creates an explicit Intent for one activity class and starts it
            // directly, passing no extras.
            Intent intent = new Intent(context, ReviseGetGiftActivity.class);
            context.startActivity(intent);

        } else if ("ak://cdj".equals(myLinkUrl)) {

            Intent intent = new Intent(context, IntegralParadiseLuckDrawActivity.class);
            context.startActivity(intent);

        } else if ("ak://yqw".equals(myLinkUrl)) {

            Intent intent = new Intent(context, IntegralParadisePlayTogetherActivity.class);
            context.startActivity(intent);

        } else if ("ak://qwc".equals(myLinkUrl)) {

            Intent intent = new Intent(context, IntegralParadiseQuizActivity.class);
            context.startActivity(intent);

        } else if ("ak://qhb".equals(myLinkUrl)) {

            Intent intent = new Intent(context, IntegralParadiseRedPacketActivity.class);
            context.startActivity(intent);

        } else if ("ak://qfx".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseBabyShowActivity.class);
            context.startActivity(intent);

        } else if ("ak://yht".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseActiviesYuerActivity.class);
            context.startActivity(intent);

        } else if ("ak://ywd".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseActiviesEduQuesActivity.class);
            context.startActivity(intent);

        } else if ("ak://xyq".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseWishActivity.class);
            context.startActivity(intent);

        }else if ("ak://yjd".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseActiviesYoujiangActivity.class);
            context.startActivity(intent);

        }else if ("ak://mall".equals(myLinkUrl)) {
        	//诸葛统计
			if (linkUrl.contains("亲子顶部广告")) {
				// Source labels are searched in the full linkUrl, so the part after '@' still
				// counts; the first matching label wins, and a link with none records no event.
				ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("进入商城","亲子顶部广告");
			}else if (linkUrl.contains("积分乐园广告")) {
				ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("进入商城","积分乐园广告");
			}else if (linkUrl.contains("启动广告")) {
				ZhugeUtil.getInstance(BaseApplication.getContext()).ZhugeBuriedPoint("进入商城","启动广告");
			}
            // The shop opens whether or not an event was recorded.
            Intent intent = new Intent(context, ShopMallActivity.class);
            context.startActivity(intent);

        } else if ("ak://phb".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseRankingActivity.class);
            context.startActivity(intent);

        } else if ("ak://qd".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseSignActivity.class);
            context.startActivity(intent);

        } else if ("ak://cpfk".equals(myLinkUrl)) {

            Intent intent = new Intent(context, ReviseFeedbackActivity.class);
            context.startActivity(intent);

        } else if ("ak://qzgs".equals(myLinkUrl)) {
            Intent intent = new Intent(context, ReviseParentChildStoryActivity.class);
            context.startActivity(intent);
        } else if ("ak://3yy".equals(myLinkUrl)) {

            //暂不处理

        } else if ("ak://rcwq".equals(myLinkUrl) || "ak://rcwm".equals(myLinkUrl)) {

            // Both recruitment codes read the phone number saved in the "saveUser" preferences to
            // pick the entry screen.
            SharePreferenceUtil sp = new SharePreferenceUtil(context, "saveUser");
            String tel = sp.getTel();

            // The pattern accepts exactly 11 digits starting with 1: "12345678901" passes and
            // opens the web app, while a 10-digit or prefixed number fails and sends the user to
            // the phone-number form instead.
            if (tel.matches("^[1]\\d{10}$")) {
                Intent intent = new Intent(context, SDK_WebApp.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, SubmitPhoneNumberActivity.class);
                context.startActivity(intent);
            }

        }
	}
}

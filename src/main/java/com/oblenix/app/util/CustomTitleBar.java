/*
 * Installs a custom title layout on an activity and sets its title text. It wires a back button
 * that finishes the activity with RESULT_CANCELED and a refresh button that broadcasts
 * Constant.REFRESH_ACTION, then changes the bar's look when the saved role is PARENT. The activity
 * and preferences helper are held in static fields, so each call replaces those from the previous
 * one.
 */
package com.oblenix.app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.util.revise.RoleType;

public class CustomTitleBar {
    private static Activity mActivity;
    private static SharePreferenceUtil sp;

    public static void getTitleBar(final Activity activity, String name) {
        // A new preferences helper is made on each call from the SAVE_USER store; it is read at
        // the end to get the role.
        sp = new SharePreferenceUtil(activity, Constant.SAVE_USER);
        mActivity = activity;
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title);
        // The title layout also becomes the content view, which is why the findViewById calls
        // below find the title views.
        activity.setContentView(R.layout.custom_title);
        RelativeLayout titleLayout = (RelativeLayout) activity.findViewById(R.id.titleLayout);
        TextView customTitle = (TextView) activity.findViewById(R.id.customTitle);
        customTitle.setText(name);
        customTitle.setGravity(Gravity.CENTER_VERTICAL);

        Button title_bar_back = (Button) activity.findViewById(R.id.Custom_back);
        title_bar_back.setGravity(Gravity.CENTER_VERTICAL);
        title_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells a caller that started this activity for a result that
                // nothing was returned.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        });
        Button title_bar_refresh = (Button) activity.findViewById(R.id.btn_refresh);
        title_bar_refresh.setGravity(Gravity.CENTER_VERTICAL);
        title_bar_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the broadcast; the reload itself is up to whichever receivers are
                // registered for REFRESH_ACTION.
                activity.sendBroadcast(new Intent(Constant.REFRESH_ACTION));
            }
        });

        // The parent role gets an orange background and a "<返回" label; all other roles keep the layout's
        // defaults.
        if (sp.getRole() == RoleType.PARENT) {
            titleLayout.setBackgroundResource(R.color.orangeBG);
            title_bar_back.setText("<返回");
        }


    }

}

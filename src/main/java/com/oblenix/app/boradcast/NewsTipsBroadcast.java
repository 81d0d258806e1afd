/*
 * On every broadcast it builds a BeepManager for "MSG" and calls updatePrefs("MSG"), creating
 * fresh objects each time the receiver fires.
 */
package com.oblenix.app.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblenix.app.manager.BeepManager;
import com.oblenix.app.util.SharePreferenceUtil;

public class NewsTipsBroadcast extends BroadcastReceiver {

    private SharePreferenceUtil sp ;
    private BeepManager beepManager ;

	@Override
	public void onReceive(Context context, Intent intent) {
        sp = new SharePreferenceUtil(context, "saveUser") ;
        beepManager = new BeepManager(context, "MSG");
        beepManager.updatePrefs("MSG");
	}

}

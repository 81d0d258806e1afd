/*
 * Watches network changes and the minute tick. When an active network becomes available and there
 * is no live XMPP connection, it reconnects with the guid and password stored in "saveUser". When
 * the network is lost, it shows a toast. Every minute it checks that MessageService and
 * PingService are both running and starts MessageService if not. Reconnect results come back
 * through the handler, which restarts MessageService and broadcasts the new state. onStartCommand
 * does no work and only returns START_STICKY, so the system may recreate the service after killing
 * it.
 */
package com.oblenix.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.oblenix.app.util.Constant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.xmpp.XmppConnection;

import org.jivesoftware.smack.XMPPConnection;

import java.util.List;

/**
 * 掉线管理服务
 */
public class ReConnectService extends Service {

    private String TAG = "ReConnectService";
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private Context context;
    private SharePreferenceUtil sp;

    boolean isServiceRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        sp = new SharePreferenceUtil(context,"saveUser");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        // Both actions go to one receiver; it is unregistered in onDestroy.
        registerReceiver(reConnectionBroadcastReceiver, mFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(reConnectionBroadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.i(TAG, "网络状态改变");
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, which is treated the same
                // as an unavailable one.
                if (info != null && info.isAvailable()) {
                    Log.i(TAG, "=====网络已连接");
                    XMPPConnection connection = XmppConnection.getInstance().getConnection(0);
                    // The reconnect is skipped while a connected session exists, so repeated
                    // connectivity broadcasts do not open duplicate sessions.
                    if (connection == null || (connection != null && !connection.isConnected())) {
                        Log.i("ReConnectService", "网络正常，重连服务器");
                        XmppConnection.getInstance().reConnect(sp.getGuid(),sp.getPassword(),handler);
                    }
                } else {
                    Log.i(TAG, "=====网络已断开");
                    // The toast is posted through the handler, so it is shown on the thread that
                    // created the handler.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast(getApplicationContext(), "网络已断开");
                        }
                    });
                }

            }

            // Checked separately from the connectivity branch; an intent carries one action, so
            // only one branch runs per broadcast.
            if (action.equals(Intent.ACTION_TIME_TICK)){
                ActivityManager myManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> runningService = myManager
                        .getRunningServices(Integer.MAX_VALUE);
                int count = 0;
                for (int i = 0; i < runningService.size(); i++) {

                    if (runningService.get(i).service.getClassName().equals("com.oblenix.app.service.MessageService")) {
                        count++;
                    }
                    if (runningService.get(i).service.getClassName().equals("com.oblenix.app.service.PingService")) {
                        count++;
                    }
                }
                // If either MessageService or PingService is missing, only MessageService is
                // started; a missing PingService is not restarted here.
                if (count != 2) {
                    Log.i("PingService", "有服务断开，重启动服务");
                    startService();
                } else {
                    Log.i("PingService", "服务正常");
                }
            }
        }
    };

    public void startService() {
        startService(new Intent(this, MessageService.class));
    }

    /**
     * Message -1 restarts MessageService and broadcasts ONLINE_ACTION; -2 broadcasts only
     * RECONN_ACTION; other codes are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    startService();
                    sendBroadcast(new Intent(Constant.ONLINE_ACTION));
                    break;
                case -2:
                    sendBroadcast(new Intent(Constant.RECONN_ACTION));
                    break;
            }
        }

    };

}

/*
 * Keeps the XMPP session alive. Each start attaches a connection listener to the live connection,
 * or starts a reconnect if there is none. It also schedules a repeating wake-up alarm that sends
 * PingReceiver the current user's guid, at an interval chosen by sendPingTime. A minute-tick
 * receiver checks that ReConnectService and MessageService are both running and starts
 * MessageService if not. Connection errors stop MessageService, close the connection and broadcast
 * going offline; a "reset by peer" error also reconnects. Reconnect results come back through the
 * handler, which restarts MessageService and broadcasts the new state. onCreate must run before
 * onStartCommand, because it sets up am and sp.
 */
package com.oblenix.app.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.oblenix.app.util.Constant;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.xmpp.PingReceiver;
import com.oblenix.app.xmpp.XmppConnection;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import java.util.List;

/**
 *
 * Title:PingService
 *
 * Description:
 * Ping消息发送服务
 */

public class PingService extends Service{

    private String TAG = PingService.class.getSimpleName();

    private int pingTime;
    /**
     * Static, so it is shared across service instances; each addConnListener call overwrites it
     * with the connection current at that moment.
     */
    private static XMPPConnection con = null;
    private SharePreferenceUtil sp;

    boolean isServiceRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private AlarmManager am;
    private PendingIntent pendingIntent;
    private ConnectionListener connListener;

    @Override
    public void onCreate() {
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The "saveUser" preferences supply the guid and password used for the ping extra and for
        // every reconnect.
        sp = new SharePreferenceUtil(getApplicationContext(),"saveUser");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is delivered only to receivers registered at runtime, so this check
        // runs once a minute while the service exists; onDestroy unregisters it.
        registerReceiver(reConnectionBroadcastReceiver, mFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start attaches the listener to the current connection, replacing the earlier one.
        // If there is no live connection, it starts a reconnect instead.
        addConnListener();
        Intent i = new Intent(this, PingReceiver.class);
        //当前登录用户的Guid
        i.putExtra("userGuid",sp.getGuid());
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every start,
        // with its guid extra refreshed. As a result, setRepeating replaces the earlier alarm
        // instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first ping fires immediately. The interval is seconds times 1000: for example, a
        // pingCount of 30 gives 20 s, so the alarm repeats every 20000 ms. It is only recomputed
        // when the service is started again.
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), sendPingTime()*1000, pendingIntent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        System.out.println("销毁PingService");
        am.cancel(pendingIntent);
        unregisterReceiver(reConnectionBroadcastReceiver);
        super.onDestroy();
    }


    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_TICK)){
                ActivityManager myManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningServiceInfo> runningService = myManager
                        .getRunningServices(Integer.MAX_VALUE);
                // count reaches 2 only when both named services are found. If either one is
                // missing, MessageService is started; ReConnectService itself is never started
                // from here.
                int count = 0;
                for (int i = 0; i < runningService.size(); i++) {
                    if (runningService.get(i).service.getClassName().equals("com.oblenix.app.service.ReConnectService")) {
                        count++;
                    }
                    if (runningService.get(i).service.getClassName().equals("com.oblenix.app.service.MessageService")) {
                        count++;
                    }
                }
                if (count != 2) {
                    Log.i("PingService", "有服务断开，重启动服务");
                    startService();
                } else {
                    Log.i("PingService", "服务正常");
                }
            }
        }
    };

    /**
     * 根据请求次数，调整发送ping包的时间间隔
     * @return
     */
    public int sendPingTime(){
        // Interval tiers by Constant.pingCount: up to 20 gives 10 s, 21 to 50 gives 20 s, 51 to
        // 100 gives 30 s, and above 100 gives 40 s.
        if (Constant.pingCount <= 20){
            pingTime = 10;
        }else if (Constant.pingCount > 20 && Constant.pingCount <= 50){
            pingTime = 20;
        }else if (Constant.pingCount > 50 && Constant.pingCount <= 100){
            pingTime = 30;
        }else{
            pingTime = 40;
        }
        return pingTime;
    }

    /**
     * 掉线跟踪，掉线时再次重连
     */
    public void addConnListener(){
        con = XmppConnection.getInstance().getConnection(0);
        // The previous listener is removed first, so repeated starts leave only one listener on
        // this connection. An old listener stays on any earlier connection object that was
        // replaced.
        if (con != null && con.isConnected()) {
            if (connListener != null) {
                con.removeConnectionListener(connListener);
            }
            connListener = new ConnectionListener() {

                @Override
                public void connectionClosedOnError(Exception e) {
                    Log.i("ConnListenerService", "来自连接监听,conn非正常关闭:" + e.getMessage());
                    // Cases are chosen by the exception message text: "Connection timed out" only
                    // closes and goes offline, "Connection reset by peer" also reconnects, and any
                    // other error or a null message is only logged.
                    if (e.getMessage() != null && e.getMessage().contains("Connection timed out")) {
                        // 服务器超时
                        Log.i("ConnListenerService", "连接超时");
                        Log.i("ConnListenerService", con.isConnected()+"");
                        stopService(0);
                        XmppConnection.getInstance().closeConnection();
                        Intent offlineIntent = new Intent(Constant.OFFLINE_ACTION);
                        sendBroadcast(offlineIntent);
                    }else if(e.getMessage() != null && e.getMessage().contains("Connection reset by peer")){
                        // 服务端关闭
                        Log.i("ConnListenerService", "服务端关闭");
                        stopService(1);
                        XmppConnection.getInstance().closeConnection();
                        Intent offlineIntent = new Intent(Constant.OFFLINE_ACTION);
                        sendBroadcast(offlineIntent);
                        // The connection is checked again after closing, so a reconnect is
                        // requested only when none is live.
                        XMPPConnection connection = XmppConnection.getInstance().getConnection(0);
                        if (connection == null || (connection != null && !connection.isConnected())) {
                            Log.i("ReConnectService", "网络正常，重连服务器");
                            XmppConnection.getInstance().reConnect(sp.getGuid(),sp.getPassword(),handler);
                        }
                    }
                }

                @Override
                public void connectionClosed() {
                    Log.i("ConnListenerService", "来自连接监听,conn正常关闭");
                }
                @Override
                public void reconnectionFailed(Exception e) {
                }
                @Override
                public void reconnectingIn(int arg0) {

                }
                @Override
                public void reconnectionSuccessful() {
                }
            };
            con.addConnectionListener(connListener);
        }else{
            XmppConnection.getInstance().reConnect(sp.getGuid(), sp.getPassword(),handler);
        }
    }


    /**
     * Created when the service is constructed, so its messages are handled on that thread. Message
     * -1 restarts MessageService and broadcasts ONLINE_ACTION; -2 broadcasts only RECONN_ACTION;
     * other codes are ignored.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    startService();
                    Intent onlineIntent = new Intent(Constant.ONLINE_ACTION);
                    sendBroadcast(onlineIntent);
                    break;
                case -2:
                    sendBroadcast(new Intent(Constant.RECONN_ACTION));
                    break;
            }
        }

    };

    /**
     * Starting MessageService again while it is already running only calls its onStartCommand once
     * more.
     */
    public void startService(){
        startService(new Intent(this,MessageService.class));
    }

    public void stopService(int flag){
        stopService(new Intent(this,MessageService.class));
    }

}

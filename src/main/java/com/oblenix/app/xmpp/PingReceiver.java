package com.oblenix.app.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblenix.app.util.Constant;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Fired by PingService's repeating alarm: sends an XMPP ping (XEP-0199) to the server over the
 * logged-in connection so it stays open, and counts the ping in Constant.pingCount, which sets
 * the next interval.
 */
public class PingReceiver extends BroadcastReceiver {

	private static final String TAG = "PingReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		final String userGuid = intent.getStringExtra("userGuid");
		final XMPPConnection conn = XmppConnection.getInstance().getConnection(0);
		if (conn == null || !conn.isConnected() || !conn.isAuthenticated()) {
			Log.i(TAG, "no live connection for " + userGuid);
			return;
		}
		Constant.pingCount++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IQ ping = new IQ() {
						@Override
						public String getChildElementXML() {
							return "<ping xmlns=\"urn:xmpp:ping\"/>";
						}
					};
					ping.setType(IQ.Type.GET);
					ping.setTo(conn.getServiceName());
					conn.sendPacket(ping);
				} catch (Exception e) {
					Log.w(TAG, "ping failed", e);
				}
			}
		}).start();
	}
}

package com.oblenix.app.xmpp;

import android.os.Handler;
import android.util.Log;

import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Holds the one XMPP (Openfire) connection of the app, to DataConstant.SERVERIP on
 * Constant.PORT, and logs in again when the ping and reconnect services ask for it.
 */
public class XmppConnection {

	private static final String TAG = "XmppConnection";
	private static final XmppConnection INSTANCE = new XmppConnection();

	/** Read without the lock, so the main thread never waits for a connect in progress. */
	private volatile XMPPConnection connection;

	private XmppConnection() {
	}

	public static XmppConnection getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the current connection. With flag 0 it is returned as it is (null when none was
	 * opened); with any other flag a new, not yet logged-in connection is opened when there is
	 * no connected one. Opening blocks, so it must not run on the main thread.
	 */
	public XMPPConnection getConnection(int flag) {
		if (flag != 0) {
			synchronized (this) {
				if (connection == null || !connection.isConnected()) {
					openConnection();
				}
			}
		}
		return connection;
	}

	/** Disconnects and forgets the current connection. */
	public synchronized void closeConnection() {
		if (connection != null) {
			try {
				if (connection.isConnected()) {
					connection.disconnect();
				}
			} catch (Exception e) {
				Log.w(TAG, "disconnect failed", e);
			}
			connection = null;
		}
	}

	/**
	 * On a worker thread: drops the old connection, connects and logs in as user with password.
	 * Then handler gets what -1 on success or -2 on failure.
	 */
	public void reConnect(final String user, final String password, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				synchronized (XmppConnection.this) {
					closeConnection();
					if (user != null && user.length() > 0 && openConnection()) {
						try {
							connection.login(user, password == null ? "" : password);
							ok = connection.isAuthenticated();
						} catch (XMPPException e) {
							Log.w(TAG, "login failed", e);
						} catch (IllegalStateException e) {
							Log.w(TAG, "login failed", e);
						}
					}
				}
				if (handler != null) {
					handler.sendEmptyMessage(ok ? -1 : -2);
				}
			}
		}).start();
	}

	/** Opens a new connection; true when it is connected. */
	private synchronized boolean openConnection() {
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(DataConstant.SERVERIP, Constant.PORT);
			config.setReconnectionAllowed(false);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSendPresence(true);
			XMPPConnection conn = new XMPPConnection(config);
			conn.connect();
			connection = conn;
			return conn.isConnected();
		} catch (XMPPException e) {
			Log.w(TAG, "connect failed", e);
		} catch (Exception e) {
			Log.w(TAG, "connect failed", e);
		}
		connection = null;
		return false;
	}
}

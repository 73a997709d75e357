// Stand-in for the NetEase IM SDK's service connector (com.netease.nimlib.ipc.ServiceConnector): binds
// NimService and reports the binder to its listener. A null binder (no service behind the bind) is
// not reported, so calls stay queued instead of failing.
package com.netease.nimlib.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnector implements ServiceConnection {
	private final Context context;
	private final Intent intent;
	ConnectionListener listener;
	IBinder remoteBinder;
	private boolean bound;
	private boolean connected;

	public ServiceConnector(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	/** Binds unless a bind is already under way or alive; a binder that died is bound anew. */
	public synchronized void connect() {
		if (bound) {
			if (remoteBinder != null || !connected) {
				return;
			}
			context.unbindService(this);
			bound = false;
		}
		connected = false;
		bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (binder == null) {
			return;
		}
		synchronized (this) {
			remoteBinder = binder;
			connected = true;
		}
		if (listener != null) {
			listener.onConnected(true);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		synchronized (this) {
			remoteBinder = null;
		}
		if (listener != null) {
			listener.onConnected(false);
		}
	}

	public interface ConnectionListener {
		void onConnected(boolean isConnected);
	}
}

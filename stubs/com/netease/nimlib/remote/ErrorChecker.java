// Stand-in for the NetEase IM SDK's send-error check (com.netease.nimlib.remote.ErrorChecker).
package com.netease.nimlib.remote;

import android.os.RemoteException;

public final class ErrorChecker {
	/** A binder failure other than a dead object (handled by the caller) is worth another try. */
	public static boolean shouldRetry(Exception e) {
		return e instanceof RemoteException;
	}
}

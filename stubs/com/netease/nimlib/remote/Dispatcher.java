// Stand-in for the NetEase IM SDK's local call handler (com.netease.nimlib.remote.Dispatcher).
package com.netease.nimlib.remote;

public interface Dispatcher {
	/** name is the method part of "Service/method"; true when the call was handled here. */
	boolean dispatchObserve(String name, RemoteCall remoteCall);
}

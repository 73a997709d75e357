// Stand-in for the NetEase IM SDK's tracked call (com.netease.nimlib.remote.PendingCall): the future
// handed back for an asynchronous call; it answers the RequestCallback once the call is finished,
// also when the callback is set after that.
package com.netease.nimlib.remote;

import com.netease.nimlib.ipc.RequestDispatcher;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class PendingCall implements AbortableFuture<Object> {
	public final RemoteCall remoteCall;
	private RequestCallback<Object> callback;
	private boolean finished;

	public PendingCall(RemoteCall remoteCall) {
		this.remoteCall = remoteCall;
	}

	@Override
	public synchronized void setCallback(RequestCallback<Object> callback) {
		this.callback = callback;
		if (finished) {
			deliver();
		}
	}

	@Override
	public boolean abort() {
		RequestDispatcher dispatcher = RequestDispatcher.instance;
		return dispatcher != null && dispatcher.cancel(remoteCall);
	}

	/** Called by FinishTask on the main looper. */
	public synchronized void finish() {
		finished = true;
		deliver();
	}

	private void deliver() {
		RequestCallback<Object> cb = callback;
		if (cb == null) {
			return;
		}
		callback = null;
		if (remoteCall.reply.value instanceof Throwable && remoteCall.reply.code != 200) {
			cb.onException((Throwable) remoteCall.reply.value);
		} else if (remoteCall.reply.code == 200) {
			cb.onSuccess(remoteCall.reply.value);
		} else {
			cb.onFailed(remoteCall.reply.code);
		}
	}
}

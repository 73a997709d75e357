// Stand-in for the NetEase IM SDK's completion task (com.netease.nimlib.ipc.FinishTask): run on the
// dispatcher's handler, it answers the call's RequestCallback.
package com.netease.nimlib.ipc;

import com.netease.nimlib.remote.PendingCall;

final class FinishTask implements Runnable {
	private final RequestDispatcher dispatcher;
	private final PendingCall call;

	FinishTask(RequestDispatcher dispatcher, PendingCall call) {
		this.dispatcher = dispatcher;
		this.call = call;
	}

	@Override
	public void run() {
		call.finish();
	}
}

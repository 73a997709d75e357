// Stand-in for the NetEase IM SDK's push task (com.netease.nimlib.ipc.PushTask): run on the
// dispatcher's handler, it hands a pushed call to the observers registered for its name.
package com.netease.nimlib.ipc;

import com.netease.nimlib.remote.RemoteCall;

final class PushTask implements Runnable {
	private final RequestDispatcher dispatcher;
	private final RemoteCall call;

	PushTask(RequestDispatcher dispatcher, RemoteCall call) {
		this.dispatcher = dispatcher;
		this.call = call;
	}

	@Override
	public void run() {
		dispatcher.observers.notifyObservers(call);
	}
}

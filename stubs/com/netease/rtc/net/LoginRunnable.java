// Stand-in for the video SDK's login event (com.netease.rtc.net.LoginRunnable): reports the login
// result on the main thread, like its sibling runnables; skipped if no listener is set.
package com.netease.rtc.net;

final class LoginRunnable implements Runnable {
	final NetEngine engine;
	final int result;

	LoginRunnable(NetEngine engine, int result) {
		this.engine = engine;
		this.result = result;
	}

	@Override
	public final void run() {
		if (engine.listener != null) {
			engine.listener.onLogin(result);
		}
	}
}

/*
 * Posted by cb_user_leave. On the main thread it passes the client id and the reason, in that
 * order, to onUserLeave when a listener exists.
 */
package com.netease.rtc.net;

final class UserLeaveRunnable implements Runnable {
    final NetEngine engine;
    final long clientId;
    final int reason;

    UserLeaveRunnable(NetEngine engine, long clientId, int reason) {
        this.engine = engine;
        this.clientId = clientId;
        this.reason = reason;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onUserLeave(clientId, reason);
        }
    }
}

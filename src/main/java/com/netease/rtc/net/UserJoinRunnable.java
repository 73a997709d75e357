/*
 * Posted by cb_user_join. On the main thread it passes the stored client id to onUserJoin if a
 * listener is set.
 */
package com.netease.rtc.net;

final class UserJoinRunnable implements Runnable {
    final NetEngine engine;
    final long clientId;

    UserJoinRunnable(NetEngine engine, long clientId) {
        this.engine = engine;
        this.clientId = clientId;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onUserJoin(clientId);
        }
    }
}

/*
 * Posted by cb_server_disconnected. On the main thread it calls onServerDisconnected when a
 * listener is present.
 */
package com.netease.rtc.net;

final class ServerDisconnectedRunnable implements Runnable {
    final NetEngine engine;

    ServerDisconnectedRunnable(NetEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onServerDisconnected();
        }
    }
}

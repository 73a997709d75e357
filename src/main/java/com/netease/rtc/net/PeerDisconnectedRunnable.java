/*
 * Posted by cb_peer_disconnected. On the main thread it calls onPeerDisconnected when a listener
 * is present.
 */
package com.netease.rtc.net;

final class PeerDisconnectedRunnable implements Runnable {
    final NetEngine engine;

    PeerDisconnectedRunnable(NetEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onPeerDisconnected();
        }
    }
}

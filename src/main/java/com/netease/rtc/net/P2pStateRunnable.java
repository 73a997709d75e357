/*
 * Posted by cb_p2p_state. On the main thread it hands the stored state to onP2pState if a listener
 * is set.
 */
package com.netease.rtc.net;

final class P2pStateRunnable implements Runnable {
    final NetEngine engine;
    final int state;

    P2pStateRunnable(NetEngine engine, int state) {
        this.engine = engine;
        this.state = state;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onP2pState(state);
        }
    }
}

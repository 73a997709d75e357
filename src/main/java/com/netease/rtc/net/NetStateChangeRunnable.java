package com.netease.rtc.net;

/**
 * state holds the native update_seq and quality holds the second value. Both go to
 * onNetStateChange in that order.
 */
final class NetStateChangeRunnable implements Runnable {
    final NetEngine engine;
    final int state;
    final int quality;

    NetStateChangeRunnable(NetEngine engine, int state, int quality) {
        this.engine = engine;
        this.state = state;
        this.quality = quality;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onNetStateChange(state, quality);
        }
    }
}

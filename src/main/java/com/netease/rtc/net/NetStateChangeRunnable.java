package com.netease.rtc.net;

/**
 * updateSeq holds the native update_seq and quality holds the second value. Both go to
 * onNetStateChange in that order.
 */
final class NetStateChangeRunnable implements Runnable {
    final NetEngine engine;
    final int updateSeq;
    final int quality;

    NetStateChangeRunnable(NetEngine engine, int updateSeq, int quality) {
        this.engine = engine;
        this.updateSeq = updateSeq;
        this.quality = quality;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onNetStateChange(updateSeq, quality);
        }
    }
}

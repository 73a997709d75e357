/*
 * Posted by cb_other_net_change. On the main thread it passes the stored network type to
 * onOtherNetChange when a listener is present.
 */
package com.netease.rtc.net;

final class OtherNetChangeRunnable implements Runnable {
    final NetEngine engine;
    final int netType;

    OtherNetChangeRunnable(NetEngine engine, int netType) {
        this.engine = engine;
        this.netType = netType;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onOtherNetChange(netType);
        }
    }
}

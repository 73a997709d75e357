/*
 * Carries a native connect result onto the main thread. There, run hands the rtc_parameter to the
 * engine's listener if one is set.
 */
package com.netease.rtc.net;

final class ConnectedRunnable implements Runnable {
    final NetEngine engine;
    final rtc_parameter params;

    ConnectedRunnable(NetEngine engine, rtc_parameter params) {
        this.engine = engine;
        this.params = params;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onConnected(params);
        }
    }
}

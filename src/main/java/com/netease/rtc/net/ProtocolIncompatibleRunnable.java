package com.netease.rtc.net;

/**
 * version holds the code from cb_protocal_incompatible, passed on unchanged.
 */
final class ProtocolIncompatibleRunnable implements Runnable {
    final NetEngine engine;
    final int version;

    ProtocolIncompatibleRunnable(NetEngine engine, int version) {
        this.engine = engine;
        this.version = version;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onProtocolIncompatible(version);
        }
    }
}

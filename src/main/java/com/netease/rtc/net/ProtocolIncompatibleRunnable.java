/*
 * Posted by NetEngine.cb_protocal_incompatible so that onProtocolIncompatible runs on the main
 * thread. With no listener set, the event is dropped.
 */
package com.netease.rtc.net;

/**
 * code holds the code from cb_protocal_incompatible, passed on unchanged.
 */
final class ProtocolIncompatibleRunnable implements Runnable {
    final NetEngine engine;
    final int code;

    ProtocolIncompatibleRunnable(NetEngine engine, int code) {
        this.engine = engine;
        this.code = code;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onProtocolIncompatible(code);
        }
    }
}

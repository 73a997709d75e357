/*
 * Runs on the main thread once the native logout has finished. It marks logoutFinished and, if
 * needDispose was set beforehand, calls NetEngine.uninit to tear the native library down.
 */
package com.netease.rtc.net;

import com.netease.rtc.trace.OrcTrace;

final class LogoutFinishRunnable implements Runnable{
    final NetEngine engine;

    LogoutFinishRunnable(NetEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        OrcTrace.info("NetEngine_Java", "logout finish");
        engine.logoutFinished = true;
        if (engine.needDispose) {
            OrcTrace.info("NetEngine_Java", "logout finish -> need dispose");
            NetEngine.uninit();
        }
    }
}

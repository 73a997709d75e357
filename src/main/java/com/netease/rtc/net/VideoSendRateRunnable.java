/*
 * Posted by cb_video_sendrate_change. On the main thread it gives the rate to
 * onVideoSendRateChange and ignores the int returned.
 */
package com.netease.rtc.net;

final class VideoSendRateRunnable implements Runnable {
    final NetEngine engine;
    final int rate;

    VideoSendRateRunnable(NetEngine engine, int rate) {
        this.engine = engine;
        this.rate = rate;
    }

    @Override
    public final void run() {
        if (engine.listener != null) {
            engine.listener.onVideoSendRateChange(rate);
        }
    }
}

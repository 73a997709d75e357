// Stand-in for the video SDK's sender monitor (com.netease.rtc.video.SenderMonitorTask): once a second
// while sending, it widens the minimum frame interval to the average encode time (never below 66 ms),
// restarts the rate window when the interval changes, and posts itself again.
package com.netease.rtc.video;

final class SenderMonitorTask implements Runnable {
	private final VideoStreamManager.VideoSender sender;

	SenderMonitorTask(VideoStreamManager.VideoSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		if (!sender.sending.get()) {
			return;
		}
		int average = sender.getAverageEncodeTime();
		if (average > 0) {
			int interval = Math.max(66, average);
			if (interval != sender.minFrameInterval) {
				sender.minFrameInterval = interval;
				sender.resetWindow = true;
			}
		}
		sender.getOuter().handler.postDelayed(this, 1000L);
	}
}

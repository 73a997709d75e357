// Stand-in for the video SDK's audio/video sync hook (com.netease.rtc.video.jitter.FrameSync): with no
// audio pipeline to sync to, the decoded frame passes through unchanged.
package com.netease.rtc.video.jitter;

public final class FrameSync {
	public final int seq;
	public final DecodedFrame frame;

	public FrameSync(int seq, DecodedFrame frame) {
		this.seq = seq;
		this.frame = frame;
	}
}

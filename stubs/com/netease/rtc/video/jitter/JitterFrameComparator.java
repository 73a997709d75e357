// Stand-in for the video SDK's frame order (com.netease.rtc.video.jitter.JitterFrameComparator):
// ascending sequence number.
package com.netease.rtc.video.jitter;

import java.util.Comparator;

final class JitterFrameComparator implements Comparator<JitterFrame> {
	private final JitterBuffer buffer;

	JitterFrameComparator(JitterBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public int compare(JitterFrame a, JitterFrame b) {
		return Integer.compare(a.seq, b.seq);
	}
}

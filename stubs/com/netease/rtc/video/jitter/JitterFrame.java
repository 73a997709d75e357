// Stand-in for the video SDK's queued frame (com.netease.rtc.video.jitter.JitterFrame): one received
// packet (20-byte header + payload) with its sequence number.
package com.netease.rtc.video.jitter;

public final class JitterFrame {
	public int seq;
	public long timestamp;
	public int length;
	public int width;
	public int height;
	public byte[] data;
	public boolean keyFrame;
}

// Stand-in for the video SDK's decoded frame (com.netease.rtc.video.jitter.DecodedFrame).
package com.netease.rtc.video.jitter;

public final class DecodedFrame {
	public int width;
	public int height;
	public long timestamp;
	public byte[] data;
}

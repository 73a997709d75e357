// Stand-in for the video SDK's captured frame (com.netease.rtc.video.jitter.RawFrame).
package com.netease.rtc.video.jitter;

public final class RawFrame {
	public int width;
	public int height;
	public long timestamp;
	public byte[] data;
}

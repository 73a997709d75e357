// Stand-in for the video SDK's capture size (com.netease.rtc.video.render.VideoSize).
package com.netease.rtc.video.render;

public final class VideoSize {
	public int width;
	public int height;
	public int fps;

	public VideoSize() {
	}

	public VideoSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.fps = 15;
	}
}

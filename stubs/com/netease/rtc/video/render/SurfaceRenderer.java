// Stand-in for the video SDK's GL renderer (com.netease.rtc.video.render.SurfaceRenderer): it keeps the
// frame buffer its callers fill; it draws nothing (no GL).
package com.netease.rtc.video.render;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public final class SurfaceRenderer {
	private final SurfaceView view;
	public ByteBuffer buffer;

	public SurfaceRenderer(SurfaceView view) {
		this.view = view;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	/** A buffer for a w x h frame (2 bytes per pixel at most), emptied for the caller to fill. */
	public synchronized ByteBuffer prepareBuffer(int width, int height, int rotation) {
		int size = width * height * 2;
		if (buffer == null || buffer.capacity() < size) {
			buffer = ByteBuffer.allocate(size);
		}
		buffer.clear();
		return buffer;
	}

	public void requestRender() {
	}

	public synchronized void release() {
		buffer = null;
	}
}

package com.netease.rtc.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the video SDK's native codec behind VideoEngineNative: no codec at all. The engine
 * handle is a dummy, and a frame to decode is copied through unchanged, its header timestamp noted in
 * {@link #decoded}. The other natives stay Robolectric's no-ops (instrumentedPackages com.netease.rtc).
 */
@Implements(VideoEngineNative.class)
public class ShadowVideoEngineNative {
	/** Header timestamps of the frames handed to the decoder, in order. */
	public static final List<Long> decoded = Collections.synchronizedList(new ArrayList<>());

	@Implementation
	protected long create() {
		return 1L;
	}

	/** Called as (packet, header length, payload length, output, output length, width, height). */
	@Implementation
	protected int remoteFrameToRender(byte[] frame, int offset, int length, byte[] output, int outputLength, int width, int height) {
		long timestamp = 0;
		for (int i = 11; i >= 4; i--) {
			timestamp = timestamp << 8 | (frame[i] & 0xFF);
		}
		decoded.add(timestamp);
		System.arraycopy(frame, offset, output, 0, Math.min(length, outputLength));
		return length;
	}
}

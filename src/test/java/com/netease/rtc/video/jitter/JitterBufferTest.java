/*
 * Checks JitterBuffer's release order on Robolectric's main looper. Frames are put straight into
 * its queue, which is kept sorted by its comparator, and pulled with next(). A seq gap makes
 * next() return null until the main looper has advanced by the timestamp distance to the next key
 * frame, and nothing is released before a key frame.
 */
package com.netease.rtc.video.jitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JitterBufferTest {

	/** Queues a frame the way VideoStreamManager's receiver does (sorted, key frames counted). */
	private static void add(JitterBuffer buffer, int seq, long timestamp, boolean key) {
		JitterFrame frame = new JitterFrame();
		frame.seq = seq;
		frame.timestamp = timestamp;
		frame.keyFrame = key;
		buffer.queue.add(frame);
		// Re-sorting after each insert puts adds made out of order, such as seq 2 before seq 1,
		// into comparator order.
		Collections.sort(buffer.queue, buffer.comparator);
		if (key) {
			buffer.keyCount++;
		}
	}

	@Test
	public void framesComeOutInSeqOrderAndAGapJumpsToTheNextKeyFrameInTime() {
		JitterBuffer buffer = new JitterBuffer();
		add(buffer, 0, 1000, true);
		add(buffer, 2, 1080, false);
		add(buffer, 1, 1040, false);
		add(buffer, 5, 1200, true);
		add(buffer, 6, 1240, false);
		// The buffer is unpaused by hand before pulling; once drained it turns paused again.
		buffer.paused = false;

		assertEquals(0, buffer.next().seq);
		assertEquals(1, buffer.next().seq);
		assertEquals(2, buffer.next().seq);
		// seq 3 and 4 are missing: the key frame 5 is 120 ms later than frame 2
		assertNull(buffer.next());
		// Advancing by 120 ms, which is 1200 minus 1080, lets the wait for key frame 5 elapse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
		assertEquals(5, buffer.next().seq);
		assertEquals(6, buffer.next().seq);
		assertNull(buffer.next());
		assertTrue(buffer.paused);
	}

	@Test
	public void outputStartsOnlyAtAKeyFrame() {
		JitterBuffer buffer = new JitterBuffer();
		add(buffer, 3, 1000, false);
		add(buffer, 4, 1040, true);
		buffer.paused = false;

		// The first call gives nothing for the non-key head seq 3; the next one returns key frame
		// 4.
		assertNull(buffer.next());
		assertEquals(4, buffer.next().seq);
	}
}

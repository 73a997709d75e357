/*
 * Orders received video frames for playback and hands them out one at a time under a single lock.
 * Output may only begin with a key frame. After that, next returns the frame whose seq equals
 * nextSeq. If that frame is absent but a key frame is queued, next jumps ahead to the key frame
 * once elapsed real time has caught up with the timestamp gap. queue, keyCount and paused are
 * public fields, and keyCount must match the number of key frames in the queue.
 */
package com.netease.rtc.video.jitter;

import android.os.SystemClock;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public final class JitterBuffer
{
  public boolean paused;
  public long nextSeq;
  public int maxSize;
  public int keyCount;
  public final Comparator<JitterFrame> comparator = new JitterFrameComparator(this);
  public LinkedList<JitterFrame> queue;
  public final ReentrantLock lock;
  private boolean started = false;
  /**
   * Wall-clock time and frame timestamp of the last returned frame; both are used to pace
   * skip-ahead.
   */
  private long lastPollTime = -1L;
  private long lastTimestamp = -1L;
  
  public JitterBuffer()
  {
    this.paused = true;
    this.nextSeq = -1L;
    this.keyCount = 0;
    this.queue = new LinkedList<>();
    this.lock = new ReentrantLock();
    this.maxSize = 30;
  }
  
  public final void clear()
  {
    this.lock.lock();
    try
    {
      this.queue.clear();
    }
    finally
    {
      this.lock.unlock();
    }
  }
  
  public final JitterFrame next()
  {
    this.lock.lock();
    try
    {
      // While paused nothing is returned. An empty queue sets paused, so output stays stopped
      // until paused is cleared again.
      if (this.paused) {
        return null;
      }    
      if (this.queue.size() == 0)
      {
        this.paused = true;
        return null;
      }
      JitterFrame jitter;
      if (!this.started)
      {
        jitter = null;
        if (this.keyCount == 0) {
          return jitter;
        }    
        // Before start the head is removed even when it is not a key frame, so leading non-key
        // frames are discarded one per call.
        JitterFrame jitterKey = this.queue.poll();
        if ((jitterKey == null) || (!jitterKey.keyFrame)) {
            return jitter;
        }    
        this.started = true;
        this.nextSeq = (jitterKey.seq + 1L);
        this.lastPollTime = SystemClock.elapsedRealtime();
        this.lastTimestamp = jitterKey.timestamp;
        this.keyCount -= 1;
        return jitterKey;
      }    
      JitterFrame jitterPoll = this.queue.peek();
      if ((jitterPoll != null) && (jitterPoll.seq == this.nextSeq))
      {
        this.nextSeq = (jitterPoll.seq + 1L);
        this.lastPollTime = SystemClock.elapsedRealtime();
        this.lastTimestamp = jitterPoll.timestamp;
        if (jitterPoll.keyFrame) {
          this.keyCount -= 1;
        }
        this.queue.remove();
        return jitterPoll;
      }    
      // With no key frame queued, a gap stalls output until the missing seq arrives.
      if (this.keyCount <= 0) {
        return null;
      }    
      // the expected frame is missing: look for the first key frame in the queue
      jitter = null;
      for (int i = 0; i < this.queue.size(); i++)
      {
        JitterFrame candidate = this.queue.get(i);
        if (candidate.keyFrame)
        {
          jitter = candidate;
          break;
        }
      }
      
      // Timestamps are compared directly with elapsedRealtime milliseconds. Example: the last
      // output was timestamp 1000 at elapsed 5000, and the queued key frame has timestamp 1200.
      // That key frame is released once elapsed time reaches 5200.
      if ((jitter != null) &&  
          (SystemClock.elapsedRealtime() - this.lastPollTime >= jitter.timestamp - this.lastTimestamp))
      {
        this.nextSeq = (jitter.seq + 1L);
        this.lastPollTime = SystemClock.elapsedRealtime();
        this.lastTimestamp = jitter.timestamp;
        this.keyCount -= 1;
        // drop every frame up to and including the key frame
        do
        {
          jitterPoll = this.queue.poll();
        } while ((jitterPoll != null) && (jitterPoll.seq != jitter.seq));
        return jitter;
      }
      return null;
    }
    finally
    {
      this.lock.unlock();
    }
  }
}

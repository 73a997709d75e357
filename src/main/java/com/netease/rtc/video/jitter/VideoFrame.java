/*
 * Mutable container for one video frame's data, dimensions, format and timestamp.
 */
package com.netease.rtc.video.jitter;

public final class VideoFrame
{
  public long timestamp;
  public int width;
  public int height;
  public byte[] data;
  public int format;
}

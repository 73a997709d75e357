/*
 * Holds a video max and min rate, with bitrate starting at 80000.
 */
package com.netease.rtc.video;

public final class RateConfig
{
  public int maxRate;
  public int minRate;
  public int bitrate;
  
  public RateConfig(int maxRate, int minRate)
  {
    this.bitrate = 80000;
    this.minRate = minRate;
    this.maxRate = maxRate;
  }
}

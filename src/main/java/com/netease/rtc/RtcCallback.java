package com.netease.rtc;

/**
 * Implementations receive a byte payload and its length in bytes; the second form also carries
 * opt.
 */
public interface RtcCallback
{
    public void write(byte[] buffer, int size);
    public void write(byte[] buffer, int size,int opt);
}

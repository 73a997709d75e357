package com.netease.rtc;

/**
 * Implementations receive a byte payload tagged with a message id; the second form also carries
 * opt.
 */
public interface RtcCallback
{
    public void write(byte[] param, int msgid);
    public void write(byte[] param, int msgid,int opt);
}

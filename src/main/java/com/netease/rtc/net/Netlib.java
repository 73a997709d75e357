/*
 * Declares the JNI entry points of the native networking library as static methods, which
 * NetEngine wraps. Nothing here loads a library, so the native code has to be loaded before the
 * first call.
 */
package com.netease.rtc.net;

public class Netlib {
    public static native int init();

    public static native int login(net_config net_config);

    public static native long[] logout(int timeout_ms, int max_switch_packets, int max_noswitch_packets);

    public static native int relogin();

    public static native int send_audio_to(byte[] data, int len, int param);

    public static native int send_video_to(byte[] data, int len);

    public static native int set_net_type(int net_type);

    public static native int set_rate_rtt_threshold(int pktmin, int pktmax, int rttmin, int rttmax);

    public static native int set_video_rate_threshold(int sql_min, int sql_mid, int sql_max);

    public static native int set_voip_mode(int param);

    /**
     * Takes the net_callback whose cb_ methods receive native events, together with an
     * rtc_parameter.
     */
    public static native int setcallback(net_callback net_callback, rtc_parameter rtc_parameter);

    public static native int uninit();
}

/*
 * Holds the session values that come with cb_connected and are also passed to Netlib.setcallback:
 * media parameters, resolution, mode, client id, both protocol versions and the peer's network
 * type. NetEngine forwards the connected instance to onConnected on the main thread.
 */
package com.netease.rtc.net;

public class rtc_parameter {
    public int video_parameter;

    public int audio_parameter;

    public int video_resolution;

    public int voip_mode;

    public long clientid;

    /* 本地协议版本*/
    public int my_protocal_version;
    /* 对端协议版本*/
    public int other_protocal_version;

    /* 对端网络类型*/
    public  int other_net_type;

    @Override
    public String toString() {
        // Prints every field in declaration order.
        return "rtc_parameter{" +
                "video_parameter=" + video_parameter +
                ", audio_parameter=" + audio_parameter +
                ", video_resolution=" + video_resolution +
                ", voip_mode=" + voip_mode +
                ", clientid=" + clientid +
                ", my_protocal_version=" + my_protocal_version +
                ", other_protocal_version=" + other_protocal_version +
                ", other_net_type=" + other_net_type +
                '}';
    }
}

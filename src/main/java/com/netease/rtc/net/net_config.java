/*
 * Holds the settings passed to Netlib.login: server addresses, channel and user names, check
 * flags, log options, encryption, rate and RTT thresholds, and network, carrier and OS types.
 * Fields are public and mutable and get no values here, so ints start at 0 and strings and the
 * token at null until the caller fills them. toLog turns most fields into eight labeled strings.
 * NetEngine.login writes those strings to the trace one by one after the native login call.
 */
package com.netease.rtc.net;

import java.util.ArrayList;
import java.util.List;

/**
 * The network type codes are not contiguous (0, 1, 2, 11, 12), so checks should compare against
 * the constants rather than a numeric range.
 */
public class net_config {

    /**
     * 运营商类型-其他
     */
    public static final int ISP_TYPE_OTHERS = 255;

    /**
     * 网络类型-未知
     */
    public static final int NET_TYPE_UNKNOWN = 0;
    /**
     * 网络类型-3G
     */
    public static final int NET_TYPE_3G = 1;
    /**
     * 网络类型-WIFI
     */
    public static final int NET_TYPE_WIFI = 2;
    /**
     * 网络类型-2G
     */
    public static final int NET_TYPE_2G = 11;
    /**
     * 网络类型-4G
     */
    public static final int NET_TYPE_4G = 12;

    /**
     * 系统类型-Android
     */
    public static final int OS_ANDROID = 1;
    /**
     * 系统类型-iphone
     */
    public static final int OS_IOS = 2;

    /**
     * 客户端类型
     */
    public int client_type;

    /**
     * 对端客户端类型
     */
    public int peer_client_type;

    /**
     * 是否检查中继服务器IP地址
     */
    public int checkproxy;

    /**
     * 是否检查P2P IP地址
     */
    public int checkp2p;

    /**
     * 是否检查STUN IP地址
     */
    public int checkstun;

    /**
     * 是否请求拉流
     */
    public int checkpull;

    /**
     * 中继服务器IP地址
     */
    public String proxyip;

    /**
     * Turn 服务器地址
     */
    public String turnip;

    /**
     * stun 服务器1地址
     */
    public String stunip1;

    /**
     * stun 服务器2地址
     */
    public String stunip2;

    /**
     * 日志文件路径
     */
    public String log_path;

    /**
     * 频道名
     */
    public String channel;

    /**
     * 用户名
     */
    public String client_name;

    /**
     * Logged in the last toLog entry, next to isp_type.
     */
    public String id;

    /**
     * 加密Token
     */
    public byte[] encrypt_token;

    /**
     * 加密类型
     */
    public int encrypt_type;

    /**
     * 日志等级
     */
    public int log_level;

    /**
     * 带宽阀值
     */
    public int bandwidth_threshold;

    /**
     * 丢包阀值
     */
    public int packetloss_threshold;

    /**
     * 码率上升权重
     */
    public int rate_up_weight;

    /**
     * 码率下降权重
     */
    public int rate_down_weight;

    /**
     * video参数
     */
    public int video_parameter;

    /**
     * audio参数
     */
    public int audio_parameter;

    /**
     * 网络模式
     */
    public int voip_mode;

    /**
     * 码率上限阀值
     */
    public int codec_rate_max_threshold;

    /**
     * 码率下限阀值
     */
    public int codec_rate_min_threshold;
    /**
     * rtt上限阀值
     */
    public int rtt_max_threshold;

    /**
     * rtt下限阀值
     */
    public int rtt_min_threshold;

    /**
     * 网络类型
     */
    public int net_type;

    /**
     * 运营商类型
     */
    public int isp_type;

    /**
     * 系统类型
     */
    public int os_type;

    /**
     * Logged in the fourth toLog entry with video_parameter, audio_parameter and voip_mode.
     */
    public int video_resolution;

    /**
     * Builds a new list on every call. peer_client_type and os_type appear in no entry, and for
     * encrypt_token only whether it is null is shown, never its bytes.
     */
    public List<String> toLog() {
        // String concatenation prints any null address as "null", so unset fields don't throw
        // here.
        String config1 = "configvalue [proxyip=" + proxyip + ",turnip=" + turnip + ",stunip1=" + stunip1 + ",stunip2=" + stunip2 + "]";
        String config2 = "configvalue [channel=" + channel + ", client_name=" + client_name
                + ", checkproxy=" + checkproxy + ", checkp2p=" + checkp2p + ", checkstun=" + checkstun + ", checkpull=" + checkpull + "]";

        String config3 = "configvalue [log_level=" + log_level + ", log_path=" + log_path + "]";

        String config4 = "configvalue [video_parameter=" + video_parameter + ", audio_parameter=" + audio_parameter
                + ", video_resolution=" + video_resolution + ", voip_mode=" + voip_mode + "]";
        // 加密Token不写入日志
        String config5 = "configvalue [encrypt_token=" + (encrypt_token == null ? "null" : "<hidden>") + ", encrypt_type=" + encrypt_type + "]";

        // All six thresholds and both rate weights share one entry, with each max value printed
        // before its min.
        String config6 = "configvalue [bandwidth_threshold=" + bandwidth_threshold + ", packetloss_threshold=" + packetloss_threshold + ",codec_rate_max_threshold=" + codec_rate_max_threshold + ", codec_rate_min_threshold=" + codec_rate_min_threshold + ", rtt_max_threshold=" + rtt_max_threshold + ", rtt_min_threshold=" + rtt_min_threshold + ", rate_up_weight=" + rate_up_weight + ", rate_down_weight=" + rate_down_weight + "]";

        // client_type is logged here, and peer_client_type is left out.
        String config7 = "configvalue [client_type=" + client_type + ", net_type=" + net_type + "]";
        String config8 = "configvalue [isp_type=" + isp_type + ",id=" + id + "]";

        // The order of these adds fixes the order in which NetEngine.login writes the lines to the
        // trace.
        List<String> logs = new ArrayList<>();
        logs.add(config1);
        logs.add(config2);
        logs.add(config3);
        logs.add(config4);
        logs.add(config5);
        logs.add(config6);
        logs.add(config7);
        logs.add(config8);
        return logs;
    }
    
}

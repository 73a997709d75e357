// Stand-in for the video SDK's call settings (com.netease.rtc.sdk.RtcConfig): what RtcEngineImpl puts
// into the net_config of the login.
package com.netease.rtc.sdk;

public class RtcConfig {
	/** The call's channel name. */
	public String channel;
	public String proxyIp;
	public String turnIp;
	public String stunIp1;
	public String stunIp2;
	public byte[] token;
	/** Video resolution level 1..9 (see BitrateTable). */
	public int videoResolution = 4;
	/** Codec id (see BitrateTable). */
	public int videoCodec = 1;
}

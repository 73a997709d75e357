// Stand-in for the video SDK's network quality monitor (com.netease.rtc.bitrate.NetworkMonitor): there is
// no measurement behind it, so it reports a middle level (4 of 1..9).
package com.netease.rtc.bitrate;

public final class NetworkMonitor {
	public static int getLevel() {
		return 4;
	}
}

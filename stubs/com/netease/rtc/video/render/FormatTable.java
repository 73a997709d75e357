// Stand-in for the video SDK's resolution table (com.netease.rtc.video.render.FormatTable); its caller
// fills it on first use.
package com.netease.rtc.video.render;

import java.util.Map;

public final class FormatTable {
	public static Map<Integer, VideoSize> sizes;
}

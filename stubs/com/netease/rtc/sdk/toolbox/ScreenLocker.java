// Stand-in for the video SDK's screen locker (com.netease.rtc.sdk.toolbox.ScreenLocker); used as a type only.
package com.netease.rtc.sdk.toolbox;

public class ScreenLocker {
}

// Stand-in for the video SDK's experimental settings (com.netease.rtc.sdk.ExperimentalConfig); used as a type only.
package com.netease.rtc.sdk;

public class ExperimentalConfig {
}

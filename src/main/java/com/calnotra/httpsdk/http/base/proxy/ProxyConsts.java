/*
 * Holds fixed proxy host and port constants and mutable static identifier fields.
 */
package com.calnotra.httpsdk.http.base.proxy;

public class ProxyConsts {
    public static final String Proxy_ip = "203.0.113.54";
    public static final int Proxy_port = 7000;

    public static String appId = "";

    public static String userId = "00000000000";
}

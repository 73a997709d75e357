/*
 * Static getters that return the values held in NoFormateConsts and Const, plus a fixed debug
 * switch.
 */
package com.calnotra.android.constants;

/**
 * <p>
 * 包配置文件
 * </p>
 * 
 * 
 */
public class AppConfig {


	/**
	 * 日志是否开启。true：开启，false：关闭
	 */
	public static final boolean isDebug = false;

	/**
	 * 获取公司id号
	 * 
	 */
	public static String getEnterpriseId() {
		return NoFormateConsts.enterprise_num;
	}

	/**
	 * 获取版本号
	 * 
	 */
	public static int getVersionCode() {
		return NoFormateConsts.version;
	}

	/**
	 * 获取版本名称
	 * 
	 */
	public static String getVersionName() {
		return NoFormateConsts.versionName;
	}
	/**
	 * 获取SVN版本版本号
	 * 
	 */
	public static int getSvnVersion() {
		return NoFormateConsts.svnVersion;
	}


	/**
	 * 获取渠道名称
	 * 
	 */
	public static String getChannelName() {
		return NoFormateConsts.key_channeltype;
	}

	/**
	 * 获取服务器类型（商用/商测）
	 * 
	 */
	public static String getServerPath() {
		String ser_path = null;
		// Compares the address constant with a literal: if they are equal the first label is
		// returned, otherwise the second. With the values shown, the two are equal.
		if (Const.SERVER_URL.equals("http://203.0.113.1:8080/server")) {
			ser_path = "商用";
		} else {
			ser_path = "商测";
		}
		return ser_path;
	}

	/**
	 * 获取调试模式
	 * 
	 */
	public static boolean isDebugMode() {
		// isDebug is a compile-time constant, so callers get false inlined.
		return isDebug;
	}

}

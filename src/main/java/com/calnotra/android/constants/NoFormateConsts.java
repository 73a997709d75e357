/*
 * Interface fields are implicitly public static final. AppConfig reads them, DefaultConsts
 * inherits them, and homeFilePath ends with enterprise_num.
 */
package com.calnotra.android.constants;

public interface NoFormateConsts {

	String enterprise_num = "10000038";

	public final static int version = 1085;

	public final static int svnVersion = 2934;

	/**
	 * 当前的版本名称
	 */
	public final static String versionName = "1.0.9";

	/**
	 * 当前的渠道类型
	 */
	public final static String key_channeltype = "shw10000038";

	/**
	 * 首页文件路径
	 */
	public final static String homeFilePath = "shwreader"+enterprise_num;

}

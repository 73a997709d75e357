/*
 * Creates the app's image, temp, pdf, download and online folders, but only when external storage
 * is mounted.
 */
package com.calnotra.android.utils;

import android.content.Context;

import java.io.File;

/**
 * 全局初始化
 */
public class Global {

	/**
	 * 建立应用的缓存目录(主目录、图片、临时、pdf、下载、在线)
	 */
	public static void initCacheDirPath(Context context) {
		if (!SDcardUtil.isSDCARDMounted()) {
			return;
		}
		SDcardUtil.getImagePath();
		SDcardUtil.getTempPath();
		SDcardUtil.getPdfPath();
		FileUtil.DownloadPath();
		new File(SDcardUtil.getHomePath() + "online/").mkdirs();
	}
}

/*
 * Builds paths under a home folder on external storage, and creates the image, temp and pdf
 * subfolders when they are asked for.
 */
package com.calnotra.android.utils;

import android.os.Environment;

import com.calnotra.android.constants.NoFormateConsts;

import java.io.File;

/**
 * 存储卡目录
 */
public class SDcardUtil {

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 应用主目录，以"/"结尾
	 */
	public static String getHomePath() {
		// The mount state is not checked here. Global checks isSDCARDMounted before it uses these
		// paths.
		return Environment.getExternalStorageDirectory().getPath() + "/" + NoFormateConsts.homeFilePath + "/";
	}

	public static File getImagePath() {
		return dir("image");
	}

	public static File getTempPath() {
		return dir("temp");
	}

	public static File getPdfPath() {
		return dir("pdf");
	}

	private static File dir(String name) {
		// Has no trailing slash, unlike getHomePath.
		File f = new File(getHomePath() + name);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}
}

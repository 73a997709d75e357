/*
 * File helpers under the app's home directory on external storage. They build and create the
 * download and per-book online directories, check and delete files, measure and format folder
 * sizes, decode bitmaps, and read or write whole files. The path getters create missing
 * directories as a side effect, so callers can write directly into the returned path.
 */
package com.calnotra.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具：下载书籍目录、在线章节缓存目录等
 */
public class FileUtil {

	/**
	 * 下载书籍(.ceb)目录，以"/"结尾
	 */
	public static String DownloadPath() {
		return mkdir(SDcardUtil.getHomePath() + "download/");
	}

	/**
	 * 在线书籍的目录与章节缓存目录，以"/"结尾
	 */
	public static String OnlinePath(String bookId) {
		return mkdir(SDcardUtil.getHomePath() + "online/" + bookId + "/");
	}

	/**
	 * The path string is returned unchanged whether or not mkdirs succeeds.
	 */
	private static String mkdir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	public static boolean FileExist(String bookId, String fileName) {
		// This also creates the book's online directory if it is missing, through OnlinePath.
		return new File(OnlinePath(bookId) + fileName).exists();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static void delFile(String path) {
		File f = new File(path);
		// Directories and missing paths are left alone.
		if (f.isFile()) {
			f.delete();
		}
	}

	/**
	 * 删除目录下的文件，deleteThisPath为true时连同目录本身
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) throws IOException {
		File f = new File(path);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File c : files) {
					// Children go first, each with its own folder, so a folder is empty when its
					// own delete runs.
					deleteFolderFile(c.getAbsolutePath(), true);
				}
			}
		}
		// With deleteThisPath false, a directory stays but its contents go. A plain file is
		// deleted in either case.
		if (deleteThisPath || !f.isDirectory()) {
			// A missing path is not an error. A failed delete throws and ends the whole walk.
			if (f.exists() && !f.delete()) {
				throw new IOException("delete failed: " + path);
			}
		}
	}

	public static long getFolderSize(File file) {
		long size = 0;
		// listFiles returns null for a plain file, so one passed here counts as 0.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// 空缓存显示为"0M"（个人中心据此判断暂无缓存）
		if (size == 0) {
			return "0M";
		}
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	public static Bitmap getBitmap(String path) {
		if (!exists(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap ByteToBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void writeSDFile(String path, byte[] data) throws IOException {
		File f = new File(path);
		// Missing parent directories are created first. An existing file is overwritten.
		if (f.getParentFile() != null && !f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static String readSDFileToString(String path) {
		try {
			// The whole file is buffered and decoded as UTF-8. A missing or unreadable file
			// returns null.
			FileInputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return bos.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

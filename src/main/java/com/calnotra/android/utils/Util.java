/*
 * Static helpers for strings, toasts, colour, size and time formatting, pattern checks for phone
 * numbers, nicknames and feedback text, JPEG compression under a size cap, storage space checks,
 * the soft keyboard, Gson parsing and image loading through Cache. The methods share no state
 * beyond the three precompiled patterns, so any of them can be called on its own.
 */
package com.calnotra.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnotra.android.cacche.Cache;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Util {

	/** 手机号：1开头11位 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 昵称只能含中英文、数字、下划线 */
	private static final Pattern SPECIFIC_SYMBOL = Pattern.compile("[^a-zA-Z0-9_\\u4e00-\\u9fa5]");
	/** 意见中不允许的字符 */
	private static final Pattern ILLEGAL = Pattern.compile("[<>'\"\\\\&%]");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isStringEmpty(String str) {
		return isEmpty(str);
	}

	public static String NUllToString(String str) {
		return str == null ? "" : str;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastShow(Context context, String msg) {
		showToast(context, msg);
	}

	/**
	 * "ff3ba5de"或"#3ba5de"形式的颜色转为int
	 */
	public static int OxStringtoInt(String color) {
		String s = color.startsWith("#") ? color.substring(1) : color;
		long v = Long.parseLong(s, 16);
		// Six or fewer hex digits get a full 0xff alpha, so "#3ba5de" becomes 0xff3ba5de while
		// "ff3ba5de" keeps its own alpha. Short forms are not expanded: "fff" gives 0xff000fff.
		// The cast keeps the low 32 bits.
		if (s.length() <= 6) {
			v |= 0xff000000L;
		}
		return (int) v;
	}

	/**
	 * 链接后加时间戳，避免缓存
	 */
	public static String addUrlTimestamp(String url) {
		if (isEmpty(url)) {
			return url;
		}
		// Picks & when the URL already has a query, so "a?x=1" becomes "a?x=1&t=<millis>" and "a"
		// becomes "a?t=<millis>".
		return url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
	}

	public static void byte2File(byte[] bytes, String dir, String name) throws IOException {
		File d = new File(dir);
		if (!d.exists()) {
			d.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(d, name));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 隐藏手机号中间四位
	 */
	public static String formatPhone(String phone) {
		// Only 11-character input is masked: "12345678901" becomes "123****8901". Null or any
		// other length comes back unchanged.
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024, shown with two decimals: 1023 gives "1023B" and 1536
		// gives "1.50KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String getFormatTime(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static String getFormatDate(long time) {
		return getFormatTime("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * 压缩为JPEG，质量逐步降低直到不超过maxKB，做不到返回null
	 */
	public static byte[] getImageDataByLimitSize(Bitmap bitmap, int quality, int maxKB) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Tries quality, quality-10 and so on while above 0. Quality 85 tries 85, 75, …, 5 and
		// returns null if even 5 exceeds maxKB*1024 bytes. reset drops the previous attempt first.
		for (int q = quality; q > 0; q -= 10) {
			os.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, q, os);
			if (os.size() <= maxKB * 1024) {
				return os.toByteArray();
			}
		}
		return null;
	}

	/**
	 * cur占max的百分比，保留decimals位小数
	 */
	public static String getPercent(long cur, long max, int decimals) {
		if (max <= 0) {
			return decimals == 0 ? "0" : new BigDecimal(0).setScale(decimals).toPlainString();
		}
		// Truncates rather than rounds: cur 2, max 3, decimals 1 gives 66.666… and then "66.6".
		return new BigDecimal(cur * 100.0 / max).setScale(decimals, RoundingMode.DOWN).toPlainString();
	}

	public static String getTimeByDuration(long time) {
		return getFormatTime("HH:mm", time);
	}

	/**
	 * 可写目录下文件的完整路径
	 */
	public static String getWritePathIgnoreError(String fileName) {
		File dir = SDcardUtil.getTempPath();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName).getAbsolutePath();
	}

	/**
	 * 存储卡空间不足needMB时返回true，tip为true时提示
	 */
	public static boolean isSDCardSapceForWriteWithTip(Context context, int needMB, int type, boolean tip) {
		String msg = null;
		if (!SDcardUtil.isSDCARDMounted()) {
			msg = "请插入存储卡";
		} else {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Computed in long so large needMB cannot overflow int; 100 MB needs 104857600 bytes.
			// The result is true when space is short or the card is missing.
			if (fs.getAvailableBytes() < needMB * 1024L * 1024L) {
				msg = "存储卡空间不足";
			}
		}
		if (msg != null && tip) {
			showToast(context, msg);
		}
		return msg != null;
	}

	public static void hideInputMethodManager(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showInputMethodManager(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static boolean isIncludeSpecificSymbol(String str) {
		// Uses find, not matches, so a single character outside letters, digits, underscore and
		// the CJK range is enough: "ab_1" is false, "a b" is true.
		return SPECIFIC_SYMBOL.matcher(str).find();
	}

	/**
	 * 不含非法字符时返回true
	 */
	public static boolean isValid(String str) {
		return !ILLEGAL.matcher(str).find();
	}

	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static Object jsonStringToObject(String json, Class<?> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过图片缓存加载图片到ImageView
	 */
	public static void loadImg(Context context, String cacheName, String url, final ImageView iv) {
		// The Handler is bound to the main Looper, so setImageBitmap runs on the UI thread
		// whichever thread sends the message. Only what 1 with a Bitmap obj changes the view.
		Cache.getInstance(context).getImage(cacheName, url, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && msg.obj instanceof Bitmap) {
					iv.setImageBitmap((Bitmap) msg.obj);
				}
			}
		});
	}
}

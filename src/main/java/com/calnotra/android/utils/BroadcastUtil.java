/*
 * Sends a bookshelf-change broadcast with the sender's package name, the change flag and, when one
 * is given, the book.
 */
package com.calnotra.android.utils;

import android.content.Context;
import android.content.Intent;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.constants.DefaultConsts;

/**
 * 书架数据变化广播
 */
public class BroadcastUtil {

	/**
	 * @param flag 0添加 1删除 2同步更新 3本地更新
	 */
	public static void booksDataChange(Context context, int flag, BookBean book) {
		Intent intent = new Intent(DefaultConsts.BOOKSHELF_DATA_CHANGE_BROADCAST);
		intent.putExtra("packageName", AppUtils.getPackageName(context));
		intent.putExtra("flag", flag);
		if (book != null) {
			intent.putExtra("BookBean", book);
		}
		// Only receivers holding the named permission get this broadcast.
		context.sendBroadcast(intent, DefaultConsts.BROADCAST_PERMISSION);
	}
}

/*
 * Shows a short Toast; the calling thread needs a Looper, as Toast requires.
 */
package com.calnotra.android.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class Tool {

	public static void ShowMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

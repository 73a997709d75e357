// Stand-in for the NetEase IM SDK's handler provider (com.netease.nimlib.common.handler.HandlerProvider):
// call results and pushes are delivered on the main looper, where the app's callbacks touch the UI.
package com.netease.nimlib.common.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class HandlerProvider {
	public static Handler getHandler(Context context) {
		return new Handler(Looper.getMainLooper());
	}
}

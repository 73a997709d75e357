// Stand-in for the NetEase IM SDK's entry point (com.netease.nimlib.sdk.NIMClient): init sets up the
// IPC dispatcher (RequestDispatcher.instance) and getService hands out proxies whose calls run through it.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.ipc.RequestDispatcher;
import com.netease.nimlib.ipc.ServiceProxy;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
	private static Context initContext;

	/** Once per application; loginInfo and options (the SDK's settings) are not used by this stand-in. */
	public static synchronized void init(Context context, LoginInfo loginInfo, Object options) {
		Context app = context.getApplicationContext();
		if (RequestDispatcher.instance == null || initContext != app) {
			initContext = app;
			RequestDispatcher.instance = new RequestDispatcher(app);
		}
	}

	public static <T> T getService(Class<T> clazz) {
		return ServiceProxy.create(clazz);
	}
}

// Stand-in for the NetEase IM SDK's sign-in handler (com.netease.nimlib.ipc.AuthServiceHandler). The
// IM server is not rebuilt: a login with a non-empty account and token succeeds (code 200, the
// LoginInfo as value), any other fails with 302 (wrong account or password); logout always succeeds.
package com.netease.nimlib.ipc;

import android.text.TextUtils;

import com.netease.nimlib.remote.Dispatcher;
import com.netease.nimlib.remote.RemoteCall;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class AuthServiceHandler implements Dispatcher {
	/** The signed-in account, null when signed out. */
	static volatile String account;

	@Override
	public boolean dispatchObserve(String name, RemoteCall call) {
		if ("login".equals(name)) {
			LoginInfo info = (LoginInfo) call.payload.args[0];
			if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
				account = info.getAccount();
				call.setCode(200);
				call.setValue(info);
			} else {
				call.setCode(302);
			}
			return true;
		}
		if ("logout".equals(name)) {
			account = null;
			call.setCode(200);
			return true;
		}
		return false;
	}
}

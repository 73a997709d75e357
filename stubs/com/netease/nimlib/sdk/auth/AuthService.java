// Stand-in for the NetEase IM SDK's sign-in service (com.netease.nimlib.sdk.auth.AuthService); its
// calls become "AuthService/login" and "AuthService/logout" requests of the IPC dispatcher.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
	AbortableFuture<LoginInfo> login(LoginInfo info);

	void logout();
}

// Stand-in for the NetEase IM SDK's call future (com.netease.nimlib.sdk.AbortableFuture, with the
// setCallback of its InvocationFuture base).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
	void setCallback(RequestCallback<T> callback);

	boolean abort();
}

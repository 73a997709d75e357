// Stand-in for the NetEase IM SDK's service proxies: a call on a service interface (e.g.
// AuthService.login) becomes a RemoteCall "AuthService/login" sent through RequestDispatcher.sendRequest
// (package-private, hence this package). A call returning a future is tracked; any other non-void
// call waits for its value.
package com.netease.nimlib.ipc;

import com.netease.nimlib.remote.RemoteCall;
import com.netease.nimlib.sdk.AbortableFuture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ServiceProxy implements InvocationHandler {
	private final String service;

	private ServiceProxy(String service) {
		this.service = service;
	}

	public static <T> T create(Class<T> clazz) {
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[] { clazz },
				new ServiceProxy(clazz.getSimpleName())));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			return "toString".equals(method.getName()) ? service : null;
		}
		RequestDispatcher dispatcher = RequestDispatcher.instance;
		if (dispatcher == null) {
			throw new IllegalStateException("NIMClient.init has not been called");
		}
		Class<?> type = method.getReturnType();
		boolean track = AbortableFuture.class.isAssignableFrom(type);
		boolean sync = !track && type != void.class;
		return dispatcher.sendRequest(new RemoteCall(service + "/" + method.getName(), args, track, sync));
	}
}

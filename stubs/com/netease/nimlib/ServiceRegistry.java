// Stand-in for the NetEase IM SDK's registry of internal services (com.netease.nimlib.ServiceRegistry).
// It holds one entry: the callback told when an observer registers, which here only logs.
package com.netease.nimlib;

import com.netease.nimlib.ipc.ObserverRegisterCallback;
import com.netease.nimlib.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRegistry {
	private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	static {
		services.put(ObserverRegisterCallback.class,
				(ObserverRegisterCallback) name -> LogUtil.log("ServiceRegistry", "observer registered: " + name));
	}

	public static <T> T get(Class<T> clazz) {
		return clazz.cast(services.get(clazz));
	}
}

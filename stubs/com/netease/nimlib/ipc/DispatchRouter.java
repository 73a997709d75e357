// Stand-in for the NetEase IM SDK's local call router (com.netease.nimlib.ipc.DispatchRouter): the
// first handler whose pattern matches the call's "Service/method" name gets it, with the method part.
package com.netease.nimlib.ipc;

import com.netease.nimlib.remote.Dispatcher;
import com.netease.nimlib.remote.RemoteCall;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public final class DispatchRouter {
	private final Map<Pattern, Dispatcher> routes = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

	public void register(String regex, Dispatcher dispatcher) {
		routes.put(Pattern.compile(regex), dispatcher);
	}

	public boolean route(RemoteCall call) {
		String name = call.payload.name;
		String method = name.substring(name.indexOf('/') + 1);
		synchronized (routes) {
			for (Map.Entry<Pattern, Dispatcher> route : routes.entrySet()) {
				if (route.getKey().matcher(name).matches()) {
					return route.getValue().dispatchObserve(method, call);
				}
			}
		}
		return false;
	}
}

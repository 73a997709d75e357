// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader.api;

import android.content.Context;

/** Events for the engine's plug-in API; no plug-in exists here, so an event reaches no one. */
public class ApiServerImplementation {
	public static void sendEvent(Context context, String eventType) {
	}
}

// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.util;

import android.content.Context;

/** Runs a long task off the UI thread. */
public abstract class UIUtil {
	public static void wait(String key, Runnable action, Context context) {
		new Thread(action, key).start();
	}
}

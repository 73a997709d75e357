// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;

/** Starts the engine's screens from the reader. */
public abstract class OrientationUtil {
	public static void startActivity(Activity current, Intent intent) {
		current.startActivity(intent);
	}
}

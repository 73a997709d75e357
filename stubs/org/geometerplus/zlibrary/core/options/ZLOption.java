// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.options;

import android.content.Context;
import android.content.SharedPreferences;

import org.geometerplus.zlibrary.core.library.ZLibrary;

/** An engine setting kept in the engine's own preferences file (in memory until a library exists). */
public abstract class ZLOption {
	protected final String myName;

	protected ZLOption(String name) {
		myName = name;
	}

	protected static SharedPreferences prefs() {
		final ZLibrary library = ZLibrary.Instance();
		if (library == null || library.getContext() == null) {
			return null;
		}
		return library.getContext().getSharedPreferences("engine_options", Context.MODE_PRIVATE);
	}
}

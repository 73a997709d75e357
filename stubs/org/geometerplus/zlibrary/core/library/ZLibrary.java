// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.core.library;

import android.content.Context;

/** The platform library of the engine; one instance per process. */
public abstract class ZLibrary {
	private static ZLibrary ourImplementation;

	public static ZLibrary Instance() {
		return ourImplementation;
	}

	protected ZLibrary() {
		ourImplementation = this;
	}

	/** Context the engine keeps its settings in. */
	public abstract Context getContext();

	public boolean supportsAllOrientations() {
		return true;
	}
}

// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.ui.android.view;

/** Font cache of the engine; the stand-in draws with the default typeface and keeps no cache. */
public final class AndroidFontUtil {
	public static void clearFontCache() {
	}
}

// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.ui.android.application;

import org.geometerplus.zlibrary.core.application.ZLApplication;

/** The application's window. */
public final class ZLAndroidApplicationWindow {
	public final ZLApplication Application;

	public ZLAndroidApplicationWindow(ZLApplication application) {
		Application = application;
	}
}

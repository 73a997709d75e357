// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

import org.geometerplus.zlibrary.ui.android.application.ZLAndroidApplicationWindow;

/** The app's Application: it creates the engine's library at start. */
public class ZLAndroidApplication extends Application {
	public ZLAndroidApplicationWindow myMainWindow;

	@Override
	public void onCreate() {
		super.onCreate();
		new ZLAndroidLibrary(this);
	}
}

// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerOption;

/** The Android library of the engine: the application context, the reading activity and two settings. */
public final class ZLAndroidLibrary extends ZLibrary {
	public final ZLBooleanOption ShowStatusBarOption = new ZLBooleanOption("ShowStatusBar", false);
	public final ZLIntegerOption ScreenBrightnessLevelOption = new ZLIntegerOption("ScreenBrightnessLevel", 0);

	private final Application myApplication;
	private Activity myActivity;

	ZLAndroidLibrary(Application application) {
		myApplication = application;
	}

	@Override
	public Context getContext() {
		return myApplication;
	}

	public void setActivity(Activity activity) {
		myActivity = activity;
	}

	/** The reading activity last set. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T getActivity() {
		return (T) myActivity;
	}
}

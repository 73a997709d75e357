// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import android.content.pm.ActivityInfo;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/** Sets the reading screen's orientation: system, sensor, portrait, landscape, reversePortrait, reverseLandscape. */
public class SetScreenOrientationAction extends FBAndroidAction {
	private final String myOption;

	public SetScreenOrientationAction(ReadingBookActivity baseActivity, FBReaderApp fbreader, String option) {
		super(baseActivity, fbreader);
		myOption = option;
	}

	@Override
	protected void run(Object... params) {
		int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		if ("sensor".equals(myOption)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else if ("portrait".equals(myOption)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if ("landscape".equals(myOption)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else if ("reversePortrait".equals(myOption)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		} else if ("reverseLandscape".equals(myOption)) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
		BaseActivity.setRequestedOrientation(orientation);
	}
}

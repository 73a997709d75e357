/*
 * Wraps the activity's switch-background call as a reader action; run ignores its parameters.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SetSwitchBackGrounAction extends FBAndroidAction {

	public SetSwitchBackGrounAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.setSwitchBackground();
	}

}

/*
 * Forwards the first two run parameters to the reading activity's changeDirectory method; callers
 * must pass at least two arguments.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ChangeDirectoryAction extends FBAndroidAction {

	public ChangeDirectoryAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		// Fewer than two parameters throws ArrayIndexOutOfBoundsException here.
		BaseActivity.changeDirectory(params[0], params[1]);
	}

}

/*
 * Wraps the reading activity's bookmark navigation as a reader action, passing the whole parameter
 * array through unchanged.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class GotoBookmarkAction extends FBAndroidAction {

	public GotoBookmarkAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.gotoBookMark(params);
	}

}

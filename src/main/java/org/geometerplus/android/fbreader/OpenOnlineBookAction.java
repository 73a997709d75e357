/*
 * Wraps the activity's asynchronous chapter opening as a reader action, handing over all run
 * parameters exactly as received.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class OpenOnlineBookAction extends FBAndroidAction {

	public OpenOnlineBookAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.openChapterByAsync(params);
	}

}

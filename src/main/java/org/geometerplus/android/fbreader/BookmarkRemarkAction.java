/*
 * Wraps the reading activity's bookmark-remark change call as a reader action; run takes no
 * parameters and simply forwards to the activity.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class BookmarkRemarkAction extends FBAndroidAction {

	public BookmarkRemarkAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.changeBooKRemark();
	}

}

/*
 * Wraps the reading activity's bookmark-to-clipboard call as a reader action; run ignores its
 * parameters and forwards straight to the activity.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class BookmarkClopboardAction extends FBAndroidAction {

	public BookmarkClopboardAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.copyBookmarkClipboard();
	}

}

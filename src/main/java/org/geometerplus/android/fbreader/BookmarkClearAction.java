/*
 * Wraps the reading activity's selection-bookmark clearing call as a reader action, ignoring any
 * parameters passed to run.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class BookmarkClearAction extends FBAndroidAction {

	public BookmarkClearAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.clearSelectionBookmark();
	}

}

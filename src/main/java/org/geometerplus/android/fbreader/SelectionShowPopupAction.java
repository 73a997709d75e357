/*
 * Shows the activity's pop-up window for a bookmark at given coordinates, requiring exactly three
 * parameters: x, y and the bookmark.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SelectionShowPopupAction extends FBAndroidAction {

	public SelectionShowPopupAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		// Null or any count other than three does nothing.
		if (params != null && params.length == 3) {
			// If either coordinate is not an Integer, both fall back to 0, 0; e.g. ("5", 7, b)
			// shows at 0, 0.
			if (!(params[0] instanceof Integer)
					|| !(params[1] instanceof Integer)) {
				BaseActivity.showPopWindowValid(0, 0, (Bookmark) params[2]);
			} else {
				BaseActivity.showPopWindowValid(
						Integer.valueOf(params[0].toString()),
						Integer.valueOf(params[1].toString()),
						(Bookmark) params[2]);
			}
		}
	}

}

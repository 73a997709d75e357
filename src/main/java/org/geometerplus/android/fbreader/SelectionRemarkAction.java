/*
 * Starts a remark either on an existing bookmark or on the current text selection. With a
 * parameter, the first one is taken as an existing Bookmark and shown in the activity's bookmark
 * panel. Without parameters, a new type 3 bookmark is built from the selection and handed to
 * RemarkActivity through its static myBookmark field before that activity is started.
 */
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.content.Intent;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.activity.RemarkActivity;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;

public class SelectionRemarkAction extends FBAndroidAction {

	public SelectionRemarkAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		boolean existingBookmark = false;
		final Bookmark bookmark;
		// Any non-empty parameter array means an existing bookmark; a non-Bookmark first parameter
		// fails the cast.
		if (params.length != 0) {
			existingBookmark = true;
			bookmark = (Bookmark) params[0];
		} else {
			existingBookmark = false;
			final FBView fbview = Reader.getTextView();
			String text = fbview.getSelectedText();
			// bookmark type 3: remark note
			bookmark = new Bookmark(Reader.Model.Book, fbview.getModel()
					.getId(), fbview.getSelectionStartPosition(),
					fbview.getSelectionEndPosition(), text, true,
					ReadingBookActivity.contentId,
					ReadingBookActivity.chapterId, 3);
			// Cleared only after the selected text and start and end positions have been copied
			// into the bookmark, since clearing first would lose them.
			fbview.clearSelection();
		}
		if (existingBookmark) {
			BaseActivity.showBookmarkPanel((Bookmark) bookmark);
		} else {
			Context con = BaseActivity.getApplicationContext();
			final Intent i = new Intent(con, RemarkActivity.class);
			// The bookmark travels by static field, not as an Intent extra, so it must be set
			// before the activity starts.
			RemarkActivity.myBookmark = bookmark;
			// Always false on this branch.
			i.putExtra("existing.bookmark", existingBookmark);
			OrientationUtil.startActivity(BaseActivity, i);
		}
	}

}

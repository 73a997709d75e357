// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import android.content.ClipboardManager;
import android.content.Context;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/** Copies the selected text to the clipboard; with no selection, the text of the mark passed as params[0]. */
public class SelectionCopyAction extends FBAndroidAction {
	public SelectionCopyAction(ReadingBookActivity baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		String text = null;
		if (Reader.getTextView().hasSelection()) {
			text = Reader.getTextView().getSelectedText();
			Reader.getTextView().clearSelection();
		} else if (params.length > 0 && params[0] instanceof Bookmark) {
			text = ((Bookmark) params[0]).getText();
		}
		if (text != null) {
			((ClipboardManager) BaseActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		}
		Reader.getViewWidget().repaint();
	}
}

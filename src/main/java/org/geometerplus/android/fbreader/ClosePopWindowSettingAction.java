/*
 * Reader action that closes the activity's options menu, offered only while the current text view
 * holds a model with paragraphs.
 */
package org.geometerplus.android.fbreader;

import base.tina.core.log.LogPrinter;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public class ClosePopWindowSettingAction extends FBAndroidAction {

	public ClosePopWindowSettingAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	/**
	 * Visible only when the current view's model exists and has at least one paragraph, so an
	 * empty or unloaded book hides the action.
	 */
	@Override
	public boolean isVisible() {
		final ZLTextView textview = (ZLTextView) Reader.getCurrentView();
		final ZLTextModel model = textview.getModel();
		return (model != null) && (model.getParagraphsNumber() != 0);
	}

	@Override
	protected void run(Object... params) {
		// Debug trace marking that the close action ran, before the menu is closed.
		LogPrinter.d(null, "=========================run close setting action==");
		BaseActivity.closeOptionsMenu();
	}

}

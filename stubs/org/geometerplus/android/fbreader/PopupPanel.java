// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/** A panel shown over the reading view; it registers itself under its id with the reader. */
public abstract class PopupPanel {
	protected final FBReaderApp Reader;
	protected PopupWindow myWindow;

	protected PopupPanel(FBReaderApp reader) {
		Reader = reader;
		reader.registerPopup(this);
	}

	public abstract String getId();

	public abstract void createControlPanel(ReadingBookActivity activity, RelativeLayout root);

	public void show_() {
		if (myWindow != null) {
			myWindow.show();
		}
	}

	public void hide_() {
		if (myWindow != null) {
			myWindow.hide();
		}
	}

	/** Removes the panels' windows built for the activity, so the next screen builds its own. */
	public static void removeAllWindows(FBReaderApp reader, Activity activity) {
		reader.hideActivePopup();
		for (String id : new String[] { "BookmarkPopup", "TextSearchPopup" }) {
			final PopupPanel popup = reader.getPopupById(id);
			if (popup != null && popup.myWindow != null && popup.myWindow.getActivity() == activity) {
				final RelativeLayout root = (RelativeLayout) popup.myWindow.getParent();
				if (root != null) {
					root.removeView(popup.myWindow);
				}
				popup.myWindow = null;
			}
		}
	}
}

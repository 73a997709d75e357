// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.text.view.ZLTextView;

/** The book's text view. */
public class FBView extends ZLTextView {
	public String getSelectedText() {
		if (!hasSelection() || getModel() == null) {
			return "";
		}
		return getText(getSelectionStartPosition(), getSelectionEndPosition());
	}
}

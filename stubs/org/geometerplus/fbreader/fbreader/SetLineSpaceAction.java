// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.application.ZLApplication;

/** Sets the line spacing in tenths of the font size (params[0], e.g. 10, 12, 16) and cuts the pages again. */
public class SetLineSpaceAction extends ZLApplication.ZLAction {
	private final FBReaderApp myReader;

	public SetLineSpaceAction(FBReaderApp reader) {
		myReader = reader;
	}

	@Override
	protected void run(Object... params) {
		if (params.length > 0 && params[0] instanceof Integer) {
			myReader.LineSpaceOption.setValue((Integer) params[0]);
			myReader.applyMetrics();
			myReader.getViewWidget().repaint();
		}
	}
}

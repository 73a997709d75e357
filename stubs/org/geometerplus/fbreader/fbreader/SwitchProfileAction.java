// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.zlibrary.core.application.ZLApplication;

/** Switches the colour profile (day "defaultLight", night "defaultDark"). */
public class SwitchProfileAction extends ZLApplication.ZLAction {
	private final FBReaderApp myReader;
	private final String myProfileName;

	public SwitchProfileAction(FBReaderApp reader, String profileName) {
		myReader = reader;
		myProfileName = profileName;
	}

	@Override
	protected void run(Object... params) {
		myReader.ColorProfileOption.setValue(myProfileName);
		myReader.getViewWidget().reset();
		myReader.getViewWidget().repaint();
	}
}

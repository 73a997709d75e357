// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/** An action of the reading screen. */
public abstract class FBAndroidAction extends ZLApplication.ZLAction {
	protected final ReadingBookActivity BaseActivity;
	protected final FBReaderApp Reader;

	protected FBAndroidAction(ReadingBookActivity baseActivity, FBReaderApp fbreader) {
		BaseActivity = baseActivity;
		Reader = fbreader;
	}
}
